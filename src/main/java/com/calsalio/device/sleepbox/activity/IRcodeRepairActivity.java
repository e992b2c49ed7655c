/*
 * Lets the user re-link an infrared device to the sleep box by picking one of several candidate
 * code sets, which are parsed from a JSON list passed in the intent. Quick repair binds the
 * candidates in order, one per tap. Manual repair shows a scroll picker of model names and binds
 * the chosen entry. Each bind sends the sleep box id read from preferences and the chosen
 * candidate to SleepBoxApi.relevanceIR, and the screen closes on success. initData fills
 * irDeviceModels, which every click handler reads.
 */
package com.calsalio.device.sleepbox.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.gson.reflect.TypeToken;
import com.calsalio.account.manager.UserManager;
import com.calsalio.account.model.UserModel;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.utils.GsonUtil;
import com.calsalio.common.utils.SharePreferencesUtil;
import com.calsalio.csleepbase.common.utils.PromptUtil;
import com.calsalio.csleepbase.common.widget.MscrollerNumberPicker;
import com.calsalio.csleepbase.ui.base.BaseActivity;
import com.calsalio.device.sleepbox.R;
import com.calsalio.device.sleepbox.api.SleepBoxApi;
import com.calsalio.device.sleepbox.model.IRDeviceModel;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * @desc 红外码重新关联
 */
public class IRcodeRepairActivity extends BaseActivity {

    private LinearLayout mLlySelectRepaire;
    private Button mQuickRepaire;
    private Button mHandRepaire;
    private RelativeLayout mRlySelectCode;
    private MscrollerNumberPicker mIRCodePicker;
    private ImageView mIvMatch;
    private ImageView mIvSure;

    /**
     * Index of the next candidate for quick repair. It is never reset, so each tap tries the next
     * code set.
     */
    private int quickReCount = 0;  //快速匹配次数
    /**
     * Model names shown in the picker, filled once by getIrCodeArr.
     */
    private ArrayList<String> irCodeArr = new ArrayList<String>();
    private List<IRDeviceModel> irDeviceModels;  //红外设备集合
    private String sleepBoxId;  //助眠盒id
    private String minorDeviceId;  //次级设备id
    /**
     * Raw intent JSON, parsed into irDeviceModels and also sent whole with every bind request.
     */
    private String learnCodeJson;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        removeTitle();
        setContentView(R.layout.activity_repaire_ircode);
    }

    @Override
    protected void attachWidget() {
        mLlySelectRepaire = (LinearLayout) findViewById(R.id.lly_select_repaire);
        mQuickRepaire = (Button) findViewById(R.id.btn_quick_require);
        mHandRepaire = (Button) findViewById(R.id.btn_hand_require);
        mRlySelectCode = (RelativeLayout) findViewById(R.id.rly_select_code);
        mIvMatch = (ImageView) findViewById(R.id.iv_match);
        mIvSure = (ImageView) findViewById(R.id.iv_sure);
        mIRCodePicker = (MscrollerNumberPicker) findViewById(R.id.ircode_picker);
    }

    @Override
    protected void initWidgetEvent() {
        mQuickRepaire.setOnClickListener(this);
        mHandRepaire.setOnClickListener(this);
        mIvMatch.setOnClickListener(this);
        mIvSure.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.btn_quick_require) {
            // With 3 candidates, taps one to three bind entries 0, 1 and 2, and a fourth tap shows
            // the no-match toast. The counter advances even when bindInfrared sends nothing
            // because sleepBoxId is null.
            if (null != irDeviceModels && irDeviceModels.size() > quickReCount) {
                bindInfrared(irDeviceModels.get(quickReCount));
                quickReCount++;
            } else {
                PromptUtil.showShortToast(this, "无匹配码库，请检查品牌及型号是否匹配");
            }
        } else if (i == R.id.btn_hand_require) {
            // Swaps the mode-choice panel for the picker panel; onBackPressed swaps them back.
            mLlySelectRepaire.setVisibility(View.INVISIBLE);
            mRlySelectCode.setVisibility(View.VISIBLE);
        } else if (i == R.id.iv_match) {
            // Binds the candidate at the picker's selected position.
            bindInfrared(irDeviceModels.get(mIRCodePicker.getSelected()));
        } else if (i == R.id.iv_sure) {
            // Only shows the selected model name; nothing is bound.
            PromptUtil.showShortToast(this, irDeviceModels.get(mIRCodePicker.getSelected()).getModel());
        }
    }

    @Override
    protected void initData() {
        //获取助眠盒id
        UserModel userModel = UserManager.getInstance().getUserModel();
        if (null != userModel && null != userModel.getUserId()) {
            String userId = userModel.getUserId();
            // The preference key is the user id followed by "sleepBoxId". With no logged-in user,
            // sleepBoxId stays null and no bind is ever sent.
            sleepBoxId = SharePreferencesUtil.getString(this, userId + "sleepBoxId");
        }
        Intent intent = getIntent();
        minorDeviceId = intent.getStringExtra("irId");
        learnCodeJson = intent.getStringExtra("learnCodeJson");
        // The anonymous TypeToken subclass keeps the generic List<IRDeviceModel> type for Gson.
        Type listType = new TypeToken<List<IRDeviceModel>>() {
        }.getType();
        irDeviceModels = GsonUtil.getGsonInstance().fromJson(learnCodeJson, listType);
        // Manual repair is offered only with two or more candidates; a single candidate leaves
        // quick repair as the only path.
        if (null != irDeviceModels && irDeviceModels.size() > 1) {
            //初始化滚动选择器
            mHandRepaire.setVisibility(View.VISIBLE);
            getIrCodeArr();
            mIRCodePicker.setData(irCodeArr);
        }
    }

    /**
     * Collects the non-null model names in list order.
     */
    private void getIrCodeArr() {
        for (IRDeviceModel irDeviceModel : irDeviceModels) {
            if (null != irDeviceModel.getModel()) {
                irCodeArr.add(irDeviceModel.getModel());
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back from the picker returns to the mode choice instead of closing the screen.
        if (mRlySelectCode.getVisibility() == View.VISIBLE) {
            mLlySelectRepaire.setVisibility(View.VISIBLE);
            mRlySelectCode.setVisibility(View.INVISIBLE);
            return;
        }
        super.onBackPressed();
    }

    /**
     * Sends nothing unless sleepBoxId is known. On failure the server message is shown and the
     * screen stays open, so another candidate can be tried.
     */
    private void bindInfrared(IRDeviceModel irDeviceModel) {
        if (null != sleepBoxId) {
            // Sends the chosen model's type, brand, id, names, model and data along with the full
            // learnCodeJson.
            SleepBoxApi.relevanceIR(new ICallback<String>() {
                @Override
                public void onSuccess(String s, int i) {
                    PromptUtil.showShortToast(IRcodeRepairActivity.this, "设备重新关联成功！");
                    finish();
                }

                @Override
                public void onFailure(int code, final String msg, int id) {
                    PromptUtil.showShortToast(IRcodeRepairActivity.this, msg);
                }
            }, sleepBoxId, minorDeviceId, irDeviceModel.getTypeId(),
                    irDeviceModel.getBrandId(), irDeviceModel.getId(), irDeviceModel.getTypeName(),
                    irDeviceModel.getBrandName(), irDeviceModel.getModel(), learnCodeJson, irDeviceModel.getData());
        }
    }
}
