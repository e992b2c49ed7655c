/*
 * Binds infrared device types to list rows with a name, an English label and an icon. The icon
 * comes from a fixed map of type names; a missing or unmapped name shows a black placeholder
 * instead.
 */
package com.calsalio.device.sleepbox.adapter;

import android.content.Context;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.common.resource.widget.CommonAdapter;
import com.calsalio.common.resource.widget.CommonViewHolder;
import com.calsalio.common.utils.StringUtils;
import com.calsalio.device.sleepbox.R;
import com.calsalio.device.sleepbox.model.IRTypeMode;

import java.util.List;

/**
 *  绑定设备
 */
public class DeviceTypeAdapter extends CommonAdapter<IRTypeMode> {


    public DeviceTypeAdapter(Context context, List<IRTypeMode> mDatas, int itemLayoutId) {
        super(context, mDatas, itemLayoutId);
    }

    @Override
    public void convert(final CommonViewHolder helper, IRTypeMode item) {
        helper.setText(R.id.textView_Name,item.getName());
        helper.setText(R.id.textView_right,item.getEn());

        SimpleDraweeView mCircularImage = helper.getView(R.id.imageView3);
        // The null check comes first because a switch on a null string would throw inside getIcon.
        if(!StringUtils.isNull(item.getName())){
            // Zero from getIcon means the name is not in the map.
            if (getIcon(item.getName()) != 0) {
                mCircularImage.setImageResource(getIcon(item.getName()));
            } else {
                // The background is cleared and a black colour resource is shown as the image for
                // unmapped names.
                mCircularImage.setBackgroundDrawable(null);
                mCircularImage.setImageResource(R.color.black);
            }
        } else {
            mCircularImage.setBackgroundDrawable(null);
            mCircularImage.setImageResource(R.color.black);
        }
    }

    /**
     * Covers the same eight type names as BindDeviceAdapter and returns 0 for anything else.
     */
    private int getIcon(String typeName) {
        int icon = 0;
        switch (typeName) {
            case "电灯":
                icon = R.drawable.sleepbox_lamp;
                break;
            case "空调":
                icon = R.drawable.sleepbox_air_conditioner;
                break;
            case "风扇":
                icon = R.drawable.sleepbox_blower;
                break;
            case "IPTV":
                icon = R.drawable.sleepbox_iptv;
                break;
            case "投影仪":
                icon = R.drawable.sleepbox_projector;
                break;
            case "相机":
                icon = R.drawable.sleepbox_camera;
                break;
            case "影碟机":
                icon = R.drawable.sleepbox_video;
                break;
            case "电视":
                icon = R.drawable.sleepbox_tv;
                break;
            default:
                break;
        }
        return icon;
    }

}
