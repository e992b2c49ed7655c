package stubs.cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The cloud's side of the Wi-Fi bedroom devices (aroma diffusers, air purifier, beds, curtain, LED
 * light, sleep box): each device's config and run data, kept per device in memory. A config the app
 * sets is kept and applied to the device's run data, as the device reports its new state back, so
 * what a screen sets reads back on the next poll; run data a device reports ({@link #report}) is
 * kept too. Also the aroma diffuser's buckle linkage.
 */
public final class WifiDeviceRoutes {

    /** Config fields whose value the device reports under another run-data name. */
    private static final String[][] CONFIG_TO_RUN = {
            {"timeClose", "remainingTime"},
            {"timeCloseH", "remainingTimeH"},
            {"timeCloseM", "remainingTimeM"},
            {"presetStartupTime", "presetStartupTimeLeft"},
            {"presetShutdownTime", "presetShutdownTimeLeft"},
    };

    public static void register(CloudStub cloud) {
        cloud.route("v1/device/config/get", call -> device(cloud, call.param("deviceId")).config);
        // run data only once the device has reported (or carried out a config): till then a success without data
        cloud.route("v1/device/data/get", call -> {
            JsonObject run = device(cloud, call.param("deviceId")).run;
            return run.size() == 0 ? null : run;
        });
        cloud.route("v1/device/config/set", call -> {
            String deviceId = call.param("deviceId");
            String json = call.param("json");
            if (deviceId == null || json == null) {
                throw new CloudStub.Fault(100010201, "deviceId and json are required");
            }
            JsonElement sent;
            try {
                sent = JsonParser.parseString(json);
            } catch (RuntimeException e) {
                throw new CloudStub.Fault(100010202, "json is not valid");
            }
            if (!sent.isJsonObject()) {
                throw new CloudStub.Fault(100010202, "json is not an object");
            }
            Device device = device(cloud, deviceId);
            synchronized (device) {
                JsonObject config = sent.getAsJsonObject();
                device.commands.add(config.deepCopy());
                for (Map.Entry<String, JsonElement> e : config.entrySet()) {
                    device.config.add(e.getKey(), e.getValue());
                }
                apply(device, config);
            }
            SleepBoxRoutes.onConfig(cloud, deviceId, sent.getAsJsonObject());
            stubs.devices.VoiceBox.onConfig(cloud, deviceId, sent.getAsJsonObject());
            return null;
        });
        cloud.route("v1/device/data/getErrorData", call -> {
            Device device = device(cloud, call.param("deviceId"));
            return device.run.has("errorData") ? device.run.get("errorData") : new JsonObject();
        });

        // the aroma diffuser's linkage with the sleep buckle
        cloud.route("v1/app/clife/linkAroma/isLinkage", call -> {
            String isLink = call.param("isLink");
            if (!"0".equals(isLink) && !"1".equals(isLink)) {
                throw new CloudStub.Fault(100010202, "isLink must be 0 or 1");
            }
            links(cloud).put(call.param("deviceId"), isLink);
            return null;
        });
        cloud.route("v1/app/clife/linkAroma/getIslink", call -> {
            String link = links(cloud).get(call.param("deviceId"));
            return link == null ? "0" : link;
        });
        cloud.route("v1/app/clife/linkAroma/linkBuckle/list", call -> buckles(cloud));
    }

    /** The device's state on the cloud, made empty on first use. */
    public static Device device(CloudStub cloud, String deviceId) {
        if (deviceId == null) {
            throw new CloudStub.Fault(100010201, "deviceId is required");
        }
        Map<String, Device> devices = cloud.state("wifi.devices", HashMap::new);
        synchronized (devices) {
            Device device = devices.get(deviceId);
            if (device == null) {
                device = new Device();
                devices.put(deviceId, device);
            }
            return device;
        }
    }

    /**
     * The device reports its run data to the cloud, as a Wi-Fi device does on its own: it shows in
     * the run data the app reads and is kept in the device's reports (the anti-snore pillow's
     * nights are worked out from them).
     */
    public static void report(CloudStub cloud, String deviceId, JsonObject run) {
        Device device = device(cloud, deviceId);
        synchronized (device) {
            for (Map.Entry<String, JsonElement> e : run.entrySet()) {
                device.run.add(e.getKey(), e.getValue());
            }
            device.reports.add(run.deepCopy());
        }
    }

    /** The buckles of the user that an aroma diffuser can link with (DeviceModel JSON objects). */
    public static JsonArray buckles(CloudStub cloud) {
        return cloud.state("wifi.buckles", JsonArray::new);
    }

    private static Map<String, String> links(CloudStub cloud) {
        return cloud.state("wifi.aromaLinks", HashMap::new);
    }

    /**
     * The device carries out the config: every field but the update flag shows in its run data,
     * a few under their run-data names; a curtain told to open or close reports its new place.
     */
    private static void apply(Device device, JsonObject config) {
        for (Map.Entry<String, JsonElement> e : config.entrySet()) {
            if (!"updateFlag".equals(e.getKey())) {
                device.run.add(e.getKey(), e.getValue());
            }
        }
        for (String[] names : CONFIG_TO_RUN) {
            if (config.has(names[0])) {
                device.run.add(names[1], config.get(names[0]));
            }
        }
        if (config.has("control") && config.has("ctram")) {
            int control = config.get("control").getAsInt();
            if (control == 1 || control == 2) {
                device.run.addProperty("station", String.valueOf(control));
                device.run.addProperty("nowAm", control == 1 ? "100" : "0");
            }
            device.run.addProperty("ifctram", config.get("ctram").getAsString());
        }
    }

    /** One device: its config, its run data, and the configs it was sent and the run data it reported, oldest first. */
    public static final class Device {
        public final JsonObject config = new JsonObject();
        public final JsonObject run = new JsonObject();
        public final JsonArray commands = new JsonArray();
        public final List<JsonObject> reports = new ArrayList<>();
    }
}
