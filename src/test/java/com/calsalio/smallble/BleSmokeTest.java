package com.calsalio.smallble;

import android.app.Activity;
import android.content.Intent;

import com.calsalio.device.model.DeviceModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import testsupport.AppTestBase;

public class BleSmokeTest extends AppTestBase {
    @Test
    public void openAll() throws Exception {
        String[] names = {
                "com.calsalio.smallble.ui.buckle.BuckleActivity",
                "com.calsalio.smallble.ui.buckle.BuckleReportActivity",
                "com.calsalio.smallble.ui.buckle.CalendarActivity2",
                "com.calsalio.smallble.ui.buckle.NewBuckleActivity",
                "com.calsalio.smallble.ui.cough.ControlKeKeActivity",
                "com.calsalio.smallble.ui.cough.ControlKeKeRealActivity",
                "com.calsalio.smallble.ui.cough.KekeDetailsReportActivity",
                "com.calsalio.smallble.ui.cough.KekeReportActivity",
                "com.calsalio.smallble.ui.matress2.MatressActivity",
                "com.calsalio.smallble.ui.matress2.MatressCalendarActivity",
                "com.calsalio.smallble.ui.matress2.MatressRealTimeActivity",
                "com.calsalio.smallble.ui.pillow.NoopsychePillowActivity",
                "com.calsalio.smallble.ui.pillow.PillowCalendarActivity",
                "com.calsalio.smallble.ui.pillow.PillowRealTimeActivity",
                "com.calsalio.smallble.ui.snore.ControlHanHanActivity",
                "com.calsalio.smallble.ui.snore.HanHanReportActivity",
                "com.calsalio.smallble.ui.wifimatress.WifiMatressActivity",
                "com.calsalio.anti_snore.pillow.StopSnoreMianActivity",
                "com.calsalio.anti_snore.pillow.StopSnoreMianActivity1",
                "com.calsalio.anti_snore.pillow.StopSnoreReportActivity",
                "com.calsalio.anti_snore.pillow.StopSnoreReportActivity1",
                "com.calsalio.anti_snore.pillow.StopSnoreSettingActivity",
                "com.calsalio.c_sleep.ui.activity.bind.BleBindSucActivity",
        };
        testsupport.Accounts.logIn(cloud);
        stubs.cloud.BleRoutes.device(cloud, "dev1").days.add(new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date()));
        StringBuilder out = new StringBuilder();
        for (String n : names) {
            DeviceModel m = new DeviceModel();
            m.setDeviceId("dev1");
            m.setMacAddress("AA:BB:CC:DD:EE:01");
            m.setDeviceName("My device");
            m.setDeviceTypeId("26");
            m.setDeviceSubtypeId("1");
            m.setDeviceSubtypeName("Buckle");
            m.setShare("2");
            m.setProductId("1");
            Intent i = new Intent(RuntimeEnvironment.getApplication(), Class.forName(n));
            i.putExtra("deviceModel", m);
            i.putExtra("dev_detials_model", m);
            try {
                Activity a = Robolectric.buildActivity((Class<Activity>) Class.forName(n), i).setup().get();
                for (int k = 0; k < 30; k++) { org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle(); Thread.sleep(50);} out.append("OK   ").append(n).append('\n').append(visibleText(a).replace("\n"," | ")).append('\n');
            } catch (Throwable t) {
                Throwable c = t;
                while (c.getCause() != null) c = c.getCause();
                StackTraceElement[] st = c.getStackTrace();
                String where = "";
                for (StackTraceElement e : st) { if (e.getClassName().startsWith("com.calsalio")) { where = e.toString(); break; } }
                out.append("FAIL ").append(n).append(" ").append(c).append(" @ ").append(where).append('\n');
            }
        }
        System.out.println("SMOKE\n" + out);
    }
}
