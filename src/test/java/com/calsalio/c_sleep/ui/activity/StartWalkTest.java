/*
 * Walks the app by simulated touch, from the launch intent through the splash, guide, main tabs,
 * add-device menu, slide menu and login, and checks every screen it reaches. tap finds a view's
 * centre in window coordinates, sends a press and a release to the root view, then advances the
 * main looper while drawing frames. assertUsable walks the view tree through check, which uses hit
 * to find the topmost clickable view at each control's centre and within to accept a hit on an
 * ancestor or a descendant. Both helpers idle the main looper first so positions are read after
 * pending work has run.
 */
package com.calsalio.c_sleep.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.ScrollView;

import com.calsalio.account.ui.LoginActivity;
import com.calsalio.bind.ui.ui.DeviceTypeActivity;
import com.calsalio.c_sleep.R;
import com.calsalio.c_sleep.ui.activity.home.DeviceActivity;
import com.calsalio.c_sleep.ui.fragment.main.MainTabViewPagerFrg;
import com.calsalio.c_sleep.utils.MainPopUpUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

import stubs.cloud.AccountRoutes;
import testsupport.AppTestBase;

/**
 * A new user's way in on a 360 x 740 dp phone, by touch from the launcher: every control that each screen
 * shows has a size, lies in the window and takes a finger's tap at its centre.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-xxhdpi")
public class StartWalkTest extends AppTestBase {

    @Test
    public void fromTheLauncherEveryScreenWithinThreeTouchesIsUsable() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        SplashActivity splash = show(Robolectric.buildActivity(SplashActivity.class, launch));
        // Advances four seconds of virtual time so that whatever the splash schedules on the main
        // looper in that span runs before the guide is expected.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        GuideActivity guide = startedActivity(splash, GuideActivity.class);
        assertUsable(guide.getWindow().getDecorView());

        tap(guide.findViewById(R.id.btn_start));
        MainActivity main = startedActivity(guide, MainActivity.class);
        MainTabViewPagerFrg tabs = (MainTabViewPagerFrg) main.getSupportFragmentManager().getFragments().get(0);
        ViewGroup titles = main.findViewById(R.id.vTabNamesLayout);
        // Titles are tapped from last to first, and after each tap the pager's current item must
        // equal that title's index.
        for (int i = titles.getChildCount() - 1; i >= 0; i--) {
            tap(titles.getChildAt(i));
            assertEquals(i, tabs.vPager.getCurrentItem());
            assertUsable(main.getWindow().getDecorView());
        }

        tap(main.findViewById(R.id.iv_add_dev));
        // The menu is read from a static field of MainPopUpUtils after the tap; a null here fails
        // with the given message.
        PopupWindow addMenu = MainPopUpUtils.mPopupWindow;
        assertNotNull("the add-device menu", addMenu);
        assertUsable(addMenu.getContentView().getRootView());
        tap(addMenu.getContentView().findViewById(R.id.home_pop_add_device));
        // While no user is signed in, choosing to add a device is expected to open the login
        // screen.
        startedActivity(main, LoginActivity.class);

        tap(main.findViewById(R.id.iv_slide_menu));
        assertUsable(main.getWindow().getDecorView());
        tap(main.findViewById(R.id.menu_device));
        assertUsable(startedActivity(main, DeviceActivity.class).getWindow().getDecorView());

        // The title at index 3 is tapped before rl_user is looked up, so that control is reached
        // from that page.
        tap(titles.getChildAt(3));
        tap(main.findViewById(R.id.rl_user));
        LoginActivity login = startedActivity(main, LoginActivity.class);
        assertUsable(login.getWindow().getDecorView());
        // The account is added through AccountRoutes before the same phone number and password are
        // typed into the form.
        AccountRoutes.addUser(cloud, "13900139000", "secret123");
        ((EditText) login.findViewById(R.id.input_phone_login)).setText("13900139000");
        ((EditText) login.findViewById(R.id.input_pass_login)).setText("secret123");
        tap(login.findViewById(R.id.login));
        waitUntil("the login screen to close", login::isFinishing);
        assertUsable(main.getWindow().getDecorView());
        // After login the same menu entry is expected to open the device type screen instead of
        // login.
        tap(main.findViewById(R.id.iv_add_dev));
        tap(MainPopUpUtils.mPopupWindow.getContentView().findViewById(R.id.home_pop_add_device));
        DeviceTypeActivity types = startedActivity(main, DeviceTypeActivity.class);
        assertUsable(types.getWindow().getDecorView());
    }

    /** Taps the view as a finger does, a press and a release at its centre through its window. */
    private static void tap(View view) {
        // Pending main-looper work runs first, so the location read below reflects the latest
        // layout.
        shadowOf(Looper.getMainLooper()).idle();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // A view at window position (100, 200) sized 60 x 40 px is tapped at (130, 220).
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        View root = view.getRootView();
        long now = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // Both events share one down time and event time, so the release follows the press
            // with no delay.
            MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
            root.dispatchTouchEvent(event);
            event.recycle();
        }
        // what the tap moves (a pager's page, a sliding menu) moves as the window is drawn, frame by frame
        Canvas canvas = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
        // Thirty frames of 20 ms advance 600 ms of virtual time.
        for (int frame = 0; frame < 30; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            root.draw(canvas);
        }
    }

    /** Fails on a shown control that is 0 px, out of the window or under another control. */
    private static void assertUsable(View root) {
        shadowOf(Looper.getMainLooper()).idle();
        check(root, root, false);
    }

    private static void check(View root, View view, boolean scrolls) {
        // Views that are invisible or gone are skipped together with all their children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String name = view.toString();
        Rect window = new Rect(0, 0, root.getWidth(), root.getHeight());
        int[] at = new int[2];
        view.getLocationInWindow(at);
        Rect place = new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
        // A pager page lying outside the window is skipped along with its whole subtree.
        if (view.getParent() instanceof ViewPager && !window.contains(place)) {
            return; // a page the pager does not show
        }
        if (view.isClickable()) {
            assertTrue(name + " is 0 px", view.getWidth() > 0 && view.getHeight() > 0);
            // Inside a scrolling container a control may legitimately be scrolled out of view or
            // covered, so only its size is checked.
            if (!scrolls) {
                assertTrue(name + " at " + place + " is out of the window", window.contains(place));
                View hit = hit(root, place.exactCenterX(), place.exactCenterY());
                // A hit on a clickable ancestor or on a clickable child of the control still
                // counts as reaching it.
                if (hit != view && !within(hit, view) && !within(view, hit)) {
                    fail(name + " is under " + hit);
                }
            }
        }
        if (view instanceof ViewGroup) {
            // Once true, the flag stays true for every descendant further down.
            boolean scroller = scrolls || view instanceof ScrollView || view instanceof AbsListView
                    || view instanceof RecyclerView || view instanceof ViewPager;
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                check(root, ((ViewGroup) view).getChildAt(i), scroller);
            }
        }
    }

    /** Whether the view lies inside the group. */
    private static boolean within(View view, View group) {
        // Climbs through parents until one is no longer a View, which ends the walk at the top of
        // the hierarchy.
        for (Object parent = view.getParent(); parent instanceof View; parent = ((View) parent).getParent()) {
            if (parent == group) {
                return true;
            }
        }
        return false;
    }

    /** The topmost clickable view under the point of the window, as a touch finds it. */
    private static View hit(View view, float x, float y) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // The right and bottom edges are excluded, the same half-open bounds that Rect.contains
        // uses.
        if (view.getVisibility() != View.VISIBLE || x < at[0] || y < at[1]
                || x >= at[0] + view.getWidth() || y >= at[1] + view.getHeight()) {
            return null;
        }
        if (view instanceof ViewGroup) {
            // Later children are drawn over earlier ones, so children are searched from last to
            // first and the first match wins.
            for (int i = ((ViewGroup) view).getChildCount() - 1; i >= 0; i--) {
                View found = hit(((ViewGroup) view).getChildAt(i), x, y);
                if (found != null) {
                    return found;
                }
            }
        }
        // Returning null for a non-clickable view lets the parent's loop go on to earlier
        // siblings, so a non-clickable overlay does not hide the controls beneath it.
        return view.isClickable() ? view : null;
    }
}
