package com.calsalio.librebind.testclass;

import static org.junit.Assert.assertTrue;

import com.calsalio.librebind.core.packet.factory.vopen.GenerateOpenPacket;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * The standalone harness's simulated player (JavaTest's TCP server), driven by a client on loopback
 * with the open-protocol packets the app's own builder makes.
 */
public class MonitorTcpServerTest {

    /** Two commands that reach the player in one read are both answered. */
    @Test
    public void twoCommandsInOneReadAreBothAnswered() throws Exception {
        try (ServerSocket server = new ServerSocket(0);
             Socket client = new Socket("127.0.0.1", server.getLocalPort());
             Socket player = server.accept()) {
            new MonitorTcpServer(player).start();
            ByteArrayOutputStream commands = new ByteArrayOutputStream();
            commands.write(GenerateOpenPacket.build(GenerateOpenPacket.CMD_JSON, "AABBCCDDEEFF", "{\"cmd\":11}".getBytes(StandardCharsets.UTF_8)));
            commands.write(GenerateOpenPacket.build(GenerateOpenPacket.CMD_JSON, "AABBCCDDEEFF", "{\"cmd\":7}".getBytes(StandardCharsets.UTF_8)));
            client.getOutputStream().write(commands.toByteArray());

            // the answers are bare JSON, "perv" to the previous-track command and "vol+" to the volume one
            client.setSoTimeout(10000);
            InputStream in = client.getInputStream();
            StringBuilder answers = new StringBuilder();
            byte[] buffer = new byte[1024];
            while (!answers.toString().contains("vol+")) {
                int n = in.read(buffer);
                assertTrue(answers.toString(), n > 0);
                answers.append(new String(buffer, 0, n, StandardCharsets.UTF_8));
            }
            assertTrue(answers.toString(), answers.toString().contains("perv"));
        }
    }
}
