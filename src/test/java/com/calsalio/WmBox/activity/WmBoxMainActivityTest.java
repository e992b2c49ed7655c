package com.calsalio.WmBox.activity;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.calsalio.WmBox.R;
import com.calsalio.device.model.DeviceModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubs.devices.WmBoxDevice;
import testsupport.AppTestBase;

public class WmBoxMainActivityTest extends AppTestBase {
    private WmBoxDevice mBox;

    @Before
    public void startBox() throws Exception {
        mBox = new WmBoxDevice("ACCF23000027", "wmbox-1", "Music box").pointAppHere();
    }

    @After
    public void stopBox() {
        mBox.close();
    }

    private WmBoxMainActivity openBox() {
        DeviceModel box = new DeviceModel();
        box.setDeviceId("wmbox-1");
        box.setMacAddress("ACCF23000027");
        box.setDeviceName("Music box");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WmBoxMainActivity.class);
        intent.putExtra("deviceModel", box);
        return Robolectric.buildActivity(WmBoxMainActivity.class, intent).setup().get();
    }

    @Test
    public void browsesTheCatalogueByCategoryAndAlbum() {
        WmBoxMainActivity main = openBox();
        main.findViewById(R.id.btn_ximalaya).performClick();
        waitUntil("the tags requested", () -> !cloud.calls("api.ximalaya.com/tags/list").isEmpty());
        try { waitUntil("albums of the first tag shown", () -> visibleText(main).contains("Quiet piano")); } catch (Throwable t) { }
        System.out.println("VISIBLE:\n" + visibleText(main));
        for (stubs.cloud.CloudStub.Call c : cloud.calls) System.out.println("CALL " + c.path);
        assertTrue(false);
    }
}
