package stubs.cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The cloud's side of the Bluetooth sleep devices (buckle, cough monitor, mattress, pillow, snore
 * stopper) and of the anti-snore pillow's reports. What a device uploads (the synced history file,
 * the real-time readings) is kept per device in memory; a day counts as having records once an
 * upload for it arrived. The reports the cloud computes for such a day come from
 * stubs/cloud/data/ble_*.json with that day's date filled in; a day without uploads has no report.
 */
public final class BleRoutes {

    /** Uploads of one device. */
    public static final class Device {
        /** Real-time readings as sent (the "data" JSON of v1/device/data/raw/upload). */
        public final List<JsonObject> raw = new ArrayList<>();
        /** Bodies of the synced history files (v1/device/data/upload). */
        public final List<String> synced = new ArrayList<>();
        /** Days ("yyyy-MM-dd") that have records. */
        public final TreeSet<String> days = new TreeSet<>();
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
                String time = reading.has("dataTime") ? reading.get("dataTime").getAsString() : today();
                device.days.add(time.split(" ")[0]);
            }
            return null;
        });
        cloud.route("v1/device/data/upload", call -> {
            String deviceId = call.param("deviceId") != null ? call.param("deviceId") : multipartField(call.body, "deviceId");
            if (deviceId == null) {
                throw new CloudStub.Fault(100021005, "deviceId is required");
            }
            Device device = device(cloud, deviceId);
            synchronized (device) {
                device.synced.add(call.body);
                // a morning's sync holds the night that began the day before
                device.days.add(today());
                device.days.add(format().format(new Date(System.currentTimeMillis() - 86400000L)));
            }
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

        // the days of a month that hold records
        CloudStub.Route monthDates = call -> {
            Device device = device(cloud, required(call, "deviceId"));
            String month = required(call, "date").substring(0, 7);
            JsonArray list = new JsonArray();
            synchronized (device) {
                for (String day : device.days) {
                    if (day.startsWith(month)) {
                        JsonObject o = new JsonObject();
                        o.addProperty("dataTime", day);
                        list.add(o);
                    }
                }
            }
            return list;
        };
        cloud.route("v1/app/csleep/buckle/getMonthDateList", monthDates);
        cloud.route("v1/app/csleep/mattress/getMonthDateList", monthDates);
        cloud.route("v1/app/csleep/sleepDevice/getMonthDateList", monthDates);

        cloud.route("v1/app/csleep/buckle/getBuckleDetailData", call -> {
            String date = required(call, "date").split(" ")[0];
            if (!hasDay(cloud, required(call, "deviceId"), date)) {
                JsonObject empty = new JsonObject();
                empty.addProperty("dateTime", date);
                return empty;
            }
            return report("ble_buckle_detail.json", date);
        });
        CloudStub.Route mattressDetail = call -> {
            String date = required(call, "date").split(" ")[0];
            return hasDay(cloud, required(call, "deviceId"), date) ? report("ble_mattress_detail.json", date) : null;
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
            for (String day : daysBetween(cloud, required(call, "deviceId"), required(call, "startDate"), required(call, "endDate"))) {
                JsonObject detail = report("ble_buckle_detail.json", day).getAsJsonObject();
                JsonObject o = new JsonObject();
                o.addProperty("dataTime", day);
                o.add("turnOverTimes", detail.getAsJsonObject("buckleSleepData").get("turnOverTimes"));
                list.add(o);
            }
            return list;
        });

        // day reports of the buckle, cough monitor and snore stopper (each screen reads its fields)
        cloud.route("v1/device/data/day/list", call -> {
            JsonArray list = new JsonArray();
            for (String day : daysBetween(cloud, required(call, "deviceId"), required(call, "startTime"), required(call, "endTime"))) {
                list.add(report("ble_day_report.json", day));
            }
            return list;
        });
        cloud.route("v1/device/data/day/detail/list", call -> {
            String date = required(call, "date").split(" ")[0];
            JsonArray list = new JsonArray();
            if (hasDay(cloud, required(call, "deviceId"), date)) {
                JsonObject o = new JsonObject();
                o.add("dayData", report("ble_day_report.json", date));
                o.add("detail", report("ble_snore_detail.json", date));
                list.add(o);
            }
            return list;
        });

        // the anti-snore pillow (a Wi-Fi device; its reports are computed by the cloud)
        CloudStub.Route pillowDay = call -> {
            JsonArray list = new JsonArray();
            list.add(report("ble_pillow_day.json", day(required(call, "dataTime"))));
            return list;
        };
        cloud.route("v1/app/clife/pillow/dayDataList", pillowDay);
        cloud.route("v1/app/clife/pillow/structuredDayDataList", pillowDay);
        cloud.route("v1/app/clife/pillow/dayStatusDataList", pillowDay);
        cloud.route("v1/app/clife/pillow/weekMonth/collect", call -> {
            List<String> days = calendarDays(required(call, "startDate"), required(call, "endDate"));
            JsonObject per = report("ble_pillow_period.json", "").getAsJsonObject();
            JsonObject o = new JsonObject();
            o.addProperty("totalSleepDuration", per.get("sleepDuration").getAsInt() * days.size());
            o.addProperty("totalSnoreDuration", per.get("snoreDuration").getAsInt() * days.size());
            return o;
        });
        cloud.route("v1/app/clife/pillow/weekMonth/detail", call -> {
            List<String> days = calendarDays(required(call, "startDate"), required(call, "endDate"));
            JsonArray list = new JsonArray();
            int total = 0;
            int turnOver = 0;
            for (String day : days) {
                JsonObject per = report("ble_pillow_period.json", day).getAsJsonObject();
                per.remove("sleepQuality");
                per.addProperty("dataTime", day);
                total += per.get("sleepDuration").getAsInt();
                turnOver += per.get("turnOverTimes").getAsInt();
                list.add(per);
            }
            JsonObject o = new JsonObject();
            o.addProperty("totalSleepDuration", total);
            o.addProperty("avgSleepDuration", days.isEmpty() ? 0 : total / days.size());
            o.addProperty("avgDeepSleepDuration", days.isEmpty() ? 0 : total / days.size() / 3);
            o.addProperty("avgTurnOverTimes", days.isEmpty() ? 0 : turnOver / days.size());
            o.add("pillowCountList", list);
            return o;
        });
        cloud.route("v1/app/clife/pillow/sleepQuality", call -> {
            JsonArray list = new JsonArray();
            for (String day : calendarDays(required(call, "startDate"), required(call, "endDate"))) {
                JsonObject o = new JsonObject();
                o.addProperty("dataTime", day);
                o.add("sleepQuality", report("ble_pillow_period.json", day).getAsJsonObject().get("sleepQuality"));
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

    private static boolean hasDay(CloudStub cloud, String deviceId, String day) {
        Device device = device(cloud, deviceId);
        synchronized (device) {
            return device.days.contains(day);
        }
    }

    /** Days with records between two dates (inclusive; a time part is ignored). */
    private static List<String> daysBetween(CloudStub cloud, String deviceId, String start, String end) {
        String from = start.split(" ")[0];
        String to = end.split(" ")[0];
        Device device = device(cloud, deviceId);
        synchronized (device) {
            return new ArrayList<>(device.days.subSet(from, true, to, true));
        }
    }

    private static List<String> calendarDays(String start, String end) {
        List<String> days = new ArrayList<>();
        SimpleDateFormat f = format();
        try {
            Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            c.setTime(f.parse(start.split(" ")[0]));
            Date last = f.parse(end.split(" ")[0]);
            while (!c.getTime().after(last) && days.size() < 62) {
                days.add(f.format(c.getTime()));
                c.add(Calendar.DAY_OF_MONTH, 1);
            }
        } catch (ParseException e) {
            throw new CloudStub.Fault(100021005, "bad date");
        }
        return days;
    }

    /** A date given as "yyyy-MM-dd..." or as milliseconds. */
    private static String day(String value) {
        if (value.matches("\\d{9,}")) {
            return format().format(new Date(Long.parseLong(value)));
        }
        return value.split(" ")[0];
    }

    private static JsonElement report(String file, String date) {
        return JsonParser.parseString(CloudStub.data(file).replace("{date}", date));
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

    private static String today() {
        return format().format(new Date());
    }

    private static SimpleDateFormat format() {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f;
    }
}
