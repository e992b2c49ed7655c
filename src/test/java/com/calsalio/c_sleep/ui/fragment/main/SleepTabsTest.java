/*
 * Robolectric tests of the main screen's tabs, run against the stubbed cloud after the route
 * helpers have seeded accounts, devices, nights and scenes. onTab opens the main screen on one
 * tab, and waitUntil polls the views until the cloud's answer shows. The tests cover the sleep
 * tab's latest night for the user's monitor, the layout of the tab titles, the scenes tab starting
 * a scene, listing its log, following a state changed elsewhere and showing a start error, and the
 * found tab's articles, in-page links and tools.
 */
package com.calsalio.c_sleep.ui.fragment.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.text.Layout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.calsalio.account.model.UserModel;
import com.calsalio.c_sleep.R;
import com.calsalio.c_sleep.ui.activity.MainActivity;
import com.calsalio.c_sleep.ui.activity.home.ToolsActivity;
import com.calsalio.c_sleep.ui.activity.webview.SleepWebviewActivity;
import com.calsalio.csleepbase.ui.activity.WrapperActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import org.robolectric.shadows.ShadowToast;

import stubs.cloud.BleRoutes;
import stubs.cloud.CloudStub;
import stubs.cloud.DeviceRoutes;
import stubs.cloud.SleepRoutes;
import testsupport.Accounts;
import testsupport.AppTestBase;
import testsupport.Nights;

public class SleepTabsTest extends AppTestBase {

    private static final String SUMMARY = "v1/app/csleep/summary/getSummaryDayData";

    @Test
    public void sleepTabShowsTheLatestNightOfTheUsersMonitor() {
        // The seeding order matters: the user logs in, a device of type "136" is registered to
        // that user, and one restless night is uploaded for that device.
        UserModel user = Accounts.logIn(cloud);
        DeviceRoutes.Device monitor = DeviceRoutes.addDevice(cloud, user.getUserId(), "136", "AA:BB:CC:DD:EE:01");
        BleRoutes.upload(cloud, monitor.deviceId, Nights.night(1, Nights.RESTLESS));

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil("the night's summary", () -> !cloud.calls(SUMMARY).isEmpty());
        // The summary request must name the seeded monitor's device id in relateDeviceIds.
        assertEquals(monitor.deviceId, cloud.calls(SUMMARY).get(0).param("relateDeviceIds"));
        TextView quality = main.findViewById(R.id.tv_sleep_quality);
        // 72 is the score the screen shows for the seeded restless night.
        waitUntil("the score shown", () -> "72".equals(quality.getText().toString()));
        String text = visibleText(main);
        assertTrue(text, text.contains("Deep"));
    }

    /** The main screen on the given tab. */
    private static MainActivity onTab(int index) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Takes the tab host as the first support fragment, switches its pager, then idles so the
        // chosen page is created before returning.
        MainTabViewPagerFrg tabs = (MainTabViewPagerFrg) main.getSupportFragmentManager().getFragments().get(0);
        tabs.setTabViewPagerCurrentIndex(index);
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /**
     * The four tab titles share the strip the code sizes to the window; on a 540 px wide screen each shows its
     * whole word on one line, all four in one text size.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-hdpi")
    public void tabTitlesShowWholeWordsOnOneLine() {
        MainActivity main = onTab(0);
        LinearLayout names = main.findViewById(R.id.vTabNamesLayout);
        assertEquals(4, names.getChildCount());
        for (int i = 0; i < names.getChildCount(); i++) {
            TextView title = (TextView) names.getChildAt(i);
            Layout lines = title.getLayout();
            String name = title.getText().toString();
            // One line per title, ending at the word's last character, means the word is neither
            // wrapped nor cut short.
            assertEquals(name, 1, lines.getLineCount());
            assertEquals(name, name.length(), lines.getLineEnd(0));
            // The first line's width must fit inside the view's width minus its total left and
            // right padding.
            assertTrue(name, lines.getLineWidth(0) <= title.getWidth() - title.getTotalPaddingLeft() - title.getTotalPaddingRight());
            // Every title is compared with the first title's text size, with zero tolerance.
            assertEquals(name, ((TextView) names.getChildAt(0)).getTextSize(), title.getTextSize(), 0);
        }
    }

    @Test
    public void bedroomSceneStartsAndItsLogIsListed() {
        UserModel user = Accounts.logIn(cloud);
        // Tab 1 is the scenes page.
        MainActivity main = onTab(1);
        TextView onOff = main.findViewById(R.id.tb_scenes_switch);
        waitUntil("the scene's state", () -> main.getString(R.string.scenes_start).equals(onOff.getText().toString()));

        // The switch ignores taps within 1.5 s of the clock's start (a repeat-tap guard).
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        onOff.performClick();
        waitUntil("the scene to run", () -> main.getString(R.string.scenes_end).equals(onOff.getText().toString()));
        // Exactly one start request: a single tap must not send a repeat.
        assertEquals(1, cloud.calls("v1/app/expert/userScene/start").size());
        // The stub holds one scene for this user; its userSceneId is needed to attach a log entry.
        String sceneId = SleepRoutes.scenes(cloud, user.getUserId()).values().iterator().next().get("userSceneId").getAsString();
        SleepRoutes.addSceneLog(cloud, user.getUserId(), sceneId, "dev1", "Sleep monitor strip", "Monitoring started");

        main.findViewById(R.id.tv_scenes_log_entry).performClick();
        // The log opens in a WrapperActivity with a RecyclerView.
        WrapperActivity logs = startedActivity(main, WrapperActivity.class);
        RecyclerView list = logs.findViewById(R.id.recyclerView);
        waitUntil("the logs", () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        // idle() lets the adapter bind its rows before the text is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(visibleText(logs), visibleText(logs).contains("Monitoring started"));
    }

    @Test
    public void sceneStartedOnAnotherPhoneShowsAsRunning() {
        UserModel user = Accounts.logIn(cloud);
        MainActivity main = onTab(1);
        TextView onOff = main.findViewById(R.id.tb_scenes_switch);
        waitUntil("the scene's state", () -> main.getString(R.string.scenes_start).equals(onOff.getText().toString()));

        // the user's other phone starts the scene
        SleepRoutes.scenes(cloud, user.getUserId()).values().iterator().next().addProperty("runStatus", "1");
        // The one-second duration sets how much clock time each step of the wait moves, so the
        // screen's refresh can run.
        waitWithClock("the scene shown running", java.time.Duration.ofSeconds(1),
                () -> main.getString(R.string.scenes_end).equals(onOff.getText().toString()));
    }

    @Test
    public void sceneThatFailsToStartShowsTheCloudsMessage() {
        Accounts.logIn(cloud);
        cloud.route("v1/app/expert/userScene/start", call -> {
            // The fault carries the cloud's own code and message, and that message is expected
            // verbatim in the toast.
            throw new CloudStub.Fault(100021005, "No device in the scene");
        });
        MainActivity main = onTab(1);
        TextView onOff = main.findViewById(R.id.tb_scenes_switch);
        waitUntil("the scene's state", () -> main.getString(R.string.scenes_start).equals(onOff.getText().toString()));
        // The switch ignores taps within 1.5 s of the clock's start (a repeat-tap guard).
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        onOff.performClick();
        waitUntil("the message", () -> "No device in the scene".equals(ShadowToast.getTextOfLatestToast()));
        // After the failure the switch must still read as start.
        assertEquals(main.getString(R.string.scenes_start), onOff.getText().toString());
    }

    @Test
    public void foundTabListsArticlesThatOpenAndItsTools() {
        // Tab 2 is the found page.
        MainActivity main = onTab(2);
        ListView hot = main.findViewById(R.id.hot_found_list);
        waitUntil("the articles", () -> hot.getAdapter() != null && hot.getAdapter().getCount() > 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, main.findViewById(R.id.first_hot_item).getVisibility());
        assertTrue(visibleText(main).contains("Sleep well tonight"));

        // A fresh row view for position 0 stands in for a tap on the first article.
        hot.performItemClick(hot.getAdapter().getView(0, null, hot), 0, 0);
        SleepWebviewActivity article = startedActivity(main, SleepWebviewActivity.class);
        // The screen puts its WebView as the first child of the R.id.webview container.
        android.webkit.WebView page = (android.webkit.WebView) ((android.view.ViewGroup) article.findViewById(R.id.webview)).getChildAt(0);
        String loaded = shadowOf(page).getLastLoadedUrl();
        // The article loads from the stub host under cms/article/1.
        assertTrue(loaded, loaded.startsWith(cloud.host() + "cms/article/1"));
        // a link in the article opens in the same page, through the screen's own client
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, cloud.host() + "cms/article/2");
        assertEquals(cloud.host() + "cms/article/2", shadowOf(page).getLastLoadedUrl());

        // The tools entry on the found tab opens ToolsActivity.
        main.findViewById(R.id.found_tool).performClick();
        startedActivity(main, ToolsActivity.class);
    }
}
