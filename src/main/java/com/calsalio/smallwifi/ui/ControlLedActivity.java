/*
 * Screen for controlling a Wi-Fi LED lamp: power, three scene tiles, brightness and
 * colour-temperature sliders, and a minute countdown that switches the lamp off. Each user action
 * builds a LedConfigModel through LedDev and submits its JSON through mSubmitProxy. paserJson2Byte
 * and paserByte2Json translate between that JSON and device bytes, and incoming reports reach
 * updateSuccess, which redraws the panel. refreshUIFlag is cleared by stopRefreshUI5/10 and set
 * again by TimerThread through handler, so device reports do not overwrite a change the user has
 * just made. The countdown thread, the offline timer and TimerThread all post to handler so that
 * views change only on the UI thread, and onDestroy stops them.
 */
package com.calsalio.smallwifi.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.calsalio.common.utils.GsonUtil;
import com.calsalio.common.utils.LogUtils;
import com.calsalio.common.utils.ModelUtils;
import com.calsalio.csleepbase.common.utils.ToastUtils;
import com.calsalio.csleepbase.ui.base.BaseWiFiDeviceActivity;
import com.calsalio.device.biz.DeviceManager;
import com.calsalio.smallwifi.R;
import com.calsalio.smallwifi.business.led.LedDev;
import com.calsalio.smallwifi.business.led.packet.LedInPacket;
import com.calsalio.smallwifi.business.led.packet.LedOutPacket;
import com.calsalio.smallwifi.model.led.LedConfigModel;
import com.calsalio.smallwifi.model.led.LedRunDataModel;
import com.calsalio.smallwifi.weiget.HetLoadingDialog;
import com.calsalio.udp.core.keepalive.OnDeviceOnlineListener;
import com.calsalio.udp.core.observer.IObserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ControlLedActivity extends BaseWiFiDeviceActivity {

    private static final String TAG = "led";
    private Button openBtn;
    private LinearLayout closedLl;
    private LinearLayout openedLl;
    private Button closeBtn;
    private SeekBar lightSB;// 亮度SeekBar
    private SeekBar colorSB; // 色温SeekBar
    private ImageView lightIv; // 底部滴答
    private RelativeLayout readRe;  //阅读
    private RelativeLayout restRe;  //休息
    private RelativeLayout yedengRe;  //夜灯
    private ImageView readIv; 
    private ImageView restIv;
    private ImageView yedengIv;
    private TextView readTv;
    private TextView restTv;
    private TextView yedengTv;
    private Button wakeUpBtn;  //唤醒
    private Button hypnosisBtn;  //催眠
    private SeekBar orderSB;  //定时
    /**
     * Starts true, so the first report with switch status "90" runs closed(), while a "165" report
     * runs runnable() only after the panel has been closed.
     */
    private Boolean isOpened = true;
	private LinearLayout mainLl;  //控制面板
	private Context context;
	private final int Msg_device_runner = 1;
	private final int Msg_seekbar_orderTime = 2;
	private final int Msg_seekbar_orderTime_over = 3;
	private final int Msg_refreshUI = 5;   //刷新UIMessage
	private boolean isOnLine = false;
	private LedDev ledDev;//控制设备
	
	private String userId;//用户id
	private String mac;//设备mac地址
	private OnDeviceOnlineListener onDeviceOnlineListener;//设备在线监听
	private IObserver ioBserver;//回执
	HetLoadingDialog mLoading;
	
	/**
	 * Scratch list shared by every command; it is cleared and refilled right before each LedDev
	 * call so entries from an earlier command never carry over.
	 */
	private List<Integer> list = new ArrayList<Integer>();
	/**
	 * Minutes chosen on orderSB; countdown ticks set the bar back through handler, and
	 * onProgressChanged then writes the new value here as well.
	 */
	private int orderTime = 0;  //定时时间
	/**
	 * Single countdown worker; it is created on the first non-zero release of orderSB and cleared
	 * when the countdown ends or the screen is destroyed.
	 */
	private UpdateThread thread;
	private boolean taskFlag = false;
	private int lightMode = 1;  //亮灯模式 1阅读灯；2休息灯；3夜灯
	private ImageView colorClosedIv; //色温条上的“阅读灯模式下开启”界面
	/**
	 * Last brightness shown by lightSB; onStopTrackingTouch sends this value, and refreshes from
	 * device reports overwrite it.
	 */
	private int brightnessInt = 0; //记录亮度
	/**
	 * Last colour temperature, kept one above the colorSB progress; for example, progress 4 is
	 * stored as 5.
	 */
	private int colorTempInt = 0; //记录色温
	/**
	 * While false, refreshUIByConfig and refreshUIByRun return at once, so device reports cannot
	 * move controls the user has just touched.
	 */
	private boolean refreshUIFlag = true;  //刷新标记
	/**
	 * Exists only while the device is reported offline; the online listener cancels it and sets it
	 * to null when the device comes back.
	 */
	private Timer timer;
	private TimerTask task;
	/**
	 * One shared countdown thread that stopRefreshUI5 and stopRefreshUI10 rearm instead of
	 * starting new threads.
	 */
	private TimerThread timerThread;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.led_layout);	

	}

	@Override
	protected void attachWidget() {
		context = this;
		orderSB = (SeekBar) this.findViewById(R.id.orderSB);
		wakeUpBtn = (Button) this.findViewById(R.id.wakeUpBtn);
		hypnosisBtn = (Button) this.findViewById(R.id.hypnosisBtn);
		closedLl = (LinearLayout) this.findViewById(R.id.closedLl);
		openBtn = (Button) this.findViewById(R.id.openBtn);
		openedLl = (LinearLayout) this.findViewById(R.id.openedLl);
		closeBtn = (Button) this.findViewById(R.id.closeBtn);
		lightSB = (SeekBar) this.findViewById(R.id.lightSB);
		colorSB = (SeekBar) this.findViewById(R.id.colorSB);
		lightIv = (ImageView) this.findViewById(R.id.lightIv);
		readRe = (RelativeLayout) this.findViewById(R.id.readRe);
		restRe = (RelativeLayout) this.findViewById(R.id.restRe);
		yedengRe = (RelativeLayout) this.findViewById(R.id.yedengRe);
		readIv = (ImageView) this.findViewById(R.id.readIv);
		restIv = (ImageView) this.findViewById(R.id.restIv);
		yedengIv = (ImageView) this.findViewById(R.id.yedengIv);
		readTv = (TextView) this.findViewById(R.id.readTv);
		restTv = (TextView) this.findViewById(R.id.restTv);
		yedengTv = (TextView) this.findViewById(R.id.yedengTv);
		mainLl = (LinearLayout) this.findViewById(R.id.mainLl);
		colorClosedIv = (ImageView) this.findViewById(R.id.colorClosedIv); //阅读模式下开启关闭时弹出
	}

	@Override
	protected void initWidgetEvent() {
		openBtn.setOnClickListener(this);
		closeBtn.setOnClickListener(this);
		wakeUpBtn.setOnClickListener(this);
		hypnosisBtn.setOnClickListener(this);
		readRe.setOnClickListener(this);
		restRe.setOnClickListener(this);
		yedengRe.setOnClickListener(this);
		// Returning true consumes every event of the gesture, and the toast fires only on
		// ACTION_UP, so one tap shows exactly one toast.
		colorClosedIv.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction()==MotionEvent.ACTION_UP){

				Toast.makeText(ControlLedActivity.this.context,R.string.read_color_not_change,Toast.LENGTH_SHORT).show();
				}
				return true;
			}
		});
		lightSB.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// The lightness command is sent only when the finger lifts, not on every progress
				// step, using the brightnessInt that onProgressChanged recorded.
				list.clear();
				list.add(4);
				LedConfigModel configModel = ledDev.getmConfig();
				LedRunDataModel runDataModel = ledDev.getmRunData();

				// With no config yet, the lightness is seeded from the last run data, or "5" when
				// there is none, so getmConfig is never null when setLightness runs.
				if(configModel==null){
					configModel = new LedConfigModel();
					if(runDataModel!=null){
						configModel.setLightness(runDataModel.getLightness());
					}else{
						configModel.setLightness("5");
					}
					ledDev.setmConfig(configModel);
				}
				LedConfigModel config = ledDev.setLightness(String.valueOf(brightnessInt), list);
				try {
					mSubmitProxy.submit(ModelUtils.Model2Json(config));
				} catch (Exception e) {
					LogUtils.i(TAG, e.getMessage());
				}
			}

			// Each new touch restarts the 10 second pause, so a long drag keeps incoming reports
			// from moving the bar under the finger.
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
                 //滑动时暂停刷新亮度
				stopRefreshUI10();
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				LogUtils.i(TAG, "bright:"+progress);
				brightnessInt = progress;
				// The glow opacity follows the slider. For example, progress 8 gives 0.8 + 0.2 =
				// 1.0, and progress 0 gives 0.2, so the glow never becomes fully transparent.
				lightIv.setAlpha(progress/10.0f+0.2f);
			}
		});
		colorSB.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				if(ledDev!=null){
					list.clear();
					list.add(3);
					LedConfigModel configModel = ledDev.getmConfig();
					LedRunDataModel runDataModel = ledDev.getmRunData();

					// This mirrors the brightness slider: the colour temperature is seeded from
					// run data, or "40" when there is none, before setColorTemp modifies the
					// config.
					if (configModel == null) {
						configModel = new LedConfigModel();
						if (runDataModel != null) {
							configModel.setColorTemp(runDataModel.getColorTemp());
						} else {
							configModel.setColorTemp("40");
						}
						ledDev.setmConfig(configModel);
					}

					LedConfigModel config = ledDev.setColorTemp(
							String.valueOf(colorTempInt), list);
					try {
						mSubmitProxy.submit(ModelUtils.Model2Json(config));
					} catch (Exception e) {
						LogUtils.i(TAG, e.getMessage());
					}
				}

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				//滑动时暂停刷新亮度色温
				stopRefreshUI10();
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				LogUtils.i(TAG, "color:"+progress+1);
				// Progress 0 maps to 1, so the value picks glow drawables 1 upward;
				// refreshUIByConfig reverses this by setting progress to colorTempInt - 1.
				colorTempInt = progress + 1;
				lightColor(colorTempInt);
			}
		});
		orderSB.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Releasing the bar at 0 starts no countdown and leaves a running one unchanged.
				if (orderTime != 0) {
					ToastUtils.showShort(context,"设置将在" + orderTime + "分钟之后关闭！");
					if(ledDev!=null){
						// Only one countdown runs at a time; a later release changes its volatile
						// orderTime, which lengthens or shortens the running countdown.
						if(thread==null){
							thread = new UpdateThread(orderTime,handler);
							thread.start();
						}else{
							thread.setOrderTime(orderTime);
						}
					}
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				orderTime = progress;
			}
		});
	}

	@Override
	protected void initData() {
		//设置标题
		if (mCustomTitle != null) {
			// The title gets the lamp-on colour here; closed() and runnable() switch it between
			// the off and on colours later.
			mCustomTitle.setTitle(mDeviceModel.getDeviceName());
			mCustomTitle.setBackgroundColor(getResources().getColor(R.color.led_bg_color));
			mCustomTitle.setRightImage(R.drawable.iv_more,new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					gotoDetailPage();
				}
			});
		}

		//初始化设备信息
		if (mDeviceModel != null) {
			// This LedDev holds the config and run data that every command reads and updates.
			ledDev = new LedDev();
			userId = mDeviceModel.getAuthUserId();
			mac = mDeviceModel.getMacAddress();
			//设置设备在线监听
			onDeviceOnlineListener = new OnDeviceOnlineListener(mac){
				@Override
				public void onLine(boolean b, final String s) {
					// Online or offline, the state is recorded and the offline timer is started or
					// stopped only while taskFlag is false.
					if(!taskFlag){
						System.out.println("isOnLine======>" + isOnLine);
						isOnLine = b;
						if(!b){  //断线
							// A timer is created only if none exists, so repeated offline reports
							// do not stack timers; true makes its thread a daemon.
							if(timer==null){
								timer = new Timer(true);
								task = new TimerTask() {
									
									@Override
									public void run() {
										Message message = new Message();
										message.what = Msg_device_runner;
										handler.sendMessage(message);
										
									}
								};
								// The first Msg_device_runner is posted after 5 seconds and then
								// every 7 seconds until the device is back online; handler calls
								// refreshUI for each one on the UI thread.
								timer.schedule(task, 5000, 7000);
							}
						}else{
							if(timer!=null){
								// A cancelled java.util.Timer cannot schedule again, so the field
								// is set to null and the next offline report builds a fresh one.
								timer.cancel();
								timer = null;
							}
						}
					
						
					}
				}
			};
			//连接设备
			try{
				DeviceManager deviceManager = DeviceManager.getInstance();
				// Errors from device initialisation are only printed, so the screen still opens.
				deviceManager.initDeviceInfo(DeviceManager.INIT_SMART_LINK, mDeviceModel);
			}catch(Exception e){
				e.printStackTrace();
			}
		}


	}


	@Override
	public void onClick(View view) {
		// Pausing refreshes first stops a status report that arrives in the next 5 seconds from
		// reverting the state the user just selected.
		stopRefreshUI5();  //停止刷新TIMER
		if (ledDev != null) {
			LedConfigModel configModel = ledDev.getmConfig();
			LedRunDataModel runDataModel = ledDev.getmRunData();

			// Without a stored config, one is built from the last run data (switch, colour
			// temperature, lightness, scene), so that each command below starts from the device's
			// current values.
			if (configModel == null) {
				configModel = new LedConfigModel();
				if (runDataModel != null) {
					configModel.setSwitchStatus(runDataModel.getSwitchStatus());
					configModel.setColorTemp(runDataModel.getColorTemp());
					configModel.setLightness(runDataModel.getLightness());
					configModel.setSceneMode(runDataModel.getSceneMode());
				}
				ledDev.setmConfig(configModel);
			}
		}
		// The panel animates open before the power command is sent; "165" is the value the refresh
		// methods treat as on.
		if(view.getId() == R.id.openBtn){
			list.clear();
			list.add(0);
			runnable();
			LedConfigModel config = ledDev.togglePower("165", list);
			try {
				mSubmitProxy.submit(ModelUtils.Model2Json(config));
			} catch (Exception e) {
				LogUtils.i(TAG, e.getMessage());
			}
		}else if(view.getId() == R.id.closeBtn){
			list.clear();
			list.add(0);
			closed();
			LedConfigModel config = ledDev.togglePower("90", list);
			try {
				mSubmitProxy.submit(ModelUtils.Model2Json(config));
			} catch (Exception e) {
				LogUtils.i(TAG, e.getMessage());
			}
		}else if(view.getId()==R.id.wakeUpBtn){
			ToastUtils.showShort(context,"此功能正在开发中");
		}else if(view.getId()==R.id.hypnosisBtn){
			ToastUtils.showShort(context,"此功能正在开发中");
		}else if(view.getId()==R.id.readRe){
            list.clear();
            list.add(1);
            list.add(3);
            list.add(4);
			brightnessInt = 10;
			// setProgress also fires the slider's onProgressChanged when the value changes, which
			// updates brightnessInt and the glow alpha.
			lightSB.setProgress(10);
			colorSB.setProgress(0);
			lightSB.setEnabled(true);
			colorSB.setEnabled(false);
			colorClosedIv.setVisibility(View.VISIBLE);
			refreshLight(1);
			lightColor(0);
			LedConfigModel config = ledDev.setBrightness(LedDev.Brightness.BRIGHTNESS_RED,list);
			try {
				mSubmitProxy.submit(ModelUtils.Model2Json(config));
			} catch (Exception e) {
				LogUtils.i(TAG, e.getMessage());
			}
			
		}else if(view.getId()==R.id.restRe){
            list.clear();
            list.add(1);
            list.add(3);
            list.add(4);
			// The progress changes go through the slider listeners. The explicit setAlpha(1f)
			// below still sets full opacity when the progress was already 8 and no listener fired.
			lightSB.setProgress(8);
			colorSB.setProgress(1);
			lightSB.setEnabled(true);
			colorSB.setEnabled(true);
			colorClosedIv.setVisibility(View.GONE);
			refreshLight(2);
			lightColor(2);
			lightIv.setAlpha(1f);
			LedConfigModel config = ledDev.setBrightness(LedDev.Brightness.BRIGHTNESS_REST,list);
			try {
				mSubmitProxy.submit(ModelUtils.Model2Json(config));
			} catch (Exception e) {
				LogUtils.i(TAG, e.getMessage());
			}
		}else if(view.getId()==R.id.yedengRe){
            list.clear();
            list.add(1);
            list.add(3);
            list.add(4);
			lightSB.setProgress(2);
			colorSB.setProgress(0);
			lightSB.setEnabled(true);
			colorSB.setEnabled(true);
			colorClosedIv.setVisibility(View.GONE);
			refreshLight(3);
			lightColor(1);
			// Night mode shows a dim glow: 0.4, the same value the brightness listener gives for
			// progress 2.
			lightIv.setAlpha(0.4f);
			LedConfigModel config = ledDev.setBrightness(LedDev.Brightness.BRIGHTNESS_NIGHT,list);
			try {
				mSubmitProxy.submit(ModelUtils.Model2Json(config));
			} catch (Exception e) {
				LogUtils.i(TAG, e.getMessage());
			}
		}
	}

	@Override
	public void updateSuccess(int i, String s) {
		LogUtils.i(TAG, "updateSuccess----->>>>i:" + i + ",s:" + s);
		// The code selects the payload: 1 is config JSON and 2 is run-data JSON, matching the cmd
		// values handled in paserByte2Json; any other code is only logged.
		if(i==1){
			confUpdateSuccess(s);
		}else if(i==2){
			dataUpdateSuccess(s);
		}

	}

	/**
	 * Unlike dataUpdateSuccess, this stores the reported config in ledDev, so the next command
	 * starts from the device's latest settings.
	 */
	protected void confUpdateSuccess(String s){
		LedConfigModel t = GsonUtil.getGsonInstance().fromJson(s, LedConfigModel.class);
		if(t!=null){
			ledDev.setmConfig(t);
			refreshUIByConfig(t);
			LogUtils.i(TAG, "confUpdateSuccess--------->>>" + s);
		}
		
	}
	
	protected void dataUpdateSuccess(String s){
		LedRunDataModel t = GsonUtil.getGsonInstance().fromJson(s, LedRunDataModel.class);
		if(t!=null){
			refreshUIByRun(t);
			LogUtils.i(TAG, "dataUpdateSuccess---->>>"+s);
		}
	}
	
	@Override
	public void updateError(int code, String msg, int fields) {
		LogUtils.i(TAG);
	}

	@Override
	public void submitFailure(int code, String msg, String data) {
		LogUtils.i(TAG, "submitFailure----->>>>" + msg);
	}

	@Override
	public void submitSuccess(String s) {
		LogUtils.i(TAG, "submitSuccess----->>>>" + s);
	}

	@Override
	public byte[] paserJson2Byte(String s) {
		LogUtils.i(TAG, "----------------paserJson2Byte----------" + s);
		LedConfigModel conf = GsonUtil.getGsonInstance().fromJson(s,LedConfigModel.class);
		return LedOutPacket.toConfigBytes(conf);
	}

	@Override
	public String paserByte2Json(int cmd, byte[] bytes) {
		LogUtils.i(TAG, "-------------paserByte2Json-----------" + bytes.toString());
		String obj = null;
		// For any other cmd the method returns null.
		if(cmd==1){
			LedConfigModel ledConfigModel = LedInPacket.toConfigModel(bytes);
			obj = ModelUtils.Model2Json(ledConfigModel);
		}else if(cmd==2){
			Log.e("paserByte2Json",Arrays.toString(bytes));
			LedRunDataModel runDataModel =  LedInPacket.toRunModel(bytes);
			obj = ModelUtils.Model2Json(runDataModel);
			Log.e(TAG,obj);
		}
		  return  obj;
	}

    @Override
    protected void onDestroy() {
        // The order of teardown matters: the device is released, then every timer and thread is
        // stopped, and finally pending messages are removed so that no callback touches views
        // after destruction.
        super.onDestroy();
        try{
            DeviceManager deviceManager = DeviceManager.getInstance();
            deviceManager.disInitDeviceInfo();
        }catch(Throwable e){
            e.printStackTrace();
        }
        if(timer!=null){
            timer.cancel();
            timer = null;
        }
        if(thread!=null){
            // The interrupt makes UpdateThread.run return from its sleep without posting the
            // countdown-over message.
            thread.interrupt();
            thread = null;
        }
        if(timerThread!=null){
            // isRun must be cleared before the interrupt, because the inner loop of TimerThread
            // exits only when isRun is false.
            timerThread.setRun(false);
            timerThread.interrupt();
            timerThread = null;
        }
        handler.removeCallbacksAndMessages(null);
    }

    // 操作handler
	// 更新主界面
		Handler handler = new Handler() {

			// The handler is built in a field initialiser on the thread that creates the activity,
			// so its messages run there; every background thread posts here instead of touching
			// views.
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case Msg_device_runner:
					refreshUI();
					break;
				case Msg_seekbar_orderTime: // 定时提醒
					// Setting the bar also fires orderSB's onProgressChanged, which keeps the
					// activity's orderTime in step with the countdown.
					int orderTime = (Integer) msg.obj;
					orderSB.setProgress(orderTime);
	                break;
				case Msg_seekbar_orderTime_over: // 定时倒时0分钟时执行
					// Clearing the field lets the next non-zero release of orderSB start a new
					// countdown thread.
					thread = null;
		            list.clear();
		            list.add(0);
					// The returned config is submitted, as with the close button.
					LedConfigModel offConfig = ledDev.togglePower("90", list);
					try {
						mSubmitProxy.submit(ModelUtils.Model2Json(offConfig));
					} catch (Exception e) {
						LogUtils.i(TAG, e.getMessage());
					}
					closed();
					break;
					case Msg_refreshUI: //刷新UI
						// TimerThread posts this when its pause runs out, which lets device
						// reports redraw the panel again.
						refreshUIFlag = true;
						break;

				}
			}
		};
		

	/**
	 * 展开
	 */
	private void runnable() {
		// This shows the "on" panel with slide animations and the on title colour. Setting
		// isOpened keeps the refresh methods from replaying the animation on every "165" report.
		Animation animal_in1 = AnimationUtils.loadAnimation(this, R.anim.slide_up_in);
		Animation animal_out2 = AnimationUtils.loadAnimation(this, R.anim.slide_down_out);
		closedLl.startAnimation(animal_out2);
		openedLl.startAnimation(animal_in1);
		closedLl.setVisibility(View.GONE);
		openedLl.setVisibility(View.VISIBLE);
		mCustomTitle.setBackgroundColor(getResources().getColor(R.color.led_bg_color));
		isOpened = true;
	}

	/**
	 * 关闭
	 */
	private void closed() {
		// This is the reverse of runnable(): the closed panel slides in and the title takes the
		// off colour.
		Animation animal_in = AnimationUtils.loadAnimation(this, R.anim.slide_up_in);
		Animation animal_out = AnimationUtils.loadAnimation(this, R.anim.slide_down_out);
		closedLl.startAnimation(animal_in);
		openedLl.startAnimation(animal_out);
		openedLl.setVisibility(View.GONE);
		closedLl.setVisibility(View.VISIBLE);
		mCustomTitle.setBackgroundColor(getResources().getColor(R.color.close_bg_color));
		isOpened = false;
	}

	/**
	 * This is the minute countdown for the auto-off feature. Ticks and the final message go
	 * through the given handler, and the UI thread applies them.
	 */
	class UpdateThread extends Thread {
		/**
		 * The field is volatile because setOrderTime is called from the UI thread while run reads
		 * it on the worker thread.
		 */
		private volatile int orderTime;
		private Handler handler;

		public UpdateThread(int orderTime, Handler handler) {
			this.orderTime = orderTime;
			this.handler = handler;
		}

		public int getOrderTime() {
			return orderTime;
		}

		public void setOrderTime(int orderTime) {
			this.orderTime = orderTime;
		}

		@Override
		public void run() {
			// The field orderTime governs both the wait and the stop, so setOrderTime from the
			// orderSB handler lengthens or shortens a running countdown. Example: started at 3,
			// each pass sleeps one minute and posts 2, 1, 0 to the handler, then the over
			// message is posted once.
			while (orderTime > 0) {
				try {
					sleep(60000);
				} catch (InterruptedException e) {
					e.printStackTrace();
					// Returning here skips the final message, so an interrupted countdown never
					// turns the lamp off.
					return;
				}
				orderTime--;
				Message msg = new Message();
				msg.what = Msg_seekbar_orderTime;
				msg.obj = orderTime;
				handler.sendMessage(msg);
			}
			handler.sendEmptyMessage(Msg_seekbar_orderTime_over);
			
		}

	}
	//刷新UI
	   private void refreshUI(){
		   if(mDeviceModel!=null){
		   }
		  
	   }
	   
	   //配置刷新UI
	   private void refreshUIByConfig(LedConfigModel t){
		   // Reports that arrive while a user change is pending are dropped, not queued; only
		   // reports received after the flag is restored are shown.
		   if(!refreshUIFlag){
			   return;
		   }
		   if(t!=null){
				// Only "165" and "90" are acted on; any other switch status leaves the panel as it
				// is.
				if(t.getSwitchStatus().equals("165")){ //开的状态
					if(!isOpened){
						runnable();
					}
					if(t.getSceneMode().equals("1")){  //阅读灯
						colorSB.setProgress(0);
						lightSB.setEnabled(true);
						colorSB.setEnabled(false);
						colorClosedIv.setVisibility(View.VISIBLE);
						// Integer.valueOf throws NumberFormatException for a non-numeric
						// lightness.
						brightnessInt = Integer.valueOf(t.getLightness());
						lightSB.setProgress(brightnessInt);
						refreshLight(1);
						lightColor(0);
						// This is set after setProgress, so it replaces the +0.2 alpha from the
						// slider listener: lightness 10 gives 1.0 and lightness 5 gives 0.5.
						lightIv.setAlpha(brightnessInt/10.0f);
					}else if(t.getSceneMode().equals("2")) {  //休息灯
						lightSB.setEnabled(true);
						colorSB.setEnabled(true);
						colorClosedIv.setVisibility(View.GONE);
						brightnessInt = Integer.valueOf(t.getLightness());
						lightSB.setProgress(brightnessInt);
						colorTempInt = Integer.valueOf(t.getColorTemp());
						// Reverses the slider mapping; for example, colour temperature 5 puts
						// colorSB at progress 4 and selects glow drawable iv_led_5.
						colorSB.setProgress(colorTempInt-1);
						refreshLight(2);
						lightColor(colorTempInt);
						lightIv.setAlpha(brightnessInt/10.0f+0.2f);
					}else if(t.getSceneMode().equals("3")){ //夜灯
						lightSB.setEnabled(true);
						colorSB.setEnabled(true);
						colorClosedIv.setVisibility(View.GONE);
						brightnessInt = Integer.valueOf(t.getLightness());
						lightSB.setProgress(brightnessInt);
						colorTempInt = Integer.valueOf(t.getColorTemp());
						colorSB.setProgress(colorTempInt-1);
						refreshLight(3);
						lightColor(colorTempInt);
						lightIv.setAlpha(brightnessInt/10.0f+0.2f);
					}
				}else if(t.getSwitchStatus().equals("90")){
					if(isOpened){
						closed();
					}
					
				}
			}
	   }
	   
	   //运行状态刷新UI
	   private void refreshUIByRun(LedRunDataModel t){
		   if(!refreshUIFlag){
			   return;
		   }
		   if(t!=null){
				if(t.getSwitchStatus().equals("165")){ //开的状态
					if(!isOpened){
						runnable();
					}
					// Reading mode here leaves the glow alpha to the lightSB listener, which fires
					// only when the reported lightness differs from the current progress.
					if(t.getSceneMode().equals("1")){  //阅读灯
						colorSB.setProgress(0);
						lightSB.setEnabled(true);
						colorSB.setEnabled(false);
						colorClosedIv.setVisibility(View.VISIBLE);
						int progress = Integer.valueOf(t.getLightness());
						lightSB.setProgress(progress);
						refreshLight(1);
						lightColor(0);
					}else if(t.getSceneMode().equals("2")) {  //休息灯
						lightSB.setEnabled(true);
						colorSB.setEnabled(true);
						colorClosedIv.setVisibility(View.GONE);
						brightnessInt = Integer.valueOf(t.getLightness());
						lightSB.setProgress(brightnessInt);
						colorTempInt = Integer.valueOf(t.getColorTemp());
						colorSB.setProgress(colorTempInt-1);
						refreshLight(2);
						lightColor(colorTempInt);
						lightIv.setAlpha(brightnessInt/10.0f+0.2f);
						
					}else if(t.getSceneMode().equals("3")){ //夜灯
						lightSB.setEnabled(true);
						colorSB.setEnabled(true);
						colorClosedIv.setVisibility(View.GONE);
						brightnessInt = Integer.valueOf(t.getLightness());
						lightSB.setProgress(brightnessInt);
						colorTempInt = Integer.valueOf(t.getColorTemp());
						colorSB.setProgress(colorTempInt-1);
						refreshLight(3);
						lightColor(colorTempInt);
						lightIv.setAlpha(brightnessInt/10.0f+0.2f);
					}
				}else if(t.getSwitchStatus().equals("90")){
					if(isOpened){
						closed();
					}
					
				}
			}
	   }
	   
	   /**
	    * 刷新灯模式
	    * @param code 1阅读灯；2休息灯；3夜灯
	    */
	   private void refreshLight(int code){
		   // Exactly one of the three tiles is highlighted and the other two are greyed; a code
		   // outside 1 to 3 changes nothing, not even lightMode.
		   if(code==1){  //阅读灯
			   lightMode = 1;
			   readIv.setBackgroundResource(R.drawable.iv_led_yd_selected);
			   restIv.setBackgroundResource(R.drawable.iv_led_xx);
			   yedengIv.setBackgroundResource(R.drawable.iv_led_yedeng);
			   readTv.setTextColor(getResources().getColor(R.color.led_text_selected));
			   restTv.setTextColor(getResources().getColor(R.color.darkgray));
			   yedengTv.setTextColor(getResources().getColor(R.color.darkgray));
		   }else if (code==2) { //休息灯
				lightMode = 2;
				restIv.setBackgroundResource(R.drawable.iv_led_xx_selected);
				readIv.setBackgroundResource(R.drawable.iv_led_yd);
				yedengIv.setBackgroundResource(R.drawable.iv_led_yedeng);
				restTv.setTextColor(getResources().getColor(R.color.led_text_selected));
				readTv.setTextColor(getResources().getColor(R.color.darkgray));
				yedengTv.setTextColor(getResources().getColor(R.color.darkgray));
		   }else if (code==3) { //夜灯
			    lightMode = 3;
				yedengIv.setBackgroundResource(R.drawable.iv_led_yedeng_selected);
				readIv.setBackgroundResource(R.drawable.iv_led_yd);
				restIv.setBackgroundResource(R.drawable.iv_led_xx);
				yedengTv.setTextColor(getResources().getColor(R.color.led_text_selected));
				readTv.setTextColor(getResources().getColor(R.color.darkgray));
				restTv.setTextColor(getResources().getColor(R.color.darkgray));
			}
	   }
	   
	   /**
	     * 底部光晕颜色
	     * @param code
	     */
	    private void lightColor(int code){
	    	// Codes 0 to 13 each select their own glow drawable; any other code leaves the current
	    	// background unchanged.
	    	if(code==0){
	    		lightIv.setBackgroundResource(R.drawable.iv_led_nor);
	    	}else if(code==1){
	    		lightIv.setBackgroundResource(R.drawable.iv_led_1);
	    	}else if(code==2){
	    		lightIv.setBackgroundResource(R.drawable.iv_led_2);
	    	}else if(code==3){
	    		lightIv.setBackgroundResource(R.drawable.iv_led_3);
	    	}else if(code==4){
	    		lightIv.setBackgroundResource(R.drawable.iv_led_4);
	    	}else if(code==5){
	    		lightIv.setBackgroundResource(R.drawable.iv_led_5);
	    	}else if(code==6){
	    		lightIv.setBackgroundResource(R.drawable.iv_led_6);
	    	}else if(code==7){
	    		lightIv.setBackgroundResource(R.drawable.iv_led_7);
	    	}else if(code==8){
	    		lightIv.setBackgroundResource(R.drawable.iv_led_8);
	    	}else if(code==9){
	    		lightIv.setBackgroundResource(R.drawable.iv_led_9);
	    	}else if(code==10){
	    		lightIv.setBackgroundResource(R.drawable.iv_led_10);
	    	}else if(code==11){
	    		lightIv.setBackgroundResource(R.drawable.iv_led_11);
	    	}else if(code==12){
	    		lightIv.setBackgroundResource(R.drawable.iv_led_12);
	    	}else if(code==13){
	    		lightIv.setBackgroundResource(R.drawable.iv_led_13);
	    	}
	    }
	    
	    /**
	     * Sets refreshUIFlag to false and starts or restarts a 5 second countdown that sets it
	     * back to true. The refresh methods skip status reports while the flag is false.
	     */
	    private  void stopRefreshUI5(){
	    	// This is also called when a TimerThread already exists: setTimes rearms the same
	    	// thread, so repeated clicks extend the pause rather than starting more threads.
	    	refreshUIFlag = false;
	    	if(timerThread==null){
				timerThread = new TimerThread(5,handler);
				timerThread.setRun(true);
				timerThread.start();
			}else{
				timerThread.setTimes(5);
				timerThread.setRun(true);
			}
	    }

	    /**
	     * This is the same as stopRefreshUI5 but with a 10 second pause; the slider drag handlers
	     * use it.
	     */
	    private  void stopRefreshUI10(){
	    	refreshUIFlag = false;
	    	if(timerThread==null){
				timerThread = new TimerThread(10,handler);
				timerThread.setRun(true);
				timerThread.start();
			}else{
				timerThread.setTimes(10);
				timerThread.setRun(true);
			}
	    }
	    
	    class TimerThread extends Thread{
			private int times;
			private volatile boolean isRun = true;
			private Handler handler;
			public TimerThread(int times,Handler handler){
				this.times = times;
				this.handler = handler;
			}
						
			public int getTimes() {
				return times;
			}

			/**
			 * Writing a new count while the thread is running restarts the countdown from that
			 * value.
			 */
			public void setTimes(int times) {
				this.times = times;
			}

			public boolean isRun() {
				return isRun;
			}

			public void setRun(boolean isRun) {
				this.isRun = isRun;
			}

			@Override
			public void run(){
				super.run();
				// The outer loop runs at most times passes, but the inner while only exits when
				// isRun turns false, and only onDestroy sets it false; the thread keeps
				// ticking once per second after the countdown reaches zero.
				for(int i=times;i>0;i--){
					while(isRun){
						if(times>=0){
							try {
								Thread.sleep(1000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							times --;
							// The message is sent only when the count reaches exactly zero, so
							// each arming produces one Msg_refreshUI.
							if(times==0){
								handler.sendEmptyMessage(Msg_refreshUI);
							}
						}
					}
					
				}
			}
		}
	    
}
