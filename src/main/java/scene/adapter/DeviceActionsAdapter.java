/*
 * Binds each SceneDeviceModel into a list row with the device name and the room name on the right,
 * and keeps the latest non-null holder in mHolder.
 */
package scene.adapter;

import android.content.Context;

import com.calsalio.device.R;

import java.util.List;

import scene.model.custom.SceneDeviceModel;
import scene.utils.StringUtil;

public class DeviceActionsAdapter extends CommonAdapter<SceneDeviceModel> {
    public MyViewHolder mHolder;

    public DeviceActionsAdapter(Context context, List mDatas, int itemLayoutId) {
        super(context, mDatas, itemLayoutId);
    }

    @Override
    public void convert(MyViewHolder helper, SceneDeviceModel item) {
        if (helper != null) {
            mHolder = helper;
        }
        helper.setText(R.id.name, item.getDeviceName());
        // A null or empty room name sets "" so that a recycled row drops the previous item's room.
        if (!StringUtil.isNullOrEmpty(item.getRoomName())) {
            helper.setText(R.id.tv_right, item.getRoomName());
        } else {
            helper.setText(R.id.tv_right, "");
        }


    }


}
