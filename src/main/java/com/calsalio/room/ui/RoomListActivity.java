/*
 * Shows the rooms held by RoomManager as a single-choice list and reports which room is chosen.
 * backRoomModel starts as the room matching the "roomId" extra. checkRoom matches it again against
 * the current list after initRoom succeeds and on every onResume, and picks the first room when
 * nothing matches. Tapping a row sets backRoomModel and finishes the page. finish posts a
 * RoomChooseEvent on EventBus and sets RESULT_OK with the room under "room", which reaches callers
 * that used startRoomListActivityWithRoomIdForResult. The top bar option opens
 * RoomManagerActivity.
 */
package com.calsalio.room.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.calsalio.common.R;
import com.calsalio.common.base.BaseActivityWithProxy;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.resource.widget.CommonTopBar;
import com.calsalio.common.resource.widget.pop.CommonToast;
import com.calsalio.room.manager.RoomChooseEvent;
import com.calsalio.room.manager.RoomListChangeEvent;
import com.calsalio.room.manager.RoomManager;
import com.calsalio.room.model.RoomModel;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备位置选择页
 */
public class RoomListActivity extends BaseActivityWithProxy
        implements View.OnClickListener, AdapterView.OnItemClickListener {
    private final static boolean DEBUG = true;
    private final static String TAG = "DeviceLocationActivity";
    /**
     * Callers of startRoomListActivityWithRoomIdForResult compare this code in onActivityResult.
     */
    public final static int REQUEST_ROOM = 111;/*请求码*/
    CommonTopBar mCommonTopBar;
    ArrayAdapter<String> adapter;
    ListView mListView;
    /**
     * The room to report; while it is null, notifyRoomChooseEvent posts nothing and sets no
     * result.
     */
    private RoomModel backRoomModel = null;
    /**
     * The ArrayAdapter keeps this same list, so it is cleared and refilled in place and never
     * replaced.
     */
    final ArrayList<String> mList = new ArrayList<>();
    private boolean checkRoomFlag = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_device_location);
        mCommonTopBar = findViewById(R.id.common_top_bar);
        mListView = findViewById(R.id.list_base_device_location);
        mCommonTopBar.setUpNavigateMode();
        mCommonTopBar.setTitle(R.string.device_location);
        mCommonTopBar.setUpTextOption(-1, getString(R.string.room_manager), this);
        adapter = new ArrayAdapter<>(this, R.layout.widget_simple_list_item_single_choice, mList);
        mListView.setAdapter(adapter);
        // This lookup only seeds the choice; checkRoom swaps it for the matching entry of the
        // loaded list.
        backRoomModel = RoomManager.getInstance().getRoomByRoomId(getIntent().getStringExtra("roomId"));
        mListView.setOnItemClickListener(this);
        mProxy.registerEventBus();
        // The rooms are loaded from the cloud here; checkRoom then shows them.
        RoomManager.getInstance().initRoom(new ICallback<List<RoomModel>>() {
            @Override
            public void onSuccess(List<RoomModel> roomModels, int id) {
                checkRoom();
            }

            @Override
            public void onFailure(int code, String msg, int id) {
                CommonToast.showShortToast(mContext, msg);
            }
        });
    }

    @Override
    public void finish() {
        // The current choice is posted and set as the result when the page finishes, so
        // leaving by back navigation still reports the checked room.
        notifyRoomChooseEvent();
        super.finish();
    }

    @Override
    protected void onDestroy() {
        mProxy.unregisterEventBus();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the rows after returning from RoomManagerActivity, where rooms may have been
        // added or deleted. On first start this can run before initRoom returns; if the list is
        // still null, the loading-fail toast is shown.
        checkRoom();
    }

    private void notifyRoomChooseEvent() {
        // With no room chosen, setResult is never called, so a caller waiting for a result gets
        // the default RESULT_CANCELED.
        if (backRoomModel != null) {
            RoomChooseEvent event = new RoomChooseEvent(backRoomModel);
            EventBus.getDefault().post(event);
            Intent intent = new Intent();
            intent.putExtra("room", backRoomModel);
            setResult(RESULT_OK, intent);
        }
    }

    /**
     * 用于显示已有房间
     */
    public void checkRoom() {
        // A null list means the rooms were never loaded, which is different from an empty list.
        if (RoomManager.getInstance().getRoomList() == null) {
            CommonToast.showShortToast(mContext, getString(R.string.device_room_loading_fail));
        } else {
            // With an empty list the old rows are cleared; the selection is left untouched.
            if (RoomManager.getInstance().getRoomList().size() > 0) {
                mListView.setVisibility(View.VISIBLE);
                mList.clear();
                boolean isChecked = false;
                // Example: rooms [Living, Bed] with backRoomModel holding Bed's id check row 1 and
                // replace backRoomModel with the list's own Bed entry. If no id matches, for
                // example after that room was deleted, row 0 is checked and becomes the choice.
                for (int i = 0; i < RoomManager.getInstance().getRoomList().size(); i++) {
                    mList.add(RoomManager.getInstance().getRoomList().get(i).getRoomName());
                    if (backRoomModel != null && RoomManager.getInstance().getRoomList().get(i).getRoomId().equals(backRoomModel.getRoomId())) {
                        isChecked = true;
                        if (mListView == null) {
                            mListView = findViewById(R.id.list_base_device_location);
                        }
                        mListView.setItemChecked(i, true);
                        backRoomModel = RoomManager.getInstance().getRoomList().get(i);
                    }
                }
                if (!isChecked) {
                    mListView.setItemChecked(0, true);
                    backRoomModel = RoomManager.getInstance().getRoomList().get(0);
                }
                // Checked state lives in the ListView by position, so the rows and the checked row
                // stay in step only while mList follows the order of getRoomList.
                adapter.notifyDataSetChanged();
            } else {
                mList.clear();
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only the top bar option is given this listener, so any click here opens room management.
        RoomManagerActivity.startRoomManagerActivity(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (RoomManager.getInstance().getRoomList() != null) {
            // Row positions equal indices in getRoomList because checkRoom fills mList in that
            // order.
            backRoomModel = RoomManager.getInstance().getRoomList().get(position);
            notifyRoomChooseEvent();
        }
        // finish calls notifyRoomChooseEvent again with the same room.
        finish();
    }

    /**
     * Receives list-change events on the main thread but does nothing; the rows are refreshed in
     * onResume.
     */
    public void onEventMainThread(RoomListChangeEvent event) {


    }

    /**
     * 通过带有返回值的Intent，使用startActivityForResult
     *
     * @param act    Activity
     * @param roomId 房间ID
     */
    public static void startRoomListActivityWithRoomIdForResult(Activity act, String roomId) {
        Intent intent = new Intent(act, RoomListActivity.class);
        intent.putExtra("roomId", roomId);
        // The room comes back in the result Intent under "room", with request code REQUEST_ROOM.
        act.startActivityForResult(intent, REQUEST_ROOM);
    }

    public static void startRoomListActivity(Context context) {
        Intent intent = new Intent(context, RoomListActivity.class);
        context.startActivity(intent);
    }

    /**
     * Started without a result request, so the result set in finish is not delivered; only the
     * RoomChooseEvent reaches listeners.
     */
    public static void startRoomListActivity(Context context, String roomId) {
        Intent intent = new Intent(context, RoomListActivity.class);
        intent.putExtra("roomId", roomId);
        context.startActivity(intent);
    }

}
