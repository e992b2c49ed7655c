/*
 * Checks that TraceWebIP, pointed by two system properties at a SpeakerWebPage on the loopback
 * host, reports the host and the port of the speaker's service to its Handler. The properties are
 * cleared in finally, so no later test reads them.
 */
package com.og.tracerouteping.ui;

import static org.junit.Assert.assertEquals;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import stubs.devices.SpeakerWebPage;
import testsupport.AppTestBase;

public class TraceWebIPTest extends AppTestBase {

    @Test
    public void diagnosisFindsTheSpeakersServiceAddress() throws Exception {
        int servicePort;
        // Binding port 0 makes the system pick a free port; the socket is closed at once, and only
        // the number is kept and given to SpeakerWebPage.
        try (ServerSocket free = new ServerSocket(0)) {
            servicePort = free.getLocalPort();
        }
        try (SpeakerWebPage speaker = new SpeakerWebPage(servicePort)) {
            System.setProperty("speakers.trace.host", "127.0.0.1");
            System.setProperty("speakers.trace.port", String.valueOf(speaker.port()));
            List<Message> found = new ArrayList<>();
            Handler handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    // The looper recycles a message once handleMessage returns, so a copy is kept
                    // for the asserts.
                    found.add(Message.obtain(msg));
                }
            };
            new TraceWebIP(RuntimeEnvironment.getApplication(), handler);
            waitUntil("the speaker's address", () -> !found.isEmpty());
            assertEquals(servicePort, found.get(0).arg1);
            assertEquals("127.0.0.1", found.get(0).obj);
        } finally {
            System.clearProperty("speakers.trace.host");
            System.clearProperty("speakers.trace.port");
        }
    }
}
