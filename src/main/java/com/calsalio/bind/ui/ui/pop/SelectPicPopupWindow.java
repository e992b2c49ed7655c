/*
 * Shows a list of device products as a bottom sheet and opens the WiFi input screen for the chosen
 * one. Callers use startPopWindows, which stores the list and the brand-label flag in static
 * fields before starting the activity; initView reads those fields when it builds the adapter.
 * onCreate sizes the window to full width and content height, pinned to the bottom, before setting
 * the layout. Picking an item forwards it and finishes the activity, while the close view and Back
 * finish with the bottom animations.
 */
package com.calsalio.bind.ui.ui.pop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.calsalio.bind.logic.step.step1.bean.DeviceProductBean;
import com.calsalio.bind.ui.R;
import com.calsalio.bind.ui.adpter.DevicePopupAdapter;
import com.calsalio.bind.ui.ui.DeviceInputWiFiActivity;
import com.calsalio.recyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class SelectPicPopupWindow extends Activity {

    private XRecyclerView xRecyclerView;
    private DevicePopupAdapter popupAdpter;
    private View bind_pop_close;
    private TextView tv_bind_pop_close;

    private static boolean showBrandLable = true;

    /**
     * Static and shared by every instance: each startPopWindows call clears and refills this same
     * list in place.
     */
    private static List<DeviceProductBean> mData = new ArrayList<DeviceProductBean>();

    /**
     * The items of datas are copied into mData, so later changes to the caller's list are not
     * seen. A null list fails in addAll.
     */
    public static void startPopWindows(Context activity, List<DeviceProductBean> datas, boolean showLable) {
        showBrandLable = showLable;
        mData.clear();
        mData.addAll(datas);
        Intent intent = new Intent(activity, SelectPicPopupWindow.class);
        activity.startActivity(intent);
    }

    public int getLayoutId() {
        return R.layout.select_pic_popup_window_activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Decor padding is cleared so the MATCH_PARENT width and bottom gravity below reach the
        // screen edges.
        Window win = this.getWindow();
        win.getDecorView().setPadding(0, 0, 0, 0);

        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        win.setAttributes(lp);

        setContentView(getLayoutId());
        initView();
    }

    public void initView() {
        xRecyclerView = (XRecyclerView) findViewById(R.id.pop_recyclerview);
        bind_pop_close = findViewById(R.id.bind_pop_close);
        tv_bind_pop_close = (TextView) findViewById(R.id.tv_bind_pop_close);

        // Pull-to-refresh and load-more are turned off because the caller supplies the whole list
        // up front.
        xRecyclerView.setPullRefreshEnabled(false);
        xRecyclerView.setLoadingMoreEnabled(false);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        xRecyclerView.setLayoutManager(layoutManager);

        // 传递数据
        popupAdpter = new DevicePopupAdapter(this, R.layout.bind_device_pop_item);
        popupAdpter.setListAll(mData);
        popupAdpter.setBrandLable(showBrandLable);
        xRecyclerView.setAdapter(popupAdpter);

        bind_pop_close.setOnClickListener(view -> {
            finish();
            overridePendingTransition(R.anim.bottom_in,
                    R.anim.bottom_out);
        });
        popupAdpter.setOnItemClickListener((view, data, position) -> {
            // Items that are not DeviceProductBean are ignored.
            if (data != null && data instanceof DeviceProductBean) {
                gotoScan((DeviceProductBean) data);
            }
        });
    }

    /**
     * @param bean 跳转到WiFi输入页面
     */
    private void gotoScan(DeviceProductBean bean) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("DeviceProductBean", bean);
        Intent intent = new Intent(this, DeviceInputWiFiActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
        // Finishing removes the sheet, so Back from the WiFi screen does not return to it.
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Uses the same animation pair as the close view, applied after the finish that
        // super.onBackPressed triggers.
        overridePendingTransition(R.anim.bottom_in,
                R.anim.bottom_out);


    }


}
