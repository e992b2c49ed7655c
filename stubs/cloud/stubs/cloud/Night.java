package stubs.cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.function.ToIntFunction;

/**
 * One night of a sleep device as the cloud works it out from the records the device synced (its
 * history file, 11 bytes a record: the time in seconds since 1970 UTC, heart and breath rate, the
 * sleep status from then on, the turn-overs, snores and coughs until the next record and the
 * loudest of them in decibels). A night is dated by the day it began: its records lie between noon
 * of that day and noon of the next, in the user's time zone (the phone's, which the stand-in shares).
 * Only the score's weighting ({@link #deductions}) is the stand-in's own.
 */
final class Night {

    /** Sleep status of a record, as the devices report it. */
    static final int AWAKE = 1, OUT_OF_BED = 2, LIGHT = 4, DEEP = 8;

    /** One record as the device sent it. */
    static final class Sample {
        final long time;
        final int heart, breath, status, turnOvers, snores, coughs, decibel;

        Sample(byte[] b, int at) {
            time = (((b[at] & 0xFFL) << 24) | ((b[at + 1] & 0xFF) << 16) | ((b[at + 2] & 0xFF) << 8) | (b[at + 3] & 0xFF)) * 1000;
            heart = b[at + 4] & 0xFF;
            breath = b[at + 5] & 0xFF;
            status = b[at + 6] & 0xFF;
            turnOvers = b[at + 7] & 0xFF;
            snores = b[at + 8] & 0xFF;
            coughs = b[at + 9] & 0xFF;
            decibel = b[at + 10] & 0xFF;
        }

        boolean inBed() {
            return status != OUT_OF_BED;
        }
    }

    /** The records of a synced history file (a cut-off record at its end is left out). */
    static List<Sample> parse(byte[] records) {
        List<Sample> samples = new ArrayList<>();
        for (int at = 0; at + 11 <= records.length; at += 11) {
            samples.add(new Sample(records, at));
        }
        return samples;
    }

    /** The day ("yyyy-MM-dd") of the night a record belongs to. */
    static String day(long time) {
        return local(time - 12 * 3600000L, "yyyy-MM-dd");
    }

    final String day;
    /** The night's records in time order, and those in bed. */
    final List<Sample> samples;
    final List<Sample> inBed = new ArrayList<>();
    /** Going to bed, falling asleep (0: never asleep) and getting up, in milliseconds. */
    long bedTime, asleepTime, upTime;
    /** Minutes awake in bed, in light and in deep sleep. */
    int wake, light, deep;
    int lightSleepTimes, deepSleepTimes, lightWakeTimes, deepWakeTimes;
    int turnOvers, snores, coughs;

    Night(String day, List<Sample> samples) {
        this.day = day;
        this.samples = samples;
        int before = AWAKE;
        for (int i = 0; i < samples.size(); i++) {
            Sample s = samples.get(i);
            long next = i + 1 < samples.size() ? samples.get(i + 1).time : s.time;
            turnOvers += s.turnOvers;
            snores += s.snores;
            coughs += s.coughs;
            if (!s.inBed()) {
                before = s.status;
                continue;
            }
            inBed.add(s);
            if (bedTime == 0) {
                bedTime = s.time;
            }
            upTime = next;
            int minutes = (int) ((next - s.time) / 60000);
            if (s.status == LIGHT || s.status == DEEP) {
                if (asleepTime == 0) {
                    asleepTime = s.time;
                }
                if (s.status == LIGHT) {
                    light += minutes;
                    lightSleepTimes += before == LIGHT ? 0 : 1;
                } else {
                    deep += minutes;
                    deepSleepTimes += before == DEEP ? 0 : 1;
                }
            } else {
                wake += minutes;
                lightWakeTimes += before == LIGHT ? 1 : 0;
                deepWakeTimes += before == DEEP ? 1 : 0;
            }
            before = s.status;
        }
    }

    /** Minutes in bed. */
    int inBedMinutes() {
        return wake + light + deep;
    }

    int asleep() {
        return light + deep;
    }

    /** Minutes from going to bed to falling asleep. */
    int fallAsleep() {
        return asleepTime == 0 ? 0 : (int) ((asleepTime - bedTime) / 60000);
    }

    int wakeTimes() {
        return lightWakeTimes + deepWakeTimes;
    }

    /** Time asleep as a share of the time in bed, in percent. */
    int efficiency() {
        return inBedMinutes() == 0 ? 0 : asleep() * 100 / inBedMinutes();
    }

    int average(ToIntFunction<Sample> value) {
        int sum = 0;
        for (Sample s : inBed) {
            sum += value.applyAsInt(s);
        }
        return inBed.isEmpty() ? 0 : Math.round((float) sum / inBed.size());
    }

    int highest(ToIntFunction<Sample> value) {
        return inBed.stream().mapToInt(value).max().orElse(0);
    }

    int lowest(ToIntFunction<Sample> value) {
        return inBed.stream().mapToInt(value).min().orElse(0);
    }

    /** A curve of the records in bed: {key: the record's UTC time, value}. */
    JsonArray curve(ToIntFunction<Sample> value) {
        JsonArray list = new JsonArray();
        for (Sample s : inBed) {
            JsonObject point = new JsonObject();
            point.addProperty("key", utc(s.time));
            point.addProperty("value", String.valueOf(value.applyAsInt(s)));
            list.add(point);
        }
        return list;
    }

    /** The night's figures under the names the reports give them (minutes, counts, per minute). */
    JsonObject figures() {
        JsonObject o = new JsonObject();
        o.addProperty("dataTime", day);
        o.addProperty("sleepDuration", String.valueOf(inBedMinutes()));
        o.addProperty("fallSleepDuration", String.valueOf(fallAsleep()));
        o.addProperty("asleepDuration", String.valueOf(asleep()));
        o.addProperty("lightSleepDuration", String.valueOf(light));
        o.addProperty("deepSleepDuration", String.valueOf(deep));
        o.addProperty("wakeDuration", String.valueOf(wake));
        o.addProperty("lightSleepTimes", String.valueOf(lightSleepTimes));
        o.addProperty("deepSleepTimes", String.valueOf(deepSleepTimes));
        o.addProperty("lightWakeTimes", String.valueOf(lightWakeTimes));
        o.addProperty("deepWakeTimes", String.valueOf(deepWakeTimes));
        o.addProperty("wakeTimes", String.valueOf(wakeTimes()));
        o.addProperty("heartRate", String.valueOf(average(s -> s.heart)));
        o.addProperty("breathRate", String.valueOf(average(s -> s.breath)));
        o.addProperty("snoreTimes", String.valueOf(snores));
        o.addProperty("coughTimes", String.valueOf(coughs));
        o.addProperty("turnOverTimes", String.valueOf(turnOvers));
        o.addProperty("score", String.valueOf(score()));
        return o;
    }

    /**
     * The score's deductions, by the score detail's names: a point for every 10 minutes asleep
     * short of 7 hours, for every 5 minutes over 30 to fall asleep, for every snore and cough and
     * for every 10 minutes over 30 awake in bed; 2 for waking from light sleep, 3 from deep sleep.
     */
    JsonObject deductions() {
        JsonObject d = new JsonObject();
        d.addProperty("sleepDuration", String.valueOf(-Math.max(0, 420 - asleep()) / 10));
        d.addProperty("fallSleepDuration", String.valueOf(-Math.max(0, fallAsleep() - 30) / 5));
        d.addProperty("snoreTimes", String.valueOf(-snores));
        d.addProperty("coughTimes", String.valueOf(-coughs));
        d.addProperty("lightWakeTimes", String.valueOf(-2 * lightWakeTimes));
        d.addProperty("deepWakeTimes", String.valueOf(-3 * deepWakeTimes));
        d.addProperty("wakeDuration", String.valueOf(-Math.max(0, wake - 30) / 10));
        return d;
    }

    int score() {
        int score = 100;
        JsonObject deductions = deductions();
        for (String name : deductions.keySet()) {
            score += deductions.get(name).getAsInt();
        }
        return Math.max(0, score);
    }

    /** The sleep stages from going to bed to getting up, with the codes given (awake, light, deep). */
    JsonArray stages(String awake, String light, String deep) {
        JsonArray list = new JsonArray();
        int before = 0;
        for (Sample s : inBed) {
            if (s.status != before) {
                JsonObject stage = new JsonObject();
                stage.addProperty("startTime", utc(s.time));
                stage.addProperty("status", s.status == LIGHT ? light : s.status == DEEP ? deep : awake);
                list.add(stage);
                before = s.status;
            }
        }
        JsonObject up = new JsonObject();
        up.addProperty("startTime", utc(upTime));
        up.addProperty("status", awake);
        list.add(up);
        return list;
    }

    static String utc(long time) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date(time));
    }

    static String local(long time, String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(time));
    }
}
