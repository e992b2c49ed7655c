package stubs.cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * The speakers' part of the cloud stand-in: the music catalogue (http://api.ximalaya.com, reached
 * through the proxy, answered without the envelope; data from catalogue.json) and the sound boxes'
 * own media lists on the cloud (local radio, the device's inner music, the sleep albums).
 */
public final class SpeakerRoutes {
    static final String XM = "api.ximalaya.com/";
    private static final String MEDIA = "v1/app/cms/media/";

    private SpeakerRoutes() {
    }

    /** The catalogue, with its media addresses on the catalogue host. */
    static JsonObject catalogue() {
        return CloudStub.json(CloudStub.data("catalogue.json").replace("{host}", "http://" + XM)).getAsJsonObject();
    }

    private static int intParam(CloudStub.Call call, String name, int def) {
        String v = call.param(name);
        try {
            return v == null || v.isEmpty() ? def : Integer.parseInt(v);
        } catch (NumberFormatException e) {
            throw new CloudStub.Fault(400, "Bad " + name);
        }
    }

    /** A page (1-based) of a list, in the catalogue's paging shape, under the key itemsKey. */
    private static JsonObject page(JsonArray all, String itemsKey, int page, int count) {
        JsonArray items = new JsonArray();
        for (int i = (page - 1) * count; i >= 0 && i < all.size() && i < page * count; i++) {
            items.add(all.get(i));
        }
        JsonObject out = new JsonObject();
        out.addProperty("total_page", Math.max(1, (all.size() + count - 1) / count));
        out.addProperty("total_count", all.size());
        out.addProperty("current_page", page);
        out.add(itemsKey, items);
        return out;
    }

    private static JsonArray albumsWhere(String key, String value) {
        JsonArray out = new JsonArray();
        for (JsonElement e : catalogue().getAsJsonArray("albums")) {
            if (value == null || value.isEmpty() || value.equals(e.getAsJsonObject().get(key).getAsString())) {
                out.add(e);
            }
        }
        return out;
    }

    private static JsonArray tracksOf(String albumId) {
        JsonObject tracks = catalogue().getAsJsonObject("tracks");
        if (albumId == null || !tracks.has(albumId)) {
            throw new CloudStub.Fault(404, "No such album");
        }
        return tracks.getAsJsonArray(albumId);
    }

    public static void register(CloudStub cloud) {
        // ---- the music catalogue
        cloud.route(XM + "categories/list", call -> catalogue().getAsJsonArray("categories"));
        cloud.route(XM + "categories/human_recommend", call -> {
            JsonArray out = new JsonArray();
            for (JsonElement c : catalogue().getAsJsonArray("categories")) {
                JsonObject group = c.getAsJsonObject().deepCopy();
                group.add("albums", albumsWhere("category_id", group.get("id").getAsString()));
                out.add(group);
            }
            return out;
        });
        cloud.route(XM + "tags/list", call -> {
            JsonObject tags = catalogue().getAsJsonObject("tags");
            String category = call.param("category_id");
            if (category != null && !category.isEmpty()) {
                return tags.has(category) ? tags.getAsJsonArray(category) : new JsonArray();
            }
            JsonArray all = new JsonArray();
            for (String k : tags.keySet()) {
                all.addAll(tags.getAsJsonArray(k));
            }
            return all;
        });
        cloud.route(XM + "albums/list", call -> {
            JsonArray byCategory = albumsWhere("category_id", call.param("category_id"));
            JsonArray albums = new JsonArray();
            String tag = call.param("tag_name");
            for (JsonElement e : byCategory) {
                if (tag == null || tag.isEmpty() || tag.equals(e.getAsJsonObject().get("tag_name").getAsString())) {
                    albums.add(e);
                }
            }
            return page(albums, "albums", intParam(call, "page", 1), intParam(call, "count", 20));
        });
        cloud.route(XM + "albums/by_announcer", call ->
                page(albumsWhere("announcer_id", call.param("aid")), "albums", intParam(call, "page", 1), intParam(call, "count", 20)));
        cloud.route(XM + "albums/browse", call -> {
            String albumId = call.param("album_id");
            JsonObject out = page(tracksOf(albumId), "tracks", intParam(call, "page", 1), intParam(call, "count", 20));
            out.addProperty("album_id", Integer.parseInt(albumId));
            for (JsonElement a : catalogue().getAsJsonArray("albums")) {
                if (albumId.equals(a.getAsJsonObject().get("id").getAsString())) {
                    out.add("album_title", a.getAsJsonObject().get("album_title"));
                    out.add("cover_url_large", a.getAsJsonObject().get("cover_url_large"));
                }
            }
            return out;
        });
        cloud.route(XM + "tracks/hot", call -> {
            JsonArray tracks = new JsonArray();
            for (JsonElement a : albumsWhere("category_id", call.param("category_id"))) {
                tracks.addAll(tracksOf(a.getAsJsonObject().get("id").getAsString()));
            }
            return page(tracks, "tracks", intParam(call, "page", 1), intParam(call, "count", 20));
        });
        cloud.route(XM + "announcers/categories", call -> catalogue().getAsJsonArray("announcer_categories"));
        cloud.route(XM + "announcers/list", call -> {
            JsonArray out = new JsonArray();
            String category = call.param("vcategory_id");
            for (JsonElement e : catalogue().getAsJsonArray("announcers")) {
                if (category == null || category.equals(e.getAsJsonObject().get("vcategory_id").getAsString())) {
                    out.add(e);
                }
            }
            return page(out, "announcers", intParam(call, "page", 1), intParam(call, "count", 20));
        });
        cloud.route(XM + "openapi-collector-app/track_single_record", call -> CloudStub.json("{\"ret\":0}"));
        // Every cover path gets the same picture and, on the next line, every track path gets the
        // same sound, whatever item the path names; the real catalogue host serves the file of the
        // item asked for.
        cloud.route(XM + "cover/*", call -> new CloudStub.Raw("image/png", CloudStub.dataBytes("music_cover.png")));
        cloud.route(XM + "track/*", call -> new CloudStub.Raw("audio/wav", CloudStub.dataBytes("music_track.wav")));

        // ---- the sound boxes' media on the cloud (in the envelope)
        cloud.route(MEDIA + "getLocalRadio", call -> {
            JsonArray groups = new JsonArray();
            int id = 600;
            for (int sub = 12; sub <= 15; sub++) {
                JsonObject group = new JsonObject();
                group.addProperty("subCategoryId", sub);
                group.addProperty("desc", "Stations " + (sub - 11));
                JsonArray radios = new JsonArray();
                for (int i = 1; i <= 2; i++, id++) {
                    JsonObject radio = new JsonObject();
                    radio.addProperty("music_id", id);
                    radio.addProperty("name", "Station " + id);
                    radio.addProperty("uri", "http://" + XM + "track/" + id + ".wav");
                    radio.addProperty("sourceType", 2);
                    radios.add(radio);
                }
                group.add("radiosList", radios);
                groups.add(group);
            }
            return groups;
        });
        cloud.route(MEDIA + "getRoomeMusicList", call -> {
            JsonArray groups = new JsonArray();
            String[][] inner = {{"16", "Rings", "Morning bell", "Soft chime", "Birdsong"}, {"17", "Sleep sounds", "Rain", "Waves"}};
            int id = 1;
            for (String[] g : inner) {
                JsonObject group = new JsonObject();
                group.addProperty("subCategoryId", Integer.parseInt(g[0]));
                group.addProperty("desc", g[1]);
                JsonArray list = new JsonArray();
                for (int i = 2; i < g.length; i++, id++) {
                    JsonObject m = new JsonObject();
                    m.addProperty("id", id);
                    m.addProperty("name", g[i]);
                    list.add(m);
                }
                group.add("roomeMusicList", list);
                groups.add(group);
            }
            return groups;
        });
        cloud.route(MEDIA + "getSubCategroyList", call -> routeSubCategories());
        // getAlbumsList is MusicRoutes': the same categories, with their albums.
        cloud.route(MEDIA + "getXmlyAlbumsList", call -> {
            JsonArray out = new JsonArray();
            for (JsonElement a : albumsWhere("category_id", call.param("subCategoryId"))) {
                out.add(sleepAlbum(a.getAsJsonObject()));
            }
            JsonObject page = new JsonObject();
            page.addProperty("totalRows", out.size());
            page.add("list", out);
            return page;
        });
        cloud.route(MEDIA + "getMusicList", call -> {
            if (call.param("albumId") == null || !catalogue().getAsJsonObject("tracks").has(call.param("albumId"))) {
                // an album of the sleep music catalogue
                return MusicRoutes.musicList(cloud, call);
            }
            JsonArray out = new JsonArray();
            for (JsonElement t : tracksOf(call.param("albumId"))) {
                JsonObject tr = t.getAsJsonObject();
                JsonObject m = new JsonObject();
                m.add("id", tr.get("id"));
                m.add("title", tr.get("track_title"));
                m.add("duration", tr.get("duration"));
                m.add("playUrl32", tr.get("play_url_32"));
                m.add("playUrl64", tr.get("play_url_64"));
                m.add("coverUrlLarge", tr.get("cover_url_large"));
                m.add("nickname", tr.getAsJsonObject("announcer").get("nickname"));
                m.addProperty("albumId", Integer.parseInt(call.param("albumId")));
                out.add(m);
            }
            JsonObject page = new JsonObject();
            page.addProperty("totalRows", out.size());
            page.add("list", out);
            return page;
        });
        cloud.route(MEDIA + "getRecommAlbums", call -> {
            JsonArray out = new JsonArray();
            for (JsonElement c : catalogue().getAsJsonArray("categories")) {
                JsonObject r = new JsonObject();
                r.addProperty("type", 1);
                r.addProperty("recomId", c.getAsJsonObject().get("id").getAsString());
                r.addProperty("name", c.getAsJsonObject().get("category_name").getAsString());
                JsonArray albums = new JsonArray();
                for (JsonElement a : albumsWhere("category_id", r.get("recomId").getAsString())) {
                    albums.add(sleepAlbum(a.getAsJsonObject()));
                }
                r.add("albumsList", albums);
                out.add(r);
            }
            return out;
        });
    }

    private static JsonArray routeSubCategories() {
        JsonArray out = new JsonArray();
        for (JsonElement c : catalogue().getAsJsonArray("categories")) {
            JsonObject s = new JsonObject();
            s.addProperty("subCategoryId", c.getAsJsonObject().get("id").getAsString());
            s.addProperty("subCategoryName", c.getAsJsonObject().get("category_name").getAsString());
            out.add(s);
        }
        return out;
    }

    private static JsonObject sleepAlbum(JsonObject a) {
        JsonObject s = new JsonObject();
        s.add("id", a.get("id"));
        s.add("title", a.get("album_title"));
        s.add("intro", a.get("album_intro"));
        s.add("tags", a.get("album_tags"));
        s.add("coverUrlSmall", a.get("cover_url_small"));
        s.add("coverUrlMiddle", a.get("cover_url_middle"));
        s.add("coverUrlLarge", a.get("cover_url_large"));
        s.add("playsCount", a.get("play_count"));
        s.add("tracksCount", a.get("include_track_count"));
        return s;
    }
}
