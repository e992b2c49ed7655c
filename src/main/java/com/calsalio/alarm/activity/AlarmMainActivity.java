/*
 * Main alarm screen that shows each stored alarm as a page in a cube-transition ViewPager, with a
 * HorizontalPicker and tick marks kept in step with the current page. creatAlarmView reloads
 * alarms from LitePal and rebuilds the shared fragment list: one AlarmListFragment per alarm, in
 * table order, plus a trailing add page while there are fewer than 7 alarms. Page selection,
 * deletion callbacks and onRestart all read that list by position. They write the selected alarm's
 * number to preferences under ALARM_ID_KEY, which carries the selection to other screens. Because
 * the adapter holds the same list, every rebuild must be followed by notifyDataSetChanged before
 * changing pages.
 */
package com.calsalio.alarm.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calsalio.alarm.AlarmDeleteIcallBack;
import com.calsalio.alarm.R;
import com.calsalio.alarm.adpter.AlarmListAdapter;
import com.calsalio.alarm.fragment.AlarmAddFragment;
import com.calsalio.alarm.fragment.AlarmListFragment;
import com.calsalio.alarm.model.AlarmRunDataModel;
import com.calsalio.alarm.widget.HorizontalPicker;
import com.calsalio.alarm.widget.JazzyViewPager.JazzyViewPager;
import com.calsalio.common.utils.LogUtils;
import com.calsalio.common.utils.SharePreferencesUtil;
import com.calsalio.common.utils.UnitConversionUtils;
import com.calsalio.csleepbase.ui.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

public class AlarmMainActivity extends BaseActivity {
    public static final String ALARM_EDIT_EXTRA = "com.calsalio.c_sleep.ui.activity.salarm.AlarmMainActivity.alarm_edit";
    public static final int INTENT_ALARM_EDIT_RESULT_CODE = 1;
    private Button btnAlarmEdit;
    /**
     * Index i holds the alarm shown by fgList page i, so page positions double as indexes here,
     * except for the trailing add page.
     */
    private List<AlarmRunDataModel> mAlarmModelList = new ArrayList<AlarmRunDataModel>();
    private AlarmRunDataModel currentAlarm;
    private AlarmListAdapter alarmListAdapter;
    private JazzyViewPager mViewPager;
    private Fragment fragmentAddAlarm;
    private AlarmListFragment fg;
    private List<Fragment> fgList = new ArrayList<Fragment>();
    private int width,height;
    private float density;
    private Context mContext;
    private float x;
    private String ALARM_POSITION = "com.calsalio.c_sleep.ui.activity.salarm.AlarmMainActivity.alarm_position";
    /**
     * Last selected page, which removeItem uses to choose the page to show after a deletion.
     */
    private int currentPostion = 0;
    private HorizontalPicker picker;
    List<String> scaleList = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_main);
    }

    /**
     * Draws 7 tick marks, each 1dp wide and 6dp tall, under the picker items. The first tick sits
     * half an item in, under the first item's centre. Each later margin subtracts the previous
     * tick's 1dp width so the pitch stays itemWidth + itemMargin. Example: itemWidth 100px, margin
     * 10px, 1dp = 2px gives a first margin of 50, then 108, putting ticks at 50, 160 and 270.
     */
    private void addView(int itemWidth,int itemMargin){

        LinearLayout ll = (LinearLayout) findViewById(R.id.ll_scale);

        for (int i = 0; i < 7; i ++){
            ImageView v = new ImageView(this);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(UnitConversionUtils.dip2px(this, 1), UnitConversionUtils.dip2px(this,6));
            if (i == 0){
                lp.leftMargin = (itemWidth + itemMargin) * i + itemWidth / 2;
            }else{
                lp.leftMargin = (itemWidth + itemMargin - UnitConversionUtils.dip2px(this, 1));
            }

            Log.d("vincent","margin:" + lp.leftMargin + "width:" + lp.width + "height:" + lp.height);
            v.setLayoutParams(lp);
            v.setBackgroundColor(getResources().getColor(R.color.alarm_scale));
            ll.addView(v);
        }
    }

    @Override
    protected void attachWidget() {

        mContext = this;
        //友盟统计
        MobclickAgent.openActivityDurationTrack(false);
        getScreenInfo();
        mCustomTitle.setTitle(getString(R.string.alarm_title));
        mCustomTitle.getTitleTv().setTextSize(20);
        mCustomTitle.getTitleTv().setTextColor(getResources().getColor(R.color.colorWhiteBg));
        mCustomTitle.setBackgroundColor(getResources().getColor(R.color.alarm_title));
        btnAlarmEdit = (Button)findViewById(R.id.btn_alarm_edit);
        mViewPager = (JazzyViewPager) findViewById(R.id.view_pager);

        picker = (HorizontalPicker) findViewById(R.id.picker);
        // The picker's item width is known only after layout. The listener removes itself on its
        // first call so the ticks are added once, not on every layout pass.
        picker.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                LogUtils.d("vincent", "getViewTreeObserver " + picker.getmItemWidth() + "width:" + width + "density:" + density);
                addView(picker.getmItemWidth(), UnitConversionUtils.dip2px(mContext, 5));
                picker.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });

        creatAlarmView();
        // The pager starts at page 0, so the first alarm is recorded as the current selection.
        if (mAlarmModelList.size() != 0){
            SharePreferencesUtil.putInt(mContext, ALARM_ID_KEY, mAlarmModelList.get(0).getAlarmNumber());
        }
    }

    private void getScreenInfo(){
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        width = metric.widthPixels;     // 屏幕宽度（像素）
        height = metric.heightPixels;   // 屏幕高度（像素）
        density = metric.density; // 屏幕密度（0.75 / 1.0 / 1.5）
    }

    /**
     * Rebuilds fgList from the database. Stored ringtones not starting with "clifeRings" are
     * treated as local file paths; if the file is gone, the alarm is reset to the default ring and
     * saved. A failed load is only logged and leaves the previous mAlarmModelList in place. A new
     * add fragment is created on every call.
     */
    private void creatAlarmView(){
        if (fgList.size() != 0){
            fgList.clear();
        }
        try {
            mAlarmModelList = DataSupport.findAll(AlarmRunDataModel.class);
            /**
             * 判断闹钟文件(非网络对象)是否存在
             */
            for (AlarmRunDataModel alarm : mAlarmModelList){
                LogUtils.d("alarm:" + alarm.toString());
                if (!alarm.getRinging().startsWith("clifeRings")){
                    File file = new File(alarm.getRinging());
                    if (!file.exists()){

                        alarm.setRinging(getString(R.string.alarm_default_ring_url));
                        alarm.setRingingName(getString(R.string.ring_default));
                        alarm.save();
                    }
                }
            }



        } catch (Exception e) {
            LogUtils.d("findAll exception:" + e.getMessage());
        }
        fragmentAddAlarm =new AlarmAddFragment();

        for(int i=0;i<mAlarmModelList.size();i++){
            LogUtils.d("-------fgList add:-------------"+i);
            fg = new AlarmListFragment();
            fg.setDelAlarmCallBack(deleteAlarmCallback);
            // Each page gets only the alarm's number and receives no model object.
            Bundle bundle = new Bundle();
            bundle.putInt(ALARM_ID_KEY, mAlarmModelList.get(i).getAlarmNumber());
            fg.setArguments(bundle);
            fgList.add(fg);

        }
        if(mAlarmModelList.isEmpty()){
            btnAlarmEdit.setVisibility(View.INVISIBLE);
        }
        // Caps the pager at 7 pages: with 7 alarms there is no add page.
        if(mAlarmModelList.size()<7){
            LogUtils.d("-------fgList add addalarmFragment:-------------");
            fgList.add(fragmentAddAlarm);
        }

        // The picker gets one item per page, the add page included.
        picker.setItemCount(fgList.size());

    }

    @Override
    protected void initWidgetEvent() {
        mViewPager.setTransitionEffect(JazzyViewPager.TransitionEffect.CubeOut);
        // The adapter receives fgList itself, so later rebuilds of that list reach the pager once
        // notifyDataSetChanged is called.
        alarmListAdapter = new AlarmListAdapter(getSupportFragmentManager(), fgList, mViewPager);
        btnAlarmEdit.setOnClickListener(this);
        mViewPager.setOffscreenPageLimit(3);

        mViewPager
                .setAdapter(alarmListAdapter);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){


            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                LogUtils.d("onPageSelected:" + position);
                // Edit is hidden on the add page because there is no alarm there to edit.
                if (fgList.get(position) == fragmentAddAlarm){
                    btnAlarmEdit.setVisibility(View.INVISIBLE);
                }

                // Alarm pages precede the add page in table order, so position indexes
                // mAlarmModelList directly. The selected alarm and its position are saved to
                // preferences.
                if (!(fgList.get(position) instanceof AlarmAddFragment)){
                    currentAlarm = mAlarmModelList.get(position);
                    LogUtils.d("select alarm:" + currentAlarm.toString());
                    SharePreferencesUtil.putInt(mContext, ALARM_ID_KEY, currentAlarm.getAlarmNumber());
                    SharePreferencesUtil.putInt(mContext, ALARM_POSITION, position);

                    btnAlarmEdit.setVisibility(View.VISIBLE);
                    currentPostion = position;
                }
                // Updated for every page, the add page included, so a later deletion works from
                // the page actually shown.
                currentPostion = position;
                picker.setSelectedItem(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


    }


    @Override
    protected void initData() {

    }



    /**
     * Plain launch with no extras; the page shown comes from the stored alarms.
     */
    public static void startAlarmMainAcitvity(Context context){
        Intent intent = new Intent();
        intent.setClass(context, AlarmMainActivity.class);
        context.startActivity(intent);
    }
    /**
     * Preference key holding the selected alarm's number; removeItem writes -1 here once no alarms
     * remain.
     */
    public static final String ALARM_ID_KEY="com.calsalio.c_sleep.ui.activity.salarm.AlarmMainActivity.alarm_id";

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if(view.getId()==R.id.btn_alarm_edit){
            LogUtils.d("btn_alarm_add click");
            startAlarmEditActivity();
        }
    }


    /**
     * Opens the editor with no extras; the alarm to edit is conveyed only by what is stored under
     * ALARM_ID_KEY.
     */
    private void startAlarmEditActivity() {
        Intent intent = new Intent();

        intent.setClass(this, AlarmEditActivity.class);
        startActivity(intent);
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * 删除闹钟回调
     */
    public AlarmDeleteIcallBack deleteAlarmCallback = new AlarmDeleteIcallBack() {
        @Override
        public void removeItem() {
            creatAlarmView();//重新生成fragment
            // The adapter must be notified before setCurrentItem so the pager knows the new page
            // count.
            if(currentPostion>0){
                if(fgList.size()>1)
                    SharePreferencesUtil.putInt(mContext, ALARM_ID_KEY, mAlarmModelList.get(currentPostion-1).getAlarmNumber());
                alarmListAdapter.notifyDataSetChanged();//别删掉
                mViewPager.setCurrentItem(currentPostion-1);//切换到前一页
            }else if(currentPostion==0&&fgList.size()>1){
                SharePreferencesUtil.putInt(mContext, ALARM_ID_KEY,  mAlarmModelList.get(0).getAlarmNumber());
                alarmListAdapter.notifyDataSetChanged();//别删掉
                mViewPager.setCurrentItem(0);//第一页

            }
            // A single remaining page can only be the add page, since a stored alarm always leaves
            // room for it.
            if(fgList.size()==1){
                alarmListAdapter.notifyDataSetChanged();
                SharePreferencesUtil.putInt(mContext, ALARM_ID_KEY,-1);
            }
            LogUtils.d("currentPostion:" + currentPostion + "vincent -------1 getItemCount:" + picker.getItemCount());

            picker.setSelectedItem(currentPostion);
            picker.invalidate();

        }
        // Closing an alarm changes no page count, so a refresh is enough.
        @Override
        public void closeAlarm() {
            alarmListAdapter.notifyDataSetChanged();
        }
    };

    /**
     * On return from another screen, the flag "AlarmAddFragment.alarm_add" == 1 means an alarm may
     * have been added. The list is rebuilt and the newest alarm's page is selected. The flag is
     * then set to -1 so later restarts only refresh.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if(SharePreferencesUtil.getInt(this,"AlarmAddFragment.alarm_add")==1){
            creatAlarmView();
            if(mAlarmModelList.size()>=1){//第一次创建
                LogUtils.d("alarmMain onrestart create fglist size:"+fgList.size());
                SharePreferencesUtil.putInt(mContext, "com.calsalio.c_sleep.ui.activity.salarm.AlarmEditActivity.alarm_create", -1);
                btnAlarmEdit.setVisibility(View.VISIBLE);

                alarmListAdapter.notifyDataSetChanged();
                // The newest alarm is the last page, or the one before the add page. Example: 3
                // alarms give 4 pages, so index 2 is selected.
                if(fgList.contains(fragmentAddAlarm)){
                    picker.setSelectedItem(fgList.size()-2);
                    mViewPager.setCurrentItem(fgList.size() - 2);
                }else{
                    picker.setSelectedItem(fgList.size()-1);
                    mViewPager.setCurrentItem(fgList.size() - 1);
                }
                SharePreferencesUtil.putInt(mContext, AlarmMainActivity.ALARM_ID_KEY, mAlarmModelList.get(
                        mAlarmModelList.size() - 1).getAlarmNumber());

                SharePreferencesUtil.putInt(mContext, "AlarmAddFragment.alarm_add", -1);
            }
        }else{
            // Flag not set: returning from an edit only needs existing pages redrawn.
            LogUtils.d("alarmMain onrestart edit ");
            alarmListAdapter.notifyDataSetChanged();//编辑
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
