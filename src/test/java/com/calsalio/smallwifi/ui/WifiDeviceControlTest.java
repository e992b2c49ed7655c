package com.calsalio.smallwifi.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.SeekBar;
import android.widget.TextView;

import com.calsalio.common.callback.ICallback;
import com.calsalio.csleepbase.common.widget.MscrollerNumberPicker;
import com.calsalio.csleepbase.manager.SleepDeviceManager;
import com.calsalio.device.biz.DeviceManager;
import com.calsalio.device.biz.control.DeviceLocalCacheManager;
import com.calsalio.device.model.DeviceModel;
import com.calsalio.smallwifi.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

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

    /**
     * Set by each call to open; read only after it.
     */
    private DeviceRoutes.Device mDevice;

    /**
     * Logs in, binds the product to the user on the cloud, loads the device list as the app does and
     * with the state its device reports, opens the device's screen through the device map, as tapping it in "my devices" does.
     */
    private <T extends Activity> T open(String productId, Class<T> type, JsonObject state) {
        // Logging in comes first because the binding below needs the user's id.
        String userId = Accounts.logIn(cloud).getUserId();
        // The address ends in the product id's last two characters: product 1104 gets
        // AABBCCDDEE04, product 56 gets AABBCCDDEE56.
        mDevice = DeviceRoutes.addDevice(cloud, userId, productId, "AABBCCDDEE" + productId.substring(productId.length() - 2));
        for (String name : state.keySet()) {
            // the device reports its settings both as its config and in its run data
            WifiDeviceRoutes.device(cloud, mDevice.deviceId).config.add(name, state.get(name));
            run(mDevice.deviceId).add(name, state.get(name));
        }
        // Only one device is bound at this point, so the first entry of the list is the one just
        // bound.
        List<DeviceModel> list = deviceList(1);
        // A bare Activity serves as the screen the device list would be, since gotoTargetActivity
        // needs one to start from.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        SleepDeviceManager.getIntance().gotoTargetActivity(from, list.get(0));
        // startedActivity builds the screen that from started and fails if it is not of the given
        // class, which makes the class check part of every open.
        return startedActivity(from, type);
    }

    /** Loads the user's device list as the app does, and waits until it holds at least that many devices. */
    private static List<DeviceModel> deviceList(int count) {
        // Filled from the callback, which may run on another thread; the caller only sees it after
        // waitUntil has seen enough entries.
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
        // At least, not exactly: the list may hold more devices than asked for.
        waitUntil("the device list", () -> list.size() >= count);
        return list;
    }

    /** Lets the app's timers run (the device screens poll the cloud every few seconds) until the condition holds. */
    private static void waitPolled(String what, java.util.function.BooleanSupplier condition) {
        // At most 30 rounds of one simulated second each; the condition is checked before every
        // round, so a condition that already holds costs no clock.
        for (int i = 0; i < 30 && !condition.getAsBoolean(); i++) {
            // Advancing the main looper's clock is what fires the screens' polling timers.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
            waitUntil("the main looper", () -> true);
            try {
                // The real pause lets the app's network threads deliver the cloud's answers
                // between clock steps.
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // An interrupt turns into a test failure rather than being swallowed.
                throw new AssertionError(e);
            }
        }
        // Checked once more after the loop, so a condition that came true in the last round still
        // passes.
        assertTrue("timed out waiting for " + what, condition.getAsBoolean());
    }

    /**
     * Waits until the device's config from the cloud has reached the screen (the app's update handler logs it
     * as it hands it on): before it, the screens ignore taps, fail on them or build their commands without the
     * device's settings.
     */
    private static void waitForTheConfig() {
        // Any entry under the tag is enough; the log's text is not read.
        waitUntil("the device's config at the screen", () -> !ShadowLog.getLogsForTag("DeviceHandler getConfonSuccess").isEmpty());
    }

    private JsonObject run(String deviceId) {
        return WifiDeviceRoutes.device(cloud, deviceId).run;
    }

    private JsonObject lastCommand(String deviceId) {
        WifiDeviceRoutes.Device d = WifiDeviceRoutes.device(cloud, deviceId);
        return d.commands.size() == 0 ? null : d.commands.get(d.commands.size() - 1).getAsJsonObject();
    }

    @Test
    public void aromaShowsTheDeviceStateAndSendsMistColourAndTimer() {
        JsonObject run = new JsonObject();
        run.addProperty("mist", "1");
        run.addProperty("light", "2");
        run.addProperty("color", "4");
        run.addProperty("remainingTime", "0");
        ControlAromaActivity activity = open("56", ControlAromaActivity.class, run);
        TextView mistTv = activity.findViewById(R.id.mistTv);
        TextView lightTv = activity.findViewById(R.id.lightTv);
        // The string values are read as the app expects them: mist 1 is shown as 全雾化, light 2 as
        // 半亮灯.
        waitUntil("the run data shown", () -> "全雾化".contentEquals(mistTv.getText()));
        assertEquals("半亮灯", lightTv.getText().toString());

        activity.findViewById(R.id.mistRe).performClick();
        // The screen changes the text at once on the tap, before the command reaches the cloud.
        assertEquals("半雾化", mistTv.getText().toString());
        waitUntil("the mist command at the device", () -> lastCommand(mDevice.deviceId) != null);
        // The tap sends mist as "2", the value matching the 半雾化 now shown.
        assertEquals("2", lastCommand(mDevice.deviceId).get("mist").getAsString());
        // run data asked for before the tap (the screen asks itself as well as by its poll) may reach the screen
        // after it and show the old mist again, until the device's report, polled after the command, shows the new one
        waitPolled("the new mist shown", () -> "半雾化".contentEquals(mistTv.getText()));

        activity.findViewById(R.id.blueIv).performClick();
        // The blue icon sends colour "6".
        waitUntil("the colour command at the device", () -> "6".equals(lastCommand(mDevice.deviceId).get("color").getAsString()));

        // the timer: 30 minutes set on the bar reach the device, which reports them back
        SeekBar orderSB = activity.findViewById(R.id.orderSB);
        orderSB.setProgress(30);
        // setProgress does not call onStopTrackingTouch, so the test calls the listener itself, as
        // lifting a finger off the bar would.
        shadowOf(orderSB).getOnSeekBarChangeListener().onStopTrackingTouch(orderSB);
        waitUntil("the timer at the device", () -> lastCommand(mDevice.deviceId).has("timeClose")
                && "30".equals(lastCommand(mDevice.deviceId).get("timeClose").getAsString()));
        // The bar is set back to 0 so that only the device's reported timer can bring it to 30
        // again.
        orderSB.setProgress(0);
        waitPolled("the timer reported back", () -> orderSB.getProgress() == 30);
    }

    /** A product registered with a screen of its own opens that screen, not the one of its type and subtype. */
    @Test
    public void productWithItsOwnScreenOpensIt() {
        SleepDeviceManager.getIntance().registerDeveice("11-4-1104", ControlAroma2Activity.class.getName());
        // No state is needed: the test only checks which screen the device map starts.
        open("1104", ControlAroma2Activity.class, new JsonObject());
    }

    @Test
    public void aroma2ShowsGearLightAndTimerAndSwitchesOff() {
        JsonObject run = new JsonObject();
        run.addProperty("mist", 2);
        run.addProperty("light", 40);
        run.addProperty("remainingTimeH", 1);
        run.addProperty("remainingTimeM", 30);
        ControlAroma2Activity activity = open("1105", ControlAroma2Activity.class, run);
        TextView gearsTv = activity.findViewById(R.id.tv_gears);
        TextView timeTv = activity.findViewById(R.id.tv_time);
        // The hours and minutes add up: 1 × 60 + 30 = 90, shown as "90".
        waitUntil("the run data shown", () -> "90".contentEquals(timeTv.getText()));
        assertEquals("一档", gearsTv.getText().toString());
        // light 40 sets the open-degree bar to 40.
        assertEquals(40, ((SeekBar) activity.findViewById(R.id.sb_open_degree)).getProgress());

        activity.findViewById(R.id.aroma_swicth_tbtn).performClick();
        assertEquals("关闭", gearsTv.getText().toString());
        waitUntil("the off command at the device", () -> lastCommand(mDevice.deviceId) != null);
        // Switching off sends mist 3 and light 0 together in one command.
        assertEquals(3, lastCommand(mDevice.deviceId).get("mist").getAsInt());
        assertEquals(0, lastCommand(mDevice.deviceId).get("light").getAsInt());
        // as with the first diffuser, run data asked for before the tap may show the old gear again, until the
        // device's report, polled after the command, shows it off
        waitPolled("the off state shown", () -> "关闭".contentEquals(gearsTv.getText()));
    }

    @Test
    public void aroma3ShowsMistAndTimerSwitchesColourModeAndPresetsAStart() {
        JsonObject run = new JsonObject();
        run.addProperty("mode", 3);
        run.addProperty("mist", 2);
        run.addProperty("brightness", 60);
        run.addProperty("red", 255);
        run.addProperty("remainingTimeM", 45);
        ControlAroma3Activity activity = open("1106", ControlAroma3Activity.class, run);
        TextView gearsTv = activity.findViewById(R.id.tv_gears);
        TextView timeTv = activity.findViewById(R.id.tv_time);
        // With only minutes given, the timer shows them as they are: 45 gives "45"; mist 2 shows
        // as 小雾 and brightness 60 sets the bar to 60.
        waitUntil("the run data shown", () -> "45".contentEquals(timeTv.getText()));
        assertEquals("小雾", gearsTv.getText().toString());
        assertEquals(60, ((SeekBar) activity.findViewById(R.id.sb_open_degree)).getProgress());

        activity.findViewById(R.id.loop_layout).performClick();
        waitUntil("the colour-loop command at the device", () -> lastCommand(mDevice.deviceId) != null);
        // The run data had mode 3; the colour-loop tap sends mode 1.
        assertEquals(1, lastCommand(mDevice.deviceId).get("mode").getAsInt());

        // the timed start, set on its own screen and sent when it returns
        activity.findViewById(R.id.set_order_tv).performClick();
        AromaSetActivity set = startedActivity(activity, AromaSetActivity.class);
        set.findViewById(R.id.layout_right).performClick();
        Intent result = shadowOf(set).getResultIntent();
        // The confirm button finishes the set screen with result code 546, which the control
        // screen must receive.
        assertEquals(546, shadowOf(set).getResultCode());
        // The result is handed back by hand with receiveResult, as if the set screen had returned
        // to the control screen.
        shadowOf(activity).receiveResult(new Intent(activity, AromaSetActivity.class), 546, result);
        // every command of this diffuser carries the preset's fields: the preset is the one flagged as such
        waitUntil("the preset at the device", () -> "00000010".equals(lastCommand(mDevice.deviceId).get("updateFlag").getAsString()));
        assertEquals("定时开启", ((TextView) activity.findViewById(R.id.set_order_tv)).getText().toString());
    }

    @Test
    public void aroma3PresetsAStartAndSwitchesOffAndOnBeforeItReports() {
        ControlAroma3Activity activity = open("1106", ControlAroma3Activity.class, new JsonObject());
        // The config is awaited first, since taps before it are ignored, fail or build commands
        // without the device's settings.
        waitForTheConfig();

        // a timed start at 07:00, set before the diffuser has reported its run data
        activity.findViewById(R.id.set_order_tv).performClick();
        AromaSetActivity set = startedActivity(activity, AromaSetActivity.class);
        ((MscrollerNumberPicker) set.findViewById(R.id.wheelview_view_hour)).setDefault(7);
        // The hour wheel is set to 7 before confirming, so the preset asks for a start at 07:00.
        set.findViewById(R.id.layout_right).performClick();
        shadowOf(activity).receiveResult(new Intent(activity, AromaSetActivity.class), 546, shadowOf(set).getResultIntent());
        assertEquals("定时开启", ((TextView) activity.findViewById(R.id.set_order_tv)).getText().toString());

        activity.findViewById(R.id.aroma_swicth_tbtn).performClick();
        activity.findViewById(R.id.aroma_swicth_tbtn).performClick();
        // Two taps switch the diffuser off and on again; on, it shows 大雾.
        assertEquals("大雾", ((TextView) activity.findViewById(R.id.tv_gears)).getText().toString());
        WifiDeviceRoutes.Device device = WifiDeviceRoutes.device(cloud, mDevice.deviceId);
        waitUntil("the preset at the device", () -> {
            synchronized (device) {
                for (int i = 0; i < device.commands.size(); i++) {
                    JsonObject command = device.commands.get(i).getAsJsonObject();
                    if (command.has("updateFlag") && "00000010".equals(command.get("updateFlag").getAsString())) {
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Test
    public void ledShowsSceneAndLightnessAndSwitchesOff() {
        JsonObject run = new JsonObject();
        run.addProperty("switchStatus", "165");
        run.addProperty("sceneMode", "2");
        run.addProperty("lightness", "6");
        run.addProperty("colorTemp", "3");
        ControlLedActivity activity = open("63", ControlLedActivity.class, run);
        SeekBar lightSB = activity.findViewById(R.id.lightSB);
        // lightness 6 sets the light bar to 6; the colour bar is checked next at 2.
        waitUntil("the run data shown", () -> lightSB.getProgress() == 6);
        assertEquals(2, ((SeekBar) activity.findViewById(R.id.colorSB)).getProgress());
        waitForTheConfig();

        activity.findViewById(R.id.closeBtn).performClick();
        waitUntil("the off command at the device", () -> lastCommand(mDevice.deviceId) != null);
        // Switching off sends switchStatus "90" and hides the opened panel.
        assertEquals("90", lastCommand(mDevice.deviceId).get("switchStatus").getAsString());
        assertEquals(android.view.View.GONE, activity.findViewById(R.id.openedLl).getVisibility());
    }

    @Test
    public void curtainShowsItsPlaceAndOpensOnCommand() {
        JsonObject run = new JsonObject();
        run.addProperty("station", "2");
        run.addProperty("nowAm", "30");
        run.addProperty("ifctram", "1");
        ControlCurtainActivity activity = open("1701", ControlCurtainActivity.class, run);
        TextView degree = activity.findViewById(R.id.tv_open_degree);
        // nowAm "30" is shown as the open degree "30".
        waitUntil("the run data shown", () -> "30".contentEquals(degree.getText()));

        activity.findViewById(R.id.rly_open_curtain).performClick();
        waitUntil("the open command at the device", () -> lastCommand(mDevice.deviceId) != null);
        // Opening sends control 1; the screen shows 100 only once a later poll brings the device's
        // new report.
        assertEquals(1, lastCommand(mDevice.deviceId).get("control").getAsInt());
        waitPolled("the opened curtain shown", () -> "100".contentEquals(degree.getText()));
    }

    @Test
    public void airShowsTemperaturesAndSendsARaisedSetting() {
        JsonObject run = new JsonObject();
        run.addProperty("powerSwitch", "01");
        run.addProperty("modeSwitch", "01");
        run.addProperty("airSpeedSwitch", "02");
        run.addProperty("temperature", "1A");
        run.addProperty("temperatureSwitch", "18");
        for (String preset : new String[]{"presetStartupTime", "presetStartupLeftTime", "presetShutdownTime", "presetShutdownLeftTime"}) {
            run.addProperty(preset, "FFFF");
        }
        ControlAirActivity activity = open("2001", ControlAirActivity.class, run);
        TextView temTv = activity.findViewById(R.id.temTv);
        // The temperatures are hex strings: the setting "18" is 24 and the room temperature "1A"
        // is 26, as the two texts show.
        waitUntil("the run data shown", () -> "24".contentEquals(temTv.getText()));
        assertEquals("当前室温26℃", ((TextView) activity.findViewById(R.id.currTemTv)).getText().toString());
        waitForTheConfig();

        activity.findViewById(R.id.addIv).performClick();
        // The add tap raises the shown setting from 24 to 25 at once.
        assertEquals("25", temTv.getText().toString());
        waitPolled("the new setting at the device", () -> lastCommand(mDevice.deviceId) != null);
        // The command carries the setting as hex, so 25 arrives as "19" and is parsed back with
        // radix 16.
        assertEquals(25, Integer.parseInt(lastCommand(mDevice.deviceId).get("temperatureSwitch").getAsString(), 16));
    }

    /** A bed that heats in whole-bed mode, as its device reports it. */
    private static JsonObject heatingBed() {
        // A new object on each call, so a test may add fields without touching another's state.
        JsonObject run = new JsonObject();
        run.addProperty("switchStatus", "1");
        run.addProperty("modeStatus", "1");
        run.addProperty("allHeatTemp", "38");
        return run;
    }

    @Test
    public void bedShowsItIsOffAndSwitchesOn() {
        JsonObject run = new JsonObject();
        run.addProperty("switchStatus", "2");
        run.addProperty("modeStatus", "1");
        ControlBedActivity activity = open("3301", ControlBedActivity.class, run);
        // switchStatus "2" shows the closed bed; the screen learns it only from its polls, hence
        // waitPolled.
        waitPolled("the bed shown off", () -> activity.findViewById(R.id.closedBed).getVisibility() == android.view.View.VISIBLE);

        activity.findViewById(R.id.openBtn).performClick();
        // the tap sends the whole-bed mode's config (which leaves the switch alone) and the on command at
        // once, and the app's network threads may deliver them in either order: the device's state tells
        WifiDeviceRoutes.Device device = WifiDeviceRoutes.device(cloud, mDevice.deviceId);
        waitUntil("the on command at the device", () -> {
            synchronized (device) {
                return "1".equals(device.run.get("switchStatus").getAsString());
            }
        });
        // Checked after the on state is at the device, so the opened view is the one the screen
        // shows for an on bed.
        assertEquals(android.view.View.VISIBLE, activity.findViewById(R.id.openedBed).getVisibility());
    }

    @Test
    public void bedShowsTheHighTemperatureWarning() {
        JsonObject run = heatingBed();
        run.addProperty("hint", 2);
        ControlBedActivity activity = open("3301", ControlBedActivity.class, run);
        TextView hintTv = activity.findViewById(R.id.tv_hint);
        // hint 2 brings up the high-temperature tip and makes the warning row visible.
        waitPolled("the warning's text", () -> activity.getString(R.string.intelligent_bed_high_temp_tip).contentEquals(hintTv.getText()));
        assertEquals(android.view.View.VISIBLE, activity.findViewById(R.id.ll_warning).getVisibility());
    }

    @Test
    public void intelligentBedShowsItsHeatAndSwitchesOff() {
        ControlIntelligentBedActivity activity = open("3303", ControlIntelligentBedActivity.class, heatingBed());
        // allHeatTemp "38" shows as 38°C.
        waitPolled("the run data shown", () -> visibleText(activity).contains("38°C"));
        waitForTheConfig();

        activity.findViewById(R.id.closeBtn).performClick();
        waitUntil("the off command at the device", () -> lastCommand(mDevice.deviceId) != null);
        // Switching off sends switchStatus "2", the value the closed bed above reported.
        assertEquals("2", lastCommand(mDevice.deviceId).get("switchStatus").getAsString());
    }

    @Test
    public void intelligentBedSleepModeIsTakenByTheCloud() {
        JsonObject bed = heatingBed();
        bed.addProperty("sleepModeUpTemp", "36");
        ControlIntelligentBedActivity activity = open("3303", ControlIntelligentBedActivity.class, bed);
        waitPolled("the run data shown", () -> visibleText(activity).contains("38°C"));
        waitForTheConfig();
        // Logs are cleared so that only the logs written after the tap are searched.
        ShadowLog.clear();

        activity.findViewById(R.id.ll_sleep_mode).performClick();
        // Any log starting with "submit" marks the cloud's answer, a success or a failure.
        waitUntil("the cloud's answer", () -> ShadowLog.getLogsForTag("bed").stream().anyMatch(log -> log.msg.startsWith("submit")));
        assertEquals("00000c02", lastCommand(mDevice.deviceId).get("updateFlag").getAsString());
        // The answer may be a failure; this assertion shows it was not.
        assertTrue(ShadowLog.getLogsForTag("bed").stream().noneMatch(log -> log.msg.startsWith("submitFailure")));
    }

    @Test
    public void coughBoxMovesByDayAndTakesADateFromItsCalendar() {
        CoughBoxActivity activity = open("3601", CoughBoxActivity.class, new JsonObject());
        TextView dateTv = activity.findViewById(R.id.dateTv);
        java.time.LocalDate today = java.time.LocalDate.now(java.time.ZoneOffset.UTC);
        // Both the screen and the expected date take today in UTC.
        assertEquals(today.toString(), dateTv.getText().toString());

        activity.findViewById(R.id.toleftIv).performClick();
        // The left arrow moves the shown date back one day.
        assertEquals(today.minusDays(1).toString(), dateTv.getText().toString());

        activity.findViewById(R.id.dateRe).performClick();
        CoughBoxCalendarActivity calendar = startedActivity(activity, CoughBoxCalendarActivity.class);
        TextView monthTv = calendar.findViewById(R.id.calendar_month_tv);
        // The calendar opens on the date shown on the screen it came from, not on today.
        assertEquals(today.minusDays(1).toString(), monthTv.getText().toString());
        calendar.findViewById(R.id.calendar_to_left_iv).performClick();
        // The calendar's left arrow changes its month text away from that date.
        assertTrue(monthTv.getText().toString(), !monthTv.getText().toString().equals(today.minusDays(1).toString()));

        Intent picked = new Intent().putExtra("date", "2026-01-09");
        // A result with request code 1 and a "date" extra sets the screen's shown date.
        shadowOf(activity).receiveResult(new Intent(activity, CoughBoxCalendarActivity.class), 1, picked);
        assertEquals("2026-01-09", dateTv.getText().toString());
    }

    @Test
    public void airRefusesASettingAboveItsRangeAndSendsNothing() {
        JsonObject run = new JsonObject();
        run.addProperty("powerSwitch", "01");
        run.addProperty("modeSwitch", "01");
        run.addProperty("airSpeedSwitch", "02");
        run.addProperty("temperature", "1A");
        run.addProperty("temperatureSwitch", "23");
        for (String preset : new String[]{"presetStartupTime", "presetStartupLeftTime", "presetShutdownTime", "presetShutdownLeftTime"}) {
            run.addProperty(preset, "FFFF");
        }
        ControlAirActivity activity = open("2001", ControlAirActivity.class, run);
        TextView temTv = activity.findViewById(R.id.temTv);
        // The setting "23" is hex for 35, the highest this screen accepts.
        waitUntil("the run data shown", () -> "35".contentEquals(temTv.getText()));
        waitForTheConfig();

        activity.findViewById(R.id.addIv).performClick();
        assertEquals("当前已为最高温度哦", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // The refused tap leaves the shown setting at 35.
        assertEquals("35", temTv.getText().toString());
        // One simulated second lets any command the tap might have queued go out before checking
        // that none did.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals(null, lastCommand(mDevice.deviceId));
    }

    @Test
    public void twoDevicesKeepTheirOwnCachedConfigs() {
        JsonObject mist = new JsonObject();
        mist.addProperty("mist", "1");
        ControlAromaActivity aroma = open("56", ControlAromaActivity.class, mist);
        String aromaId = mDevice.deviceId;
        waitForTheConfig();

        // a lamp bound as well, opened from the device list after the diffuser
        DeviceRoutes.Device lamp = DeviceRoutes.addDevice(cloud, mDevice.ownerId, "63", "AABBCCDDEE63");
        WifiDeviceRoutes.device(cloud, lamp.deviceId).config.addProperty("switchStatus", "165");
        List<DeviceModel> list = deviceList(2);
        // The list's order is not fixed, so the lamp's entry is picked by its id.
        DeviceModel lampModel = lamp.deviceId.equals(list.get(0).getDeviceId()) ? list.get(0) : list.get(1);
        // Opened from the diffuser's screen, so both screens have fetched their device's config by
        // the time the caches are checked.
        SleepDeviceManager.getIntance().gotoTargetActivity(aroma, lampModel);
        startedActivity(aroma, ControlLedActivity.class);

        // each device's config from the cloud is cached under its own id
        waitUntil("both configs cached", () -> {
            // Each cache is looked up under its own device id; both must hold their own field for
            // the wait to end.
            String aromaConf = DeviceLocalCacheManager.getInstance(aromaId).getConf();
            String lampConf = DeviceLocalCacheManager.getInstance(lamp.deviceId).getConf();
            return aromaConf != null && aromaConf.contains("mist") && lampConf != null && lampConf.contains("switchStatus");
        });
    }
}
