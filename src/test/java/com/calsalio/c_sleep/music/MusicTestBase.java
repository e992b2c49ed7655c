package com.calsalio.c_sleep.music;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.calsalio.c_sleep.music.manager.MusicService;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import testsupport.AppTestBase;

/**
 * Music screens: MusicService is created and bound as Android would (Robolectric binds only
 * services it is given), and every track source plays as a three-minute clip.
 */
public abstract class MusicTestBase extends AppTestBase {

    protected MusicService mService;

    @Before
    public void bindMusicService() {
        Application app = RuntimeEnvironment.getApplication();
        mService = Robolectric.setupService(MusicService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MusicService.class),
                mService.onBind(new Intent(app, MusicService.class)));
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(180000, 0));
    }
}
