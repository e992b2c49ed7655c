/*
 * Builds MusicService, registers its binder for the service's component on the shadow application,
 * re-initialises PlayCtlCore so that its bind receives that binder, and idles the main looper to
 * finish the connection.
 */
package com.calsalio.library.playctl;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.calsalio.library.playctl.service.MusicService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;


/** The app's MusicService bound for tests of the play core and the screens that play through it. */
public final class MusicServiceBinding {

    /**
     * Used only through its static method.
     */
    private MusicServiceBinding() {
    }

    /**
     * Robolectric answers bindService with no binder, so the app's play core never gets its
     * MusicService; this creates the service, hands its binder to the binding and lets the core bind again.
     */
    public static void bindMusicService() {
        Application app = RuntimeEnvironment.getApplication();
        MusicService service = Robolectric.buildService(MusicService.class).create().get();
        ComponentName name = new ComponentName(app, MusicService.class);
        // Registered before init so that the bind made there gets this binder.
        shadowOf(app).setComponentNameAndServiceForBindService(name, service.onBind(new Intent(app, MusicService.class)));
        PlayCtlCore.core().init(app);
        // Idling runs the queued connection callback so the core holds the service when this
        // returns.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
