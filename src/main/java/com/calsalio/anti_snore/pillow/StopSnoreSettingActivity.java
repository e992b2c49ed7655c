/*
 * Shows and changes two settings of an anti-snore pillow: the automatic snore-stop switch, sent to
 * the device, and the linkage switch, stored on the server through PillowApi. initData reads the
 * device passed from the previous page, shows the cached linkage state from AppConfig, then asks
 * the server for the current value and starts device setup. Bytes from the device go through
 * paserByte2Json, where cmd 1 becomes config JSON and cmd 2 becomes run-data JSON. updateSuccess
 * then stores the config in pillowDev or refreshes the switch icon. The auto switch can only be
 * tapped once a config has arrived, and linkIsOpen is written back to AppConfig after each
 * successful server reply.
 */
package com.calsalio.anti_snore.pillow;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calsalio.anti_snore.pillow.api.PillowApi;
import com.calsalio.anti_snore.pillow.business.PillowDev;
import com.calsalio.anti_snore.pillow.business.packet.PillowInPacket;
import com.calsalio.anti_snore.pillow.business.packet.PillowOutPacket;
import com.calsalio.anti_snore.pillow.model.PillowConfigModel;
import com.calsalio.anti_snore.pillow.model.PillowRunDataModel;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.utils.GsonUtil;
import com.calsalio.common.utils.ModelUtils;
import com.calsalio.csleepbase.common.utils.PromptUtil;
import com.calsalio.csleepbase.config.AppConfig;
import com.calsalio.csleepbase.ui.base.BaseWiFiDeviceActivity;
import com.calsalio.device.biz.DeviceManager;
import com.calsalio.device.model.DeviceModel;

/**
 * 枕头 ---防鼾枕设置页面
 */
public class StopSnoreSettingActivity extends BaseWiFiDeviceActivity {

    private ImageView autoIv;
    private ImageView linkIv;
    private TextView heightTv;
    /**
     * Holds the value sent on the last tap of the auto switch, which is the inverse of the value
     * in the current config.
     */
    private int snoreSwitch;

    private RelativeLayout pillowHeightLayout;
    /**
     * This default is overwritten in initData, first from the cached value and then from the
     * server reply.
     */
    private boolean linkIsOpen = true;//连接状态，默认是开

    /**
     * Holds the last config received from the device; onClick treats a missing config as the
     * device being offline.
     */
    private PillowDev pillowDev;

    /**
     * Stays null if the intent has no "deviceModel" extra, in which case initData skips the
     * linkage setup.
     */
    private DeviceModel mDeviceModel;

    private boolean taskFlag=false;

    private boolean isOnLine;//设备在线时

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stop_snore_setting);
    }

    //解析上页面传过来的设备
    private void parserDeviceModel(){
        Intent intent=getIntent();
        if(null!=intent&&intent.hasExtra("deviceModel")){
            mDeviceModel=(DeviceModel) intent.getSerializableExtra("deviceModel");
        }
    }

    @Override
    protected void attachWidget() {
        autoIv = (ImageView) findViewById(R.id.snore_auto_stop_iv);
        linkIv = (ImageView) findViewById(R.id.snore_link_devcie_iv);
        pillowHeightLayout = (RelativeLayout) findViewById(R.id.snore_mark_right_layout);
        heightTv = (TextView) findViewById(R.id.snore_mark_right_tv);
    }

    @Override
    protected void initWidgetEvent() {
        autoIv.setOnClickListener(this);
        linkIv.setOnClickListener(this);
        pillowHeightLayout.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Must run first, because the linkage block and initDeviceInfo below both read
        // mDeviceModel.
        parserDeviceModel();
        if (mCustomTitle != null) {
            mCustomTitle.setBackgroundColor(Color.parseColor("#55cdd4"));
            mCustomTitle.setTitle("设置");
            mCustomTitle.setRightImage(R.drawable.iv_more, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gotoDetailPage();
                }
            });
        }
        //初始化联动状态
        if(null!=mDeviceModel){
            // The cached value gives an immediate icon before the server answers; any value other
            // than "1" shows the switch as off.
            if("1".equals(AppConfig.getIntance().getLinkStatus(mDeviceModel.getDeviceId()))){
                linkIv.setBackgroundResource(R.drawable.snore_icon_open);
                linkIsOpen=true;
            }else{
                linkIv.setBackgroundResource(R.drawable.snore_icon_off);
                linkIsOpen=false;
            }
            //获取设备联动
            getIsLink(mDeviceModel.getDeviceId());
        }
        // Fixed label; nothing in this class changes it afterwards.
        heightTv.setText("3级");
        //初始化数据的解析
        pillowDev=new PillowDev();
        try {
            // Exceptions from device setup are printed and swallowed, so the page still opens.
            DeviceManager.getInstance().initDeviceInfo(DeviceManager.INIT_SMART_LINK, mDeviceModel);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.snore_auto_stop_iv) {//自动止鼾开关
            // A config only arrives through a cmd 1 update, so until then a tap shows the offline
            // toast and nothing is sent.
            if (pillowDev.getPillowConfigModel() ==null) {
                PromptUtil.showToast(mSelfActivity,"设备不在线！");
                return;
            }
            // For example, 0 becomes 1, 1 becomes 0, and any other value becomes 0.
            snoreSwitch=(pillowDev.getPillowConfigModel().getSnoringSwitch()==0?1:0);
            // The icon is not changed here; it changes when a later cmd 2 run-data update reports
            // the switch value.
            PillowConfigModel configModel= pillowDev.setSwitch(snoreSwitch);
            try {
                mSubmitProxy.submit(ModelUtils.Model2Json(configModel));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else if (v.getId() == R.id.snore_link_devcie_iv) {//联动设备
            // Sends the opposite of the current flag: "0" when the switch is open, "1" when it is
            // closed.
            if(linkIsOpen){//目前是开，可以关闭
                IsLink("0");
            }else{
                IsLink("1");
            }
        }else if (v.getId() == R.id.snore_mark_right_layout) {//枕头高度

        }
    }

    /**
     * 获取是否打开联动
     * @param deviceId
     */
    private void getIsLink(String deviceId){
        // hideDialog is called in both the success and failure callbacks.
        showDialog();
        PillowApi.getIsLink(new ICallback<String>() {
            @Override
            public void onSuccess(String data, int id) {
                // Only the exact string "1" counts as enabled; any other reply, including null,
                // shows the switch as off.
                if ("1".equals(data)) {
                    linkIv.setBackgroundResource(R.drawable.snore_icon_open);
                    linkIsOpen = true;
                } else {
                    linkIv.setBackgroundResource(R.drawable.snore_icon_off);
                    linkIsOpen = false;
                }
                // Caches the server value so the next visit to the page starts from it.
                AppConfig.getIntance().setLinkStatus(mDeviceModel.getDeviceId(), linkIsOpen?"1":"0" );
                hideDialog();
            }

            @Override
            public void onFailure(int errCode, String errMsg, int id) {
                // On failure, the cached state shown in initData stays on screen.
                hideDialog();
            }
        }, deviceId, -1);
    }

    private void IsLink(String islink){
        showDialog();
        PillowApi.isLinkage(new ICallback<String>() {
            @Override
            public void onSuccess(String data, int id) {
                // Success flips the local flag rather than reading data. For example, when the
                // switch is open, "0" is sent, and on success the flag becomes false and the icon
                // shows off.
                if (linkIsOpen) {
                    linkIsOpen = false;
                    linkIv.setBackgroundResource(R.drawable.snore_icon_off);
                } else {
                    linkIsOpen = true;
                    linkIv.setBackgroundResource(R.drawable.snore_icon_open);
                }
                AppConfig.getIntance().setLinkStatus(mDeviceModel.getDeviceId(), linkIsOpen?"1":"0" );
                hideDialog();
            }

            @Override
            public void onFailure(int errCode, String errMsg, int id) {
                // Failure leaves both the flag and the icon unchanged.
                hideDialog();
            }
        },mDeviceModel.getDeviceId(), islink, -1);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void dataUpdateSuccess(String jsonData) {
        // The JSON comes from the cmd 2 path of paserByte2Json.
        PillowRunDataModel pillowRunDataModel=GsonUtil.getGsonInstance().fromJson(jsonData,PillowRunDataModel.class);
        if (null != pillowRunDataModel) {
            Log.e("dataUpdateSuccess", pillowRunDataModel.toString());

            // Only the value 1 shows the switch as on; 0 or any other value shows it as off.
            if(1==pillowRunDataModel.getSnoringSwitch()){
                autoIv.setBackgroundResource(R.drawable.snore_icon_open);
            }else{
                autoIv.setBackgroundResource(R.drawable.snore_icon_off);
            }

        }
    }

    private void confUpdateSuccess(String jsonData) {
        PillowConfigModel pillowConfigModel=GsonUtil.getGsonInstance().fromJson(jsonData,PillowConfigModel.class);
        if (null != pillowConfigModel) {
            Log.e("confUpdateSuccess",pillowConfigModel.toString());
            // Storing the config is what lets later taps on the auto switch go through.
            pillowDev.setPillowConfigModel(pillowConfigModel);
        }
    }

    @Override
    public void updateSuccess(int cmd, String jsonData) {
        // cmd 1 is config and cmd 2 is run data, matching paserByte2Json; any other cmd is
        // ignored.
        if(cmd==1)
            confUpdateSuccess(jsonData);
        else if(cmd==2)
            dataUpdateSuccess(jsonData);
    }

    @Override
    public void updateError(int cmd, String strMsg, int errorCode) {
    }

    @Override
    public void submitFailure(int cmd, String strMsg, String data) {
        Log.e("submitFailure","submitFailure");
    }

    @Override
    public void submitSuccess(String jsonData) {
        Log.e("submitSuccess","submitSuccess");
    }

    @Override
    public byte[] paserJson2Byte(String jsonData) {
        Log.e("paserJson2Byte","paserJson2BytepaserJson2BytepaserJson2BytepaserJson2Byte");
        // Reverses the config path of paserByte2Json: the JSON goes back into a PillowConfigModel,
        // which PillowOutPacket turns into bytes.
        PillowConfigModel pillowConfigModel=GsonUtil.getGsonInstance().fromJson(jsonData,PillowConfigModel.class);
        byte[] bytes= PillowOutPacket.toConfigBytes(pillowConfigModel);
       return bytes;
    }

    @Override
    public String paserByte2Json(int cmd, byte[] data) {
        // An unknown cmd returns null.
        String jsonStr=null;
        if(cmd==1){
            jsonStr=ModelUtils.Model2Json(PillowInPacket.toConfigModel(data));
        }else if(cmd==2){
            jsonStr= ModelUtils.Model2Json(PillowInPacket.toRunModel(data));
        }
        return jsonStr;
    }

}
