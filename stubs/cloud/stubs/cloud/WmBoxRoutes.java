package stubs.cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The music box's part of the cloud stand-in: the user's own albums ("my albums" of the box, the
 * music menus of the sound boxes; one of them, isFavorite 1, holds the favourites), the tracks in
 * them, and the catalogue albums the user collected. Kept in memory; tracks are looked up in the
 * catalogue.
 */
public final class WmBoxRoutes {
    private static final String ALBUMS = "v1/app/cms/media/wifibox/albums/";

    private WmBoxRoutes() {
    }

    /** An album of the user: its fields and the ids of its tracks, in order. */
    static final class Album {
        int id;
        String title;
        boolean favorite;
        final List<String> musicIds = new ArrayList<>();
    }

    static Map<Integer, Album> albums(CloudStub cloud) {
        return cloud.state("wmbox.albums", () -> {
            Map<Integer, Album> map = new LinkedHashMap<>();
            Album fav = new Album();
            fav.id = 1;
            fav.title = "My favourites";
            fav.favorite = true;
            map.put(fav.id, fav);
            return map;
        });
    }

    static Set<String> collected(CloudStub cloud) {
        return cloud.state("wmbox.collected", LinkedHashSet::new);
    }

    /** A field of the request: query, form, or a part of a multipart form (the album uploads). */
    static String field(CloudStub.Call call, String name) {
        String v = call.param(name);
        String type = call.headers.getOrDefault("Content-Type", call.headers.getOrDefault("content-type", ""));
        if (v == null && type != null && type.contains("multipart/form-data")) {
            Matcher m = Pattern.compile("name=\"" + Pattern.quote(name) + "\"[^\r\n]*\r\n(?:[^\r\n]+\r\n)*\r\n(.*?)\r\n--",
                    Pattern.DOTALL).matcher(call.body);
            v = m.find() ? m.group(1) : null;
        }
        return v;
    }

    private static String required(CloudStub.Call call, String name) {
        String v = field(call, name);
        if (v == null || v.trim().isEmpty()) {
            throw new CloudStub.Fault(100010101, "Missing " + name);
        }
        return v.trim();
    }

    private static Album album(CloudStub cloud, String id) {
        Album a;
        try {
            a = albums(cloud).get(Integer.parseInt(id));
        } catch (NumberFormatException e) {
            a = null;
        }
        if (a == null) {
            throw new CloudStub.Fault(100022001, "No such album");
        }
        return a;
    }

    private static Album favourites(CloudStub cloud) {
        for (Album a : albums(cloud).values()) {
            if (a.favorite) {
                return a;
            }
        }
        throw new IllegalStateException("no favourites album");
    }

    /** The catalogue track of this id, or null. */
    private static JsonObject track(String id) {
        JsonObject tracks = SpeakerRoutes.catalogue().getAsJsonObject("tracks");
        for (String albumId : tracks.keySet()) {
            for (JsonElement t : tracks.getAsJsonArray(albumId)) {
                if (t.getAsJsonObject().get("id").getAsString().equals(id)) {
                    return t.getAsJsonObject();
                }
            }
        }
        return null;
    }

    private static JsonObject albumJson(Album a) {
        JsonObject o = new JsonObject();
        o.addProperty("album_id", a.id);
        o.addProperty("title", a.title);
        o.addProperty("isFavorite", a.favorite ? 1 : 0);
        o.addProperty("tracks_count", a.musicIds.size());
        String cover = "";
        if (!a.musicIds.isEmpty()) {
            JsonObject t = track(a.musicIds.get(0));
            cover = t == null ? null : t.get("cover_url_large").getAsString();
        }
        o.addProperty("cover_url_small", cover);
        o.addProperty("cover_url_middle", cover);
        o.addProperty("cover_url_large", cover);
        return o;
    }

    /** A track of an album in the shape of the app's music models. */
    private static JsonObject musicJson(String id, int albumId) {
        JsonObject t = track(id);
        JsonObject m = new JsonObject();
        m.addProperty("music_id", Long.parseLong(id));
        m.addProperty("album_id", albumId);
        if (t != null) {
            m.add("name", t.get("track_title"));
            m.add("artist", t.getAsJsonObject("announcer").get("nickname"));
            m.add("album_title", t.getAsJsonObject("subordinated_album").get("album_title"));
            m.add("image_url_small", t.get("cover_url_small"));
            m.add("image_url_middle", t.get("cover_url_middle"));
            m.add("image_url_large", t.get("cover_url_large"));
            m.add("total_time", t.get("duration"));
            m.add("uri", t.get("play_url_64"));
            m.add("play_url_64", t.get("play_url_64"));
            m.add("download_url", t.get("download_url"));
            m.add("download_size", t.get("download_size"));
            m.addProperty("sourceType", 1);
        }
        return m;
    }

    /** The entries of a musicList parameter: [{albumsCustomId?, musicId}]. */
    private static JsonArray musicList(CloudStub.Call call) {
        try {
            JsonElement e = new JsonParser().parse(required(call, "musicList"));
            if (e.isJsonArray()) {
                return e.getAsJsonArray();
            }
        } catch (RuntimeException e) {
            // not JSON: answered below
        }
        throw new CloudStub.Fault(100010101, "Bad musicList");
    }

    public static void register(CloudStub cloud) {
        cloud.route(ALBUMS + "getCustomAlbumsList", call -> {
            JsonArray out = new JsonArray();
            synchronized (cloud) {
                for (Album a : albums(cloud).values()) {
                    out.add(albumJson(a));
                }
            }
            return out;
        });
        cloud.route(ALBUMS + "buildCustomAlbum", call -> {
            String title = required(call, "title");
            synchronized (cloud) {
                Map<Integer, Album> map = albums(cloud);
                for (Album a : map.values()) {
                    if (a.title.equals(title)) {
                        throw new CloudStub.Fault(100022002, "An album of this name exists");
                    }
                }
                Album a = new Album();
                a.id = map.keySet().stream().mapToInt(Integer::intValue).max().orElse(0) + 1;
                a.title = title;
                String ids = field(call, "musicIds");
                if (ids != null) {
                    for (String id : ids.split(",")) {
                        if (!id.trim().isEmpty()) {
                            a.musicIds.add(id.trim());
                        }
                    }
                }
                map.put(a.id, a);
                JsonObject out = new JsonObject();
                out.addProperty("album_id", a.id);
                return out;
            }
        });
        cloud.route(ALBUMS + "deleteCustomAlbum", call -> {
            synchronized (cloud) {
                Album a = album(cloud, required(call, "albumsCustomId"));
                if (a.favorite) {
                    throw new CloudStub.Fault(100022003, "The favourites album cannot be deleted");
                }
                albums(cloud).remove(a.id);
            }
            return null;
        });
        CloudStub.Route rename = call -> {
            synchronized (cloud) {
                Album a = album(cloud, required(call, "albumsCustomId"));
                a.title = required(call, "title");
            }
            return null;
        };
        cloud.route(ALBUMS + "renewCustomAlbumTitle", rename);
        cloud.route(ALBUMS + "renewCustomAlbum", rename);
        cloud.route(ALBUMS + "addMusicsToCustomAlbum", call -> {
            JsonArray list = musicList(call);
            synchronized (cloud) {
                for (JsonElement e : list) {
                    JsonObject o = e.getAsJsonObject();
                    Album a = o.has("albumsCustomId") ? album(cloud, o.get("albumsCustomId").getAsString()) : favourites(cloud);
                    String id = o.get("musicId").getAsString();
                    if (track(id) == null) {
                        throw new CloudStub.Fault(100022004, "No such music");
                    }
                    if (!a.musicIds.contains(id)) {
                        a.musicIds.add(id);
                    }
                }
            }
            return null;
        });
        cloud.route(ALBUMS + "deleteMusicFromCustomAlbum", call -> {
            JsonArray list = musicList(call);
            synchronized (cloud) {
                for (JsonElement e : list) {
                    JsonObject o = e.getAsJsonObject();
                    Album a = o.has("albumsCustomId") ? album(cloud, o.get("albumsCustomId").getAsString()) : favourites(cloud);
                    a.musicIds.remove(o.get("musicId").getAsString());
                }
            }
            return null;
        });
        cloud.route(ALBUMS + "getMusicsFromCustomAlbum", call -> {
            JsonArray items = new JsonArray();
            int total;
            synchronized (cloud) {
                Album a = album(cloud, required(call, "albumsCustomId"));
                total = a.musicIds.size();
                int rows = call.param("pageRows") == null ? total : Integer.parseInt(call.param("pageRows"));
                int page = call.param("pageIndex") == null ? 1 : Integer.parseInt(call.param("pageIndex"));
                boolean paged = !"false".equals(call.param("paged"));
                for (int i = 0; i < total; i++) {
                    if (!paged || (i >= (page - 1) * rows && i < page * rows)) {
                        items.add(musicJson(a.musicIds.get(i), a.id));
                    }
                }
            }
            JsonObject out = new JsonObject();
            out.addProperty("totalRows", total);
            out.add("list", items);
            return out;
        });
        // the favourites album's tracks, as the sound boxes' collection list
        cloud.route(ALBUMS + "getCollectList", call -> {
            JsonArray items = new JsonArray();
            synchronized (cloud) {
                Album fav = favourites(cloud);
                for (String id : fav.musicIds) {
                    items.add(musicJson(id, fav.id));
                }
            }
            JsonObject out = new JsonObject();
            out.addProperty("totalRows", items.size());
            out.add("list", items);
            return out;
        });
        cloud.route(ALBUMS + "collect", call -> {
            String id = required(call, "albumsId");
            boolean known = false;
            for (JsonElement a : SpeakerRoutes.catalogue().getAsJsonArray("albums")) {
                known |= a.getAsJsonObject().get("id").getAsString().equals(id);
            }
            if (!known) {
                throw new CloudStub.Fault(100022001, "No such album");
            }
            synchronized (cloud) {
                collected(cloud).add(id);
            }
            return null;
        });
        cloud.route(ALBUMS + "unsubscribe", call -> {
            synchronized (cloud) {
                collected(cloud).remove(required(call, "albumsId"));
            }
            return null;
        });
        cloud.route(ALBUMS + "getList", call -> {
            JsonArray out = new JsonArray();
            synchronized (cloud) {
                Set<String> ids = collected(cloud);
                for (JsonElement a : SpeakerRoutes.catalogue().getAsJsonArray("albums")) {
                    if (ids.contains(a.getAsJsonObject().get("id").getAsString())) {
                        out.add(a);
                    }
                }
            }
            return out;
        });
    }
}
