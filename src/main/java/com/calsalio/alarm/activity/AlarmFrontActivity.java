/*
 * Entry screen for the alarm feature when no alarms are stored. startAlarmFrontActivity routes
 * callers: if LitePal holds any AlarmRunDataModel rows, it schedules them and opens
 * AlarmMainActivity, otherwise it opens this screen. Its add button opens AlarmEditActivity, sets
 * preference flags that AlarmMainActivity reads on restart, and closes this screen.
 */
package com.calsalio.alarm.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.calsalio.alarm.AlarmManagerHelper;
import com.calsalio.alarm.R;
import com.calsalio.alarm.model.AlarmRunDataModel;
import com.calsalio.common.utils.LogUtils;
import com.calsalio.common.utils.SharePreferencesUtil;
import com.calsalio.csleepbase.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;
import org.litepal.tablemanager.Connector;

public class AlarmFrontActivity extends BaseActivity{

    private Button btn_alarm_front_add;
    private List<AlarmRunDataModel> alarmList = new ArrayList<AlarmRunDataModel>();private static List<AlarmRunDataModel> alarmList1;
    private AlarmRunDataModel alarmRunDataModel;
    private int flag;
    static final String KEY_ALARM_FIRST = "alarm_first_boot";
    public static final String ALARM_FIRST_BOOT = "AlarmAddFragment.alarm_first";

    private Context mContext;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_front);
        // Opens or creates the LitePal database so it exists before any DataSupport query against
        // it.
        Connector.getDatabase();
    }

    @Override
    protected void attachWidget() {
        mContext = this;
        btn_alarm_front_add = (Button)findViewById(R.id.btn_alarm_front_add);

        // Title bar styling matches AlarmMainActivity so the two screens look the same when one
        // replaces the other.
        mCustomTitle.setBackgroundColor(getResources().getColor(R.color.alarm_title));
        mCustomTitle.setTitle(getResources().getString(R.string.alarm_title));
        mCustomTitle.getTitleTv().setTextSize(20);
        mCustomTitle.getTitleTv().setTextColor(getResources().getColor(R.color.colorWhiteBg));

        mCustomTitle.getRightTv().setVisibility(View.GONE);


    }

    @Override
    protected void initWidgetEvent() {

    }

    @Override
    protected void initData() {

    }


    /**
     * Click handler for the add button; it is not registered in this class. Setting
     * "AlarmAddFragment.alarm_add" to 1 makes AlarmMainActivity.onRestart rebuild its pages and
     * jump to the newest alarm. Finishing removes this screen from the back stack, so leaving the
     * editor does not return here.
     */
    public void btnAlarmFrontAdd(View v){
        //第一次使用
        AlarmEditActivity.startAlarmEditAcitvity(mContext);
        SharePreferencesUtil.putInt(mContext, "AlarmAddFragment.alarm_add", 1);
        SharePreferencesUtil.putInt(mContext, ALARM_FIRST_BOOT, 1);

        this.finish();
    }

    private void startAlarmEditActivity() {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("com.calsalio.c_sleep.ui.activity.salarm.AlarmEditActivity.alarminfo.obj",alarmRunDataModel);
        intent.putExtras(bundle);
        intent.setClass(this, AlarmEditActivity.class);
        LogUtils.d("btnAlarmFrontAdd");
        startActivity(intent);
    }

    /**
     * Gson strategy that never skips a whole class and drops any field whose name begins with
     * "baseObjId".
     */
    ExclusionStrategy myExclusionStrategy = new ExclusionStrategy() {
        @Override
        public boolean shouldSkipClass(Class<?> clazz) {
            return false;
        }

        @Override
        public boolean shouldSkipField(FieldAttributes f) {
            return f.getName().startsWith("baseObjId");
        }
    };

    /**
     * Picks the screen from the stored alarms. A non-empty table re-registers every alarm through
     * AlarmManagerHelper before the list screen opens. An empty table opens this front screen
     * instead.
     */
    public static void startAlarmFrontActivity(Context context){
        List<AlarmRunDataModel> alarmList = DataSupport.findAll(AlarmRunDataModel.class);
        if (!alarmList.isEmpty()){
            AlarmManagerHelper.setAlarms(context);
            AlarmMainActivity.startAlarmMainAcitvity(context);
        }else {
            Intent intent = new Intent();
            intent.setClass(context, AlarmFrontActivity.class);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.hideDialog();
    }
}
