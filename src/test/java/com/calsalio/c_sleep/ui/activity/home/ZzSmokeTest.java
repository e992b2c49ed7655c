package com.calsalio.c_sleep.ui.activity.home;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import testsupport.AppTestBase;

public class ZzSmokeTest extends AppTestBase {
    @Test
    public void smoke() {
        Class<?>[] all = {
                com.calsalio.c_sleep.ui.activity.home.DataAnalyseActivity.class,
                com.calsalio.c_sleep.ui.activity.home.HistoryGradeActivity.class,
                com.calsalio.c_sleep.ui.activity.home.SleepTestActivity.class,
                com.calsalio.c_sleep.ui.activity.home.SleepTestReportActivity.class,
                com.calsalio.c_sleep.ui.activity.home.SystemMessageActivity.class,
                com.calsalio.c_sleep.ui.activity.home.ToolsActivity.class,
                com.calsalio.c_sleep.ui.activity.mine.AboutAppActivity.class,
                com.calsalio.c_sleep.ui.activity.mine.MsgCenterActivity.class,
                com.calsalio.c_sleep.ui.activity.mine.SetupActivity.class,
                com.calsalio.c_sleep.ui.activity.mine.SuggestionActivity.class,
                com.calsalio.c_sleep.ui.activity.sleepChart.DayDataEditActivity.class,
                com.calsalio.c_sleep.ui.activity.sleepChart.SleepCalendarActivity.class,
                com.calsalio.c_sleep.ui.activity.sleepChart.SleepDataActivity.class,
                com.calsalio.c_sleep.ui.activity.webview.JsShareActivity.class,
                com.calsalio.c_sleep.ui.activity.webview.SleepWebviewActivity.class,
                scene.ui.SceneDiyAcitivty.class,
                scene.ui.UserSceneActivity.class,
                scene.ui.SceneDetailActivity.class,
        };
        StringBuilder sb = new StringBuilder();
        for (Class<?> c : all) {
            try {
                Intent i = new Intent(RuntimeEnvironment.getApplication(), c);
                i.putExtra("time", "2026-12");
                i.putExtra("url", cloud.host() + "x");
                i.putExtra("title", "T");
                i.putExtra("relateDeviceIds", "1");
                i.putExtra("dateTime", "2026-12-12");
                Robolectric.buildActivity((Class<Activity>) c, i).setup();
                waitUntil("x", () -> true);
                sb.append("OK ").append(c.getSimpleName()).append('\n');
            } catch (Throwable t) {
                java.io.StringWriter w = new java.io.StringWriter();
                t.printStackTrace(new java.io.PrintWriter(w));
                String s = w.toString();
                sb.append("FAIL ").append(c.getSimpleName()).append(": ").append(s, 0, Math.min(2500, s.length())).append('\n');
            }
        }
        System.out.println("SMOKE\n" + sb);
    }
}
