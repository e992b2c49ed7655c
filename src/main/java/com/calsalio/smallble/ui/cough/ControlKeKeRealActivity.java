/*
 * Live view of a cough device. A HetTimer built with handler delivers ticks to it, each tick calls
 * loadData, and each BLE real-time packet of at least five bytes is decoded into the shared
 * coughRealModel and drawn by handler's message-0 branch. Every such packet also sets RESULT_OK,
 * so ControlKeKeActivity resyncs when this screen closes. The timer starts in onStart and stops in
 * onDestroy.
 */
package com.calsalio.smallble.ui.cough;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.TextView;

import com.calsalio.ble.HetBleSupporter;
import com.calsalio.common.callback.ICallback;
import com.calsalio.csleepbase.business.BleDeviceHelper;
import com.calsalio.csleepbase.common.utils.HetTimer;
import com.calsalio.csleepbase.common.utils.StringUtil;
import com.calsalio.csleepbase.manager.BleStutasManager;
import com.calsalio.csleepbase.ui.base.BaseDeviceActivity;
import com.calsalio.smallble.R;
import com.calsalio.smallble.model.cough.CoughRealDataModel;
import com.calsalio.smallble.weiget.CustomCoughRealDataView;
import com.calsalio.smallble.weiget.CustomECGLayout;

public class ControlKeKeRealActivity extends BaseDeviceActivity {
	private final static String TAG="ControlKeKeRealActivity";
	
	/**
	 * One mutable model is reused across polls. parseRealData writes it in the BLE callback and
	 * handler reads it, so each render shows the last decoded packet.
	 */
	private CoughRealDataModel coughRealModel = new CoughRealDataModel();
	private CustomECGLayout keke_real_layout;
	private CustomCoughRealDataView keke_real_view;
	private TextView keke_real_count;
	/**
	 * Running total shown on screen. It grows by one for each rendered update whose decibel byte
	 * is positive.
	 */
	private int coughCount=0;
	private BleStutasManager bleStutasManager;
	private HetTimer hetTimer;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_keke_real);
		 // Timer ticks arrive on handler as HetTimer.TIMER_WHAT messages. The handler field
		 // already exists at this point because field initializers run before onCreate.
		 hetTimer=new HetTimer(500, handler);
	}

	@Override
	protected void onStart() {
		super.onStart();
		hetTimer.startTimer();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// bleStutasManager is created in initData, so this line relies on initData having run.
		hetTimer.stopTimer();
		bleStutasManager.removeBleChangeListener(this.getLocalClassName());
	}
	
	@Override
	protected void attachWidget() {
		keke_real_layout=(CustomECGLayout)findViewById(R.id.keke_real_layout);
		keke_real_view=(CustomCoughRealDataView)findViewById(R.id.keke_real_gif);
		keke_real_count=(TextView)findViewById(R.id.keke_real_num);
		GradientDrawable gradCough = new GradientDrawable(
				GradientDrawable.Orientation.TOP_BOTTOM,
				new int[]{0xFF176DA6,0xFF17819D});
		keke_real_layout.setBackgroundDrawable(gradCough);
	}

	@Override
	protected void initWidgetEvent() {
		
	}

	@Override
	protected void initData() {
		bleStutasManager = new BleStutasManager(mDeviceModel,handler,this);
		if(mCustomTitle != null){
			mCustomTitle.setTitle(getResources().getString(R.string.real_time_data));
            mCustomTitle.setBackgroundColor(getResources().getColor(R.color.hanhan_bg_color));
            bleStutasManager.addBleChangeListener(getResources().getString(R.string.real_time_data), mCustomTitle,this.getLocalClassName());
		}
		loadData();
	}

	private void loadData() {
		if(mDeviceModel==null){
			Log.e(TAG, "loadData----mDeviceModel null");
			return;
		}
		// When Bluetooth is off, a prompt is shown instead of polling, and later timer ticks come
		// back here again.
		if (BleDeviceHelper.isClose()) {
			BleDeviceHelper.showBleOpenDailog(mSelfActivity, null);
		} else {
			BleDeviceHelper.getRealTimeData(new ICallback<byte[]>() {
	
                @Override
                public void onSuccess(byte[] datas, int id) {
					if (datas != null && datas.length >= 5) {
						Log.d(TAG, StringUtil.byteArrayTo4HexString(datas));
						parseRealData(coughRealModel,datas);
						// Lets the summary screen that started this one with request 1002 resync
						// on return.
						mSelfActivity.setResult(RESULT_OK);
						handler.sendEmptyMessage(0);
					}
				}
				
				@Override
				public void onFailure(int errorCode, String msg, int id) {
					Log.d(TAG,"kekeOnFail");
					// Zeroes the model but sends no render message, so the view keeps its last
					// values until a later success.
					parseRealData(coughRealModel,null);
				}
			},mDeviceModel.getDeviceId(), mDeviceModel.getMacAddress());
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Polling is retried only if Bluetooth is now enabled. The super implementation is not
		// called for any request.
		if(requestCode == 1&&HetBleSupporter.supporter().isBleEnable()){
			loadData();
		}
	}
	
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Log.d(TAG,"message:"+(int) coughRealModel.getCoughDecibel());
				keke_real_view.setCoughRealData(coughRealModel.getCoughDuration(),coughRealModel.getCoughDecibel(),coughRealModel.getCoughTime(),coughRealModel.getCoughRate());
				// A zero or negative decibel still redraws the view but does not add to the count.
				if(coughRealModel.getCoughDecibel()>0){
					coughCount+=1;
				}
				keke_real_count.setText(String.valueOf(coughCount));
				break;
			case HetTimer.TIMER_WHAT: // timer tick: poll the device again
				loadData();
				break;
			default:
				break;
			}
		}
	};
	
	private void parseRealData(CoughRealDataModel model,byte[] datas){
		if(datas!=null&&datas.length>=5){
			// Duration and time bytes are multiplied by ten and cast back to byte, so raw values
			// above 12 wrap; for example, 13 gives 130, stored as -126. Decibel and rate are
			// copied unchanged, and byte 4 is not read here.
			model.setCoughDuration((byte) (datas[0]*10));
			model.setCoughDecibel(datas[1]);
			model.setCoughTime((byte) (datas[2]*10));
			model.setCoughRate(datas[3]);
		}else{
			model.setCoughDuration((byte) 0);
			model.setCoughDecibel((byte) 0);
			model.setCoughTime((byte) 0);
			model.setCoughRate((byte) 0);
		}
	}
	
	
}
