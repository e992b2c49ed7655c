/*
 * Drives each demo device screen of the smart experience through Robolectric, with no hardware
 * behind it. openDemo builds SmartExpActivity, taps the pager page tagged with a position and
 * returns the screen that tap started. Each test then presses controls and reads back text or
 * seekbar progress. As the tests use them, positions 0 to 3 open the light, aroma, mattress and
 * air demos. The mattress test waits on readings loaded off the main thread. It also moves the
 * main looper's clock forward so the live screen's timed updates run.
 */
package com.calsalio.c_sleep.ui.activity.demodevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.calsalio.c_sleep.R;
import com.calsalio.c_sleep.ui.activity.home.SmartExpActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

import testsupport.AppTestBase;

/**
 * The smart experience's demo devices: each opens from its page and works on the screen's own
 * state, with no device.
 */
public class DemoDeviceTest extends AppTestBase {

    /** Taps the experience page of the demo at this position, as the user does. */
    private static <T extends android.app.Activity> T openDemo(int position, Class<T> type) {
        // setup() takes the activity through create, start and resume, so its views exist and the
        // pager has pages before the lookup below.
        SmartExpActivity exp = Robolectric.buildActivity(SmartExpActivity.class).setup().get();
        ViewPager pager = exp.findViewById(R.id.viewpager_dev);
        // Pages are looked up by a tag equal to their integer position. If no page carries that
        // tag, findViewWithTag returns null and the click throws NullPointerException.
        pager.findViewWithTag(position).performClick();
        // The click only records a start request on the experience screen, so the launched demo is
        // taken from that request and cast to the caller's type.
        return startedActivity(exp, type);
    }

    @Test
    public void demoLightAromaAndAirAnswerTheirControls() {
        DemoLedActivity led = openDemo(0, DemoLedActivity.class);
        led.findViewById(R.id.readRe).performClick();
        // Pressing readRe is expected to move the light seekbar to exactly 10.
        assertEquals(10, ((SeekBar) led.findViewById(R.id.lightSB)).getProgress());

        DemoAromaActivity aroma = openDemo(1, DemoAromaActivity.class);
        TextView mistTv = aroma.findViewById(R.id.mistTv);
        aroma.findViewById(R.id.mistRe).performClick();
        // The mist label is compared as an exact string, first after the mist control and then
        // after the power toggle below.
        assertEquals("半雾化", mistTv.getText().toString());
        aroma.findViewById(R.id.togglePowerBtn).performClick();
        assertEquals("关雾化", mistTv.getText().toString());

        DemoAirActivity air = openDemo(3, DemoAirActivity.class);
        TextView temTv = air.findViewById(R.id.temTv);
        air.findViewById(R.id.addIv).performClick();
        // A single tap on addIv must show 21, so the result depends on the demo's starting
        // temperature and its step.
        assertEquals("21", temTv.getText().toString());
    }

    @Test
    public void demoMattressShowsItsNightAndLiveReadings() {
        DemoMatressActivity mattress = openDemo(2, DemoMatressActivity.class);
        TextView breath = mattress.findViewById(R.id.breath_tv);
        // the night is read on a thread of its own
        waitUntil("the night's readings", () -> breath.getText().length() > 0);
        // Breath and heart values are fixed, 16 and 64, which shows the night comes from the
        // demo's own data.
        assertEquals("16", breath.getText().toString());
        assertEquals("64", ((TextView) mattress.findViewById(R.id.heart_tv)).getText().toString());

        mattress.findViewById(R.id.real_time_btn).performClick();
        DemoMatressRealTimeActivity live = startedActivity(mattress, DemoMatressRealTimeActivity.class);
        live.findViewById(R.id.isbed_btn).performClick();
        // Advancing the paused main looper by two seconds runs the posts timed within that span.
        // That gives the live timer at least one tick, which the 00:00:0[1-9] match below expects.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        TextView heartNum = live.findViewById(R.id.mattress_ecg_heart_num);
        waitUntil("a live reading", () -> heartNum.getText().length() > 0);
        int heart = Integer.parseInt(((TextView) live.findViewById(R.id.mattress_ecg_heart_num)).getText().toString());
        // A live reading varies between runs, so only the range 60 to 80 is checked, not an exact
        // value.
        assertTrue("heart rate " + heart, heart >= 60 && heart <= 80);
        assertTrue(((TextView) live.findViewById(R.id.timing_tv)).getText().toString().matches("00:00:0[1-9]"));
        assertEquals(View.GONE, live.findViewById(R.id.bed_state_tv).getVisibility());
    }
}
