/*
 * Drives the Bluetooth sleep devices' screens, and two of the app's Bluetooth link classes, under
 * Robolectric with the simulated device and cloud stub that BleTestBase provides. Most tests put a
 * device in range with inRange, which returns its device model, and then open the product's screen
 * with open. They wait for the sync, then for the cloud's report, the live reading or the battery
 * to reach the views, and check texts along with the calls and data the stub keeps. Tests that
 * call model without inRange check what the screens do with the cloud's answers alone. Several
 * tests first reroute one cloud path to a shaped answer or a fault, because the route must be in
 * place before the screen asks. closeScreens between openings lets a test open the same screen
 * again on the same day.
 */
package com.calsalio.smallble;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.TextView;

import com.calsalio.ble.HetBleProtocol;
import com.calsalio.ble.manager.BLEDevice;
import com.calsalio.ble.manager.CubicBLEDevice;
import com.calsalio.ble2.ble.BleModel;
import com.calsalio.ble2.ble.commom.IBleStateListener;
import com.calsalio.ble2.p1.P1BleDevice;
import com.calsalio.c_sleep.CApplication;
import com.calsalio.csleepbase.ui.activity.WrapperActivity;
import com.calsalio.device.model.DeviceModel;
import com.calsalio.smallble.model.matress.RealTimeDataModel;
import com.calsalio.smallble.ui.buckle.CalendarActivity2;
import com.calsalio.smallble.ui.buckle.NewBuckleActivity;
import com.calsalio.smallble.ui.cough.ControlKeKeActivity;
import com.calsalio.smallble.ui.cough.KekeReportActivity;
import com.calsalio.smallble.ui.matress2.MatressActivity;
import com.calsalio.smallble.ui.matress2.MatressCalendarActivity;
import com.calsalio.smallble.ui.matress2.MatressRealTimeActivity;
import com.calsalio.smallble.ui.pillow.NoopsychePillowActivity;
import com.calsalio.smallble.ui.pillow.PillowRealTimeActivity;
import com.calsalio.smallble.ui.snore.ControlHanHanActivity;
import com.calsalio.smallble.ui.snore.HanHanReportActivity;
import com.calsalio.smallble.ui.wifimatress.WifiMatressActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

import stubs.cloud.BleRoutes;
import stubs.cloud.CloudStub;
import stubs.devices.BleSleepDevice;

/**
 * The Bluetooth sleep devices' screens: the device in range is found by scanning, connected, its
 * records synced to the cloud (and deleted from it), its reading shown, and the report of the
 * synced night read back from the cloud.
 */
public class BleDeviceScreensTest extends BleTestBase {

    @Test
    public void mattressIsSyncedReportedAndReadLive() {
        // The bytes give the simulated mattress's reading; the checks below expect its heart rate
        // of 62 on the cloud and on the live page, and its in-bed answer as a toast.
        DeviceModel mattress = inRange("6", "1", new byte[]{62, 15, 0x12, 2, 80});
        MatressActivity screen = open(MatressActivity.class, mattress);

        // The report read next comes from the cloud, so the sync must finish first.
        waitForSync();
        // last night's records (see Nights.RESTLESS): 7 h 30 in bed, heart 61, breath 15
        TextView inBed = screen.findViewById(R.id.all_time_tv);
        waitWithClock("the night's report", () -> "07:30:00".equals(inBed.getText().toString()));
        // With a report shown, the data layout is visible and the no-data logo stays hidden.
        assertTrue(screen.findViewById(R.id.hava_data_layout).isShown());
        assertFalse(screen.findViewById(R.id.no_logo_iv).isShown());
        assertEquals("61", ((TextView) screen.findViewById(R.id.heart_tv)).getText().toString());
        assertEquals("15", ((TextView) screen.findViewById(R.id.breath_tv)).getText().toString());
        // the cloud keeps the reading after the call is seen, so wait for what it keeps
        waitWithClock("the live reading", () -> !BleRoutes.device(cloud, mattress.getDeviceId()).raw.isEmpty());
        // The first raw record the stub kept carries the reading's heart rate.
        assertEquals(62, BleRoutes.device(cloud, mattress.getDeviceId()).raw.get(0).get("heartRate").getAsInt());
        // The in-bed toast is the screen's answer to the reading, and it arrives after the upload.
        waitWithClock("the answer to the in-bed report", () -> "In bed".equals(ShadowToast.getTextOfLatestToast()));

        // The date opens the mattress calendar, which asks the cloud for the month's days that
        // hold data.
        screen.findViewById(R.id.day_date).performClick();
        startedActivity(screen, MatressCalendarActivity.class);
        waitUntil("the calendar's days", () -> !cloud.calls("v1/app/csleep/mattress/getMonthDateList").isEmpty());
        // The live page gets the same reading, so its heart figure also shows 62.
        screen.findViewById(R.id.real_time_btn).performClick();
        MatressRealTimeActivity live = startedActivity(screen, MatressRealTimeActivity.class);
        TextView heart = live.findViewById(R.id.mattress_ecg_heart_num);
        waitWithClock("the live heart rate", () -> "62".equals(heart.getText().toString()));
    }

    @Test
    public void wifiMattressIsSyncedReadsLiveAndOpensAgainTheSameDay() {
        // The Wi-Fi mattress is found and synced the same way; its reading's heart rate is checked
        // at 58.
        DeviceModel mattress = inRange("26", "1", new byte[]{58, 14, 0x12, 1, 90});
        open(WifiMatressActivity.class, mattress);

        waitForSync();
        waitWithClock("the live reading", () -> !BleRoutes.device(cloud, mattress.getDeviceId()).raw.isEmpty());
        assertEquals(58, BleRoutes.device(cloud, mattress.getDeviceId()).raw.get(0).get("heartRate").getAsInt());
        // the screen's in-bed report is answered after the reading; its answer needs the screen open
        waitWithClock("the answer to the in-bed report", () -> "In bed".equals(ShadowToast.getTextOfLatestToast()));
        // opened again the same day (no sync due) the page opens with the battery the reading carried
        closeScreens();
        TextView battery = open(WifiMatressActivity.class, mattress).findViewById(R.id.power_tv);
        // The 90% must be on the page at once after reopening, without waiting for a new reading.
        assertEquals("90%", battery.getText().toString());
    }

    /** The Wi-Fi mattress page left asks the strip for no more readings, and no late answer reaches it. */
    @Test
    public void wifiMattressLeftAsksTheStripNothingMore() {
        // This first opening syncs and gets its answer, so that the reopening below has no sync
        // due.
        DeviceModel mattress = inRange("26", "1", new byte[]{58, 14, 0x12, 1, 58});
        open(WifiMatressActivity.class, mattress);
        waitForSync();
        waitWithClock("the answer to the in-bed report", () -> "In bed".equals(ShadowToast.getTextOfLatestToast()));
        closeScreens();
        // opened again the same day (no sync due) and left after two seconds, before its first reading
        open(WifiMatressActivity.class, mattress);
        // Leaves after two seconds of wall-clock time, measured with System.currentTimeMillis.
        long back = System.currentTimeMillis() + 2000;
        waitWithClock("two seconds on the page", () -> System.currentTimeMillis() > back);
        closeScreens();

        // Counts the real-time requests the strip had received by the time the page was left; that
        // count must not grow in the ten seconds after.
        long asked = device.commands.stream().filter(c -> c == BleSleepDevice.COMMAND_REALTIME).count();
        long later = System.currentTimeMillis() + 10000;
        waitWithClock("ten seconds after", () -> System.currentTimeMillis() > later);
        assertEquals(asked, device.commands.stream().filter(c -> c == BleSleepDevice.COMMAND_REALTIME).count());
    }

    @Test
    public void buckleIsSyncedAndReportedWithItsCalendar() {
        DeviceModel buckle = inRange("6", "2", new byte[]{0, 0, 0, 0, 64});
        NewBuckleActivity screen = open(NewBuckleActivity.class, buckle);

        waitForSync();
        TextView turnOvers = screen.findViewById(R.id.turnOver_times);
        // The synced night's report gives 8 turn-overs, and with a report the chart shows in place
        // of the no-data prompt.
        waitWithClock("the night's turn-overs", () -> "8".equals(turnOvers.getText().toString()));
        assertFalse(screen.findViewById(R.id.null_data_prompt_tv).isShown());
        assertTrue(screen.findViewById(R.id.buckle_chart).isShown());
        TextView battery = screen.findViewById(R.id.buckle_power_tv);
        waitWithClock("the battery the buckle sent", () -> "64%".equals(battery.getText().toString()));
        screen.findViewById(R.id.dateRe).performClick();
        startedActivity(screen, CalendarActivity2.class);
        waitUntil("the calendar's days", () -> !cloud.calls("v1/app/csleep/buckle/getMonthDateList").isEmpty());
        // The calendar must ask for the days of this buckle's own device id.
        assertEquals(buckle.getDeviceId(), cloud.calls("v1/app/csleep/buckle/getMonthDateList").get(0).param("deviceId"));

        // History and setting both open in WrapperActivity, so each one is told apart by the cloud
        // call it makes.
        screen.findViewById(R.id.tv_history).performClick();
        startedActivity(screen, WrapperActivity.class);
        waitUntil("the week's nights", () -> !cloud.calls("v1/app/csleep/buckle/getWeekMonthData").isEmpty());
        screen.findViewById(R.id.tvSetting).performClick();
        startedActivity(screen, WrapperActivity.class);
        waitUntil("the wearing times", () -> !cloud.calls("v1/app/csleep/buckle/getBuckleTime").isEmpty());
    }

    @Test
    public void coughMonitorIsSyncedAndReported() {
        ControlKeKeActivity screen = open(ControlKeKeActivity.class, inRange("35", "1", new byte[]{0, 0, 0, 0, 73}));

        waitForSync();
        waitWithClock("the cough report", () -> visibleText(screen).contains("A little coughing was heard."));
        // The synced night's cough count in sorceTv is 6.
        assertEquals("6", ((TextView) screen.findViewById(R.id.sorceTv)).getText().toString());
        waitWithClock("the battery", () -> visibleText(screen).contains("Battery73%"));
        // History opens the cough report screen, which lists the days from the cloud.
        screen.findViewById(R.id.llayout_history).performClick();
        startedActivity(screen, KekeReportActivity.class);
        waitUntil("the days' coughs", () -> !cloud.calls("v1/device/data/day/list").isEmpty());
    }

    @Test
    public void smartPillowIsSyncedAndReported() {
        // The pillow's battery and live heart rate come from this reading; the checks below expect
        // 70% and 60.
        NoopsychePillowActivity screen = open(NoopsychePillowActivity.class, inRange("42", "2", new byte[]{60, 16, 0x12, 1, 70}));

        waitForSync();
        waitWithClock("the pillow report", () -> "07:30:00".equals(((TextView) screen.findViewById(R.id.all_time_tv)).getText().toString()));
        // The pillow's live reading shows up as a raw upload call to the cloud.
        waitWithClock("the live reading", () -> !cloud.calls("v1/device/data/raw/upload").isEmpty());
        TextView battery = screen.findViewById(R.id.power_tv);
        waitWithClock("the battery the pillow sent", () -> "70%".equals(battery.getText().toString()));
        screen.findViewById(R.id.real_time_btn).performClick();
        PillowRealTimeActivity live = startedActivity(screen, PillowRealTimeActivity.class);
        TextView heart = live.findViewById(R.id.mattress_ecg_heart_num);
        waitWithClock("the live heart rate", () -> "60".equals(heart.getText().toString()));
    }

    @Test
    public void snoreStopperIsSyncedAndReported() {
        ControlHanHanActivity screen = open(ControlHanHanActivity.class, inRange("37", "1", new byte[]{0, 0, 0, 0, 55}));

        waitForSync();
        waitWithClock("the snoring report", () -> visibleText(screen).contains("Some snoring was heard."));
        // desTv126 holds the synced night's snoring figure, 4.
        assertEquals("4", ((TextView) screen.findViewById(R.id.desTv126)).getText().toString());
        waitWithClock("the battery", () -> visibleText(screen).contains("Battery55%"));
        screen.findViewById(R.id.iv_history).performClick();
        startedActivity(screen, HanHanReportActivity.class);
        waitUntil("the days' snoring", () -> !cloud.calls("v1/device/data/day/list").isEmpty());
    }

    /** A page left while its link still comes up, and opened again, still syncs the device and reads it. */
    @Test
    public void coughMonitorOpenedAgainWhileItsLinkComesUpIsSynced() {
        DeviceModel monitor = inRange("35", "1", new byte[]{0, 0, 0, 0, 73});
        // Closed at once while the link is still coming up, then opened again on the same device.
        open(ControlKeKeActivity.class, monitor);
        closeScreens();
        ControlKeKeActivity screen = open(ControlKeKeActivity.class, monitor);

        waitForSync();
        // The device's battery can only appear if the second screen did reach the device.
        waitWithClock("the battery", () -> visibleText(screen).contains("Battery73%"));
    }

    /** Records the cloud refused stay on the device (nothing is deleted), and the screen still reads the cloud. */
    @Test
    public void recordsStayOnTheDeviceWhenTheCloudRefusesThem() {
        // Each data upload now fails with this cloud error code, set before the screen is opened.
        cloud.route("v1/device/data/upload", call -> {
            throw new CloudStub.Fault(100022000, "Upload refused");
        });
        ControlKeKeActivity screen = open(ControlKeKeActivity.class, inRange("35", "1", new byte[]{0, 0, 0, 0, 73}));

        waitWithClock("the refused upload", () -> !cloud.calls("v1/device/data/upload").isEmpty());
        // The report is still asked for even though the upload failed.
        waitWithClock("the cloud's report asked for", () -> !cloud.calls("v1/device/data/day/list").isEmpty());
        // The records the device started with are all still on it, and no delete command was sent.
        assertArrayEquals(RECORDS, device.records);
        assertFalse(device.commands.contains(BleSleepDevice.COMMAND_DELETE_DATA));
    }

    /** A new user's first Save on the buckle setting sends the wearing times the screen starts with. */
    @Test
    public void buckleSettingSavesItsStartingTimes() {
        // A device model with nothing in range and no saved wearing times, so the setting screen
        // starts from its defaults.
        DeviceModel buckle = model("6", "2");
        NewBuckleActivity screen = open(NewBuckleActivity.class, buckle);
        screen.findViewById(R.id.tvSetting).performClick();
        WrapperActivity setting = startedActivity(screen, WrapperActivity.class);
        waitUntil("the wearing times", () -> !cloud.calls("v1/app/csleep/buckle/getBuckleTime").isEmpty());

        // iv_add_dev is the setting screen's Save.
        setting.findViewById(R.id.iv_add_dev).performClick();
        waitUntil("the times saved", () -> !cloud.calls("v1/app/csleep/buckle/setBuckleTime").isEmpty());
        // A first save sends the starting times, 22:00 to 07:00.
        assertEquals("22:00", cloud.calls("v1/app/csleep/buckle/setBuckleTime").get(0).param("startTime"));
        assertEquals("07:00", cloud.calls("v1/app/csleep/buckle/setBuckleTime").get(0).param("endTime"));
        // The setting closes itself once the save is answered.
        waitUntil("the setting to close", setting::isFinishing);
    }

    /** Without Bluetooth the screen still reads what the cloud holds, and says when a day has nothing. */
    @Test
    @Config(application = CApplication.class)
    public void buckleOutOfRangeShowsNoSleepDataForAnEmptyDay() {
        // Runs with CApplication as the application and with no device in range, so only the cloud
        // is read.
        NewBuckleActivity screen = open(NewBuckleActivity.class, model("6", "2"));

        // The screen's fixed no-data toast, compared as it stands.
        waitUntil("the empty night", () -> "暂无数据".equals(ShadowToast.getTextOfLatestToast()));
        // An empty day shows the no-data layout in place of the data layout.
        assertTrue(screen.findViewById(R.id.null_data_layout).isShown());
        assertFalse(screen.findViewById(R.id.data_layout).isShown());
    }

    /** On a phone without Bluetooth LE the Wi-Fi mattress page and the smart pillow's screen are opened and left again. */
    @Test
    @Config(application = CApplication.class)
    public void screensAreLeftOnAPhoneWithoutBluetooth() {
        // There is no assertion: the test passes when opening and closing each screen throws
        // nothing.
        open(WifiMatressActivity.class, model("26", "1"));
        closeScreens();
        open(NoopsychePillowActivity.class, model("42", "2"));
        closeScreens();
    }

    /** The buckle setting left with Back while its Save is on its way: the answer that comes later is dropped. */
    @Test
    public void buckleSettingLeftBeforeItsSaveIsAnswered() throws Exception {
        // The latch holds the cloud's answer to the save until answerAfterClosing releases it, so
        // the answer arrives only after the screen is gone.
        CountDownLatch left = holdAnswer("v1/app/csleep/buckle/setBuckleTime");
        NewBuckleActivity screen = open(NewBuckleActivity.class, model("6", "2"));
        screen.findViewById(R.id.tvSetting).performClick();
        WrapperActivity setting = startedActivity(screen, WrapperActivity.class);
        waitUntil("the wearing times", () -> !cloud.calls("v1/app/csleep/buckle/getBuckleTime").isEmpty());

        setting.findViewById(R.id.iv_add_dev).performClick();
        // The save has reached the cloud but has no answer yet when Back is pressed.
        waitUntil("the times sent", () -> !cloud.calls("v1/app/csleep/buckle/setBuckleTime").isEmpty());
        setting.onBackPressed();
        // Releases the held answer; the test passes when its late arrival throws nothing.
        answerAfterClosing(left);
    }

    /** A day the cloud lists without a date is passed over; the dated day shows. */
    @Test
    public void coughMonitorPassesOverADayListedWithoutADate() {
        // Two days are listed: one dated, with 25 coughs and a maximum of 70 decibels, and one
        // with no coughDate at all.
        cloud.route("v1/device/data/day/list", call -> CloudStub.json("[{\"coughDate\":\"2024-03-05 00:00:00\","
                + "\"coughAmount\":\"25\",\"coughDecibelsMax\":\"70\",\"coughDecibelsAvg\":\"60\"},{\"coughAmount\":\"0\"}]"));
        ControlKeKeActivity screen = open(ControlKeKeActivity.class, inRange("35", "1", new byte[]{0, 0, 0, 0, 73}));

        waitForSync();
        TextView coughs = screen.findViewById(R.id.sorceTv);
        waitWithClock("the dated day's coughs", () -> "25".equals(coughs.getText().toString()));
        // desTv126 shows the dated day's maximum, 70 decibels.
        assertEquals("70", ((TextView) screen.findViewById(R.id.desTv126)).getText().toString());
    }

    /** The snore stopper's day report charts its snoring when one of the day's entries has no time. */
    @Test
    public void snoreDayReportChartsTheDayWhenAnEntryHasNoTime() {
        // Echoes the requested date back as the day's time; the second detail entry has no
        // dataTime.
        cloud.route("v1/device/data/day/detail/list", call -> CloudStub.json("[{\"dayData\":{\"dataTime\":\"" + call.param("date")
                + "\"},\"detail\":[{\"dataTime\":\"2024-03-05 23:10:00\",\"decibel\":\"60\",\"snoreTimes\":\"3\"},"
                + "{\"decibel\":\"55\",\"snoreTimes\":\"2\"}]}]"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HanHanReportActivity.class)
                .putExtra("dev_detials_model", model("37", "1"));
        HanHanReportActivity report = show(Robolectric.buildActivity(HanHanReportActivity.class, intent));

        // The report's private times array is read by reflection once the chart data is built; its
        // first entry is the timed entry's 3 snores.
        waitUntil("the day's snoring", () -> ReflectionHelpers.getField(report, "times") != null);
        assertEquals("3", ((String[]) ReflectionHelpers.getField(report, "times"))[0]);
    }

    /** A night the cloud reports with its heart rate alone (no breath or turn-over series) still shows it. */
    @Test
    public void mattressNightWithHeartRateAloneIsShown() {
        // The night's detail holds only a heart-rate series; its date comes from the request's
        // date parameter, cut at the first space.
        cloud.route("v1/app/csleep/mattress/getMattressDetailData", call -> {
            String day = call.param("date").split(" ")[0];
            // A detectionDuration of 450 is shown as 07:30:00, that is 450 minutes or 7 h 30, and
            // the heart average is 61.
            return CloudStub.json("{\"dateTime\":\"" + day + "\",\"detectionDuration\":450,\"heartRate\":{\"avgValue\":61,"
                    + "\"sleepAnalysisVO\":{\"minValue\":50,\"maxValue\":100},\"list\":[{\"key\":\"" + day + " 01:00:00\",\"value\":\"60\"},"
                    + "{\"key\":\"" + day + " 06:00:00\",\"value\":\"62\"}]}}");
        });
        MatressActivity screen = open(MatressActivity.class, inRange("6", "1", new byte[]{62, 15, 0x12, 2, 80}));

        waitForSync();
        TextView heart = screen.findViewById(R.id.heart_tv);
        waitWithClock("the night's heart rate", () -> "61".equals(heart.getText().toString()));
        assertEquals("07:30:00", ((TextView) screen.findViewById(R.id.all_time_tv)).getText().toString());
    }

    /** The live page shows the turn-overs of the reading it was opened with once, not twice. */
    @Test
    public void mattressLivePageCountsItsOpeningTurnOversOnce() {
        // A reading with 2 turn-overs, handed to the live page through its intent with no device
        // in range.
        RealTimeDataModel reading = new RealTimeDataModel();
        reading.setHeartBeat(62);
        reading.setBreathe(15);
        reading.setTurnOver(2);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MatressRealTimeActivity.class);
        intent.putExtra("dev_details", model("6", "1"));
        intent.putExtra("mattress_realtime", reading);
        MatressRealTimeActivity live = show(Robolectric.buildActivity(MatressRealTimeActivity.class, intent));

        // Right after opening, the turn-over figure must read 2, the reading's own count.
        assertEquals("2", ((TextView) live.findViewById(R.id.mattress_ecg_turnover_num)).getText().toString());
    }

    /**
     * A receiver added on the connected device's notify characteristic (as P1BleChar's fan-out is
     * meant for) gets the device's packets: here its 0x00 answer to a frame's first byte.
     */
    @Test
    public void p1DevicesDataReceiverGetsThePackets() {
        // Only puts the simulated device in range; the P1 link below connects to it directly by
        // its address.
        inRange("6", "1", new byte[]{62, 15, 0x12, 2, 80});
        BluetoothAdapter adapter = ((BluetoothManager) RuntimeEnvironment.getApplication().getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        // Built on the device's address with a signal of -50; the two UUIDs are passed as they
        // stand and name the service and the notify characteristic.
        P1BleDevice p1 = new P1BleDevice(new BleModel(adapter.getRemoteDevice(device.mac), -50),
                "0000ff12-0000-1000-8000-00805f9b34fb", "0000ff02-0000-1000-8000-00805f9b34fb");
        AtomicReference<byte[]> received = new AtomicReference<>();
        p1.addStateListener("test", new IBleStateListener() {
            @Override
            public void onConnectSuc() {
                // The receiver is added only once connected, and then a one-byte frame is written
                // to another characteristic of the same service.
                p1.getChar().addDateReciever("test", received::set);
                p1.sendData("0000ff12-0000-1000-8000-00805f9b34fb", "0000ff01-0000-1000-8000-00805f9b34fb", new byte[]{(byte) 0xF2});
            }

            @Override
            public void onConnectFail() {
            }

            @Override
            public void onDisConnect() {
            }

            @Override
            public void onRecieve(byte[] bytes) {
            }
        });
        p1.connect();

        waitWithClock("the device's answer", () -> received.get() != null);
        // The device answers that frame with the single byte 0x00.
        assertArrayEquals(new byte[]{0x00}, received.get());
    }

    /**
     * A command to a device whose link is not up yet goes unanswered: it fails after the timeout, and
     * the next command, once the link is up, is sent and answered.
     */
    @Test
    public void cubicDeviceCommandUnansweredFailsAndTheNextIsAnswered() {
        inRange("6", "1", new byte[]{62, 15, 0x12, 2, 80});
        BluetoothAdapter adapter = ((BluetoothManager) RuntimeEnvironment.getApplication().getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        CubicBLEDevice cubic = new CubicBLEDevice(RuntimeEnvironment.getApplication(), adapter.getRemoteDevice(device.mac));
        // A copy-on-write list, because the wait reads it on one side while the handler adds to
        // it.
        List<Integer> results = new CopyOnWriteArrayList<>();
        // Each message delivered to the device's source handler is recorded by its what code.
        cubic.setSourceHandler(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                results.add(msg.what);
            }
        });

        // Sent before connect, so nothing answers, and after the timeout the handler gets
        // BlueFail.
        cubic.sendData(HetBleProtocol.GetRunningData.getHeader(), HetBleProtocol.GetRunningData.toBytes());
        waitWithClock("the unanswered command's failure", () -> results.contains(CubicBLEDevice.BlueFail));
        cubic.connect();
        // The link counts as up once the private bleService field is set and it lists GATT
        // services.
        waitWithClock("the link up", () -> {
            BLEDevice.BleService link = ReflectionHelpers.getField(cubic, "bleService");
            return link != null && !link.getSupportedGattServices(null).isEmpty();
        });
        // The same command again, which is now answered with BlueSuccess.
        cubic.sendData(HetBleProtocol.GetRunningData.getHeader(), HetBleProtocol.GetRunningData.toBytes());
        waitWithClock("the answer", () -> results.contains(CubicBLEDevice.BlueSuccess));
        // The running-data command reached the device as its real-time command.
        assertTrue(device.commands.contains(BleSleepDevice.COMMAND_REALTIME));
    }
}
