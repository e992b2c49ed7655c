package stubs.cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.function.ToIntFunction;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The cloud's side of the Bluetooth sleep devices (buckle, cough monitor, mattress, pillow, snore
 * stopper) and of the anti-snore pillow's reports. What a device uploads (the records of its
 * synced history file, the real-time readings) is kept per device in memory, and each report is
 * worked out from the records of the night asked for (see {@link Night}); a day without records
 * has no report. The anti-snore pillow's reports come from the run data it reported
 * ({@link WifiDeviceRoutes#report}). Only the advice texts are fixed (data/sleep_reports.json).
 */
public final class BleRoutes {

    /** Uploads of one device. */
    public static final class Device {
        /** Real-time readings as sent (the "data" JSON of v1/device/data/raw/upload). */
        public final List<JsonObject> raw = new ArrayList<>();
        /** The records of the synced history files. */
        final List<Night.Sample> samples = new ArrayList<>();
        public final JsonObject buckleTime = new JsonObject();
        public String isLink = "0";
    }

    public static void register(CloudStub cloud) {
        cloud.route("v1/device/data/raw/upload", call -> {
            String data = call.param("data");
            JsonObject reading;
            try {
                reading = JsonParser.parseString(data).getAsJsonObject();
            } catch (RuntimeException e) {
                throw new CloudStub.Fault(100021005, "data is not a JSON object");
            }
            if (call.param("protocolVersion") != null) {
                reading.addProperty("protocolVersion", call.param("protocolVersion"));
            }
            Device device = device(cloud, required(call, "deviceId"));
            synchronized (device) {
                device.raw.add(reading);
            }
            return null;
        });
        cloud.route("v1/device/data/upload", call -> {
            String deviceId = call.param("deviceId") != null ? call.param("deviceId") : multipartField(call.body, "deviceId");
            if (deviceId == null) {
                throw new CloudStub.Fault(100021005, "deviceId is required");
            }
            upload(cloud, deviceId, filePart(call));
            return null;
        });
        cloud.route("v1/device/data/getRaw", call -> {
            Device device = device(cloud, required(call, "deviceId"));
            synchronized (device) {
                if (device.raw.isEmpty()) {
                    throw new CloudStub.Fault(100022000, "no data");
                }
                JsonObject last = device.raw.get(device.raw.size() - 1).deepCopy();
                last.addProperty("online", 1);
                return last;
            }
        });

        // the days of a month that hold a night
        CloudStub.Route monthDates = call -> {
            String month = required(call, "date").substring(0, 7);
            JsonArray list = new JsonArray();
            for (String day : nights(cloud, required(call, "deviceId")).keySet()) {
                if (day.startsWith(month)) {
                    JsonObject o = new JsonObject();
                    o.addProperty("dataTime", day);
                    list.add(o);
                }
            }
            return list;
        };
        cloud.route("v1/app/csleep/buckle/getMonthDateList", monthDates);
        cloud.route("v1/app/csleep/mattress/getMonthDateList", monthDates);
        cloud.route("v1/app/csleep/sleepDevice/getMonthDateList", monthDates);

        cloud.route("v1/app/csleep/buckle/getBuckleDetailData", call -> {
            String date = required(call, "date").split(" ")[0];
            Night night = pick(nights(cloud, required(call, "deviceId")), date, call.param("queryFlag"));
            if (night == null) {
                JsonObject empty = new JsonObject();
                empty.addProperty("dateTime", date);
                return empty;
            }
            return buckleDetail(cloud, night);
        });
        CloudStub.Route mattressDetail = call -> {
            Night night = pick(nights(cloud, required(call, "deviceId")), required(call, "date").split(" ")[0], call.param("queryFlag"));
            return night == null ? null : mattressDetail(night);
        };
        cloud.route("v1/app/csleep/mattress/getMattressDetailData", mattressDetail);
        cloud.route("v1/app/csleep/sleepDevice/getDetailData", mattressDetail);

        cloud.route("v1/app/csleep/buckle/setBuckleTime", call -> {
            Device device = device(cloud, required(call, "deviceId"));
            synchronized (device) {
                device.buckleTime.addProperty("startTime", required(call, "startTime"));
                device.buckleTime.addProperty("endTime", required(call, "endTime"));
            }
            return null;
        });
        cloud.route("v1/app/csleep/buckle/getBuckleTime", call -> {
            Device device = device(cloud, required(call, "deviceId"));
            synchronized (device) {
                return device.buckleTime.size() == 0 ? null : device.buckleTime.deepCopy();
            }
        });
        cloud.route("v1/app/csleep/buckle/getWeekMonthData", call -> {
            JsonArray list = new JsonArray();
            for (Night night : between(nights(cloud, required(call, "deviceId")), required(call, "startDate"), required(call, "endDate")).values()) {
                JsonObject o = new JsonObject();
                o.addProperty("dataTime", night.day);
                o.addProperty("turnOverTimes", String.valueOf(night.turnOvers));
                list.add(o);
            }
            return list;
        });

        // day reports of the buckle, cough monitor and snore stopper (each screen reads its fields)
        cloud.route("v1/device/data/day/list", call -> {
            JsonArray list = new JsonArray();
            for (Night night : between(nights(cloud, required(call, "deviceId")), required(call, "startTime"), required(call, "endTime")).values()) {
                list.add(dayReport(night));
            }
            return list;
        });
        cloud.route("v1/device/data/day/detail/list", call -> {
            Night night = nights(cloud, required(call, "deviceId")).get(required(call, "date").split(" ")[0]);
            JsonArray list = new JsonArray();
            if (night != null) {
                JsonArray detail = new JsonArray();
                for (Night.Sample s : night.samples) {
                    if (s.snores > 0) {
                        JsonObject o = new JsonObject();
                        o.addProperty("dataTime", Night.local(s.time, "yyyy-MM-dd HH:mm:ss"));
                        o.addProperty("decibel", String.valueOf(s.decibel));
                        o.addProperty("snoreTimes", String.valueOf(s.snores));
                        detail.add(o);
                    }
                }
                JsonObject o = new JsonObject();
                o.add("dayData", dayReport(night));
                o.add("detail", detail);
                list.add(o);
            }
            return list;
        });

        // the anti-snore pillow (a Wi-Fi device; the cloud works its nights out from its run data)
        CloudStub.Route pillowDay = call -> {
            List<JsonObject> night = pillowNights(cloud, required(call, "deviceId")).get(day(required(call, "dataTime")));
            JsonArray list = new JsonArray();
            if (night != null) {
                list.add(pillowNight(cloud, night));
            }
            return list;
        };
        cloud.route("v1/app/clife/pillow/dayDataList", pillowDay);
        cloud.route("v1/app/clife/pillow/structuredDayDataList", pillowDay);
        cloud.route("v1/app/clife/pillow/dayStatusDataList", pillowDay);
        cloud.route("v1/app/clife/pillow/weekMonth/collect", call -> {
            JsonObject o = pillowPeriod(cloud, call);
            o.remove("pillowCountList");
            return o;
        });
        cloud.route("v1/app/clife/pillow/weekMonth/detail", call -> pillowPeriod(cloud, call));
        cloud.route("v1/app/clife/pillow/sleepQuality", call -> {
            JsonArray list = new JsonArray();
            for (JsonElement day : pillowPeriod(cloud, call).getAsJsonArray("pillowCountList")) {
                JsonObject o = new JsonObject();
                o.add("dataTime", day.getAsJsonObject().get("dataTime"));
                o.add("sleepQuality", day.getAsJsonObject().get("sleepQuality"));
                list.add(o);
            }
            return list;
        });
        cloud.route("v1/app/clife/pillow/getIslink", call -> device(cloud, required(call, "deviceId")).isLink);
        cloud.route("v1/app/clife/pillow/isLinkage", call -> {
            device(cloud, required(call, "deviceId")).isLink = required(call, "isLink");
            return null;
        });
    }

    /** The uploads kept for a device. */
    public static Device device(CloudStub cloud, String deviceId) {
        Map<String, Device> devices = cloud.state("ble.devices", HashMap::new);
        synchronized (devices) {
            return devices.computeIfAbsent(deviceId, id -> new Device());
        }
    }

    /** The cloud keeps the records of a synced history file, as v1/device/data/upload does. */
    public static void upload(CloudStub cloud, String deviceId, byte[] records) {
        Device device = device(cloud, deviceId);
        synchronized (device) {
            device.samples.addAll(Night.parse(records));
        }
    }

    /** The nights of these devices' records, by day. */
    static TreeMap<String, Night> nights(CloudStub cloud, String... deviceIds) {
        TreeMap<String, List<Night.Sample>> byDay = new TreeMap<>();
        for (String deviceId : deviceIds) {
            Device device = device(cloud, deviceId);
            synchronized (device) {
                for (Night.Sample s : device.samples) {
                    byDay.computeIfAbsent(Night.day(s.time), k -> new ArrayList<>()).add(s);
                }
            }
        }
        TreeMap<String, Night> nights = new TreeMap<>();
        for (Map.Entry<String, List<Night.Sample>> day : byDay.entrySet()) {
            day.getValue().sort(Comparator.comparingLong(s -> s.time));
            nights.put(day.getKey(), new Night(day.getKey(), day.getValue()));
        }
        return nights;
    }

    /** The nights between two dates (inclusive; a time part is ignored). */
    static <T> TreeMap<String, T> between(TreeMap<String, T> nights, String start, String end) {
        return new TreeMap<>(nights.subMap(start.split(" ")[0], true, end.split(" ")[0], true));
    }

    /** The night of the date (queryFlag 0), the latest up to it (1) or the first from it (2). */
    private static Night pick(TreeMap<String, Night> nights, String date, String queryFlag) {
        Map.Entry<String, Night> night;
        if ("1".equals(queryFlag)) {
            night = nights.floorEntry(date);
        } else if ("2".equals(queryFlag)) {
            night = nights.ceilingEntry(date);
        } else {
            return nights.get(date);
        }
        return night == null ? null : night.getValue();
    }

    private static JsonObject buckleDetail(CloudStub cloud, Night night) {
        JsonArray turnOvers = new JsonArray();
        for (Night.Sample s : night.inBed) {
            JsonObject o = new JsonObject();
            o.addProperty("dataTime", Night.local(s.time, "yyyy-MM-dd HH:mm:ss"));
            o.addProperty("turnOverTimes", String.valueOf(s.turnOvers));
            turnOvers.add(o);
        }
        JsonObject advice = SleepRoutes.advice(cloud);
        JsonObject detail = new JsonObject();
        detail.addProperty("dateTime", night.day);
        detail.add("tips", advice.get("buckleTips"));
        detail.add("suggest", advice.get("buckleSuggest"));
        detail.add("buckleSleepData", night.figures());
        detail.add("originalBuckleDataList", turnOvers);
        return detail;
    }

    private static JsonObject mattressDetail(Night night) {
        JsonObject detail = new JsonObject();
        detail.addProperty("dateTime", night.day);
        detail.addProperty("detectionDuration", night.inBedMinutes());
        detail.add("breathRate", rate(night, "breath", 12, 20, s -> s.breath));
        detail.add("heartRate", rate(night, "heart", 50, 100, s -> s.heart));
        detail.add("turnOverTimes", rate(night, "turnOver", 0, 10, s -> s.turnOvers));
        return detail;
    }

    /** A mattress figure: the night's average, highest, lowest and curve, beside the normal range. */
    private static JsonObject rate(Night night, String name, int low, int high, ToIntFunction<Night.Sample> value) {
        int average = night.average(value);
        JsonObject normal = new JsonObject();
        normal.addProperty("sleepAnalysisName", name);
        normal.addProperty("minValue", low);
        normal.addProperty("maxValue", high);
        normal.addProperty("referRange", low + "-" + high);
        normal.addProperty("rangeFlag", average >= low && average <= high ? 1 : 2);
        JsonObject o = new JsonObject();
        o.addProperty("maxValue", night.highest(value));
        o.addProperty("minValue", night.lowest(value));
        o.addProperty("avgValue", average);
        o.addProperty("dateTime", night.day);
        o.add("sleepAnalysisVO", normal);
        o.add("list", night.curve(value));
        return o;
    }

    /** A day's report as the buckle, the cough monitor and the snore stopper read it. */
    private static JsonObject dayReport(Night night) {
        JsonObject o = new JsonObject();
        o.addProperty("dataTime", night.day + " 00:00:00");
        o.addProperty("score", String.valueOf(night.score()));
        o.addProperty("turnOverTimes", String.valueOf(night.turnOvers));
        o.add("sleepStatusList", night.stages("1", "3", "4"));

        int loudest = 0;
        int sum = 0;
        int heard = 0;
        TreeMap<Integer, int[]> hours = new TreeMap<>();
        JsonArray coughs = new JsonArray();
        for (Night.Sample s : night.samples) {
            if (s.coughs > 0) {
                loudest = Math.max(loudest, s.decibel);
                sum += s.decibel;
                heard++;
                // per hour: coughs, loudest, sum of decibels, records
                int[] hour = hours.computeIfAbsent(Integer.parseInt(Night.local(s.time, "H")), k -> new int[4]);
                hour[0] += s.coughs;
                hour[1] = Math.max(hour[1], s.decibel);
                hour[2] += s.decibel;
                hour[3]++;
                JsonObject c = new JsonObject();
                c.addProperty("coughTime", Night.local(s.time, "yyyy-MM-dd HH:mm:ss"));
                c.addProperty("coughAmount", String.valueOf(s.coughs));
                c.addProperty("coughDecibels", String.valueOf(s.decibel));
                c.addProperty("timeZone", String.valueOf(TimeZone.getDefault().getOffset(s.time) / 60000));
                coughs.add(c);
            }
        }
        JsonArray byHour = new JsonArray();
        for (Map.Entry<Integer, int[]> hour : hours.entrySet()) {
            JsonObject h = new JsonObject();
            h.addProperty("hour", String.valueOf(hour.getKey()));
            h.addProperty("amount", String.valueOf(hour.getValue()[0]));
            h.addProperty("decibels", String.valueOf(hour.getValue()[1]));
            h.addProperty("decibelsMax", String.valueOf(hour.getValue()[1]));
            h.addProperty("decibelsAvg", String.valueOf(hour.getValue()[2] / hour.getValue()[3]));
            byHour.add(h);
        }
        o.addProperty("coughDate", night.day + " 00:00:00");
        o.addProperty("coughAmount", String.valueOf(night.coughs));
        o.addProperty("coughDecibels", String.valueOf(loudest));
        o.addProperty("coughDecibelsAvg", String.valueOf(heard == 0 ? 0 : sum / heard));
        o.addProperty("coughDecibelsMax", String.valueOf(loudest));
        o.add("detailsByHour", byHour);
        o.add("coughDataList", coughs);

        List<Night.Sample> snoring = new ArrayList<>();
        for (Night.Sample s : night.samples) {
            if (s.snores > 0) {
                snoring.add(s);
            }
        }
        o.addProperty("averageDecibel", String.valueOf(snoring.isEmpty() ? 0 : Math.round(snoring.stream().mapToInt(s -> s.decibel).average().getAsDouble())));
        o.addProperty("minDecibel", String.valueOf(snoring.stream().mapToInt(s -> s.decibel).min().orElse(0)));
        o.addProperty("maxDecibel", String.valueOf(snoring.stream().mapToInt(s -> s.decibel).max().orElse(0)));
        o.addProperty("snoreTimes", String.valueOf(night.snores));
        return o;
    }

    /** The anti-snore pillow's run data reports, by the day of their night, in time order. */
    private static TreeMap<String, List<JsonObject>> pillowNights(CloudStub cloud, String deviceId) {
        WifiDeviceRoutes.Device device = WifiDeviceRoutes.device(cloud, deviceId);
        TreeMap<String, List<JsonObject>> nights = new TreeMap<>();
        synchronized (device) {
            for (JsonObject report : device.reports) {
                nights.computeIfAbsent(Night.day(recordTime(report)), k -> new ArrayList<>()).add(report);
            }
        }
        for (List<JsonObject> night : nights.values()) {
            night.sort(Comparator.comparingLong(BleRoutes::recordTime));
        }
        return nights;
    }

    /**
     * A night of the anti-snore pillow from its reports: time asleep from the first report to the
     * last, snoring and the stopper's work from each report until the next (a success when the
     * next report has no snoring), turn-overs from its movements. It does not sense sleep stages:
     * a third of the night counts as deep sleep, in its middle.
     */
    private static JsonObject pillowNight(CloudStub cloud, List<JsonObject> reports) {
        long first = recordTime(reports.get(0));
        long last = recordTime(reports.get(reports.size() - 1));
        int sleep = (int) ((last - first) / 60000);
        int snoreTimes = 0;
        int snore = 0;
        int stopperTimes = 0;
        int stopper = 0;
        int success = 0;
        int turnOvers = 0;
        JsonArray run = new JsonArray();
        for (int i = 0; i < reports.size(); i++) {
            JsonObject r = reports.get(i);
            int minutes = i + 1 < reports.size() ? (int) ((recordTime(reports.get(i + 1)) - recordTime(r)) / 60000) : 0;
            snoreTimes += number(r, "snoringNum");
            snore += number(r, "snoringNum") > 0 ? minutes : 0;
            if (number(r, "snoringStopper") == 1) {
                stopperTimes++;
                stopper += minutes;
                success += i + 1 < reports.size() && number(reports.get(i + 1), "snoringNum") == 0 ? 1 : 0;
            }
            turnOvers += number(r, "movement");
            JsonObject point = new JsonObject();
            point.addProperty("recordTime", Night.utc(recordTime(r)));
            point.addProperty("snoringSwitch", number(r, "snoringSwitch"));
            point.addProperty("snoringDecibel", number(r, "snoringDecibel"));
            point.addProperty("snoringStopper", number(r, "snoringStopper"));
            run.add(point);
        }
        int quiet = sleep == 0 ? 100 : 100 - snore * 100 / sleep;
        JsonObject o = new JsonObject();
        o.addProperty("sleepDuration", sleep);
        o.addProperty("snoreDuration", snore);
        o.addProperty("snoreTimes", snoreTimes);
        o.addProperty("snoreStopperTimes", stopperTimes);
        o.addProperty("snoreStopperSuccess", success);
        o.addProperty("snoreStopperDuration", stopper);
        // the quiet share of the night: 1 up to 30 %, 2 up to 50, 3 up to 70, 4 up to 90, 5 above
        o.addProperty("sleepRegion", quiet <= 30 ? 1 : quiet <= 50 ? 2 : quiet <= 70 ? 3 : quiet <= 90 ? 4 : 5);
        o.addProperty("sleepQuality", quiet);
        o.add("tips", SleepRoutes.advice(cloud).get("pillowTips"));
        o.add("runDataList", run);
        o.addProperty("deepSleepDuration", sleep / 3);
        o.addProperty("lightSleepDuration", sleep - sleep / 3);
        o.addProperty("turnOverTimes", turnOvers);
        JsonArray stages = new JsonArray();
        long[] times = {first, first + (last - first) / 3, first + 2 * (last - first) / 3, last};
        String[] codes = {"3", "4", "3", "1"};
        for (int i = 0; i < times.length; i++) {
            JsonObject stage = new JsonObject();
            stage.addProperty("startTime", Night.local(times[i], "yyyy-MM-dd HH:mm:ss"));
            stage.addProperty("status", codes[i]);
            stages.add(stage);
        }
        o.add("sleepStatusList", stages);
        return o;
    }

    /** The pillow's nights between startDate and endDate: each day's figures and their totals and averages. */
    private static JsonObject pillowPeriod(CloudStub cloud, CloudStub.Call call) {
        JsonArray list = new JsonArray();
        int sleep = 0;
        int snore = 0;
        int deep = 0;
        int turnOver = 0;
        TreeMap<String, List<JsonObject>> nights = between(pillowNights(cloud, required(call, "deviceId")), required(call, "startDate"), required(call, "endDate"));
        for (Map.Entry<String, List<JsonObject>> night : nights.entrySet()) {
            JsonObject figures = pillowNight(cloud, night.getValue());
            JsonObject day = new JsonObject();
            day.addProperty("dataTime", night.getKey());
            for (String name : new String[]{"sleepDuration", "snoreStopperSuccess", "snoreDuration", "turnOverTimes", "sleepQuality"}) {
                day.add(name, figures.get(name));
            }
            list.add(day);
            sleep += figures.get("sleepDuration").getAsInt();
            snore += figures.get("snoreDuration").getAsInt();
            deep += figures.get("deepSleepDuration").getAsInt();
            turnOver += figures.get("turnOverTimes").getAsInt();
        }
        int days = Math.max(1, nights.size());
        JsonObject o = new JsonObject();
        o.addProperty("totalSleepDuration", sleep);
        o.addProperty("totalSnoreDuration", snore);
        o.addProperty("avgSleepDuration", sleep / days);
        o.addProperty("avgDeepSleepDuration", deep / days);
        o.addProperty("avgTurnOverTimes", turnOver / days);
        o.add("pillowCountList", list);
        return o;
    }

    /** A report's recordTime (seconds since 1970) in milliseconds. */
    private static long recordTime(JsonObject report) {
        return report.get("recordTime").getAsLong() * 1000;
    }

    private static int number(JsonObject o, String name) {
        return o.has(name) ? o.get(name).getAsInt() : 0;
    }

    /** A date given as "yyyy-MM-dd..." or as milliseconds. */
    private static String day(String value) {
        if (value.matches("\\d{9,}")) {
            return Night.local(Long.parseLong(value), "yyyy-MM-dd");
        }
        return value.split(" ")[0];
    }

    /** The file of a multipart upload, as sent. */
    private static byte[] filePart(CloudStub.Call call) {
        String type = call.headers.get("content-type");
        String text = new String(call.bytes, StandardCharsets.ISO_8859_1);
        int file = text.indexOf("filename=");
        if (type == null || !type.contains("boundary=") || file < 0) {
            throw new CloudStub.Fault(100021005, "data file is required");
        }
        int start = text.indexOf("\r\n\r\n", file) + 4;
        int end = text.indexOf("\r\n--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), start);
        return Arrays.copyOfRange(call.bytes, start, end < 0 ? call.bytes.length : end);
    }

    private static String required(CloudStub.Call call, String name) {
        String value = call.param(name);
        if (value == null || value.isEmpty()) {
            throw new CloudStub.Fault(100021005, name + " is required");
        }
        return value;
    }

    private static String multipartField(String body, String name) {
        Matcher m = Pattern.compile("name=\"" + Pattern.quote(name) + "\"\\r?\\n(?:[^\\r\\n]+\\r?\\n)*\\r?\\n([^\\r\\n]*)").matcher(body);
        return m.find() ? m.group(1) : null;
    }
}
