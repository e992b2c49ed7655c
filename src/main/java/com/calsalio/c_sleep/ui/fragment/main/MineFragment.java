/*
 * Builds the profile tab. A user header switches between a logged-out prompt and the current
 * user's avatar and name, a list of entries opens the device, message, friend and settings
 * screens, and in debug builds a radio group switches the cloud environment. onCreateView wires
 * every clickable view to this fragment's onClick. onResume rereads the user model each time the
 * tab comes back, so changes made on the login or user info screens show up on return.
 */
package com.calsalio.c_sleep.ui.fragment.main;

import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.account.manager.LoginManager;
import com.calsalio.account.manager.UserManager;
import com.calsalio.account.model.UserModel;
import com.calsalio.account.ui.LoginActivity;
import com.calsalio.c_sleep.R;
import com.calsalio.c_sleep.api.BaiduPushApi;
import com.calsalio.c_sleep.ui.activity.home.MyDeviceActivity;
import com.calsalio.c_sleep.ui.activity.mine.MsgCenterActivity;
import com.calsalio.c_sleep.ui.activity.mine.SetupActivity;
import com.calsalio.c_sleep.utils.CloudEnvHelper;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.resource.widget.ItemLinearLayout;
import com.calsalio.csleepbase.config.AppConfig;
import com.calsalio.csleepbase.ui.fragment.BaseFragment;
import com.calsalio.friend.ui.FriendListActivity;
import com.calsalio.usercenter.ui.UserInfoActivity;
import com.umeng.analytics.MobclickAgent;

public class MineFragment extends BaseFragment {

    /**
     * Root view kept so initUserView can look up the header views after onCreateView has inflated
     * it.
     */
    private View mView;


    private LinearLayout mLoginNo;
    private LinearLayout mLoginYes;
    private SimpleDraweeView mIvUserAvatar;
    private TextView mTvUserName;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mView = inflater.inflate(R.layout.fragment_mine, container, false);
        View stutasView = mView.findViewById(R.id.view_stutas);
        int sdkVer = Build.VERSION.SDK_INT;
        // The status bar spacer is made visible only on API 19 and above; on older versions it
        // keeps the visibility set in the layout.
        if (sdkVer >= 19) {
            stutasView.setVisibility(View.VISIBLE);
        }

        initUserView();
        ItemLinearLayout myDevice = (ItemLinearLayout) mView.findViewById(R.id.my_device);
        ItemLinearLayout myMsg = (ItemLinearLayout) mView.findViewById(R.id.my_msg);
        ItemLinearLayout myFriend = (ItemLinearLayout) mView.findViewById(R.id.my_friend);
        ItemLinearLayout mySet = (ItemLinearLayout) mView.findViewById(R.id.my_set);

        // All four entries share this fragment as listener, and onClick tells them apart by view
        // id.
        myDevice.setOnClickListener(this);
        myMsg.setOnClickListener(this);
        myFriend.setOnClickListener(this);
        mySet.setOnClickListener(this);

        initNetWorkselect(mView);

        return mView;
    }

    private void initUserView() {
        mLoginNo = (LinearLayout) mView.findViewById(R.id.login_no);
        mLoginYes = (LinearLayout) mView.findViewById(R.id.login_yes);
        mIvUserAvatar = (SimpleDraweeView) mView.findViewById(R.id.iv_user_avatar);
        mTvUserName = (TextView) mView.findViewById(R.id.tv_user_name);
        RelativeLayout rl_user = (RelativeLayout) mView.findViewById(R.id.rl_user);
        rl_user.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        initUserMsg();
    }

    private void initUserMsg() {
        UserManager userManager = UserManager.getInstance();
        UserModel userModel = userManager.getUserModel();
        // A null user model is treated as logged out.
        if (userModel != null) {
            String userName = userModel.getUserName();
            if (!TextUtils.isEmpty(userModel.getAvatar())) {
                mIvUserAvatar.setImageURI(Uri.parse(userModel.getAvatar()));
            } else {
                // With no avatar URL the icon follows the sex code: "2" is woman and "1" is man.
                // Any other code leaves whatever image the view already shows.
                if ("2".equals(userModel.getSex())) {
                    mIvUserAvatar.setImageResource(R.drawable.sex_icon_woman);
                } else if ("1".equals(userModel.getSex())) {
                    mIvUserAvatar.setImageResource(R.drawable.sex_icon_men);
                }
            }
            mTvUserName.setText(userName);
            // INVISIBLE rather than GONE keeps both header layouts taking up space, so the header
            // size does not change between the two states.
            mLoginNo.setVisibility(View.INVISIBLE);
            mLoginYes.setVisibility(View.VISIBLE);
        } else {
            // Clearing the image with a null Uri stops a previous user's avatar from staying on
            // screen after logout.
            mIvUserAvatar.setImageURI((Uri) null);
            mLoginNo.setVisibility(View.VISIBLE);
            mLoginYes.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_user:
                // Every entry except settings needs a login. Without one, the login screen opens
                // instead and no analytics event is sent.
                if (LoginManager.isLogin()) {
                    UserInfoActivity.startUserCenterActivity(mContext);
                } else {
                    LoginActivity.startLoginActivity(mContext);
                }
                break;

            case R.id.my_device:
                if (LoginManager.isLogin()) {
                    MyDeviceActivity.startMyDeviceActivity(mContext);
                    MobclickAgent.onEvent(mContext, "myMenuDevice");
                } else {
                    LoginActivity.startLoginActivity(mContext);
                }
                break;
            case R.id.my_msg:
                if (LoginManager.isLogin()) {
                    MsgCenterActivity.startMsgCenterActivity(mContext);
                    MobclickAgent.onEvent(mContext, "myMenuMessage");
                } else {
                    LoginActivity.startLoginActivity(mContext);
                }
                break;
            case R.id.my_friend:
                if (LoginManager.isLogin()) {
                    FriendListActivity.startFriendListActivity(mContext);
                    MobclickAgent.onEvent(mContext, "myMenuMyFriends");
                } else {
                    LoginActivity.startLoginActivity(mContext);
                }
                break;
            case R.id.my_set:
                // Settings opens whether or not a user is logged in.
                SetupActivity.startSetupActivity(mContext);
                MobclickAgent.onEvent(mContext, "myMenuSetting");
                break;
            default:
                break;
        }
    }


    /**
     * 选择测试环境
     *
     * @param view
     */
    private void initNetWorkselect(View view) {

        RadioGroup mNetworkRadiogroup = (RadioGroup) view.findViewById(R.id.network_raidogroup);//0 测试  1预上线  2生产
        LinearLayout mNetworkLayout = (LinearLayout) view.findViewById(R.id.network_layout);

        // Only debug builds show the picker. The current environment is ticked here, before the
        // change listener is attached below, so setting the initial state does not trigger a
        // logout.
        if (CloudEnvHelper.getAppBuildType() == CloudEnvHelper.AppBuildType.DEBUG) {
            if (CloudEnvHelper.getCloudEnv() == CloudEnvHelper.CloudEnv.TEST) {
                ((RadioButton) mNetworkRadiogroup.getChildAt(0)).setChecked(true);
            } else if (CloudEnvHelper.getCloudEnv() == CloudEnvHelper.CloudEnv.PRERELEASE) {
                ((RadioButton) mNetworkRadiogroup.getChildAt(1)).setChecked(true);
            } else if (CloudEnvHelper.getCloudEnv() == CloudEnvHelper.CloudEnv.RELEASE) {
                ((RadioButton) mNetworkRadiogroup.getChildAt(2)).setChecked(true);
            }
        } else {
            // In other builds the whole picker is removed from the layout, so a user cannot reach
            // the listener below.
            mNetworkLayout.setVisibility(View.GONE);
        }

        mNetworkRadiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            // Any change of selection runs a fixed sequence. First a push binding call goes out
            // with the stored push user and channel ids, or empty strings if none are stored. Then
            // come a logout, the switch of environment and finally the login screen, so the user
            // signs in again against the newly chosen environment.
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                //退登
                BaiduPushApi.pushBind(new ICallback<String>() {
                    // Both callbacks are empty, so the result of the push call does not affect the
                    // switch.
                    @Override
                    public void onSuccess(String data, int code) {

                    }

                    @Override
                    public void onFailure(int code, String msgInfo, int extra) {
                    }
                }, AppConfig.getIntance().getValue("baidu_push_userid", ""), AppConfig.getIntance().getValue("baidu_push_channelid", ""));

                LoginManager.getInstance();
                LoginManager.logout();

                // The checked id is matched against the three buttons. Any other id leaves the
                // environment as it was, though the logout and the login screen still happen.
                if (checkedId == R.id.test_radiobt) {
                    CloudEnvHelper.setCloudEnv(CloudEnvHelper.CloudEnv.TEST);
                } else if (checkedId == R.id.out_test_radiobt) {
                    CloudEnvHelper.setCloudEnv(CloudEnvHelper.CloudEnv.PRERELEASE);
                } else if (checkedId == R.id.out_radiobt) {
                    CloudEnvHelper.setCloudEnv(CloudEnvHelper.CloudEnv.RELEASE);
                }

                LoginActivity.startLoginActivity(mContext);
            }


        });

    }


}
