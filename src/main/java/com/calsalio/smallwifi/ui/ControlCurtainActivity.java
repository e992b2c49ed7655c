/*
 * Drives a Wi-Fi curtain from one screen: it reads the curtain's running state from DeviceApi when
 * it opens, then keeps the open-percentage label, seek bar and two casement images in step with
 * the device's reports. The open, close and pause buttons, the seek bar and the reset dialog each
 * build a command through CurtainDev and pass its JSON to mSubmitProxy. Reports reach
 * updateSuccess and are sent to the config or run-data handler by cmd code. The same codes are
 * used by paserByte2Json, which turns CurtainInPacket bytes into JSON, while paserJson2Byte
 * encodes outgoing JSON with CurtainOutPacket. mProgress is shared by the first fetch and later
 * reports, and DeviceManager is set up in initData and released in onDestroy.
 */
package com.calsalio.smallwifi.ui;

import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.reflect.TypeToken;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.constant.ComUrls;
import com.calsalio.common.utils.GsonUtil;
import com.calsalio.common.utils.ModelUtils;
import com.calsalio.csleepbase.common.utils.DensityUtil;
import com.calsalio.csleepbase.common.utils.PromptDialog;
import com.calsalio.csleepbase.common.utils.PromptUtil;
import com.calsalio.csleepbase.ui.base.BaseWiFiDeviceActivity;
import com.calsalio.device.api.DeviceApi;
import com.calsalio.device.api.DeviceRomUpgradeApi;
import com.calsalio.device.biz.DeviceManager;
import com.calsalio.device.model.DeviceVersionUpgradeModel;
import com.calsalio.smallwifi.R;
import com.calsalio.smallwifi.business.curtain.CurtainDev;
import com.calsalio.smallwifi.business.curtain.packet.CurtainInPacket;
import com.calsalio.smallwifi.business.curtain.packet.CurtainOutPacket;
import com.calsalio.smallwifi.model.curtain.CurtainConfigModel;
import com.calsalio.smallwifi.model.curtain.CurtainRunDataModel;

/**
 * @Description: 控制智能窗帘界面
 */
public class ControlCurtainActivity extends BaseWiFiDeviceActivity
{

    private ImageView mIvDevDetial;// 设备详情
    private ImageView mIvLeftCasement, mIvRightCasement;// 窗帘左右两边表示
    private SimpleDraweeView mIvBrand;// 品牌logo
    private TextView mTvOpenDegree;// 开启度数
    private TextView mTvOpenProgress;// 开窗度数 比例
    private SeekBar mSbOpenDegree;// 进度条
    /**
     * Created in initData; every command the screen sends is built from this object, and incoming
     * config and run data are stored on it.
     */
    private CurtainDev mCurtainDev;// 做配置类变量

    /**
     * Usable travel of the percentage label in pixels: its measured width less 40dp, taken once
     * after the first layout.
     */
    private int mTvOpenProgressWidth = 0;// 百分比tv测量宽度
    /**
     * Last reported open value, kept unclamped; the starting -1 makes the first report from 0 to
     * 100 differ from it and refresh the UI.
     */
    private int mProgress=-1;//窗帘进度

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Called before setContentView, so the title is removed before the layout is set.
        removeTitle();
        setContentView(R.layout.activity_control_curtain);
    }


    @Override
    protected void attachWidget() {

        // 状态栏占位视图，API 19及以上显示
        View stutasView = findViewById(R.id.view_stutas);
        // The status-bar spacer view stays hidden below API 19 and is shown only from API 19
        // upward.
        if (Build.VERSION.SDK_INT >= 19) {
            stutasView.setVisibility(View.VISIBLE);
        }

        ImageView ivBack=(ImageView)findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);

        mIvDevDetial = (ImageView) findViewById(R.id.iv_dev_detail);
        mIvDevDetial.setOnClickListener(this);

        mIvLeftCasement = (ImageView) findViewById(R.id.iv_left_casement);
        mIvRightCasement = (ImageView) findViewById(R.id.iv_right_casement);

        mIvBrand = (SimpleDraweeView) findViewById(R.id.iv_brand);
        mTvOpenDegree = (TextView) findViewById(R.id.tv_open_degree);// 开启中的进度显示
        mTvOpenProgress = (TextView) findViewById(R.id.tv_open_progress);
        mSbOpenDegree = (SeekBar) findViewById(R.id.sb_open_degree);

        RelativeLayout rlyOpenCurtain = (RelativeLayout) findViewById(R.id.rly_open_curtain);
        rlyOpenCurtain.setOnClickListener(this);

        RelativeLayout rlyCloseCurtain = (RelativeLayout) findViewById(R.id.rly_close_curtain);
        rlyCloseCurtain.setOnClickListener(this);

        RelativeLayout rlyPauseCurtain = (RelativeLayout) findViewById(R.id.rly_pause_curtain);
        rlyPauseCurtain.setOnClickListener(this);
    }


    /**
     * Each control is told apart by its view id, and each curtain button sends its own state
     * value: open sends 1, close sends 2 and pause sends 3.
     */
    @Override
    public void onClick(View v) {

        int id = v.getId();// 内容控件点击事件

        if (id == R.id.iv_back)
        {// 返回键

            onBackPressed();
        } else if (id == R.id.iv_dev_detail)
        {// 设备详情
            gotoDetailPage();

        } else if (id == R.id.rly_open_curtain)
        {// 开启窗帘

            try
            {
                // If building or submitting the command throws, the stack trace is printed and
                // nothing else happens, so the user gets no message.
                mSubmitProxy.submit(ModelUtils.Model2Json(mCurtainDev.setState(1)));
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        } else if (id == R.id.rly_close_curtain)
        {// 关 闭
            try
            {
                // The reset dialog's confirm button sends this same state value.
                mSubmitProxy.submit(ModelUtils.Model2Json(mCurtainDev.setState(2)));
            } catch (Exception e)
            {
                e.printStackTrace();
            }

        } else if (id == R.id.rly_pause_curtain)
        {// 停止
            try
            {
                mSubmitProxy.submit(ModelUtils.Model2Json(mCurtainDev.setState(3)));
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }


    @Override
    protected void initWidgetEvent() {
        mSbOpenDegree.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The label is shown only while the thumb is held; onStartTrackingTouch makes it
                // visible and this hides it again.
                mTvOpenProgress.setVisibility(View.INVISIBLE);

                try
                {// 设置窗户开启度
                    // The degree is sent once, when the thumb is released, so the in-between
                    // values from onProgressChanged never reach the device.
                    mSubmitProxy.submit(ModelUtils.Model2Json(mCurtainDev.setDegree(seekBar.getProgress())));
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
            }


            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                mTvOpenProgress.setVisibility(View.VISIBLE);
            }


            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Moves the label's text along with the thumb. For example, with a usable width of
                // 300px, progress 50 gives a left padding of 150px.
                mTvOpenProgress.setPadding((int) ((progress / 100.0f) * mTvOpenProgressWidth), 0, 0, 0);
                mTvOpenProgress.setText(progress + "%");

            }
        });

    }


    @Override
    protected void initData() {

        // Starts the asynchronous run-state fetch before mCurtainDev is created, but its success
        // path touches only the views unless the reset dialog is confirmed later.
        getCurtainRunData();

        // 品牌icon
        mIvBrand.setImageURI(Uri.parse(getBrandIcoUrl()));

        // A fresh CurtainDev on each initData call; earlier config or run data stored on it is
        // lost.
        mCurtainDev = new CurtainDev();

        try
        {
            // Pairs with disInitDeviceInfo in onDestroy. A failure here is only printed, so the
            // screen still opens.
            DeviceManager.getInstance().initDeviceInfo(DeviceManager.INIT_SMART_LINK, mDeviceModel);
        } catch (Exception e)
        {

            e.printStackTrace();
        }

        // 控制百分比TV的左内边距
        mTvOpenProgress.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            public void onGlobalLayout() {
                // The width can only be read after layout, so it is taken in the first
                // global-layout pass; until then it is 0 and the label gets no left padding.
                mTvOpenProgressWidth = mTvOpenProgress.getWidth() - DensityUtil.dip2px(ControlCurtainActivity.this, 40);
                // The listener removes itself, so the width is measured once and not after each
                // layout pass.
                mTvOpenProgress.getViewTreeObserver().removeGlobalOnLayoutListener(this);

            }
        });

    }


    @Override
    protected void onResume() {
        super.onResume();
        if (mDeviceModel != null)
        {
            // Runs on every resume, so a firmware check follows each return to this screen, but
            // only once a device model exists.
            checkFirmwareUpgradeVersion();
        }
    }


    /**
     * 获取品牌icon图片url
     * 
     * @return String
     */
    private String getBrandIcoUrl() {

        StringBuilder sb = new StringBuilder();

        // Brand id and fixed path segments come after the host with no separator added, so
        // ComUrls.SERVER_HOST must end with a slash. For brand id 7 the path ends in
        // brand/7/android/1280x720/1.png.
        sb.append("http").append("://").append(ComUrls.SERVER_HOST).append("v1/device/icon/brand/").append(mDeviceModel.getDeviceBrandId())
                .append("/android/1280x720/").append("1.png");
        String str = sb.toString();
        Log.e("url ", str);
        return str;
    }


    /**
     * @Description 获取窗帘运行状态
     */
    private void getCurtainRunData() {

        DeviceApi.getRun(new ICallback<String>() {// 获取窗帘运行状态。接口
            @Override
            public void onSuccess(String result, int flag) {
                // A null result from Gson skips all UI updates without any message.
                CurtainRunDataModel runDataModel = GsonUtil.getGsonInstance().fromJson(result, CurtainRunDataModel.class);

                if (runDataModel != null)
                {
                    // 窗帘进度
                    if(!TextUtils.isEmpty(runDataModel.getNowAm())){
                        // Integer.valueOf throws NumberFormatException on a non-empty, non-numeric
                        // value, and this method does not catch it.
                        mProgress=Integer.valueOf(runDataModel.getNowAm());
                        refreshUI(mProgress);
                    }
                    // Only on this first fetch does an Ifctram of "0" both lock the seek bar and
                    // open the reset prompt; later reports in updateRunDataUI only lock or unlock
                    // it.
                    if ("0".equals(runDataModel.getIfctram()))
                    {
                        mSbOpenDegree.setEnabled(false);
                        // 弹出复位提示框
                        showResetDialog();
                    }
                }

            }


            @Override
            public void onFailure(int errCode, String msg, int flag) {
                PromptUtil.showShortToast(ControlCurtainActivity.this, msg);
            }
        }, mDeviceModel.getDeviceId());

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the device setup started in initData.
        DeviceManager.getInstance().disInitDeviceInfo();
    }


    /**
     * @Description 检测设备版本升级
     */
    private void checkFirmwareUpgradeVersion() {

        DeviceRomUpgradeApi.check(new ICallback<String>() {// 设备固件版本升级检测。接口
            @Override
            public void onSuccess(String result, int flag) {
                java.lang.reflect.Type type = new TypeToken<DeviceVersionUpgradeModel>() {
                }.getType();
                DeviceVersionUpgradeModel dev = (DeviceVersionUpgradeModel) GsonUtil.getGsonInstance().fromJson(result, type);
                // A non-null new version turns the detail icon red. A failed check does nothing
                // and leaves the icon as it was.
                if (dev != null && dev.getNewDeviceVersion() != null)
                {
                    mIvDevDetial.setImageResource(R.drawable.iv_more_red);
                }
            }


            @Override
            public void onFailure(int errCode, String msg, int flag) {
            }
        }, mDeviceModel.getDeviceId());
    }


    /**
     * cmd 1 carries config and cmd 2 carries run data, the same codes paserByte2Json uses; any
     * other cmd is logged and ignored.
     */
    @Override
    public void updateSuccess(int cmd, String paserJson) {
        Log.d("ControlCurtainActivity", "cmd==" + cmd + "---json==" + paserJson);
        if (cmd == 1)
        { // 上报配置状态
            updateConfigData(paserJson);
        } else if (cmd == 2)
        { // 上报运行状态
            updateRunDataUI(paserJson);
        }
    }


    @Override
    public void updateError(int errCode, String msg, int flag) {

    }


    /**
     * 解析配置状态数据
     * 
     * @param paserJson
     */
    private void updateConfigData(String paserJson) {

        CurtainConfigModel configModel = GsonUtil.getGsonInstance().fromJson(paserJson, CurtainConfigModel.class);

        if (configModel != null)
        {
            // Only the model is stored here; no view changes on a config report.
            mCurtainDev.setConfigModel(configModel);
        }
    }


    /**
     * 解析运行状态数据
     * 
     * @param paserJson
     */
    private void updateRunDataUI(String paserJson) {
        CurtainRunDataModel runDataModel = GsonUtil.getGsonInstance().fromJson(paserJson, CurtainRunDataModel.class);

        if (runDataModel != null)
        {
            // Run data is stored on mCurtainDev first, before the UI checks below, so commands
            // built later see the latest report.
            mCurtainDev.setRunDataModel(runDataModel);

            //窗帘进度
            if(!TextUtils.isEmpty(runDataModel.getNowAm())){
                int progress=Integer.valueOf(runDataModel.getNowAm());
                // Views are redrawn only when the value changes, so repeated reports of the same
                // position cause no redraw.
                if(progress!=mProgress){
                    mProgress=progress;
                    refreshUI(mProgress);
                }
            }

            // Unlike the first fetch, any Ifctram other than "0" unlocks the seek bar here, so a
            // later report can undo the lock set after a cancelled reset.
            if ("0".equals(runDataModel.getIfctram()))
            {
                mSbOpenDegree.setEnabled(false);
            }else{
                mSbOpenDegree.setEnabled(true);
            }

        }
    }


    /**
     * 刷新窗帘UI
     *
     * @param progress 窗帘打开进度
     */
    private void refreshUI(int progress){
        // Clamps to 0..100 so the label, the seek bar and the padding stay in range. For example,
        // 130 shows as 100 and -5 as 0.
        if(progress<0){
            progress=0;
        }else if(progress>100){
            progress=100;
        }
        mTvOpenDegree.setText(progress+"");
        mSbOpenDegree.setProgress(progress);
        // Padding in dp equals the progress, applied on the inner side of each half: at 60 the
        // left image gets 60dp of right padding and the right image 60dp of left padding.
        mIvLeftCasement.setPadding(0, 0, DensityUtil.dip2px(this, progress), 0);
        mIvRightCasement.setPadding(DensityUtil.dip2px(this, progress), 0, 0, 0);
    }


    @Override
    public void submitSuccess(String json) {

    }


    @Override
    public void submitFailure(int errCode, String msg, String cmdId) {
        // The toast tells the user the command failed to send and asks them to send it again; the
        // failed command is not resent automatically.
        PromptUtil.showShortToast(this, "指令发送失败，请重新发送");

    }


    @Override
    public byte[] paserJson2Byte(String json) {
        // Any outgoing JSON is read as a CurtainConfigModel, so the state and degree commands must
        // serialize into that shape to be encoded.
        CurtainConfigModel configModel = GsonUtil.getGsonInstance().fromJson(json, CurtainConfigModel.class);

        return CurtainOutPacket.toConfigBytes(configModel);

    }


    @Override
    public String paserByte2Json(int cmd, byte[] info) {
        String paserJson = null;

        // Bytes for any cmd other than 1 or 2 give null.
        if (cmd == 1)
        { // 上报配置状态
            paserJson = ModelUtils.Model2Json(CurtainInPacket.toConfigModel(info));
        } else if (cmd == 2)
        { // 上报运行状态
            paserJson = ModelUtils.Model2Json(CurtainInPacket.toRunModel(info));
        }

        return paserJson;
    }


    /**
     * 弹出提示复位框
     */
    private void showResetDialog() {
        // The dialog has a cancel and a confirm button, with the prompt text from
        // R.string.curtain_reset_prompt.
        PromptDialog.showDailog(this, null, getResources().getString(R.string.curtain_reset_prompt), "取消", "确认", false, true, false, null,
                "#303030", "#3285FF", new ICallback<String>() {
                    @Override
                    public void onSuccess(String result, int flag) {

                        try
                        {
                            // Confirming sends the same state value as the close button.
                            mSubmitProxy.submit(ModelUtils.Model2Json(mCurtainDev.setState(2)));
                        } catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }

                    // Cancelling keeps the seek bar locked until a run report with an Ifctram
                    // other than "0" unlocks it.
                    @Override
                    public void onFailure(int errCode, String msg, int flag) {
                        //取消复位，进度条保持禁用
                        mSbOpenDegree.setEnabled(false);
                    }
                });
    }
}
