package stubs.run;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calsalio.common.constant.ComUrls;
import com.calsalio.csleepbase.config.HttpUrl;
import com.facebook.soloader.SoLoader;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import stubs.cloud.CloudStub;

/**
 * The start command (see README): launches the app under Robolectric as Android would, from the
 * manifest's launcher activity, with the cloud stand-in running, follows the screens it opens, and
 * prints each screen's activity and visible text.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @BeforeClass
    public static void beforeTheApp() {
        // Fresco's native loader has no library folder here; it has to know before the Application starts.
        SoLoader.setInTestMode();
        // Android always has a default handler for uncaught exceptions (the app's crash monitor hands on to it).
        if (Thread.getDefaultUncaughtExceptionHandler() == null) {
            Thread.setDefaultUncaughtExceptionHandler((thread, e) -> e.printStackTrace());
        }
    }

    @Test
    public void start() throws Exception {
        CloudStub cloud = startCloud();
        try {
            android.content.Context app = RuntimeEnvironment.getApplication();
            Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Activity screen = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            print(screen);
            // Each screen gets ten seconds (of the app's clock) to open the next one.
            for (int hop = 0; hop < 5; hop++) {
                Intent next = null;
                for (int tick = 0; tick < 100 && next == null; tick++) {
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                    Thread.sleep(10);
                    next = shadowOf(screen).getNextStartedActivity();
                }
                if (next == null) {
                    break;
                }
                screen = Robolectric.buildActivity(
                        Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                print(screen);
            }
        } finally {
            cloud.stop();
        }
    }

    /** Starts the cloud stand-in and points the app's hosts at it. */
    public static CloudStub startCloud() throws java.io.IOException {
        CloudStub cloud = CloudStub.start();
        ComUrls.setServerHost(ComUrls.HostType.TESTTING, cloud.host(), cloud.host());
        HttpUrl.H5_SERVER_HOST = cloud.host();
        return cloud;
    }

    private static void print(Activity screen) {
        System.out.println("== screen: " + screen.getClass().getName());
        System.out.println(visibleText(screen));
    }

    /** The text of every visible TextView (buttons included) in the activity's window, a line each, in layout order. */
    public static String visibleText(Activity screen) {
        StringBuilder text = new StringBuilder();
        collect(screen.getWindow().getDecorView(), text);
        return text.toString().trim();
    }

    private static void collect(View view, StringBuilder text) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }
}
