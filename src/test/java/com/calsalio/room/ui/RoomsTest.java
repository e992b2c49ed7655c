/*
 * Drives the room screens under Robolectric against the cloud stub: a logged-in user's room list,
 * the room manager it opens, and the add-room screen the manager opens. Each test logs in through
 * Accounts, then either builds a screen or follows the intent a click started with
 * startedActivity. It waits with waitUntil for the cloud's answer to reach the views before it
 * checks the list, the toasts, or the calls and rooms the stub recorded. The stub starts the user
 * with a single room, Bedroom, and the first list load must show it before a test goes on.
 */
package com.calsalio.room.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListView;

import com.calsalio.account.model.UserModel;
import com.calsalio.c_sleep.R;
import com.calsalio.room.model.RoomModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import stubs.cloud.DeviceRoutes;
import testsupport.Accounts;
import testsupport.AppTestBase;

public class RoomsTest extends AppTestBase {

    /**
     * Set at login by openRooms and by the back-arrow test; its user id is how the tests reach
     * that user's rooms on the cloud stub.
     */
    private UserModel mUser;

    /** The room list (as the bind success and device detail screens open it) with the cloud's rooms loaded. */
    private RoomListActivity openRooms() {
        mUser = Accounts.logIn(cloud);
        RoomListActivity rooms = Robolectric.buildActivity(RoomListActivity.class).setup().get();
        ListView list = rooms.findViewById(R.id.list_base_device_location);
        // The list fills asynchronously from the cloud, so a count of one means the stub's single
        // room has arrived.
        waitUntil("the rooms", () -> list.getCount() == 1);
        return rooms;
    }

    /**
     * Gives the manager's RecyclerView a size and lays it out so that it creates view holders.
     * Without this layout pass under Robolectric, findViewHolderForAdapterPosition has no row to
     * return for a click.
     */
    private static RecyclerView roomsOf(RoomManagerActivity manager) {
        RecyclerView view = manager.findViewById(R.id.recyclerview_room);
        view.measure(0, 0);
        view.layout(0, 0, 1000, 2000);
        return view;
    }

    @Test
    public void addAndDeleteARoomFromTheRoomManager() {
        RoomListActivity rooms = openRooms();
        assertEquals("Bedroom", ((ListView) rooms.findViewById(R.id.list_base_device_location)).getItemAtPosition(0));

        // The right-hand text opens the manager, which is caught from the intent the list started.
        rooms.findViewById(R.id.right_text).performClick();
        RoomManagerActivity manager = startedActivity(rooms, RoomManagerActivity.class);
        manager.findViewById(R.id.right_img_one).performClick();
        AddRoomActivity add = startedActivity(manager, AddRoomActivity.class);
        ((EditText) add.findViewById(R.id.editText_AddRoom)).setText("Study");
        add.findViewById(R.id.right_text).performClick();
        // The add screen finishes itself once the room is added, so its finishing marks the add as
        // done.
        waitUntil("the room added", add::isFinishing);
        // The stub's rooms for this user, ids mapped to names; the wait after the delete reads
        // this same map again.
        Map<String, String> cloudRooms = DeviceRoutes.rooms(cloud, mUser.getUserId());
        assertTrue(cloudRooms.containsValue("Study"));
        RecyclerView list = roomsOf(manager);
        waitUntil("the new room listed", () -> list.getAdapter().getItemCount() == 2);
        // Laid out again so a view holder exists for the row added after the first layout, at
        // position 1.
        list.layout(0, 0, 1000, 2000);
        assertTrue(visibleText(manager), visibleText(manager).contains("Study"));
        // Deletes the new Study row at position 1 and leaves Bedroom at 0, so the count returns to
        // one.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_room_delete).performClick();
        waitUntil("the room deleted", () -> !cloudRooms.containsValue("Study"));
        waitUntil("the toast", () -> manager.getString(R.string.delete_room_success).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void leavingByTheBackArrowReturnsTheCheckedRoomToTheCaller() {
        // Logs in directly instead of using openRooms, because here the list must be started for a
        // result by a caller activity.
        mUser = Accounts.logIn(cloud);
        Activity detail = Robolectric.buildActivity(Activity.class).setup().get();
        // The id passed is "1" followed by the user id; the result check below expects it to pick
        // Bedroom, the one room listed.
        RoomListActivity.startRoomListActivityWithRoomIdForResult(detail, "1" + mUser.getUserId());
        RoomListActivity rooms = startedActivity(detail, RoomListActivity.class);
        ListView list = rooms.findViewById(R.id.list_base_device_location);
        waitUntil("the rooms", () -> list.getCount() == 1);

        // The back arrow is pressed with no row tapped, yet the list must still finish with
        // RESULT_OK and return the room whose id came in the intent.
        rooms.findViewById(R.id.left_click).performClick();
        assertTrue(rooms.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(rooms).getResultCode());
        assertEquals("Bedroom", ((RoomModel) shadowOf(rooms).getResultIntent().getSerializableExtra("room")).getRoomName());
    }

    @Test
    public void roomsDeletedElsewhereLeaveNoRowToTap() {
        // The first opening loads the rooms once, so that a second load can be told apart below.
        openRooms().finish();
        // the user's rooms are all deleted on the cloud (from another phone); the list opens again
        DeviceRoutes.rooms(cloud, mUser.getUserId()).clear();
        RoomListActivity rooms = show(Robolectric.buildActivity(RoomListActivity.class));
        ListView list = rooms.findViewById(R.id.list_base_device_location);
        // Two list calls mean the reopened screen asked the cloud again, and its list must then
        // hold no row instead of still showing Bedroom.
        waitUntil("the stale room gone", () -> cloud.calls("v1/user/room/list").size() == 2 && list.getCount() == 0);
    }

    @Test
    public void aFamilyWithoutHousesIsReportedAsAFailedLoad() {
        Accounts.logIn(cloud);
        // Replaces the room-list answer with one family whose houses array is empty, so no room
        // can be found.
        cloud.route("v1/user/room/list", call ->
                com.google.gson.JsonParser.parseString("[{\"familyId\":\"f1\",\"familyName\":\"Family\",\"houses\":[]}]"));
        show(Robolectric.buildActivity(RoomListActivity.class));

        // The screen's fixed failure text, compared as it stands.
        waitUntil("the failure shown", () -> "获取失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void anEmptyNameIsRefusedAndTheLastRoomStays() {
        RoomListActivity rooms = openRooms();
        rooms.findViewById(R.id.right_text).performClick();
        RoomManagerActivity manager = startedActivity(rooms, RoomManagerActivity.class);

        // Bedroom is the only room, so its delete must be refused with the at-least-one-room
        // toast.
        roomsOf(manager).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_room_delete).performClick();
        // Runs the queued main-thread work so that the toast is shown before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(manager.getString(R.string.at_least_one_room), ShadowToast.getTextOfLatestToast());

        manager.findViewById(R.id.right_img_one).performClick();
        AddRoomActivity add = startedActivity(manager, AddRoomActivity.class);
        ((EditText) add.findViewById(R.id.editText_AddRoom)).setText("   ");
        add.findViewById(R.id.right_text).performClick();
        assertEquals(add.getString(R.string.room_name_not_null), ShadowToast.getTextOfLatestToast());
        // Neither refusal may reach the cloud: the stub has recorded no add call and no delete
        // call.
        assertTrue(cloud.calls("v1/user/room/add").isEmpty() && cloud.calls("v1/user/room/delete").isEmpty());
    }
}
