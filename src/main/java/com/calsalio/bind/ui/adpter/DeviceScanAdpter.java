/*
 * Binds scanned devices into rows showing name, MAC address and icon. The row whose position
 * equals onClickItemPosition shows a selection marker, and a bound label appears when isBind() is
 * true.
 */
package com.calsalio.bind.ui.adpter;

import android.content.Context;

import com.calsalio.bind.logic.step.step1.bean.DeviceProductBean;
import com.calsalio.bind.ui.R;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewAdapter;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewHolder;

public class DeviceScanAdpter extends HelperRecyclerViewAdapter<DeviceProductBean> {
    /**
     * Starts at 0, so the first row shows as selected before any click.
     */
    private int onClickItemPosition = 0;

    public DeviceScanAdpter(Context context, int itemLayoutId) {
        super(context, itemLayoutId);
    }

    @Override
    protected void HelperBindData(HelperRecyclerViewHolder viewHolder, int position, DeviceProductBean item) {
        // Prints to standard output on every bind, including each rebind while scrolling.
        System.out.println("############ DeviceScanAdpter " + item.getProductName());

        viewHolder.setText(R.id.bind_bindding_text_name, item.getProductName());
        viewHolder.setText(R.id.bind_bindding_text_mode, item.getDeviceMacAddr());
        viewHolder.setImageUrl(R.id.bind_bindding_img_icon, item.getProductIcon());

        if (onClickItemPosition == position) {
            viewHolder.setVisible(R.id.bind_bindding_selected, true);
        } else {
            viewHolder.setVisible(R.id.bind_bindding_selected, false);
        }

        if (item.isBind()) {
            viewHolder.setVisible(R.id.bind_bindding_label, true);
        } else {
            viewHolder.setVisible(R.id.bind_bindding_label, false);
        }
    }

    /**
     * 设置当前点击第i项
     */
    public void setOnClickItemPosition(int onClickItemPosition) {
        // No rebind is triggered here, so the marker moves only when rows are bound again.
        this.onClickItemPosition = onClickItemPosition;
    }
}
