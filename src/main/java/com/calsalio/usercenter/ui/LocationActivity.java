/*
 * Sets the user's city either from the device location or from a province/city/district wheel
 * dialog, then sends it to the server. onCreate copies the current user model and starts a
 * location request with this activity as the listener. The located city appears in a clickable
 * row, and tapping it writes that city into the copy and saves. The choose button opens an
 * AddressDialog that is handed the same copy, and save runs when the dialog reports a choice. The
 * screen closes only after the server call succeeds.
 */
package com.calsalio.usercenter.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calsalio.account.manager.UserManager;
import com.calsalio.account.model.UserModel;
import com.calsalio.common.AppContext;
import com.calsalio.common.R;
import com.calsalio.common.base.BaseActivityWithProxy;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.resource.widget.CommonTopBar;
import com.calsalio.common.resource.widget.pop.CommonToast;
import com.calsalio.usercenter.utils.ChooseCityUtils;
import com.calsalio.usercenter.view.dialog.AbstractBaseDialog;
import com.calsalio.usercenter.view.dialog.AddressDialog;

/**
 * 所在城市：定位得到的城市，或从省市区滚轮中选择
 */
public class LocationActivity extends BaseActivityWithProxy implements ChooseCityUtils.LocationCityListener {

    private static final String AREA = "area";

    private TextView mAreaView;
    private TextView mLocatedView;
    /**
     * Edits go into this copy from getCopyModel rather than into the model UserManager returns. It
     * stays null when UserManager has no model, and then save() sends nothing.
     */
    private UserModel mUserModelCopy;

    public static void startLocationActivity(Context context, String area) {
        Intent intent = new Intent(context, LocationActivity.class);
        intent.putExtra(AREA, area);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.usercenter_activity_location);
        CommonTopBar topBar = (CommonTopBar) findViewById(R.id.common_top_bar);
        topBar.setTitle(R.string.usercenter_location);
        topBar.setUpNavigateMode();
        mAreaView = (TextView) findViewById(R.id.location_area);
        mLocatedView = (TextView) findViewById(R.id.location_located);
        mAreaView.setText(getIntent().getStringExtra(AREA));
        UserModel userModel = UserManager.getInstance().getUserModel();
        if (userModel != null) {
            mUserModelCopy = userModel.getCopyModel(userModel);
        }
        mLocatedView.setOnClickListener(this);
        Button choose = (Button) findViewById(R.id.location_choose);
        choose.setOnClickListener(this);
        AppContext.getInstance().startLocation(this);
    }

    private void save() {
        // With no user model there is nothing to send, so the screen stays open without a message.
        if (mUserModelCopy == null) {
            return;
        }
        showDialog();
        UserManager.getInstance().modifyPersonalInfo(new ICallback() {
            @Override
            public void onSuccess(Object o, int id) {
                hideDialog();
                finish();
            }

            @Override
            public void onFailure(int code, String msg, int id) {
                // On failure the screen stays open and shows the server message, so the user can
                // try again.
                hideDialog();
                CommonToast.showShortToast(mContext, msg);
            }
        }, mUserModelCopy, -1);
    }

    @Override
    public void locationFinish(String province, String city, String district) {
        // Only the city is kept; the province and district from the location result are dropped.
        mLocatedView.setText(city);
    }

    @Override
    public void locationFailed(String message) {
        // Clearing the row turns a tap on it into a no-op, because onClick ignores empty text.
        mLocatedView.setText("");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.location_located) {
            // 使用定位得到的城市
            String city = mLocatedView.getText().toString();
            if (!TextUtils.isEmpty(city) && mUserModelCopy != null) {
                mUserModelCopy.setCity(city);
                save();
            }
        } else if (v.getId() == R.id.location_choose) {
            AddressDialog dialog = new AddressDialog(this);
            dialog.setUserModel(mUserModelCopy);
            dialog.showTitle(getString(R.string.usercenter_location));
            dialog.onSave(new AbstractBaseDialog.OnSaveListener() {
                @Override
                public void onSave(String data) {
                    save();
                }
            });
        }
    }
}
