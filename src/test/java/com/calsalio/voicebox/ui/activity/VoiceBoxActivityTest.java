package com.calsalio.voicebox.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calsalio.roome.ui.RoomeActivityTest;
import com.calsalio.voicebox.R;
import com.calsalio.voicebox.model.MusicBaseModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import testsupport.AppTestBase;

public class VoiceBoxActivityTest extends AppTestBase {

    private VoiceBoxActivity openVoiceBox() {
        Intent intent = RoomeActivityTest.openSpeaker(cloud, "2703", "B0B1C2D3E4F6");
        return Robolectric.buildActivity(VoiceBoxActivity.class, intent).setup().get();
    }

    private static MusicBaseModel song(int id, String name) {
        MusicBaseModel song = new MusicBaseModel();
        song.setMusic_id(id);
        song.setName(name);
        song.setArtist("Calm");
        song.setSourceType(1);
        return song;
    }

    /** The row of the list that shows the text. */
    private static View row(ListView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.tv_music_name);
            if (name != null && text.contentEquals(name.getText())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text);
    }

    @Test
    public void songsTickedInTheEditorAreCollectedOnTheCloud() {
        VoiceBoxActivity box = openVoiceBox();
        MusicEditActivity.startMusicEditActivity(box, new ArrayList<>(Arrays.asList(song(70001, "Moonlight"),
                song(70002, "Slow waltz"))), -1, 5);
        MusicEditActivity edit = startedActivity(box, MusicEditActivity.class);
        edit.findViewById(R.id.collect_iv).performClick();
        assertEquals("未选择歌曲!", ShadowToast.getTextOfLatestToast());

        row(edit.findViewById(R.id.edit_list), "Slow waltz").findViewById(R.id.rlayout_root).performClick();
        edit.findViewById(R.id.collect_iv).performClick();
        waitUntil("the collect answer", () -> "收藏成功！".equals(ShadowToast.getTextOfLatestToast()));
        String sent = cloud.calls("v1/app/cms/media/wifibox/albums/addMusicsToCustomAlbum").get(0).param("musicList");
        assertTrue(sent, sent.contains("70002") && !sent.contains("70001"));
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
