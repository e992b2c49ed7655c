/*
 * Drives the account screens under Robolectric against the stubbed cloud: registration by mobile
 * or email, password recovery and password change. Each flow clicks through real activities and
 * waits for the next screen that the previous one started, then hands it on, because every step
 * depends on an asynchronous cloud answer. Verification codes are read back from what the stub
 * recorded rather than typed as constants. Results are checked on screen, through toasts, result
 * text or a finishing activity, and in the stub's stored users, whose passwords are compared in
 * AccountRoutes.encrypt form.
 */
package com.calsalio.account.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.calsalio.account.manager.LoginManager;
import com.calsalio.account.manager.UserManager;
import com.calsalio.common.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import stubs.cloud.AccountRoutes;
import testsupport.AppTestBase;
import testsupport.Accounts;

/** Register by mobile or email, find a lost password, change the password. */
public class RegisterAndPasswordTest extends AppTestBase {

    /**
     * Every test starts logged out, and those that need a user call Accounts.logIn themselves, so
     * a session left by an earlier test cannot skip the login or registration screens.
     */
    @Before
    public void loggedOut() {
        LoginManager.logout();
    }

    @Test
    public void registerByMobileFromTheLoginScreenLogsTheNewUserIn() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The login screen's right_text control opens mobile registration, the path this test
        // follows from the start.
        login.findViewById(R.id.right_text).performClick();
        RegByMobileActivity reg = startedActivity(login, RegByMobileActivity.class);
        type(reg, R.id.etRegisterAccount, "13700137000");
        ((CheckBox) reg.findViewById(R.id.read_user_guide)).setChecked(true);
        // The agreement box must be ticked before reg_next is clicked, or the flow would not reach
        // the code screen.
        reg.findViewById(R.id.reg_next).performClick();
        // The code screen is started only once the cloud has answered, so the test polls for it
        // before startedActivity takes it.
        waitUntil("the code screen", () -> shadowOf(reg).peekNextStartedActivity() != null);

        InputVerycodeActivity code = startedActivity(reg, InputVerycodeActivity.class);
        // The code typed is the one the stub recorded for this mobile, so the test never depends
        // on how codes are generated.
        enterCode(code, "13700137000");
        SetPwdActivity setPwd = startedActivity(code, SetPwdActivity.class);
        type(setPwd, R.id.edit_login_account_, "newpass123");
        setPwd.findViewById(R.id.setp_next).performClick();
        waitUntil("the profile screen", () -> shadowOf(setPwd).peekNextStartedActivity() != null);

        // A new registration ends on the profile screen, while the same SetPwdActivity step sends
        // a password reset to LoginActivity instead.
        startedActivity(setPwd, SetPersonalInfoActivity.class);
        AccountRoutes.User user = AccountRoutes.findUser(cloud, "13700137000");
        // The stub holds passwords in AccountRoutes.encrypt form, so a match shows the app sent
        // the typed password encrypted the same way.
        assertEquals(AccountRoutes.encrypt("newpass123"), user.password);
        // The session's user id must be the new account's, which shows that registration also
        // logged the user in.
        assertEquals(user.userId, UserManager.getInstance().getUserModel().getUserId());
    }

    @Test
    public void registerByEmailSendsTheCodeToTheEmail() {
        RegByMobileActivity reg = Robolectric.buildActivity(RegByMobileActivity.class).setup().get();
        // tv_find_email leads from mobile registration to the email form, whose next button reuses
        // the id btn_findbymobile_next.
        reg.findViewById(R.id.tv_find_email).performClick();
        RegByEmailActivtiy email = startedActivity(reg, RegByEmailActivtiy.class);
        type(email, R.id.etRegisterAccount, "ann@example.com");
        ((CheckBox) email.findViewById(R.id.read_user_guide)).setChecked(true);
        email.findViewById(R.id.btn_findbymobile_next).performClick();
        waitUntil("the code screen", () -> shadowOf(email).peekNextStartedActivity() != null);

        InputVerycodeActivity code = startedActivity(email, InputVerycodeActivity.class);
        assertTrue(visibleText(code).contains("ann@example.com"));
        // The stub keeps codes keyed by account, here the address, so the key's presence shows the
        // code was sent to the email.
        assertTrue(AccountRoutes.codes(cloud).containsKey("ann@example.com"));
    }

    @Test
    public void registeringAnExistingAccountShowsTheCloudsMessage() {
        AccountRoutes.addUser(cloud, "13700137000", "secret123");
        RegByMobileActivity reg = Robolectric.buildActivity(RegByMobileActivity.class).setup().get();
        type(reg, R.id.etRegisterAccount, "13700137000");
        ((CheckBox) reg.findViewById(R.id.read_user_guide)).setChecked(true);
        reg.findViewById(R.id.reg_next).performClick();

        // The refusal comes back asynchronously as a toast, so its text is polled, and the stub's
        // message for a taken account must be shown unchanged.
        waitUntil("the answer", () -> "This account is already registered".equals(ShadowToast.getTextOfLatestToast()));
        // No next activity means registration stayed on the first screen.
        assertEquals(null, shadowOf(reg).peekNextStartedActivity());
    }

    @Test
    public void wrongVerificationCodeShowsTheCloudsMessage() {
        RegByMobileActivity reg = Robolectric.buildActivity(RegByMobileActivity.class).setup().get();
        type(reg, R.id.etRegisterAccount, "13700137000");
        ((CheckBox) reg.findViewById(R.id.read_user_guide)).setChecked(true);
        reg.findViewById(R.id.reg_next).performClick();
        waitUntil("the code screen", () -> shadowOf(reg).peekNextStartedActivity() != null);
        InputVerycodeActivity code = startedActivity(reg, InputVerycodeActivity.class);
        // Picks a code that is sure to differ from the stored one: if the stub holds 000000 the
        // test types 111111, otherwise it types 000000, so the typed code can never match by
        // chance.
        type(code, R.id.getvirycode_input, "000000".equals(AccountRoutes.codes(cloud).get("13700137000")) ? "111111" : "000000");
        code.findViewById(R.id.getverifycode_next).performClick();

        waitUntil("the answer", () -> "The verification code is wrong".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(null, shadowOf(code).peekNextStartedActivity());
    }

    @Test
    public void lostPasswordIsResetByMobileFromTheLoginScreen() {
        AccountRoutes.addUser(cloud, "13700137000", "oldpass123");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // findpass opens recovery by mobile, and unlike registration it needs no agreement box
        // before btn_findbymobile_next.
        login.findViewById(R.id.findpass).performClick();
        FindPwdByMobileActivity find = startedActivity(login, FindPwdByMobileActivity.class);
        type(find, R.id.etRegisterAccount, "13700137000");
        find.findViewById(R.id.btn_findbymobile_next).performClick();
        waitUntil("the code screen", () -> shadowOf(find).peekNextStartedActivity() != null);

        InputVerycodeActivity code = startedActivity(find, InputVerycodeActivity.class);
        enterCode(code, "13700137000");
        SetPwdActivity setPwd = startedActivity(code, SetPwdActivity.class);
        type(setPwd, R.id.edit_login_account_, "newpass123");
        setPwd.findViewById(R.id.setp_next).performClick();
        waitUntil("the login screen", () -> shadowOf(setPwd).peekNextStartedActivity() != null);

        // Reaching LoginActivity, with the stored password now the new one, shows that the reset
        // replaced oldpass123.
        startedActivity(setPwd, LoginActivity.class);
        assertEquals(AccountRoutes.encrypt("newpass123"), AccountRoutes.findUser(cloud, "13700137000").password);
    }

    @Test
    public void passwordIsChangedFromAccountSafety() {
        Accounts.logIn(cloud);
        AccountSafeActivity safe = Robolectric.buildActivity(AccountSafeActivity.class).setup().get();
        safe.findViewById(R.id.accountsafe_pwd).performClick();
        ChangePwdActivity change = startedActivity(safe, ChangePwdActivity.class);
        type(change, R.id.change_pwd_older, Accounts.PASSWORD);
        type(change, R.id.change_pwd_newpwd, "newpass123");
        type(change, R.id.change_pwd_newpwd_confirm, "newpass123");
        change.findViewById(R.id.change_pwd_submit).performClick();

        // Success is seen as the change screen finishing, after which the stored password for
        // Accounts.PHONE is compared.
        waitUntil("the change", change::isFinishing);
        assertEquals(AccountRoutes.encrypt("newpass123"), AccountRoutes.findUser(cloud, Accounts.PHONE).password);
    }

    @Test
    public void wrongCurrentPasswordIsShownOnTheChangeScreen() {
        Accounts.logIn(cloud);
        ChangePwdActivity change = Robolectric.buildActivity(ChangePwdActivity.class).setup().get();
        type(change, R.id.change_pwd_older, "notmine123");
        type(change, R.id.change_pwd_newpwd, "newpass123");
        type(change, R.id.change_pwd_newpwd_confirm, "newpass123");
        change.findViewById(R.id.change_pwd_submit).performClick();

        TextView result = (TextView) change.findViewById(R.id.change_pwd_result);
        // A wrong current password is reported in change_pwd_result with the password_older_wrong
        // string, not as a toast, and is polled because the cloud answers asynchronously.
        waitUntil("the answer", () -> change.getString(R.string.password_older_wrong).equals(result.getText().toString()));
        // The screen stays open and the stored password is still Accounts.PASSWORD, so a refused
        // change leaves the account untouched.
        assertFalse(change.isFinishing());
        assertEquals(AccountRoutes.encrypt(Accounts.PASSWORD), AccountRoutes.findUser(cloud, Accounts.PHONE).password);
    }

    /**
     * Types the code the stub recorded for the account, submits it and waits for the password
     * screen, so callers must already be on the code screen.
     */
    private void enterCode(InputVerycodeActivity code, String account) {
        type(code, R.id.getvirycode_input, AccountRoutes.codes(cloud).get(account));
        code.findViewById(R.id.getverifycode_next).performClick();
        waitUntil("the password screen", () -> shadowOf(code).peekNextStartedActivity() != null);
    }

    private static void type(android.app.Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
        // Runs whatever the text change queued on the main looper, so that work has finished
        // before the next click.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
