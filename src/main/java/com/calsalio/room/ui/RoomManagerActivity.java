/*
 * Lists the rooms with a delete action on each item and an add button that opens AddRoomActivity.
 * mRoomModels holds the rooms copied from RoomManager's list: it is filled in initRecycler and
 * cleared and refilled whenever a RoomListChangeEvent arrives. A delete goes through
 * RoomManager.deleteRoom; on success the entry with that room id is removed from both mRoomModels
 * and the adapter. Deleting is refused while only one room remains. EventBus registration in
 * onCreate is paired with unregistration in onDestroy.
 */
package com.calsalio.room.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.calsalio.common.R;
import com.calsalio.common.base.BaseActivityWithProxy;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.resource.widget.CommonTopBar;
import com.calsalio.room.adapter.RoomRecyclerAdapter;
import com.calsalio.room.manager.RoomListChangeEvent;
import com.calsalio.room.manager.RoomManager;
import com.calsalio.room.model.RoomModel;

import java.util.ArrayList;
import java.util.List;

public class RoomManagerActivity extends BaseActivityWithProxy implements RoomRecyclerAdapter.IonSlidingViewClickListener{

    private RecyclerView recyclerviewRoom;
    private RoomRecyclerAdapter mAdapter;
    /**
     * Filled with addAll, so clearing it in onEventMainThread leaves RoomManager's own list alone.
     */
    private List<RoomModel> mRoomModels = new ArrayList<RoomModel>();
    private Context mContext;
    private CommonTopBar mCommonTopBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_room_manager);
        mProxy.registerEventBus();
        // Must be set before initView, because initRecycler builds the adapter and layout manager
        // with it.
        mContext=this;
        initView();
    }

    private void initView() {
        mCommonTopBar = (CommonTopBar) findViewById(R.id.common_top_bar);
        mCommonTopBar.setUpNavigateMode();
        mCommonTopBar.setTitle(R.string.room_manager);
        mCommonTopBar.setUpImgOption(R.drawable.icon_add_clife, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddRoomActivity.startAddRoomActivity(RoomManagerActivity.this);
            }
        });
        recyclerviewRoom = (RecyclerView) findViewById(R.id.recyclerview_room);
        initRecycler();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mProxy.unregisterEventBus();
    }

    private void initRecycler() {
        // A null list from RoomManager leaves the page with an empty list rather than failing.
        List<RoomModel> curRoomModels = RoomManager.getInstance().getRoomList();
        if (curRoomModels != null) {
            mRoomModels.addAll(curRoomModels);
        }
        mAdapter = new RoomRecyclerAdapter(mContext, mRoomModels);
        recyclerviewRoom.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerviewRoom.setItemAnimator(new DefaultItemAnimator());
        recyclerviewRoom.setAdapter(mAdapter);
    }

    @Override
    public void onItemClick(View view, int position) {

    }

    @Override
    public void onDeleteBtnCilck(View view, final int position) {
        // The room id is read before the size check; only the id, not the position, is used once
        // the request returns.
        RoomModel roomModel = mRoomModels.get(position);
        final String roomId = roomModel.getRoomId();
        // At least one room must remain. Example: with one room the toast is shown and no delete
        // request is sent.
        if(mRoomModels.size() <= 1){
            showToast(getResources().getString(R.string.at_least_one_room));
        }else{
        showDialog("正在删除中...");
        RoomManager.getInstance().deleteRoom(new ICallback<String>() {
            @Override
            public void onSuccess(String s, int id) {
                int removeIndex = -1;
                // The entry is searched by id because the list may have been refilled by a
                // RoomListChangeEvent while the request was pending, so the tapped position may no
                // longer point to this room.
                for (RoomModel roomModel1: mRoomModels) {
                    if(roomId.equals(roomModel1.getRoomId())){
                        removeIndex = mRoomModels.indexOf(roomModel1);
                        break;
                    }
                }
                //从页面中删除该Item
                if (removeIndex >= 0) {
                    mRoomModels.remove(removeIndex);
                    mAdapter.removeData(removeIndex);
                }
                hideDialog();
                showToast(getResources().getString(R.string.delete_room_success));
            }

            @Override
            public void onFailure(int code, String msg, int id) {
                hideDialog();
                showToast(getResources().getString(R.string.delete_room_failure)+msg);
            }
        }, roomId);
        }
    }

    /**
     * Posts to the UI thread, so the delete callbacks can use it from whatever thread they run on.
     */
    private void showToast(final String text){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(RoomManagerActivity.this, text, Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Rebuilds the whole list from RoomManager and redraws every item, which picks up rooms added
     * in AddRoomActivity.
     */
    public void onEventMainThread(RoomListChangeEvent event) {
        mRoomModels.clear();
        List<RoomModel> curRoomModels = RoomManager.getInstance().getRoomList();
        if (curRoomModels != null) {
            mRoomModels.addAll(curRoomModels);
        }
        mAdapter.notifyDataSetChanged();
    }

    public static void startRoomManagerActivity(Context context) {
        Intent intent = new Intent(context, RoomManagerActivity.class);
        context.startActivity(intent);
    }
}
