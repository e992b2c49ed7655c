/*
 * Robolectric tests drive the account-safety screens against the cloud stub and check both what
 * the screens show and what the stub's user record holds afterwards. Each test starts from the
 * stock phone login made in setup, or from a Weibo login built by logInWithWeibo. From there it
 * opens AccountSafeActivity, which the tests need to have received its bind list before its bind
 * entry is tapped. The user record is mUser or a record looked up by mobile, and its thirds map is
 * keyed by bind type: 2 for the Weibo rows and 1 for WeChat. One test sets the WeChat host
 * property, and teardown clears it.
 */
package com.calsalio.account.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.EditText;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calsalio.account.callback.IQueryFirstLoginCallback;
import com.calsalio.account.manager.LoginManager;
import com.calsalio.account.model.UserModel;
import com.calsalio.c_life.wxapi.WXEntryActivity;
import com.calsalio.common.R;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.cloud.AccountRoutes;
import stubs.cloud.CloudStub;
import testsupport.AppTestBase;
import testsupport.Accounts;

/** Account safety: the bound accounts, binding and unbinding a third-party account. */
public class AccountSafeActivityTest extends AppTestBase {

    /**
     * The stub's record of the stock phone account, looked up afresh before every test; tests add
     * third-party rows to it and read its thirds map after the screens act.
     */
    private AccountRoutes.User mUser;

    @Before
    public void loggedInWithThirdPartyRows() {
        // Logging out first means no session left by an earlier test reaches this one.
        LoginManager.logout();
        Accounts.logIn(cloud);
        // Found by the same phone number the login used, so assertions see the record the screens
        // change.
        mUser = AccountRoutes.findUser(cloud, Accounts.PHONE);
    }

    @After
    public void realHosts() {
        // Only the WeChat test sets this property, but clearing it after each test keeps it from
        // leaking into later tests.
        System.clearProperty("weixin.api.host");
    }

    @Test
    public void boundWeiboIsListedAndUnbound() throws Exception {
        // The Weibo row (type 2, id 555, name Lumina) is in the cloud before the screen opens, so
        // the first bind-list answer already includes it.
        AccountRoutes.addThird(cloud, mUser, 2, "555", "Lumina");
        AccountBindListActivity list = openBindList();
        // The whole screen text is the failure message, so a miss shows what was listed instead.
        assertTrue(visibleText(list), visibleText(list).contains("Lumina"));
        assertTrue(visibleText(list).contains(Accounts.PHONE));

        list.findViewById(R.id.account_bind_weibo).performClick();
        // The phone login is also bound here, so the sheet for the Weibo row offers the unbind
        // button.
        View unbind = org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.unbind);
        assertEquals(View.VISIBLE, unbind.getVisibility());
        unbind.performClick();

        // The toast and the refreshed list come after asynchronous cloud calls, hence the polling.
        waitUntil("the unbind", () -> list.getString(R.string.account_safe_unbind_success).equals(ShadowToast.getTextOfLatestToast()));
        waitUntil("the list again", () -> !visibleText(list).contains("Lumina"));
        // The row must be gone from the cloud record too, not only from the screen.
        assertFalse(mUser.thirds.containsKey(2));
    }

    @Test
    public void weixinIsBoundThroughWeixinSignInAndUnboundAtOnce() throws Exception {
        LoginActivityTest.freshWeixinLogin();
        // WeChat is registered as installed with the shadow package manager; the click on the
        // WeChat row must then start an activity in its package.
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = WXAPIFactory.WECHAT_PACKAGE;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
        // The stub answers for code-2 with this profile, and the bind must store its unionid u-2,
        // not the openid o-2.
        System.setProperty("weixin.api.host", "http://api.weixin.qq.com");
        AccountRoutes.weixinCodes(cloud).put("code-2", CloudStub.json(
                "{\"openid\":\"o-2\",\"unionid\":\"u-2\",\"nickname\":\"Wei\",\"sex\":1,\"city\":\"\",\"headimgurl\":\"\"}")
                .getAsJsonObject());
        AccountBindListActivity list = openBindList();
        list.findViewById(R.id.account_bind_weixin).performClick();

        Intent asked = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WXAPIFactory.WECHAT_PACKAGE, asked.getComponent().getPackageName());
        // Stands in for WeChat's reply: the SDK extras give a SendAuth command, error code 0 and
        // the auth code code-2 registered above.
        Robolectric.buildActivity(WXEntryActivity.class, new Intent(list, WXEntryActivity.class)
                .putExtra("_wxapi_command_type", SendAuth.COMMAND_SENDAUTH)
                .putExtra("_wxapi_baseresp_errcode", 0)
                .putExtra("_wxapi_sendauth_resp_token", "code-2")).setup();

        // the row of a bound account shows the name the cloud lists for it
        TextView row = (TextView) ((ViewGroup) ((ViewGroup) list.findViewById(R.id.account_bind_weixin)).getChildAt(0)).getChildAt(3);
        // The row's label shows account_safe_unbind while unbound, so any other text means the
        // bind has finished.
        waitUntil("the bound WeChat row", () -> !row.getText().toString().equals(list.getString(R.string.account_safe_unbind)));
        // The first element of the stored type-1 row is the unionid.
        assertEquals("u-2", mUser.thirds.get(1)[0]);

        // the account just bound is the second one, so the sheet offers to unbind it
        list.findViewById(R.id.account_bind_weixin).performClick();
        View unbind = org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.unbind);
        assertEquals(View.VISIBLE, unbind.getVisibility());
        unbind.performClick();
        waitUntil("the unbind", () -> !mUser.thirds.containsKey(1));
    }

    @Test
    public void weiboUserBindsAMobileWithAPassword() throws Exception {
        // log in as a Weibo user that has no mobile, as LoginActivity does after the Weibo sign-in
        LoginManager.logout();
        // The user has a Weibo id and name but no mobile, which is why the mobile row leads to
        // binding one.
        UserModel weibo = new UserModel();
        weibo.setThirdId("777");
        weibo.setType("2");
        weibo.setUserName("Lumina");
        logInWithWeibo(weibo);

        AccountBindListActivity list = openBindList();
        list.findViewById(R.id.account_bind_mobile).performClick();
        BindAccountActivity bind = startedActivity(list, BindAccountActivity.class);
        ((EditText) bind.findViewById(R.id.bind_account)).setText("13600136000");
        // The code screen is started only after the send-code request comes back, so the test
        // waits for any started activity before taking it.
        bind.findViewById(R.id.bind_next).performClick();
        waitUntil("the code screen", () -> shadowOf(bind).peekNextStartedActivity() != null);
        InputVerycodeActivity code = startedActivity(bind, InputVerycodeActivity.class);
        ((EditText) code.findViewById(R.id.getvirycode_input)).setText(AccountRoutes.codes(cloud).get("13600136000"));
        code.findViewById(R.id.getverifycode_next).performClick();
        SetPwdActivity setPwd = startedActivity(code, SetPwdActivity.class);
        ((EditText) setPwd.findViewById(R.id.edit_login_account_)).setText("mobile123");
        setPwd.findViewById(R.id.setp_next).performClick();
        waitUntil("account safety again", () -> shadowOf(setPwd).peekNextStartedActivity() != null);

        // The flow ends back on account safety. The new mobile account holds the Weibo id, and its
        // password equals the stub's encryption of what was typed.
        startedActivity(setPwd, AccountSafeActivity.class);
        AccountRoutes.User user = AccountRoutes.findUser(cloud, "13600136000");
        assertEquals("777", user.thirds.get(2)[0]);
        assertEquals(AccountRoutes.encrypt("mobile123"), user.password);
    }

    @Test
    public void emailLeftUnverifiedIsNotShownAsBound() throws Exception {
        AccountBindListActivity list = openBindList();
        list.findViewById(R.id.account_bind_email).performClick();
        // For email the password screen comes before the address, the reverse of the mobile flow.
        SetPwdActivity setPwd = startedActivity(list, SetPwdActivity.class);
        ((EditText) setPwd.findViewById(R.id.edit_login_account_)).setText(Accounts.PASSWORD);
        setPwd.findViewById(R.id.setp_next).performClick();
        waitUntil("the bind screen", () -> shadowOf(setPwd).peekNextStartedActivity() != null);
        BindAccountActivity bind = startedActivity(setPwd, BindAccountActivity.class);
        ((EditText) bind.findViewById(R.id.bind_account)).setText("lumina@example.com");
        bind.findViewById(R.id.bind_next).performClick();
        waitUntil("the code screen", () -> shadowOf(bind).peekNextStartedActivity() != null);

        // the user leaves the code screen without entering the code; account safety shows no email
        AccountSafeActivity safe = show(Robolectric.buildActivity(AccountSafeActivity.class));
        TextView email = (TextView) ((ViewGroup) ((ViewGroup) safe.findViewById(R.id.accountsafe_email)).getChildAt(0)).getChildAt(3);
        assertEquals(safe.getString(R.string.account_safe_unbind), email.getText().toString());
    }

    @Test
    public void weiboUserWithABoundMobileIsOfferedThePasswordChange() throws Exception {
        // the cloud lists the bound mobile (type 6) before the Weibo account (type 2)
        AccountRoutes.User user = AccountRoutes.addUser(cloud, "13600136000", "mobile123");
        AccountRoutes.addThird(cloud, user, 2, "777", "Lumina");
        LoginManager.logout();
        UserModel weibo = new UserModel();
        weibo.setThirdId("777");
        weibo.setType("2");
        logInWithWeibo(weibo);

        AccountSafeActivity safe = Robolectric.buildActivity(AccountSafeActivity.class).setup().get();
        // Two entries, the mobile and the Weibo row, show the answer has arrived before visibility
        // is checked.
        waitUntil("the bind list answer", () -> bindList(safe).size() == 2);
        assertEquals(View.VISIBLE, safe.findViewById(R.id.ll_change_pwd).getVisibility());
    }

    /** Logs in with the given Weibo account, as LoginActivity does after the Weibo sign-in, and waits for the login. */
    private void logInWithWeibo(UserModel weibo) {
        // Same login type "2" as the later bind call.
        LoginManager.getInstance().hadleLoginType("2");
        // A one-element array serves as the flag because the anonymous callback can only capture
        // effectively final locals.
        boolean[] done = new boolean[1];
        LoginManager.getInstance().setLoginCallback(new IQueryFirstLoginCallback() {
            public void isFirstLogin(UserModel userModel) {
            }

            public void notFirstLogin(UserModel userModel) {
            }

            public void queryError(int errorCode, String msg) {
            }

            public void loginSuccess(String thirdId, String bindType) {
                // Only a successful login sets the flag. On any other outcome it stays false and
                // the wait never succeeds.
                done[0] = true;
            }

            public void getThirdIdSuccess(String thirdId, String bindType) {
            }
        }).bind("2", weibo);
        waitUntil("the Weibo login", () -> done[0]);
    }

    private AccountBindListActivity openBindList() throws ReflectiveOperationException {
        AccountSafeActivity safe = Robolectric.buildActivity(AccountSafeActivity.class).setup().get();
        // the screen hands the bind list it keeps (at least the login's own account once the answer came) to the next
        waitUntil("the bind list answer", () -> !bindList(safe).isEmpty());
        safe.findViewById(R.id.accountsafe_bind).performClick();
        return startedActivity(safe, AccountBindListActivity.class);
    }

    /** The bind list that the screen keeps. */
    private static java.util.List<?> bindList(AccountSafeActivity safe) {
        try {
            // mBindList is private, so it is read by reflection. The checked exception becomes an
            // AssertionError so lambdas can call this, and a renamed field fails the test at once.
            java.lang.reflect.Field bindList = AccountSafeActivity.class.getDeclaredField("mBindList");
            bindList.setAccessible(true);
            return (java.util.List<?>) bindList.get(safe);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
