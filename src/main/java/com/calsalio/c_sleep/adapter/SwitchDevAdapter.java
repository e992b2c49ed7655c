/*
 * Lists the devices to switch between and marks one as selected. The adapter shows the caller's
 * list by reference, and mSelectItem holds the position whose check mark is visible.
 */
package com.calsalio.c_sleep.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calsalio.c_sleep.R;
import com.calsalio.device.model.DeviceModel;

import java.util.List;

/**
 * 切换设备adapter: the devices of one kind, the one whose data is shown marked as selected.
 */
public class SwitchDevAdapter extends BaseAdapter {

    private Context mContext;
    private List<DeviceModel> mDevices;
    /**
     * -1 matches no position, so no row is marked until setSelectItem is called.
     */
    private int mSelectItem = -1;

    public SwitchDevAdapter(Context context, List<DeviceModel> devices) {
        this.mContext = context;
        this.mDevices = devices;
    }

    public void setSelectItem(int selectItem) {
        // Does not redraw; call notifyDataSetChanged afterwards, or the mark stays on the old row
        // until the rows are rebuilt.
        this.mSelectItem = selectItem;
    }

    public int getSelectItem() {
        return mSelectItem;
    }

    @Override
    public int getCount() {
        return mDevices != null ? mDevices.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mDevices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : View.inflate(mContext, R.layout.item_switch_device, null);
        DeviceModel device = mDevices.get(position);
        ((TextView) view.findViewById(R.id.tv_switch_device_name)).setText(device.getDeviceName());
        ImageView selected = (ImageView) view.findViewById(R.id.iv_switch_device_selected);
        // INVISIBLE keeps the mark's space, so names stay aligned whether or not a row is
        // selected.
        selected.setVisibility(position == mSelectItem ? View.VISIBLE : View.INVISIBLE);
        return view;
    }
}
