/*
 * Shows the home screen's drop-down menu as one static PopupWindow shared across calls. Either
 * popUp overload inflates and wires the menu layout when no window exists, records the device ids
 * for the chart entry, toggles the device-only section and anchors the window below the given
 * view. The click handler dismisses the window first, then acts on the tapped item; the dismiss
 * listener clears the static view references so the next popUp builds a fresh layout.
 */
package com.calsalio.c_sleep.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calsalio.account.api.LoginApi;
import com.calsalio.account.ui.LoginActivity;
import com.calsalio.c_sleep.R;
import com.calsalio.c_sleep.ui.activity.MainActivity;
import com.calsalio.c_sleep.ui.activity.bind.BleBindSucActivity;
import com.calsalio.c_sleep.ui.activity.home.SwitchDevActivity;
import com.calsalio.c_sleep.ui.activity.sleepChart.SleepDataActivity;
import com.calsalio.common.callback.ICallback;
import com.calsalio.csleepbase.common.utils.DensityUtil;
import com.calsalio.device.biz.bind.DeviceBindManager;
import com.calsalio.device.model.DeviceModel;
import com.umeng.analytics.MobclickAgent;

/**
 * 主页弹出菜单
 */
public class MainPopUpUtils {
    /**
     * There is one shared popup. Any dismissal sets it to null, so the next popUp inflates a fresh
     * layout.
     */
    public static PopupWindow mPopupWindow;
    /**
     * Section shown only when the caller says a device exists; reset to null on dismiss.
     */
    private static LinearLayout sLlyHadDev;
    private static TextView tvShareView;
    /**
     * Last device ids passed to popUp, read when the data-chart item is tapped.
     */
    public static String mRelateDeviceIds;

    /**
     * Dropping every view reference here stops the static fields from holding a layout tied to the
     * Context it was inflated from, and forces re-inflation on the next popUp.
     */
    private static PopupWindow.OnDismissListener sOnDismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            mPopupWindow = null;
            sLlyHadDev = null;
            tvShareView = null;
        }
    };

    private static View.OnClickListener mPopUpOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The window is dismissed before any navigation so it doesn't stay over the next
            // screen; mPopupWindow is not touched after this point, only the local context.
            mPopupWindow.dismiss();
            mPopupWindow = null;
            final Context context = v.getContext();
            switch (v.getId()) {
                case R.id.home_pop_add_device:
                    if (LoginApi.isLogin()) {
                        try {
                            // The context must be an Activity here; otherwise the cast throws and
                            // the catch below swallows it. On success with a non-null model, the
                            // bind-success screen opens with the device id as the devId extra;
                            // failures are ignored.
                            DeviceBindManager.startBind((Activity) context, new ICallback<DeviceModel>() {
                                @Override
                                public void onSuccess(DeviceModel deviceModel, int i) {
                                    if (deviceModel != null) {
                                        Log.e("onSuccess1111", deviceModel.getDeviceId() + "  111111111");
                                        Intent intent = new Intent(context, BleBindSucActivity.class);
                                        intent.putExtra("devId", deviceModel.getDeviceId());
                                        context.startActivity(intent);
                                    }
                                }

                                @Override
                                public void onFailure(int i, String s, int i1) {
                                }
                            });
                            MobclickAgent.onEvent(context, "enterAddDeviceList");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Without a login, the user is sent to the login screen instead of
                        // starting a bind.
                        LoginActivity.startLoginActivity(context);
                    }
                    break;
                case R.id.home_pop_share:
                    // Share works only when the menu was shown from MainActivity, since the
                    // context is cast to it.
                    MainActivity activity = (MainActivity) context;
                    activity.shareHomeView();
                    break;
                case R.id.home_pop_switch_device:
                    context.startActivity(new Intent(context, SwitchDevActivity.class));
                    MobclickAgent.onEvent(context, "switchMainDevice");
                    break;
                case R.id.home_pop_data_chart:
                    // With no recorded device ids, tapping the chart item just closes the menu.
                    if (null != mRelateDeviceIds) {
                        SleepDataActivity.startSleepDataActivity(context, mRelateDeviceIds);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 弹出菜单，不改变分享按钮的显示
     */
    public static void popUp(Context context, View parent, String relateDeviceIds, boolean isHadDevice) {
        mRelateDeviceIds = relateDeviceIds;
        // Reuse an open window; a null field means none was built yet or the last one was
        // dismissed.
        if (mPopupWindow == null) {
            View layout = LayoutInflater.from(context).inflate(R.layout.widget_home_fragment_popup, null);
            layout.findViewById(R.id.home_pop_add_device).setOnClickListener(mPopUpOnClickListener);
            layout.findViewById(R.id.home_pop_switch_device).setOnClickListener(mPopUpOnClickListener);
            layout.findViewById(R.id.home_pop_share).setOnClickListener(mPopUpOnClickListener);
            layout.findViewById(R.id.home_pop_data_chart).setOnClickListener(mPopUpOnClickListener);
            sLlyHadDev = (LinearLayout) layout.findViewById(R.id.lly_had_device);
            // -2 is WRAP_CONTENT for both sizes; true makes the window focusable so it takes key
            // and touch events.
            mPopupWindow = new PopupWindow(layout, -2, -2, true);
            // A transparent background together with outside-touchable lets a touch outside the
            // menu dismiss it.
            mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
            mPopupWindow.setOutsideTouchable(true);
            mPopupWindow.setAnimationStyle(R.style.PopupAnimation);
            mPopupWindow.setOnDismissListener(sOnDismissListener);
        }

        if (isHadDevice) {
            sLlyHadDev.setVisibility(View.VISIBLE);
        } else {
            sLlyHadDev.setVisibility(View.GONE);
        }
        // dip2px of 0 gives a 0 px vertical offset, so the menu sits directly under the anchor.
        mPopupWindow.showAsDropDown(parent, 0, DensityUtil.dip2px(context, 0));
    }

    /**
     * 弹出菜单，并控制分享按钮的显示
     * @param hideShare 为 true 时显示分享按钮，否则隐藏
     */
    public static void popUp(Context context, View parent, String relateDeviceIds, boolean isHadDevice, boolean hideShare) {
        // Same build-and-show flow as the four-argument overload, but also keeps the share item so
        // its visibility can be set on every call.
        mRelateDeviceIds = relateDeviceIds;
        if (mPopupWindow == null) {
            View layout = LayoutInflater.from(context).inflate(R.layout.widget_home_fragment_popup, null);
            layout.findViewById(R.id.home_pop_add_device).setOnClickListener(mPopUpOnClickListener);
            layout.findViewById(R.id.home_pop_switch_device).setOnClickListener(mPopUpOnClickListener);
            tvShareView =(TextView) layout.findViewById(R.id.home_pop_share);
            tvShareView.setOnClickListener(mPopUpOnClickListener);
            layout.findViewById(R.id.home_pop_data_chart).setOnClickListener(mPopUpOnClickListener);
            sLlyHadDev = (LinearLayout) layout.findViewById(R.id.lly_had_device);
            mPopupWindow = new PopupWindow(layout, -2, -2, true);
            mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
            mPopupWindow.setOutsideTouchable(true);
            mPopupWindow.setAnimationStyle(R.style.PopupAnimation);
            mPopupWindow.setOnDismissListener(sOnDismissListener);
        }

        if (isHadDevice) {
            sLlyHadDev.setVisibility(View.VISIBLE);
        } else {
            sLlyHadDev.setVisibility(View.GONE);
        }
        if (hideShare) {
            tvShareView.setVisibility(View.VISIBLE);
        } else {
            tvShareView.setVisibility(View.GONE);
        }
        mPopupWindow.showAsDropDown(parent, 0, DensityUtil.dip2px(context, 0));
    }
}
