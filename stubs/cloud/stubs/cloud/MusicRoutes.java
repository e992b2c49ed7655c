/*
 * Serves the sleep music catalogue, each user's collected tracks and alarms, and a shared list of
 * play records, with one handler registered per path in register. Catalogue lookups parse
 * music_catalogue.json again on every call. Every cover request, and every track request whose id
 * is found, returns the same bundled png or wav bytes. Collections and alarms are kept in
 * cloud.state maps keyed by the userId that the accessToken parameter resolves to. An unknown or
 * missing token, a missing or empty required parameter, or a non-numeric number parameter raises a
 * CloudStub.Fault.
 */
package stubs.cloud;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The cloud's sleep music and alarms. Music: the catalogue (stubs/cloud/data/music_catalogue.json:
 * categories, their albums, the albums' tracks), album covers and track audio served from here
 * (music_cover.png, music_track.wav), each user's collected tracks (state "music.collections":
 * userId -> track ids) and play records ("music.records"). Alarms: each user's alarms as the app
 * saves them (state "music.alarms": userId -> alarmNumber -> alarm fields).
 */
public final class MusicRoutes {

    private static final String MEDIA = "v1/app/cms/media/";

    private MusicRoutes() {
    }

    /** A page of an album's tracks (the sleep music catalogue's albums). */
    static JsonObject musicList(CloudStub cloud, CloudStub.Call call) {
        JsonObject album = album(required(call, "albumId"));
        int pageIndex = intParam(call, "pageIndex", 1);
        int pageRows = intParam(call, "pageRows", 20);
        JsonArray tracks = album.getAsJsonArray("tracks");
        JsonArray list = new JsonArray();
        for (int i = (pageIndex - 1) * pageRows; i < tracks.size() && i < pageIndex * pageRows; i++) {
            list.add(trackJson(cloud, album, tracks.get(i).getAsJsonObject()));
        }
        JsonObject page = new JsonObject();
        page.addProperty("totalCount", tracks.size());
        page.addProperty("currentPage", pageIndex);
        page.add("list", list);
        return page;
    }

    public static void register(CloudStub cloud) {
        // ---- catalogue
        cloud.route(MEDIA + "getAlbumsList", call -> {
            JsonArray categories = new JsonArray();
            for (JsonElement c : catalogue().getAsJsonArray("categories")) {
                JsonObject category = c.getAsJsonObject();
                JsonObject out = new JsonObject();
                out.addProperty("subCategoryId", category.get("subCategoryId").getAsString());
                out.addProperty("subCategoryName", category.get("subCategoryName").getAsString());
                JsonArray albums = new JsonArray();
                for (JsonElement a : category.getAsJsonArray("albumList")) {
                    albums.add(albumJson(cloud, a.getAsJsonObject()));
                }
                out.add("albumList", albums);
                categories.add(out);
            }
            return categories;
        });
        cloud.route(MEDIA + "getMusicList", call -> musicList(cloud, call));
        cloud.route(MEDIA + "cover/*", call -> new CloudStub.Raw("image/png", CloudStub.dataBytes("music_cover.png")));
        cloud.route(MEDIA + "track/*", call -> {
            String name = call.path.substring(call.path.lastIndexOf('/') + 1);
            if (findTrack(name.replace(".wav", "")) == null) {
                throw new CloudStub.Fault(404, "No such track");
            }
            return new CloudStub.Raw("audio/wav", CloudStub.dataBytes("music_track.wav"));
        });

        // ---- collections
        cloud.route(MEDIA + "collect", call -> {
            String trackId = required(call, "trackId");
            if (findTrack(trackId) == null) {
                throw new CloudStub.Fault(AccountRoutes.CODE_BAD_REQUEST, "No such track");
            }
            collections(cloud, userId(cloud, call)).add(trackId);
            return null;
        });
        cloud.route(MEDIA + "cancelCollect", call -> {
            collections(cloud, userId(cloud, call)).remove(required(call, "trackId"));
            return null;
        });
        cloud.route(MEDIA + "getCollectList", call -> {
            List<String> ids = new ArrayList<>(collections(cloud, userId(cloud, call)));
            int from = 0;
            int to = ids.size();
            if ("true".equals(call.param("paged"))) {
                int pageIndex = intParam(call, "pageIndex", 1);
                int pageRows = intParam(call, "pageRows", 20);
                from = Math.min(ids.size(), (pageIndex - 1) * pageRows);
                to = Math.min(ids.size(), pageIndex * pageRows);
            }
            JsonArray list = new JsonArray();
            for (String id : ids.subList(from, to)) {
                JsonObject[] found = findTrack(id);
                JsonObject track = trackJson(cloud, found[0], found[1]);
                track.addProperty("collectTimes", collectTimes(cloud, id));
                list.add(track);
            }
            return list;
        });
        cloud.route(MEDIA + "upTrackRecord", call -> {
            Map<String, String> record = new LinkedHashMap<>();
            record.put("trackId", required(call, "trackId"));
            record.put("duration", call.param("duration"));
            record.put("playedSecs", call.param("playedSecs"));
            records(cloud).add(record);
            return null;
        });

        // ---- alarms
        cloud.route("v1/app/csleep/alarm/getByUserId", call -> {
            JsonArray list = new JsonArray();
            for (Map<String, String> alarm : alarms(cloud, userId(cloud, call)).values()) {
                list.add(alarmJson(alarm));
            }
            return list;
        });
        cloud.route("v1/app/csleep/alarm/insert", call -> {
            Map<String, String> alarm = new LinkedHashMap<>();
            for (String field : new String[]{"alarmNumber", "alarmName", "alarmModel", "alarmTime", "snooze", "ringing",
                    "ringingName", "repeat", "chooseFlag", "switchFlag", "createTime"}) {
                alarm.put(field, call.param(field));
            }
            alarms(cloud, userId(cloud, call)).put(intParam(call, "alarmNumber", -1), alarm);
            return null;
        });
        cloud.route("v1/app/csleep/alarm/addAlarm", call -> {
            Map<Integer, Map<String, String>> alarms = alarms(cloud, userId(cloud, call));
            List<Map<String, String>> list = new Gson().fromJson(required(call, "list"),
                    new TypeToken<List<Map<String, String>>>() {
                    }.getType());
            for (Map<String, String> alarm : list) {
                alarms.put(Integer.parseInt(alarm.get("alarmNumber")), alarm);
            }
            return null;
        });
        cloud.route("v1/app/csleep/alarm/delete", call -> {
            if (alarms(cloud, userId(cloud, call)).remove(intParam(call, "alarmNumber", -1)) == null) {
                throw new CloudStub.Fault(AccountRoutes.CODE_BAD_REQUEST, "No such alarm");
            }
            return null;
        });
    }

    // ---- state

    public static Set<String> collections(CloudStub cloud, String userId) {
        Map<String, Set<String>> all = cloud.state("music.collections", HashMap::new);
        synchronized (all) {
            return all.computeIfAbsent(userId, k -> new LinkedHashSet<>());
        }
    }

    public static List<Map<String, String>> records(CloudStub cloud) {
        return cloud.state("music.records", ArrayList::new);
    }

    /** the user's alarms by number */
    public static Map<Integer, Map<String, String>> alarms(CloudStub cloud, String userId) {
        Map<String, Map<Integer, Map<String, String>>> all = cloud.state("music.alarms", HashMap::new);
        synchronized (all) {
            return all.computeIfAbsent(userId, k -> new LinkedHashMap<>());
        }
    }

    private static int collectTimes(CloudStub cloud, String trackId) {
        Map<String, Set<String>> all = cloud.state("music.collections", HashMap::new);
        int n = 0;
        for (Set<String> ids : all.values()) {
            if (ids.contains(trackId)) {
                n++;
            }
        }
        return n;
    }

    // ---- catalogue

    private static JsonObject catalogue() {
        return JsonParser.parseString(CloudStub.data("music_catalogue.json")).getAsJsonObject();
    }

    private static JsonObject album(String albumId) {
        for (JsonElement c : catalogue().getAsJsonArray("categories")) {
            for (JsonElement a : c.getAsJsonObject().getAsJsonArray("albumList")) {
                if (a.getAsJsonObject().get("albumId").getAsString().equals(albumId)) {
                    return a.getAsJsonObject();
                }
            }
        }
        throw new CloudStub.Fault(AccountRoutes.CODE_BAD_REQUEST, "No such album");
    }

    /** {album, track} of a track id, or null */
    private static JsonObject[] findTrack(String trackId) {
        for (JsonElement c : catalogue().getAsJsonArray("categories")) {
            for (JsonElement a : c.getAsJsonObject().getAsJsonArray("albumList")) {
                for (JsonElement t : a.getAsJsonObject().getAsJsonArray("tracks")) {
                    if (t.getAsJsonObject().get("id").getAsString().equals(trackId)) {
                        return new JsonObject[]{a.getAsJsonObject(), t.getAsJsonObject()};
                    }
                }
            }
        }
        return null;
    }

    private static JsonObject albumJson(CloudStub cloud, JsonObject album) {
        JsonObject out = new JsonObject();
        String albumId = album.get("albumId").getAsString();
        out.addProperty("albumId", album.get("albumId").getAsLong());
        out.addProperty("title", album.get("title").getAsString());
        out.addProperty("nickname", album.get("nickname").getAsString());
        out.addProperty("coverUrlSmall", cloud.host() + MEDIA + "cover/" + albumId + ".png");
        out.addProperty("coverUrlLarge", cloud.host() + MEDIA + "cover/" + albumId + ".png");
        out.addProperty("lastUptrackAt", album.get("lastUptrackAt").getAsString());
        out.addProperty("tracksCount", album.getAsJsonArray("tracks").size());
        out.addProperty("playsCount", album.get("playsCount").getAsLong());
        return out;
    }

    private static JsonObject trackJson(CloudStub cloud, JsonObject album, JsonObject track) {
        String id = track.get("id").getAsString();
        String url = cloud.host() + MEDIA + "track/" + id + ".wav";
        JsonObject out = new JsonObject();
        out.addProperty("id", track.get("id").getAsLong());
        out.addProperty("trackId", id);
        out.addProperty("albumId", album.get("albumId").getAsString());
        out.addProperty("title", track.get("title").getAsString());
        out.addProperty("nickname", track.get("nickname").getAsString());
        out.addProperty("coverUrl", cloud.host() + MEDIA + "cover/" + album.get("albumId").getAsString() + ".png");
        out.addProperty("duration", track.get("duration").getAsInt());
        out.addProperty("playUrl", url);
        out.addProperty("playSize", String.valueOf(CloudStub.dataBytes("music_track.wav").length));
        // only tracks with the copyright may be downloaded
        boolean copyRight = track.get("copyRight").getAsInt() == 1;
        out.addProperty("copyRight", copyRight ? 1 : 0);
        if (copyRight) {
            out.addProperty("downloadUrl", url);
        }
        return out;
    }

    private static JsonObject alarmJson(Map<String, String> alarm) {
        JsonObject out = new JsonObject();
        for (Map.Entry<String, String> e : alarm.entrySet()) {
            if (e.getValue() == null) {
                continue;
            }
            if (e.getKey().equals("alarmName") || e.getKey().equals("alarmTime") || e.getKey().equals("ringing")
                    || e.getKey().equals("ringingName") || e.getKey().equals("createTime")) {
                out.addProperty(e.getKey(), e.getValue());
            } else {
                out.addProperty(e.getKey(), Integer.parseInt(e.getValue()));
            }
        }
        return out;
    }

    // ---- requests

    /** the signed-in user of the call */
    static String userId(CloudStub cloud, CloudStub.Call call) {
        String token = call.param("accessToken");
        String userId = token == null ? null : AccountRoutes.accessTokens(cloud).get(token);
        if (userId == null) {
            throw new CloudStub.Fault(AccountRoutes.CODE_TOKEN_INVALID, "Please log in");
        }
        return userId;
    }

    static String required(CloudStub.Call call, String name) {
        String value = call.param(name);
        if (value == null || value.isEmpty()) {
            throw new CloudStub.Fault(AccountRoutes.CODE_BAD_REQUEST, name + " is missing");
        }
        return value;
    }

    private static int intParam(CloudStub.Call call, String name, int fallback) {
        String value = call.param(name);
        try {
            return value == null ? fallback : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            throw new CloudStub.Fault(AccountRoutes.CODE_BAD_REQUEST, name + " is not a number");
        }
    }
}
