package com.og.tracerouteping.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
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
import java.util.concurrent.atomic.AtomicBoolean;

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
        // The port is released when the socket closes, so it is free on return, but something else
        // could still take it later.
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
                // Copied because Android recycles the message once handleMessage returns.
                found.add(Message.obtain(msg));
            }
        };
        // The object is not kept; the diagnosis reports only through the handler.
        new TraceWebIP(RuntimeEnvironment.getApplication(), handler);
        return found;
    }

    /** Diagnoses a speaker whose page links its service, doing `meanwhile` once the diagnosis has started; the service's address is found. */
    private static void diagnoseTheSpeaker(Runnable meanwhile) throws IOException {
        // The page links to this port, which differs from the page's own port, so a matching arg1
        // shows the address was read from the page's content.
        int servicePort = freePort();
        try (SpeakerWebPage speaker = new SpeakerWebPage(servicePort)) {
            List<Message> found = diagnose(speaker.port());
            meanwhile.run();
            waitUntil("the speaker's address", () -> !found.isEmpty());
            assertEquals(servicePort, found.get(0).arg1);
            assertEquals("127.0.0.1", found.get(0).obj);
        }
    }

    @Test
    public void diagnosisFindsTheSpeakersServiceAddress() throws Exception {
        diagnoseTheSpeaker(() -> {
        });
    }

    /** Started while the phone has no network, the diagnosis waits for it on its own thread, not on the caller's. */
    @Test
    public void diagnosisStartedOfflineGoesOnOnceTheNetworkComes() throws Exception {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Saved so the helper thread can bring the same network back.
        NetworkInfo wifi = manager.getActiveNetworkInfo();
        shadowOf(manager).setActiveNetworkInfo(null);
        AtomicBoolean online = new AtomicBoolean();
        // online is set before the network returns, so it reads true only once the network is
        // back.
        Thread joins = new Thread(() -> {
            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                return;
            }
            online.set(true);
            shadowOf(manager).setActiveNetworkInfo(wifi);
        });
        try {
            diagnoseTheSpeaker(() -> {
                joins.start();
                // Runs whatever the diagnosis posted to the main looper. If that work waited for
                // the network, this call would last past the 2 s sleep and online would already be
                // true.
                shadowOf(Looper.getMainLooper()).idle();
                assertFalse("the main thread waited for the network", online.get());
            });
        } finally {
            // Waits for the network to come back before the next test, even if the block above
            // threw.
            joins.join();
        }
    }

    @Test
    public void diagnosisThatCannotFetchThePageTellsTheCaller() throws Exception {
        // Nothing listens on this port, so fetching the page fails.
        List<Message> found = diagnose(freePort());
        waitUntil("the caller told", () -> !found.isEmpty());
        assertEquals(0, found.get(0).what);
    }
}
