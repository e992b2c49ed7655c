/*
 * Exercises the profile screen and its edit screens against the stub cloud's user record. Each
 * edit is made through the real widgets or dialogs, and two things are then checked: the stub's
 * `mUser` fields, to see what reached the cloud, and the visible text, to see what the screen
 * shows. Every test starts from a fresh login done in `loggedIn`. Tests that open the profile
 * directly skip the main activity; only the nickname test goes through the mine tab.
 */
package com.calsalio.usercenter.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.calsalio.account.manager.LoginManager;
import com.calsalio.c_sleep.ui.activity.MainActivity;
import com.calsalio.c_sleep.ui.fragment.main.MainTabViewPagerFrg;
import com.calsalio.c_sleep.ui.fragment.main.MineFragment;
import com.calsalio.common.R;
import com.calsalio.usercenter.view.dialog.HeightDialog;
import com.calsalio.usercenter.view.wheelview.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.cloud.AccountRoutes;
import stubs.cloud.CloudStub;
import testsupport.AppTestBase;
import testsupport.Accounts;

/** The user's profile, opened from the mine tab: nickname, height, birthday. */
public class UserInfoActivityTest extends AppTestBase {

    /**
     * The stub cloud's record for the logged-in phone; tests read its fields to see what the app
     * saved.
     */
    private AccountRoutes.User mUser;

    @Before
    public void loggedIn() {
        // Logging out first makes every test start from a new session even if an earlier test left
        // one.
        LoginManager.logout();
        Accounts.logIn(cloud);
        mUser = AccountRoutes.findUser(cloud, Accounts.PHONE);
    }

    @Test
    public void nicknameChangedFromTheMineTabReachesTheCloudAndTheTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MineFragment mine = mineTab(main);
        mine.getView().findViewById(R.id.rl_user).performClick();
        UserInfoActivity info = startedActivity(main, UserInfoActivity.class);
        // Before any edit, the profile shows the phone number, which is also the default user name
        // checked in the refused-change test.
        assertTrue(visibleText(info), visibleText(info).contains(Accounts.PHONE));

        info.findViewById(R.id.htcl_nickName).performClick();
        NicknameActivity nickname = startedActivity(info, NicknameActivity.class);
        ((EditText) nickname.findViewById(R.id.nickname_input)).setText("Luna");
        nickname.findViewById(R.id.nickname_save).performClick();
        // The nickname screen finishes only after the save returns, so `isFinishing` marks the
        // cloud's answer.
        waitUntil("the save", nickname::isFinishing);

        assertEquals("Luna", mUser.userName);
        assertTrue(visibleText(info).contains("Luna"));
        // `onResume` is called by hand so the mine tab reloads the user, as it would when coming
        // back to it.
        mine.onResume();
        assertEquals("Luna", ((TextView) mine.getView().findViewById(R.id.tv_user_name)).getText().toString());
    }

    @Test
    public void heightPickedOnTheWheelIsSaved() {
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        info.findViewById(R.id.htcl_height).performClick();
        HeightDialog dialog = (HeightDialog) ShadowDialog.getLatestDialog();
        WheelView wheel = (WheelView) dialog.findViewById(R.id.wheelview_second);
        // the wheel lists the heights from 50 cm up
        wheel.setCurrentItem(120);
        String picked = "170";
        dialog.findViewById(R.id.wheelview_save).performClick();

        waitUntil("the saved height", () -> picked.equals(mUser.height));
        waitUntil("the shown height", () -> visibleText(info).contains(picked + "cm"));
    }

    @Test
    public void birthdayPickedIsSaved() {
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        info.findViewById(R.id.htcl_birthday).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // `DatePickerDialog` months count from zero, so month 4 is May and the saved date is
        // "1988-05-07".
        dialog.updateDate(1988, 4, 7);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        waitUntil("the saved birthday", () -> "1988-05-07".equals(mUser.birthday));
        waitUntil("the shown birthday", () -> visibleText(info).contains("1988-05-07"));
    }

    @Test
    public void avatarTappedAfterLoggingInOnTheOpenProfileOpensThePhoto() {
        LoginManager.logout();
        // The profile is opened while logged out and the login happens afterwards, so the avatar
        // tap must use the session as it is at tap time.
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        Accounts.logIn(cloud);
        info.findViewById(R.id.user_info_avatar).performClick();

        assertEquals(PhotoBrowseActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void avatarPickedFromTheGalleryIsUploaded() {
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        info.findViewById(R.id.user_info_item).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_open_gallery).performClick();

        // the gallery gives a picture, the cropper gives it back cut square
        android.content.Intent pick = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals(android.content.Intent.ACTION_PICK, pick.getAction());
        // The pick result is fed back by hand with a content URI, which the app then passes
        // unchanged to the crop request checked next.
        shadowOf(info).receiveResult(pick, android.app.Activity.RESULT_OK,
                new android.content.Intent().setData(android.net.Uri.parse("content://media/external/images/media/7")));
        android.content.Intent crop = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals("content://media/external/images/media/7", crop.getData().toString());
        android.graphics.Bitmap picture = android.graphics.Bitmap.createBitmap(300, 300, android.graphics.Bitmap.Config.ARGB_8888);
        // The cropper's answer is a 300×300 bitmap in the "data" extra.
        shadowOf(info).receiveResult(crop, android.app.Activity.RESULT_OK, new android.content.Intent().putExtra("data", picture));

        waitUntil("the upload", () -> mUser.avatar != null);
        // The stub keeps the uploaded bytes, and a non-empty upload proves the bitmap was encoded
        // and sent.
        assertTrue(mUser.avatarBytes.length > 0);
        // The avatar the cloud stored must also become the avatar of the locally kept user model.
        waitUntil("the kept avatar", () -> mUser.avatar.equals(
                com.calsalio.account.manager.UserManager.getInstance().getUserModel().getAvatar()));
    }

    @Test
    public void cityChosenOnTheAddressWheelsIsSaved() {
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        info.findViewById(R.id.htcl_location).performClick();
        LocationActivity location = startedActivity(info, LocationActivity.class);
        location.findViewById(R.id.location_choose).performClick();
        com.calsalio.usercenter.view.dialog.AddressDialog dialog =
                (com.calsalio.usercenter.view.dialog.AddressDialog) ShadowDialog.getLatestDialog();
        ((WheelView) dialog.findViewById(R.id.wheelview_first)).setCurrentItem(2);
        // Running the main looper before saving lets the app handle the wheel change first.
        shadowOf(Looper.getMainLooper()).idle();
        dialog.findViewById(R.id.wheelview_save).performClick();

        waitUntil("the save", location::isFinishing);
        assertTrue(mUser.city != null && !mUser.city.isEmpty());
        waitUntil("the shown city", () -> visibleText(info).contains(mUser.city));
    }

    @Test
    public void refusedChangeShowsTheCloudsMessageAndKeepsTheOldValue() {
        // Every profile update now fails with the given cloud error code and message.
        cloud.route("v1/user/update", call -> {
            throw new CloudStub.Fault(100022001, "Nickname not allowed");
        });
        NicknameActivity nickname = Robolectric.buildActivity(NicknameActivity.class).setup().get();
        ((EditText) nickname.findViewById(R.id.nickname_input)).setText("Luna");
        nickname.findViewById(R.id.nickname_save).performClick();

        waitUntil("the answer", () -> "Nickname not allowed".equals(ShadowToast.getTextOfLatestToast()));
        // The local user model still holds the phone as its name, so nothing is written locally on
        // a refused change.
        assertEquals(Accounts.PHONE, com.calsalio.account.manager.UserManager.getInstance().getUserModel().getUserName());
    }

    private static MineFragment mineTab(MainActivity main) {
        // The main activity's first fragment is taken to be the tab container; index 3 is the tab
        // that holds `MineFragment`.
        MainTabViewPagerFrg tabs = (MainTabViewPagerFrg) main.getSupportFragmentManager().getFragments().get(0);
        tabs.setTabViewPagerCurrentIndex(3);
        // Idling the looper lets the tab switch attach its fragment before the search below.
        shadowOf(Looper.getMainLooper()).idle();
        for (android.support.v4.app.Fragment fragment : tabs.getChildFragmentManager().getFragments()) {
            // Only a `MineFragment` whose view exists is returned, since the test clicks inside
            // its view.
            if (fragment instanceof MineFragment && fragment.getView() != null) {
                return (MineFragment) fragment;
            }
        }
        throw new AssertionError("mine tab not shown");
    }
}
