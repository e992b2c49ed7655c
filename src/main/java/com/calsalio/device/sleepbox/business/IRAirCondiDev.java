/*
 * Drives an infrared air conditioner through a sleep box. Each control method looks up the stored
 * IR code for one key in IRCodeDb, updates the caller's IRAirStateModel and writes that state into
 * fixed slots of the code array. It then sends the array to the device whose id this instance
 * holds. The state object is changed in place, so the caller's copy follows what was last sent. If
 * no code is found for the model and key, neither the state nor the device is touched.
 */
package com.calsalio.device.sleepbox.business;

import android.text.TextUtils;

import com.calsalio.common.callback.ICallback;
import com.calsalio.common.utils.ModelUtils;
import com.calsalio.device.api.DeviceApi;
import com.calsalio.device.sleepbox.business.packet.IRCodeDb;
import com.calsalio.device.sleepbox.model.IRAirStateModel;
import com.calsalio.device.sleepbox.model.SleepBoxConfigModel;

public class IRAirCondiDev {

	/**
	 * Key codes are matched against IRCodeModel keys in IRCodeDb, and only their low byte is
	 * written into slot 9 of the code array, e.g. 0xC001 becomes 1.
	 */
	static final int KEY_IR_POWER = 0xC001;
	static final int KEY_IR_TMP_INC = 0xC00B;
	static final int KEY_IR_TMP_DEC = 0xC00D;
	static final int KEY_IR_MODE = 0xC003;
	static final int KEY_IR_WIND_SPEED = 0xC005;
	static final int KEY_IR_WIND_DIRECTION = 0xC007;
	static final int KEY_IR_WIND_AUTO_DIRECTION = 0xC009;

	public IRAirCondiDev(String id) {
		mId = id;
	}

	/**
	 * With type -1 and non-empty data, getCodes sends data as it is instead of the looked-up code
	 * array.
	 */
	public IRAirCondiDev(String id, int type, String data) {
		mId = id;
		mType = type;
		mData = data;
	}

	private String mId;
	private int mType;
	private String mData;

	public void power(ICallback<String> callback, String modelId, IRAirStateModel air, boolean onOff) {
		int[] datas = IRCodeDb.getInstance().getIRCode(modelId, KEY_IR_POWER);
		if (datas != null) {
			air.setIsPowerOn(onOff);
			if (airState2Bytes(KEY_IR_POWER, air, datas)) {
				sendIRCmd(callback, datas);
			}
		}
	}

	/**
	 * The key is chosen by comparing the values before clamping: old 30 and new 35 give the
	 * increase key and a stored temperature of 30, while equal values also use the increase key.
	 * The target is clamped to 16..30, and this command, like the other non-power ones, forces the
	 * power flag on.
	 */
	public void setTmp(ICallback<String> callback, String modelId, IRAirStateModel air, int oldTmp, int newTmp) {
		int key = KEY_IR_TMP_INC;
		if (oldTmp > newTmp) {
			key = KEY_IR_TMP_DEC;
		}
		if(newTmp<16){
			newTmp =16;
		}
		if(newTmp>30){
			newTmp =30;
		}
		int[] datas = IRCodeDb.getInstance().getIRCode(modelId, key);
		if (datas != null) {
			air.setTmp(newTmp);
			air.setIsPowerOn(true);
			if (airState2Bytes(key, air, datas)) {
				sendIRCmd(callback, datas);
			}
		}

	}

	public void setMode(ICallback<String> callback, String modelId, IRAirStateModel air, IRAirStateModel.AirMode mode) {
		int[] datas = IRCodeDb.getInstance().getIRCode(modelId, KEY_IR_MODE);
		if (datas != null) {
			air.setMode(mode);
			air.setIsPowerOn(true);
			if (airState2Bytes(KEY_IR_MODE, air, datas)) {
				sendIRCmd(callback, datas);
			}
		}
	}

	public void setWindDirection(ICallback<String> callback, String modelId, IRAirStateModel air, IRAirStateModel.AirWindDirection direction) {
		int[] datas = IRCodeDb.getInstance().getIRCode(modelId, KEY_IR_WIND_DIRECTION);
		if (datas != null) {
			air.setDirection(direction);
			air.setIsPowerOn(true);
			if (airState2Bytes(KEY_IR_WIND_DIRECTION, air, datas)) {
				sendIRCmd(callback, datas);
			}
		}
	}

	public void setWindSpeed(ICallback<String> callback, String modelId, IRAirStateModel air, IRAirStateModel.AirWindSpeed speed) {
		int[] datas = IRCodeDb.getInstance().getIRCode(modelId, KEY_IR_WIND_SPEED);
		if (datas != null) {
			air.setSpeed(speed);
			air.setIsPowerOn(true);
			if (airState2Bytes(KEY_IR_WIND_SPEED, air, datas)) {
				sendIRCmd(callback, datas);
			}
		}
	}

	public void autoWindDirection(ICallback<String> callback, String modelId, IRAirStateModel air, boolean onOff) {
		int[] datas = IRCodeDb.getInstance().getIRCode(modelId, KEY_IR_WIND_AUTO_DIRECTION);
		if (datas != null) {
			air.setIsAutoDirection(onOff);
			air.setIsPowerOn(true);
			if (airState2Bytes(KEY_IR_WIND_AUTO_DIRECTION, air, datas)) {
				sendIRCmd(callback, datas);
			}
		}
	}

	/**
	 * getCodes either joins datas into a comma list or uses mData. The resulting config becomes
	 * JSON for DeviceApi.set, which reports the outcome through callback.
	 */
	public void sendIRCmd(ICallback<String> callback, int[] datas) {
		SleepBoxConfigModel config = new SleepBoxConfigModel();
		String codes = getCodes(datas);
		config.setUpdateFlag(0x02);//更新标志1:背光开关2:红外数据更新.
		config.setControlCode(codes);
		String json = ModelUtils.Model2Json(config);
		DeviceApi.set(callback, mId, json);
	}

	/**
	 * Uses the same slot layout as the int[] overload below, except that slot 10 holds the mode
	 * ordinal without the added one and the sum wraps in byte arithmetic on the last element. The
	 * control methods here pass int arrays, so they use the other overload.
	 */
	public boolean airState2Bytes(int key, IRAirStateModel air, byte[] oldDatas) {
		boolean result = true;
		if (oldDatas != null && oldDatas.length >= 11) {
			int chkSum = 0;
			oldDatas[4] = (byte) (air.getTmp() + 0);
			chkSum += oldDatas[4];
			oldDatas[5] = (byte) (air.getSpeed().ordinal() + 0);
			chkSum += oldDatas[5];
			oldDatas[6] = (byte) (air.getDirection().ordinal() + 0);
			chkSum += oldDatas[6];
			oldDatas[7] = (byte) (air.isAutoDirection() ? 1 : 0);
			chkSum += oldDatas[7];
			oldDatas[8] = (byte) (air.isPowerOn() ? 1 : 0);
			chkSum += oldDatas[8];
			oldDatas[9] = (byte) (key & 0xFF);
			chkSum += oldDatas[9];
			oldDatas[10] = (byte) (air.getMode().ordinal() + 0);
			chkSum += oldDatas[10];

			oldDatas[oldDatas.length - 1] = (byte) (oldDatas[oldDatas.length - 1] + chkSum);
		} else {
			result = false;
		}
		return result;
	}

	/**
	 * Writes temperature, speed ordinal, direction ordinal, auto-direction 0/1, power 0/1, key low
	 * byte and mode ordinal plus one into slots 4 to 10. It adds their sum to the last element as
	 * a checksum over the template. Example: 24, 1, 0, 0, 1, 1 (power key) and mode 0 give
	 * 24+1+0+0+1+1+1 = 28. Null or fewer than 11 elements returns false and writes nothing.
	 */
	public static boolean airState2Bytes(int key, IRAirStateModel air, int[] oldDatas) {
		boolean result = true;

		if (oldDatas != null && oldDatas.length >= 11) {
			int chkSum = 0;
			oldDatas[4] = (byte) (air.getTmp() + 0);
			chkSum += oldDatas[4];
			oldDatas[5] = (byte) (air.getSpeed().ordinal() + 0);
			chkSum += oldDatas[5];
			oldDatas[6] = (byte) (air.getDirection().ordinal() + 0);
			chkSum += oldDatas[6];
			oldDatas[7] = (byte) (air.isAutoDirection() ? 1 : 0);
			chkSum += oldDatas[7];
			oldDatas[8] = (byte) (air.isPowerOn() ? 1 : 0);
			chkSum += oldDatas[8];
			oldDatas[9] = (byte) (key & 0xFF);
			chkSum += oldDatas[9];
			oldDatas[10] = (byte) air.getMode().ordinal() + 1;
			chkSum += oldDatas[10];

			oldDatas[oldDatas.length - 1] = oldDatas[oldDatas.length - 1] + chkSum;
		} else {
			result = false;
		}
		return result;
	}

	/**
	 * Reads the fields set by the three-argument constructor. Example: datas {1, 2, 3} yields
	 * "1,2,3" with no trailing comma.
	 */
	private String getCodes(int[] datas) {
		String codes = "";
		if (!TextUtils.isEmpty(mData) && mType == -1) {
			codes = mData;
		} else {
			for (int i = 0, size = datas.length; i < size; i++) {
				codes += "" + datas[i];
				if (i != datas.length - 1)
					codes += ",";
			}
		}
		return codes;
	}

}
