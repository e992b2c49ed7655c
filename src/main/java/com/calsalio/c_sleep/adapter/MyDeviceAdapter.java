/*
 * Binds a device list for an AbsListView where the first position is always an add-device tile and
 * each later position shows one DeviceModel's icon, name and share badge. The name colour follows
 * online status. setChildWidth sets the size given to newly inflated rows and rebinds the list.
 */
package com.calsalio.c_sleep.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.c_sleep.R;
import com.calsalio.c_sleep.ui.widget.LoadingProcessView;
import com.calsalio.device.model.DeviceModel;

import java.util.List;

/**
 * 设备列表的适配器
 */
public class MyDeviceAdapter extends BaseAdapter {
    private Context mContext;
    private List<DeviceModel> mDevices;
    private static final String NORMAL = "1";
    private static final String INNORMAL = "2";
    private LayoutInflater mLayoutInflater;
    /**
     * Passed as the height in each newly inflated row's layout params; it is 0 until setChildWidth
     * is called.
     */
    private int mWidth;

    public MyDeviceAdapter(Context context, List<DeviceModel> devices) {
        this.mContext = context;
        mDevices = devices;

        mLayoutInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return mDevices.size();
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
        ViewHolder viewHolder;
        if (convertView == null) {
            // Inflated without a parent, so the layout params are set by hand right after.
            convertView = mLayoutInflater.inflate(R.layout.item_my_device, null);
            convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mWidth));
            viewHolder = new ViewHolder();
            viewHolder.deviceName = (TextView) convertView.findViewById(R.id.device_name);
            viewHolder.draweeView = (SimpleDraweeView) convertView.findViewById(R.id.device_icon);
            viewHolder.shareView = (ImageView) convertView.findViewById(R.id.device_share_icon);
            viewHolder.loadingProcessView = (LoadingProcessView) convertView.findViewById(R.id.device_progressBar);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        //视图数据加载
        DeviceModel deviceModel = mDevices.get(position);
        // Position 0 ignores its model and draws the add tile, so the first entry of mDevices is
        // never displayed.
        if (position != 0) {
            viewHolder.draweeView.setImageURI(Uri.parse("" + deviceModel.getProductIcon()));
            if (isOnline(deviceModel)) {
                // The share badge shows when share is "1" or "3" and is hidden for any other
                // value; online rows get the blue text colour, offline rows grey.
                viewHolder.shareView.setVisibility(deviceModel.getShare().equals("1") || deviceModel.getShare().equals("3") ? View.VISIBLE : View.INVISIBLE);
                viewHolder.deviceName.setTextColor(mContext.getResources().getColor(R.color.textcolor_blue_device_tag));
                viewHolder.deviceName.setText(deviceModel.getDeviceName());
            } else {
                viewHolder.shareView.setVisibility(deviceModel.getShare().equals("1") || deviceModel.getShare().equals("3") ? View.VISIBLE : View.INVISIBLE);
                viewHolder.deviceName.setTextColor(mContext.getResources().getColor(R.color.textcolor_default_gray));
                viewHolder.deviceName.setText(deviceModel.getDeviceName());
            }
        } else {
            viewHolder.draweeView.setImageResource(R.drawable.device_add);
            viewHolder.shareView.setVisibility(View.INVISIBLE);
            viewHolder.deviceName.setTextColor(mContext.getResources().getColor(R.color.textcolor_blue_device_tag));
            viewHolder.deviceName.setText(mContext.getResources().getString(R.string.add));
        }
        return convertView;
    }

    class ViewHolder {
        SimpleDraweeView draweeView;
        TextView deviceName;
        ImageView shareView;
        LoadingProcessView loadingProcessView;
    }

    /**
     * 设置子view的宽度
     *
     * @param width
     */
    public void setChildWidth(int width) {
        mWidth = width;
        // Rebinds existing rows, but only rows inflated after this call take the new value in
        // their layout params; recycled rows keep the size they were created with.
        notifyDataSetChanged();
    }

    /**
     * 判断当前设备离线状态
     *
     * @param deviceModel
     * @return 离线返回false  上线返回true
     */
    private boolean isOnline(DeviceModel deviceModel) {
        // Only the exact string "1" counts as online; null or any other status is treated as
        // offline.
        return "1".equals(deviceModel.getOnlineStatus());
    }
}
