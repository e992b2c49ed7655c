package com.calsalio.roome.soundbox.ui.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.calsalio.roome.R;
import com.calsalio.roome.ui.RoomeActivity;
import com.calsalio.roome.ui.RoomeActivityTest;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

import testsupport.AppTestBase;

public class RoomeMusicActivityTest extends AppTestBase {

    private RoomeMusicActivity openMusic() {
        Intent intent = RoomeActivityTest.openSpeaker(cloud, "2701", "A0B1C2D3E4F5");
        RoomeActivity lamp = Robolectric.buildActivity(RoomeActivity.class, intent).setup().get();
        lamp.findViewById(R.id.rm_music_btn).performClick();
        return startedActivity(lamp, RoomeMusicActivity.class);
    }

    /** The phone's music store: two songs, and a one-second clip that the scan leaves out. */
    public static class PhoneMedia extends ContentProvider {
        private static final Object[][] SONGS = {
                {1, "Evening Rain", "evening rain", "Ana", "ana", "Calm", "/sdcard/Music/rain.mp3", 185000, 3000000L, 1000L},
                {2, "Night Tide", "night tide", "Bo", "bo", "Calm", "/sdcard/Music/tide.mp3", 240000, 4000000L, 2000L},
                {3, "Beep", "beep", "Sys", "sys", "", "/sdcard/Notifications/beep.ogg", 1000, 9000L, 3000L},
        };

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (Object[] song : SONGS) {
                if ((Integer) song[7] >= Integer.parseInt(args[0])) {
                    cursor.addRow(song);
                }
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void phoneSongsFoundByTheScanJoinLocalMusic() {
        Robolectric.setupContentProvider(PhoneMedia.class, "media");
        RoomeMusicActivity music = openMusic();
        music.findViewById(R.id.music_local).performClick();
        LocalMusicActivity local = startedActivity(music, LocalMusicActivity.class);
        local.findViewById(R.id.add_music_btn).performClick();
        RmMusicScanActivity scan = startedActivity(local, RmMusicScanActivity.class);

        scan.findViewById(R.id.btn_start_scan).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(visibleText(scan), visibleText(scan).contains("Night Tide"));
        assertFalse(visibleText(scan), visibleText(scan).contains("Beep"));
        scan.findViewById(R.id.ll_select_all).performClick();
        scan.findViewById(R.id.btn_addto_local).performClick();
        assertTrue(scan.isFinishing());

        shadowOf(local).receiveResult(new Intent(local, RmMusicScanActivity.class), shadowOf(scan).getResultCode(), null);
        waitUntil("the saved songs", () -> visibleText(local).contains("Evening Rain") && visibleText(local).contains("Night Tide"));
    }

    /** Taps the list row showing the text, as a user's tap reaches the list's item listener. */
    public static void clickRow(Activity activity, String text) {
        AbsListView list = findRow(activity.getWindow().getDecorView(), text);
        assertNotNull("no row " + text + " in " + visibleText(activity), list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (contains(row, text)) {
                int position = list.getFirstVisiblePosition() + i;
                list.performItemClick(row, position, list.getItemIdAtPosition(position));
                return;
            }
        }
    }

    private static AbsListView findRow(View view, String text) {
        if (view instanceof AbsListView && view.isShown() && contains(view, text)) {
            return (AbsListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                AbsListView found = findRow(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static boolean contains(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (contains(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void boxsOwnTrackPlaysOnTheBox() {
        RoomeMusicActivity music = openMusic();
        music.findViewById(R.id.music_roome).performClick();
        DevInnerMusicActivity inner = startedActivity(music, DevInnerMusicActivity.class);
        waitUntil("the box's music", () -> visibleText(inner).contains("Soft chime"));

        clickRow(inner, "Soft chime");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitUntil("the play command", () -> cloud.calls("v1/device/config/set").stream()
                .anyMatch(c -> c.param("json").contains("\"speakerSoundNumber\":2")));
        String json = cloud.calls("v1/device/config/set").get(cloud.calls("v1/device/config/set").size() - 1).param("json");
        assertTrue(json, json.contains("\"speakerPlayStatus\":1"));
    }

    @Test
    public void catalogueCategoriesShow() {
        RoomeMusicActivity music = openMusic();
        music.findViewById(R.id.tv_xmly_music).performClick();
        XmlyMusicActivity xmly = startedActivity(music, XmlyMusicActivity.class);
        waitUntil("the catalogue's categories", () -> visibleText(xmly).contains("Audiobooks"));
    }
}
