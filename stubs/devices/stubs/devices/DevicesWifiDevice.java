package stubs.devices;

import java.io.IOException;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A Wi-Fi bedroom device in pairing mode on loopback, as the bind flow meets it:
 * it hears the smart-link broadcast (SSID and password) on the smart-link port, then answers the
 * app's LAN scan (command 0x0001) with its info (0x0401); given the server and userKey (0x0002) it
 * acknowledges (0x0402) and registers itself with the cloud (POST v1/device/register with its mac
 * and the userKey); a control packet (0x0104) is answered with the same body as config data (0x0001).
 * Frame: start F2, command(2), MAC(6), type(2), subtype(1), customer(4), body length(2), body.
 * Ports: calsalio.udp.port (default 18899) for LAN packets, calsalio.smartlink.port (default 49999);
 * the constructor taking ports binds those (0: any free port, see lanPort() and smartLinkPort()).
 */
public final class DevicesWifiDevice implements AutoCloseable {
    public final String mac;
    public final int deviceType;
    public final int deviceSubType;
    public final String name;
    /** SSID and password heard from the smart-link sender, null before */
    public volatile String joinedSsid;
    public volatile String joinedPassword;
    /** the userKey the app gave, and whether the cloud accepted the registration */
    public volatile String userKey;
    public volatile boolean registered;
    public final List<byte[]> controls = new CopyOnWriteArrayList<>();

    private final DatagramSocket mLan;
    private final DatagramSocket mSmartLink;

    public DevicesWifiDevice(String mac, int deviceType, int deviceSubType, String name) throws IOException {
        this(mac, deviceType, deviceSubType, name, Integer.getInteger("calsalio.udp.port", 18899),
                Integer.getInteger("calsalio.smartlink.port", 49999));
    }

    public DevicesWifiDevice(String mac, int deviceType, int deviceSubType, String name, int lanPort, int smartLinkPort)
            throws IOException {
        this.mac = mac.toUpperCase();
        this.deviceType = deviceType;
        this.deviceSubType = deviceSubType;
        this.name = name;
        mLan = bind(lanPort);
        mSmartLink = bind(smartLinkPort);
        start(mLan, this::onLan, "device-lan");
        start(mSmartLink, this::onSmartLink, "device-smartlink");
    }

    private static DatagramSocket bind(int port) throws IOException {
        DatagramSocket socket = new DatagramSocket(null);
        socket.setReuseAddress(true);
        socket.bind(new InetSocketAddress("127.0.0.1", port));
        return socket;
    }

    private interface Handler {
        void handle(byte[] data, SocketAddress from) throws IOException;
    }

    private static void start(DatagramSocket socket, Handler handler, String name) {
        Thread thread = new Thread(() -> {
            byte[] buf = new byte[2048];
            while (!socket.isClosed()) {
                try {
                    DatagramPacket packet = new DatagramPacket(buf, buf.length);
                    socket.receive(packet);
                    byte[] data = new byte[packet.getLength()];
                    System.arraycopy(packet.getData(), 0, data, 0, data.length);
                    handler.handle(data, packet.getSocketAddress());
                } catch (IOException e) {
                    // closed
                }
            }
        }, name);
        thread.setDaemon(true);
        thread.start();
    }

    private void onSmartLink(byte[] data, SocketAddress from) {
        String[] lines = new String(data, StandardCharsets.UTF_8).split("\n", -1);
        if (lines.length >= 3 && ("SMARTLINK".equals(lines[0]) || "COOEE".equals(lines[0]))) {
            joinedPassword = lines[2];
            joinedSsid = lines[1];
        }
    }

    private void onLan(byte[] data, SocketAddress from) throws IOException {
        if (data.length < 18 || (data[0] != (byte) 0xF2 && data[0] != (byte) 0x5A)) {
            return;
        }
        ByteBuffer in = ByteBuffer.wrap(data);
        in.get();
        short command = in.getShort();
        in.position(16);
        int bodyLen = in.getShort() & 0xFFFF;
        byte[] body = new byte[Math.min(bodyLen, in.remaining())];
        in.get(body);
        if (command == 0x0001) {
            if (joinedSsid != null) {
                send((short) 0x0401, "\u0000" + name, from);
            }
        } else if (command == 0x0002) {
            String[] server = new String(body, StandardCharsets.UTF_8).split(";", 3);
            if (server.length == 3) {
                send((short) 0x0402, "", from);
                userKey = server[2];
                registered = register(server[0], Integer.parseInt(server[1]), server[2]);
            }
        } else if (command == 0x0104) {
            controls.add(body);
            send((short) 0x0001, new String(body, StandardCharsets.UTF_8), from);
        }
    }

    private void send(short command, String body, SocketAddress to) throws IOException {
        byte[] b = body.getBytes(StandardCharsets.UTF_8);
        ByteBuffer out = ByteBuffer.allocate(18 + b.length);
        out.put((byte) 0xF2);
        out.putShort(command);
        for (int i = 0; i < 6; i++) {
            out.put((byte) Integer.parseInt(mac.substring(i * 2, i * 2 + 2), 16));
        }
        out.putShort((short) deviceType);
        out.put((byte) deviceSubType);
        out.putInt(1);
        out.putShort((short) b.length);
        out.put(b);
        byte[] bytes = out.array();
        mLan.send(new DatagramPacket(bytes, bytes.length, to));
    }

    /** the device's own call to the cloud it was given */
    private boolean register(String ip, int port, String key) {
        try {
            HttpURLConnection http = (HttpURLConnection) new URL("http://" + ip + ":" + port + "/v1/device/register")
                    .openConnection(java.net.Proxy.NO_PROXY);
            http.setRequestMethod("POST");
            http.setDoOutput(true);
            http.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            String form = "mac=" + URLEncoder.encode(mac, "UTF-8") + "&userKey=" + URLEncoder.encode(key, "UTF-8");
            try (OutputStream os = http.getOutputStream()) {
                os.write(form.getBytes(StandardCharsets.UTF_8));
            }
            String answer = new String(http.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            return answer.replace(" ", "").contains("\"code\":0");
        } catch (IOException e) {
            return false;
        }
    }

    public int lanPort() {
        return mLan.getLocalPort();
    }

    public int smartLinkPort() {
        return mSmartLink.getLocalPort();
    }

    @Override
    public void close() {
        mLan.close();
        mSmartLink.close();
    }
}
