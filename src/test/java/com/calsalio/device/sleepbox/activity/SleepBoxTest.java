/*
 * Robolectric tests that drive the sleep box screens against the `cloud` stub from AppTestBase,
 * acting as a user would and checking what reaches the stub. Each test binds a box through
 * openBox, which sets `mBox`, writes readings into the box's run data, loads the device list
 * through DeviceManager and routes the first device through SleepDeviceManager.gotoTargetActivity.
 * Clicks then advance one screen at a time: startedActivity builds the screen the previous one
 * launched, and waitUntil polls for asynchronous cloud answers, commands sent to the box or view
 * changes. openAirConditioner binds an infrared appliance to the box directly through SleepBoxApi.
 * It then opens the appliance the same way and waits until its code library is loaded. The statics
 * of the infrared code library are reset before each test, because they outlive the per-test
 * Application.
 */
package com.calsalio.device.sleepbox.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.calsalio.common.callback.ICallback;
import com.calsalio.common.resource.widget.ItemLinearLayout;
import com.calsalio.csleepbase.manager.SleepDeviceManager;
import com.calsalio.device.biz.DeviceManager;
import com.calsalio.device.model.DeviceModel;
import com.calsalio.device.ui.detail.AddViewModel;
import com.calsalio.device.sleepbox.R;
import com.calsalio.device.sleepbox.business.packet.IRCodeDb;
import com.calsalio.device.sleepbox.fragment.ClassifiedFragment;
import com.calsalio.device.sleepbox.model.IRDeviceModel;
import com.calsalio.common.resource.thirdlib.pulltorefreshlib.PullToRefreshListView;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubs.cloud.CloudStub;
import stubs.cloud.DeviceRoutes;
import stubs.cloud.SleepBoxRoutes;
import stubs.cloud.WifiDeviceRoutes;
import testsupport.Accounts;
import testsupport.AppTestBase;

/**
 * The sleep box, opened from the device list through the device map: its readings, their grade
 * and history, its infrared appliances, its Bluetooth devices and its place.
 */
public class SleepBoxTest extends AppTestBase {

    /**
     * The box bound by openBox; tests read its deviceId and ownerId to find its stub records and
     * to check the parameters of calls.
     */
    private DeviceRoutes.Device mBox;

    /** The code library's statics outlive a test's Application: each test starts with none fetched or chosen. */
    @Before
    public void forgetTheCodeLibrary() throws Exception {
        // The static field is looked up by name, so renaming it in IRCodeDb makes every test here
        // fail in setup with NoSuchFieldException.
        Field codes = IRCodeDb.class.getDeclaredField("codes");
        codes.setAccessible(true);
        ((Map<?, ?>) codes.get(null)).clear();
        // Replaces the appliance model held statically by DownloadLibraryActivity, so a brand or
        // type chosen in an earlier test is not carried into this one.
        DownloadLibraryActivity.mIRDeviceModel = new IRDeviceModel();
    }

    /** Binds a box reporting these readings to a logged-in user and opens it as the device list does. */
    private SleepBoxMainActivity openBox(double temperature, double humidity, double light, double noise) {
        // Each call logs in and adds a device, so a test that calls openBox more than once owns
        // more than one box.
        String userId = Accounts.logIn(cloud).getUserId();
        mBox = DeviceRoutes.addDevice(cloud, userId, "87", "AABBCCDDEE87");
        // The stub device's run object is what the app reads as the box's live state, so the
        // readings written below are what the screens show and grade.
        JsonObject run = WifiDeviceRoutes.device(cloud, mBox.deviceId).run;
        run.addProperty("temperature", temperature);
        run.addProperty("humidity", humidity);
        run.addProperty("lightSensation", light);
        run.addProperty("noise", noise);
        // The lamp test expects the first command after a lamp click to carry "1", starting from
        // this "0".
        run.addProperty("boxSwitch", "0");
        run.addProperty("recordTime", "2026-12-13 22:00:00");
        // Filled by the callback; if the list fails to load, it stays empty and only the wait
        // below reports the failure.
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
        // A throwaway launcher activity, because gotoTargetActivity needs an Activity to start the
        // box's screen from.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // The user owns only the box just added, so the first model is the box.
        SleepDeviceManager.getIntance().gotoTargetActivity(from, list.get(0));
        return startedActivity(from, SleepBoxMainActivity.class);
    }

    @Test
    public void mainScreenShowsReadingsGradeAndPlaceAndItsIndex() {
        SleepBoxMainActivity main = openBox(22, 55, 3, 30);
        TextView temp = main.findViewById(R.id.tv_environment_temp);
        TextView level = main.findViewById(R.id.tv_environtiele_status);
        // Compared by prefix, because the shown values carry a unit after the number.
        waitUntil("the readings shown", () -> temp.getText().toString().startsWith("22"));
        assertTrue(((TextView) main.findViewById(R.id.tv_environment_noise)).getText().toString().startsWith("30"));
        // "优" is the grade the app gives for readings of 22, 55, 3 and 30.
        waitUntil("the grade shown", () -> "优".contentEquals(level.getText()));

        // the box's lamp, lit in its run data, switched off
        main.findViewById(R.id.sleepbox_main_iv_lamp).performClick();
        WifiDeviceRoutes.Device box = WifiDeviceRoutes.device(cloud, mBox.deviceId);
        waitUntil("the lamp command at the box", () -> box.commands.size() > 0);
        // Only the first command is checked; it must switch the lamp from the run data's "0" to
        // "1".
        assertEquals("1", box.commands.get(0).getAsJsonObject().get("boxSwitch").getAsString());

        // the box's place, chosen from the cloud's city list
        ChooseLocationActivity choose = chooseLocation(main);
        ListView cities = choose.findViewById(R.id.citylistsview);
        waitUntil("the city list", () -> cities.getAdapter() != null && cities.getAdapter().getCount() > 1);
        // Exactly one city list request, so opening the picker must not fetch the list twice.
        assertEquals(1, cloud.calls("v1/web/env/weather/city/getCityList").size());
        // Position 0 is the current-city header, which does not count as a choice (see
        // theCurrentCityHeaderIsNotTakenAsThePlace), so the first real city is at 1.
        shadowOf(cities).performItemClick(1);
        waitUntil("the place kept by the cloud", () -> !cloud.calls("v1/app/clife/wisdomBox/addLocation").isEmpty());
        // The city code the app sent with the place; it is used only in the failure message below.
        String city = cloud.calls("v1/app/clife/wisdomBox/addLocation").get(0).param("code");
        // Robolectric does not return the picker's result on its own, so the picker's result
        // intent is handed back to the main screen here.
        shadowOf(main).receiveResult(new Intent(main, ChooseLocationActivity.class), Activity.RESULT_OK,
                shadowOf(choose).getResultIntent());
        String chosen = ((TextView) main.findViewById(R.id.tv_location)).getText().toString();
        assertTrue(city + " " + chosen, chosen.length() > 0);

        // The index screen must repeat the grade and the place the main screen shows.
        main.findViewById(R.id.sleepbox_main_ll_environtiele).performClick();
        SleepIndexActivity index = startedActivity(main, SleepIndexActivity.class);
        assertEquals("优", ((TextView) index.findViewById(R.id.sleepIndex_tv_index)).getText().toString());
        assertEquals(chosen, ((TextView) index.findViewById(R.id.sleepIndex_tv_location)).getText().toString());
    }

    /** Opens the box's place picker from its main screen. */
    private static ChooseLocationActivity chooseLocation(SleepBoxMainActivity main) {
        // Clicking the location row is what starts the picker; startedActivity then builds that
        // started screen.
        main.findViewById(R.id.sleepbox_main_location).performClick();
        return startedActivity(main, ChooseLocationActivity.class);
    }

    @Test
    public void bedroomHistoryListsTheDaysAndOpensOne() {
        SleepBoxMainActivity main = openBox(22, 55, 3, 30);
        // Adds a history day with temperature 29 and humidity 80, which the detail below must show
        // as "29…", "80.0 %" and grade "中".
        SleepBoxRoutes.addDay(cloud, mBox.deviceId, "2026-12-01", 29, 80, 2, 30);
        main.findViewById(R.id.sleepbox_main_environ_enter).performClick();
        AllBedroomDataActivity all = startedActivity(main, AllBedroomDataActivity.class);
        // The day rows live in the inner ListView of the pull-to-refresh wrapper, not in the
        // wrapper itself.
        ListView days = ((PullToRefreshListView) all.findViewById(R.id.all_data_listview)).getRefreshableView();
        // More than one entry is needed, because the day is expected at position 1, not position
        // 0.
        waitUntil("the bedroom days listed", () -> days.getAdapter() != null && days.getAdapter().getCount() > 1);
        shadowOf(days).performItemClick(1);
        BedroomDataDetailActivity detail = startedActivity(all, BedroomDataDetailActivity.class);
        TextView detailTemp = detail.findViewById(R.id.bedroom_data_temp);
        waitUntil("the day's detail", () -> detailTemp.getText().toString().startsWith("29"));
        assertEquals("80.0 %", ((TextView) detail.findViewById(R.id.bedroom_data_humidity)).getText().toString());
        // With temperature 29 and humidity 80, the grade drops from "优" to "中".
        assertEquals("中", ((TextView) detail.findViewById(R.id.bedroom_data_grade)).getText().toString());
    }

    @Test
    public void codeLibraryOffersTheBrandsModelsAndAsksForTheAppliance() {
        SleepBoxMainActivity main = openBox(22, 55, 3, 30);
        main.findViewById(R.id.sleepbox_main_iv_driver).performClick();
        DownloadLibraryActivity download = startedActivity(main, DownloadLibraryActivity.class);

        // the air conditioner's brands, then the chosen brand's models from the code library
        ListView brands = download.findViewById(R.id.country_lvcountry);
        waitUntil("the brands", () -> brands.getAdapter() != null && brands.getAdapter().getCount() > 0);
        shadowOf(brands).performItemClick(0);
        ListView models = download.findViewById(R.id.device_list);
        waitUntil("the brand's models", () -> models.getAdapter() != null && models.getAdapter().getCount() > 0);
        // The row is built straight from the adapter, because the list is never laid out and has
        // no child views to click.
        android.view.View row = models.getAdapter().getView(0, null, models);
        assertEquals("Get", ((TextView) row.findViewById(R.id.btn_add)).getText().toString());
        row.findViewById(R.id.btn_add).performClick();
        waitUntil("the appliance asked of the cloud", () -> !cloud.calls("v1/device/bind").isEmpty());
        // Type "43" is the infrared appliance type; openAirConditioner uses the same type to reach
        // the air conditioner screen.
        assertEquals("43", cloud.calls("v1/device/bind").get(0).param("deviceTypeId"));
    }

    @Test
    public void anApplianceChosenByTypeAndBrandIsCreatedBoundToTheBoxAndOpens() {
        SleepBoxMainActivity main = openBox(22, 55, 3, 30);
        main.findViewById(R.id.sleepbox_main_iv_driver).performClick();
        // Taken from the shadow rather than through startedActivity, so the test keeps the
        // controller and can pause and resume the screen later.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(DownloadLibraryActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<DownloadLibraryActivity> controller = Robolectric.buildActivity(DownloadLibraryActivity.class, next).setup();
        DownloadLibraryActivity download = controller.get();

        // other appliances: the hot models, filtered by a type and a brand chosen on their own screens
        download.findViewById(R.id.tv_classify).performClick();
        // The fragment is only present, and only has a view, once the classify tab has been built,
        // so the wait checks both.
        waitUntil("the appliances by type", () -> classified(download) != null && classified(download).getView() != null);
        android.view.View page = classified(download).getView();
        ListView models = page.findViewById(R.id.device_list);
        waitUntil("the hot models", () -> models.getAdapter().getCount() > 0);
        page.findViewById(R.id.tv_choose).performClick();
        DeviceTypeActivity types = startedActivity(download, DeviceTypeActivity.class);
        ListView typeList = types.findViewById(R.id.device_list);
        waitUntil("the types", () -> typeList.getAdapter().getCount() > 0);
        // The type and brand screens are separate activities, each started by the one before it.
        shadowOf(typeList).performItemClick(0);
        SelectBrandActivity brands = startedActivity(types, SelectBrandActivity.class);
        ListView brandList = brands.findViewById(R.id.brand_list);
        waitUntil("the brands", () -> brandList.getAdapter().getCount() > 1);
        shadowOf(brandList).performItemClick(1);
        // Choosing a brand must close both the brand screen and the type screen, returning to the
        // download screen.
        assertTrue(brands.isFinishing() && types.isFinishing());
        // Pausing and resuming the download screen is what makes it apply the chosen brand;
        // without this, the label and the models would not change.
        controller.pause().resume();
        // "美的" is the second brand in the list; its models must replace the hot models, leaving
        // exactly two.
        waitUntil("the brand's models", () -> ((TextView) page.findViewById(R.id.tv_choose)).getText().toString().equals("美的")
                && models.getAdapter().getCount() == 2);

        // "Get" creates the infrared device on the cloud and binds the model to the box
        android.view.View row = models.getAdapter().getView(0, null, models);
        Button get = row.findViewById(R.id.btn_add);
        get.performClick();
        // The button text turns from "Get" to "Open" only after both the create and the bind calls
        // have succeeded.
        waitUntil("the appliance bound", () -> "Open".contentEquals(get.getText()));
        CloudStub.Call create = cloud.calls("v1/device/bind").get(0);
        // "Get" first creates the appliance on the cloud with bindType "5", then binds it to the
        // box under the row's model "1003".
        assertEquals("5", create.param("bindType"));
        CloudStub.Call bind = cloud.calls("v1/app/clife/wisdomBox/bindInfrared").get(0);
        assertEquals(mBox.deviceId, bind.param("deviceId"));
        assertEquals("1003", bind.param("model"));
        String irId = bind.param("minorDeviceId");
        // The minorDeviceId sent in the bind must be a device the create call registered in the
        // stub.
        assertTrue(irId, DeviceRoutes.devices(cloud).containsKey(irId));

        // the box's appliances list it; opening it shows its control screen, then its details
        download.findViewById(R.id.tv_have_down).performClick();
        HaveDownLibActivity have = startedActivity(download, HaveDownLibActivity.class);
        // The appliance bound above is listed by its model name "KF-10201" among the box's
        // downloaded appliances.
        waitUntil("the downloaded appliance", () -> visibleText(have).contains("KF-10201"));
        ListView list = have.findViewById(R.id.device_list);
        list.getAdapter().getView(0, null, list).findViewById(R.id.btn_add).performClick();
        // Opening the appliance is asynchronous, so the test waits until a screen has been started
        // before building it.
        waitUntil("the appliance opened", () -> shadowOf(have).peekNextStartedActivity() != null);
        AirConditionerActivity air = startedActivity(have, AirConditionerActivity.class);
        air.findViewById(R.id.layout_right).performClick();
        IrDevDetailActivity detail = startedActivity(air, IrDevDetailActivity.class);
        waitUntil("the appliance's details", () -> visibleText(detail).contains("Infrared remote"));
    }

    /**
     * Searches the download screen's support fragments for the classify page, returning null until
     * it has been added; callers wait on a non-null result.
     */
    private static ClassifiedFragment classified(DownloadLibraryActivity download) {
        for (Fragment f : download.getSupportFragmentManager().getFragments()) {
            if (f instanceof ClassifiedFragment) {
                return (ClassifiedFragment) f;
            }
        }
        return null;
    }

    /**
     * Binds an air conditioner of the library to the box (as the code library's "Get" binds it,
     * with the models the box learned as its fuzzy codes) and opens it through the device map.
     */
    private AirConditionerActivity openAirConditioner(String fuzzyType) {
        // Only the box's side effects are needed here (mBox and the loaded device list); the box
        // screen itself is not used.
        openBox(22, 55, 3, 30);
        // Stays null while the call is pending, then holds "ok" or the failure message, so the
        // assertion below shows the cloud's reason when binding fails.
        String[] done = new String[1];
        // Arguments in order: box, appliance id "ir1", type "49152", brand "101", model "1001",
        // the type and brand names, model name "KF-10101", the learned models, and null.
        com.calsalio.device.sleepbox.api.SleepBoxApi.relevanceIR(new ICallback<String>() {
            @Override
            public void onSuccess(String s, int id) {
                done[0] = "ok";
            }

            @Override
            public void onFailure(int code, String msg, int id) {
                done[0] = msg;
            }
        }, mBox.deviceId, "ir1", "49152", "101", "1001", "空调", "格力", "KF-10101", fuzzyType, null);
        waitUntil("the appliance bound", () -> done[0] != null);
        // The first bindInfrared call that the later tests count comes from this bind.
        assertEquals("ok", done[0]);
        // A model built by hand with type 43, subtype 1 and product 0, so that gotoTargetActivity
        // routes it to the air conditioner screen.
        DeviceModel ir = new DeviceModel();
        ir.setDeviceId("ir1");
        ir.setDeviceTypeId("43");
        ir.setDeviceSubtypeId("1");
        ir.setProductId("0");
        ir.setDeviceName("KF-10101");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        SleepDeviceManager.getIntance().gotoTargetActivity(from, ir);
        AirConditionerActivity air = startedActivity(from, AirConditionerActivity.class);
        waitUntil("the code library fetched", () -> !cloud.calls("v1/device/codelib/getKeyVal").isEmpty());
        // the keys answer only once the fetched library is handled (the call reaches the cloud first)
        waitUntil("the code library loaded", () -> air.mIRAirCondiDev != null);
        return air;
    }

    @Test
    public void airConditionerKeysReachTheBox() {
        AirConditionerActivity air = openAirConditioner(null);
        TextView temp = air.findViewById(R.id.temTv);
        // The power key must reach the box as a command before the temperature is read.
        air.findViewById(R.id.openBtn).performClick();
        WifiDeviceRoutes.Device box = WifiDeviceRoutes.device(cloud, mBox.deviceId);
        waitUntil("the power key at the box", () -> box.commands.size() > 0);
        // The shown temperature is the base for the next check: from any starting value n, one
        // click must show n+1.
        int before = Integer.parseInt(temp.getText().toString());
        air.findViewById(R.id.rl_inctmp).performClick();
        // Checked without waiting, so the shown temperature must change at once, before any
        // command is sent.
        assertEquals(String.valueOf(before + 1), temp.getText().toString());
        // The temperature key must send a second command.
        waitUntil("the temperature key at the box", () -> box.commands.size() > 1);
    }

    @Test
    public void bluetoothDevicesOfTheBoxAreListedAndSwitched() {
        SleepBoxMainActivity main = openBox(22, 55, 3, 30);
        JsonObject buckle = new JsonObject();
        buckle.addProperty("mac", "C0FFEE000001");
        // The buckle starts with status 2; the toggle below must make the cloud record status 1.
        buckle.addProperty("status", 2);
        buckle.addProperty("rssi", "0");
        buckle.addProperty("deviceSubtypeName", "Sleep buckle");
        // The stub keeps this very JSON object in the box's linked list, which is why the test can
        // wait on buckle's own status later.
        SleepBoxRoutes.linked(cloud, mBox.deviceId).add(buckle);

        main.findViewById(R.id.sleepbox_main_iv_device).performClick();
        BlueToothDeviceActivity bluetooth = startedActivity(main, BlueToothDeviceActivity.class);
        ListView list = ((PullToRefreshListView) bluetooth.findViewById(R.id.sleepbox_device_listview)).getRefreshableView();
        waitUntil("the linked devices", () -> visibleText(bluetooth).contains("Sleep buckle"));
        // The buckle is expected at adapter position 1, not 0, and its row is built straight from
        // the adapter because the list is not laid out.
        android.view.View row = list.getAdapter().getView(1, null, list);
        row.findViewById(R.id.item_bluetooth_device_toggle).performClick();
        // Passes only if the cloud's switch route writes the new status into the object added
        // above.
        waitUntil("the switch kept by the cloud", () -> buckle.get("status").getAsInt() == 1);
    }

    @Test
    public void repairingCodesRebindsTheApplianceToTheNextLearnedModel() {
        // A single learned model, id "1002", is passed as the appliance's fuzzy codes; the repair
        // must rebind the appliance to it.
        String learned = "[{\"id\":\"1002\",\"typeId\":\"49152\",\"brandId\":\"101\",\"typeName\":\"空调\","
                + "\"brandName\":\"格力\",\"model\":\"KF-10102\",\"data\":\"1012\"}]";
        AirConditionerActivity air = openAirConditioner(learned);
        // The repair entry only becomes visible once the learned models have been handled, so the
        // test waits for it rather than clicking at once.
        waitUntil("the repair entry", () -> air.findViewById(R.id.not_respond).getVisibility() == android.view.View.VISIBLE);
        air.findViewById(R.id.not_respond).performClick();
        IRcodeRepairActivity repair = startedActivity(air, IRcodeRepairActivity.class);
        repair.findViewById(R.id.btn_quick_require).performClick();
        // The first bindInfrared call is the one from openAirConditioner, so the repair is the
        // second.
        waitUntil("the repaired binding", () -> cloud.calls("v1/app/clife/wisdomBox/bindInfrared").size() > 1);
        assertEquals("1002", cloud.calls("v1/app/clife/wisdomBox/bindInfrared").get(1).param("model"));
        waitUntil("the screen closed", repair::isFinishing);
    }

    @Test
    public void learningCodesOfTheChosenBrandBindsTheLearnedModels() {
        AirConditionerActivity air = openAirConditioner(null);
        air.findViewById(R.id.tv_reconnect).performClick();
        DownloadLibraryActivity download = startedActivity(air, DownloadLibraryActivity.class);
        ListView brands = download.findViewById(R.id.country_lvcountry);
        waitUntil("the brands", () -> brands.getAdapter() != null && brands.getAdapter().getCount() > 0);
        shadowOf(brands).performItemClick(0);
        // The tabs only become visible once a brand has been chosen.
        waitUntil("the tabs", () -> download.findViewById(R.id.rly_tab_select).getVisibility() == android.view.View.VISIBLE);
        download.findViewById(R.id.tv_tab2).performClick();
        // The match-code page is inflated on demand, so its start button does not exist until the
        // second tab is shown.
        waitUntil("the match-code page", () -> download.findViewById(R.id.start_learn) != null);
        download.findViewById(R.id.start_learn).performClick();

        // the box is told to learn the brand's codes, then the learn screen waits for them
        WifiDeviceRoutes.Device box = WifiDeviceRoutes.device(cloud, mBox.deviceId);
        waitUntil("the learn command at the box", () -> box.commands.size() > 0);
        // updateFlag 4 is the command that sets the box learning the brand's codes.
        assertEquals(4, box.commands.get(0).getAsJsonObject().get("updateFlag").getAsInt());
        waitUntil("the learn screen", () -> shadowOf(download).peekNextStartedActivity() != null);
        startedActivity(download, IRcodeLearnActivity.class);
        // The learned models are bound by a second bindInfrared call, on the same appliance "ir1",
        // and the fuzzyType sent with it names model "KF-10101".
        waitUntil("the learned models bound", () -> cloud.calls("v1/app/clife/wisdomBox/bindInfrared").size() > 1);
        CloudStub.Call bind = cloud.calls("v1/app/clife/wisdomBox/bindInfrared").get(1);
        assertEquals("ir1", bind.param("minorDeviceId"));
        assertTrue(bind.param("fuzzyType"), bind.param("fuzzyType").contains("KF-10101"));
    }

    @Test
    public void aRowTappedBeforeTheApplianceIsLoadedIsIgnored() {
        AirConditionerActivity air = openAirConditioner(null);
        // The details are opened at once, so the nickname row is tapped before the appliance
        // behind it has been loaded.
        air.findViewById(R.id.layout_right).performClick();
        IrDevDetailActivity detail = startedActivity(air, IrDevDetailActivity.class);
        detail.findViewById(R.id.plugin_nick_name).performClick();
        // If no screen was started, the tap was ignored rather than acting on an appliance that is
        // not there yet.
        assertNull(shadowOf(detail).getNextStartedActivity());
    }

    @Test
    public void theDetailsKeepTheirExtraRowOverARotation() {
        SleepBoxMainActivity from = openBox(22, 55, 3, 30);
        // A caller-owned view, passed to the details as an extra row; after recreation it must be
        // the same view, moved into the new layout.
        TextView row = new TextView(from);
        List<AddViewModel> rows = new ArrayList<>();
        rows.add(new AddViewModel(row, 0, null));
        IrDevDetailActivity.startIrDevDetailActivity(from, mBox.deviceId, rows);
        ActivityController<IrDevDetailActivity> detail = Robolectric.buildActivity(IrDevDetailActivity.class,
                shadowOf(from).getNextStartedActivity());
        // The detail is shown and then recreated, as on a rotation.
        show(detail);
        detail.recreate();
        assertSame(detail.get().findViewById(R.id.layout_detail), row.getParent());
        // Recreating the screen must not add the caller's row to the list a second time.
        assertEquals(1, rows.size());
    }

    @Test
    public void anApplianceWithNoNameShowsItsDetails() {
        SleepBoxMainActivity from = openBox(22, 55, 3, 30);
        // A second device, with its name set to null in the stub after it is added.
        DeviceRoutes.Device nameless = DeviceRoutes.addDevice(cloud, mBox.ownerId, "87", "AABBCCDDEE43");
        nameless.deviceName = null;
        IrDevDetailActivity.startIrDevDetailActivity(from, nameless.deviceId);
        IrDevDetailActivity detail = startedActivity(from, IrDevDetailActivity.class);
        ItemLinearLayout room = detail.findViewById(R.id.plugin_location);
        // A non-empty room text shows that the details have loaded; the nickname row must then
        // read empty, not null.
        waitUntil("the appliance's details", () -> !room.getRightText().isEmpty());
        assertEquals("", ((ItemLinearLayout) detail.findViewById(R.id.plugin_nick_name)).getRightText());
    }

    @Test
    public void theCurrentCityHeaderIsNotTakenAsThePlace() {
        ChooseLocationActivity choose = chooseLocation(openBox(22, 55, 3, 30));
        ListView cities = choose.findViewById(R.id.citylistsview);
        waitUntil("the city list", () -> cities.getAdapter().getCount() > 1);
        // Tapping position 0, the current-city header, must leave the picker open.
        shadowOf(cities).performItemClick(0);
        assertFalse(choose.isFinishing());
    }

    @Test
    public void aCityListTheCloudSendsMalformedGivesTheLocalCities() {
        // Every city list request now gets a body that is not JSON.
        cloud.route("v1/web/env/weather/city/getCityList", call -> "not json");
        ListView cities = chooseLocation(openBox(22, 55, 3, 30)).findViewById(R.id.citylistsview);
        // With the cloud's list unusable, the picker must still offer more than five rows, built
        // from its local cities after the popular ones.
        waitUntil("the local cities after the popular ones", () -> cities.getAdapter().getCount() > 5);
    }

    @Test
    public void aPlaceTheCloudCannotGiveShowsItsMessage() {
        // The location request fails with this code and message; the main screen must show the
        // message as a toast.
        cloud.route("v1/app/clife/wisdomBox/getLocation", call -> {
            throw new CloudStub.Fault(100022001, "box location unavailable");
        });
        openBox(22, 55, 3, 30);
        waitUntil("the cloud's message", () -> "box location unavailable".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
    }
}
