/*
 * Runs a standalone test peer. main starts a TCP listener on port 10000 in a background thread,
 * and that listener hands each accepted socket to its own MonitorTcpServer thread. main also
 * registers a UDP callback through SocketManager. Each parsed UDP packet reaches recv. recv
 * answers a discover command from any address other than this machine's own: it fills in canned
 * device info, builds a device-info packet in the same PacketModel and sends its bytes back to the
 * sender.
 */
package com.calsalio.librebind.testclass;

import com.google.gson.reflect.TypeToken;
import com.calsalio.librebind.core.packet.PacketParseException;
import com.calsalio.librebind.core.packet.PacketUtils;
import com.calsalio.librebind.core.packet.factory.vopen.GenerateOpenPacket;
import com.calsalio.librebind.core.udp.BaseObsevable;
import com.calsalio.librebind.core.udp.SocketManager;
import com.calsalio.librebind.model.BasicModel;
import com.calsalio.librebind.model.PacketModel;
import com.calsalio.librebind.utils.ByteUtils;
import com.calsalio.librebind.utils.GsonUtils;
import com.calsalio.librebind.utils.Logc;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.ServerSocket;
import java.net.Socket;

public class JavaTest {
     /**
      * Both the UDP server created in createUdpServer and every reply sent from the callback use
      * this port.
      */
     public static final int port = 18899;

    /**
     * Reads the command with getCommandNew, or with getCommandForOpen when the first byte is
     * HEAD_OPEN, which also flags the model as open protocol. PacketUtils.in then parses the rest;
     * on PacketParseException the method returns null, so callers must check.
     */
    private static PacketModel protocolParse(byte[] data, String ip)
    {
        PacketModel packets = new PacketModel();


        int cmd = ByteUtils.getCommandNew(data);
        byte packetStart = data[0];
        if (packetStart == ByteUtils.HEAD_OPEN)
        {
            cmd = ByteUtils.getCommandForOpen(data);
            packets.setOpenProtocol(true);
        }
        packets.setData(data);
        packets.setIp(ip);
        packets.setPacketStart(packetStart);
        packets.setCommand((short) cmd);
        packets.setProtocolVersion(getProtocolVersion(packets.getData()));
        try
        {
            PacketUtils.in(packets);
        }
        catch (PacketParseException e1)
        {
            e1.printStackTrace();
            packets = null;
        }

        return packets;
    }

    /**
     * 获取协议版本
     *
     * @param data
     * @return
     */
    private static byte getProtocolVersion(byte[] data) {
        // Only packets starting with HEAD_F2 carry a version in their second byte; any other start
        // byte, or null data, gives 0xFF.
        return (data != null && data[0] == ByteUtils.HEAD_F2) ? data[1] : (byte) 0xFF;
    }

    /**
     * Udp发送并接收数据
     */
    private static void createUdpServer(final int nport){
        String broadcast = JavaNetWorkInfo.getBroadCastAddr();
        System.out.println("gets broadcast is:"+broadcast);
        SocketManager.getInstance().createUdpServer(broadcast,port);
        // The callback gets each packet as an Object; null is ignored and anything else is cast to
        // PacketModel.
        SocketManager.getInstance().setForTestClass(new BaseObsevable.ForTestClass() {
            @Override
            public void update(Object data) {
                if (data != null) {
                    PacketModel packetModel=(PacketModel) data;
                    recv(packetModel,packetModel.getIp(),port);
                }
            }
        });
    }

    /**
     * Decodes the body as GBK text, maps it onto BasicModel and copies the sender IP onto the
     * result; a null packet or null body gives null.
     */
    private static BasicModel jsonParse(PacketModel packetModel){
        BasicModel model = null;
        if (packetModel == null){
            return model;
        }
        if (packetModel.getBody() == null){
            return model;
        }
        byte[] body = packetModel.getBody();

        try
        {
            String json = new String(body,"GBK");
            Type type = new TypeToken<BasicModel>(){}.getType();
            model = (BasicModel) GsonUtils.parse(json,type);
            model.setIp(packetModel.getIp());

        } catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();

        }
        return model;
    }

    public static void recv(PacketModel packetModel, String ip, int port) {

        // Packets whose source IP equals this machine's own address are ignored, so the peer does
        // not answer its own broadcasts.
        if (!ip.equals(JavaNetWorkInfo.getIp())) {
            if (packetModel.getCommand() == PacketUtils.CMD_DISCOVER)
            {
                GenerateOpenPacket generateOpenPacket = new GenerateOpenPacket();
                JsonJava.setDeviceInfo(packetModel);
                // The same PacketModel carries the reply: after generate runs with the device-info
                // command, its data bytes are what get sent back.
                generateOpenPacket.generate(PacketUtils.CMD_DEVICE_INFO, packetModel);

                SocketManager.getInstance().send(packetModel.getData(), ip, port);
            }
        }


    }


    static void createTcpServer()
    {
        // accept blocks in an endless loop, so the server runs on its own thread and main can go
        // on to start UDP.
        new Thread(new Runnable() {
            @Override
            public void run() {
                tcpServer(10000);
            }
        }).start();
    }

    static void tcpServer(int port) {
        Logc.i("VNTCenter.main()===TCP SERVER==============");

        try {
            ServerSocket vntServer = new ServerSocket(port);
            Logc.i("Listening Port is " + vntServer.getLocalPort() + "...");
            // Each client gets a dedicated MonitorTcpServer thread; the loop only ends when accept
            // or the server socket throws.
            while (true) {
                Socket vntClient = vntServer.accept();
                Logc.i("have a client entering , the IP is " + vntClient.getInetAddress() + "...");
                Logc.i("have a client entering , the Port is " + vntClient.getPort() + "...");

                new MonitorTcpServer(vntClient).start();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public static void main(String[] args) {
        createTcpServer();
        createUdpServer(43708);
    }

}
