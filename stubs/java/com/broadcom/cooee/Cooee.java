// Stand-in for the Broadcom Cooee Wi-Fi provisioning library: it broadcasts the SSID, password
// and phone IP in one UDP datagram per call to the smart-link port (system properties
// calsalio.udp.host, default 255.255.255.255, and calsalio.smartlink.port, default 49999).
package com.broadcom.cooee;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;

public class Cooee {
    private static volatile int sPacketInterval = 20;

    public static void SetPacketInterval(int ms) {
        sPacketInterval = ms;
    }

    public static void send(String ssid, String password, int ip) {
        String text = "COOEE\n" + ssid + "\n" + (password == null ? "" : password) + "\n" + ip;
        byte[] data = text.getBytes(StandardCharsets.UTF_8);
        try (DatagramSocket socket = new DatagramSocket()) {
            socket.setBroadcast(true);
            socket.send(new DatagramPacket(data, data.length,
                    InetAddress.getByName(System.getProperty("calsalio.udp.host", "255.255.255.255")),
                    Integer.getInteger("calsalio.smartlink.port", 49999)));
            // The interval only delays the return after the single packet here; Cooee uses it as
            // the gap between its many packets.
            Thread.sleep(Math.max(sPacketInterval, 1));
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (Exception ignored) {
            // no network: nothing is sent this round
        }
    }
}
