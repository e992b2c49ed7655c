/*
 * Renders the infrared remotes of a sleep box as rows showing model, type name, a type icon and
 * one button that either opens the bound device or creates and links one. An unbound click shows
 * the loading dialog and reads an infrared device id cached in shared preferences under the sleep
 * box id. If nothing is cached, it creates a device through SleepBoxApi.bindIRDevice, then links
 * it in relevanceIR. A bound button carries its device id as a tag, and a click on it fetches the
 * bind list and opens the matching device. The field selected is shared by convert and relevanceIR
 * to track the bound row.
 */
package com.calsalio.device.sleepbox.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.resource.widget.pop.CommonLoadingDialog;
import com.calsalio.common.utils.SharePreferencesUtil;
import com.calsalio.common.utils.StringUtils;
import com.calsalio.csleepbase.adapter.CommonAdapter;
import com.calsalio.csleepbase.common.utils.PromptUtil;
import com.calsalio.csleepbase.common.utils.ToastUtils;
import com.calsalio.csleepbase.manager.SleepDeviceManager;
import com.calsalio.device.api.DeviceBindApi;
import com.calsalio.device.model.DeviceModel;
import com.calsalio.device.sleepbox.R;
import com.calsalio.device.sleepbox.api.SleepBoxApi;
import com.calsalio.device.sleepbox.model.IRBindItem;
import com.calsalio.device.sleepbox.model.IRDeviceModel;

import java.util.List;

public class  DownLodeDeviceAdapter extends CommonAdapter<IRBindItem> {
    private Context mContext;
    /**
     * One loading dialog for every row: showDialog runs before each remote call and hideDialog
     * runs in each callback.
     */
    CommonLoadingDialog.LoadingDialog mCommonLoadingDialog;
    private OnAddListener mOnAddListener;
    private OnClikBtn mOnClikBtn;
    /**
     * Key for the cached infrared device id in shared preferences, and the sleep box id sent with
     * each link request.
     */
    private String mSleepBoxId;

    public void setOnAddListener(OnAddListener mOnAddListener) {
        this.mOnAddListener = mOnAddListener;
    }

    public void setmOnClikBtn(OnClikBtn mOnClikBtn) {
        this.mOnClikBtn = mOnClikBtn;
    }

    public DownLodeDeviceAdapter(Context context, List<IRBindItem> mDatas, int itemLayoutId, String mSleepBoxid) {
        super(context, mDatas, itemLayoutId);
        mContext = context;
        mSleepBoxId = mSleepBoxid;
        // The dialog is created once per adapter and reused by every row's click handler.
        if (mCommonLoadingDialog == null) {
            mCommonLoadingDialog = CommonLoadingDialog.newInstance(mContext);
        }
    }


    /**
     * Position of the bound row, or -1 before any. convert sets it for each bound row it draws, so
     * with several bound rows it holds the last one drawn.
     */
    private int selected = -1;

    @Override
    public void convert(final ViewHolder helper, final IRBindItem item, final int position) {

        // item.getInfo() must be non-null; the icon, text and link calls all read it.
        helper.setText(R.id.textView_Name, item.getInfo().getModel());
        helper.setText(R.id.textView_Tips2, item.getInfo().getTypeName());

        SimpleDraweeView mCircularImage = (SimpleDraweeView) helper.getView(R.id.imageView3);
        // Falls back to a black colour when the type name is empty or matches no case in getIcon,
        // which then returns 0.
        if (!StringUtils.isNull(item.getInfo().getTypeName())) {
            if (getIcon(item.getInfo().getTypeName()) != 0) {
                mCircularImage.setImageResource(getIcon(item.getInfo().getTypeName()));
            } else {
                mCircularImage.setBackgroundDrawable(null);
                mCircularImage.setImageResource(R.color.black);
            }
        } else {
            mCircularImage.setBackgroundDrawable(null);
            mCircularImage.setImageResource(R.color.black);
        }

        // A bound row keeps its device id on the button tag, and the click handler reads that tag
        // to pick the open path.
        if (item.getIsBind()) {//已绑定
            helper.getView(R.id.btn_add).setTag(item.getDevId());
            ((Button) helper.getView(R.id.btn_add)).setText(R.string.open);
            selected = position;
        } else {
            ((Button) helper.getView(R.id.btn_add)).setText(R.string.get);
        }

        helper.getView(R.id.btn_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                //已绑定  打开设备
                if (position == selected && helper.getView(R.id.btn_add).getTag() != null) {
                    // Open path: taken only when this row is the tracked bound position and its
                    // button still holds a device id.
                    showDialog();
                    final String devId = (String) helper.getView(R.id.btn_add).getTag();
                    // Fetches the current bind list with null filters. The tagged id is then
                    // searched for in that list.
                    DeviceBindApi.getBind(new ICallback<List<DeviceModel>>() {

                        @Override
                        public void onSuccess(List<DeviceModel> bindDeviceList, int id) {
                            // An empty or null list resets the button to the bind label and clears
                            // the tag, so the next click goes down the bind path.
                            if (bindDeviceList == null || bindDeviceList.size() <= 0) {
                                hideDialog();
                                PromptUtil.showShortToast(v.getContext(), "设备未连接");
                                ((Button) helper.getView(R.id.btn_add)).setText(R.string.get);
                                helper.getView(R.id.btn_add).setTag(null);
                                return;
                            }
                            for (int i = 0; i < bindDeviceList.size(); i++) {
                                DeviceModel deviceModel = bindDeviceList.get(i);
                                // The first device whose id equals the tag is opened, and the
                                // dialog is hidden after navigation starts.
                                if (deviceModel.getDeviceId().equals(devId)) {

                                    SleepDeviceManager.getIntance().gotoTargetActivity(mContext, deviceModel);
                                    hideDialog();
                                    return;
                                }
                            }
                            // No match in a non-empty list is treated like an empty one.
                            hideDialog();
                            PromptUtil.showShortToast(v.getContext(), "设备未连接");
                            ((Button) helper.getView(R.id.btn_add)).setText(R.string.get);
                            helper.getView(R.id.btn_add).setTag(null);
                        }

                        @Override
                        public void onFailure(int code, String msg, int id) {
                            hideDialog();
                            ToastUtils.showLong(v.getContext(), "获取设备信息失败！" + msg);

                        }
                    }, null, null, null);


                    // Stops the open path from falling through into the bind path below.
                    return;
                }

                //未绑定设备
                showDialog();

                // A missing or empty value means no infrared device exists yet for this sleep box,
                // so one is created first.
                String mIrDeviceId = SharePreferencesUtil.getString(mContext, mSleepBoxId);
                // Logs the cached id, printing "null" when none is stored.
                Log.e("DownLodeDeviceAdapter", mIrDeviceId + "");
                if (TextUtils.isEmpty(mIrDeviceId)) {
                    //创建IR设备
                    SleepBoxApi.bindIRDevice(new ICallback<String>() {
                        @Override
                        public void onSuccess(final String mIrDeviceId, int index) {
                            relevanceIR(helper, item, mIrDeviceId, position);
                            // The id is cached even if the link started just above later fails.
                            // That failure path calls unbind on this id and clears the cached id.
                            SharePreferencesUtil.putString(mContext, mSleepBoxId, mIrDeviceId);

                        }

                        @Override
                        public void onFailure(int errorCode, String msg, int index) {
                            hideDialog();
                            ToastUtils.showLong(v.getContext(), "绑定设备失败！");
                        }
                    });

                } else {
                    // A cached id is reused, so no new infrared device is created.
                    relevanceIR(helper, item, mIrDeviceId, position);
                }
            }
        });
    }

    /**
     * Links the given infrared device to the sleep box, sending the row's type, brand, id, names
     * and model. On success the row is marked bound; on failure the device is unbound and the
     * cached id is dropped.
     */
    private void relevanceIR(final ViewHolder helper, final IRBindItem item, final String mIrDeviceId, final int position) {
        SleepBoxApi.relevanceIR(new ICallback<String>() {
            @Override
            public void onSuccess(String s, int id) {
                hideDialog();
                ToastUtils.showLong(mContext, "绑定设备成功！");
                // Any row already marked bound in the data, drawn or not, is cleared first. When
                // another row was tracked as bound, the whole list is redrawn. Otherwise only this
                // row's button and tag are updated in place, without a redraw.
                for (int i = 0; i < mDatas.size(); i++) {
                    IRBindItem other = mDatas.get(i);
                    if (i != position && other.getIsBind()) {
                        other.setIsBind(false);
                        other.setDevId(null);
                    }
                }
                // Example: selected is 2 and row 5 is linked. Row 2 is cleared, row 5 gets the new
                // id and bound state, selected becomes 5, and the whole list is redrawn.
                if (selected != -1) {
                    IRBindItem irBindItem = mDatas.get(selected);
                    irBindItem.setIsBind(false);
                    irBindItem.setDevId(null);

                    IRBindItem irBindItem1 = mDatas.get(position);
                    irBindItem1.setIsBind(true);
                    irBindItem1.setDevId(mIrDeviceId);

                    selected = position;
                    notifyDataSetChanged();
                } else {
                    ((Button) helper.getView(R.id.btn_add)).setText(R.string.open);
                    helper.getView(R.id.btn_add).setTag(mIrDeviceId);
                    IRBindItem irBindItem1 = mDatas.get(position);
                    irBindItem1.setIsBind(true);
                    irBindItem1.setDevId(mIrDeviceId);
                    // With no earlier bound row, only this row's button was changed in place, so
                    // the stored data is updated to match it for later redraws.
                    selected = position;
                }

            }

            @Override
            public void onFailure(int errorCode, String msg, int id) {
                hideDialog();
                ToastUtils.showLong(mContext, "关联红外设备失败设备失败！");
                // Failure to link releases the infrared device and drops its cached id.
                DeviceBindApi.unbind(null, mIrDeviceId);
                // An empty string reads as missing to TextUtils.isEmpty, so the next click creates
                // a fresh infrared device.
                SharePreferencesUtil.putString(mContext, mSleepBoxId, "");
            }
        }, mSleepBoxId, mIrDeviceId, item.getInfo().getTypeId(), item.getInfo()
                .getBrandId(), item.getInfo().getId(), item.getInfo()
                .getTypeName(), item.getInfo().getBrandName(), item.getInfo()
                .getModel(), null, null);


    }

    /**
     * Assumes the dialog made in the constructor; the message is fixed.
     */
    public void showDialog() {
        mCommonLoadingDialog.show("加载中...");
    }

    public void hideDialog() {
        // Hides only a showing dialog, so callbacks can call this freely.
        if (mCommonLoadingDialog != null && mCommonLoadingDialog.isShowing()) {
            mCommonLoadingDialog.hide();
        }

    }

    /**
     * Maps a type name to its drawable, or 0 when no case matches. A switch on a null String
     * throws, so callers check for an empty value first.
     */
    private int getIcon(String config) {
        switch (config) {
            case "空调":
                return R.drawable.sleepbox_air_conditioner;
            case "投影仪":
                return R.drawable.sleepbox_projector;
            case "相机":
                return R.drawable.sleepbox_camera;
            case "影碟机":
                return R.drawable.sleepbox_video;
            case "IPTV":
                return R.drawable.sleepbox_iptv;
            case "电灯":
                return R.drawable.sleepbox_lamp;
            case "电视":
                return R.drawable.sleepbox_tv;
            case "风扇":
                return R.drawable.sleepbox_blower;
        }
        return 0;
    }


    public interface OnAddListener {
        void onAdd(IRDeviceModel irDeviceModel, Button button, int position);
    }

    public interface OnClikBtn {
        void onclikBtn(int position, IRDeviceModel model);
    }

}
