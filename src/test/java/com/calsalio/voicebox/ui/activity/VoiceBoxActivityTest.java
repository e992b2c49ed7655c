package com.calsalio.voicebox.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.calsalio.roome.ui.RoomeActivityTest;
import com.calsalio.voicebox.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import testsupport.AppTestBase;

public class VoiceBoxActivityTest extends AppTestBase {

    private VoiceBoxActivity openVoiceBox() {
        Intent intent = RoomeActivityTest.openSpeaker(cloud, "2703", "B0B1C2D3E4F6");
        return Robolectric.buildActivity(VoiceBoxActivity.class, intent).setup().get();
    }

    @Test
    public void blankMenuNameIsRefusedBeforeAnythingIsSent() {
        VoiceBoxActivity box = openVoiceBox();
        box.findViewById(R.id.tv_music_menu).performClick();
        MusicMenuActivity menus = startedActivity(box, MusicMenuActivity.class);
        menus.findViewById(R.id.layout_right).performClick();
        AddMusicMenuActivity add = startedActivity(menus, AddMusicMenuActivity.class);

        ((EditText) add.findViewById(R.id.title_name_tv)).setText("   ");
        add.findViewById(R.id.layout_right).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("歌单名字不能为空！", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
        assertTrue(cloud.calls("v1/app/cms/media/wifibox/albums/buildCustomAlbum").isEmpty());
    }

    @Test
    public void localStationsOfTheCloudShow() {
        VoiceBoxActivity box = openVoiceBox();
        box.findViewById(R.id.tv_local_station).performClick();
        LocalStationActivity stations = startedActivity(box, LocalStationActivity.class);
        waitUntil("the local stations", () -> visibleText(stations).contains("Station 600"));
    }
}
