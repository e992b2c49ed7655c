package com.calsalio.c_sleep.music.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calsalio.c_sleep.R;
import com.calsalio.c_sleep.music.MusicAppContext;
import com.calsalio.c_sleep.music.MusicTestBase;
import com.calsalio.c_sleep.music.manager.MusicState;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MusicMainActivityTest extends MusicTestBase {

    @Test
    public void browsesTheCloudCataloguePlaysPausesAndSkipsATrack() {
        MusicMainActivity main = Robolectric.buildActivity(MusicMainActivity.class).setup().get();
        waitUntil("albums shown", () -> visibleText(main).contains("Rain at night"));
        String text = visibleText(main);
        assertTrue(text, text.contains("Sleep aid") && text.contains("Ocean waves"));

        main.findViewById(R.id.mpv).performClick();
        waitUntil("playing", () -> MusicAppContext.getInstance().musicManager.getMusicState() == MusicState.PLAYING);
        waitUntil("track title", () -> visibleText(main).contains("Light rain"));
        main.findViewById(R.id.mpv).performClick();
        waitUntil("paused", () -> MusicAppContext.getInstance().musicManager.getMusicState() == MusicState.PAUSE);
        main.findViewById(R.id.iv_next_music).performClick();
        waitUntil("next track", () -> visibleText(main).contains("Rain on the roof"));
        assertEquals(1, cloud.calls("v1/app/cms/media/getMusicList").size());
    }
}
