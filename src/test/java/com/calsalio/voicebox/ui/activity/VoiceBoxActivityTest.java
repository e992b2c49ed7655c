/*
 * Robolectric tests that drive the voice box home screen, VoiceBoxActivity, through its
 * sub-screens against the `cloud` object from AppTestBase. Each test opens the home screen with
 * the speaker intent, clicks views, and picks up each next screen with startedActivity. It then
 * polls with waitUntil until the screen shows the cloud's data, and checks the requests the cloud
 * recorded under each path. Navigation is shared through helpers such as openRecommendedAlbum,
 * openCatalogue, openMenus and openAnchorAlbums. Some tests reroute a cloud path to return nothing
 * or to fail, then call SpeakerRoutes.register to restore the default answers before checking that
 * the screen recovers.
 */
package com.calsalio.voicebox.ui.activity;

import static com.calsalio.roome.soundbox.ui.activity.RoomeMusicActivityTest.clickRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calsalio.common.callback.ICallback;
import com.calsalio.roome.soundbox.ui.activity.RoomeMusicActivityTest;
import com.calsalio.roome.ui.RoomeActivityTest;
import com.calsalio.voicebox.R;
import com.calsalio.voicebox.business.VoiceBoxApi;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import testsupport.AppTestBase;

public class VoiceBoxActivityTest extends AppTestBase {

    private VoiceBoxActivity openVoiceBox() {
        // Builds the speaker intent with the same arguments the second test passes; setup() runs
        // the activity through create, start and resume, so its views exist on return.
        Intent intent = RoomeActivityTest.openSpeaker(cloud, "2703", "B0B1C2D3E4F6");
        return Robolectric.buildActivity(VoiceBoxActivity.class, intent).setup().get();
    }

    /** The row of the list that shows the text. */
    private static View row(ListView list, String text) {
        // Only the rows the ListView has laid out are children, so a row scrolled out of view is
        // not found and the lookup fails with the text in the message.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.tv_music_name);
            // getText() returns a CharSequence that need not be a String, so contentEquals
            // compares characters where equals on a String could fail.
            if (name != null && text.contentEquals(name.getText())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text);
    }

    @Test
    public void songsTickedInTheEditorAreCollectedOnTheCloud() {
        VoiceBoxActivity box = openVoiceBox();
        XmlyAlbumDetialActivity album = openRecommendedAlbum(box, "Quiet piano", "Slow waltz");
        album.findViewById(R.id.tv_more_select).performClick();
        MusicEditActivity edit = startedActivity(album, MusicEditActivity.class);
        edit.findViewById(R.id.collect_iv).performClick();
        // Collecting before any row is ticked must only raise the editor's toast; the request
        // count is checked later through get(0), which shows this click sent nothing.
        assertEquals("未选择歌曲!", ShadowToast.getTextOfLatestToast());

        // Ticks one track by clicking its row's root layout; the other track of the album stays
        // unticked.
        row(edit.findViewById(R.id.edit_list), "Slow waltz").findViewById(R.id.rlayout_root).performClick();
        edit.findViewById(R.id.collect_iv).performClick();
        waitUntil("the collect answer", () -> "收藏成功！".equals(ShadowToast.getTextOfLatestToast()));
        // The first addMusicsToCustomAlbum request is the only one this test causes, since the
        // earlier empty click sent none.
        String sent = cloud.calls("v1/app/cms/media/wifibox/albums/addMusicsToCustomAlbum").get(0).param("musicList");
        // The ticked track must go out as id 70002, and the unticked one, 70001, must not; the
        // sent list is the failure message.
        assertTrue(sent, sent.contains("70002") && !sent.contains("70001"));

        box.findViewById(R.id.tv_music_collect).performClick();
        MusicCollectActivity collection = startedActivity(box, MusicCollectActivity.class);
        waitUntil("the collected song", () -> visibleText(collection).contains("Slow waltz"));
        // The collection holds just the ticked track, so the album's other track, Moonlight, must
        // not appear.
        assertFalse(visibleText(collection), visibleText(collection).contains("Moonlight"));
    }

    /** Whether a command of the cloud player with this cmd number reached the box's config. */
    private boolean sent(int cmd, String text) {
        // The trailing comma after the number keeps cmd 1 from matching a JSON with "cmd":12, for
        // example; text is then looked for anywhere in the same json parameter.
        return cloud.calls("v1/device/config/set").stream()
                .anyMatch(c -> c.param("json").contains("\"cmd\":" + cmd + ",") && c.param("json").contains(text));
    }

    @Test
    public void albumTrackPlaysOnTheBoxShowsInItsPlayerAndJoinsRecentPlays() {
        Intent intent = RoomeActivityTest.openSpeaker(cloud, "2703", "B0B1C2D3E4F6");
        // The controller is kept, and not only its activity, so the finally block can pause, stop
        // and destroy the home screen.
        ActivityController<VoiceBoxActivity> home = Robolectric.buildActivity(VoiceBoxActivity.class, intent).setup();
        VoiceBoxActivity box = home.get();
        try {
            playOnTheBox(box);
        } finally {
            // closing the home screen releases the box's player and its polling
            home.pause().stop().destroy();
        }
    }

    private void playOnTheBox(VoiceBoxActivity box) {
        // Moves the paused main looper's clock six seconds, so delayed main-thread work the home
        // screen scheduled in that window runs before the wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        waitUntil("the box's play list asked for", () -> sent(2, ""));
        XmlyAlbumDetialActivity album = openRecommendedAlbum(box, "Forest at dusk", "Evening stream");
        clickRow(album, "Evening stream");
        // A cmd 1 request naming the clicked track shows that the click sent the track to the box,
        // not only to the phone.
        waitUntil("the song sent to the box", () -> sent(1, "\"name\":\"Evening stream\""));

        // The container view opens the player screen for what is playing.
        album.findViewById(R.id.id_container).performClick();
        RmMusicPlayActivity player = startedActivity(album, RmMusicPlayActivity.class);
        // the player's timer polls the box every five seconds
        waitWithClock("the box's song in the player", Duration.ofSeconds(1), () -> visibleText(player).contains("Evening stream"));
        player.findViewById(R.id.rm_music_next).performClick();
        waitWithClock("the next song in the player", Duration.ofSeconds(1), () -> visibleText(player).contains("Birds settling"));
        // the icon turns at the tap; the box's reports after it keep it paused
        player.findViewById(R.id.rm_music_play).performClick();
        // The number of data requests is taken right after the tap. The wait then needs at least
        // two more, for example from 4 to 6, so the icon is checked after the box has reported
        // again.
        int polls = cloud.calls("v1/device/data/get").size();
        waitWithClock("the box polled after the pause", Duration.ofSeconds(1), () -> cloud.calls("v1/device/data/get").size() > polls + 1);
        // getCreatedFromResId names the drawable resource the icon was loaded from; after pausing
        // it must show the play icon.
        assertEquals(R.drawable.rm_music_play,
                shadowOf(((ImageView) player.findViewById(R.id.rm_music_play)).getDrawable()).getCreatedFromResId());

        box.findViewById(R.id.tv_recent_play).performClick();
        RecentPlayActivity recent = startedActivity(box, RecentPlayActivity.class);
        waitUntil("the recent play", () -> visibleText(recent).contains("Evening stream"));
    }

    @Test
    public void phoneSongsFoundByTheScanJoinLocalMusic() {
        VoiceBoxActivity box = openVoiceBox();
        box.findViewById(R.id.music_local).performClick();
        LocalMusicActivity local = startedActivity(box, LocalMusicActivity.class);
        // Shared with the other music screen's test, passing this app's scan activity class.
        RoomeMusicActivityTest.addScannedPhoneSongs(local, RmMusicScanActivity.class);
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
        // Runs the main-thread tasks the click posted, so any toast or finish has happened before
        // the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("歌单名字不能为空！", ShadowToast.getTextOfLatestToast());
        // A refused name keeps the add screen open, and no buildCustomAlbum request may reach the
        // cloud.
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

    private MusicMenuActivity openMenus(VoiceBoxActivity box) {
        box.findViewById(R.id.tv_music_menu).performClick();
        return startedActivity(box, MusicMenuActivity.class);
    }

    @Test
    public void newMenuIsBuiltOnTheCloudAndListed() {
        MusicMenuActivity menus = openMenus(openVoiceBox());
        RoomeMusicActivityTest.addMenu(menus, AddMusicMenuActivity.class, "Night songs");
        // Menus built from this screen carry deviceSource "1" on the cloud request.
        assertEquals("1", cloud.calls("v1/app/cms/media/wifibox/albums/buildCustomAlbum").get(0).param("deviceSource"));
    }

    @Test
    public void songDeletedInTheMenuEditorLeavesTheMenuOnTheCloud() {
        VoiceBoxActivity box = openVoiceBox();
        // A one-element array serves as a mutable flag the anonymous callback can set.
        boolean[] built = new boolean[1];
        // Creates the menu straight through VoiceBoxApi with tracks 70001 and 70002, so the menu
        // exists on the cloud before the screens open. Failure is ignored, so a failed build ends
        // as a waitUntil timeout.
        VoiceBoxApi.addCustomAlbum(new ICallback<String>() {
            @Override
            public void onSuccess(String s, int id) {
                built[0] = true;
            }

            @Override
            public void onFailure(int code, String msg, int id) {
            }
        }, null, "Night songs", "70001,70002");
        waitUntil("the menu", () -> built[0]);
        MusicMenuActivity menus = openMenus(box);
        waitUntil("the menu in the list", () -> visibleText(menus).contains("Night songs"));
        clickRow(menus, "Night songs");
        MusicMenuDetialActivity detail = startedActivity(menus, MusicMenuDetialActivity.class);
        waitUntil("the menu's songs", () -> visibleText(detail).contains("Slow waltz"));

        detail.findViewById(R.id.tv_more_select).performClick();
        MusicEditActivity edit = startedActivity(detail, MusicEditActivity.class);
        row(edit.findViewById(R.id.edit_list), "Slow waltz").findViewById(R.id.rlayout_root).performClick();
        edit.findViewById(R.id.delete_iv).performClick();
        // Deleting asks for confirmation; the latest dialog's positive button confirms it.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
        waitUntil("the delete answer", () -> "删除成功！".equals(ShadowToast.getTextOfLatestToast()));
        String sent = cloud.calls("v1/app/cms/media/wifibox/albums/deleteMusicFromCustomAlbum").get(0).param("musicList");
        // Only the ticked track's musicId may be in the delete request; the untouched 70001 must
        // stay.
        assertTrue(sent, sent.contains("\"musicId\":70002") && !sent.contains("70001"));
        // The editor's list drops the deleted track at once and keeps the other one.
        assertFalse(visibleText(edit), visibleText(edit).contains("Slow waltz"));
        assertTrue(visibleText(edit), visibleText(edit).contains("Moonlight"));
    }

    private XmlyMusicActivity openCatalogue() {
        VoiceBoxActivity box = openVoiceBox();
        box.findViewById(R.id.tv_xmly_music).performClick();
        return startedActivity(box, XmlyMusicActivity.class);
    }

    @Test
    public void albumsOfACategoryShow() {
        XmlyMusicActivity xmly = openCatalogue();
        waitUntil("the categories", () -> visibleText(xmly).contains("Audiobooks"));
        clickRow(xmly, "Audiobooks");
        XmlyCategoryActivity category = startedActivity(xmly, XmlyCategoryActivity.class);
        waitUntil("the category's albums", () -> visibleText(category).contains("Tales before sleep"));
    }

    private XmlyAlbumDetialActivity openRecommendedAlbum(VoiceBoxActivity box, String name, String track) {
        box.findViewById(R.id.tv_xmly_music).performClick();
        XmlyMusicActivity xmly = startedActivity(box, XmlyMusicActivity.class);
        waitUntil("the recommendations", () -> visibleText(xmly).contains(name));
        clickRow(xmly, name);
        XmlyAlbumDetialActivity album = startedActivity(xmly, XmlyAlbumDetialActivity.class);
        waitUntil("the album's tracks", () -> visibleText(album).contains(track));
        return album;
    }

    @Test
    public void sleepAidAlbumOpensWithItsTracks() {
        XmlyMusicActivity xmly = openCatalogue();
        waitUntil("the categories", () -> visibleText(xmly).contains("助眠"));
        clickRow(xmly, "助眠");
        HetCategoryActivity sleepAid = startedActivity(xmly, HetCategoryActivity.class);
        waitUntil("the sleep-aid albums", () -> visibleText(sleepAid).contains("Quiet piano"));
        clickRow(sleepAid, "Quiet piano");
        HetAlbumDetialActivity album = startedActivity(sleepAid, HetAlbumDetialActivity.class);
        waitUntil("the album's tracks", () -> visibleText(album).contains("Moonlight"));
    }

    @Test
    public void anchorsOfATagAndTheirAlbumsShow() {
        openAnchorAlbums();
    }

    /** The first anchor's albums, opened from the catalogue's anchor tags and shown. */
    private AnchorAlbumActivity openAnchorAlbums() {
        XmlyMusicActivity xmly = openCatalogue();
        waitUntil("the anchor tags", () -> visibleText(xmly).contains("Musicians"));

        clickRow(xmly, "Musicians");
        AnchorListActivity anchors = startedActivity(xmly, AnchorListActivity.class);
        waitUntil("the anchors", () -> visibleText(anchors).contains("Calm Keys"));
        clickRow(anchors, "Calm Keys");
        AnchorAlbumActivity albums = startedActivity(anchors, AnchorAlbumActivity.class);
        waitUntil("the anchor's albums", () -> visibleText(albums).contains("Forest at dusk"));
        return albums;
    }

    @Test
    public void catalogueOpensWhenItsCategoriesAndAnchorTagsComeBackEmpty() {
        // Both the category list and the anchor tag list answer with JSON null for the rest of the
        // test.
        cloud.route("api.ximalaya.com/categories/list", call -> com.google.gson.JsonNull.INSTANCE);
        cloud.route("api.ximalaya.com/announcers/categories", call -> com.google.gson.JsonNull.INSTANCE);
        XmlyMusicActivity xmly = openCatalogue();
        android.widget.GridView categories = xmly.findViewById(R.id.classify_gridview);
        // With no categories from the cloud, the grid still holds exactly one tile, the sleep-aid
        // entry the screen adds on its own.
        waitUntil("the sleep-aid tile alone", () -> categories.getCount() == 1 && visibleText(xmly).contains("助眠"));
        // the next start shows what the answer left
        waitUntil("the empty anchor tags kept", () -> java.util.Collections.emptyList().equals(com.calsalio.common.utils.ACache
                .get(com.calsalio.csleepbase.BaseAppContext.appContext().context()).getAsObject("voice_anchorTagModels")));
    }

    @Test
    public void categoryAlbumsShowOnAPullAfterAnAnswerWithoutAlbums() {
        XmlyMusicActivity xmly = openCatalogue();
        waitUntil("the categories", () -> visibleText(xmly).contains("Audiobooks"));
        // An AtomicInteger because the route may run on a thread other than the test's.
        java.util.concurrent.atomic.AtomicInteger busy = new java.util.concurrent.atomic.AtomicInteger();
        cloud.route("api.ximalaya.com/albums/list", call -> {
            busy.incrementAndGet();
            // Every album list request fails with status 503 until the routes are registered
            // again.
            throw new stubs.cloud.CloudStub.Fault(503, "busy");
        });
        clickRow(xmly, "Audiobooks");
        XmlyCategoryActivity category = startedActivity(xmly, XmlyCategoryActivity.class);
        // Waits until the category screen has asked at least once and been refused, before
        // restoring the default answers.
        waitUntil("the busy answer", () -> busy.get() > 0);
        // Registers the default answers again, replacing the failing route, so the pull below can
        // succeed.
        stubs.cloud.SpeakerRoutes.register(cloud);
        RoomeMusicActivityTest.pull(category.findViewById(R.id.ablum_list), true);
        waitUntil("the category's albums", () -> visibleText(category).contains("Tales before sleep"));
    }

    @Test
    public void anchorAlbumsPageThatFailedIsAskedForAgain() {
        AnchorAlbumActivity albums = openAnchorAlbums();
        // Every later by_announcer request throws, so the next page load fails.
        cloud.route("api.ximalaya.com/albums/by_announcer", call -> {
            throw new IllegalStateException("down");
        });
        com.calsalio.common.resource.thirdlib.pulltorefreshlib.PullToRefreshListView list = albums.findViewById(R.id.anchor_list);
        RoomeMusicActivityTest.pull(list, false);
        // Two requests in all, the first page when the screen opened and the failed one from the
        // pull. The list must also have stopped refreshing, so the failure is fully handled before
        // the next pull.
        waitUntil("the failed load's end", () -> cloud.calls("api.ximalaya.com/albums/by_announcer").size() == 2 && !list.isRefreshing());
        stubs.cloud.SpeakerRoutes.register(cloud);
        RoomeMusicActivityTest.pull(list, false);
        waitUntil("the next load", () -> cloud.calls("api.ximalaya.com/albums/by_announcer").size() == 3);
        // The third request asks for page 2 again: the failed page is not skipped. Page 1 came at
        // opening, page 2 failed, and page 2 is asked for once more.
        assertEquals("2", cloud.calls("api.ximalaya.com/albums/by_announcer").get(2).param("page"));
    }
}
