package com.og.tracerouteping.ui;

import static org.junit.Assert.assertEquals;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import stubs.devices.SpeakerWebPage;
import testsupport.AppTestBase;

public class TraceWebIPTest extends AppTestBase {

    @After
    public void forgetThePage() {
        System.clearProperty("speakers.trace.host");
        System.clearProperty("speakers.trace.port");
    }

    /** A port of 127.0.0.1 that nothing listens on. */
    private static int freePort() throws IOException {
        try (ServerSocket free = new ServerSocket(0)) {
            return free.getLocalPort();
        }
    }

    /** Starts the diagnosis against the web page on this port of 127.0.0.1; the list gets what its handler is told. */
    private static List<Message> diagnose(int pagePort) {
        System.setProperty("speakers.trace.host", "127.0.0.1");
        System.setProperty("speakers.trace.port", String.valueOf(pagePort));
        List<Message> found = new ArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                found.add(Message.obtain(msg));
            }
        };
        new TraceWebIP(RuntimeEnvironment.getApplication(), handler);
        return found;
    }

    @Test
    public void diagnosisFindsTheSpeakersServiceAddress() throws Exception {
        int servicePort = freePort();
        try (SpeakerWebPage speaker = new SpeakerWebPage(servicePort)) {
            List<Message> found = diagnose(speaker.port());
            waitUntil("the speaker's address", () -> !found.isEmpty());
            assertEquals(servicePort, found.get(0).arg1);
            assertEquals("127.0.0.1", found.get(0).obj);
        }
    }

    @Test
    public void diagnosisThatCannotFetchThePageTellsTheCaller() throws Exception {
        List<Message> found = diagnose(freePort());
        waitUntil("the caller told", () -> !found.isEmpty());
        assertEquals(0, found.get(0).what);
    }
}
