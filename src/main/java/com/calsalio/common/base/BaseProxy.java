/*
 * Handles app-wide EventBus events for one activity context: prompt dialogs, token-refresh
 * failures, missing devices and user-info changes. The owner calls init to register this proxy and
 * disInit to unregister it, paired with resume and pause as BaseActivityWithProxy does, so only
 * the visible screen reacts. Handlers run on the main thread and either build a CommPrompDialog or
 * navigate. All navigation goes through startActivity, which uses the actions stored in AppContext
 * and falls back to the login screen when an action is empty.
 */
package com.calsalio.common.base;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.text.TextUtils;

import com.calsalio.account.event.UserInfoEvent;
import com.calsalio.account.manager.LoginManager;
import com.calsalio.account.manager.UserManager;
import com.calsalio.account.model.UserModel;
import com.calsalio.account.ui.LoginActivity;
import com.calsalio.common.AppContext;
import com.calsalio.common.R;
import com.calsalio.common.business.manager.TokenManager;
import com.calsalio.common.event.DeviceNotExistEvent;
import com.calsalio.common.event.PromptDialogEvent;
import com.calsalio.common.event.RefreshTokenErrorEvent;
import com.calsalio.common.resource.widget.pop.CommPrompDialog;
import com.calsalio.common.utils.LogUtils;

import de.greenrobot.event.EventBus;

public class BaseProxy {

    /**
     * Used both to build dialogs and to start activities, so it is expected to be an activity.
     */
    private Context mContext;
    private Resources mResources;

    public BaseProxy(Context context) {
        mContext = context;
        mResources = mContext.getResources();
    }

    /**
     * 为子类服务，调用已过时
     */
    @Deprecated
    public void onPause(){
        this.disInit();
    }

    /**
     * 为子类服务，调用已过时
     */
    @Deprecated
    public void onResume(){
        this.init();
    }

    /**
     * 初始化
     */
    public void init() {
        // The check stops repeated resume calls from registering twice, which EventBus treats as
        // an error.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * 取消初始化
     */
    public void disInit() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * 退出
     */
    public void exit() {
        AppContext.getInstance()
                .killMyself();
    }

    /**
     * 注册成员的事件
     */
    public void registerEventBus() {
        // Registers the context itself, not this proxy, so the context's own event methods receive
        // events; this is separate from init.
        if (!EventBus.getDefault().isRegistered(mContext)) {
            EventBus.getDefault().register(mContext);
        }
    }

    /**
     * 取消注册成员的事件
     */
    public void unregisterEventBus() {
        if (EventBus.getDefault().isRegistered(mContext)) {
            EventBus.getDefault().unregister(mContext);
        }
    }

    //-----------------------------------------------------------------------
    //-----------------------------事件处理---------------------------------
    //-----------------------------------------------------------------------

    /**
     * 全局的提示框提示----整个APP的弹出提示都可用此事件进行提示
     *
     * @param event
     */
    public void onEventMainThread(PromptDialogEvent event) {
        // The cancel text is always common_cancel; when the event has no cancel listener, a
        // default listener just dismisses the dialog.
        CommPrompDialog.Builder mCommonBuilder = new CommPrompDialog.Builder(mContext);
        mCommonBuilder.setTitle(event.getTitle());
        mCommonBuilder.setMessage(event.getMsg());
        mCommonBuilder.setPositiveButton(event.getPositiveInfo(), event.getOnPositiveListener());
        mCommonBuilder.setNegativeButton(mContext.getResources()
                        .getString(R.string.common_cancel),
                event.getOnCancelListener() == null ? new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                } : event.getOnCancelListener());

        Dialog mPromptDialog = mCommonBuilder.create();
        // Here the event decides whether the dialog can be cancelled, while the offline and device
        // dialogs below can never be cancelled.
        mPromptDialog.setCancelable(event.isCancelable());
        mPromptDialog.show();
    }

    /**
     * 刷新token有问题
     *
     * @param event
     */
    public void onEventMainThread(RefreshTokenErrorEvent event) {
        // Acts only while logged in: it clears the stored auth and the cached user, then shows the
        // offline dialog if the event carries a message, so an empty message clears the session
        // without showing anything.
        if (LoginManager.isLogin()) {
            TokenManager.getInstance().clearAuth();
            UserManager.getInstance().setUserModel((UserModel) null);
            String message = event.message;
            LogUtils.e("freshtokenError:" + message);

            if (!TextUtils.isEmpty(message)) {
                showOfflineDialog(message);
            }
        }
    }

    /**
     * 设备不存在事件
     *
     * @param event
     */
    public void onEventMainThread(DeviceNotExistEvent event) {
        String message = event.message;

        // An empty message shows nothing.
        if (!TextUtils.isEmpty(message)) {
            showDeviceNotExistDialog(message);
        }
    }

    /**
     * 用户信息操作事件
     *
     * @param baseEvent
     */
    public void onEventMainThread(UserInfoEvent baseEvent) {
        UserInfoEvent.OptType optType = baseEvent.mOptType;

        // SET, JUMP and THIRD_LOGIN all lead to the main action; other operation types are
        // ignored.
        if (optType == UserInfoEvent.OptType.SET || optType == UserInfoEvent.OptType.JUMP
                || optType == UserInfoEvent.OptType.THIRD_LOGIN) {
            startActivity(AppContext.getMainAction());
        }
    }

    //-----------------------------------------------------------------------
    //-----------------------------逻辑方法---------------------------------
    //-----------------------------------------------------------------------

    /**
     * 显示离线对话框
     *
     * @param message
     */
    private void showOfflineDialog(String message) {
        CommPrompDialog.Builder mCommonBuilder = new CommPrompDialog.Builder(mContext);
        mCommonBuilder.setMessage(message);
        mCommonBuilder.setPositiveButton(mResources.getString(R.string.sure), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                startActivity(AppContext.getMainAction());
            }
        });

        Dialog mPromptDialog = mCommonBuilder.create();
        // The dialog cannot be cancelled, so the user must press the button, which then opens the
        // main action.
        mPromptDialog.setCancelable(false);
        mPromptDialog.show();
    }

    /**
     * 显示设备不存在对话框
     *
     * @param message
     */
    private void showDeviceNotExistDialog(String message) {
        CommPrompDialog.Builder mCommonBuilder = new CommPrompDialog.Builder(mContext);
        mCommonBuilder.setMessage(message);
        mCommonBuilder.setPositiveButton(mResources.getString(R.string.sure), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                startActivity(AppContext.getDeviceNotExistAction());
            }
        });

        Dialog mPromptDialog = mCommonBuilder.create();
        mPromptDialog.setCancelable(false);
        mPromptDialog.show();
    }

    private void startActivity(String action) {
        // A null or empty action opens the login screen; otherwise the activity for the action
        // starts with FLAG_ACTIVITY_CLEAR_TOP, which closes the activities above an existing
        // instance of it in the task.
        if (TextUtils.isEmpty(action)) {
            LoginActivity.startLoginActivity(mContext);
        } else {
            Intent intent = new Intent(action);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            mContext.startActivity(intent);
        }
    }
}
