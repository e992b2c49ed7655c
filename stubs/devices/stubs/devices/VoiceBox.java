package stubs.devices;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

import stubs.cloud.CloudStub;
import stubs.cloud.DeviceRoutes;
import stubs.cloud.WifiDeviceRoutes;

/**
 * The voice box (the Wi-Fi speaker S3, a device of type 27-3), which the app's cloud player
 * (library.playctl's CloudPlayer) drives through the cloud. The cloud hands it each config the app
 * sets, the JSON {"cmd", "data", "code"}: add songs 1 (it plays the list from its first song), play
 * list 2, play 4, next 10, previous 11, pause 12, play mode 17, clear and stop 23. It carries the
 * command out on its list and reports its status as its run data (cmd 19: the song it is at,
 * p_status 1 playing, 2 paused, 3 stopped, its play mode and volume); asked for its play list, it
 * puts the list in its config (cmd 20), where the app reads it.
 */
public final class VoiceBox {
    /** No command of the app sets the box's volume: it keeps this one. */
    private static final int VOLUME = 50;

    private JsonArray mSongs = new JsonArray();
    private int mIndex;
    private int mStatus = 3;
    private int mMode;

    /** The cloud passes on a config the app set on a device; a voice box carries it out. */
    public static void onConfig(CloudStub cloud, String deviceId, JsonObject config) {
        Map<String, DeviceRoutes.Device> devices = DeviceRoutes.devices(cloud);
        DeviceRoutes.Device device;
        synchronized (devices) {
            device = devices.get(deviceId);
        }
        if (device == null || device.product.get("deviceTypeId").getAsInt() != 27
                || device.product.get("deviceSubtypeId").getAsInt() != 3 || !config.has("cmd")) {
            return;
        }
        Map<String, VoiceBox> boxes = cloud.state("voicebox.boxes", HashMap::new);
        VoiceBox box;
        synchronized (boxes) {
            box = boxes.computeIfAbsent(deviceId, k -> new VoiceBox());
        }
        box.carryOut(cloud, deviceId, config.get("cmd").getAsInt(), config.get("data"));
    }

    private synchronized void carryOut(CloudStub cloud, String deviceId, int cmd, JsonElement data) {
        switch (cmd) {
            case 1:
                mSongs = data.getAsJsonArray().deepCopy();
                mIndex = 0;
                mStatus = mSongs.size() == 0 ? 3 : 1;
                break;
            case 2:
                WifiDeviceRoutes.Device cloudSide = WifiDeviceRoutes.device(cloud, deviceId);
                synchronized (cloudSide) {
                    cloudSide.config.addProperty("cmd", 20);
                    cloudSide.config.addProperty("code", "0");
                    cloudSide.config.add("data", mSongs.deepCopy());
                }
                break;
            case 4:
                mStatus = mSongs.size() == 0 ? 3 : 1;
                break;
            case 10:
            case 11:
                if (mSongs.size() > 0) {
                    mIndex = (mIndex + (cmd == 10 ? 1 : mSongs.size() - 1)) % mSongs.size();
                    mStatus = 1;
                }
                break;
            case 12:
                if (mSongs.size() > 0) {
                    mStatus = 2;
                }
                break;
            case 17:
                mMode = data.getAsInt();
                break;
            case 23:
                mSongs = new JsonArray();
                mStatus = 3;
                break;
            default:
                break;
        }
        WifiDeviceRoutes.report(cloud, deviceId, status());
    }

    /** The box's status as it reports it: {"cmd": 19, "code": "0", "data": a PlayStatusModel}. */
    private JsonObject status() {
        JsonObject st = new JsonObject();
        st.addProperty("p_status", mStatus);
        st.addProperty("play_mode", mMode);
        st.addProperty("volume", VOLUME);
        if (mSongs.size() > 0) {
            JsonObject song = mSongs.get(mIndex).getAsJsonObject();
            for (String key : new String[]{"id", "name", "artist", "image_url_large", "total_time"}) {
                if (song.has(key)) {
                    st.add(key, song.get(key));
                }
            }
            if (song.has("album_title")) {
                st.add("album", song.get("album_title"));
            }
            // the song's address as the box plays it
            if (song.has("url") && song.get("url").isJsonObject()) {
                st.add("url", song.getAsJsonObject("url").get("uri"));
                st.add("utype", song.getAsJsonObject("url").get("utype"));
            }
        }
        JsonObject report = new JsonObject();
        report.addProperty("cmd", 19);
        report.addProperty("code", "0");
        report.add("data", st);
        return report;
    }
}
