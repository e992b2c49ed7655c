/*
 * Robolectric tests of the generic device detail screen and the screens it opens (rename, room
 * picker, access control, firmware upgrade), run against the `cloud` stub. Each test logs a user
 * in and adds a device in the stub. It loads the device list into DeviceManager and installs a
 * CsleepDeviceDetailCallback before showing the detail, which is the order the screen expects.
 * Actions are then checked in two places: the calls and device records held by the stub, and the
 * detail's visible text. `mDevice` holds the device under test; tests change its fields directly
 * to stand for changes made elsewhere, then reload the device list.
 */
package com.calsalio.device.ui.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calsalio.account.model.UserModel;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.resource.widget.ItemLinearLayout;
import com.calsalio.csleepbase.business.CsleepDeviceDetailCallback;
import com.calsalio.device.R;
import com.calsalio.device.biz.DeviceManager;
import com.calsalio.device.model.DeviceModel;
import com.calsalio.room.ui.RoomListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import stubs.cloud.AccountRoutes;
import stubs.cloud.CloudStub;
import stubs.cloud.DeviceRoutes;
import testsupport.Accounts;
import testsupport.AppTestBase;

public class DeviceDetailTest extends AppTestBase {

    /**
     * The device under test, set by openDetail or by a test; its fields are read and changed
     * directly in the stub.
     */
    private DeviceRoutes.Device mDevice;

    /** A logged-in owner of one aroma diffuser whose list the app has loaded, on its detail screen (as a control screen opens it). */
    private DeviceDetailActivity openDetail() {
        // Product "56" is offered no firmware.
        return openDetail("56", null);
    }

    /** As openDetail, for one device of the product, offered the firmware (JSON, as in the catalogue) when one is given. */
    private DeviceDetailActivity openDetail(String productId, String firmware) {
        UserModel user = Accounts.logIn(cloud);
        mDevice = DeviceRoutes.addDevice(cloud, user.getUserId(), productId, "ACCF23000001");
        if (firmware != null) {
            // The product is copied deeply before the firmware is added, so the firmware goes on
            // this device's copy and not on the product object it was read from.
            mDevice.product = mDevice.product.deepCopy();
            mDevice.product.add("firmware", CloudStub.json(firmware));
        }
        // The device list must be loaded before the detail is shown; the detail reads the device
        // from it.
        loadDeviceList();
        // Installed before showDetail, because the detail looks up this callback when it is
        // created.
        DeviceDetailActivity.setDeviceDetailCallback(new CsleepDeviceDetailCallback());
        DeviceDetailActivity detail = showDetail(mDevice.deviceId);
        // Waiting for the firmware check means each test starts after the detail's initial
        // requests have been sent.
        waitUntil("the firmware check", () -> !cloud.calls("v1/device/upgrade/check").isEmpty());
        return detail;
    }

    /** Loads the user's device list into the app, as the device screens expect it. */
    private static void loadDeviceList() {
        // A one-element array, because the anonymous callback can only write to an effectively
        // final variable; on failure it stays false and the wait reports it.
        final boolean[] loaded = new boolean[1];
        DeviceManager.getInstance().initDeviceList(new ICallback<List<DeviceModel>>() {
            @Override
            public void onSuccess(List<DeviceModel> list, int id) {
                loaded[0] = true;
            }

            @Override
            public void onFailure(int code, String msg, int id) {
            }
        });
        waitUntil("the device list", () -> loaded[0]);
    }

    /** The detail screen of the device, as a control screen opens it. */
    private static DeviceDetailActivity showDetail(String deviceId) {
        // The detail is found by the id under the "device" extra, which the device list loaded
        // beforehand must contain.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceDetailActivity.class).putExtra("device", deviceId);
        return show(Robolectric.buildActivity(DeviceDetailActivity.class, intent));
    }

    /** Delivers the result of the activity `from` started last back to it. */
    private static void finishInto(Activity from, Activity started) {
        // Consumes the started-for-result intent and checks that it belongs to `started`, so a
        // result can't be delivered to the wrong request.
        Intent next = shadowOf(from).getNextStartedActivityForResult().intent;
        assertEquals(started.getClass().getName(), next.getComponent().getClassName());
        // Robolectric does not pass results back on its own; this hands the started screen's
        // result code and intent to onActivityResult of `from`.
        shadowOf(from).receiveResult(next, shadowOf(started).getResultCode(), shadowOf(started).getResultIntent());
    }

    @Test
    public void renameAndMoveTheDeviceReachTheCloudAndShowOnTheDetail() {
        DeviceDetailActivity detail = openDetail();
        // Before any rename, the detail shows the MAC the device was added with.
        assertTrue(visibleText(detail), visibleText(detail).contains("ACCF23000001"));

        detail.findViewById(R.id.plugin_nick_name).performClick();
        ModifyDeviceNameActivity rename = startedActivity(detail, ModifyDeviceNameActivity.class);
        ((EditText) rename.findViewById(R.id.editText_ModifyDeviceName)).setText("Bedside mist");
        rename.findViewById(R.id.right_text).performClick();
        waitUntil("the rename", rename::isFinishing);
        // The stub device's name must change, proving that the rename reached the cloud and not
        // only the screen.
        assertEquals("Bedside mist", mDevice.deviceName);
        waitUntil("the new name on the detail", () -> visibleText(detail).contains("Bedside mist"));

        detail.findViewById(R.id.layout_plugin_location).performClick();
        // Peeked, not taken, so finishInto can still consume the intent when it delivers the
        // result.
        Intent pick = shadowOf(detail).peekNextStartedActivityForResult().intent;
        RoomListActivity rooms = show(Robolectric.buildActivity(RoomListActivity.class, pick));
        ListView list = rooms.findViewById(R.id.list_base_device_location);
        // A new user starts with exactly one room, which is "Bedroom".
        waitUntil("the rooms", () -> list.getCount() == 1);
        list.performItemClick(list.getChildAt(0), 0, 0);
        finishInto(detail, rooms);
        waitUntil("the room saved", () -> mDevice.roomId != null);
        // The saved room id must resolve to "Bedroom" in the owner's room map in the stub.
        assertEquals("Bedroom", DeviceRoutes.rooms(cloud, mDevice.ownerId).get(mDevice.roomId));
        waitUntil("the room on the detail", () -> visibleText(detail).contains("Bedroom"));
    }

    @Test
    public void theOwnerAuthorisesAFriendByAccount() {
        DeviceDetailActivity detail = openDetail();
        // The friend's account must exist in the stub for the search by phone to find it.
        AccountRoutes.addUser(cloud, "13900139000", "pass1234");

        detail.findViewById(R.id.layout_plugin_permission).performClick();
        AccessControlActivity access = startedActivity(detail, AccessControlActivity.class);
        waitUntil("the authorised users", () -> !cloud.calls("v1/device/auth/getDeviceAuthUser").isEmpty());
        // The add button in the access screen's title bar opens the authorisation screen.
        access.findViewById(com.calsalio.common.R.id.right_img_one).performClick();
        AuthorizationActivity auth = startedActivity(access, AuthorizationActivity.class);
        ((EditText) auth.findViewById(R.id.editText_Authorization)).setText("13900139000");
        auth.findViewById(R.id.button_authorization).performClick();
        waitUntil("the friend found", () -> shadowOf(auth).peekNextStartedActivity() != null);
        Activity friend = startedActivity(auth, com.calsalio.friend.ui.UserDetailActivity.class);
        friend.findViewById(com.calsalio.c_sleep.R.id.friend_detail_add).performClick();
        waitUntil("the invitation", () -> !cloud.calls("v1/device/auth/invite").isEmpty());
        waitUntil("the toast", () -> ShadowToast.getLatestToast() != null);
        // The invitation must name the device; only that the id is non-empty is checked.
        assertFalse(cloud.calls("v1/device/auth/invite").get(0).param("deviceId").isEmpty());
    }

    @Test
    public void theAccessScreenOpenedByItsStarterListsTheDevicesUsers() {
        DeviceDetailActivity detail = openDetail();
        AccessControlActivity.startAccessControlActivity(detail, mDevice.deviceId);
        startedActivity(detail, AccessControlActivity.class);
        waitUntil("the authorised users", () -> !cloud.calls("v1/device/auth/getDeviceAuthUser").isEmpty());
        // The starter must pass the device's id on to the authorised-user request.
        assertEquals(mDevice.deviceId, cloud.calls("v1/device/auth/getDeviceAuthUser").get(0).param("deviceId"));
    }

    /** The owner's access screen, opened from the detail, with the friend authorised and listed (laid out). */
    private ListView accessListWith(DeviceDetailActivity detail, AccountRoutes.User friend) {
        // Added before the access screen opens, so the first request already lists the friend.
        mDevice.authUsers.add(friend.userId);
        detail.findViewById(R.id.layout_plugin_permission).performClick();
        AccessControlActivity access = startedActivity(detail, AccessControlActivity.class);
        ListView list = access.findViewById(R.id.listView_accessControl);
        waitUntil("the authorised friend", () -> list.getCount() == 1);
        // Without a 1000 by 2000 measure and layout, the list would have no child views, and
        // getChildAt and the swipe below would find nothing.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);
        return list;
    }

    @Test
    public void aFriendWithoutAPictureIsListedByName() {
        DeviceDetailActivity detail = openDetail();
        ListView list = accessListWith(detail, AccountRoutes.addUser(cloud, "13900139000", "pass1234"));
        // With no avatar set, the row must still show the friend, identified by the phone number.
        assertTrue(viewWithText(list, "13900139000") != null);
    }

    @Test
    public void theOwnerRevokesAFriendsAccessBySwipingItAway() {
        DeviceDetailActivity detail = openDetail();
        AccountRoutes.User friend = AccountRoutes.addUser(cloud, "13900139000", "pass1234");
        // the list shows each friend's picture
        friend.avatar = cloud.host() + "v1/user/avatar/" + friend.userId + "/1.jpg";
        ListView list = accessListWith(detail, friend);
        // Touches go through the middle height of the first row, so every event lands on that row.
        int y = list.getChildAt(0).getHeight() / 2;
        long now = android.os.SystemClock.uptimeMillis();
        // A swipe from x 900 to x 100, sent as down, move and up, is what revokes the friend's
        // access.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 900, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 100, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 100, y, 0));
        waitUntil("the revoke sent", () -> !cloud.calls("v1/device/auth/del").isEmpty());
        waitUntil("the friend's access revoked", () -> mDevice.authUsers.isEmpty());
        waitUntil("the friend gone from the list", () -> list.getCount() == 0);
    }

    @Test
    public void aDeviceWhoseRoomWasDeletedMovesToTheFirstRoomAndOthersStay() {
        UserModel user = Accounts.logIn(cloud);
        mDevice = DeviceRoutes.addDevice(cloud, user.getUserId(), "56", "ACCF23000001");
        DeviceRoutes.Device other = DeviceRoutes.addDevice(cloud, user.getUserId(), "56", "ACCF23000002");
        // A user's first room has the id "1" followed by the user id; the moved device must land
        // there.
        String bedroom = "1" + user.getUserId();
        Map<String, String> rooms = DeviceRoutes.rooms(cloud, user.getUserId());
        rooms.put("study", "Study");
        rooms.put("nursery", "Nursery");
        mDevice.roomId = "study";
        other.roomId = "nursery";
        loadDeviceList();
        DeviceDetailActivity.setDeviceDetailCallback(new CsleepDeviceDetailCallback());
        DeviceDetailActivity studyDetail = showDetail(mDevice.deviceId);
        // the other device's detail stays open too: its room remains, so it must stay there
        showDetail(other.deviceId);
        // the study is deleted on another phone; the user then opens the room list here
        rooms.remove("study");
        mDevice.roomId = null;

        studyDetail.findViewById(R.id.layout_plugin_location).performClick();
        Intent pick = shadowOf(studyDetail).peekNextStartedActivityForResult().intent;
        RoomListActivity roomList = show(Robolectric.buildActivity(RoomListActivity.class, pick));
        ListView list = roomList.findViewById(R.id.list_base_device_location);
        // Two rooms remain: the first room and "Nursery".
        waitUntil("the rooms", () -> list.getCount() == 2);
        waitUntil("the device moved to the first room", () -> bedroom.equals(mDevice.roomId));
        waitUntil("the room on the detail", () -> visibleText(studyDetail).contains("Bedroom"));
        // Only the device whose room was deleted moves; the other keeps "nursery".
        assertEquals("nursery", other.roomId);
    }

    @Test
    public void unbindRemovesTheDeviceFromTheCloud() {
        DeviceDetailActivity detail = openDetail();
        detail.findViewById(R.id.plugin_unbind).performClick();
        waitUntil("the unbind", () -> !cloud.calls("v1/device/unbind").isEmpty());
        waitUntil("the toast", () -> detail.getString(R.string.unbind_success).equals(ShadowToast.getTextOfLatestToast()));
        // Unbinding must remove the device from the stub altogether.
        assertTrue(DeviceRoutes.devices(cloud).isEmpty());
    }

    @Test
    public void aNewFirmwareIsInstalledFromTheDetail() {
        DeviceDetailActivity detail = openDetail();
        waitUntil("the version shown", () -> visibleText(detail).contains("V1.0.0"));
        detail.findViewById(R.id.plugin_version).performClick();
        Activity upgrade = startedActivity(detail, com.calsalio.csleepbase.ui.CsleepFirmwareUpgradeActivity.class);
        // the app asks for the progress every second until the cloud reports it installed
        for (int i = 0; i < 40 && !upgrade.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            sleep(50);
        }
        assertEquals(upgrade.getString(com.calsalio.c_sleep.R.string.firmware_update_suc), ShadowToast.getTextOfLatestToast());
        // The new version "2.1.0" and a single confirmSuccess call show that success is confirmed
        // to the cloud exactly once.
        assertEquals("2.1.0", mDevice.version);
        assertEquals(1, cloud.calls("v1/device/upgrade/confirmSuccess").size());
    }

    @Test
    public void aSpeakerWhoseUpgradeNeverEndsIsGivenUpAfterAMinute() {
        // the speaker reports its upgrade as running, however often the app asks
        cloud.route("v1/device/upgrade/progress", call -> CloudStub.json("{\"progress\":\"0\",\"upgradeStatus\":\"1\"}"));
        // Product "2703" is offered firmware "2.0.0" through the firmware JSON that openDetail
        // adds to its product copy.
        DeviceDetailActivity detail = openDetail("2703", "{\"deviceVersionId\":\"2703\",\"newDeviceVersion\":\"2.0.0\",\"filePath\":\"firmware/2703.bin\"}");
        detail.findViewById(R.id.plugin_version).performClick();
        Activity upgrade = startedActivity(detail, com.calsalio.csleepbase.ui.CsleepFirmwareUpgradeActivity.class);
        // The clock is advanced in 500 ms steps until the upgrade screen gives up.
        waitWithClock("the upgrade given up", Duration.ofMillis(500), upgrade::isFinishing);
        assertEquals(upgrade.getString(com.calsalio.c_sleep.R.string.firmware_update_fail), ShadowToast.getTextOfLatestToast());
        // sixty answers of a running upgrade, then the one that is given up
        assertEquals(61, cloud.calls("v1/device/upgrade/progress").size());
    }

    @Test
    public void extraRowsOutliveARotationAndStayTheCallers() {
        openDetail();
        // a control screen opens its device's detail with a row of its own; the phone is then turned
        Activity control = Robolectric.buildActivity(Activity.class).setup().get();
        TextView row = new TextView(control);
        row.setText("Filter service");
        // A mutable list owned by the caller; after recreation and destruction it must still hold
        // exactly the one row the caller put in.
        List<AddViewModel> rows = new ArrayList<>(Collections.singletonList(new AddViewModel(row, 0, null)));
        DeviceDetailActivity.startDeviceDetailActivity(control, mDevice.deviceId, rows);
        ActivityController<DeviceDetailActivity> screen = Robolectric.buildActivity(DeviceDetailActivity.class, shadowOf(control).getNextStartedActivity());
        show(screen);

        // Recreation stands for a rotation; the caller's "Filter service" row must still show on
        // the new screen.
        screen.recreate();
        assertTrue(visibleText(screen.get()), visibleText(screen.get()).contains("Filter service"));
        screen.get().finish();
        // The screen is taken all the way through destruction, so any clean-up that touches the
        // caller's list has run before the count is checked.
        screen.pause().stop().destroy();
        assertEquals(1, rows.size());
    }

    private static void sleep(long ms) {
        // Gives background threads real time to reply; the looper time is advanced separately by
        // the caller.
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // Interruption is turned into a test failure, so the caller need not declare the
            // exception.
            throw new AssertionError(e);
        }
    }

    @Test
    public void aDeviceWithNoNameShowsItsDetails() {
        openDetail();
        // The earlier screens are closed, so the detail opened below starts fresh from the
        // reloaded list.
        closeScreens();
        mDevice.deviceName = null;
        // Reloaded so the app picks up the null name set in the stub.
        loadDeviceList();
        DeviceDetailActivity detail = showDetail(mDevice.deviceId);
        assertTrue(visibleText(detail), visibleText(detail).contains("ACCF23000001"));
        // A device with no name shows its MAC and an empty nickname, not null.
        assertEquals("", ((ItemLinearLayout) detail.findViewById(R.id.plugin_nick_name)).getRightText());
    }

    @Test
    public void aFriendWithASharedDeviceMayNotMoveItOrChangeItsAccess() {
        openDetail();
        closeScreens();
        // the device now belongs to someone else who shared it with this user
        AccountRoutes.User owner = AccountRoutes.addUser(cloud, "13900139001", "pass1234");
        // The device's owner is swapped and the current user is added to its authorised users, so
        // the device appears shared with this user.
        String me = mDevice.ownerId;
        mDevice.ownerId = owner.userId;
        mDevice.authUsers.add(me);
        loadDeviceList();
        DeviceDetailActivity detail = showDetail(mDevice.deviceId);

        detail.findViewById(R.id.layout_plugin_location).performClick();
        // A friend may not move the device; a toast says so and no room picker is started.
        assertEquals(detail.getString(R.string.shared_device_no_priviliege), ShadowToast.getTextOfLatestToast());
        // The toast is reset so the next check cannot pass on the toast from the location click.
        ShadowToast.reset();
        detail.findViewById(R.id.layout_plugin_permission).performClick();
        assertEquals(detail.getString(R.string.shared_device_no_priviliege), ShadowToast.getTextOfLatestToast());
        // Neither click may start a screen.
        assertEquals(null, shadowOf(detail).getNextStartedActivity());
        // For a shared device, the unbind button reads as delete instead.
        assertEquals(detail.getString(R.string.device_detail_delete), ((android.widget.Button) detail.findViewById(R.id.plugin_unbind)).getText().toString());
    }
}
