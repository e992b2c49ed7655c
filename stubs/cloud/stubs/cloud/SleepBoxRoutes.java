package stubs.cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The cloud's side of the sleep box: its bedroom readings by day (graded on the cloud from the
 * readings), the score of its current readings, its location, the Bluetooth devices linked to it,
 * the infrared appliances made for it (v1/device/bind with bindType 5) and bound to it, the infrared
 * code library (stubs/cloud/data/sleepbox_ir.json) and the codes the box learns for a brand it is
 * asked about.
 */
public final class SleepBoxRoutes {

    public static void register(CloudStub cloud) {
        String box = "v1/app/clife/wisdomBox/";

        // bedroom data
        cloud.route(box + "dayDataPageList", call -> {
            List<JsonObject> days = days(cloud, required(call, "deviceId"));
            int pageIndex = number(call.param("pageIndex"), 1);
            int pageRows = number(call.param("pageRows"), 20);
            JsonArray page = new JsonArray();
            int from = (pageIndex - 1) * pageRows;
            synchronized (days) {
                // newest first
                for (int i = days.size() - 1 - from; i >= 0 && page.size() < pageRows; i--) {
                    page.add(days.get(i));
                }
                JsonObject pager = new JsonObject();
                pager.addProperty("pageIndex", pageIndex);
                pager.addProperty("pageRows", pageRows);
                pager.addProperty("totalRows", days.size());
                pager.addProperty("hasNextPage", from + pageRows < days.size());
                JsonObject result = new JsonObject();
                result.add("pager", pager);
                result.add("dataList", page);
                return result;
            }
        });
        cloud.route(box + "dayDataDetail", call -> {
            String dataTime = required(call, "dataTime");
            for (JsonObject day : days(cloud, required(call, "deviceId"))) {
                if (day.get("dataTime").getAsString().startsWith(dataTime)) {
                    return day;
                }
            }
            throw new CloudStub.Fault(100022001, "no data on " + dataTime);
        });
        // the average of all boxes on the days up to dataTime, newest first
        cloud.route(box + "dayListCountryData", call -> {
            String until = required(call, "dataTime");
            int pageRows = number(call.param("pageRows"), 7);
            Map<String, double[]> sums = new java.util.TreeMap<>();
            Map<String, List<JsonObject>> all = cloud.state("sleepbox.days", HashMap::new);
            synchronized (all) {
                for (List<JsonObject> days : all.values()) {
                    for (JsonObject day : days) {
                        String date = day.get("dataTime").getAsString().substring(0, 10);
                        if (date.compareTo(until.substring(0, Math.min(10, until.length()))) > 0) {
                            continue;
                        }
                        double[] s = sums.computeIfAbsent(date, k -> new double[5]);
                        s[0] += day.get("temperature").getAsDouble();
                        s[1] += day.get("humidity").getAsDouble();
                        s[2] += day.get("lightSensation").getAsDouble();
                        s[3] += day.get("noise").getAsDouble();
                        s[4]++;
                    }
                }
            }
            List<String> dates = new ArrayList<>(sums.keySet());
            JsonArray result = new JsonArray();
            for (int i = dates.size() - 1; i >= 0 && result.size() < pageRows; i--) {
                double[] s = sums.get(dates.get(i));
                result.add(day(dates.get(i) + " 00:00:00", s[0] / s[4], s[1] / s[4], s[2] / s[4], s[3] / s[4], "country"));
            }
            return result;
        });
        cloud.route(box + "getScoreLevel", call -> {
            JsonObject run = WifiDeviceRoutes.device(cloud, required(call, "deviceId")).run;
            JsonObject result = new JsonObject();
            if (run.has("temperature") && run.has("humidity") && run.has("lightSensation") && run.has("noise")) {
                result.addProperty("level", level(run.get("temperature").getAsDouble(), run.get("humidity").getAsDouble(),
                        run.get("lightSensation").getAsDouble(), run.get("noise").getAsDouble()));
            }
            return result;
        });

        // location
        cloud.route(box + "addLocation", call -> {
            String deviceId = required(call, "deviceId");
            JsonObject city = city(required(call, "code"));
            if (city == null) {
                throw new CloudStub.Fault(100022002, "unknown city code");
            }
            locations(cloud).put(deviceId, city);
            return null;
        });
        cloud.route(box + "getLocation", call -> {
            JsonObject result = new JsonObject();
            JsonObject set = locations(cloud).get(required(call, "deviceId"));
            if (set != null) {
                result.add("setLocation", set);
            }
            return result;
        });
        cloud.route("v1/web/env/weather/city/getCityList", call -> CloudStub.data("sleepbox_citylist.json"));
        cloud.route("v1/web/env/location/get", call -> {
            JsonObject city = city(call.param("city"));
            if (city == null) {
                throw new CloudStub.Fault(100022002, "unknown city");
            }
            return city;
        });

        // Bluetooth devices linked to the box
        cloud.route(box + "getLinkmacList", call -> linked(cloud, required(call, "deviceId")));
        cloud.route(box + "updateMacstatus", call -> {
            String mac = required(call, "mac");
            int status = number(call.param("status"), -1);
            JsonArray linked = linked(cloud, required(call, "deviceId"));
            synchronized (linked) {
                for (JsonElement e : linked) {
                    if (mac.equalsIgnoreCase(e.getAsJsonObject().get("mac").getAsString())) {
                        e.getAsJsonObject().addProperty("status", status);
                        return null;
                    }
                }
            }
            throw new CloudStub.Fault(100022003, "device " + mac + " is not linked to the box");
        });
        cloud.route(box + "updateAllstatus", call -> {
            int status = number(call.param("status"), -1);
            JsonArray linked = linked(cloud, required(call, "deviceId"));
            synchronized (linked) {
                for (JsonElement e : linked) {
                    e.getAsJsonObject().addProperty("status", status);
                }
            }
            return null;
        });

        // infrared appliances bound to the box
        cloud.route(box + "bindInfrared", call -> {
            String deviceId = required(call, "deviceId");
            String minorId = required(call, "minorDeviceId");
            JsonObject bind = new JsonObject();
            bind.addProperty("deviceId", deviceId);
            bind.addProperty("minorDeviceId", minorId);
            bind.addProperty("type", number(call.param("type"), 0));
            for (String name : new String[]{"typeName", "brand", "brandName", "model", "modelName", "fuzzyType", "fuzzyBrand"}) {
                String value = call.param(name);
                if (value != null && !"null".equals(value)) {
                    bind.addProperty(name, value);
                }
            }
            if (!bind.has("modelName") && bind.has("model")) {
                JsonObject model = find(catalogue().getAsJsonArray("models"), "id", bind.get("model").getAsString());
                if (model != null) {
                    bind.addProperty("modelName", model.get("model").getAsString());
                }
            }
            List<JsonObject> binds = binds(cloud);
            synchronized (binds) {
                binds.removeIf(b -> minorId.equals(b.get("minorDeviceId").getAsString()));
                binds.add(bind);
            }
            return null;
        });
        cloud.route(box + "getBindInfraredList", call -> {
            String deviceId = required(call, "deviceId");
            JsonArray result = new JsonArray();
            List<JsonObject> binds = binds(cloud);
            synchronized (binds) {
                for (JsonObject b : binds) {
                    if (deviceId.equals(b.get("deviceId").getAsString())) {
                        result.add(b);
                    }
                }
            }
            return result;
        });
        cloud.route(box + "getBindInfrared", call -> {
            String minorId = required(call, "minorDeviceId");
            List<JsonObject> binds = binds(cloud);
            synchronized (binds) {
                for (JsonObject b : binds) {
                    if (minorId.equals(b.get("minorDeviceId").getAsString())) {
                        return b;
                    }
                }
            }
            throw new CloudStub.Fault(100022004, "no infrared appliance " + minorId);
        });
        cloud.route(box + "getLearnCodeLib", call -> {
            JsonArray learned = learned(cloud).get(required(call, "deviceId"));
            return (learned == null ? new JsonArray() : learned).toString();
        });

        // the infrared code library
        String lib = "v1/device/codelib/";
        cloud.route(lib + "getEletype", call -> catalogue().getAsJsonArray("types"));
        cloud.route(lib + "getDeviceBrand", call -> select(catalogue().getAsJsonArray("brands"), "typeId", required(call, "id")));
        cloud.route(lib + "getDeviceModel", call -> select(catalogue().getAsJsonArray("models"), "brandId", required(call, "brandid")));
        cloud.route(lib + "getHotDeviceList", call -> {
            JsonArray hot = new JsonArray();
            for (JsonElement m : catalogue().getAsJsonArray("models")) {
                if (m.getAsJsonObject().get("hot").getAsBoolean()) {
                    hot.add(m);
                }
            }
            return hot;
        });
        cloud.route(lib + "getKeyVal", call -> {
            JsonElement codes = catalogue().getAsJsonObject("codes").get(required(call, "id"));
            if (codes == null) {
                throw new CloudStub.Fault(100022005, "no code library for model " + call.param("id"));
            }
            return codes;
        });
    }

    /**
     * v1/device/bind for an infrared appliance of a box (bindType 5, sent with the box's type and
     * the all-zero MAC that every such appliance shares): the cloud makes a new virtual device for
     * the user each time, known at once, and answers its bare deviceId.
     */
    static String bindInfraredDevice(CloudStub cloud, String userId, CloudStub.Call call) {
        JsonObject product = new JsonObject();
        product.addProperty("productId", 0);
        product.addProperty("productName", "Infrared remote");
        product.addProperty("productCode", "IR-" + required(call, "deviceTypeId"));
        product.addProperty("deviceTypeId", call.param("deviceTypeId"));
        product.addProperty("deviceSubtypeId", required(call, "deviceSubtypeId"));
        product.addProperty("brandId", number(call.param("deviceBrandId"), 0));
        DeviceRoutes.Device device = DeviceRoutes.addDevice(cloud, userId, product, required(call, "mac"));
        return device.deviceId;
    }

    /**
     * A config sent to a box: update flag 4 asks it to learn the codes of a brand, which it then
     * offers (the brand's models) through getLearnCodeLib.
     */
    static void onConfig(CloudStub cloud, String deviceId, JsonObject config) {
        if (config.has("updateFlag") && Integer.parseInt(config.get("updateFlag").getAsString(), 16) == 4 && config.has("brandId")) {
            learned(cloud).put(deviceId, select(catalogue().getAsJsonArray("models"), "brandId",
                    config.get("brandId").getAsString()));
        }
    }

    /**
     * The box uploads one day's average readings; the cloud grades the day. A day already there is
     * replaced.
     */
    public static JsonObject addDay(CloudStub cloud, String deviceId, String date, double temperature, double humidity,
                                    double lightSensation, double noise) {
        JsonObject day = day(date + " 00:00:00", temperature, humidity, lightSensation, noise, "sleep box");
        List<JsonObject> days = days(cloud, deviceId);
        synchronized (days) {
            days.removeIf(d -> d.get("dataTime").getAsString().startsWith(date));
            days.add(day);
            days.sort((a, b) -> a.get("dataTime").getAsString().compareTo(b.get("dataTime").getAsString()));
        }
        return day;
    }

    /** The Bluetooth devices linked to the box (LinkedDeviceModel JSON objects). */
    public static JsonArray linked(CloudStub cloud, String deviceId) {
        Map<String, JsonArray> all = cloud.state("sleepbox.linked", HashMap::new);
        synchronized (all) {
            return all.computeIfAbsent(deviceId, k -> new JsonArray());
        }
    }

    /**
     * Grades readings from 优 (best) to 糟 (worst) by how many of temperature (18–26 °C), humidity
     * (40–70 %), light (at most 10 cd) and noise (at most 40 dB) lie outside their comfortable range.
     */
    static String level(double temperature, double humidity, double light, double noise) {
        int out = 0;
        if (temperature < 18 || temperature > 26) out++;
        if (humidity < 40 || humidity > 70) out++;
        if (light > 10) out++;
        if (noise > 40) out++;
        return new String[]{"优", "良", "中", "差", "糟"}[out];
    }

    private static JsonObject day(String dataTime, double temperature, double humidity, double light, double noise,
                                  String source) {
        JsonObject day = new JsonObject();
        day.addProperty("dataTime", dataTime);
        day.addProperty("level", level(temperature, humidity, light, noise));
        day.addProperty("dataSource", source);
        day.addProperty("temperature", round(temperature));
        day.addProperty("humidity", round(humidity));
        day.addProperty("lightSensation", round(light));
        day.addProperty("noise", round(noise));
        return day;
    }

    private static double round(double v) {
        return Math.round(v * 10) / 10.0;
    }

    private static List<JsonObject> days(CloudStub cloud, String deviceId) {
        Map<String, List<JsonObject>> all = cloud.state("sleepbox.days", HashMap::new);
        synchronized (all) {
            return all.computeIfAbsent(deviceId, k -> new ArrayList<>());
        }
    }

    private static Map<String, JsonObject> locations(CloudStub cloud) {
        return cloud.state("sleepbox.locations", HashMap::new);
    }

    private static List<JsonObject> binds(CloudStub cloud) {
        return cloud.state("sleepbox.infrared", ArrayList::new);
    }

    private static Map<String, JsonArray> learned(CloudStub cloud) {
        return cloud.state("sleepbox.learned", HashMap::new);
    }

    private static JsonObject catalogue() {
        return CloudStub.json(CloudStub.data("sleepbox_ir.json")).getAsJsonObject();
    }

    /** The city of the list with this code, or with this Chinese or English name. */
    private static JsonObject city(String key) {
        if (key == null) {
            return null;
        }
        JsonObject letters = CloudStub.json(CloudStub.data("sleepbox_citylist.json")).getAsJsonObject();
        for (Map.Entry<String, JsonElement> letter : letters.entrySet()) {
            for (JsonElement e : letter.getValue().getAsJsonArray()) {
                JsonObject c = e.getAsJsonObject();
                if (key.equals(c.get("code").getAsString()) || key.equals(c.get("cityName").getAsString())
                        || key.equalsIgnoreCase(c.get("cityEnglishName").getAsString())) {
                    JsonObject city = new JsonObject();
                    city.addProperty("city", c.get("cityName").getAsString());
                    city.addProperty("cityCode", c.get("code").getAsString());
                    city.addProperty("englishName", c.get("cityEnglishName").getAsString());
                    city.addProperty("cityIndex", letter.getKey().toUpperCase());
                    return city;
                }
            }
        }
        return null;
    }

    private static JsonArray select(JsonArray items, String field, String value) {
        JsonArray result = new JsonArray();
        for (JsonElement e : items) {
            if (value.equals(e.getAsJsonObject().get(field).getAsString())) {
                result.add(e);
            }
        }
        return result;
    }

    private static JsonObject find(JsonArray items, String field, String value) {
        JsonArray found = select(items, field, value);
        return found.size() > 0 ? found.get(0).getAsJsonObject() : null;
    }

    private static String required(CloudStub.Call call, String name) {
        String value = call.param(name);
        if (value == null || value.isEmpty() || "null".equals(value)) {
            throw new CloudStub.Fault(100010201, name + " is required");
        }
        return value;
    }

    private static int number(String value, int otherwise) {
        try {
            return Integer.parseInt(value);
        } catch (RuntimeException e) {
            return otherwise;
        }
    }
}
