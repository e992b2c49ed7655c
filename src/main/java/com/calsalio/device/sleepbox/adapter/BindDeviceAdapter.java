/*
 * Lists IR-bound devices, showing model, brand and type names and an icon chosen from the type
 * name. Each row's add button is tagged with that item's minor device id. A click shows a loading
 * dialog and fetches the device list through DeviceManager. If a device's id equals the tag,
 * SleepDeviceManager opens its activity; otherwise a "device not connected" toast appears. The
 * dialog is hidden on every outcome.
 */
package com.calsalio.device.sleepbox.adapter;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.resource.widget.CommonAdapter;
import com.calsalio.common.resource.widget.CommonViewHolder;
import com.calsalio.common.resource.widget.pop.CommonLoadingDialog;
import com.calsalio.common.utils.StringUtils;
import com.calsalio.csleepbase.common.utils.PromptUtil;
import com.calsalio.csleepbase.manager.SleepDeviceManager;
import com.calsalio.device.biz.DeviceManager;
import com.calsalio.device.model.DeviceModel;
import com.calsalio.device.sleepbox.R;
import com.calsalio.device.sleepbox.model.IRBindInfoModel;

import java.util.List;

/**
 *  绑定设备
 */
public class BindDeviceAdapter extends CommonAdapter<IRBindInfoModel> {

    List<IRBindInfoModel> mDatas;
    private OnAddListener mOnAddListener;
    private OnClikBtn mOnClikBtn;

    public void setOnAddListener(OnAddListener l) {
        mOnAddListener = l;
    }

    String mSleepBoxId;

    public void setmOnClikBtn(OnClikBtn mOnClikBtn) {
        this.mOnClikBtn = mOnClikBtn;
    }

    public void setmDatas(List<IRBindInfoModel> datas) {
        mDatas = datas;
    }

    /**
     * The loading dialog is created here, and showDialog depends on it existing.
     */
    public BindDeviceAdapter(Context context, List<IRBindInfoModel> mDatas, int itemLayoutId, String sleepBoxId) {
        super(context, mDatas, itemLayoutId);
        mSleepBoxId = sleepBoxId;
        if (mCommonLoadingDialog == null) {
            mCommonLoadingDialog = CommonLoadingDialog.newInstance(mContext);
        }
    }

    @Override
    public void convert(final CommonViewHolder helper, final IRBindInfoModel item) {
        helper.setText(R.id.textView_Name, item.getModelName());
        helper.setText(R.id.textView_Tips, item.getBrandName());
        helper.setText(R.id.textView_Tips2, item.getTypeName());

        final SimpleDraweeView mCircularImage = helper.getView(R.id.imageView3);
        // A missing type name gives a black placeholder instead of an icon.
        if (StringUtils.isNull(item.getTypeName())) {
            mCircularImage.setBackgroundDrawable(null);
            mCircularImage.setImageResource(R.color.black);
        } else {
            // Unknown type names make getIcon return 0.
            mCircularImage.setImageResource(getIcon(item.getTypeName()));
        }

        // The id is stored on the button so the click handler can read the item that is bound now,
        // even after the row is recycled.
        helper.getView(R.id.btn_add).setTag(item.getMinorDeviceId());
        helper.getView(R.id.btn_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                showDialog();
                // This reads the tag when the click happens, not when the row was bound.
                final String devId = (String) helper.getView(R.id.btn_add).getTag();
                DeviceManager.getInstance().initDeviceList(new ICallback<List<DeviceModel>>() {
                    @Override
                    public void onSuccess(List<DeviceModel> deviceModels, int i) {
                        // A null or empty device list is shown to the user as not connected.
                        if (deviceModels == null || deviceModels.size() <= 0) {
                            hideDialog();
                            PromptUtil.showShortToast(v.getContext(), "设备未连接");
                            return;
                        }
                        for (DeviceModel m : deviceModels) {
                            // The first device whose id equals the tag opens its activity; the
                            // loop returns at once, so later matches are ignored.
                            if (m.getDeviceId().equals(devId)) {
                                SleepDeviceManager.getIntance().gotoTargetActivity(mContext, m);
                                hideDialog();
                                return;
                            }
                        }
                        // Reached only when no device id matched the tag.
                        hideDialog();
                        PromptUtil.showShortToast(v.getContext(), "设备未连接");
                    }

                    @Override
                    public void onFailure(int code, String msg, int id) {
                        hideDialog();
                        PromptUtil.showShortToast(mContext, msg);
                    }
                });
            }
        });
    }

    /**
     * Maps a Chinese appliance type name to its drawable and returns 0 for any other name.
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

    CommonLoadingDialog.LoadingDialog mCommonLoadingDialog;

    /**
     * There is no null check here; it relies on the constructor having created the dialog.
     */
    public void showDialog() {
        mCommonLoadingDialog.show("加载中...");
    }

    public void hideDialog() {
        // Hiding is skipped when the dialog is not showing, so extra calls do nothing.
        if (mCommonLoadingDialog != null && mCommonLoadingDialog.isShowing()) {
            mCommonLoadingDialog.hide();
        }
    }


    public interface OnAddListener {
        void onAdd(IRBindInfoModel model, Button add, int pos);
    }


    public interface OnClikBtn {
        void onclikBtn(int count, IRBindInfoModel model);
    }
}
