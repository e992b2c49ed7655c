/*
 * Lists the user's friends from FriendManager's cached list, copied into mFriendList, which is the
 * same list object the adapter was built with. onResume asks FriendManager to refresh, then
 * re-copies the cache and switches between the list and the no-friends layout. A swipe deletes a
 * friend on the server and removes it locally only after the call succeeds. Tapping a row stores
 * that friend and finishes, and onDestroy posts it as a FriendChooseEvent on the default EventBus.
 * The top-bar add icon opens AddFriendActivity.
 */
package com.calsalio.friend.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.calsalio.common.R;
import com.calsalio.common.base.BaseActivityWithProxyAndEventBus;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.resource.widget.CommonTopBar;
import com.calsalio.common.resource.widget.LeftSlideListView;
import com.calsalio.common.resource.widget.NetworkFailureView;
import com.calsalio.common.resource.widget.pop.CommonToast;
import com.calsalio.friend.manager.FriendChooseEvent;
import com.calsalio.friend.manager.FriendManager;
import com.calsalio.friend.model.FriendModel;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class FriendListActivity extends BaseActivityWithProxyAndEventBus

        implements LeftSlideListView.OnItemDeleteListener
        , FriendListAdapter.OnAuthorizedDevicesClick
,View.OnClickListener
,AdapterView.OnItemClickListener{

    private static final String TAG = "FriendListActivity";
    private static final boolean DEBUG = false;
    //导航栏
    CommonTopBar mCommonTopBar;
    //网络错误
    NetworkFailureView mNetworkFailureView;
    // 数据列表
    LeftSlideListView mListView;
    LinearLayout mLayoutNoFriends;

    /**
     * Null unless a row was tapped; onDestroy posts an event only when it is set.
     */
    private FriendModel backFriendModel = null;
    // 数据源
    private List<FriendModel> mFriendList = new ArrayList<>();
    // Adapter
    private FriendListAdapter mFriendListAdapter;

    public static void startFriendListActivity(Context context) {
        Intent intent = new Intent(context, FriendListActivity.class);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_list);

        // 初始化View
        initView();
        // 设置数据源到FriendList
        getFriendList();
        //初始化头部导航栏
        initTitleBar();

        // Runs after getFriendList so the adapter and the empty-state check see the cached
        // friends.
        initParams();
    }

    private void initView() {
        mNetworkFailureView = (NetworkFailureView) findViewById(R.id.network_view);
        mCommonTopBar = (CommonTopBar) findViewById(R.id.common_top_bar);
        mListView = (LeftSlideListView) findViewById(R.id.friend_list_list_view);
        mLayoutNoFriends = (LinearLayout) findViewById(R.id.ll_FriendListNoFriends);
        // 删除监听
        mListView.setOnItemDeleteListener(this);
        mNetworkFailureView.setOnReloadClickListener(mOnReloadListener);

    }

    public void initTitleBar() {
        // Registers this activity as the listener; onClick reacts only to the right_img_one id.
        mCommonTopBar.setUpImgOption(R.drawable.icon_add_clife,this);
        mCommonTopBar.setUpNavigateMode();
        mCommonTopBar.setTitle(R.string.friends_list);

    }

    public void initParams() {
        // The adapter receives mFriendList itself, so the later clear and addAll calls change the
        // same list it was built with.
        mFriendListAdapter = new FriendListAdapter(mContext, mFriendList, R.layout.widget_friend_item);

        mListView.setAdapter(mFriendListAdapter);
        // 无好友时显示无好友界面

        if (mFriendList.isEmpty()) {
            mLayoutNoFriends.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.INVISIBLE);
            mNetworkFailureView.setVisibility(View.INVISIBLE);

        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.right_img_one) {
            AddFriendActivity.startAddFriendActivity(mContext);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes FriendManager's list, not mFriendList, so the two lists are
        // expected to hold the same order.
        if(FriendManager.getInstance().getFriendList()!=null) {
            backFriendModel = FriendManager.getInstance().getFriendList().get(position);
        }
        // Finishing leads to onDestroy, which posts the chosen friend.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // An event is posted only after a row tap; leaving with the back button posts nothing.
        if(backFriendModel!=null) {
            FriendChooseEvent friendChooseEvent = new FriendChooseEvent(backFriendModel);
            EventBus.getDefault().post(friendChooseEvent);
        }
    }

    @Override
    public void onItemDelete(View view, int position) {
        deleteFriend(position);
    }

    public void deleteFriend(final int position) {
        // The friend to delete is read from mFriendList before the request, and the row is removed
        // only in onSuccess.
        FriendManager.getInstance().deleteFriend(new ICallback<String>() {
            @Override
            public void onSuccess(String o, int id) {
                mFriendList.remove(position);
                if (mFriendListAdapter != null) mFriendListAdapter.notifyDataSetChanged();
                CommonToast.showShortToast(mContext, getResources().getString(R.string.delete_friend_success));
                if (mFriendList.isEmpty()) {
                    mLayoutNoFriends.setVisibility(View.VISIBLE);
                    mListView.setVisibility(View.INVISIBLE);
                    mNetworkFailureView.setVisibility(View.INVISIBLE);

                }
            }

            @Override
            public void onFailure(int code, String error, int id) {
                // On failure the local list is left unchanged, so the row stays visible.
                CommonToast.showShortToast(mContext, getResources().getString(R.string.delete_friend_failure));
            }
        }, mFriendList.get(position));
    }

    @Override
    public void getDevices(FriendModel friendModel) {
    }

    View.OnClickListener mOnReloadListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Shows the list and hides the empty and error views before re-copying the cache; the
            // adapter is not told to refresh here.
            mListView.setVisibility(View.VISIBLE);
            mLayoutNoFriends.setVisibility(View.GONE);
            mNetworkFailureView.setVisibility(View.INVISIBLE);
            getFriendList();
        }
    };


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every returning result, whatever its code, re-copies the cached list.
        getFriendList();
    }
    /**
     * Clears then refills from FriendManager; addAll throws if the manager returns null.
     */
    private void getFriendList() {
        mFriendList.clear();
        mFriendList.addAll(FriendManager.getInstance().getFriendList());
    }

    @Override
    protected void onResume() {
        // Runs on every resume, including right after onCreate, so the cached list shown first is
        // replaced once the refresh succeeds. onSuccess reads the manager cache again instead of
        // using its argument, and a failure leaves the current view as it is.
        FriendManager.getInstance().initFriend(new ICallback<List<FriendModel>>() {
            @Override
            public void onSuccess(List<FriendModel> friendModels, int id) {
                mFriendList.clear();
                mFriendList.addAll(FriendManager.getInstance().getFriendList());
                if (mFriendListAdapter != null) mFriendListAdapter.notifyDataSetChanged();
                // the list hidden while there were no friends shows again once some arrive
                mListView.setVisibility(mFriendList.isEmpty() ? View.INVISIBLE : View.VISIBLE);
                mLayoutNoFriends.setVisibility(mFriendList.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFailure(int code, String error, int id) {

            }
        });
        super.onResume();
    }

}
