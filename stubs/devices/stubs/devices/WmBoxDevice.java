package stubs.devices;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The Wi-Fi music box on the loopback LAN. It answers the app's UDP scan (the 0xF2 frame of the
 * udp library) with its id and name as a device of type 27, and serves the player link on TCP:
 * 0x5A open-protocol frames (35-byte head: 5A, length without the 5A, version, command, MAC,
 * reserved, CRC16 at 33) whose data is the JSON {"cmd", "data", "code"} the app's Player builds.
 * It plays what it is told (push list 1, play 4, sleep timer 5, mute 6, volume up 7 / down 8 / set 18,
 * next 10, previous 11, pause 12, status 13, mode 17, seek 21, play list 2) and answers each
 * command, and every new link, with its status (cmd 19) or its play list (cmd 20). Point the app at it with the system
 * properties calsalio.udp.host=127.0.0.1, calsalio.udp.port=udpPort() and
 * calsalio.box.port=tcpPort() (see {@link #pointAppHere()}).
 */
public final class WmBoxDevice implements AutoCloseable {
    private static final int TYPE = 27;
    private static final short CMD_SCAN = 0x0001;
    private static final short CMD_DEVICE_INFO = 0x0401;
    private static final short CMD_JSON = 0x4010;

    private final String mMac;
    private final String mDeviceId;
    private final String mName;
    private final DatagramSocket mUdp;
    private final ServerSocket mTcp;
    private final List<Socket> mLinks = Collections.synchronizedList(new ArrayList<Socket>());

    /** Every JSON command received, oldest first. */
    public final List<JsonObject> commands = Collections.synchronizedList(new ArrayList<JsonObject>());
    private final List<JsonObject> mSongs = new ArrayList<>();
    private int mIndex;
    /** 0 prepared, 1 playing, 2 paused, 3 stopped. */
    private String mStatus = "3";
    private int mVolume = 50;
    private int mMode;
    private int mMute;
    private int mCurrent;
    private Object mShutdownDelay;

    public WmBoxDevice(String mac, String deviceId, String name) throws IOException {
        mMac = mac.replace(":", "").toUpperCase();
        mDeviceId = deviceId;
        mName = name;
        mUdp = new DatagramSocket(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
        mTcp = new ServerSocket(0, 10, InetAddress.getLoopbackAddress());
        start(this::serveUdp, "WmBoxDevice-udp");
        start(this::accept, "WmBoxDevice-tcp");
    }

    private static void start(Runnable r, String name) {
        Thread t = new Thread(r, name);
        t.setDaemon(true);
        t.start();
    }

    public int udpPort() {
        return mUdp.getLocalPort();
    }

    public int tcpPort() {
        return mTcp.getLocalPort();
    }

    /** Sets the system properties that point the app's scan and player link at this box. */
    public WmBoxDevice pointAppHere() {
        System.setProperty("calsalio.udp.host", "127.0.0.1");
        System.setProperty("calsalio.udp.port", String.valueOf(udpPort()));
        System.setProperty("calsalio.box.port", String.valueOf(tcpPort()));
        return this;
    }

    public synchronized String status() {
        return mStatus;
    }

    public synchronized int volume() {
        return mVolume;
    }

    public synchronized int playMode() {
        return mMode;
    }

    public synchronized Object shutdownDelay() {
        return mShutdownDelay;
    }

    /** The name of the song the box is at, or null with an empty list. */
    public synchronized String song() {
        return mSongs.isEmpty() ? null : mSongs.get(mIndex).get("name").getAsString();
    }

    public synchronized List<String> songs() {
        List<String> out = new ArrayList<>();
        for (JsonObject s : mSongs) {
            out.add(s.get("name").getAsString());
        }
        return out;
    }

    /** Whether a command with this cmd number arrived. */
    public boolean received(int cmd) {
        synchronized (commands) {
            for (JsonObject c : commands) {
                if (c.get("cmd").getAsInt() == cmd) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void close() {
        mUdp.close();
        try {
            mTcp.close();
        } catch (IOException ignored) {
            // closing
        }
        synchronized (mLinks) {
            for (Socket s : mLinks) {
                try {
                    s.close();
                } catch (IOException ignored) {
                    // closing
                }
            }
        }
    }

    // ---- discovery (UDP)

    private void serveUdp() {
        byte[] buf = new byte[2048];
        while (!mUdp.isClosed()) {
            try {
                DatagramPacket packet = new DatagramPacket(buf, buf.length);
                mUdp.receive(packet);
                if (packet.getLength() >= 18 && buf[0] == (byte) 0xF2
                        && ByteBuffer.wrap(buf, 1, 2).getShort() == CMD_SCAN) {
                    byte[] data = (mDeviceId + "\u0000" + mName).getBytes(StandardCharsets.UTF_8);
                    ByteBuffer frame = ByteBuffer.allocate(18 + data.length);
                    frame.put((byte) 0xF2).putShort(CMD_DEVICE_INFO).put(mac());
                    frame.putShort((short) TYPE).put((byte) 1).putInt(0).putShort((short) data.length).put(data);
                    mUdp.send(new DatagramPacket(frame.array(), frame.position(), packet.getSocketAddress()));
                }
            } catch (IOException e) {
                if (!mUdp.isClosed()) {
                    e.printStackTrace();
                }
            }
        }
    }

    private byte[] mac() {
        byte[] mac = new byte[6];
        for (int i = 0; i < 6; i++) {
            mac[i] = (byte) Integer.parseInt(mMac.substring(i * 2, i * 2 + 2), 16);
        }
        return mac;
    }

    // ---- the player link (TCP)

    private void accept() {
        while (!mTcp.isClosed()) {
            try {
                Socket s = mTcp.accept();
                mLinks.add(s);
                start(() -> serveLink(s), "WmBoxDevice-link");
            } catch (IOException e) {
                if (!mTcp.isClosed()) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void serveLink(Socket s) {
        try (InputStream in = s.getInputStream(); OutputStream out = s.getOutputStream()) {
            // a new link hears the box's state at once, as the app reconnects on every scan
            synchronized (this) {
                out.write(frame(answer(19, statusJson().toString()).toString().getBytes(StandardCharsets.UTF_8)));
                out.flush();
            }
            while (true) {
                int head = in.read();
                if (head < 0) {
                    return;
                }
                if ((byte) head != (byte) 0x5A) {
                    continue;
                }
                byte[] len = readFully(in, 2);
                int rest = ((len[0] & 0xFF) << 8) | (len[1] & 0xFF);
                byte[] frame = new byte[rest + 1];
                frame[0] = 0x5A;
                frame[1] = len[0];
                frame[2] = len[1];
                System.arraycopy(readFully(in, rest - 2), 0, frame, 3, rest - 2);
                if (crc16(frame) != (((frame[33] & 0xFF) << 8) | (frame[34] & 0xFF))) {
                    continue;
                }
                JsonObject cmd = new JsonParser().parse(new String(frame, 35, frame.length - 35,
                        StandardCharsets.UTF_8)).getAsJsonObject();
                commands.add(cmd);
                JsonObject answer = carryOut(cmd);
                synchronized (this) {
                    out.write(frame(answer.toString().getBytes(StandardCharsets.UTF_8)));
                    out.flush();
                }
            }
        } catch (IOException | RuntimeException e) {
            // the app closed the link
        } finally {
            mLinks.remove(s);
        }
    }

    private static byte[] readFully(InputStream in, int n) throws IOException {
        byte[] b = new byte[n];
        int off = 0;
        while (off < n) {
            int r = in.read(b, off, n - off);
            if (r < 0) {
                throw new IOException("closed");
            }
            off += r;
        }
        return b;
    }

    /** Does what the command says and gives the answer frame's JSON. */
    private synchronized JsonObject carryOut(JsonObject command) {
        int cmd = command.get("cmd").getAsInt();
        JsonElement data = command.get("data");
        switch (cmd) {
            case 1:
                mSongs.clear();
                JsonArray list = data.isJsonArray() ? data.getAsJsonArray()
                        : new JsonParser().parse(data.getAsString()).getAsJsonArray();
                for (JsonElement e : list) {
                    mSongs.add(e.getAsJsonObject());
                }
                mIndex = 0;
                mCurrent = 0;
                mStatus = mSongs.isEmpty() ? "3" : "1";
                break;
            case 4:
                mStatus = mSongs.isEmpty() ? "3" : "1";
                break;
            case 5:
                mShutdownDelay = data == null ? null : data.getAsString();
                break;
            case 6:
                mMute = data == null ? 0 : data.getAsInt();
                break;
            case 7:
                mVolume = Math.min(100, mVolume + 10);
                break;
            case 8:
                mVolume = Math.max(0, mVolume - 10);
                break;
            case 18:
                mVolume = Math.max(0, Math.min(100, data.getAsInt()));
                break;
            case 10:
            case 11:
                if (!mSongs.isEmpty()) {
                    mIndex = (mIndex + (cmd == 10 ? 1 : mSongs.size() - 1)) % mSongs.size();
                    mCurrent = 0;
                    mStatus = "1";
                }
                break;
            case 12:
                if (!mSongs.isEmpty()) {
                    mStatus = "2";
                }
                break;
            case 17:
                mMode = data.getAsInt();
                break;
            case 21:
                mCurrent = data.getAsInt();
                break;
            case 2:
                JsonArray songs = new JsonArray();
                for (JsonObject o : mSongs) {
                    songs.add(o);
                }
                return answer(20, songs.toString());
            default:
                break;
        }
        return answer(19, statusJson().toString());
    }

    private JsonObject statusJson() {
        JsonObject st = new JsonObject();
        st.addProperty("p_status", mStatus);
        st.addProperty("volume", mVolume);
        st.addProperty("play_mode", mMode);
        st.addProperty("mute", mMute);
        st.addProperty("current_time", mCurrent);
        st.addProperty("mac", mMac);
        if (!mSongs.isEmpty()) {
            JsonObject song = mSongs.get(mIndex);
            for (String key : new String[]{"id", "name", "artist", "album", "image_url_large", "image_url_small", "album_id"}) {
                if (song.has(key)) {
                    st.add(key, song.get(key));
                }
            }
            // the song's address as the box plays it
            JsonElement url = song.get("url");
            if (url != null && url.isJsonObject() && url.getAsJsonObject().has("uri")) {
                url = url.getAsJsonObject().get("uri");
            }
            if (url != null && url.isJsonPrimitive()) {
                st.add("url", url);
            }
            st.addProperty("total_time", song.has("total_time") ? song.get("total_time").getAsInt() : 0);
            st.addProperty("next_id", mSongs.get((mIndex + 1) % mSongs.size()).has("id")
                    ? mSongs.get((mIndex + 1) % mSongs.size()).get("id").getAsInt() : 0);
        }
        return st;
    }

    private static JsonObject answer(int cmd, String data) {
        JsonObject o = new JsonObject();
        o.addProperty("cmd", cmd);
        o.addProperty("code", "0");
        o.addProperty("data", data);
        return o;
    }

    private byte[] frame(byte[] body) {
        byte[] packet = new byte[35 + body.length];
        packet[0] = 0x5A;
        int len = packet.length - 1;
        packet[1] = (byte) (len >> 8);
        packet[2] = (byte) len;
        packet[3] = 0x40;
        packet[4] = (byte) (CMD_JSON >> 8);
        packet[5] = (byte) CMD_JSON;
        System.arraycopy(mac(), 0, packet, 6, 6);
        packet[12] = 0;
        packet[13] = TYPE;
        System.arraycopy(body, 0, packet, 35, body.length);
        int crc = crc16(packet);
        packet[33] = (byte) (crc >> 8);
        packet[34] = (byte) crc;
        return packet;
    }

    /** CRC16-CCITT (0xFFFF start) of the frame without its CRC bytes 33 and 34. */
    private static int crc16(byte[] data) {
        int crc = 0xFFFF;
        for (int i = 0; i < data.length; i++) {
            if (i == 33 || i == 34) {
                continue;
            }
            crc ^= (data[i] & 0xFF) << 8;
            for (int j = 0; j < 8; j++) {
                crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
            }
            crc &= 0xFFFF;
        }
        return crc;
    }
}
