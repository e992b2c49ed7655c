/*
 * Opens the screens behind the main screen's side menu and checks what each one loads from the
 * cloud stub and what its taps do. Each test first stores data in the stub for a logged-in user
 * (devices, uploaded nights or a running scene) and then builds MainActivity. openFromMenu clicks
 * the menu button and lets the drawer slide in frame by frame. It then taps the entry that shows
 * the given word and returns the activity started, of the given type. From there the tests wait on
 * visible text, the calls the stub recorded, or the state of the objects the stub holds.
 */
package com.calsalio.c_sleep.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calsalio.account.model.UserModel;
import com.calsalio.c_sleep.R;
import com.calsalio.c_sleep.ui.activity.home.DeviceActivity;
import com.calsalio.c_sleep.ui.activity.home.HistoryGradeActivity;
import com.calsalio.c_sleep.ui.activity.home.SmartExpActivity;
import com.calsalio.common.resource.thirdlib.pulltorefreshlib.PullToRefreshListView;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.List;

import scene.ui.UserSceneActivity;
import stubs.cloud.BleRoutes;
import stubs.cloud.CloudStub;
import stubs.cloud.DeviceRoutes;
import stubs.cloud.SleepRoutes;
import testsupport.Accounts;
import testsupport.AppTestBase;
import testsupport.Nights;

/**
 * The screens that the main screen's side menu opens.
 */
public class MainMenuTest extends AppTestBase {

    /** Opens the side menu by its button and taps the entry with this word, as the user does. */
    private static <T extends Activity> T openFromMenu(MainActivity main, String entry, Class<T> type) {
        // Opening the drawer needs the window drawn, which Robolectric does not do by itself.
        main.findViewById(R.id.iv_slide_menu).performClick();
        // the drawer slides in as the window is drawn, frame by frame
        Canvas canvas = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        // 30 frames of 20 ms move the clock 600 ms, drawing the decor view after each step so the
        // drawer's slide finishes.
        for (int frame = 0; frame < 30; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            main.getWindow().getDecorView().draw(canvas);
        }
        View item = viewWithText(main.getWindow().getDecorView(), entry);
        // Fails here with the missing word named, rather than with a NullPointerException on the
        // click.
        assertNotNull("no menu entry " + entry, item);
        item.performClick();
        return startedActivity(main, type);
    }

    @Test
    public void devicesListTheUsersDevicesAndOfferTheDemos() {
        // The device is stored under this user's id, so the login must come before addDevice.
        UserModel user = Accounts.logIn(cloud);
        DeviceRoutes.addDevice(cloud, user.getUserId(), "56", "ACCF23000001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        DeviceActivity devices = openFromMenu(main, "Devices", DeviceActivity.class);
        waitUntil("the user's devices", () -> visibleText(devices).contains("Aroma diffuser"));

        // the row around the words "Try a demo device" takes the tap
        ((View) viewWithText(devices.getWindow().getDecorView(), "Try a demo device").getParent()).performClick();
        // Passes only if the tap started SmartExpActivity.
        startedActivity(devices, SmartExpActivity.class);
    }

    @Test
    public void scoreHistoryListsTheMonitorsNightsAndShowsAGradesDetail() {
        UserModel user = Accounts.logIn(cloud);
        // The id returned by addDevice is what the history and detail requests must carry as
        // relateDeviceIds.
        String monitor = DeviceRoutes.addDevice(cloud, user.getUserId(), "136", "AA:BB:CC:DD:EE:03").deviceId;
        BleRoutes.upload(cloud, monitor, Nights.night(3, Nights.CALM));
        BleRoutes.upload(cloud, monitor, Nights.night(1, Nights.RESTLESS));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView quality = main.findViewById(R.id.tv_sleep_quality);
        // Waiting for the main screen's own summary makes sure it has loaded before the menu
        // opens.
        waitUntil("the night's summary", () -> "72".equals(quality.getText().toString()));
        HistoryGradeActivity history = openFromMenu(main, "Score history", HistoryGradeActivity.class);
        ListView list = ((PullToRefreshListView) history.findViewById(R.id.grade_list)).getRefreshableView();
        // The two nights' grades are 72 and 97, and the list must show both.
        waitUntil("the grades of both nights", () -> visibleText(history).contains("72") && visibleText(history).contains("97"));
        // The history request's relateDeviceIds must be the monitor's id alone.
        assertEquals(monitor, cloud.calls("v1/app/csleep/summary/getHistoryScore").get(0).param("relateDeviceIds"));

        // The list has a header row: position 1 is the latest night.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0);
        ListView detail = history.findViewById(R.id.detail_list);
        waitUntil("the grade's detail", () -> detail.getAdapter().getCount() > 0);
        List<CloudStub.Call> summaries = cloud.calls("v1/app/csleep/summary/getSummaryDayData");
        // The last summary call is checked, since earlier screens may also ask for summaries with
        // other ids.
        assertEquals(monitor, summaries.get(summaries.size() - 1).param("relateDeviceIds"));
        assertEquals(View.VISIBLE, history.findViewById(R.id.grade_container).getVisibility());
        // Back first hides the detail container and leaves the activity open; only a later back
        // would finish it.
        history.onBackPressed();
        assertEquals(View.GONE, history.findViewById(R.id.grade_container).getVisibility());
        assertFalse(history.isFinishing());
    }

    @Test
    public void aRunningSceneStopsFromThePager() {
        UserModel user = Accounts.logIn(cloud);
        // runStatus "1" marks the stored scene as running, so the pager shows its stop control.
        JsonObject scene = new JsonObject();
        scene.addProperty("userSceneId", "101");
        scene.addProperty("sceneId", "101");
        scene.addProperty("sceneKey", "BEDROOM");
        scene.addProperty("sceneName", "Bedroom");
        scene.addProperty("runStatus", "1");
        // The stub keeps this same object, so its later changes show up in the scene variable.
        SleepRoutes.scenes(cloud, user.getUserId()).put("101", scene);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        UserSceneActivity scenes = openFromMenu(main, "My scenes", UserSceneActivity.class);
        waitUntil("the running scene", () -> visibleText(scenes).contains("Bedroom"));

        scenes.findViewById(R.id.iv_control).performClick();
        // The control's picture must change to the play icon once the scene stops.
        waitUntil("the scene shown stopped", () -> shadowOf(((ImageView) scenes.findViewById(R.id.iv_control))
                .getDrawable()).getCreatedFromResId() == R.drawable.icon_scene_play);
        // The stub's stop route rewrote the stored scene to "0".
        assertEquals("0", scene.get("runStatus").getAsString());
        assertEquals("101", cloud.calls("v1/app/expert/userScene/stop").get(0).param("userSceneId"));
    }
}
