/*
 * Robolectric tests of where the splash screen sends the user, each run against the stubbed cloud
 * in `cloud`. The path is chosen by shared preferences: without "first_flag" the guide opens, and
 * a "key_display_date" equal to today suppresses the advert. The main-looper clock is advanced by
 * hand with idleFor, so timers fire only when a test allows it, while cloud answers arrive on
 * other threads and are polled with waitUntil. The cases are first launch into the guide and then
 * the four tabs, a later launch on the same date, a served advert and its close button, a cloud
 * error, and an advert that answers after the timer has already routed.
 */
package com.calsalio.c_sleep.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.calsalio.c_sleep.R;
import com.calsalio.c_sleep.ui.fragment.main.FoundFragment;
import com.calsalio.c_sleep.ui.fragment.main.MainTabViewPagerFrg;
import com.calsalio.c_sleep.ui.fragment.main.MineFragment;
import com.calsalio.c_sleep.ui.fragment.main.ScenesFragment;
import com.calsalio.c_sleep.ui.fragment.main.SleepDataFragment;
import com.calsalio.common.utils.SharePreferencesUtil;
import com.calsalio.csleepbase.common.utils.TimeUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;

import stubs.cloud.CloudStub;
import testsupport.AppTestBase;

public class SplashActivityTest extends AppTestBase {

    /**
     * Both the splash's advert and the found tab request this path, so tests tell them apart by
     * the channel parameter.
     */
    private static final String RUN_LIST = "v1/app/cms/article/getRunList";

    @Test
    public void firstLaunchShowsTheGuideThenTheMainScreenWhoseFourTabsOpen() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitUntil("the advert request", () -> !cloud.calls(RUN_LIST).isEmpty());
        // Four seconds of looper time carries the splash past its timer once the advert request
        // has been made.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));

        GuideActivity guide = startedActivity(splash, GuideActivity.class);
        guide.findViewById(R.id.btn_start).performClick();
        MainActivity main = startedActivity(guide, MainActivity.class);
        shadowOf(Looper.getMainLooper()).idle();

        String text = visibleText(main);
        // Every name in main_tab_names must appear on screen; the message shows which name was
        // looked for and the screen's text.
        for (String tab : main.getResources().getStringArray(R.array.main_tab_names)) {
            assertTrue(tab + " in " + text, text.contains(tab));
        }
        // The tab host is the first fragment of the activity's support fragment manager.
        MainTabViewPagerFrg tabs = (MainTabViewPagerFrg) main.getSupportFragmentManager().getFragments().get(0);
        // The classes are listed in tab order, so index i pairs the pager position with the
        // fragment expected there.
        Class<?>[] pages = {SleepDataFragment.class, ScenesFragment.class, FoundFragment.class, MineFragment.class};
        for (int i = 0; i < pages.length; i++) {
            tabs.setTabViewPagerCurrentIndex(i);
            // idle() runs the queued pager change before the position and the fragment are
            // checked.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(i, tabs.vPager.getCurrentItem());
            assertTrue(pages[i].getSimpleName() + " shown", shownFragment(tabs, pages[i]));
        }
    }

    @Test
    public void laterLaunchOnTheSameDateShowsNoAdvertAndGoesToTheMainScreen() {
        // first_flag skips the guide, and today's date in the user's zone as the display date
        // means the advert has already been shown today.
        SharePreferencesUtil.putBoolean(RuntimeEnvironment.getApplication(), "first_flag", true);
        SharePreferencesUtil.putString(RuntimeEnvironment.getApplication(), "key_display_date", TimeUtil.getCurUserZoneDateString());

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        startedActivity(splash, MainActivity.class);
        // The found tab asks for its own lists; the splash's advert list is channel 128.
        waitUntil("the found tab's lists", () -> !cloud.calls(RUN_LIST).isEmpty());
        // Every run-list call is checked: none may carry the splash's channel 128.
        for (CloudStub.Call call : cloud.calls(RUN_LIST)) {
            assertFalse("128".equals(call.param("channel")));
        }
    }

    @Test
    public void servedAdvertShowsWithACloseButtonThatGoesToTheMainScreen() {
        // Only first_flag is set, with no display date, so the advert is requested and shown.
        SharePreferencesUtil.putBoolean(RuntimeEnvironment.getApplication(), "first_flag", true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        View close = splash.findViewById(R.id.iv_cancle);

        waitUntil("the close button", () -> {
            // Each poll moves the looper 100 ms so the screen's callbacks run while the cloud
            // answers on another thread.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return close.getVisibility() == View.VISIBLE;
        });
        // Robolectric's window never reports itself visible, so the picture's drawable is told it is shown.
        SimpleDraweeView picture = (SimpleDraweeView) splash.findViewById(R.id.iv_business);
        picture.getHierarchy().getTopLevelDrawable().setVisible(true, true);
        waitUntil("the advert picture request", () -> !cloud.calls("cms/splash_advert.png").isEmpty());
        assertTrue(picture.isClickable());

        // Tapping close must lead straight to the main screen.
        close.performClick();
        startedActivity(splash, MainActivity.class);
    }

    @Test
    public void cloudErrorStillRoutesToTheMainScreen() {
        // Every run-list call now fails with a 500 fault.
        cloud.route(RUN_LIST, call -> {
            throw new CloudStub.Fault(500, "unavailable");
        });
        SharePreferencesUtil.putBoolean(RuntimeEnvironment.getApplication(), "first_flag", true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        waitUntil("the splash to route", splash::isFinishing);
        // After the failure no advert close button may be left showing.
        assertFalse(splash.findViewById(R.id.iv_cancle).getVisibility() == View.VISIBLE);
        startedActivity(splash, MainActivity.class);
    }

    @Test
    public void advertAnsweringAfterTheTimerOpensTheMainScreenOnlyOnce() throws Exception {
        // The latch holds the stub's answer on the cloud thread until the test releases it, after
        // the splash has already routed.
        CountDownLatch timerDone = new CountDownLatch(1);
        cloud.route(RUN_LIST, call -> {
            timerDone.await();
            // The stub data's {host} placeholder is replaced so advert addresses point at the
            // stub.
            return CloudStub.json(CloudStub.data("run_list.json").replace("{host}", cloud.host()));
        });
        SharePreferencesUtil.putBoolean(RuntimeEnvironment.getApplication(), "first_flag", true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitUntil("the advert request", () -> !cloud.calls(RUN_LIST).isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        // getNextStartedActivity removes the intent it returns, so the later null check sees only
        // starts made after this one.
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());

        // the advert comes after the splash has gone on, and more than its three seconds pass
        timerDone.countDown();
        // The wait is bounded by wall time because the late answer arrives on another thread; each
        // pass also moves the looper clock 100 ms.
        long end = System.currentTimeMillis() + 2000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        // Null means the late advert did not open the main screen a second time.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    /**
     * Returns true only for a child fragment of the given class that is added and has its view
     * created; returns false if the pager has none.
     */
    private static boolean shownFragment(MainTabViewPagerFrg tabs, Class<?> page) {
        for (android.support.v4.app.Fragment fragment : tabs.getChildFragmentManager().getFragments()) {
            if (page.isInstance(fragment) && fragment.isAdded() && fragment.getView() != null) {
                return true;
            }
        }
        return false;
    }
}
