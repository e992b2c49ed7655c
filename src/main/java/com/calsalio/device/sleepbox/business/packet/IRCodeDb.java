/*
 * Keeps IR code lists per model id in a static map backed by the ACache disk cache. Reads check
 * memory first, then the cache, and store a cache hit in memory. Writes go to the cache and drop
 * the memory entry, so the next read reloads it. getIRCode picks the entry with a matching key and
 * parses its comma-separated decimal data into ints.
 */
package com.calsalio.device.sleepbox.business.packet;

import com.calsalio.common.utils.ACache;
import com.calsalio.csleepbase.BaseAppContext;
import com.calsalio.device.sleepbox.model.IRCodeModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class IRCodeDb {

	static IRCodeDb ins;

	/**
	 * Creates the single instance lazily on first call.
	 */
	public static IRCodeDb getInstance() {
		if (ins == null) {
			ins = new IRCodeDb();
		}
		return ins;
	}

	private IRCodeDb() {

	}

	static Map<String, ArrayList<IRCodeModel>> codes = new HashMap<>();

	public ArrayList<IRCodeModel> getCodes(String modelId) {
		if (codes.containsKey(modelId)) {
			return codes.get(modelId);
		}
		String key = "IR_CODES__ModelId_" + modelId + "_Data";
		@SuppressWarnings("unchecked")
		ArrayList<IRCodeModel> ret = (ArrayList<IRCodeModel>) ACache.get(BaseAppContext.appContext().context()).getAsObject(key);
		if (ret != null) {
			codes.put(modelId, ret);
			return ret;
		}
		return null;
	}

	public void setCodes(String modelId, ArrayList<IRCodeModel> datas) {
		String key = "IR_CODES__ModelId_" + modelId + "_Data";
		ACache.get(BaseAppContext.appContext().context()).put(key, datas);
		codes.remove(modelId);
	}

	/**
	 * Returns the first matching entry's data, or null when the model has no codes or no entry has
	 * the key.
	 */
	public int[] getIRCode(String modelId, int key) {
		if (getCodes(modelId) != null) {
			ArrayList<IRCodeModel> datas = getCodes(modelId);
			if (datas == null)
				return null;
			for (IRCodeModel m : datas) {
				if (m.getKey() == key) {
					return string2bytes(m.getData());
				}
			}
		}
		return null;
	}

	/**
	 * Parts are trimmed, so " 1, 2,3" gives {1, 2, 3}, and a non-numeric part throws
	 * NumberFormatException.
	 */
	public static int[] string2bytes(String datas) {
		int[] data = null;
		String[] datassplit = datas.split(",");
		if (datassplit != null && datassplit.length > 0) {
			data = new int[datassplit.length];
			for (int i = 0; i < datassplit.length; i++) {
				data[i] = Integer.valueOf(datassplit[i].trim());
			}
		}
		return data;
	}

}
