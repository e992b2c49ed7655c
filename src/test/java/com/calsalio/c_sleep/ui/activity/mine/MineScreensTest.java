/*
 * Drives the screens reached from the main screen's "mine" tab: the message centre, feedback,
 * logout, the about screen's upgrade download and the crash log list. Screens are opened the way a
 * user does, each click's started intent being taken as the next screen. Cloud effects are checked
 * in the stub's recorded calls and stores: messages and feedback held by SleepRoutes, and calls by
 * route. mineTab switches the main tab pager to index 3 and idles the main looper, so that tab's
 * views exist before any lookup. Some tests mix real-time waits with manual looper idling, and
 * their order decides what the screen has handled.
 */
package com.calsalio.c_sleep.ui.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calsalio.account.manager.LoginManager;
import com.calsalio.account.model.UserModel;
import com.calsalio.c_sleep.R;
import com.calsalio.c_sleep.ui.activity.MainActivity;
import com.calsalio.c_sleep.ui.activity.home.SystemMessageActivity;
import com.calsalio.c_sleep.ui.fragment.main.MainTabViewPagerFrg;
import com.calsalio.c_sleep.ui.widget.DragView;
import com.calsalio.common.utils.SharePreferencesUtil;
import com.calsalio.csleepbase.ui.activity.WrapperActivity;
import com.calsalio.csleepbase.utils.crash.CrashUtils;
import com.calsalio.version.manager.UpdateService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.zip.ZipFile;

import stubs.cloud.SleepRoutes;
import testsupport.Accounts;
import testsupport.AppTestBase;

public class MineScreensTest extends AppTestBase {

    /** The main screen on its "mine" tab. */
    private MainActivity mineTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The first fragment of the main screen is the tab pager; index 3 is the "mine" tab.
        MainTabViewPagerFrg tabs = (MainTabViewPagerFrg) main.getSupportFragmentManager().getFragments().get(0);
        tabs.setTabViewPagerCurrentIndex(3);
        // idle() runs the main-looper work queued by the tab switch so my_set, my_msg and the
        // other views can be found.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    private SetupActivity openSettings() {
        MainActivity main = mineTab();
        main.findViewById(R.id.my_set).performClick();
        return startedActivity(main, SetupActivity.class);
    }

    /** Opens the message centre from the "mine" tab and waits until it lists the message of this title. */
    private MsgCenterActivity openMessageCentre(String title) {
        MainActivity main = mineTab();
        main.findViewById(R.id.my_msg).performClick();
        MsgCenterActivity centre = startedActivity(main, MsgCenterActivity.class);
        // The list comes from the cloud, so the centre is returned only once the given title
        // shows.
        waitUntil("the messages shown", () -> visibleText(centre).contains(title));
        return centre;
    }

    /** Taps a message's row as a finger does: the row's front layer takes the tap. */
    private static void tapMessage(Activity centre, String title) {
        // Climbs from the title's view until its parent is a DragView, leaving the DragView's
        // direct child that holds the title. If no DragView is above it, getParent eventually
        // returns a non-View and the cast throws.
        View front = viewWithText(centre.getWindow().getDecorView(), title);
        while (!(front.getParent() instanceof DragView)) {
            front = (View) front.getParent();
        }
        front.performClick();
    }

    @Test
    public void systemMessagesAreListedAndEachOpens() {
        UserModel user = Accounts.logIn(cloud);
        // Adds a system message for this user with a title and a body; the body is what the detail
        // screen must show.
        SleepRoutes.addMessage(cloud, user.getUserId(), 0, "Maintenance tonight", "The cloud is down from 2 to 3.", "system", "");
        SleepRoutes.addMessage(cloud, user.getUserId(), 0, "New sleep music", "Ten new tracks for the night.", "system", "");
        MsgCenterActivity centre = openMessageCentre("New sleep music");

        tapMessage(centre, "Maintenance tonight");
        // Each tap must start SystemMessageActivity showing the body of the message tapped, not of
        // another one.
        assertTrue(visibleText(startedActivity(centre, SystemMessageActivity.class)).contains("The cloud is down from 2 to 3."));
        tapMessage(centre, "New sleep music");
        assertTrue(visibleText(startedActivity(centre, SystemMessageActivity.class)).contains("Ten new tracks for the night."));
    }

    /** Swipes a message's row open and taps its "Delete". */
    private static void deleteMessage(Activity centre, String title) {
        // Unlike tapMessage, this climbs until the view itself is the DragView. It then opens it
        // and clicks its child at index 0, taken as the "Delete" button.
        View row = viewWithText(centre.getWindow().getDecorView(), title);
        while (!(row instanceof DragView)) {
            row = (View) row.getParent();
        }
        ((DragView) row).open();
        ((DragView) row).getChildAt(0).performClick();
    }

    @Test
    public void twoMessagesDeletedOneAfterTheOtherLeaveTheThird() throws Exception {
        UserModel user = Accounts.logIn(cloud);
        SleepRoutes.addMessage(cloud, user.getUserId(), 0, "Maintenance tonight", "The cloud is down from 2 to 3.", "system", "");
        SleepRoutes.addMessage(cloud, user.getUserId(), 0, "New sleep music", "Ten new tracks for the night.", "system", "");
        SleepRoutes.addMessage(cloud, user.getUserId(), 0, "Your weekly report", "You slept 7 hours a night.", "system", "");
        MsgCenterActivity centre = openMessageCentre("Your weekly report");

        // the second is deleted before the first one's answer is on the screen: the wait for the first
        // delete on the cloud leaves the main looper alone, so that answer is not shown yet
        deleteMessage(centre, "Maintenance tonight");
        // Waits in real time, up to ten seconds, for the first delete call to be recorded. It
        // sleeps 10 ms between checks and never idles the main looper, so the answer to that call
        // stays queued on the looper.
        long end = System.currentTimeMillis() + 10000;
        while (cloud.calls("v1/app/cms/message/delete").isEmpty()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for the first delete on the cloud");
            }
            Thread.sleep(10);
        }
        // A fixed 300 ms real-time pause after the first call is recorded, still without idling
        // the looper, before the second delete is started.
        Thread.sleep(300);
        deleteMessage(centre, "New sleep music");
        // One toast per delete answer; two toasts mean both answers have reached the screen.
        waitUntil("both answers", () -> ShadowToast.shownToastCount() == 2);
        // Runs the queued main-looper work so both removals are applied to the list before its
        // text is read.
        shadowOf(Looper.getMainLooper()).idle();
        String text = visibleText(centre);
        assertTrue(text, text.contains("Your weekly report"));
        // Neither deleted title may remain, even though the second delete was started before the
        // first answer was handled.
        assertFalse(text, text.contains("New sleep music") || text.contains("Maintenance tonight"));
    }

    @Test
    public void feedbackReachesTheCloud() {
        UserModel user = Accounts.logIn(cloud);
        SetupActivity setup = openSettings();
        setup.findViewById(R.id.ill_suggestion).performClick();
        SuggestionActivity suggestion = startedActivity(setup, SuggestionActivity.class);
        ((EditText) suggestion.findViewById(R.id.edt_suggestion)).setText("The alarm is too quiet");
        ((EditText) suggestion.findViewById(R.id.cedt_contact)).setText("13812345678");
        // A non-empty text and an 11-digit contact pass the screen's checks, so the feedback is
        // sent and the screen closes.
        submit(suggestion);
        waitUntil("the screen to close", suggestion::isFinishing);
        assertEquals(1, SleepRoutes.feedbacks(cloud).size());
        // The stub keeps each feedback as a map; exactly one is expected, with this content and
        // the logged-in user's id.
        assertEquals("The alarm is too quiet", SleepRoutes.feedbacks(cloud).get(0).get("content"));
        assertEquals(user.getUserId(), SleepRoutes.feedbacks(cloud).get(0).get("userId"));
    }

    @Test
    public void emptyFeedbackOrABadContactIsRefusedBeforeSending() {
        SuggestionActivity suggestion = Robolectric.buildActivity(SuggestionActivity.class).setup().get();
        submit(suggestion);
        // With the text empty, the toast is the input prompt string.
        assertEquals(suggestion.getString(R.string.suggestion_question_input), ShadowToast.getTextOfLatestToast());
        ((EditText) suggestion.findViewById(R.id.edt_suggestion)).setText("Hello");
        ((EditText) suggestion.findViewById(R.id.cedt_contact)).setText("not a contact");
        submit(suggestion);
        // With text present but a contact that is neither a phone number nor another accepted
        // format, the toast is the wrong-format string.
        assertEquals(suggestion.getString(R.string.common_account_format_wrong), ShadowToast.getTextOfLatestToast());
        // Idling first means any send posted to the main looper would have run before the check
        // that no feedback call was made.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(cloud.calls("v1/app/cms/feedback/add").isEmpty());
        assertFalse(suggestion.isFinishing());
    }

    @Test
    public void logOutFromSettings() {
        Accounts.logIn(cloud);
        SetupActivity setup = openSettings();
        View logout = setup.findViewById(R.id.btn_logout);
        assertEquals(View.VISIBLE, logout.getVisibility());
        logout.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After the confirmation runs, LoginManager must report no login and the settings screen
        // must be finishing.
        assertFalse(LoginManager.isLogin());
        assertTrue(setup.isFinishing());
    }

    @Test
    public void aboutFindsTheNewVersionAndDownloadsIt() throws Exception {
        SetupActivity setup = openSettings();
        setup.findViewById(R.id.ill_about).performClick();
        AboutAppActivity about = startedActivity(setup, AboutAppActivity.class);
        waitUntil("the version check", () -> !cloud.calls("v1/app/cms/app/upgrade/get").isEmpty());
        TextView info = about.findViewById(R.id.txt_info);
        // The version check is stubbed to offer 2.0.0, and the info line shows exactly that
        // message.
        waitUntil("the new version", () -> "New version 2.0.0 is available".equals(info.getText().toString()));

        about.findViewById(R.id.btn_upgrade).performClick();
        Intent download;
        // Started services are taken off Robolectric's queue one by one, skipping others, until an
        // UpdateService intent or null is reached. A null result fails the assertion below.
        do {
            download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (download != null && !UpdateService.class.getName().equals(download.getComponent().getClassName()));
        assertNotNull("the download service started", download);
        // Robolectric only records started services, so the service is built from the recorded
        // intent and started by hand, with flags 0 and start id 1.
        Robolectric.buildService(UpdateService.class, download).create().startCommand(0, 1);
        TextView upgrade = about.findViewById(R.id.btn_upgrade);
        // The download is done when the upgrade button shows the install prompt; the service also
        // sets the "downloadOver" preference.
        waitUntil("the download", () -> about.getString(R.string.prompt_click_install).equals(upgrade.getText().toString()));
        assertTrue(SharePreferencesUtil.getBoolean(about, "downloadOver"));
        File apk = new File(download.getStringExtra("fileName"));
        // The downloaded file is read as a zip. Its version.txt must hold "2.0.0", and
        // try-with-resources closes the zip even if the assertion fails.
        try (ZipFile zip = new ZipFile(apk)) {
            assertEquals("2.0.0", new String(zip.getInputStream(zip.getEntry("version.txt")).readAllBytes(), "UTF-8"));
        }
        // "Tap to install" hands the installer the downloaded file
        upgrade.performClick();
        Intent install = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // Both paths are made canonical so the same file written in two forms still compares
        // equal.
        assertEquals(apk.getCanonicalFile(), new File(install.getData().getPath()).getCanonicalFile());
    }

    @Test
    public void fiveTapsOnTheLogoShowTheCrashLogs() {
        // A crash as the crash monitor CApplication starts keeps it.
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // The current default handler is saved and a no-op installed. If the monitor passes the
        // crash on to the handler it replaces, it reaches this no-op rather than the test
        // runner's. The finally block restores the original for later tests.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> { });
        try {
            CrashUtils.intCrashMonitor(RuntimeEnvironment.getApplication(),
                    crash -> CrashLogListFragment.saveCrash(RuntimeEnvironment.getApplication(), crash));
            // The monitor's handler is called directly with the exception; no thread actually
            // dies.
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        AboutAppActivity about = Robolectric.buildActivity(AboutAppActivity.class).setup().get();
        // Five clicks on the logo open the crash log list as a WrapperActivity.
        for (int i = 0; i < 5; i++) {
            about.findViewById(R.id.iv).performClick();
        }
        WrapperActivity logs = startedActivity(about, WrapperActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = logs.findViewById(R.id.lv_crash);
        // Exactly one crash must be listed, the one saved above. Clicking its row opens a second
        // WrapperActivity whose text must contain the exception's message.
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(list.getChildAt(0), 0, 0);
        WrapperActivity detail = startedActivity(logs, WrapperActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(visibleText(detail).contains("boom"));
    }

    /** Taps "submit" in the title bar. */
    private static void submit(SuggestionActivity suggestion) {
        // The title bar's right-hand layout acts as the submit button.
        suggestion.findViewById(R.id.layout_right).performClick();
    }
}
