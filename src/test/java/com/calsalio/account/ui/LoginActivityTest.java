/*
 * Exercises login and logout end to end against the cloud stub. The cases are password login from
 * the mine tab or the login screen, the checks made before anything is sent, a first-time WeChat
 * sign-in through the profile screen, a returning Weibo user, the refresh of an expired token, and
 * logout from settings. Static singletons that outlive a Robolectric application are reset by
 * reflection through a rule that runs ahead of the base's own setup. Every test then starts logged
 * out. The WeChat and Weibo API hosts are set per test and cleared afterwards. freshWeixinLogin,
 * freshAppState and mineTab are package-level so other tests can reuse them.
 */
package com.calsalio.account.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calsalio.account.manager.LoginManager;
import com.calsalio.account.manager.UserManager;
import com.calsalio.account.manager.WeiXinLogin;
import com.calsalio.account.model.UserModel;
import com.calsalio.c_life.wxapi.WXEntryActivity;
import com.calsalio.c_sleep.ui.activity.MainActivity;
import com.calsalio.c_sleep.ui.activity.mine.SetupActivity;
import com.calsalio.c_sleep.ui.fragment.main.MainTabViewPagerFrg;
import com.calsalio.c_sleep.ui.fragment.main.MineFragment;
import com.calsalio.common.R;
import com.calsalio.common.business.manager.TokenManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import stubs.cloud.AccountRoutes;
import stubs.cloud.CloudStub;
import testsupport.AppTestBase;
import testsupport.Accounts;

/**
 * Each test checks both the screen and what the cloud stub recorded, such as the calls it
 * received, the tokens it issued or the fields it stored.
 */
public class LoginActivityTest extends AppTestBase {

    /** Before the base's setup, which already posts the logout to every EventBus subscriber. */
    @Rule
    public final ExternalResource freshApp = new ExternalResource() {
        @Override
        protected void before() {
            // JUnit runs a rule's before() ahead of every @Before, including the base's, so the
            // stale EventBus is dropped before the logout event reaches it.
            freshAppState();
        }
    };

    @Before
    public void loggedOut() {
        // Every test begins logged out, so any test that needs a user logs in itself.
        LoginManager.logout();
    }

    @After
    public void realHosts() {
        // Only the third-party tests set these hosts; clearing them returns later tests to the
        // hosts the app uses when the properties are unset.
        System.clearProperty("weixin.api.host");
        System.clearProperty("weibo.api.host");
    }

    @Test
    public void testLogInKeepsTheTokenAndTheUser() {
        UserModel user = Accounts.logIn(cloud);

        assertEquals(Accounts.PHONE, user.getPhone());
        // The token the client keeps must be one the stub issued and mapped to the same user id,
        // which ties the client's session to the cloud's record.
        String token = TokenManager.getInstance().getAuthModel().getAccessToken();
        assertNotNull(token);
        assertEquals(user.getUserId(), AccountRoutes.accessTokens(cloud).get(token));
    }

    @Test
    public void logInFromTheMineTabShowsTheUserThere() {
        // Gives the stub user a name that the mine tab must show once logged in.
        AccountRoutes.addUser(cloud, "13900139000", "secret123").userName = "Alice";
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MineFragment mine = mineTab(main);
        mine.getView().findViewById(R.id.rl_user).performClick();

        LoginActivity login = startedActivity(main, LoginActivity.class);
        ((EditText) login.findViewById(R.id.input_phone_login)).setText("13900139000");
        ((EditText) login.findViewById(R.id.input_pass_login)).setText("secret123");
        login.findViewById(R.id.login).performClick();
        // The login screen finishes only on success, so waiting for isFinishing is waiting for the
        // cloud's answer.
        waitUntil("the login screen to close", login::isFinishing);

        assertTrue(LoginManager.isLogin());
        // Calls onResume directly so the fragment rereads the logged-in user before the name is
        // checked.
        mine.onResume();
        TextView name = (TextView) mine.getView().findViewById(R.id.tv_user_name);
        assertEquals("Alice", name.getText().toString());
        assertEquals(View.VISIBLE, mine.getView().findViewById(R.id.login_yes).getVisibility());
    }

    @Test
    public void wrongPasswordShowsTheCloudsMessage() {
        AccountRoutes.addUser(cloud, "13900139000", "secret123");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.input_phone_login)).setText("13900139000");
        ((EditText) login.findViewById(R.id.input_pass_login)).setText("wrong1234");
        login.findViewById(R.id.login).performClick();

        // The toast must carry the message text the stub returns for a wrong password, and the
        // screen must stay open with no session kept.
        waitUntil("the login answer", () -> "The account or password is wrong".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!LoginManager.isLogin() && !login.isFinishing());
    }

    @Test
    public void emptyPasswordIsRefusedBeforeAnythingIsSent() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.input_phone_login)).setText("13900139000");
        login.findViewById(R.id.login).performClick();
        // Runs the pending main-looper work so anything the click posted has run before the
        // checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(login.getString(R.string.please_enter_your_password), ShadowToast.getTextOfLatestToast());
        // No call to the login route reached the stub, which shows that the empty password was
        // refused on the device.
        assertTrue(cloud.calls("v1/account/login").isEmpty());
    }

    @Test
    public void firstWeixinLoginAsksForTheProfileThenLogsIn() {
        LoginActivityTest.freshWeixinLogin();
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = WXAPIFactory.WECHAT_PACKAGE;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
        System.setProperty("weixin.api.host", "http://api.weixin.qq.com");
        // The stub exchanges code-1 for this profile; the nickname and city are checked later, on
        // the profile screen and in the saved user.
        AccountRoutes.weixinCodes(cloud).put("code-1", CloudStub.json(
                "{\"openid\":\"o-1\",\"unionid\":\"u-1\",\"nickname\":\"Wei\",\"sex\":2,\"city\":\"Hangzhou\",\"headimgurl\":\"\"}")
                .getAsJsonObject());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.login_weixin).performClick();

        // WeChat was asked to sign in; it answers through the app's WXEntryActivity with a code
        Intent asked = shadowOf(login).getNextStartedActivity();
        assertEquals(WXAPIFactory.WECHAT_PACKAGE, asked.getComponent().getPackageName());
        // The answer echoes the state string that the request carried, along with code-1 and error
        // code 0.
        Intent answer = new Intent(login, WXEntryActivity.class)
                .putExtra("_wxapi_command_type", SendAuth.COMMAND_SENDAUTH)
                .putExtra("_wxapi_baseresp_errcode", 0)
                .putExtra("_wxapi_sendauth_resp_token", "code-1")
                .putExtra("_wxapi_sendauth_resp_state", asked.getStringExtra("_wxapi_sendauth_req_state"));
        Robolectric.buildActivity(WXEntryActivity.class, answer).setup();
        // For a first login, the next started activity is the profile screen, and it appears only
        // after the code has been exchanged.
        waitUntil("the profile screen", () -> shadowOf(login).peekNextStartedActivity() != null);

        SetPersonalInfoActivity profile = startedActivity(login, SetPersonalInfoActivity.class);
        // The nickname field is prefilled from the exchanged profile.
        assertEquals("Wei", ((EditText) profile.findViewById(R.id.personal_info_nickname)).getText().toString());
        profile.findViewById(R.id.personal_info_done).performClick();
        waitUntil("the login", profile::isFinishing);
        // Finishing the profile logs in under the WeChat nickname and stores the WeChat city on
        // the stub's user.
        assertEquals("Wei", UserManager.getInstance().getUserModel().getUserName());
        assertEquals("Hangzhou", AccountRoutes.users(cloud).get(UserManager.getInstance().getUserModel().getUserId()).city);
    }

    @Test
    public void returningWeiboUserIsLoggedInStraightAway() {
        // An existing user with Weibo uid 555 bound, so the Weibo sign-in finds a known account
        // and goes straight in without the profile screen.
        AccountRoutes.User known = AccountRoutes.addUser(cloud, "13900139000", "secret123");
        AccountRoutes.addThird(cloud, known, 2, "555", "Bo");
        AccountRoutes.weiboUsers(cloud).put("555", CloudStub.json(
                "{\"idstr\":\"555\",\"name\":\"Bo\",\"gender\":\"m\",\"location\":\"Beijing\",\"avatar_hd\":\"\"}")
                .getAsJsonObject());
        System.setProperty("weibo.api.host", "http://api.weibo.com");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.login_weibo).performClick();

        // Weibo authorises and hands the token back to the login screen
        Intent asked = shadowOf(login).getNextStartedActivity();
        assertEquals(SsoHandler.WEIBO_PACKAGE, asked.getComponent().getPackageName());
        // Plays the Weibo app's result, with uid 555, a token and a lifetime, delivered to the
        // login screen as an activity result.
        Intent token = new Intent().putExtra("uid", "555").putExtra("access_token", "wb-token").putExtra("expires_in", "3600");
        shadowOf(login).receiveResult(asked, Activity.RESULT_OK, token);
        waitUntil("the login", login::isFinishing);

        assertEquals(known.userId, UserManager.getInstance().getUserModel().getUserId());
        // The app must have looked up uid 555 at the Weibo user endpoint served by the stub.
        assertEquals("555", cloud.calls("api.weibo.com/2/users/show.json").get(0).param("uid"));
    }

    @Test
    public void expiredTokenIsRefreshedAndTheCallGoesThrough() {
        Accounts.logIn(cloud);
        String expired = TokenManager.getInstance().getAuthModel().getAccessToken();
        // Clearing the stub's tokens makes the client's token unknown, so the next call is refused
        // and has to trigger a refresh.
        AccountRoutes.accessTokens(cloud).clear();
        com.calsalio.usercenter.ui.NicknameActivity nickname =
                Robolectric.buildActivity(com.calsalio.usercenter.ui.NicknameActivity.class).setup().get();
        ((EditText) nickname.findViewById(R.id.nickname_input)).setText("Luna");
        nickname.findViewById(R.id.nickname_save).performClick();

        waitUntil("the save after the refresh", () -> "Luna".equals(AccountRoutes.findUser(cloud, Accounts.PHONE).userName));
        // Exactly one refresh happened, the save went through after it, and the client now holds a
        // token different from the old one.
        assertEquals(1, cloud.calls("v1/account/token/refresh").size());
        assertTrue(!expired.equals(TokenManager.getInstance().getAuthModel().getAccessToken()));
    }

    @Test
    public void logOutFromSettingsClearsTheUser() {
        Accounts.logIn(cloud);
        SetupActivity setup = Robolectric.buildActivity(SetupActivity.class).setup().get();
        setup.findViewById(R.id.btn_logout).performClick();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the confirmation posted before checking that settings closed and the user
        // is gone.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(setup.isFinishing());
        assertTrue(!LoginManager.isLogin() && UserManager.getInstance().getUserModel() == null);
    }

    /** WeiXinLogin keeps the application it was made with; each test runs a new application. */
    static void freshWeixinLogin() {
        try {
            // Setting the static mInstance to null makes the next use build a new instance with
            // the current application.
            java.lang.reflect.Field instance = WeiXinLogin.class.getDeclaredField("mInstance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * What a new process starts with and earlier tests' applications leave behind: activities they
     * never destroyed stay EventBus subscribers (and would dismiss their old dialogs here, whose
     * looper barriers are gone), their unfinished requests stay queued for replay after a token
     * refresh, and a refresh in the last 20 seconds would hold this one back.
     */
    static void freshAppState() {
        try {
            // Dropping the default EventBus discards the subscribers left by activities of earlier
            // tests.
            setStatic(de.greenrobot.event.EventBus.class, "defaultInstance", null);
            // A new queue holds none of the unfinished requests from earlier tests, so none is
            // replayed after this test's refresh.
            setStatic(com.calsalio.common.business.manager.NetworkQueueManager.class, "instance", null);
            // Zero puts the last token error far outside the 20-second window, so a refresh in
            // this test is not held back.
            setStatic(com.calsalio.common.business.network.HetJsonCodeParse.class, "lastTokenErrorInTime", 0L);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Works only on static fields, since the object passed to set is null.
     */
    private static void setStatic(Class<?> type, String name, Object value) throws ReflectiveOperationException {
        java.lang.reflect.Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    static MineFragment mineTab(MainActivity main) {
        // The main activity's first fragment is the tab pager, and index 3 is selected to bring up
        // the mine tab.
        MainTabViewPagerFrg tabs = (MainTabViewPagerFrg) main.getSupportFragmentManager().getFragments().get(0);
        tabs.setTabViewPagerCurrentIndex(3);
        // Idling lets the pager attach the selected tab's fragment and create its view.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment fragment : tabs.getChildFragmentManager().getFragments()) {
            // A MineFragment with no view has not been shown and is skipped; if no fragment
            // qualifies, the test fails.
            if (fragment instanceof MineFragment && fragment.getView() != null) {
                return (MineFragment) fragment;
            }
        }
        throw new AssertionError("mine tab not shown");
    }
}
