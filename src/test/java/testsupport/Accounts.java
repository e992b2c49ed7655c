/*
 * Blocks the test thread until HetLogin reports back. It creates the account in the cloud if
 * needed, starts the login, then idles the main looper so the callbacks can run. It fails on a
 * reported error, after thirty seconds without success, or when no token was kept.
 */
package testsupport;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.calsalio.account.callback.IQueryFirstLoginCallback;
import com.calsalio.account.manager.HetLogin;
import com.calsalio.account.manager.LoginManager;
import com.calsalio.account.manager.UserManager;
import com.calsalio.account.model.UserModel;

import stubs.cloud.AccountRoutes;
import stubs.cloud.CloudStub;

/**
 * Logs a user in for tests: the user is made in the cloud stand-in, then logged in through the
 * app's own account login (HetLogin, as LoginActivity does), so the token and the user are kept as
 * after a real login.
 */
public final class Accounts {

    public static final String PHONE = "13800138000";
    public static final String PASSWORD = "abc12345";

    private Accounts() {
    }

    /** Makes the user PHONE / PASSWORD in the cloud (once), logs in and returns the user the app keeps. */
    public static UserModel logIn(CloudStub cloud) {
        if (AccountRoutes.findUser(cloud, PHONE) == null) {
            AccountRoutes.addUser(cloud, PHONE, PASSWORD);
        }
        // The callback can only reach effectively final locals, so one-element arrays carry its
        // error and its success out to the wait loop.
        final String[] error = new String[1];
        final boolean[] done = new boolean[1];
        HetLogin.login(new IQueryFirstLoginCallback() {
            // Only queryError and loginSuccess end the wait; the other callbacks are ignored.
            @Override
            public void isFirstLogin(UserModel userModel) {
            }

            @Override
            public void notFirstLogin(UserModel userModel) {
            }

            @Override
            public void queryError(int errorCode, String msg) {
                error[0] = errorCode + " " + msg;
            }

            @Override
            public void loginSuccess(String thirdId, String bindType) {
                done[0] = true;
            }

            @Override
            public void getThirdIdSuccess(String thirdId, String bindType) {
            }
        }, PHONE, PASSWORD);
        long end = System.currentTimeMillis() + 30000;
        while (!done[0]) {
            // A reported error fails the test at once instead of waiting out the thirty seconds.
            if (error[0] != null) {
                fail("login failed: " + error[0]);
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out logging in");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // The success callback alone is not taken as enough: LoginManager must also report the
        // user as logged in.
        if (!LoginManager.isLogin()) {
            fail("logged in but no token kept");
        }
        return UserManager.getInstance().getUserModel();
    }
}
