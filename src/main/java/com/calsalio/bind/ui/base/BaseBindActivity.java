/*
 * Base for the bind screens on top of BaseActivity. initView finds the CommonTopBar with id
 * tophead and makes its left button close the activity. From API 20 it also makes the status bar
 * transparent and pads the bar by the status-bar height. Every top-bar helper does nothing when
 * the layout has no tophead. currentDevice is left for subclasses to fill. isBle asks
 * BleModuleManager about the device's module id and returns false while no device is set. The
 * permission helpers show a tip, or a dialog that leads to this app's system settings page.
 */
package com.calsalio.bind.ui.base;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.View;

import com.calsalio.basic.base.BaseActivity;
import com.calsalio.basic.base.BaseModel;
import com.calsalio.basic.base.BasePresenter;
import com.calsalio.basic.utils.ScreenUtils;
import com.calsalio.bind.logic.api.bind.modules.ble.BleModuleManager;
import com.calsalio.bind.logic.step.step1.bean.DeviceProductBean;
import com.calsalio.bind.ui.R;
import com.calsalio.ui.sdk.CommonTopBar;

public abstract class BaseBindActivity<T extends BasePresenter, E extends BaseModel> extends BaseActivity<T, E> {

    /**
     * Same key string that HetBindUiSdkManager uses when it puts the product into the launch
     * Bundle.
     */
    public static final String VALUE_KEY = "DeviceProductBean";
    protected DeviceProductBean currentDevice = null;
    protected CommonTopBar tophead;

    @Override
    public void initView() {
        tophead = (CommonTopBar) findViewById(R.id.tophead);
        if (tophead != null) {
            tophead.setLeftClick(v -> closeActivity());
        }


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            ScreenUtils.initStatusBarColorTransparent(this);
            int height = ScreenUtils.getStatusBarHeight(getBaseContext());
            // The transparent status bar draws over the layout, so top padding equal to its height
            // pushes the bar's content below it; left, right and bottom padding are reset to 0.
            if (tophead != null) tophead.setPadding(0, height, 0, 0);
        }
    }

    protected boolean isBle() {
        return currentDevice != null ? BleModuleManager.isBle(currentDevice.getModuleId()) : false;
    }

    protected void setTopTitle(String str) {
        if (tophead != null) tophead.setTitle(str);
    }

    protected void setLeftInVisible() {
        if (tophead != null) {
            // Clears the back button's red-dot marker before the button is hidden.
            tophead.setLeftRedDot(false);
            // Any mode but MODE_NAVIGATE hides the back button.
            tophead.setMode(0);
        }
    }

    protected void setRightText(String str, View.OnClickListener listener) {
        if (tophead != null) tophead.setUpTextOption(str, listener);
    }

    protected void setRightIcon(int resId, View.OnClickListener listener) {
        if (tophead != null) tophead.setUpImgOption(resId, listener);
    }

    public void onPermissionDead(String tip) {
        // Only shows the text through tips; no dialog is opened and nothing else happens.
        tips(tip);
    }

    public void showPermissionDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setTitle(com.calsalio.basic.R.string.basic_help);
        dialogBuilder.setMessage(com.calsalio.basic.R.string.basic_string_help_text);
        dialogBuilder.setNegativeButton(com.calsalio.basic.R.string.basic_quit, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialogBuilder.setPositiveButton(com.calsalio.basic.R.string.basic_settings, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                toAppSettings();
            }
        });

        // Not cancelable, so the back key and outside touches do not dismiss it; the user must
        // pick quit or settings.
        dialogBuilder.setCancelable(false);
        dialogBuilder.show();
    }

    public void toAppSettings() {
        Intent appSettings = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The "package:" URI points the settings screen at this app's own details page, where
        // permissions can be changed.
        appSettings.setData(Uri.parse("package:" + getPackageName()));
        startActivity(appSettings);
    }

}
