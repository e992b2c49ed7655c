/*
 * Gives every music-screen test a running MusicService, a fixed media player and a frozen frame
 * clock, and clears the player's process-wide state afterwards. The @Before method registers the
 * catalogue routes on the shared cloud stub, builds the service, and has Robolectric hand its
 * binder to any bindService call. Frames stay paused between steps, so tests move time only
 * through waitFor or logIn, which resume frames briefly. The @After method destroys the service
 * and nulls the two statics that hold the player, so the next test builds them afresh.
 */
package com.calsalio.c_sleep.music;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.calsalio.account.model.UserModel;
import com.calsalio.c_sleep.music.manager.MusicManager;
import com.calsalio.c_sleep.music.manager.MusicService;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubs.cloud.MusicRoutes;
import testsupport.Accounts;
import testsupport.AppTestBase;

/**
 * Music screens: MusicService is created and bound as Android would (Robolectric binds only
 * services it is given), every track source plays as a three-minute clip (ready 100 ms after it is asked to prepare, as a stream is never ready at once), and the catalogue is
 * MusicRoutes' one. Each test starts with a new player, as a new process would.
 */
public abstract class MusicTestBase extends AppTestBase {

    /**
     * Set in bindMusicService before any test body runs; dropPlayer skips it when null, since an
     * exception in setup can leave it unset.
     */
    protected MusicService mService;

    @Before
    public void bindMusicService() {
        // SpeakerRoutes, loaded after MusicRoutes, answers the same media paths in the speaker's shape
        MusicRoutes.register(cloud);
        Application app = RuntimeEnvironment.getApplication();
        // setupService builds the service and runs onCreate, so it is live before any activity
        // binds to it.
        mService = Robolectric.setupService(MusicService.class);
        // Any bindService aimed at this component now gets this instance's binder, so screens and
        // the test share one player.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MusicService.class),
                mService.onBind(new Intent(app, MusicService.class)));
        // 180000 ms is 3 × 60 × 1000, the three-minute clip; the 100 is the preparation delay in
        // ms, so PLAYING comes only after the clock has moved.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(180000, 100));
        // frames run only as the clock moves (see waitFor), so the spinning disc (how the music
        // screen tells playing from paused; Robolectric turns an endless animation twice only) is
        // not run to its end by each idle
        ShadowChoreographer.setPaused(true);
    }

    /** Like waitUntil, moving the clock a frame at a time. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        // 16 ms is about one frame at 60 Hz; each step advances the clock by that much before it
        // checks the condition again.
        waitWithClock(what, Duration.ofMillis(16), condition);
    }

    /**
     * Accounts.logIn with frames running: its wait does not move the clock, so a frame asked for
     * while frames are paused (a layout pass holding back the main looper's other messages, the
     * login's answers among them) would never come.
     */
    protected UserModel logIn() {
        // Frames must run during the login, or a pending layout would block the looper messages
        // that carry the login's answers.
        ShadowChoreographer.setPaused(false);
        try {
            // Runs any frame already queued while frames were paused, before the login starts
            // waiting.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            return Accounts.logIn(cloud);
        } finally {
            // In finally, so frames are paused again even when the login throws, and later waitFor
            // steps keep their frame-by-frame clock.
            ShadowChoreographer.setPaused(true);
        }
    }

    @After
    public void dropPlayer() throws Exception {
        // the service ends with its process, so no player of this test plays on into the next
        if (mService != null) {
            mService.onDestroy();
        }
        // Static, so without this the next test would reuse this test's context and player.
        MusicAppContext.instance = null;
        // The singleton field is private, so reflection clears it; passing null as the target to
        // set() works because the field is static.
        Field manager = MusicManager.class.getDeclaredField("musicManager");
        manager.setAccessible(true);
        manager.set(null, null);
    }
}
