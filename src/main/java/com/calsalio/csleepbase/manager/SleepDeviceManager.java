/*
 * Maps device type keys to Activity class names and opens the matching screen for a device. Keys
 * come from registerDeveice or from a JSON assets file via initDeviceMap, and a later put replaces
 * an earlier one for the same key. gotoTargetActivity resolves the class with getTargetAct and
 * starts it with the DeviceModel as the "deviceModel" extra. When nothing matches, it shows a
 * toast instead.
 */
package com.calsalio.csleepbase.manager;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.calsalio.csleepbase.common.utils.FileUtil;
import com.calsalio.csleepbase.common.utils.PromptUtil;
import com.calsalio.device.model.DeviceModel;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 维护设备类型与目标Activity的对应关系
 */
public class SleepDeviceManager {

    private HashMap<String, String> deviceHashMap = new HashMap<String, String>();

    private static SleepDeviceManager deviceManager;

    private SleepDeviceManager() {

    }

    /**
     * The single instance is created on the first call, with the class lock taken only while it is
     * still null.
     */
    public static SleepDeviceManager getIntance() {
        if (deviceManager == null) {
            synchronized (SleepDeviceManager.class) {
                if (deviceManager == null) {
                    deviceManager = new SleepDeviceManager();
                }
            }
        }
        return deviceManager;
    }

    /**
     * deviceType 格式为 类型-子类型 或 类型-子类型-产品ID, targetAct 为目标Activity类名
     */
    public void registerDeveice(String deviceType, String targetAct) {

        // An empty type or a null class name is ignored; an empty-string class name is still
        // stored.
        if (!TextUtils.isEmpty(deviceType) && targetAct != null) {
            deviceHashMap.put(deviceType, targetAct);
        }
    }

    public void gotoTargetActivity(Context context, DeviceModel deviceModel) {
        if (deviceModel != null) {
            Class<?> actClass = getTargetAct(deviceModel);
            if (actClass != null) {
                Intent intent = new Intent(context, actClass);
                intent.putExtra("deviceModel", deviceModel);
                context.startActivity(intent);
            } else {
                PromptUtil.showShortToast(context, "暂不支持该设备");
            }
        }
    }

    public Class<?> getTargetAct(DeviceModel deviceModel) {
        Class<?> classAct = null;

        // Null is returned before searching when the map is empty, the model is null or it has no
        // type ID.
        if (deviceHashMap.size() <= 0 || deviceModel == null || TextUtils.isEmpty(deviceModel.getDeviceTypeId())) {
            return classAct;
        }
        // A matching three-part key wins over a matching two-part key, whatever the HashMap's order.
        Iterator<Map.Entry<String, String>> iter = deviceHashMap.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, String> entry = iter.next();
            String key = entry.getKey();
            // Each key must contain at least one "-": a key without one throws
            // ArrayIndexOutOfBoundsException at index 1 below.
            String deviceType = key.split("-")[0];
            String deviceSubType = key.split("-")[1];
            if (key.split("-").length == 3) {
                String productId = key.split("-")[2];
                // Type and subtype compare ignoring case, the product ID exactly; e.g. key
                // "10-2-A7" matches type "10", subtype "2" and product "A7" but not "a7".
                if (deviceModel.getDeviceTypeId().equalsIgnoreCase(deviceType) && deviceModel.getDeviceSubtypeId().equalsIgnoreCase(deviceSubType) && deviceModel.getProductId().equals(productId)) {
                    try {
                        // A class name that cannot be loaded still stops the search, and the
                        // method returns the class of a two-part key met before it, else null.
                        classAct = Class.forName(entry.getValue());
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    }
                    break;
                }
            } else {
                // A two-part match does not stop the loop, so with several matching two-part keys
                // the one visited last in HashMap order is returned, unless a three-part key
                // matches.
                if (deviceModel.getDeviceTypeId().equalsIgnoreCase(deviceType) && deviceModel.getDeviceSubtypeId().equalsIgnoreCase(deviceSubType)) {
                    try {
                        classAct = Class.forName(entry.getValue());
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return classAct;
    }


    /**
     * 从assets文件初始化map
     */
    public void initDeviceMap(Context context, String assetsPath) {
        // Expects an object whose "data" array holds items with "deviceType" and "classPath".
        // Items missing either are skipped, and if parsing fails midway the items already read
        // stay in the map.
        String json = FileUtil.readAssets(context, assetsPath);
        try {
            Log.e("initDeviceMap", "initDeviceMap: "+json );
            JSONObject root = new JSONObject(json);
            JSONArray devices = root.getJSONArray("data");
            for (int i = 0; i < devices.length(); i++) {
                JSONObject object = devices.getJSONObject(i);
                String deviceType = object.optString("deviceType");
                String classPath = object.optString("classPath").trim();
                if (!TextUtils.isEmpty(deviceType) && !TextUtils.isEmpty(classPath)) {
                    deviceHashMap.put(deviceType, classPath);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
