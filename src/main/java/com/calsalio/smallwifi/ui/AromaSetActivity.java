/*
 * Screen for setting up a scheduled start of the aroma device: wheel pickers give the start hour
 * and minute, and four dialogs set colour, brightness, mist level and run length. Every choice is
 * written into one Aroma3ConfigModel, which initData creates and seeds from the "runData" and
 * "colors" intent extras through updataView. The title bar's right button copies the picker values
 * into the model and returns it under "config" with result code 546. attachWidget has to run
 * before initWidgetEvent and initData, because both use the views and dialogs it creates.
 */
package com.calsalio.smallwifi.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calsalio.csleepbase.common.utils.TimeUtil;
import com.calsalio.csleepbase.common.widget.MscrollerNumberPicker;
import com.calsalio.csleepbase.ui.base.BaseActivity;
import com.calsalio.smallwifi.R;
import com.calsalio.smallwifi.model.aroma.Aroma3ConfigModel;
import com.calsalio.smallwifi.model.aroma.Aroma3RunDataModel;
import com.calsalio.smallwifi.weiget.ColorSelectView;
import com.calsalio.smallwifi.weiget.MDColorPickerDialog;
import com.calsalio.smallwifi.weiget.MDLightDialog;
import com.calsalio.smallwifi.weiget.MDMistDialog;
import com.calsalio.smallwifi.weiget.MDTimingDialog;

import java.util.ArrayList;

public class AromaSetActivity extends BaseActivity {
    /**
     * Zero-padded labels "00" to "23"; the confirm handler turns the selected label back into an
     * int with Integer.parseInt.
     */
    private ArrayList<String> hourList = new ArrayList<String>();
    private ArrayList<String> muniteList = new ArrayList<String>();
    private ArrayList<String> munite = new ArrayList<String>();
    private MscrollerNumberPicker hourView;
    private MscrollerNumberPicker muniteView;
    private RelativeLayout colorSetRlyt;
    private RelativeLayout lightSetRlyt;
    private RelativeLayout mistSetRlyt;
    private RelativeLayout timingSetRlyt;
    private MDColorPickerDialog mColorPickerDialog;
    private ColorSelectView mColorSelectView;
    private MDLightDialog mLightDialog;
    private MDMistDialog mMistDialog;
    private MDTimingDialog mTimingDialog;
    private Aroma3ConfigModel mAroma3ConfigModel;
    private TextView lightTv;
    private TextView mistTv;
    private TextView timingTv;
    /**
     * Colour list from the "colors" extra: element 0 is the first colour shown, and the whole list
     * is handed to the colour picker dialog.
     */
    private ArrayList colors;
    /**
     * Device run state from the "runData" extra; when it is null, updataView leaves the views and
     * the model untouched.
     */
    private Aroma3RunDataModel runData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aroma_set_layout);
    }

    @Override
    protected void attachWidget() {
        hourView = (MscrollerNumberPicker) findViewById(R.id.wheelview_view_hour);
        muniteView = (MscrollerNumberPicker) findViewById(R.id.wheelview_view_munite);
        colorSetRlyt = (RelativeLayout) findViewById(R.id.color_set_layout);
        lightSetRlyt = (RelativeLayout) findViewById(R.id.light_layout);
        mistSetRlyt = (RelativeLayout) findViewById(R.id.mist_layout);
        timingSetRlyt = (RelativeLayout) findViewById(R.id.time_layout);
        mColorSelectView = (ColorSelectView) findViewById(R.id.colorselectview);
        lightTv = (TextView) findViewById(R.id.light_tv);
        mistTv = (TextView) findViewById(R.id.mist_tv);
        timingTv = (TextView) findViewById(R.id.time_tv);
        mTimingDialog = new MDTimingDialog(mSelfActivity);
        mLightDialog = new MDLightDialog(mSelfActivity);
        mColorPickerDialog = new MDColorPickerDialog(mSelfActivity);
        mMistDialog = new MDMistDialog(mSelfActivity);
    }

    @Override
    protected void initWidgetEvent() {
        // The activity itself handles these four clicks in onClick, telling them apart by view id.
        colorSetRlyt.setOnClickListener(this);
        lightSetRlyt.setOnClickListener(this);
        mistSetRlyt.setOnClickListener(this);
        timingSetRlyt.setOnClickListener(this);
        // time is in minutes: 0 means no limit and is stored as 0 h 0 m; 125, for example, is
        // stored as 2 h 5 m, while the label shows "125".
        mTimingDialog.setSetTimingListener(new MDTimingDialog.ISetTimingListener() {
            @Override
            public void timingListener(int time) {
                if (time == 0) {
                    timingTv.setText("不限时");
                    mAroma3ConfigModel.setPresetRuntimeH(0);
                    mAroma3ConfigModel.setPresetRuntimeM(0);
                } else {
                    timingTv.setText("" + time);
                    mAroma3ConfigModel.setPresetRuntimeH(time / 60);
                    mAroma3ConfigModel.setPresetRuntimeM(time % 60);
                }
            }
        });
        mLightDialog.setSetLightListenerr(new MDLightDialog.ISetLightListener() {
            @Override
            public void lightListener(int progress) {
                lightTv.setText("" + progress);
                // The slider value is stored unchanged as the scheduled brightness.
                mAroma3ConfigModel.setOrderBrightness(progress);
            }
        });
        mColorPickerDialog.setSelectColorListener(new MDColorPickerDialog.SelectColorListener() {
            @Override
            public void selectColor(int color) {
                mColorSelectView.setmColor(color);
                mAroma3ConfigModel.setOrderRed(Color.red(color));
                mAroma3ConfigModel.setOrderGreen(Color.green(color));
                mAroma3ConfigModel.setOrderBlue(Color.blue(color));
            }

            @Override
            public void changeColor(int color) {
            }
        });
        mMistDialog.setSetMistListener(new MDMistDialog.ISetMistListener() {
            @Override
            public void mistListener(String mist) {
                mistTv.setText(mist);
                if ("小雾".equals(mist)) {
                    mAroma3ConfigModel.setOrderMist(2);
                } else if ("大雾".equals(mist)) {
                    mAroma3ConfigModel.setOrderMist(1);
                } else if ("睡眠".equals(mist)) {
                    mAroma3ConfigModel.setOrderMist(3);
                } else if ("关闭".equals(mist)) {
                    mAroma3ConfigModel.setOrderMist(0);
                }
            }
        });
    }

    @Override
    protected void initData() {
        // Fills the pickers before updataView sets their default selection.
        initTimeData();
        // Created here and then filled by updataView; the dialog listeners write into this same
        // instance, so it must exist before any dialog reports a choice.
        mAroma3ConfigModel = new Aroma3ConfigModel();
        mCustomTitle.setTilte("定时开启");
        mCustomTitle.setBackgroundColor(Color.parseColor("#28263a"));
        mCustomTitle.setRightText("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selected labels such as "07" parse to 7. The start time is read only here, on
                // confirm, not while the wheels move.
                mAroma3ConfigModel.setPresetOpenH(Integer.parseInt(hourView.getSelectedText()));
                mAroma3ConfigModel.setPresetOpenM(Integer.parseInt(muniteView.getSelectedText()));
                mAroma3ConfigModel.setUpdateFlag("00000010");
                Intent intent = new Intent();
                intent.putExtra("config", mAroma3ConfigModel);
                setResult(546, intent);
                finish();
            }
        });
        // The "colors" extra must be a non-empty list of Integer colours, because element 0 is
        // read without a check; updataView may then replace that colour with a stored non-black
        // one.
        runData = (Aroma3RunDataModel) getIntent().getSerializableExtra("runData");
        colors= (ArrayList) getIntent().getSerializableExtra("colors");
        mColorSelectView.setmColor((Integer) colors.get(0));
        updataView(runData);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.color_set_layout) {
            // The dialog is shown first and then given the list and the current colour, but only
            // when the list has entries.
            mColorPickerDialog.show();
            if (colors!=null&&colors.size()>0) {
                mColorPickerDialog.setColorSelect(colors,mColorSelectView.getmColor());
            }
        } else if (v.getId() == R.id.light_layout) {
            mLightDialog.show();
            // The brightness and mist dialogs are opened with the model's current values, so
            // reopening one shows the last choice.
            mLightDialog.setProgress(mAroma3ConfigModel.getOrderBrightness());
        } else if (v.getId() == R.id.mist_layout) {
            mMistDialog.show();
            mMistDialog.setTiming(mAroma3ConfigModel.getOrderMist());
        } else if (v.getId() == R.id.time_layout) {
            // The timing dialog is not given the current duration before it is shown.
            mTimingDialog.show();
        }
    }

    private void initTimeData() {
        // Values below 10 get a leading zero, so 5 becomes "05"; the wheels always show two-digit
        // labels.
        for (int i = 0; i < 24; i++) {
            if (i < 10) {
                hourList.add("0" + i);
            } else {
                hourList.add(i + "");
            }
        }
        for (int i = 0; i < 60; i++) {
            if (i < 10) {
                muniteList.add("0" + i);
            } else {
                muniteList.add(i + "");
            }
        }
        hourView.setData(hourList);
        muniteView.setData(muniteList);
    }

    private void updataView(Aroma3RunDataModel mAroma3RunDataModel) {
        if (mAroma3RunDataModel != null) {
            // Scheduled run length in minutes, e.g. 1 h 30 m gives 90; 0 means no limit.
            int orderTime = mAroma3RunDataModel.getPresetRuntimeH() * 60 + mAroma3RunDataModel.getPresetRuntimeM();
            // A brightness of 0 together with a mist code of 0 counts as no schedule set yet, so
            // defaults are used: the current time, brightness 50, mist 1 (大雾) and no time limit.
            if (mAroma3RunDataModel.getOrderBrightness() == 0 && mAroma3RunDataModel.getOrderMist() == 0) {
                // 未设置预约时，选择器选中当前时间并使用默认亮度和雾量
                hourView.setDefault(TimeUtil.getCurHour());
                muniteView.setDefault(TimeUtil.getCurMunite());
                lightTv.setText("50");
                mistTv.setText("大雾");
                // This reads the device's current colour from the runData field rather than the
                // order colour. Color.rgb sets full alpha, so rgb(0,0,0) equals Color.BLACK, and
                // black is taken as unset, which keeps colors[0].
                if (Color.rgb(runData.getRed(), runData.getGreen(), runData.getBlue())!=android.graphics.Color.BLACK) {
                    mColorSelectView.setmColor(Color.rgb(runData.getRed(), runData.getGreen(), runData.getBlue()));
                }
                timingTv.setText("不限时");
                mAroma3ConfigModel.setOrderBrightness(50);
                mAroma3ConfigModel.setOrderMist(1);
                mAroma3ConfigModel.setPresetOpenH(TimeUtil.getCurHour());
                mAroma3ConfigModel.setPresetOpenM(TimeUtil.getCurMunite());
                mAroma3ConfigModel.setPresetRuntimeH(0);
                mAroma3ConfigModel.setPresetRuntimeM(0);
            } else {
                hourView.setDefault(mAroma3RunDataModel.getPresetOpenH());
                muniteView.setDefault(mAroma3RunDataModel.getPresetOpenM());
                lightTv.setText("" + mAroma3RunDataModel.getOrderBrightness());
                // Same rule for the stored order colour: a non-black value replaces the initial
                // colour, and black leaves it as it is.
                if (Color.rgb(mAroma3RunDataModel.getOrderRed(), mAroma3RunDataModel.getOrderGreen(), mAroma3RunDataModel.getOrderBlue())!=android.graphics.Color.BLACK) {
                    mColorSelectView.setmColor(Color.rgb(mAroma3RunDataModel.getOrderRed(), mAroma3RunDataModel.getOrderGreen(), mAroma3RunDataModel.getOrderBlue()));
                }
                timingTv.setText(orderTime == 0 ? "不限时" : orderTime + "");
                // A mist code outside 0 to 3 leaves the label at its layout text, while the code
                // is still copied into the model below.
                if (mAroma3RunDataModel.getOrderMist() == 0) {
                    mistTv.setText("关闭");
                } else if (mAroma3RunDataModel.getOrderMist() == 1) {
                    mistTv.setText("大雾");
                } else if (mAroma3RunDataModel.getOrderMist() == 2) {
                    mistTv.setText("小雾");
                } else if (mAroma3RunDataModel.getOrderMist() == 3) {
                    mistTv.setText("睡眠");
                }
                mAroma3ConfigModel.setOrderBrightness(mAroma3RunDataModel.getOrderBrightness());
                mAroma3ConfigModel.setOrderMist(mAroma3RunDataModel.getOrderMist());
                mAroma3ConfigModel.setPresetOpenH(mAroma3RunDataModel.getPresetOpenH());
                mAroma3ConfigModel.setPresetOpenM(mAroma3RunDataModel.getPresetOpenM());
                mAroma3ConfigModel.setPresetRuntimeH(mAroma3RunDataModel.getPresetRuntimeH());
                mAroma3ConfigModel.setPresetRuntimeM(mAroma3RunDataModel.getPresetRuntimeM());
            }
            // Taken from the colour view after both branches, so the model gets whichever colour
            // ended up on screen: colors[0], the current colour or the stored order colour.
            mAroma3ConfigModel.setOrderRed(Color.red(mColorSelectView.getmColor()));
            mAroma3ConfigModel.setOrderGreen(Color.green(mColorSelectView.getmColor()));
            mAroma3ConfigModel.setOrderBlue(Color.blue(mColorSelectView.getmColor()));
        }
    }
}
