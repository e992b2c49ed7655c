/*
 * Shows a single stored alarm, picked by the number in the fragment arguments, and lets the user
 * switch it on, switch it off or delete it. onCreateView reads that number, finds and wires the
 * views in intView, then fills them from the matching database row in intiData. The fragment is
 * the click listener for all four buttons, and onClick sends each click on by view id. Each switch
 * change is saved to the row, and then AlarmManagerHelper.setAlarms reschedules. Deleting first
 * needs a confirm dialog. An optional AlarmDeleteIcallBack is told when the alarm is closed or
 * deleted.
 */
package com.calsalio.alarm.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calsalio.alarm.AlarmDeleteIcallBack;
import com.calsalio.alarm.AlarmManagerHelper;
import com.calsalio.alarm.AlarmUtil;
import com.calsalio.alarm.R;
import com.calsalio.alarm.activity.AlarmFrontActivity;
import com.calsalio.alarm.activity.AlarmRepeatSetDialogActivity;
import com.calsalio.alarm.model.AlarmRunDataModel;
import com.calsalio.common.utils.LogUtils;
import com.calsalio.csleepbase.ui.fragment.BaseFragment;

import java.util.List;

import org.litepal.crud.DataSupport;

public class AlarmListFragment extends BaseFragment {
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        LogUtils.d("fragment onDestroyView");
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        LogUtils.d("fragment onAttach");
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.d(" fragment onResume");

    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtils.d(" fragment onPause");
    }

    /**
     * This is inflated once in intView and reused as the content of every PopupWindow that
     * showPopupWindow creates.
     */
    private View alarmMoreView;
    private PopupWindow alarmMorePop;
    private ImageView ivAlarmSong;
    private int lldigitalW;
    private View view;
    private Button btnAlarmOpen;
    private LinearLayout llDigital;
    private Button btnAlarmDelete;
    private Button btnAlarmClose;
    private ImageButton ibtnAlarmMore;
    private RelativeLayout rlAlarmMore;
    private TextView tvAlarmTitle, tvAlarmSongName, tvAlarmHourDecade, tvAlarmHourUnit, tvAlarmMinuteDecade, tvAlarmMinuteUnit, tvAlarmDigitSnooze;
    private TextView tvAlarmRepeatMon, tvAlarmRepeatTues, tvAlarmRepeatwed, tvAlarmRepeatThur, tvAlarmRepeatFri, tvAlarmRepeatSat, tvAlarmRepeatSun;
    /**
     * This holds the query result, but only element 0 is read.
     */
    private List<AlarmRunDataModel> alarmList;
    private int alarmNumber = -1;
    /**
     * This is -1 when the argument is missing. Any value of 0 or less leaves every view unfilled
     * and alarmRunDataModel null.
     */
    private int alarmInitNumber = -1;
    /**
     * This is the row on screen. The switch clicks change and save this same object.
     */
    private AlarmRunDataModel alarmRunDataModel;
    private int repeatDay;//每一位表示一周中的某天是否重复，第0位为周一，第6位为周日

    /**
     * The callback is optional, and each use checks it for null first.
     */
    private AlarmDeleteIcallBack delAlarmCallBack;


    /**
     * Set this before the close or delete click, or the callback is not told.
     */
    public void setDelAlarmCallBack(AlarmDeleteIcallBack delAlarmCallBack) {
        this.delAlarmCallBack = delAlarmCallBack;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated with no parent, so the root view gets no layout params from
        // container.
        view = inflater.inflate(R.layout.vp_alarm2, null);
        // getArguments must not be null here. The caller must use this exact key, or the default
        // of -1 is read.
        alarmInitNumber = getArguments().getInt("com.calsalio.c_sleep.ui.activity.salarm.AlarmMainActivity.alarm_id", -1);
        LogUtils.d("alarmInitNumbr:" + alarmInitNumber);
        // intView has to run first because intiData writes into the views that intView finds.
        intView();
        intiData();
        return view;
    }

    private void intView() {
        btnAlarmOpen = (Button) view.findViewById(R.id.btn_alarm_open);
        ibtnAlarmMore = (ImageButton) view.findViewById(R.id.ibtn_alarm_more);
        ivAlarmSong = (ImageView) view.findViewById(R.id.iv_song);

        tvAlarmTitle = (TextView) view.findViewById(R.id.tv_alarm_title);
        tvAlarmSongName = (TextView) view.findViewById(R.id.tv_alarm_song_name);
        tvAlarmHourDecade = (TextView) view.findViewById(R.id.tv_alarm_hour_decade);
        tvAlarmHourUnit = (TextView) view.findViewById(R.id.tv_alarm_hour_unit);
        tvAlarmMinuteDecade = (TextView) view.findViewById(R.id.tv_alarm_minute_decade);
        tvAlarmMinuteUnit = (TextView) view.findViewById(R.id.tv_alarm_minute_unit);
        tvAlarmDigitSnooze = (TextView) view.findViewById(R.id.tv_alarm_digit_snooze);
        tvAlarmRepeatMon = (TextView) view.findViewById(R.id.tv_alarm_repeat_mon);
        tvAlarmRepeatTues = (TextView) view.findViewById(R.id.tv_alarm_repeat_tues);
        tvAlarmRepeatwed = (TextView) view.findViewById(R.id.tv_alarm_repeat_wed);
        tvAlarmRepeatThur = (TextView) view.findViewById(R.id.tv_alarm_repeat_thur);
        tvAlarmRepeatFri = (TextView) view.findViewById(R.id.tv_alarm_repeat_fri);
        tvAlarmRepeatSat = (TextView) view.findViewById(R.id.tv_alarm_repeat_sat);
        tvAlarmRepeatSun = (TextView) view.findViewById(R.id.tv_alarm_repeat_sun);

        ibtnAlarmMore.setOnClickListener(this);
        btnAlarmOpen.setOnClickListener(this);


        // The popup content is built here once. Its two buttons are wired to the same onClick as
        // the main buttons.
        alarmMoreView = View.inflate(mContext, R.layout.alarm_popwindow, null);
        btnAlarmClose = (Button) alarmMoreView.findViewById(R.id.btn_alarm_close);
        btnAlarmDelete = (Button) alarmMoreView.findViewById(R.id.btn_alarm_delete);
        btnAlarmClose.setOnClickListener(this);
        btnAlarmDelete.setOnClickListener(this);
    }

    /**
     * 初始化数据
     */
    private void intiData() {
        if (alarmInitNumber > 0) {//小于等于0 表示无闹铃
            //根据传进来的序号去取相关闹铃信息
            alarmList = DataSupport.where("alarmNumber = ?", String.valueOf(alarmInitNumber)).find(AlarmRunDataModel.class);
            // An empty result throws IndexOutOfBoundsException. If several rows share the number,
            // only the first one is shown.
            alarmRunDataModel = alarmList.get(0);

            //闹钟开关打开，该闹铃关闭，所以显示闹钟开
            if (alarmRunDataModel.getSwitchFlag() == AlarmUtil.ALARM_CLOSE) {
                // The open button is shown only for a closed alarm; otherwise it keeps the
                // visibility set in the layout.
                btnAlarmOpen.setVisibility(View.VISIBLE);
            }

            LogUtils.d("alarmRunDataModel:" + alarmRunDataModel.toString());
            //闹钟的类型：1、工作日，2、周末，3、每天，4、自定义
            tvAlarmTitle.setText(getResources().getStringArray(R.array.alarm_mode_array)[alarmRunDataModel.getAlarmModel()]);
            tvAlarmSongName.setText(alarmRunDataModel.getRingingName());
            tvAlarmHourDecade.setText(AlarmUtil.getAlarmHourDecade(alarmRunDataModel.getAlarmTime()));
            tvAlarmHourUnit.setText(AlarmUtil.getAlarmHourUnite(alarmRunDataModel.getAlarmTime()));
            tvAlarmMinuteDecade.setText(AlarmUtil.getAlarmMinuteDecade(alarmRunDataModel.getAlarmTime()));
            tvAlarmMinuteUnit.setText(AlarmUtil.getAlarmMinuteUnite(alarmRunDataModel.getAlarmTime()));
            ivAlarmSong.setBackgroundResource(R.drawable.alarm_icon_diepian);//碟片
            //snooze 0：代表关闭，5、10、15：分钟
            switch (alarmRunDataModel.getSnooze()) {
                case 0:
                    tvAlarmDigitSnooze.setText(getResources().getString(R.string.snooze_default));
                    break;
                case 5:
                    tvAlarmDigitSnooze.setText(
                            getResources().getString(R.string.snooze_tip) +
                                    getResources().getStringArray(R.array.snoozelist)[1]);
                    break;
                case 10:
                    tvAlarmDigitSnooze.setText(
                            getResources().getString(R.string.snooze_tip) +
                                    getResources().getStringArray(R.array.snoozelist)[2]);
                    break;
                case 15:
                    tvAlarmDigitSnooze.setText(
                            getResources().getString(R.string.snooze_tip) +
                                    getResources().getStringArray(R.array.snoozelist)[3]);
                    break;
            }
            // Only the custom mode below reads these bits.
            repeatDay = alarmRunDataModel.getChooseFlag();
            //周重复规则：1、工作日，2、周末，3、每天，4、自定义（按repeatDay的每一位显示）

            switch (alarmRunDataModel.getAlarmModel()) {
                case AlarmRepeatSetDialogActivity.ALARM_MODE_WORKDAY:
                    tvAlarmRepeatMon.setVisibility(View.VISIBLE);
                    tvAlarmRepeatTues.setVisibility(View.VISIBLE);
                    tvAlarmRepeatwed.setVisibility(View.VISIBLE);
                    tvAlarmRepeatThur.setVisibility(View.VISIBLE);
                    tvAlarmRepeatFri.setVisibility(View.VISIBLE);
                    tvAlarmRepeatSat.setVisibility(View.GONE);
                    tvAlarmRepeatSun.setVisibility(View.GONE);
                    break;
                case AlarmRepeatSetDialogActivity.ALARM_MODE_WEEKEND:
                    tvAlarmRepeatSat.setVisibility(View.VISIBLE);
                    tvAlarmRepeatSun.setVisibility(View.VISIBLE);

                    tvAlarmRepeatMon.setVisibility(View.GONE);
                    tvAlarmRepeatTues.setVisibility(View.GONE);
                    tvAlarmRepeatwed.setVisibility(View.GONE);
                    tvAlarmRepeatThur.setVisibility(View.GONE);
                    tvAlarmRepeatFri.setVisibility(View.GONE);
                    break;
                case AlarmRepeatSetDialogActivity.ALARM_MODE_EVERYDAY:
                    tvAlarmRepeatMon.setVisibility(View.VISIBLE);
                    tvAlarmRepeatTues.setVisibility(View.VISIBLE);
                    tvAlarmRepeatwed.setVisibility(View.VISIBLE);
                    tvAlarmRepeatThur.setVisibility(View.VISIBLE);
                    tvAlarmRepeatFri.setVisibility(View.VISIBLE);
                    tvAlarmRepeatSat.setVisibility(View.VISIBLE);
                    tvAlarmRepeatSun.setVisibility(View.VISIBLE);
                    break;
                case AlarmRepeatSetDialogActivity.ALARM_MODE_CUSTOM:
                    // Each day view tests its own bit. For example, repeatDay 37 (binary 100101)
                    // has bits 0, 2 and 5 set, so only Mon, Wed and Sat are shown.
                    tvAlarmRepeatMon.setVisibility((((repeatDay >> 0) & 1) == 1) ? View.VISIBLE : View.GONE);
                    tvAlarmRepeatTues.setVisibility((((repeatDay >> 1) & 1) == 1) ? View.VISIBLE : View.GONE);
                    tvAlarmRepeatwed.setVisibility((((repeatDay >> 2) & 1) == 1) ? View.VISIBLE : View.GONE);
                    tvAlarmRepeatThur.setVisibility((((repeatDay >> 3) & 1) == 1) ? View.VISIBLE : View.GONE);
                    tvAlarmRepeatFri.setVisibility((((repeatDay >> 4) & 1) == 1) ? View.VISIBLE : View.GONE);
                    tvAlarmRepeatSat.setVisibility((((repeatDay >> 5) & 1) == 1) ? View.VISIBLE : View.GONE);
                    tvAlarmRepeatSun.setVisibility((((repeatDay >> 6) & 1) == 1) ? View.VISIBLE : View.GONE);
                    break;
            }
        }
    }

    public void showPopupWindow(Context context, int alarmSongWidth) {
        // The popup is 200 px wide only when the screen width is exactly 720. Every other width,
        // such as 1080, gives 360, so the starting value is always overwritten.
        int popwindowWidth = 360;
        if (getScreenWidth() == 720) {
            popwindowWidth = 200;
        } else {
            popwindowWidth = 360;
        }
        // A new PopupWindow is made on each call. alarmMorePop keeps only the newest one, and that
        // is the one the close and delete clicks dismiss.
        alarmMorePop = new PopupWindow(alarmMoreView, popwindowWidth, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Making the popup focusable and touchable outside, and giving it a background, lets a
        // touch outside close it. The background is fully transparent because its alpha is 0.
        alarmMorePop.setFocusable(true);
        alarmMorePop.setOutsideTouchable(true);
        alarmMorePop.setBackgroundDrawable(new ColorDrawable(Color.argb(0, 0, 0, 0)));
        alarmMorePop.update();
        int yOff = 20;
        // The x offset centres the popup under the anchor. For example, an anchor 96 px wide and a
        // popup 360 px wide give 48 - 180 = -132, so the popup moves 132 px left and sits 20 px
        // below.
        alarmMorePop.showAsDropDown(view.findViewById(R.id.ibtn_alarm_more), alarmSongWidth / 2 - popwindowWidth / 2, yOff);
    }

    /**
     * 获取屏幕的宽度
     */
    private int getScreenWidth() {

        // This needs the fragment to be attached, because getActivity is null otherwise. The width
        // returned is the default display's width in pixels.
        WindowManager wm = getActivity().getWindowManager();
        Display display = wm.getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();
        LogUtils.d("width:" + width + "height:" + height);
        return width;
    }

    @Override
    public void onClick(View v) {
        // These are separate ifs rather than else-ifs, but each view has one id, so at most one
        // branch runs per click.
        if (v.getId() == R.id.ibtn_alarm_more) {
            showPopupWindow(mContext, ibtnAlarmMore.getWidth());
        }
        if (v.getId() == R.id.btn_alarm_open) {
            // The row is saved before setAlarms runs. setAlarms gets only the activity, so the new
            // flag must already be stored when it runs.
            alarmRunDataModel.setSwitchFlag(AlarmUtil.ALARM_OPEN);
            alarmRunDataModel.save();
            AlarmManagerHelper.setAlarms(getActivity());
            // INVISIBLE hides the button but keeps its space, unlike GONE, which closes the gap.
            btnAlarmOpen.setVisibility(View.INVISIBLE);
        }

        /**
         * popwindow关闭
         */
        if (v.getId() == R.id.btn_alarm_close) {
            LogUtils.d(" btn_alarm_close alarmInitNumbr:" + alarmInitNumber);
            // alarmMorePop is non-null here because this button exists only inside the popup, and
            // showPopupWindow set the field before showing it.
            alarmMorePop.dismiss();
            alarmRunDataModel.setSwitchFlag(AlarmUtil.ALARM_CLOSE);
            btnAlarmOpen.setVisibility(View.VISIBLE);
            alarmRunDataModel.save();
            AlarmManagerHelper.setAlarms(getActivity());

            if (delAlarmCallBack != null){
                // closeAlarm is called only after the flag is saved and the alarms are
                // rescheduled.
                delAlarmCallBack.closeAlarm();
            }

        }
        /**
         * popwindow 删除按钮
         */
        if (v.getId() == R.id.btn_alarm_delete) {
            LogUtils.d(" btn_alarm_delete alarmInitNumbr:" + alarmInitNumber);
            // The popup is closed at once, but nothing is removed until the user confirms in the
            // dialog.
            alarmMorePop.dismiss();
            //确认后移除当前的闹钟
            dialog();

        }

    }


    /**
     * The value is 16. It is sent as an int extra under the key "AlarmListFragment".
     */
    public static int DELETETOZERO = 1 << 4;
    public static String DELETETOZERO_EXTRA = "AlarmListFragment";

    /**
     * No FLAG_ACTIVITY_NEW_TASK is set, so the context passed in must be one that can start an
     * activity without it, such as an Activity.
     */
    public static void startToAlarmFrontActivity(Context context) {
        Intent intent = new Intent();
        intent.putExtra(AlarmListFragment.DELETETOZERO_EXTRA, AlarmListFragment.DELETETOZERO);
        intent.setClass(context, AlarmFrontActivity.class);
        context.startActivity(intent);
    }

    /**
     * Only the positive button changes anything; the negative button just closes the dialog.
     */
    protected void dialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(getString(R.string.alarm_delete_tip));
        builder.setPositiveButton(getString(R.string.alarm_delete_sure), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The cancel by number runs while the row (and so its snooze) is still there; the
                // reschedule runs after the row is deleted, so setAlarms no longer sees this alarm.
                AlarmManagerHelper.cancelAlarm(getActivity(), alarmInitNumber);
                DataSupport.deleteAll(AlarmRunDataModel.class, "alarmNumber = ?", String.valueOf(alarmInitNumber));
                AlarmManagerHelper.setAlarms(getActivity());
                Toast.makeText(mContext, getString(R.string.alarm_delete_succeed), Toast.LENGTH_SHORT).show();

                // This runs after the local row is gone and the alarms have been rescheduled, and
                // it is given the same alarm number.
                AlarmManagerHelper.deleteAlarm(alarmInitNumber);

                // When the last alarm is deleted, AlarmFrontActivity is opened with the
                // DELETETOZERO extra and the host activity is finished. The code below still runs
                // after that.
                if (DataSupport.count(AlarmRunDataModel.class) == 0) {
                    startToAlarmFrontActivity(getActivity());
                    getActivity().finish();
                }

                if (delAlarmCallBack != null) {
                    // removeItem is the last step, after the database and scheduler are both
                    // updated.
                    delAlarmCallBack.removeItem();
                }

            }
        });
        builder.setNegativeButton(getString(R.string.alarm_delete_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // show returns right away, and all the deleting happens later in the button listener.
        builder.create().show();
    }

}
