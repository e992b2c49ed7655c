/*
 * Turns the rows of a night into the bytes a BleSleepDevice would report. Each row becomes one
 * record, stamped at 22:00 on the chosen day plus the row's minute offset, and the records are
 * joined in row order.
 */
package testsupport;

import static stubs.devices.BleSleepDevice.AWAKE;
import static stubs.devices.BleSleepDevice.DEEP_SLEEP;
import static stubs.devices.BleSleepDevice.LIGHT_SLEEP;
import static stubs.devices.BleSleepDevice.OUT_OF_BED;

import java.io.ByteArrayOutputStream;
import java.util.Calendar;

import stubs.devices.BleSleepDevice;

/**
 * Two different nights as a sleep device records them, each row {minutes after 22:00, heart rate,
 * breath rate, status, turn-overs, snores, coughs, decibels}, with the figures they give.
 */
public final class Nights {

    /**
     * In bed 23:00-06:30 (7 h 30), asleep at 23:20 (20 min): light 3 h 10, deep 2 h 30, awake 1 h 50,
     * woke once from light sleep; heart 61 (56-66), breath 15 (13-16); 8 turn-overs, 4 snores at
     * 52 dB, 6 coughs at 60 dB. Score 100 - 8 (1 h 20 short of 7 h asleep) - 4 - 6 - 2 - 8 (1 h 20
     * awake over 30 min) = 72.
     */
    public static final int[][] RESTLESS = {
            {60, 66, 16, AWAKE, 1, 0, 0, 0},
            {80, 62, 15, LIGHT_SLEEP, 2, 0, 0, 0},
            {150, 56, 13, DEEP_SLEEP, 0, 0, 0, 0},
            {300, 58, 14, LIGHT_SLEEP, 3, 4, 0, 52},
            {420, 64, 16, AWAKE, 2, 0, 6, 60},
            {510, 0, 0, OUT_OF_BED, 0, 0, 0, 0}};

    /**
     * In bed 22:30-07:00 (8 h 30), asleep at 23:00 (30 min): deep 5 h, light 3 h, awake 30 min,
     * never woke; heart 56 (52-60), breath 13 (12-14); 5 turn-overs, no snores, 3 coughs. Score
     * 100 - 3 = 97.
     */
    public static final int[][] CALM = {
            {30, 60, 14, AWAKE, 0, 0, 0, 0},
            {60, 55, 13, DEEP_SLEEP, 1, 0, 0, 0},
            {240, 52, 12, LIGHT_SLEEP, 2, 0, 2, 58},
            {360, 54, 12, DEEP_SLEEP, 1, 0, 0, 0},
            {480, 58, 14, LIGHT_SLEEP, 1, 0, 1, 50},
            {540, 0, 0, OUT_OF_BED, 0, 0, 0, 0}};

    private Nights() {
    }

    /** The device's records of the night that began the given number of days ago. */
    public static byte[] night(int daysAgo, int[][] rows) {
        // This is local time in the JVM's default zone. Adding to DAY_OF_MONTH rolls over month
        // and year ends, so daysAgo 1 on the first of a month gives 22:00 on the last day of the
        // previous month.
        Calendar start = Calendar.getInstance();
        start.add(Calendar.DAY_OF_MONTH, -daysAgo);
        start.set(Calendar.HOUR_OF_DAY, 22);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);
        ByteArrayOutputStream records = new ByteArrayOutputStream();
        for (int[] r : rows) {
            // The offset is in minutes, so RESTLESS's last row, 510, is stamped 22:00 + 8 h 30 =
            // 06:30 the next morning. The long literal makes both the product and the sum long,
            // and the other seven values go to record in the row's column order.
            byte[] record = BleSleepDevice.record(start.getTimeInMillis() + r[0] * 60000L, r[1], r[2], r[3], r[4], r[5], r[6], r[7]);
            // Records are written back to back with no separator, exactly as the rows are listed;
            // nothing here sorts them.
            records.write(record, 0, record.length);
        }
        return records.toByteArray();
    }
}
