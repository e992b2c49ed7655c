/*
 * A base for Robolectric tests of the app: each test gets a new CloudStub and starts logged out,
 * and every screen opened through show is closed after the test. Since the app's work finishes on
 * the main looper, the helpers wait by polling. waitUntil idles the looper between checks, and
 * waitWithClock also moves the looper's clock. The other helpers find what a screen started or
 * shows, by class or by exact visible text.
 */
package testsupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.calsalio.account.manager.LoginManager;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.cloud.CloudStub;
import stubs.run.StartApp;

/**
 * Runs the app's Application under Robolectric with the cloud stand-in started and the app pointed at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected CloudStub cloud;

    /** The screens that the test opened and that are still open (their timers and links run until closed). */
    private static final List<ActivityController<?>> screens = new ArrayList<>();

    @BeforeClass
    public static void beforeTheApp() {
        StartApp.beforeTheApp();
    }

    @Before
    public void startCloud() throws Exception {
        // A new cloud per test, stopped after it, so users, tokens and codes never carry over from
        // one test to the next.
        cloud = StartApp.startCloud();
        // The app's login singletons outlive one test's Application: each test starts logged out.
        LoginManager.logout();
    }

    @After
    public void stopCloud() {
        cloud.stop();
    }

    /** Closes the screens that the test opened, as the user leaves them, so that none runs on into the next test. */
    @After
    public void closeScreens() {
        // Newest screen first, as a user backs out; pause, stop and destroy take each screen
        // through the rest of its lifecycle.
        for (int i = screens.size() - 1; i >= 0; i--) {
            // A screen that the app has already finished and destroyed is skipped, so its
            // lifecycle is not driven a second time.
            if (!screens.get(i).get().isDestroyed()) {
                screens.get(i).pause().stop().destroy();
            }
        }
        // The list is static, so it must be emptied here; otherwise the next test would try to
        // close these screens again.
        screens.clear();
    }

    /** Opens the screen as Android starts it (created, started, resumed); it is closed after the test. */
    protected static <T extends Activity> T show(ActivityController<T> screen) {
        T activity = screen.setup().get();
        screens.add(screen);
        return activity;
    }

    /**
     * Runs the main looper (and so the app's callbacks) until the condition holds, for thirty seconds at
     * most: a cap for a loaded machine, as the wait ends when the condition holds.
     */
    protected static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            // idle runs every main-looper task that is due now; the short sleep gives the app's
            // background threads time to post their results.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** As waitUntil, moving the clock a step at a time, so that the app's delays and timers run. */
    protected static void waitWithClock(String what, Duration step, BooleanSupplier condition) {
        waitUntil(what, () -> {
            // Each poll moves the clock by step before checking. With a one-minute step, an hour's
            // delay passes after sixty polls, well inside the real thirty seconds.
            shadowOf(Looper.getMainLooper()).idleFor(step);
            return condition.getAsBoolean();
        });
    }

    /** The activity that `from` started last, checked to be of the given class, created and shown. */
    protected static <T extends Activity> T startedActivity(Activity from, Class<T> type) {
        // Robolectric removes the intent it returns here, so a second call gives the next
        // remaining one, or null.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started from " + from.getClass().getSimpleName(), next);
        assertEquals(type.getName(), next.getComponent().getClassName());
        return show(Robolectric.buildActivity(type, next));
    }

    /** The view showing exactly this text under the given one, through visible views only, or null. */
    protected static View viewWithText(View view, String text) {
        // A view that is invisible or gone hides its whole subtree, even children that are marked
        // visible.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // contentEquals compares the full text, so a partial match does not count.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = viewWithText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the list row that shows this text, as a user's tap reaches the list's item listener. */
    protected static void clickListRow(View window, String text) {
        View row = viewWithText(window, text);
        assertNotNull("no row " + text, row);
        // Climbs from the text view to the ListView's direct child, the row, since
        // performItemClick needs the row and its position.
        while (!(row.getParent() instanceof ListView)) {
            row = (View) row.getParent();
        }
        ListView list = (ListView) row.getParent();
        // getPositionForView maps the row to its adapter position, and performItemClick passes
        // that position to the list's item listener.
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
    }

    /** The text of every visible TextView (buttons included) in the activity's window, a line each. */
    protected static String visibleText(Activity activity) {
        return StartApp.visibleText(activity);
    }
}
