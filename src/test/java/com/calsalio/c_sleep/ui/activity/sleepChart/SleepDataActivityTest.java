/*
 * Tests the sleep charts opened from the main screen's sleep summary for a user with one sleep
 * monitor. openCharts logs in, binds a product "136" monitor and uploads a restless night for
 * yesterday, waits for the main screen's score of 72 and taps into SleepDataActivity. The
 * monitor's id is kept in mMonitorId for the tests to compare with each recorded cloud call. The
 * tests cover the day, week and month reports and picking a day in the calendar. They also cover
 * opening the analysis, a failed report, hiding a chart in the editor, and how the charts draw.
 * Drawing is checked with Canvas subclasses that capture what the views draw.
 */
package com.calsalio.c_sleep.ui.activity.sleepChart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.calsalio.account.model.UserModel;
import com.calsalio.c_sleep.R;
import com.calsalio.c_sleep.ui.activity.MainActivity;
import com.calsalio.c_sleep.ui.activity.home.DataAnalyseActivity;
import com.calsalio.csleepbase.common.widget.CalendarView2;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import stubs.cloud.BleRoutes;
import stubs.cloud.CloudStub;
import stubs.cloud.DeviceRoutes;
import testsupport.Accounts;
import testsupport.AppTestBase;
import testsupport.Nights;

public class SleepDataActivityTest extends AppTestBase {

    /**
     * Day and week/month report routes, counted and read through the stub's recorded calls.
     */
    private static final String DAY_REPORT = "v1/app/csleep/summary/getDayReportData";
    private static final String WEEK_MONTH = "v1/app/csleep/summary/getWeekMonthData";

    /**
     * Set by openCharts; every test calls openCharts first.
     */
    private String mMonitorId;

    /** The charts as the sleep tab opens them for a user with a sleep monitor. */
    private SleepDataActivity openCharts() {
        UserModel user = Accounts.logIn(cloud);
        // A monitor of product "136" is bound with this MAC; its device id is taken from the
        // record the stub returns.
        mMonitorId = DeviceRoutes.addDevice(cloud, user.getUserId(), "136", "AA:BB:CC:DD:EE:02").deviceId;
        // Nights.night's first argument is how many days ago the night was, so 1 is yesterday, the
        // day the charts open on.
        BleRoutes.upload(cloud, mMonitorId, Nights.night(1, Nights.RESTLESS));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView quality = main.findViewById(R.id.tv_sleep_quality);
        waitUntil("the night's summary", () -> "72".equals(quality.getText().toString()));
        main.findViewById(R.id.lly_heart_rate).performClick();
        return startedActivity(main, SleepDataActivity.class);
    }

    @Test
    public void dayWeekAndMonthShowTheMonitorsNights() {
        SleepDataActivity charts = openCharts();
        waitUntil("the day report", () -> !cloud.calls(DAY_REPORT).isEmpty());
        // The first day report must ask for this monitor's data through relateDeviceIds.
        assertEquals(mMonitorId, cloud.calls(DAY_REPORT).get(0).param("relateDeviceIds"));
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -1);
        // Locale.US keeps the yyyy-MM-dd digits ASCII, matching the date label and the request
        // parameter.
        String yesterday = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(c.getTime());
        TextView day = charts.findViewById(R.id.day_date);
        waitUntil("yesterday's score", () -> "72".equals(((TextView) charts.findViewById(R.id.tv_sleep_quality)).getText().toString()));
        assertTrue(day.getText().toString(), day.getText().toString().startsWith(yesterday));

        ViewPager pager = charts.findViewById(R.id.view_pager);
        pager.setCurrentItem(1);
        // Paging to the week and the month page each fetch their figures, so at least two calls
        // are expected, all for this monitor.
        pager.setCurrentItem(2);
        waitUntil("the week and month figures", () -> cloud.calls(WEEK_MONTH).size() >= 2);
        for (CloudStub.Call call : cloud.calls(WEEK_MONTH)) {
            assertEquals(mMonitorId, call.param("relateDeviceIds"));
        }
    }

    @Test
    public void aDayPickedInTheCalendarIsShown() {
        SleepDataActivity charts = openCharts();
        waitUntil("the day report", () -> !cloud.calls(DAY_REPORT).isEmpty());
        // the monitor also sent a night in the month on show other than yesterday's, the day on show
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        // Picks a second night in the same month as yesterday. If yesterday is after the 1st, the
        // night is 2 days ago, for example today the 15th gives the 13th. If yesterday was the
        // 1st, today is the 2nd of the same month and is used instead.
        int daysAgo = yesterday.get(Calendar.DAY_OF_MONTH) > 1 ? 2 : 0;
        BleRoutes.upload(cloud, mMonitorId, Nights.night(daysAgo, Nights.CALM));
        charts.findViewById(R.id.day_date).performClick();
        // The request for a result is recorded, not run, so the calendar is built by hand from its
        // intent.
        ShadowActivity.IntentForResult pick = shadowOf(charts).getNextStartedActivityForResult();
        assertEquals(SleepCalendarActivity.class.getName(), pick.intent.getComponent().getClassName());
        SleepCalendarActivity calendar = Robolectric.buildActivity(SleepCalendarActivity.class, pick.intent).setup().get();
        waitUntil("the days with data", () -> !cloud.calls("v1/app/csleep/summary/getMonthDateList").isEmpty());
        // After the month's date list is fetched, idle() lets the calendar apply it before it is
        // tapped.
        shadowOf(Looper.getMainLooper()).idle();

        // Taps that other night in the month's grid (a header row, then the weeks): a marked day opens.
        Calendar other = Calendar.getInstance();
        other.add(Calendar.DAY_OF_MONTH, -daysAgo);
        Calendar first = (Calendar) other.clone();
        first.set(Calendar.DAY_OF_MONTH, 1);
        // Cell index equals the blank days before the 1st (DAY_OF_WEEK minus SUNDAY, 0 for a
        // Sunday start) plus the day of month minus 1. A month starting on Wednesday gives 3
        // blanks, so the 13th is cell 15, column 1, week row 2.
        int cell = first.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY + other.get(Calendar.DAY_OF_MONTH) - 1;
        CalendarView2 view = calendar.findViewById(R.id.canlendar_view);
        float x = view.getWidth() / 7f * (cell % 7 + 0.5f);
        // The view is taken as 7 equal rows, a header then six weeks, hence the extra row. Cell 15
        // gives x = width/7 × 1.5 and y = height/7 × 3.5, the centre of that cell.
        float y = view.getHeight() / 7f * (cell / 7 + 1.5f);
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // A down and an up at the same point and time act as a tap on that day.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        assertTrue(calendar.isFinishing());
        String picked = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(other.getTime());
        Intent result = shadowOf(calendar).getResultIntent();
        assertEquals(picked, result.getStringExtra("date"));

        int before = cloud.calls(DAY_REPORT).size();
        // The calendar's result is handed back to the charts, which must request the report for
        // the picked day as dataTime and show that date.
        shadowOf(charts).receiveResult(pick.intent, shadowOf(calendar).getResultCode(), result);
        waitUntil("that day's report", () -> cloud.calls(DAY_REPORT).size() > before);
        assertEquals(picked, cloud.calls(DAY_REPORT).get(before).param("dataTime"));
        assertTrue(((TextView) charts.findViewById(R.id.day_date)).getText().toString().startsWith(picked));
    }

    @Test
    public void theScoreOpensTheAnalysisOfTheNight() {
        SleepDataActivity charts = openCharts();
        TextView quality = charts.findViewById(R.id.tv_sleep_quality);
        waitUntil("yesterday's score", () -> "72".equals(quality.getText().toString()));
        quality.performClick();
        DataAnalyseActivity analyse = startedActivity(charts, DataAnalyseActivity.class);
        waitUntil("the analysis", () -> visibleText(analyse).contains("Time to fall asleep"));
        assertEquals(mMonitorId, cloud.calls("v1/app/csleep/summary/getDataAnalysis").get(0).param("relateDeviceIds"));
    }

    @Test
    public void aFailedDayReportShowsTheCloudsMessage() {
        cloud.route(DAY_REPORT, call -> {
            throw new CloudStub.Fault(100021005, "Report unavailable");
        });
        openCharts();
        waitUntil("the message", () -> "Report unavailable".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aChartHiddenInTheEditorIsGoneFromTheDayPage() {
        SleepDataActivity charts = openCharts();
        LinearLayout shownCharts = charts.findViewById(R.id.linechart_container);
        // The first chart shown must reach the night's heart rate value, 61, before its title is
        // read.
        waitUntil("the night's heart rate", () -> "61".equals(((TextView) shownCharts.getChildAt(0).findViewById(R.id.tv_value)).getText().toString()));
        // a fresh user's day page shows the charts that the editor lists as shown (heart and breath rate)
        assertEquals("心率,呼吸率", chartTitles(shownCharts));
        charts.findViewById(R.id.tv_edit_chart).performClick();
        ShadowActivity.IntentForResult open = shadowOf(charts).getNextStartedActivityForResult();
        DayDataEditActivity edit = Robolectric.buildActivity(DayDataEditActivity.class, open.intent).setup().get();

        // Flings the first shown chart (heart rate) sideways off the list.
        ListView shown = edit.findViewById(R.id.display_list);
        // The swipe runs along the first row, at half the height of its index view. It goes from x
        // = 2 to the list's width minus 2, as a down and an up with no moves between.
        View row = shown.getChildAt(0);
        float y = row.getTop() + row.findViewById(R.id.tv_index).getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        shown.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 2, y, 0));
        shown.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, shown.getWidth() - 2, y, 0));
        // Going back ends the editor with a result, which is handed back to the charts. Only the
        // chart still listed as shown must remain.
        edit.findViewById(R.id.iv_back).performClick();

        shadowOf(charts).receiveResult(open.intent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        waitUntil("only the chosen chart", () -> "呼吸率".equals(chartTitles(shownCharts)));
    }

    @Test
    public void theDayPageDrawsAHigherHeartRateAboveALowerOne() {
        SleepDataActivity charts = openCharts();
        LinearLayout shownCharts = charts.findViewById(R.id.linechart_container);
        waitUntil("the night's heart rate", () -> "61".equals(((TextView) shownCharts.getChildAt(0).findViewById(R.id.tv_value)).getText().toString()));
        Path line = new Path();
        // Only drawPath is overridden; the last path the chart draws replaces any earlier one in
        // line.
        shownCharts.getChildAt(0).findViewById(R.id.line_chart).draw(new Canvas() {
            @Override
            public void drawPath(Path path, Paint paint) {
                line.set(path);
            }
        });
        // {fraction, x, y} of each point of the night's heart rates 66, 62, 56, 58, 64: 66 above 56
        float[] points = line.approximate(1);
        // Each point takes three floats, so points[2] is the y of the first point (66) and
        // points[8] the y of the third (56). Screen y grows downward, so a smaller y means drawn
        // higher.
        assertTrue(Arrays.toString(points), points[2] < points[8]);
    }

    @Test
    public void theDayPagesSleepCurveShowsItsFirstAndLastTimeWholeUnderItsEnds() {
        SleepDataActivity charts = openCharts();
        waitUntil("yesterday's score", () -> "72".equals(((TextView) charts.findViewById(R.id.tv_sleep_quality)).getText().toString()));
        View curve = charts.findViewById(R.id.curve_chart);
        List<Float> ends = new ArrayList<>();
        List<float[]> labels = new ArrayList<>();
        // Each drawn line adds its start and stop x, and each text adds its left and right edge
        // from the paint's measured width.
        curve.draw(new Canvas() {
            @Override
            public void drawLine(float startX, float startY, float stopX, float stopY, Paint paint) {
                ends.add(startX);
                ends.add(stopX);
            }

            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                labels.add(new float[]{x, x + paint.measureText(text)});
            }
        });
        // {left, right} of the first (23:00) and the last (06:30) time under the curve
        float[] first = labels.get(0);
        float[] last = labels.get(labels.size() - 1);
        // The last line's end and the first line's start must sit at the centres of the last and
        // first labels, within half a pixel. Both labels must also lie inside the view's width.
        assertEquals(ends.get(ends.size() - 1), (last[0] + last[1]) / 2, 0.5f);
        assertEquals(ends.get(0), (first[0] + first[1]) / 2, 0.5f);
        assertTrue(first[0] + ", " + last[1], first[0] >= 0 && last[1] <= curve.getWidth());
    }

    /**
     * Joins the title of every shown chart in order with commas, so the test can compare the whole
     * list at once.
     */
    private static String chartTitles(LinearLayout shownCharts) {
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < shownCharts.getChildCount(); i++) {
            titles.append(i == 0 ? "" : ",").append(((TextView) shownCharts.getChildAt(i).findViewById(R.id.tv_title)).getText());
        }
        return titles.toString();
    }
}
