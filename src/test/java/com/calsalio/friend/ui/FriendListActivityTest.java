/*
 * Runs the friend search and add flow against the stubbed cloud. A search by phone on
 * AddFriendActivity leads to UserDetailActivity, whose single button adds a friend, sends an
 * invitation or refuses. Which one depends on whether the account exists and whether it is the
 * logged-in user. Checks read the stub's friend and invite records through ShareRoutes, toasts,
 * and the calls recorded for v1/friend/add.
 */
package com.calsalio.friend.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.calsalio.account.model.UserModel;
import com.calsalio.c_sleep.R;
import com.calsalio.friend.model.FriendModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubs.cloud.AccountRoutes;
import stubs.cloud.ShareRoutes;
import testsupport.Accounts;
import testsupport.AppTestBase;

public class FriendListActivityTest extends AppTestBase {

    /**
     * Phone of the second account; the logged-in user's phone is Accounts.PHONE.
     */
    private static final String FRIEND_PHONE = "13900139000";

    @Test
    public void findsAUserByPhoneSeesTheirDetailsAddsThemAndListsThem() {
        UserModel me = Accounts.logIn(cloud);
        AccountRoutes.User other = AccountRoutes.addUser(cloud, FRIEND_PHONE, "pass1234");
        ActivityController<FriendListActivity> controller = Robolectric.buildActivity(FriendListActivity.class).setup();
        FriendListActivity list = controller.get();
        // Waits for the list's first request so the add flow starts after it.
        waitUntil("the friend list request", () -> !cloud.calls("v1/friend/list").isEmpty());

        list.findViewById(R.id.right_img_one).performClick();
        AddFriendActivity add = startedActivity(list, AddFriendActivity.class);
        ((EditText) add.findViewById(R.id.add_friend_edittext)).setText(FRIEND_PHONE);
        add.findViewById(R.id.btn_add_friend_search).performClick();
        // The search opens the detail only after the cloud answers.
        waitUntil("the user's details", () -> shadowOf(add).peekNextStartedActivity() != null);
        UserDetailActivity detail = startedActivity(add, UserDetailActivity.class);
        assertTrue(visibleText(detail).contains(FRIEND_PHONE));

        detail.findViewById(R.id.friend_detail_add).performClick();
        // Checks that the stub recorded the friendship, then that the sending toast was shown.
        waitUntil("the friend in the cloud", () -> ShareRoutes.friends(cloud, me.getUserId()).contains(other.userId));
        waitUntil("the toast", () -> detail.getString(R.string.invite_sending).equals(ShadowToast.getTextOfLatestToast()));

        // The test expects a pause and resume of the list to load it again, which is how the new
        // friend reaches it.
        controller.pause().resume();
        ListView friends = list.findViewById(R.id.friend_list_list_view);
        waitUntil("the friend listed", () -> friends.getAdapter().getCount() == 1);
        assertEquals(View.VISIBLE, friends.getVisibility());
        // The listed entry is named by the friend's phone.
        assertEquals(FRIEND_PHONE, ((FriendModel) friends.getAdapter().getItem(0)).getFriendName());
    }

    @Test
    public void anUnknownAccountShowsTheCloudsMessageAndOffersAnInvitation() {
        UserModel me = Accounts.logIn(cloud);
        AddFriendActivity add = Robolectric.buildActivity(AddFriendActivity.class).setup().get();
        ((EditText) add.findViewById(R.id.add_friend_edittext)).setText(FRIEND_PHONE);
        add.findViewById(R.id.btn_add_friend_search).performClick();
        // For an unknown number the search still opens the detail after showing the cloud's
        // message, with the button offering an invitation.
        waitUntil("the invitation screen", () -> shadowOf(add).peekNextStartedActivity() != null);
        assertEquals("This account is not registered", ShadowToast.getTextOfLatestToast());
        UserDetailActivity detail = startedActivity(add, UserDetailActivity.class);
        Button invite = detail.findViewById(R.id.friend_detail_add);
        assertEquals(detail.getString(R.string.invite), invite.getText().toString());
        assertTrue(visibleText(detail).contains(FRIEND_PHONE));

        invite.performClick();
        waitUntil("the invitation sent", () -> detail.getString(R.string.invite_success).equals(ShadowToast.getTextOfLatestToast()));
        // An invitation to the phone is recorded and no friendship is created.
        assertTrue(ShareRoutes.invites(cloud, me.getUserId()).contains(FRIEND_PHONE));
        assertTrue(ShareRoutes.friends(cloud, me.getUserId()).isEmpty());
    }

    @Test
    public void findingOneselfCannotBeAdded() {
        Accounts.logIn(cloud);
        AddFriendActivity add = Robolectric.buildActivity(AddFriendActivity.class).setup().get();
        ((EditText) add.findViewById(R.id.add_friend_edittext)).setText(Accounts.PHONE);
        add.findViewById(R.id.btn_add_friend_search).performClick();
        waitUntil("the user's details", () -> shadowOf(add).peekNextStartedActivity() != null);
        UserDetailActivity detail = startedActivity(add, UserDetailActivity.class);
        Button button = detail.findViewById(R.id.friend_detail_add);
        // Searching one's own phone yields a detail whose button carries the cannot-add-self
        // label.
        assertEquals(detail.getString(R.string.cannot_add_self), button.getText().toString());
        button.performClick();
        // Runs pending main-thread work so that any request the click queued would have been made
        // before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(cloud.calls("v1/friend/add").isEmpty());
    }
}
