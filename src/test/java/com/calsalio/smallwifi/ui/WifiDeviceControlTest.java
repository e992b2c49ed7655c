package com.calsalio.smallwifi.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.calsalio.common.callback.ICallback;
import com.calsalio.csleepbase.manager.SleepDeviceManager;
import com.calsalio.device.biz.DeviceManager;
import com.calsalio.device.model.DeviceModel;
import com.calsalio.smallwifi.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import stubs.cloud.DeviceRoutes;
import stubs.cloud.WifiDeviceRoutes;
import testsupport.Accounts;
import testsupport.AppTestBase;

/**
 * The Wi-Fi devices' control screens, opened as the device list opens them, against the cloud's
 * device state (run data the device reports, configs the app sets).
 */
public class WifiDeviceControlTest extends AppTestBase {

    private DeviceRoutes.Device mDevice;

    /**
     * Logs in, binds the product to the user on the cloud, loads the device list as the app does and
     * with the state its device reports, opens the device's screen through the device map, as tapping it in "my devices" does.
     */
    private <T extends Activity> T open(String productId, Class<T> type, JsonObject state) {
        String userId = Accounts.logIn(cloud).getUserId();
        mDevice = DeviceRoutes.addDevice(cloud, userId, productId, "AABBCCDDEE" + productId.substring(productId.length() - 2));
        for (String name : state.keySet()) {
            run(mDevice.deviceId).add(name, state.get(name));
        }
        List<DeviceModel> list = new ArrayList<>();
        DeviceManager.getInstance().initDeviceList(new ICallback<List<DeviceModel>>() {
            @Override
            public void onSuccess(List<DeviceModel> models, int serial) {
                list.addAll(models);
            }

            @Override
            public void onFailure(int code, String msg, int serial) {
            }
        });
        waitUntil("the device list", () -> !list.isEmpty());
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        SleepDeviceManager.getIntance().gotoTargetActivity(from, list.get(0));
        return startedActivity(from, type);
    }

    private JsonObject run(String deviceId) {
        return WifiDeviceRoutes.device(cloud, deviceId).run;
    }

    private JsonObject lastCommand(String deviceId) {
        WifiDeviceRoutes.Device d = WifiDeviceRoutes.device(cloud, deviceId);
        return d.commands.size() == 0 ? null : d.commands.get(d.commands.size() - 1).getAsJsonObject();
    }

    @Test
    public void aromaShowsTheDeviceStateAndSendsMistLightAndColour() {
        JsonObject run = new JsonObject();
        run.addProperty("mist", "1");
        run.addProperty("light", "2");
        run.addProperty("color", "4");
        run.addProperty("remainingTime", "0");
        ControlAromaActivity activity = open("56", ControlAromaActivity.class, run);
        TextView mistTv = activity.findViewById(R.id.mistTv);
        TextView lightTv = activity.findViewById(R.id.lightTv);
        waitUntil("the run data shown", () -> "全雾化".contentEquals(mistTv.getText()));
        assertEquals("半亮灯", lightTv.getText().toString());

        activity.findViewById(R.id.mistRe).performClick();
        waitUntil("the mist command at the device", () -> lastCommand(mDevice.deviceId) != null);
        assertEquals(WifiDeviceRoutes.device(cloud, mDevice.deviceId).commands.toString(), "2", lastCommand(mDevice.deviceId).get("mist").getAsString());
        assertEquals("半雾化", mistTv.getText().toString());

        activity.findViewById(R.id.blueIv).performClick();
        waitUntil("the colour command at the device", () -> "6".equals(lastCommand(mDevice.deviceId).get("color").getAsString()));
    }
}
