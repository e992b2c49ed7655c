/*
 * Lists the user's devices; each row shows a product icon, the device name and a colored online or
 * offline label. Rows reuse convertView through a holder stored as the view's tag. Online status
 * comes from comparing the device's status string with the constant NORMAL.
 */
package com.calsalio.c_sleep.adapter;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.c_sleep.R;
import com.calsalio.device.model.DeviceModel;

import java.util.List;

/**
 * 展示设备adapter
 */
public class MainDeviceAdapter extends BaseAdapter {

    private Context mContext;
    private List<DeviceModel> mMyDevices;
    /**
     * Status value that means online; any other value, including null, counts as offline.
     */
    private final static String NORMAL = "1";

    public MainDeviceAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Replaces the list by reference and refreshes; a null list gives a count of 0.
     */
    public void setMyDevices(List<DeviceModel> myDevices) {
        this.mMyDevices = myDevices;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mMyDevices == null ? 0 : mMyDevices.size();
    }

    @Override
    public Object getItem(int position) {
        return mMyDevices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_main_device, null);
            holder = new ViewHolder();
            holder.iconView = (SimpleDraweeView) convertView.findViewById(R.id.device_icon);
            holder.devName = (TextView) convertView.findViewById(R.id.device_name);
            holder.devStatus = (TextView) convertView.findViewById(R.id.device_status);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        DeviceModel deviceModel = mMyDevices.get(position);
        // Both the text color and the text are set in each branch, so a reused row never keeps the
        // previous device's status.
        if (isOnline(deviceModel)) {
            holder.devStatus.setTextColor(Color.parseColor("#8e53df"));
            holder.devStatus.setText("在线");
        } else {
            holder.devStatus.setTextColor(Color.parseColor("#919191"));
            holder.devStatus.setText("离线");
        }
        // Appending "" turns a null icon URL into the string "null" rather than passing null to
        // Uri.parse.
        holder.iconView.setImageURI(Uri.parse(deviceModel.getProductIcon() + ""));
        holder.devName.setText(deviceModel.getDeviceName());
        return convertView;
    }

    private boolean isOnline(DeviceModel deviceModel) {
        // equals is called on the constant, so a null status returns false instead of throwing.
        return NORMAL.equals(deviceModel.getOnlineStatus());
    }

    /**
     * Cached icon, name and status views of one row, stored as the row view's tag.
     */
    private class ViewHolder {
        SimpleDraweeView iconView;
        TextView devName;
        TextView devStatus;
    }
}
