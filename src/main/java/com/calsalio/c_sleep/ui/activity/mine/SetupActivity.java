/*
 * Settings screen that binds its menu rows in attachWidget, routes every row and the logout button
 * to one onClick switch, and loads share text in initData. The share request fills
 * mWebPagerDescrip and mWebpageUrl asynchronously, and the recommend row later hands those fields
 * to ShareManager, so they are null until the request succeeds. Logout goes through a confirmation
 * dialog that unbinds push, logs out and closes the screen. Debug builds also show a cloud
 * environment selector, and switching it logs the user out and opens the login screen. The
 * activity registers with the event bus for its lifetime so that a LogoutEvent tears down the
 * friend module.
 */
package com.calsalio.c_sleep.ui.activity.mine;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.calsalio.account.event.LogoutEvent;
import com.calsalio.account.manager.LoginManager;
import com.calsalio.account.ui.AccountSafeActivity;
import com.calsalio.account.ui.LoginActivity;
import com.calsalio.account.ui.WebViewActivity;
import com.calsalio.c_sleep.R;
import com.calsalio.c_sleep.api.BaiduPushApi;
import com.calsalio.c_sleep.api.MainApi;
import com.calsalio.c_sleep.model.AppShareModel;
import com.calsalio.c_sleep.utils.CloudEnvHelper;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.resource.widget.ItemLinearLayout;
import com.calsalio.csleepbase.common.utils.PromptUtil;
import com.calsalio.csleepbase.config.AppConfig;
import com.calsalio.csleepbase.manager.ShareManager;
import com.calsalio.csleepbase.ui.base.BaseActivity;
import com.calsalio.friend.manager.FriendManager;

public class SetupActivity extends BaseActivity {

    /**
     * Channel argument for the share-content request made in initData; it is only passed through
     * to MainApi.getAppShare.
     */
    private static String SHARE_CHANNEL="111";
    /**
     * Menu rows looked up in attachWidget; initWidgetEvent gives each one this activity as click
     * listener, so every tap lands in onClick.
     */
    ItemLinearLayout ill_xc, ill_accountSafe,  ill_about,iil_question
            , ill_suggestion,ill_recommend;
    Button btn_logout;

    public static final String TAG = SetupActivity.class.getSimpleName();

    /**
     * 分享
     */
    private String mWebPagerDescrip;
    /**
     * Both share fields are written only by the getAppShare success callback and only when the
     * model is non-null; until then the recommend row passes nulls to ShareManager.
     */
    private String mWebpageUrl;

    /**
     * 启动设置界面
     */
    public static void startSetupActivity(Context activity) {
        Intent targetIntent = new Intent(activity, SetupActivity.class);
        activity.startActivity(targetIntent);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set);
        // Registration lets onEventMainThread receive LogoutEvent; the matching unregister in
        // onDestroy keeps the destroyed activity from staying registered.
        mProxy.registerEventBus();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mProxy.unregisterEventBus();
    }

    @Override
    protected void attachWidget() {
        ill_xc = (ItemLinearLayout) findViewById(R.id.ill_xc);
        ill_accountSafe = (ItemLinearLayout) findViewById(R.id.ill_accountSafe);
        ill_about = (ItemLinearLayout) findViewById(R.id.ill_about);
        iil_question = (ItemLinearLayout) findViewById(R.id.iil_question);
        ill_suggestion = (ItemLinearLayout) findViewById(R.id.ill_suggestion);
        ill_recommend = (ItemLinearLayout) findViewById(R.id.ill_recommend);
        btn_logout = (Button) findViewById(R.id.btn_logout);
        // The environment selector is prepared here because it needs the radio group and layout
        // from the inflated content view.
        initNetWorkselect();

    }

    @Override
    protected void initWidgetEvent() {
        ill_xc.setOnClickListener(this);
        ill_accountSafe.setOnClickListener(this);
        ill_about.setOnClickListener(this);
        iil_question.setOnClickListener(this);
        ill_suggestion.setOnClickListener(this);
        ill_recommend.setOnClickListener(this);
        btn_logout.setOnClickListener(this);
    }
    @Override
    protected void initData() {
        mCustomTitle.setTilte("设置");
        // The logout button and the bottom divider both follow the login state read once here, so
        // they show together for a logged-in user and hide together otherwise.
        btn_logout.setVisibility(LoginManager.isLogin()?View.VISIBLE:View.GONE);
        findViewById(R.id.v_line_bottom).setVisibility(!LoginManager.isLogin() ? View.GONE : View.VISIBLE);//未登录时隐藏底部分割线

        getAppShare(SHARE_CHANNEL);//获取分享到朋友圈信息
    }

    @Override
    public void onClick(View v) {
        // Only the about and feedback cases set cls; the other cases start their screens through
        // helpers or do not navigate.
        Class<?> cls = null;
        switch (v.getId()) {
            case R.id.ill_accountSafe:// 帐号与安全
                // A logged-in user goes to account security; anyone else is sent to the login
                // screen instead.
                if (LoginManager.isLogin()){
                    AccountSafeActivity.startAccountSafeActivity(mSelfActivity);
                }else {
                    LoginActivity.startLoginActivity(mSelfActivity);
                }
                break;
            case R.id.ill_about:// 关于
                cls = AboutAppActivity.class;
                mSelfActivity.startActivity(new Intent(mSelfActivity, cls));
                break;
            case R.id.iil_question: {
                String qUrl = "http://cms.sleepapp.example/mobile/faq/questions.html";
                WebViewActivity.startWebViewActivity(mSelfActivity, "常见问题", qUrl);
            }
            break;
            case R.id.ill_suggestion:// 留言反馈
                cls = SuggestionActivity.class;
                mSelfActivity.startActivity(new Intent(mSelfActivity, cls));
                break;
            case R.id.ill_recommend:// 推荐给好友
                // ShareManager is created on the first recommend tap and reused for later taps.
                if (shareManager == null) {
                    shareManager = new ShareManager(this);
                }
                shareManager.shareWebPager(mWebPagerDescrip, mWebpageUrl);
                break;
            case R.id.btn_logout:// loginout
                loginOut();
                break;
            default:
                break;
        }
    }


    /**
     * 获取分享内容
     */
    private void getAppShare(String channel) {

        MainApi.getAppShare(new ICallback<AppShareModel>() {
            @Override
            public void onSuccess(AppShareModel appShareModel, int i) {
                if(appShareModel!=null){
                    mWebPagerDescrip=appShareModel.profile;
                    mWebpageUrl=appShareModel.source;
                }
            }

            @Override
            public void onFailure(int i, String s, int i1) {


            }
        }, channel);

    }


    private void loginOut() {
        // All logout work is deferred to the listener passed to the prompt dialog rather than done
        // on the button tap itself.
        PromptUtil.showPromptDialog(mSelfActivity, getResources().getString(R.string.logout),
                getResources().getString(R.string.set_sure2LoginoutTip),
                getResources().getString(R.string.set_sure2Loginout),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The unbind result is not awaited because both callbacks are empty, so
                        // logout and finish run right away whatever the push call returns; missing
                        // stored ids fall back to empty strings.
                        BaiduPushApi.unBind(new ICallback<String>() {
                            @Override
                            public void onSuccess(String userId, int code) {

                            }

                            @Override
                            public void onFailure(int code, String msg, int act) {
                            }
                        }, AppConfig.getIntance().getValue("baidu_push_userid",""), AppConfig.getIntance().getValue("baidu_push_channelid",""));
                        LoginManager.logout();
                        mSelfActivity.finish();
                    }
                });
    }


    /**
     * 初始化环境选择
     */
    private void initNetWorkselect() {
        RadioGroup debugGroup = (RadioGroup) findViewById(R.id.network_raidogroup);
        LinearLayout debugLayout = (LinearLayout) findViewById(R.id.network_layout);
        CloudEnvHelper.AppBuildType buildType = CloudEnvHelper.getAppBuildType();
        // Only debug builds show the selector; other builds hide the whole layout, although the
        // listener below is still attached to the group.
        if (buildType == CloudEnvHelper.AppBuildType.DEBUG) {
            // Children 0, 1 and 2 of the group must be RadioButtons for TEST, PRERELEASE and
            // RELEASE in that order, and the one matching the current environment is checked.
            if (CloudEnvHelper.getCloudEnv() == CloudEnvHelper.CloudEnv.TEST) {
                ((RadioButton) debugGroup.getChildAt(0)).setChecked(true);
            } else if (CloudEnvHelper.getCloudEnv() == CloudEnvHelper.CloudEnv.PRERELEASE) {
                ((RadioButton) debugGroup.getChildAt(1)).setChecked(true);
            } else if (CloudEnvHelper.getCloudEnv() == CloudEnvHelper.CloudEnv.RELEASE) {
                ((RadioButton) debugGroup.getChildAt(2)).setChecked(true);
            }

        } else {
            debugLayout.setVisibility(View.GONE);
        }
        // The listener is attached after the initial check, so restoring the current environment
        // above does not fire it and does not log the user out.
        debugGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each change calls pushBind with the stored ids without waiting for a result,
                // logs out, switches the environment by the checked button id, and then opens the
                // login screen.
                BaiduPushApi.pushBind(new ICallback<String>() {
                    @Override
                    public void onSuccess(String userId, int code) {

                    }

                    @Override
                    public void onFailure(int code, String msg, int act) {
                    }
                }, AppConfig.getIntance().getValue("baidu_push_userid",""), AppConfig.getIntance().getValue("baidu_push_channelid",""));

                LoginManager.getInstance().logout();
                // A checkedId that matches none of the three buttons leaves the environment as it
                // was, but the logout and the jump to login still happen.
                if (checkedId == R.id.test_radiobt) {
                    CloudEnvHelper.setCloudEnv(CloudEnvHelper.CloudEnv.TEST);
                } else if (checkedId == R.id.out_test_radiobt) {
                    CloudEnvHelper.setCloudEnv(CloudEnvHelper.CloudEnv.PRERELEASE);
                } else if (checkedId == R.id.out_radiobt) {
                    CloudEnvHelper.setCloudEnv(CloudEnvHelper.CloudEnv.RELEASE);
                }
                // 跳转到登录界面
                LoginActivity.startLoginActivity(mSelfActivity);
            }
        });

    }
    /**
     * 退出登录时释放好友模块
     * @param event
     */

    public void onEventMainThread(LogoutEvent event) {
        // Runs for any LogoutEvent delivered while this screen is registered, whichever code
        // posted it.
        FriendManager.getInstance().disinitFriend();
    }
}
