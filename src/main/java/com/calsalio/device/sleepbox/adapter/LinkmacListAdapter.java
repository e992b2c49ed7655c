/*
 * Shows the devices linked to a device as rows with an icon, a name, a signal image and a toggle,
 * keeping at most one enabled. Status 1 is drawn as enabled, with a signal image picked from its
 * rssi, and status 2 as disabled. setData and getView set mSelectedId from the data. The toggle
 * handler reads mSelectedId to switch off the other enabled device, flips the tapped row, and
 * sends each changed row to SleepBoxApi.updateMacStatus. It then redraws the list.
 */
package com.calsalio.device.sleepbox.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.common.callback.ICallback;
import com.calsalio.csleepbase.common.utils.PromptUtil;
import com.calsalio.device.sleepbox.R;
import com.calsalio.device.sleepbox.api.SleepBoxApi;
import com.calsalio.device.sleepbox.model.LinkedDeviceModel;

import java.util.List;

public class LinkmacListAdapter extends BaseAdapter {

    private Context mContext;
    private List<LinkedDeviceModel> mLinkedDevices;
    /**
     * Position of the single enabled linked device, or -1 for none. It is set from the data in
     * setData and updated during getView when an enabled row is drawn.
     */
    private int mSelectedId = -1;
    /**
     * Last non-empty rssi seen on an enabled row. It is restored when a row is switched back on;
     * the starting "80" draws ble_signal_3.
     */
    private String mRssi = "80";
    /**
     * 修改联动设备是否使能时更新失败
     */
    private UpdateFailureListener mListener;

    /**
     * Sent with each status update together with the row's MAC.
     */
    private String mDeviceId;

    public interface UpdateFailureListener {
        void refreshLinkedDevs();
    }

    public LinkmacListAdapter(Context context, UpdateFailureListener listener, String deviceId) {
        mContext = context;
        mListener = listener;
        mDeviceId = deviceId;
    }

    /**
     * 数据与适配器绑定
     *
     * @param linkedDevices
     */
    public void setData(List<LinkedDeviceModel> linkedDevices) {
        mLinkedDevices = linkedDevices;
        // Reset first so that a list with no enabled row, or a null list, leaves no selection; the
        // first row with status 1 wins.
        mSelectedId = -1;
        if (linkedDevices != null) {
            for (int i = 0; i < linkedDevices.size(); i++) {
                if (linkedDevices.get(i).getStatus() == 1) {
                    mSelectedId = i;
                    break;
                }
            }
        }
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mLinkedDevices != null ? mLinkedDevices.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mLinkedDevices != null ? mLinkedDevices.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Reuses a recycled row's holder from its tag instead of looking the views up again.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_sleepbox_bluetooth_device, null);
            holder = new ViewHolder();
            holder.iv_icon = (SimpleDraweeView) convertView.findViewById(R.id.item_bluetooth_device_icon);
            holder.iv_wifi = (ImageView) convertView.findViewById(R.id.item_bluetooth_device_wifi);
            holder.tv_deviceName = (TextView) convertView.findViewById(R.id.item_bluetooth_device_name);
            holder.Iv_toggle = (ImageView) convertView.findViewById(R.id.item_bluetooth_device_toggle);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final LinkedDeviceModel model = mLinkedDevices.get(position);
        if (model.getStatus() == 2) {
            holder.iv_wifi.setImageResource(R.drawable.sleepbox_wifi_off);
            holder.Iv_toggle.setImageResource(R.drawable.sleepbox_toggle_off);
        } else if (model.getStatus() == 1) {
            // getView also moves the selection, so if several rows arrive enabled the last one
            // drawn is tracked.
            mSelectedId = position;
            //设置蓝牙
            int signal = 0;
            if (!TextUtils.isEmpty(model.getRssi())) {
                // The rssi must be numeric or Integer.valueOf throws. For example, "55" falls in
                // 41 to 60 and shows ble_signal_2, and "90" shows the wifi-on image.
                signal = Integer.valueOf(model.getRssi());
                mRssi = model.getRssi();
            }
            if (signal >= 0 && signal <= 40) {
                holder.iv_wifi.setImageResource(R.drawable.ble_signal_1);
            } else if (signal > 40 && signal <= 60) {
                holder.iv_wifi.setImageResource(R.drawable.ble_signal_2);
            } else if (signal > 60 && signal <= 80) {
                holder.iv_wifi.setImageResource(R.drawable.ble_signal_3);
            } else if (signal > 80) {
                holder.iv_wifi.setImageResource(R.drawable.sleepbox_wifi_on);
            }
            holder.Iv_toggle.setImageResource(R.drawable.sleepbox_toggle_on);
        }

        holder.Iv_toggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (model.getStatus() == 2) {
                    model.setRssi(mRssi);
                    model.setStatus(1);
                    // Example: row 0 is enabled and row 3 is switched on. Row 0 gets status 2 and
                    // rssi "0" and is sent first, then row 3 gets status 1 with mRssi and is sent
                    // below.
                    if (mSelectedId != -1 && mSelectedId != position) {
                        LinkedDeviceModel deviceModel = mLinkedDevices.get(mSelectedId);
                        deviceModel.setRssi("0");
                        deviceModel.setStatus(2);
                        updateMacStatus(deviceModel);
                    }
                    mSelectedId = position;

                } else if (model.getStatus() == 1) {
                    model.setRssi("0");
                    model.setStatus(2);
                    // Turning off the tracked row clears the selection so that the next switch-on
                    // disables nothing else.
                    if (mSelectedId == position) {
                        mSelectedId = -1;
                    }
                }
                // The local change stays even if the server rejects it; a failure only shows its
                // message.
                updateMacStatus(model);
                notifyDataSetChanged();
            }
        });

        // A null icon becomes the string "null" before parsing.
        holder.iv_icon.setImageURI(Uri.parse(model.getIcon() + ""));
        holder.tv_deviceName.setText(model.getDeviceSubtypeName());


        return convertView;
    }

    /**
     * 更新联动设备MAC状态
     *
     * @param model
     */
    private void updateMacStatus(LinkedDeviceModel model) {
        // Success needs no action, because the model and list were already updated before the
        // call.
        SleepBoxApi.updateMacStatus(new ICallback<String>() {
            @Override
            public void onSuccess(String s, int id) {

            }
            @Override
            public void onFailure(int errorCode, String msg, int id) {
                PromptUtil.showShortToast(mContext, msg);
            }
        }, mDeviceId, model.getMac(), model.getStatus());
    }


    private class ViewHolder {
        SimpleDraweeView iv_icon;
        ImageView iv_wifi;
        TextView tv_deviceName;
        ImageView Iv_toggle;
    }

}
