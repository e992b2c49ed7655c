/*
 * Hosts one MatressFragment in a ViewPager for the current device model, wires the title-bar
 * buttons, and starts loading data once the pager has laid out. syncDevData chooses one of three
 * paths. If Bluetooth is off, it prompts the user to enable it and loads history if they cancel.
 * If no sync is due, it loads history directly. Otherwise it runs a Bluetooth sync. After the sync
 * succeeds or fails, it posts a history fetch and then a realtime fetch 300 ms later. The
 * isDestroy flag, set in onDestroy, stops the sync callbacks from acting after teardown, and
 * onActivityResult re-enters this flow on return from the Bluetooth prompt.
 */
package com.calsalio.smallble.ui.wifimatress;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;

import com.calsalio.ble.HetBleSupporter;
import com.calsalio.common.callback.ICallback;
import com.calsalio.csleepbase.business.BleDeviceHelper;
import com.calsalio.csleepbase.common.utils.PromptDialog;
import com.calsalio.csleepbase.common.utils.PromptUtil;
import com.calsalio.csleepbase.config.AppConfig;
import com.calsalio.csleepbase.ui.base.BaseDeviceActivity;
import com.calsalio.smallble.R;
import com.calsalio.smallble.ui.matress2.MatressFragment;

import java.util.ArrayList;

/**
 * @desc WiFi体动仪主页
 */
public class WifiMatressActivity extends BaseDeviceActivity {
    private static final String TAG = "NoopsychePillowActivity";
    /**
     * Backs MyViewPagerAdapter; filled once in initData, so the pager shows a single page.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();
    /**
     * Assigned only in initData when a device model exists; getHistoryData and getRealTimeData
     * delegate to it.
     */
    private MatressFragment matressFragmentA;
    private ViewPager viewPager;
    /**
     * Read by both sync callbacks before they show prompts or post data fetches.
     */
    private boolean isDestroy = false;
    /**
     * Created with the activity, so it is bound to the thread that constructs it; the fetches
     * posted from the sync callbacks run there.
     */
    private Handler handler = new Handler();
    /**
     * Matched in onActivityResult to recognise the return from the Bluetooth enable request.
     */
    protected static final int REQUEST_CODE_SYS_BLE = 1;
    protected static final int REQUEST_CODE_REALPAGE = 1002;

    protected void getHistoryData() {
        matressFragmentA.getHistoryData();
    }

    protected void getRealTimeData() {
        matressFragmentA.getRealTimeData();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain R.id.viewpager, which attachWidget looks up.
        setContentView(R.layout.activity_matress2);
    }
    @Override
    protected void attachWidget() {
        viewPager = (ViewPager) findViewById(R.id.viewpager);
    }


    @Override
    protected void initWidgetEvent() {

    }

    @Override
    protected void initData() {
        // Without a device model, no title actions, page or sync are set up.
        if (mDeviceModel != null) {
            mCustomTitle.setTilte(mDeviceModel.getDeviceSubtypeName());
            mCustomTitle.setBackgroundColor(Color.parseColor("#583c91"));
            mCustomTitle.setRightImage(R.drawable.iv_more, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gotoDetailPage();
                }
            });
            mCustomTitle.setRightIv2(R.drawable.icon_buckle_share, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    share(viewPager);
                }
            });

            matressFragmentA = new MatressFragment();
            Bundle bundle = new Bundle();
            // The fragment receives the device model as a serializable argument under the key
            // "mDeviceModel".
            bundle.putSerializable("mDeviceModel",mDeviceModel);
            matressFragmentA.setArguments(bundle);
            fragments.add(matressFragmentA);

            // The adapter reads the fragments list, so the page must be added before this call.
            viewPager.setAdapter(new MyViewPagerAdapter(getSupportFragmentManager()));
            viewPager.setCurrentItem(0);
            viewPager.addOnPageChangeListener(onPageChangeListener);
            // Shows the progress dialog before the first sync or history load begins.
            showDialog();
            // the mattress is read over Bluetooth: sync as the Bluetooth screens do, once the pager's
            // first layout has made the page
            viewPager.post(new Runnable() {
                @Override
                public void run() {
                    syncDevData(false);
                }
            });
        }
    }

    /**
     * All three callbacks are empty; the listener is registered in initData and removed in
     * onDestroy.
     */
    public ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * bForceSync true skips the needSync check. Every shown caller passes false, so a sync runs
     * only when BleDeviceHelper.needSync reports one is due for this device id.
     */
    protected void syncDevData(boolean bForceSync) {
        if(mDeviceModel == null){
            Log.e(TAG, "syncData----mDeviceModel null");
            return;
        }
        //蓝牙关闭
        if (BleDeviceHelper.isClose()) {
            // The success callback is empty; cancelling falls back to loading history from
            // existing data.
            BleDeviceHelper.showBleOpenDailog(mSelfActivity, new ICallback<String>() {
                @Override
                public void onSuccess(String data, int rspCode) {
                }

                @Override
                public void onFailure(int errCode, String msg, int rspCode) {
                    //用户取消打开蓝牙，直接刷新现有数据
                    Log.i(TAG, "用户取消打开蓝牙设置----直接云端更新数据");
                    showDialog();
                    getHistoryData();
                }
            });
            // Hides the dialog as soon as the prompt appears; the cancel path shows it again
            // before loading history.
            hideDialog();
        } else if (!bForceSync && !BleDeviceHelper.needSync(mDeviceModel.getDeviceId())) {
            // Logs the stored upload time for the device, then loads history without any Bluetooth
            // traffic.
            Log.i(TAG, "不需要设备同步----Last sync time : " + AppConfig.getIntance().getUploadTime(mDeviceModel.getDeviceId()));
            getHistoryData();
        } else {
            BleDeviceHelper.syncData(new ICallback<String>() {
                @Override
                public void onSuccess(String data, int rspCode) {
                    // Once the activity is destroyed, the result is dropped and nothing further is
                    // posted.
                    if (!isDestroy) {
                        PromptUtil.showToast(mSelfActivity, getResources().getString(R.string.ble_sync_success));
                        // History is posted first and realtime 300 ms later, so the realtime
                        // request always follows the history request.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                getHistoryData();
                            }
                        });
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                getRealTimeData();
                            }
                        },300);

                    }
                }

                @Override
                public void onFailure(int errCode, String msg, int rspCode) {
                    if (!isDestroy) {
                        // The dialog prompt is used only when errCode is 2 and the device type id
                        // is "26"; every other failure shows a toast.
                        if(errCode == 2 && "26".equals(mDeviceModel.getDeviceTypeId())){
                            PromptDialog.showDailog(mSelfActivity, "提示", String.format(getResources().getString(R.string.buckle_connect_fail_prompt),mDeviceModel.getDeviceSubtypeName()), "", "确定", true, null);

                        }else {
                            PromptUtil.showToast(mSelfActivity, getResources().getString(R.string.ble_sync_failure));
                        }

                        // A failed sync still loads data, following the same history-then-realtime
                        // order as success.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                getHistoryData();
                            }
                        });
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                getRealTimeData();
                            }
                        },300);

                    }
                }
            }, mDeviceModel.getDeviceId(), mDeviceModel.getMacAddress(), false);
        }
    }

    /**
     * getCount follows fragments.size(), so the page count is whatever initData added.
     */
    public class MyViewPagerAdapter extends FragmentPagerAdapter {

        public MyViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }


        @Override
        public int getCount() {
            return fragments.size();
        }


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // An OK result for the Bluetooth request re-checks the adapter and either syncs or loads
        // history, then returns without calling super. An OK result with any other request code
        // goes only to super.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_SYS_BLE) {
                if (HetBleSupporter.supporter().isBleEnable()) {
                    showDialog();
                    syncDevData(false);
                } else {
                    showDialog();
                    getHistoryData();
                }
                return;
            }
        } else {
            // Any non-OK result, whatever the request code, reloads history before passing to
            // super.
            showDialog();
            getHistoryData();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        viewPager.removeOnPageChangeListener(onPageChangeListener);
        // Set before super.onDestroy so that sync callbacks arriving later are ignored.
        isDestroy = true;
        super.onDestroy();
    }
}
