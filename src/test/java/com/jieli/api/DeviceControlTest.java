package com.jieli.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.cyritra.db.bean.DDevices;
import com.cyritra.device.threads.RcvSocket;
import com.cyritra.tools.UtilsNet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import stubs.devices.CyritraDevice;
import testsupport.AppTestBase;

/**
 * The LAN device-control SDK (nothing in the app creates DeviceControl, so it is driven through its own
 * API) against one stand-in device on a loopback address.
 */
public class DeviceControlTest extends AppTestBase {
    private static final String UUID = "0a1b2c3d4e5f60718293a4b5c6d7e8f90a1b2c3d4e5f6071";
    private static final String CODE = "1A2B3C4D";
    private static final long HEARTBEAT_MS = 300;

    private final List<Message> mEvents = new CopyOnWriteArrayList<>();
    private CyritraDevice mDevice;
    private DeviceControl mControl;
    private String mBroadcastIp;

    @Before
    public void startDevice() throws Exception {
        mDevice = new CyritraDevice("127.0.0.9", "Bedside speaker", UUID, CODE);
        // The phone listens on the port it searches on, so the search goes to the device's own address.
        mBroadcastIp = System.setProperty("speakers.broadcast.ip", mDevice.ip);
        Handler ui = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                mEvents.add(Message.obtain(msg));
            }
        };
        mControl = new DeviceControl(RuntimeEnvironment.getApplication(), ui, HEARTBEAT_MS);
    }

    @After
    public void stopDevice() {
        mControl.disconnAllDevices();
        // The search thread sees the close only when it is not paused.
        mControl.startSearchDevices();
        mControl.clearProgress();
        mDevice.close();
        if (mBroadcastIp != null) {
            System.setProperty("speakers.broadcast.ip", mBroadcastIp);
        } else {
            System.clearProperty("speakers.broadcast.ip");
        }
    }

    /** How many messages with this what and arg1 the SDK's handler got. */
    private int count(int what, int arg1) {
        int n = 0;
        for (Message m : mEvents) {
            if (m.what == what && m.arg1 == arg1) {
                n++;
            }
        }
        return n;
    }

    /** The object of the first message to the SDK's handler with this what and arg1, or null. */
    private Object event(int what, int arg1) {
        for (Message m : mEvents) {
            if (m.what == what && m.arg1 == arg1) {
                return m.obj;
            }
        }
        return null;
    }

    /** Like waitUntil, with the main looper's clock going on with real time (the SDK's heartbeat timer runs on it). */
    private static void waitTicking(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    @Test
    public void aDeviceFoundOnTheLanIsAddedKeptByHeartbeatsAndCarriesOutACommand() throws Exception {
        mControl.startSearchDevices();
        waitUntil("the device found", () -> event(4098, 11) != null);
        mControl.stopSearchDevices();
        DDevices found = ((List<DDevices>) event(4098, 11)).get(0);
        assertEquals("Bedside speaker", found.getDBdeviceName());
        assertEquals(UUID, found.getDBuuid());
        assertEquals(mDevice.ip, found.getDBip());
        assertEquals(mDevice.port, found.getDBport());

        int version = found.getDBversion();
        mControl.addDevice(version, UtilsNet.GUESTUSER, UUID, found.getDBip(), found.getDBport());
        waitUntil("the device connected", () -> UUID.equals(event(4100, 3)));
        // Nothing else goes over the line for a while: answered heartbeats keep the device. (The
        // SDK reports the connection a moment before it holds the device and the session's streams.)
        waitTicking("heartbeats", () -> mDevice.heartbeats() >= 3);
        assertNull(event(4100, 4));

        mControl.sendActKeyCmd(version, UtilsNet.GUESTUSER, UUID, CODE);
        waitUntil("the device key taken", () -> UUID.equals(event(4101, 1)));
        assertTrue(mDevice.isActivated());

        byte[] volume = "volume=12".getBytes(StandardCharsets.US_ASCII);
        mControl.sendCmdBuf(version, UtilsNet.GUESTUSER, UUID, 2, 1, (short) 7, volume);
        waitUntil("the device's answer", () -> event(4099, 12) != null);
        CyritraDevice.Command command = mDevice.commands.get(0);
        assertEquals(2, command.devClass);
        assertEquals(1, command.devNum);
        assertEquals(7, command.cmd);
        assertArrayEquals(volume, command.data);
        Bundle answer = (Bundle) event(4099, 12);
        assertEquals(UUID, answer.getString("tcp_uuid"));
        assertEquals(2, answer.getInt("tcp_class"));
        assertEquals(7, answer.getShort("tcp_app_cmd"));
        assertArrayEquals(volume, answer.getByteArray("tcp_app_buf"));
        // the device's receipts of the key and the command, and the phone's of the device's two answers
        waitUntil("the device's receipts", () -> count(4099, 100) == 2);
        waitUntil("the phone's receipts", () -> mDevice.confirmed.size() == 2);
    }

    @Test
    public void bindingForAUserNeverLoggedInOnThePhoneIsRefused() {
        mControl.sendBindCmd(CyritraDevice.VERSION, "alice", UUID);
        waitUntil("the refusal", () -> count(UtilsNet.CONN_ERROR, -3) == 1);
    }

    @Test
    public void aDeviceThatStopsAnsweringHeartbeatsIsReportedAndDropped() throws Exception {
        mControl.addDevice(CyritraDevice.VERSION, UtilsNet.GUESTUSER, UUID, mDevice.ip, mDevice.port);
        waitUntil("the device connected", () -> UUID.equals(event(4100, 3)));
        mDevice.stopHeartBeating();

        waitTicking("the device reported lost", () -> UUID.equals(event(4100, 4)));
        // the third heartbeat in a row without an answer gives the device up (it may not leave the phone)
        assertTrue(mDevice.heartbeats() >= 2);
        waitUntil("the phone closed the session", mDevice::isClosedByPhone);
    }

    @Test
    public void searchingAgainWhileASearchRunsDoesNotBlockTheCaller() throws Exception {
        mControl.startSearchDevices();
        waitUntil("the device found", () -> event(4098, 11) != null);
        Thread again = new Thread(mControl::startSearchDevices);
        again.start();
        again.join(3000);
        boolean blocked = again.isAlive();
        mControl.stopSearchDevices();
        assertFalse("the second search blocked its caller", blocked);
    }

    @Test
    public void aDeviceNotYetListeningWhenAddedIsConnectedOnceItListens() throws Exception {
        InetAddress address = InetAddress.getByName(mDevice.ip);
        int port;
        try (ServerSocket free = new ServerSocket(0, 1, address)) {
            port = free.getLocalPort();
        }
        mControl.addDevice(CyritraDevice.VERSION, UtilsNet.GUESTUSER, UUID, mDevice.ip, port);
        // the first attempt finds nothing listening
        Thread.sleep(300);
        try (ServerSocket device = new ServerSocket(port, 1, address)) {
            device.setSoTimeout(5000);
            try (Socket session = device.accept()) {
                waitUntil("the device connected", () -> UUID.equals(event(4100, 3)));
            }
        }
    }

    /** A frame that the phone reads in two pieces, the first shorter than the 24-byte head, is received whole. */
    @Test
    public void aFrameReadInTwoPiecesIsReceivedWhole() throws Exception {
        byte[] frame = new byte[30];
        frame[0] = 0x4a;
        frame[1] = 0x4c;
        frame[5] = (byte) frame.length;
        List<byte[]> received = new CopyOnWriteArrayList<>();
        RcvSocket reader = new RcvSocket();
        reader.setDataRcvListener((isRcv, value) -> {
            if (isRcv) {
                received.add(value);
            }
        });
        try (ServerSocket device = new ServerSocket(0, 1, InetAddress.getByName(mDevice.ip));
             Socket phone = new Socket(mDevice.ip, device.getLocalPort());
             Socket session = device.accept()) {
            reader.addIns(phone.getInputStream());
            session.getOutputStream().write(frame, 0, 10);
            // the reader looks for its stream every 200 ms: the first piece is read on its own
            Thread.sleep(500);
            session.getOutputStream().write(frame, 10, frame.length - 10);
            waitUntil("the frame", () -> !received.isEmpty());
        }
        assertArrayEquals(frame, received.get(0));
    }
}
