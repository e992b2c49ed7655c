package com.calsalio.roome.soundbox.ui.activity;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.calsalio.roome.R;
import com.calsalio.roome.ui.RoomeActivity;
import com.calsalio.roome.ui.RoomeActivityTest;

import org.junit.Test;
import org.robolectric.Robolectric;

import testsupport.AppTestBase;

public class RoomeMusicActivityTest extends AppTestBase {

    private RoomeMusicActivity openMusic() {
        Intent intent = RoomeActivityTest.openSpeaker(cloud, "2701", "A0B1C2D3E4F5");
        RoomeActivity lamp = Robolectric.buildActivity(RoomeActivity.class, intent).setup().get();
        lamp.findViewById(R.id.rm_music_btn).performClick();
        return startedActivity(lamp, RoomeMusicActivity.class);
    }

    @Test
    public void catalogueCategoriesShow() {
        RoomeMusicActivity music = openMusic();
        music.findViewById(R.id.tv_xmly_music).performClick();
        XmlyMusicActivity xmly = startedActivity(music, XmlyMusicActivity.class);
        waitUntil("the catalogue's categories", () -> visibleText(xmly).contains("Audiobooks"));
    }
}
