package stubs.devices;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Function;

/**
 * A Wi-Fi bedroom device (aroma diffuser, LED light, curtain …) on the loopback LAN, speaking the
 * app's LAN frame (start 0xF2, command, MAC, type, subtype, customer code, length, data): it answers
 * the app's scan with its id and name, takes the control frames the app sends (the config packet
 * the device's out-packet class builds), carries them out and answers with its config (command 1)
 * and its new run data (command 2), which the app reads with the device's in-packet class. Point the
 * app at it with the system properties calsalio.udp.host=127.0.0.1 and calsalio.udp.port=port().
 */
public final class WifiLanDevice implements AutoCloseable {
    private static final byte START = (byte) 0xF2;
    private static final int HEAD_LEN = 18;
    private static final short CMD_SCAN = 0x0001;
    private static final short CMD_CONTROL = 0x0104;
    private static final short CMD_DEVICE_INFO = 0x0401;
    private static final short CMD_CONFIG = 1;
    private static final short CMD_RUN = 2;

    private final String mMac;
    private final String mDeviceId;
    private final String mName;
    private final int mType;
    private final int mSubType;
    private final Function<byte[], byte[]> mRunFromConfig;
    private final DatagramSocket mSocket;
    private final Thread mThread;
    private volatile SocketAddress mApp;
    private volatile byte[] mConfig;
    private volatile byte[] mRun;
    /** The data of every control frame received, oldest first. */
    public final List<byte[]> controls = Collections.synchronizedList(new ArrayList<byte[]>());

    /**
     * @param mac           12 hex digits, as the device list of the cloud gives it
     * @param runFromConfig the device's behaviour: its run packet once it carries out a config packet
     * @param run           its run packet before any control
     */
    public WifiLanDevice(String mac, String deviceId, String name, int type, int subType,
                         Function<byte[], byte[]> runFromConfig, byte[] run) throws IOException {
        mMac = mac.replace(":", "").toUpperCase();
        mDeviceId = deviceId;
        mName = name;
        mType = type;
        mSubType = subType;
        mRunFromConfig = runFromConfig;
        mRun = run;
        mSocket = new DatagramSocket(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
        mThread = new Thread(this::serve, "WifiLanDevice-" + mMac);
        mThread.setDaemon(true);
        mThread.start();
    }

    public int port() {
        return mSocket.getLocalPort();
    }

    public byte[] config() {
        return mConfig;
    }

    public byte[] run() {
        return mRun;
    }

    /** Sends the current run data to the app, as the device does on its own every few seconds. */
    public void report() throws IOException {
        if (mApp != null && mRun != null) {
            send(CMD_RUN, mRun, mApp);
        }
    }

    @Override
    public void close() {
        mSocket.close();
    }

    private void serve() {
        byte[] buf = new byte[2048];
        while (!mSocket.isClosed()) {
            try {
                DatagramPacket packet = new DatagramPacket(buf, buf.length);
                mSocket.receive(packet);
                if (packet.getLength() < HEAD_LEN || buf[0] != START) {
                    continue;
                }
                ByteBuffer frame = ByteBuffer.wrap(buf, 0, packet.getLength());
                frame.get();
                short command = frame.getShort();
                frame.position(HEAD_LEN - 2);
                int length = frame.getShort() & 0xFFFF;
                if (length > frame.remaining()) {
                    continue;
                }
                byte[] data = new byte[length];
                frame.get(data);
                mApp = packet.getSocketAddress();
                if (command == CMD_SCAN) {
                    send(CMD_DEVICE_INFO, (mDeviceId + "\u0000" + mName).getBytes(StandardCharsets.UTF_8), mApp);
                } else if (command == CMD_CONTROL) {
                    controls.add(data);
                    mConfig = data;
                    mRun = mRunFromConfig.apply(data);
                    send(CMD_CONFIG, mConfig, mApp);
                    report();
                }
            } catch (IOException e) {
                if (!mSocket.isClosed()) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void send(short command, byte[] data, SocketAddress to) throws IOException {
        ByteBuffer frame = ByteBuffer.allocate(HEAD_LEN + data.length);
        frame.put(START);
        frame.putShort(command);
        for (int i = 0; i < 6; i++) {
            frame.put((byte) Integer.parseInt(mMac.substring(i * 2, i * 2 + 2), 16));
        }
        frame.putShort((short) mType);
        frame.put((byte) mSubType);
        frame.putInt(0);
        frame.putShort((short) data.length);
        frame.put(data);
        mSocket.send(new DatagramPacket(frame.array(), frame.position(), to));
    }

    // ---- the devices' behaviour: run packet from config packet, in the layouts of the app's packet classes

    /**
     * Aroma diffuser: config '@', time(3), variant, color, mist, light, close timer(2), preset
     * start(2), preset stop(2), linked mac(6), flag; run remaining time(2), warnings(2), water,
     * clean, color, light, mist, linked mac(6).
     */
    public static byte[] aromaRun(byte[] config) {
        ByteBuffer in = ByteBuffer.wrap(config);
        in.position(5);
        byte color = in.get();
        byte mist = in.get();
        byte light = in.get();
        short timeClose = in.getShort();
        in.position(in.position() + 4);
        byte[] mac = new byte[6];
        in.get(mac);
        ByteBuffer run = ByteBuffer.allocate(15);
        run.putShort(timeClose);
        run.put((byte) 0).put((byte) 0).put((byte) 0).put((byte) 0);
        run.put(color).put(mist).put(light).put(mac);
        return run.array();
    }

    /** Aroma diffuser 2: config 0x40, time(3), mist, light, R, G, B, close h, close m, flag. */
    public static byte[] aroma2Run(byte[] config) {
        ByteBuffer run = ByteBuffer.allocate(11);
        run.put(config, 4, 5);                  // mist, light, R, G, B
        run.put(config[9]).put(config[10]);     // remaining time counts down from the close timer
        run.put(config[9]).put(config[10]);     // set time
        run.put((byte) 0).put((byte) 0);        // warnings
        return run.array();
    }

    /** LED light: config '@', time(3), switch, scene, rgb, colour temperature, lightness, …; run 23 bytes. */
    public static byte[] ledRun(byte[] config) {
        ByteBuffer run = ByteBuffer.allocate(23);
        run.put(config, 4, 5);                  // switch, scene, rgb, colour temperature, lightness
        return run.array();
    }

    /** Curtain: config '@', time(3), control (1 open, 2 close), interrupt, …; run state, degree, priority. */
    public static byte[] curtainRun(byte[] config) {
        byte control = config[4];
        return new byte[]{control, (byte) (control == 1 ? 100 : 0), config[5]};
    }
}
