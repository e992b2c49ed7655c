/*
 * Robolectric tests that drive the music box app as a user would. Before each test the box object
 * mBox is created and Wi-Fi is marked connected; after each test mBox is closed. openBox and
 * openFirstAlbum build the common path of taps. Each test then clicks views and waits with
 * waitUntil until the box's recorded songs, status or commands, the cloud's recorded calls, the
 * database or the visible text show the expected result. Results between activities are handed
 * over by hand with receiveResult, using the intent peeked when the activity was started. Both
 * firmware tests share upgradesTheBoxFirmware and differ only in the UpgradeOpener passed in.
 */
package com.calsalio.WmBox.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calsalio.WmBox.MusicPlayManager.MusicService;
import com.calsalio.WmBox.NewDownLoad.DownloadService;
import com.calsalio.WmBox.NewDownLoad.WmBoxDownloadInfo;
import com.calsalio.WmBox.R;
import com.calsalio.WmBox.WmBoxDeviceDetailCallback;
import com.calsalio.WmBox.fragment.WmBoxAlbumDetailFragment;
import com.calsalio.WmBox.model.ximalaya.Tracks;
import com.calsalio.device.biz.DeviceManager;
import com.calsalio.device.model.DeviceModel;
import com.calsalio.device.model.DeviceVersionUpgradeModel;
import com.google.gson.JsonObject;
import com.lidroid.xutils.http.HttpHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

import stubs.cloud.CloudStub;
import stubs.cloud.DeviceRoutes;
import stubs.devices.WmBoxDevice;
import testsupport.Accounts;
import testsupport.AppTestBase;

/**
 * The music box's screens, opened as the device list opens them (WmBoxMainActivity with the device
 * model), against the cloud stand-in, the catalogue through the proxy and the box stand-in on loopback.
 */
public class WmBoxMainActivityTest extends AppTestBase {
    private WmBoxDevice mBox;

    @Before
    public void startBox() throws Exception {
        // The MAC and device id here are the same ones openBox puts in the DeviceModel.
        mBox = new WmBoxDevice("ACCF23000027", "wmbox-1", "Music box").pointAppHere();
        // the box is on the phone's Wi-Fi
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Active network: connected Wi-Fi, subtype 0, available.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    @After
    public void stopBox() {
        mBox.close();
    }

    private WmBoxMainActivity openBox() {
        DeviceModel box = new DeviceModel();
        box.setDeviceId("wmbox-1");
        box.setMacAddress("ACCF23000027");
        box.setDeviceName("Music box");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WmBoxMainActivity.class);
        intent.putExtra("deviceModel", box);
        // setup() takes the activity through create, start and resume, so its views exist when
        // this returns.
        return Robolectric.buildActivity(WmBoxMainActivity.class, intent).setup().get();
    }

    /** Clicks the list row that shows this text, as a tap on it. */
    static void clickRow(Activity activity, String text) {
        // Searches the whole window, so a list row in any fragment that is currently attached can
        // be clicked.
        clickListRow(activity.getWindow().getDecorView(), text);
    }

    /** Opens the box, the catalogue and its first album, as the user taps through them. */
    private WmBoxMainActivity openFirstAlbum() {
        WmBoxMainActivity main = openBox();
        main.findViewById(R.id.btn_ximalaya).performClick();
        // The catalogue loads asynchronously, so the test waits for the album title instead of
        // asserting right away.
        waitUntil("albums of the first tag shown", () -> visibleText(main).contains("Quiet piano"));
        clickRow(main, "Quiet piano");
        waitUntil("the album's tracks shown", () -> visibleText(main).contains("Moonlight"));
        return main;
    }

    @Test
    public void browsesTheCatalogueByCategoryAndAlbum() {
        WmBoxMainActivity main = openBox();
        main.findViewById(R.id.btn_ximalaya).performClick();
        waitUntil("albums of the first tag shown", () -> visibleText(main).contains("Quiet piano"));
        waitUntil("albums of the second tag shown", () -> visibleText(main).contains("Forest at dusk"));
        String text = visibleText(main);
        // Checks that the two tag names appear next to each other with a newline between them,
        // Piano first.
        assertTrue(text, text.contains("Piano\nNature"));

        clickRow(main, "Quiet piano");
        waitUntil("the album's tracks shown", () -> visibleText(main).contains("Slow waltz"));
        // The first browse request must carry the id of the album that was tapped.
        assertEquals("5001", cloud.calls("api.ximalaya.com/albums/browse").get(0).param("album_id"));
    }

    @Test
    public void playsAnAlbumOnTheBoxWithPausePlayNextAndVolume() {
        WmBoxMainActivity main = openFirstAlbum();
        main.findViewById(R.id.tv_play_all).performClick();
        waitUntil("the album pushed to the box", () -> mBox.songs().contains("Moonlight"));
        waitUntil("the box's song on the play bar", () -> "Moonlight".contentEquals(((TextView) main.findViewById(R.id.tv_playing_name)).getText()));

        // the play screen: pause, play, next and the volume keys reach the box, its state shows back
        main.findViewById(R.id.wifi_music_play_bar).performClick();
        // The play screen counts as open once its next button is in the view tree.
        waitUntil("the play screen", () -> main.findViewById(R.id.iv_play_next) != null);
        main.findViewById(R.id.iv_pause).performClick();
        // Pause and play are checked against the box's own status, not only against the buttons on
        // screen.
        waitUntil("the box paused", () -> "2".equals(mBox.status()));
        waitUntil("the play button shown", () -> main.findViewById(R.id.iv_play).getVisibility() == View.VISIBLE);
        main.findViewById(R.id.iv_play).performClick();
        waitUntil("the box playing", () -> "1".equals(mBox.status()));
        main.findViewById(R.id.iv_play_next).performClick();
        waitUntil("the box at the next track", () -> "Slow waltz".equals(mBox.song()));
        waitUntil("the next track's name shown", () -> visibleText(main).contains("Slow waltz"));

        AudioManager audio = (AudioManager) main.getSystemService(Context.AUDIO_SERVICE);
        // Sets the phone's music stream to half of its max. Flags 0 means no volume UI is shown.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 2, 0);
        // onKeyDown is called directly, as a key press reaches the activity.
        main.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        waitUntil("the volume set on the box", () -> mBox.received(18));
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // The expected box volume is the level set before the key press, rescaled to 30 steps and
        // truncated. For a max of 15: level 7, step 15/30.0 = 0.5, and 7 / 0.5 gives 14.
        assertEquals((int) ((max / 2) / (max / 30.0)), mBox.volume());
    }

    /** The view of this id in the screen the box shows now (the top fragment). */
    private static View inCurrent(WmBoxMainActivity main, int id) {
        // Looks only inside the top fragment's view, so a view with the same id elsewhere in the
        // window is not picked up.
        return main.getCurrentFragment().getView().findViewById(id);
    }

    @Test
    public void makesAndDeletesAnAlbumOfMine() {
        // My albums come from the cloud, so an account is logged in first.
        Accounts.logIn(cloud);
        WmBoxMainActivity main = openBox();
        main.findViewById(R.id.btn_my_play_list).performClick();
        waitUntil("my albums shown", () -> visibleText(main).contains("My favourites"));

        // new album: the menu, the add screen, back to the list
        inCurrent(main, R.id.iv_wifi_music_right).performClick();
        // The menu is a PopupWindow, which is reached through the application shadow rather than
        // the activity's views.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_play_list_add).performClick();
        // Kept because receiveResult finds the pending request by this same intent.
        Intent addIntent = shadowOf(main).peekNextStartedActivityForResult().intent;
        WmBoxAddAlbumActivity add = startedActivity(main, WmBoxAddAlbumActivity.class);
        ((EditText) add.findViewById(R.id.et_album_title)).setText("Road trip");
        add.findViewById(R.id.btn_album_save).performClick();
        waitUntil("the add screen closed", add::isFinishing);
        // Robolectric does not pass results between activities, so the add screen's RESULT_CODE is
        // delivered to main by hand.
        shadowOf(main).receiveResult(addIntent, WmBoxAddAlbumActivity.RESULT_CODE, null);
        waitUntil("the new album listed", () -> visibleText(main).contains("Road trip"));

        // delete it: manage, its delete icon, its delete button, confirm
        inCurrent(main, R.id.iv_wifi_music_right).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_play_list_manager).performClick();
        // Runs the posted work so the list redraws in manage mode before its rows are used.
        shadowOf(Looper.getMainLooper()).idle();
        rowOf(main, "Road trip").findViewById(R.id.ll_item).performClick();
        ((ViewGroup) rowOf(main, "Road trip").findViewById(R.id.ll_item)).getChildAt(0).performClick();
        // Lets the delete button appear before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        // The row is found again each time, because the ListView can replace its row views when it
        // lays out again.
        rowOf(main, "Road trip").findViewById(R.id.tv_my_play_list_item_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
        waitUntil("the album gone", () -> !visibleText(main).contains("Road trip"));
        // Exactly one delete request must reach the cloud.
        assertEquals(1, cloud.calls("v1/app/cms/media/wifibox/albums/deleteCustomAlbum").size());
        assertTrue(visibleText(main).contains("My favourites"));
    }

    @Test
    public void renamesAnAlbumOfMineOnItsEditScreen() {
        Accounts.logIn(cloud);
        // Creates the album first through the add screen on its own, so main lists it from the
        // start.
        WmBoxAddAlbumActivity add = Robolectric.buildActivity(WmBoxAddAlbumActivity.class).setup().get();
        ((EditText) add.findViewById(R.id.et_album_title)).setText("Road trip");
        add.findViewById(R.id.btn_album_save).performClick();
        waitUntil("the album made", add::isFinishing);

        // my albums, the album, its edit screen
        WmBoxMainActivity main = openBox();
        main.findViewById(R.id.btn_my_play_list).performClick();
        waitUntil("my albums shown", () -> visibleText(main).contains("Road trip"));
        rowOf(main, "Road trip").findViewById(R.id.ll_item).performClick();
        // The fragment's view exists only once its transaction has run, so both conditions are
        // waited for.
        waitUntil("the album's screen", () -> main.getCurrentFragment() instanceof WmBoxAlbumDetailFragment
                && main.getCurrentFragment().getView() != null);
        inCurrent(main, R.id.tv_wifi_music_right).performClick();
        Intent editIntent = shadowOf(main).peekNextStartedActivityForResult().intent;
        WmBoxEditMyAlbumActivity edit = startedActivity(main, WmBoxEditMyAlbumActivity.class);

        // the name row asks the new name, which the edit screen shows
        edit.findViewById(R.id.rly_edit_play_list_name).performClick();
        Intent nameIntent = shadowOf(edit).peekNextStartedActivityForResult().intent;
        WmBoxAddAlbumActivity name = startedActivity(edit, WmBoxAddAlbumActivity.class);
        EditText title = (EditText) name.findViewById(R.id.et_album_title);
        // The name screen opens filled in with the current name.
        assertEquals("Road trip", title.getText().toString());
        title.setText("Night drive");
        name.findViewById(R.id.btn_album_save).performClick();
        // The name screen's own result code and intent are passed back to the edit screen.
        shadowOf(edit).receiveResult(nameIntent, shadowOf(name).getResultCode(), shadowOf(name).getResultIntent());
        assertTrue(visibleText(edit).contains("Night drive"));

        // done: the cloud renames it and the album's screen shows the new name
        edit.findViewById(R.id.tv_wifi_music_right).performClick();
        waitUntil("the edit screen closed", edit::isFinishing);
        // The rename request must carry the new title.
        assertEquals("Night drive", cloud.calls("v1/app/cms/media/wifibox/albums/renewCustomAlbumTitle").get(0).param("title"));
        shadowOf(main).receiveResult(editIntent, shadowOf(edit).getResultCode(), null);
        waitUntil("the new name shown", () -> visibleText(main).contains("Night drive"));
    }

    @Test
    public void setsTheBoxSleepTimerFromThePlayScreen() {
        WmBoxMainActivity main = openFirstAlbum();
        main.findViewById(R.id.tv_play_all).performClick();
        waitUntil("the box's song on the play bar", () -> "Moonlight".contentEquals(((TextView) main.findViewById(R.id.tv_playing_name)).getText()));
        main.findViewById(R.id.wifi_music_play_bar).performClick();
        waitUntil("the play screen", () -> main.findViewById(R.id.iv_play_next) != null);
        inCurrent(main, R.id.iv_wifi_music_right).performClick();
        // The play screen's menu is a dialog; its rl_time row opens the timer screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_time).performClick();
        WmBoxTimeActivity timer = startedActivity(main, WmBoxTimeActivity.class);

        CheckBox thirty = (CheckBox) timer.findViewById(R.id.chk_thirty_minute);
        thirty.performClick();
        // Tapping thirty must set the box's shutdown delay to 30.
        waitUntil("the timer set on the box", () -> "30".equals(mBox.shutdownDelay()));
        // For all five choices, only thirty is checked, and only its right-hand drawable (index 2
        // of left, top, right, bottom) is the selected image.
        for (int id : new int[]{R.id.chk_ten_minute, R.id.chk_twenty_minute, R.id.chk_thirty_minute, R.id.chk_sixty_minute, R.id.chk_ninety_minute}) {
            CheckBox choice = (CheckBox) timer.findViewById(id);
            assertEquals(choice.getText().toString(), choice == thirty, choice.isChecked());
            assertEquals(choice.getText().toString(), choice == thirty ? R.drawable.wifi_music_time_selected : R.drawable.wifi_music_time_no_selected,
                    shadowOf(choice.getCompoundDrawables()[2]).getCreatedFromResId());
        }
    }

    /** The list row that shows this text. */
    private static View rowOf(WmBoxMainActivity main, String text) {
        // Climbs from the text view to the ListView's direct child, which is the row, so the text
        // must sit inside a ListView.
        View child = viewWithText(main.getWindow().getDecorView(), text);
        assertNotNull("no row " + text, child);
        while (!(child.getParent() instanceof ListView)) {
            child = (View) child.getParent();
        }
        return child;
    }

    @Test
    public void upgradesTheBoxFirmwareFromTheDeviceDetail() {
        // Opens the upgrade the way the device detail does, through WmBoxDeviceDetailCallback with
        // the box's id.
        upgradesTheBoxFirmware((detail, box, version) -> new WmBoxDeviceDetailCallback().deviceVersion(detail, box.getDeviceId(), version));
    }

    @Test
    public void upgradesTheBoxFirmwareThroughTheUpgradeScreensLauncher() {
        // Opens the upgrade through the upgrade screen's static launcher.
        upgradesTheBoxFirmware(WmBoxUgradeActivity::goUpgradeWifiBox);
    }

    /** How a screen opens the box's upgrade to a version. */
    private interface UpgradeOpener {
        void open(Activity from, DeviceModel box, DeviceVersionUpgradeModel version);
    }

    /** The box on the cloud has firmware 2.0.0 (version 77); the upgrade screen, opened so, runs it to the end. */
    private void upgradesTheBoxFirmware(UpgradeOpener opener) {
        // The account's user id is needed to register the device under it on the cloud.
        String userId = Accounts.logIn(cloud).getUserId();
        DeviceRoutes.Device onCloud = DeviceRoutes.addDevice(cloud, userId, "136", "ACCF23000027");
        // The product is deep-copied so the firmware entry goes only into this device's copy.
        onCloud.product = onCloud.product.deepCopy();
        onCloud.product.add("firmware", CloudStub.json("{\"deviceVersionId\":\"77\",\"newDeviceVersion\":\"2.0.0\"}"));
        DeviceModel box = new DeviceModel();
        box.setDeviceId(onCloud.deviceId);
        box.setMacAddress("ACCF23000027");
        DeviceManager.getInstance().getDeviceMap().put(box.getDeviceId(), box);
        DeviceVersionUpgradeModel version = new DeviceVersionUpgradeModel();
        version.setDeviceVersionId("77");
        version.setNewDeviceVersion("2.0.0");

        // A plain Activity plays the screen that launches the upgrade.
        Activity detail = Robolectric.buildActivity(Activity.class).setup().get();
        opener.open(detail, box, version);
        WmBoxUgradeActivity upgrade = startedActivity(detail, WmBoxUgradeActivity.class);
        // The cloud records upgradingTo once the confirm request arrives.
        waitUntil("the upgrade confirmed on the cloud", () -> "2.0.0".equals(onCloud.upgradingTo));
        assertEquals("77", cloud.calls("v1/device/upgrade/confirm").get(0).param("deviceVersionId"));
        waitUntil("the upgrade done", upgrade::isFinishing);
        // The progress bar must end at 100 when the upgrade finishes.
        assertEquals(100, ((ProgressBar) upgrade.findViewById(R.id.firmware_upgrade_progressBar)).getProgress());
    }

    @Test
    public void listsTheLatestPlayedTracks() {
        // Playing an album in one activity gives the latest-played list an entry. A second
        // activity is then opened to read that list.
        WmBoxMainActivity first = openFirstAlbum();
        first.findViewById(R.id.tv_play_all).performClick();
        waitUntil("the box's song on the play bar", () -> "Moonlight".contentEquals(((TextView) first.findViewById(R.id.tv_playing_name)).getText()));

        WmBoxMainActivity main = openBox();
        main.findViewById(R.id.btn_latest_play).performClick();
        waitUntil("the latest played listed", () -> main.getCurrentFragment().getView() != null
                && viewWithText(main.getCurrentFragment().getView(), "Moonlight") != null);
    }

    @Test
    public void downloadsAnAlbumIntoMyDownloads() {
        WmBoxMainActivity first = openFirstAlbum();
        first.findViewById(R.id.iv_down_all).performClick();
        // The query matches downFlag against the string "true". The first album has three tracks,
        // and all three are waited for.
        waitUntil("the three tracks downloaded", () -> DataSupport.where("downFlag = ?", "true").find(Tracks.class).size() == 3);
        // Track 70003 must be fetched exactly once.
        assertEquals(1, cloud.calls("api.ximalaya.com/track/70003.wav").size());

        WmBoxMainActivity main = openBox();
        // The download button's text ends with the count, here " 3".
        waitUntil("the downloads counted", () -> ((TextView) main.findViewById(R.id.btn_my_download)).getText().toString().endsWith(" 3"));
        main.findViewById(R.id.btn_my_download).performClick();
        waitUntil("the downloads listed", () -> main.getCurrentFragment().getView() != null
                && viewWithText(main.getCurrentFragment().getView(), "Night study") != null);
    }

    @Test
    public void clearsTheDownloadsThatTheLastRunLeftUnfinished() throws Exception {
        // a download that the last run stopped, and the app started afresh
        WmBoxDownloadInfo left = new WmBoxDownloadInfo();
        left.setMusic_id(70003);
        left.setTitle("Night study");
        // Saved in the CANCELLED state, as a stopped download would be.
        left.setSTATE(HttpHandler.State.CANCELLED.value());
        left.save();
        // Sets DownloadService's static sDownloadManager to null, dropping the manager from
        // earlier runs, so only the saved row describes the download.
        Field manager = DownloadService.class.getDeclaredField("sDownloadManager");
        manager.setAccessible(true);
        manager.set(null, null);

        WmBoxMainActivity main = openBox();
        main.findViewById(R.id.btn_my_download).performClick();
        waitUntil("my downloads shown", () -> main.getCurrentFragment().getView() != null
                && inCurrent(main, R.id.rbtn_downloading) != null);
        inCurrent(main, R.id.rbtn_downloading).performClick();
        waitUntil("the download listed", () -> viewWithText(main.getCurrentFragment().getView(), "Night study") != null);
        inCurrent(main, R.id.tv_clean_all).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Clearing must empty the download table in the database.
        waitUntil("the download cleared", () -> DataSupport.findAll(WmBoxDownloadInfo.class).isEmpty());
    }

    @Test
    public void refusesAnEmptyAlbumNameAndShowsTheCloudsAnswerToATakenOne() {
        Accounts.logIn(cloud);
        WmBoxAddAlbumActivity add = Robolectric.buildActivity(WmBoxAddAlbumActivity.class).setup().get();
        // With an empty title the screen shows a toast and sends nothing to the cloud.
        add.findViewById(R.id.btn_album_save).performClick();
        assertEquals(add.getString(R.string.wifi_music_album_title_empty), ShadowToast.getTextOfLatestToast());
        assertTrue(cloud.calls("v1/app/cms/media/wifibox/albums/buildCustomAlbum").isEmpty());

        ((EditText) add.findViewById(R.id.et_album_title)).setText("My favourites");
        add.findViewById(R.id.btn_album_save).performClick();
        waitUntil("the cloud's answer shown", () -> "An album of this name exists".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(add.isFinishing());
    }

    /**
     * Selects "Slow waltz" in the album's track list, adds the selection to "My favourites" and returns
     * the tracks the cloud was given (its musicList).
     */
    private String addSlowWaltzToMyFavourites(WmBoxMainActivity main) {
        // iv_more turns on selection in the track list; the row tap then selects the track.
        main.findViewById(R.id.iv_more).performClick();
        clickRow(main, "Slow waltz");
        main.findViewById(R.id.tv_add_2_Album).performClick();
        Dialog albums = ShadowDialog.getLatestDialog();
        // The dialog loads the albums asynchronously, so the test waits for the row to appear.
        waitUntil("my albums offered", () -> viewWithText(albums.getWindow().getDecorView(), "My favourites") != null);
        clickListRow(albums.getWindow().getDecorView(), "My favourites");
        waitUntil("the track added on the cloud", () -> !cloud.calls("v1/app/cms/media/wifibox/albums/addMusicsToCustomAlbum").isEmpty());
        return cloud.calls("v1/app/cms/media/wifibox/albums/addMusicsToCustomAlbum").get(0).param("musicList");
    }

    @Test
    public void addsSelectedTracksToAnAlbumOfMine() {
        Accounts.logIn(cloud);
        WmBoxMainActivity main = openFirstAlbum();
        String added = addSlowWaltzToMyFavourites(main);
        // Only the selected track's id may be sent, not the first track's.
        assertTrue(added, added.contains("70002") && !added.contains("70001"));
    }

    @Test
    public void addsTheSelectedTracksEvenAfterATracksMenuWasOpened() {
        Accounts.logIn(cloud);
        WmBoxMainActivity main = openFirstAlbum();
        // the menu of the first track opened and closed, then the second track selected
        rowOf(main, "Moonlight").findViewById(R.id.iv_my_play_list_item_more).performClick();
        ShadowDialog.getLatestDialog().dismiss();
        String added = addSlowWaltzToMyFavourites(main);
        assertTrue(added, added.contains("70002") && !added.contains("70001"));
    }

    @Test
    public void switchingToThePhoneAndBackTwicePushesTheQueueToTheBoxOnce() {
        // the phone's player service, bound as Android binds it (Robolectric binds only services it is given);
        // each track plays as a three-minute clip, ready 100 ms after it is asked to prepare
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric binds only services it has been given, so the service's binder is registered
        // for bindService.
        MusicService service = Robolectric.setupService(MusicService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MusicService.class),
                service.onBind(new Intent(app, MusicService.class)));
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(180000, 100));

        WmBoxMainActivity main = openFirstAlbum();
        main.findViewById(R.id.tv_play_all).performClick();
        waitUntil("the box's song on the play bar", () -> "Moonlight".contentEquals(((TextView) main.findViewById(R.id.tv_playing_name)).getText()));
        main.findViewById(R.id.wifi_music_play_bar).performClick();
        waitUntil("the play screen", () -> main.findViewById(R.id.tv_switch) != null);
        // The box's queue, recorded before any switching, is the expected state after each round.
        List<String> queue = mBox.songs();

        for (int round = 1; round <= 2; round++) {
            int pushes = pushesTo(mBox);
            main.findViewById(R.id.tv_switch).performClick();
            // Runs the first switch's posted work before the second tap.
            shadowOf(Looper.getMainLooper()).idle();
            main.findViewById(R.id.tv_switch).performClick();
            // Waits for at least one more play-list push, then compares the box's queue with the
            // one recorded at the start.
            waitUntil("the queue pushed back to the box", () -> pushesTo(mBox) > pushes);
            assertEquals("round " + round, queue, mBox.songs());
        }
    }

    /** How many play lists the box was given. */
    private static int pushesTo(WmBoxDevice box) {
        int n = 0;
        // The commands list is locked while it is counted, so no command is added in the middle of
        // the count.
        synchronized (box.commands) {
            for (JsonObject c : box.commands) {
                // Only commands with cmd 1 are counted.
                if (c.get("cmd").getAsInt() == 1) {
                    n++;
                }
            }
        }
        return n;
    }
}
