/*
 * Checks that H5DownManager fetches a device's web page package through H5DownloadActivity the
 * first time and serves the unpacked local folder afterwards. The callback writes either the
 * folder path or a failure text into one shared slot, which the test reads after each call. The
 * stub's call count for h5/63.zip shows that the second open made no download.
 */
package com.calsalio.device.ui.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Environment;

import com.calsalio.account.model.UserModel;
import com.calsalio.common.callback.ICallback;
import com.calsalio.device.biz.manager.H5DownManager;
import com.calsalio.device.model.DeviceModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import stubs.cloud.DeviceRoutes;
import testsupport.Accounts;
import testsupport.AppTestBase;

public class H5PagesTest extends AppTestBase {

    @Test
    public void aDevicePagePackageIsDownloadedOnceAndOpenedLocally() throws Exception {
        // Storage is reported as mounted before the download starts.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        UserModel user = Accounts.logIn(cloud);
        DeviceRoutes.Device device = DeviceRoutes.addDevice(cloud, user.getUserId(), "63", "ACCF23000002");
        DeviceModel model = new DeviceModel();
        model.setDeviceId(device.deviceId);
        model.setProductId("63");
        // A plain Activity serves as the screen that calls checkH5Downloaded and starts the
        // download screen.
        Activity control = Robolectric.buildActivity(Activity.class).setup().get();

        final String[] page = new String[1];
        ICallback<String> open = new ICallback<String>() {
            @Override
            public void onSuccess(String url, int id) {
                page[0] = url;
            }

            @Override
            public void onFailure(int code, String msg, int id) {
                // Failures go into the same slot, so a failed download shows its code and message
                // in the assertion message below.
                page[0] = "failed " + code + " " + msg;
            }
        };
        H5DownManager.checkH5Downloaded(open, control, model, "Sleep light");
        H5DownloadActivity download = startedActivity(control, H5DownloadActivity.class);
        waitUntil("the page package", () -> page[0] != null);
        // On success the callback's string is a folder holding index.html, whose text contains the
        // title passed in.
        File index = new File(page[0], "index.html");
        assertTrue(page[0], index.exists());
        assertTrue(new String(Files.readAllBytes(index.toPath()), StandardCharsets.UTF_8).contains("Sleep light"));
        assertTrue(download.isFinishing());
        assertEquals(1, cloud.calls("h5/63.zip").size());

        // the second time the page opens from the phone without a download
        String first = page[0];
        page[0] = null;
        H5DownManager.checkH5Downloaded(open, control, model, "Sleep light");
        // The second call answers at once with the same folder, with no wait in between.
        assertEquals(first, page[0]);
        assertEquals(1, cloud.calls("h5/63.zip").size());
        // The common JS SDK is also found locally after the first download.
        assertNotNull(H5DownManager.getLocalJSSDK(H5DownManager.COMMON_JS_SDK_SIGN));
    }
}
