/*
 * Shows the logged-in user's avatar and nickname at the top of the user centre and opens the
 * profile editor from the personal-info row. setContentView triggers onContentChanged, which looks
 * up every view and wires the clicks, so the views exist before initTitleBar and initParams run in
 * onCreate. initParams fills the header from UserManager's cached model when logged in. The two
 * event-bus handlers redraw the header after a login or a profile change.
 */
package com.calsalio.usercenter.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.account.api.LoginApi;
import com.calsalio.account.event.LoginEvent;
import com.calsalio.account.event.UserInfoEvent;
import com.calsalio.account.manager.UserManager;
import com.calsalio.account.model.UserModel;
import com.calsalio.common.R;
import com.calsalio.common.base.BaseActivityWithProxyAndEventBus;
import com.calsalio.common.resource.widget.CommonTopBar;
import com.calsalio.common.resource.widget.ItemLinearLayout;
import com.calsalio.common.resource.widget.pop.CommonToast;
import com.calsalio.common.utils.LogUtils;
import com.calsalio.common.utils.SharePreferencesUtil;

/**
 * function：用户中心页面;
 */
public class UserCenterActivity extends BaseActivityWithProxyAndEventBus implements View.OnClickListener {

    public static final String TAG = UserCenterActivity.class.getSimpleName();

    private CommonTopBar mCommonTopBar;

    private SimpleDraweeView mAvatarView;// 头像View
    private TextView mNickNameView;// 昵称
    private ItemLinearLayout mItemUserInfo, mItemMyIntegral, ll_myring, ll_myPosts, ll_myFavorites;// 我的信息视图, 我的积分
    private ItemLinearLayout mItemFriends;// 朋友入口
    private UserModel mUserModel;
    private UserManager mUserManager;
    private String avatar;
    private String nickname;


    /**
     * 启动该页面
     *
     * @param context
     */
    public static void startUserCenterActivity(Context context) {
        // Carries no extras; the page reads everything it shows from UserManager.
        Intent targetIntent = new Intent(context, UserCenterActivity.class);
        context.startActivity(targetIntent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView calls onContentChanged synchronously, so every view field is assigned
        // here before initTitleBar touches mCommonTopBar; moving either init call above this line
        // would hit null fields.
        setContentView(R.layout.usercenter_activity_user_center);
        initTitleBar();
        initParams();
    }

    @Override
    public void onContentChanged() {
        mCommonTopBar = (CommonTopBar) findViewById(R.id.common_top_bar);
        mAvatarView = (SimpleDraweeView) findViewById(R.id.user_center_avatar);
        mNickNameView = (TextView) findViewById(R.id.user_center_nickname);
        mItemUserInfo = (ItemLinearLayout) findViewById(R.id.ll_personalinfo);
        mItemMyIntegral = (ItemLinearLayout) findViewById(R.id.ll_myIntegral);
        ll_myring = (ItemLinearLayout) findViewById(R.id.ll_myring);
        ll_myPosts = (ItemLinearLayout) findViewById(R.id.ll_myPosts);
        ll_myFavorites = (ItemLinearLayout) findViewById(R.id.ll_myFavorites);
        mItemFriends = (ItemLinearLayout) findViewById(R.id.ll_friends);
        bindView();
    }

    private void bindView() {
        // The friends row is visible only while the "useFriend" preference is true; otherwise it
        // is set to GONE and takes no space in the layout.
        boolean useFriend = SharePreferencesUtil.getBoolean(mContext, "useFriend");
        if (useFriend) { // 使用朋友展示
            mItemFriends.setVisibility(View.VISIBLE);
        } else { // 不使用朋友展示
            mItemFriends.setVisibility(View.GONE);
        }
        // Only the personal-info row and the ring row register this activity as their click
        // listener here.
        mItemUserInfo.setOnClickListener(this);
        ll_myring.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.ll_personalinfo) {
            UserInfoActivity.startUserCenterActivity(mContext);

        } else if (viewId == R.id.ll_myIntegral) {
            CommonToast.showShortToast(this, getResources().getString(R.string.prompt_expecting));

        }
    }

    public void initTitleBar() {
        mCommonTopBar.setTitle(R.string.usercenter_title);
        mCommonTopBar.setUpNavigateMode();
    }

    public void initParams() {
        mUserManager = UserManager.getInstance();
        // A logged-out user sees the login prompt in the nickname slot, and the avatar view keeps
        // its layout default.
        if (LoginApi.isLogin()) {
            mUserModel = mUserManager.getUserModel();
            if (mUserModel != null) {
                initUserInfo(mUserModel);
            }
        } else {
            mNickNameView.setText(R.string.login);
        }
    }

    /**
     * 显示用户信息
     *
     * @param userModel
     */
    private void initUserInfo(UserModel userModel) {
        // Avatar choice: a non-empty URL wins; otherwise sex "2" picks the female icon and "1" the
        // male icon, and any other value leaves the current image.
        avatar = userModel.getAvatar();
        nickname = userModel.getUserName();
        if (!TextUtils.isEmpty(avatar)) {
            mAvatarView.setImageURI(Uri.parse(avatar));
        } else {
            if ("2".equals(userModel.getSex())) {
                mAvatarView.setImageURI(Uri.parse("res://drawable/" + R.drawable.sex_icon_woman));
            } else if ("1".equals(userModel.getSex())) {
                mAvatarView.setImageURI(Uri.parse("res://drawable/" + R.drawable.sex_icon_men));
            }
        }
        mNickNameView.setText(nickname);
    }

    /**
     * Both handlers re-read the model from UserManager rather than from the event, so the header
     * shows the manager's current model.
     */
    public void onEventMainThread(UserInfoEvent userInfoEvent) {
        LogUtils.e("UserCenterActivity===onEventMainThread");
        initUserInfo(mUserManager.getUserModel());
    }

    public void onEventMainThread(LoginEvent loginEvent) {
        initUserInfo(mUserManager.getUserModel());
    }

}
