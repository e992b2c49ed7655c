/*
 * Drives the speaker's music screens from start to finish. Each test opens the lamp's control
 * screen for product 2701 through RoomeActivityTest.openSpeaker, taps into a music section and
 * follows each screen the taps launch. Answers come from the test's cloud, and its recorded calls
 * are searched for commands inside the json parameter of v1/device/config/set. The public static
 * helpers (addScannedPhoneSongs, addMenu, clickRow, row, pull) are shared with other screens'
 * tests and find list rows by their exact visible text. All tests share one lamp player, which is
 * shut down after each test.
 */
package com.calsalio.roome.soundbox.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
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
import android.widget.EditText;
import android.widget.TextView;

import com.calsalio.common.utils.ACache;
import com.calsalio.csleepbase.BaseAppContext;
import com.calsalio.roome.R;
import com.calsalio.roome.business.RoomePlayManager;
import com.calsalio.roome.model.MusicBaseModel;
import com.calsalio.roome.model.RadioModel;
import com.calsalio.roome.ui.RoomeActivity;
import com.calsalio.roome.ui.RoomeActivityTest;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.Serializable;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import testsupport.AppTestBase;

public class RoomeMusicActivityTest extends AppTestBase {

    /** The lamp's player polls its lamp on after the screens close; the next test's cloud knows no such lamp. */
    @After
    public void stopTheLampsPlayer() {
        RoomePlayManager.manager().unInit();
    }

    /**
     * Each call logs in again and binds another speaker with the same product and MAC. It builds
     * the control screen through setup(), so the screen is created, started and resumed, then taps
     * its music button and takes the music screen from what that tap started.
     */
    private RoomeMusicActivity openMusic() {
        Intent intent = RoomeActivityTest.openSpeaker(cloud, "2701", "A0B1C2D3E4F5");
        RoomeActivity lamp = Robolectric.buildActivity(RoomeActivity.class, intent).setup().get();
        lamp.findViewById(R.id.rm_music_btn).performClick();
        return startedActivity(lamp, RoomeMusicActivity.class);
    }

    /** The phone's music store: two songs, and a one-second clip that the scan leaves out. */
    public static class PhoneMedia extends ContentProvider {
        /**
         * Rows go to the cursor as they stand, so their ten values must match, in order, the
         * columns of the projection the scan asks for; MatrixCursor.addRow rejects a row of
         * another length. Index 7 is the value the query filters on: 185000 and 240000 for the two
         * songs, 1000 for the clip.
         */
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
            // The cursor takes its columns from the caller's projection, so the scan must pass a
            // non-null projection.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (Object[] song : SONGS) {
                // The first selection argument is read as a lower bound on index 7, so the scan
                // must pass at least one numeric argument. With a bound of 60000, the rows at
                // 185000 and 240000 pass and the clip at 1000 is dropped; a bound of 1000 or below
                // would let the clip through.
                if ((Integer) song[7] >= Integer.parseInt(args[0])) {
                    cursor.addRow(song);
                }
            }
            return cursor;
        }

        /**
         * Only query returns data; the other operations return null or zero.
         */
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
        RoomeMusicActivity music = openMusic();
        music.findViewById(R.id.music_local).performClick();
        LocalMusicActivity local = startedActivity(music, LocalMusicActivity.class);
        // RmMusicScanActivity is the scan screen for this section; other local music screens pass
        // their own scan type.
        addScannedPhoneSongs(local, RmMusicScanActivity.class);
    }

    /**
     * From a local music screen: scans the phone (two songs and a short clip the scan leaves out),
     * keeps all it found and checks the songs join the screen's list.
     */
    public static void addScannedPhoneSongs(Activity local, Class<? extends Activity> scanType) {
        // Registers PhoneMedia under the authority "media", which MediaStore URIs use, so the
        // scan's query resolves to these rows. This must happen before the scan starts.
        Robolectric.setupContentProvider(PhoneMedia.class, "media");
        local.findViewById(R.id.add_music_btn).performClick();
        Activity scan = startedActivity(local, scanType);

        scan.findViewById(R.id.btn_start_scan).performClick();
        // The scan answers asynchronously, so the clip's absence is checked only once the second
        // song is on screen; an earlier check would pass with nothing loaded.
        waitUntil("the phone's songs", () -> visibleText(scan).contains("Night Tide"));
        assertFalse(visibleText(scan), visibleText(scan).contains("Beep"));
        // Select all, then add, is expected to save what was found and finish the scan screen.
        scan.findViewById(R.id.ll_select_all).performClick();
        scan.findViewById(R.id.btn_addto_local).performClick();
        assertTrue(scan.isFinishing());

        // Robolectric does not hand a finished screen's result back by itself, so the scan's
        // result code is delivered by hand, with no data. The local list must then pick up the
        // songs from what the scan saved, not from a result intent.
        shadowOf(local).receiveResult(new Intent(local, scanType), shadowOf(scan).getResultCode(), null);
        waitUntil("the saved songs", () -> visibleText(local).contains("Evening Rain") && visibleText(local).contains("Night Tide"));
    }

    /** From a menu list: builds a menu of the name through the add screen and checks it is listed. */
    public static void addMenu(Activity menus, Class<? extends Activity> addType, String name) {
        // layout_right is the title bar's right button on both screens: on the list it opens the
        // add screen, and on the add screen it saves the name typed into title_name_tv.
        menus.findViewById(R.id.layout_right).performClick();
        Activity add = startedActivity(menus, addType);
        ((EditText) add.findViewById(R.id.title_name_tv)).setText(name);
        add.findViewById(R.id.layout_right).performClick();
        waitUntil("the new menu saved", add::isFinishing);
        // Under Robolectric, finishing the add screen does not restart the list, so onStart is
        // called by hand, as when the user comes back. The list must reload there for the new name
        // to show.
        new Instrumentation().callActivityOnStart(menus);
        waitUntil("the new menu in the list", () -> visibleText(menus).contains(name));
    }

    /** Taps the list row showing the text, as a user's tap reaches the list's item listener. */
    public static void clickRow(Activity activity, String text) {
        // findRow returns the first shown list that holds a view whose whole text equals the given
        // text, so a partial match or a row in a hidden list is not found.
        AbsListView list = findRow(activity.getWindow().getDecorView(), text);
        assertNotNull("no row " + text + " in " + visibleText(activity), list);
        // Only the list's attached children are searched. A row scrolled out of view is therefore
        // not inside findRow's list either, and the assertion above fails.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (contains(row, text)) {
                // Child indexes count from the first visible row, so they are turned into adapter
                // positions. With rows 3 onward on screen, child 2 is position 5, and the
                // adapter's id for position 5 is passed on, as a real tap would pass it.
                int position = list.getFirstVisiblePosition() + i;
                list.performItemClick(row, position, list.getItemIdAtPosition(position));
                return;
            }
        }
    }

    /** The list row showing the text. */
    public static View row(Activity activity, String text) {
        // Uses the same lookup as clickRow but returns the row view, so a test can tap one part of
        // it, such as rlayout_root.
        AbsListView list = findRow(activity.getWindow().getDecorView(), text);
        assertNotNull("no row " + text + " in " + visibleText(activity), list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (contains(list.getChildAt(i), text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text);
    }

    /**
     * Searches depth-first in child order and returns the outermost match, so a list is taken
     * before any list nested inside it. isShown skips lists that are hidden themselves or sit
     * under a hidden parent.
     */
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
        // contentEquals compares the whole text, styled or plain, so "Night" does not match a row
        // reading "Night Tide".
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

    /** Plays the box's own "Soft chime" from its music list, till the play command is sent. */
    private DevInnerMusicActivity playBoxsOwnTrack(RoomeMusicActivity music) {
        music.findViewById(R.id.music_roome).performClick();
        DevInnerMusicActivity inner = startedActivity(music, DevInnerMusicActivity.class);
        // The box's list loads from the cloud, so the wait is for a shown list holding the row
        // before it is tapped.
        waitUntil("the box's music", () -> findRow(inner.getWindow().getDecorView(), "Soft chime") != null);

        clickRow(inner, "Soft chime");
        // Two seconds of main-looper time let tasks the tap delayed run before the calls are
        // searched for speakerSoundNumber 2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitUntil("the play command", () -> cloud.calls("v1/device/config/set").stream()
                .anyMatch(c -> c.param("json").contains("\"speakerSoundNumber\":2")));
        return inner;
    }

    @Test
    public void boxsOwnTrackPlaysOnTheBox() {
        DevInnerMusicActivity inner = playBoxsOwnTrack(openMusic());
        // Only the last config/set call is checked, so the play status must be in the most recent
        // command, not just in an earlier one.
        String json = cloud.calls("v1/device/config/set").get(cloud.calls("v1/device/config/set").size() - 1).param("json");
        assertTrue(json, json.contains("\"speakerPlayStatus\":1"));

        // id_container opens the play screen; its next button must send a command containing
        // speakerOperate 2.
        inner.findViewById(R.id.id_container).performClick();
        RmMusicPlayActivity player = startedActivity(inner, RmMusicPlayActivity.class);
        player.findViewById(R.id.rm_music_next).performClick();
        waitUntil("the next command", () -> cloud.calls("v1/device/config/set").stream()
                .anyMatch(c -> c.param("json").contains("\"speakerOperate\":2")));
    }

    @Test
    public void catalogueTrackAfterTheBoxsMusicStepsOnThePhone() {
        RoomeMusicActivity music = openMusic();
        playBoxsOwnTrack(music);

        // Robolectric's media player reports an error for a data source it has no info for. This
        // gives every source a length of 180000 ms and a preparation delay of 100 ms, so catalogue
        // tracks can prepare and play on the phone.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(180000, 100));
        XmlyAlbumDetialActivity album = openRecommendedAlbum(music);
        // The catalogue track is tapped after the box's own track has played. Next must then reach
        // the following catalogue track, Birds settling, on the phone's player screen.
        clickRow(album, "Evening stream");
        album.findViewById(R.id.id_container).performClick();
        RmMusicPlayActivity player = startedActivity(album, RmMusicPlayActivity.class);
        // the clock moves a little at a time: the player prepares a track in its time
        waitWithClock("the track on the phone", Duration.ofMillis(100), () -> visibleText(player).contains("Evening stream"));
        player.findViewById(R.id.rm_music_next).performClick();
        waitWithClock("the next track on screen", Duration.ofMillis(100), () -> visibleText(player).contains("Birds settling"));
    }

    @Test
    public void removingThePlayingTrackFromThePlayListPlaysTheOneAfterIt() {
        RoomeMusicActivity music = openMusic();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(180000, 100));
        XmlyCategoryActivity category = openAudiobooks(music);
        clickRow(category, "Tales before sleep");
        XmlyAlbumDetialActivity album = startedActivity(category, XmlyAlbumDetialActivity.class);
        waitUntil("the album's tracks", () -> visibleText(album).contains("The first tale"));
        clickRow(album, "The first tale");
        album.findViewById(R.id.id_container).performClick();
        RmMusicPlayActivity player = startedActivity(album, RmMusicPlayActivity.class);
        waitWithClock("the first tale on the phone", Duration.ofMillis(100), () -> visibleText(player).contains("The first tale"));

        // rm_music_list opens the play list as a dialog, and its list is taken from the latest
        // dialog. The looper is idled so the rows are laid out before row 0, the playing first
        // tale, is deleted.
        player.findViewById(R.id.rm_music_list).performClick();
        AbsListView list = ShadowDialog.getLatestDialog().findViewById(R.id.play_list);
        shadowOf(Looper.getMainLooper()).idle();
        list.getChildAt(0).findViewById(R.id.delete_rlyt).performClick();
        // Once the first tale has left the screen, two more seconds run so that a second skip
        // would show. The player must show the tale after the deleted one, the second, and not
        // jump ahead to the third.
        waitWithClock("a tale after the first", Duration.ofMillis(100), () -> !visibleText(player).contains("The first tale"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        String text = visibleText(player);
        assertTrue(text, text.contains("The second tale") && !text.contains("The third tale"));
    }

    @Test
    public void catalogueCategoriesShow() {
        // Passes once the catalogue lists Audiobooks and the category shows its albums;
        // openAudiobooks waits for both.
        openAudiobooks(openMusic());
    }

    /** Opens the catalogue's "Audiobooks" category, till its albums show. */
    private XmlyCategoryActivity openAudiobooks(RoomeMusicActivity music) {
        music.findViewById(R.id.tv_xmly_music).performClick();
        XmlyMusicActivity xmly = startedActivity(music, XmlyMusicActivity.class);
        waitUntil("the catalogue's categories", () -> visibleText(xmly).contains("Audiobooks"));
        clickRow(xmly, "Audiobooks");
        XmlyCategoryActivity category = startedActivity(xmly, XmlyCategoryActivity.class);
        waitUntil("the category's albums", () -> visibleText(category).contains("Tales before sleep"));
        return category;
    }

    /**
     * Opens the recommended album Forest at dusk and waits for its track Evening stream, as the
     * test's cloud answers them.
     */
    private XmlyAlbumDetialActivity openRecommendedAlbum(RoomeMusicActivity music) {
        music.findViewById(R.id.tv_xmly_music).performClick();
        XmlyMusicActivity xmly = startedActivity(music, XmlyMusicActivity.class);
        waitUntil("the recommendations", () -> visibleText(xmly).contains("Forest at dusk"));
        clickRow(xmly, "Forest at dusk");
        XmlyAlbumDetialActivity album = startedActivity(xmly, XmlyAlbumDetialActivity.class);
        waitUntil("the album's tracks", () -> visibleText(album).contains("Evening stream"));
        return album;
    }

    @Test
    public void recommendedTrackPlayedOnThePhoneJoinsRecentPlays() {
        RoomeMusicActivity music = openMusic();
        XmlyAlbumDetialActivity album = openRecommendedAlbum(music);
        clickRow(album, "Evening stream");
        // The tap plays the track on the phone. Two seconds of looper time let the play be
        // recorded before the recent list is opened.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        music.findViewById(R.id.tv_recent_play).performClick();
        RecentPlayActivity recent = startedActivity(music, RecentPlayActivity.class);
        waitUntil("the recent play", () -> visibleText(recent).contains("Evening stream"));
    }

    @Test
    public void songCollectedInTheEditorShowsInTheCollection() {
        RoomeMusicActivity music = openMusic();
        XmlyAlbumDetialActivity album = openRecommendedAlbum(music);
        // tv_more_select opens the editor. Only Birds settling is ticked, by tapping its
        // rlayout_root, so the collection must hold it and not Evening stream.
        album.findViewById(R.id.tv_more_select).performClick();
        MusicEditActivity edit = startedActivity(album, MusicEditActivity.class);
        row(edit, "Birds settling").findViewById(R.id.rlayout_root).performClick();
        edit.findViewById(R.id.collect_iv).performClick();
        // The collect answer is recognised by its toast text before the collection screen opens.
        waitUntil("the collect answer", () -> "收藏成功！".equals(ShadowToast.getTextOfLatestToast()));

        music.findViewById(R.id.tv_music_collect).performClick();
        MusicCollectActivity collection = startedActivity(music, MusicCollectActivity.class);
        waitUntil("the collected song", () -> visibleText(collection).contains("Birds settling"));
        assertFalse(visibleText(collection), visibleText(collection).contains("Evening stream"));
    }

    @Test
    public void newMenuIsBuiltOnTheCloudAndListed() {
        RoomeMusicActivity music = openMusic();
        music.findViewById(R.id.tv_music_menu).performClick();
        MusicMenuActivity menus = startedActivity(music, MusicMenuActivity.class);
        addMenu(menus, AddMusicMenuActivity.class, "Morning songs");
        // Only the first buildCustomAlbum call is checked, which is the one addMenu caused; its
        // deviceSource is compared as the string "2".
        assertEquals("2", cloud.calls("v1/app/cms/media/wifibox/albums/buildCustomAlbum").get(0).param("deviceSource"));
    }

    /** The catalogue's sleep-aid category, opened from the music screen. */
    private HetCategoryActivity openSleepAid() {
        RoomeMusicActivity music = openMusic();
        music.findViewById(R.id.tv_xmly_music).performClick();
        XmlyMusicActivity xmly = startedActivity(music, XmlyMusicActivity.class);
        // The row is found by its exact text 助眠, and the tap opens HetCategoryActivity rather than
        // XmlyCategoryActivity.
        waitUntil("the categories", () -> visibleText(xmly).contains("助眠"));
        clickRow(xmly, "助眠");
        return startedActivity(xmly, HetCategoryActivity.class);
    }

    @Test
    public void sleepAidCategoryShowsItsAlbumsAndTracks() {
        HetCategoryActivity sleepAid = openSleepAid();
        waitUntil("the sleep-aid albums", () -> visibleText(sleepAid).contains("Quiet piano"));
        // Besides its albums, the screen must also show Audiobooks, which a later test waits for
        // as its tabs.
        assertTrue(visibleText(sleepAid), visibleText(sleepAid).contains("Audiobooks"));
        clickRow(sleepAid, "Quiet piano");
        HetAlbumDetialActivity album = startedActivity(sleepAid, HetAlbumDetialActivity.class);
        waitUntil("the album's tracks", () -> visibleText(album).contains("Moonlight"));
    }

    @Test
    public void anchorsOfATagAndTheirAlbumsShow() {
        RoomeMusicActivity music = openMusic();
        music.findViewById(R.id.tv_xmly_music).performClick();
        XmlyMusicActivity xmly = startedActivity(music, XmlyMusicActivity.class);
        waitUntil("the anchor tags", () -> visibleText(xmly).contains("Readers"));
        clickRow(xmly, "Readers");
        AnchorListActivity anchors = startedActivity(xmly, AnchorListActivity.class);
        waitUntil("the anchors", () -> visibleText(anchors).contains("Night Reader"));
        clickRow(anchors, "Night Reader");
        AnchorAlbumActivity albums = startedActivity(anchors, AnchorAlbumActivity.class);
        waitUntil("the anchor's albums", () -> visibleText(albums).contains("Tales before sleep"));
    }

    @Test
    public void localStationsOfTheCloudShow() {
        RoomeMusicActivity music = openMusic();
        music.findViewById(R.id.tv_local_station).performClick();
        LocalStationActivity stations = startedActivity(music, LocalStationActivity.class);
        waitUntil("the local stations", () -> visibleText(stations).contains("Station 600"));
    }

    @Test
    public void sleepAidAlbumsAnsweredWithoutAListLeaveTheScreenOpen() {
        // The albums route answers with totalRows 0 and no list at all; the screen must take this
        // without finishing.
        cloud.route("v1/app/cms/media/getXmlyAlbumsList", call -> {
            JsonObject page = new JsonObject();
            page.addProperty("totalRows", 0);
            return page;
        });
        HetCategoryActivity sleepAid = openSleepAid();
        waitUntil("the sleep-aid tabs", () -> visibleText(sleepAid).contains("Audiobooks"));
        // Waits for the albums call and then for at least one second of wall-clock time. That
        // gives any late handling of the empty answer time to close the screen if it were going
        // to.
        long end = System.currentTimeMillis() + 1000;
        waitUntil("the albums' answers", () -> !cloud.calls("v1/app/cms/media/getXmlyAlbumsList").isEmpty()
                && System.currentTimeMillis() > end);
        assertFalse(sleepAid.isFinishing());
    }

    @Test
    public void localStationsOfTheCloudReplaceTheCachedOnes() {
        // Before the screen opens, the cache key rm_radioModel holds subcategory 12 with Station
        // 500. The cloud's answer with Station 600 must replace that list, not add to it.
        MusicBaseModel old = new MusicBaseModel();
        old.setName("Station 500");
        RadioModel cached = new RadioModel();
        cached.setSubCategoryId(12);
        cached.setRadiosList(new ArrayList<>(Collections.singletonList(old)));
        List<RadioModel> radios = new ArrayList<>(Collections.singletonList(cached));
        // ACache.put is given the list as a Serializable; the ArrayList copies serve as one.
        ACache.get(BaseAppContext.appContext().context()).put("rm_radioModel", (Serializable) radios);

        RoomeMusicActivity music = openMusic();
        music.findViewById(R.id.tv_local_station).performClick();
        LocalStationActivity stations = startedActivity(music, LocalStationActivity.class);
        waitUntil("the cloud's stations", () -> visibleText(stations).contains("Station 600"));
        assertFalse(visibleText(stations), visibleText(stations).contains("Station 500"));
    }

    /** Drags the list down from its start, or up from its end (scrolled there first), as the user asks for a refresh or the next page. */
    public static void pull(com.calsalio.common.resource.thirdlib.pulltorefreshlib.PullToRefreshListView view, boolean down) {
        android.widget.ListView list = view.getRefreshableView();
        list.setSelection(down ? 0 : list.getCount() - 1);
        // 100 ms of looper time let the selection be laid out before the drag starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        long time = android.os.SystemClock.uptimeMillis();
        // Sends 41 events 10 ms apart: DOWN at step 0, MOVE for steps 1 to 39, UP at step 40. The
        // y coordinate moves 10 px per step, from 20 to 420 for a pull down and from 420 to 20 for
        // a pull up (400 px in all), at a fixed x of 100.
        for (int step = 0; step <= 40; step++) {
            int action = step == 0 ? android.view.MotionEvent.ACTION_DOWN : step == 40 ? android.view.MotionEvent.ACTION_UP : android.view.MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(android.view.MotionEvent.obtain(time, time + step * 10, action, 100, down ? 20 + step * 10 : 420 - step * 10, 0));
        }
        // Idling after the release runs whatever the release posted, such as the refresh or the
        // next-page load.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void menuOpenedAgainAfterALoadMoreListsItFromTheStart() {
        RoomeMusicActivity music = openMusic();
        // Makes 201 ids: 70001, then 80001 through 80200.
        StringBuilder ids = new StringBuilder("70001");
        for (int i = 1; i <= 200; i++) {
            ids.append(',').append(80000 + i);
        }
        // The one-element array lets the callback set a flag the lambda can read. On failure it
        // stays false, so the wait below times out.
        boolean[] built = new boolean[1];
        // The menu is built through RoomeApi.addCustomAlbum, using the name and the comma-joined
        // ids, before the menu list opens, so the list shows it on first load.
        com.calsalio.roome.business.RoomeApi.addCustomAlbum(new com.calsalio.common.callback.ICallback<String>() {
            @Override
            public void onSuccess(String s, int id) {
                built[0] = true;
            }

            @Override
            public void onFailure(int code, String msg, int id) {
            }
        }, null, "Long night", ids.toString());
        waitUntil("the menu", () -> built[0]);
        music.findViewById(R.id.tv_music_menu).performClick();
        MusicMenuActivity menus = startedActivity(music, MusicMenuActivity.class);
        waitUntil("the menu in the list", () -> visibleText(menus).contains("Long night"));
        clickRow(menus, "Long night");
        MusicMenuDetialActivity detail = startedActivity(menus, MusicMenuDetialActivity.class);
        TextView count = detail.findViewById(R.id.tv_menu_acount);
        // With 201 songs the count reads 200首 after the first page and 201首 once the pull up loads
        // the rest, so the label follows the rows loaded.
        waitUntil("the first page", () -> "200首".contentEquals(count.getText()));
        pull(detail.findViewById(R.id.ablum_detial_list), false);
        waitUntil("the second page", () -> "201首".contentEquals(count.getText()));

        // back from another screen, the list is loaded again
        new Instrumentation().callActivityOnStart(detail);
        // Waits for the label to change, then asserts it is exactly 200首. A reload that appended
        // to the old rows would not read 200.
        waitUntil("the list loaded again", () -> !"201首".contentEquals(count.getText()));
        assertEquals("200首", count.getText().toString());
    }
}
