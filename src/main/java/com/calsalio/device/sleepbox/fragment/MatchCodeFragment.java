/*
 * Sends a request-code command for the device given through setSleepDeviceModel, together with the
 * brand id stored for that device's id, and on success opens IRcodeLearnActivity for a result.
 * When that activity reports a failed capture, the fragment shows placement instructions and
 * relabels the button for a retry.
 */
package com.calsalio.device.sleepbox.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.calsalio.common.callback.ICallback;
import com.calsalio.common.utils.SharePreferencesUtil;
import com.calsalio.csleepbase.common.utils.PromptUtil;
import com.calsalio.csleepbase.ui.fragment.BaseFragment;
import com.calsalio.device.model.DeviceModel;
import com.calsalio.device.sleepbox.R;
import com.calsalio.device.sleepbox.activity.IRcodeLearnActivity;
import com.calsalio.device.sleepbox.api.SleepBoxApi;

public class MatchCodeFragment extends BaseFragment {

    private TextView mTvIndicator;
    private Button mBtnstartLearn;
    /**
     * Must be set before the button is pressed, since requestIRCode reads its device id both for
     * the stored brand id and for the request.
     */
    private DeviceModel mDeviceModel;

    public MatchCodeFragment() {
    }

    public void setSleepDeviceModel(DeviceModel deviceModel) {
        mDeviceModel = deviceModel;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = View.inflate(mContext, R.layout.fragment_match_code, null);
        mTvIndicator = (TextView) view.findViewById(R.id.tv_indicator);
        mBtnstartLearn = (Button) view.findViewById(R.id.start_learn);
        mBtnstartLearn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestIRCode();
            }
        });
        return view;
    }

    private void requestIRCode() {

        showDialog("正在发送指令...");

        // Reads the key form that SelectBrandFragment writes (sleep id plus "IrBrandId"), so the
        // brand chosen there for the same id is sent here.
        final String brandId = SharePreferencesUtil.getString(mContext, (mDeviceModel.getDeviceId() + "IrBrandId"));

        SleepBoxApi.requestIRCode(new ICallback<String>() {
            @Override
            public void onSuccess(String s, int id) {
                // The progress dialog is closed on both outcomes before anything else is shown.
                hideDialog();
                Intent intent = new Intent(mContext, IRcodeLearnActivity.class);
                intent.putExtra("deviceModel", mDeviceModel);
                // onActivityResult does not check this request code; it checks only the result
                // code and the extra.
                startActivityForResult(intent, 1);
            }

            @Override
            public void onFailure(int code, String msg, int id) {
                hideDialog();
                // The same retry label is set when the learn screen reports a failed capture.
                mBtnstartLearn.setText("重新开始");
                PromptUtil.showShortToast(mContext, "下发命令失败[" + msg + "]");
            }
        }, mDeviceModel.getDeviceId(), brandId);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Result code 1 equals the platform's RESULT_FIRST_USER, not RESULT_OK, and a missing
        // extra counts as no failure.
        if (resultCode == 1 && data != null) {
            boolean getCodeFailure = data.getBooleanExtra("getCodeFailure", false);
            if (getCodeFailure) {
                mTvIndicator.setText("请注意：\n" +
                        "1.请在15s内完成\n" +
                        "2.遥控器红外发射窗需垂直对准智慧盒子“配对点”\n" +
                        "3.必须保持3厘米距离内\n" +
                        "4.连续按遥控器“开关”键");
                mBtnstartLearn.setText("重新开始");
            }

        }
    }

}
