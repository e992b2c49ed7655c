/*
 * Keeps the box's play list, index, mode, icon state, recent plays and custom albums in one
 * private SharedPreferences file, as ints and Gson JSON. It also converts between Tracks,
 * CustomTracks and SongModel, so the same music can be played, downloaded or added to an album.
 * The readers never return a null list: a missing or empty key reads as an empty list. Writes use
 * apply(), so they reach disk later, but reads in the same process already see them.
 * convertToSongModel points downloaded tracks at the phone's file server, so the box streams them
 * from the phone over Wi-Fi.
 */
package com.calsalio.WmBox;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.calsalio.WmBox.NewDownLoad.WmBoxDownloadInfo;
import com.calsalio.WmBox.model.ximalaya.AddMusicModel;
import com.calsalio.WmBox.model.ximalaya.CustomAlbum;
import com.calsalio.WmBox.model.ximalaya.CustomTracks;
import com.calsalio.WmBox.model.ximalaya.SubordinatedAlbum;
import com.calsalio.WmBox.model.ximalaya.Tracks;
import com.calsalio.librebind.core.fileserver.HttpFileBrowserServer;
import com.calsalio.librebind.model.player.SongModel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.litepal.crud.DataSupport;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * The music box's helpers: what the app keeps of the box between screens (play list, index, mode,
 * recent plays, my albums; in its preferences), the conversions between the track models, and the
 * command text sent to the box through the cloud.
 */
public class WmBoxUtil {
    private static final String PREFS = "wm_box";
    private static final String KEY_PLAY_LIST = "play_list";
    private static final String KEY_PLAY_INDEX = "play_index";
    private static final String KEY_PLAY_MODE = "play_mode";
    private static final String KEY_PLAY_ICON = "play_icon_state";
    private static final String KEY_LATEST = "latest_play";
    private static final String KEY_CUSTOM_ALBUMS = "custom_albums";
    private static final String KEY_CUSTOM_ALBUM_TITLE = "custom_album_title";
    /** Recent plays kept, newest first. */
    private static final int LATEST_MAX = 100;
    /** The download state value of a finished download. */
    private static final int STATE_SUCCESS = 5;
    private static final Gson sGson = new Gson();

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * The TypeToken keeps the element type through erasure, so each caller passes its own
     * anonymous subclass. An absent or empty string, or JSON that parses to null, gives a new
     * empty list.
     */
    private static <T> List<T> readList(Context context, String key, TypeToken<List<T>> type) {
        String json = prefs(context).getString(key, null);
        List<T> list = null;
        if (!TextUtils.isEmpty(json)) {
            list = sGson.fromJson(json, type.getType());
        }
        return list != null ? list : new ArrayList<T>();
    }

    public static void savePlayList(Context context, List<SongModel> list) {
        // Passing null stores null, which SharedPreferences treats as removing the key, so
        // getPlayList then returns an empty list.
        prefs(context).edit().putString(KEY_PLAY_LIST, list == null ? null : sGson.toJson(list)).apply();
    }

    public static List<SongModel> getPlayList(Context context) {
        return readList(context, KEY_PLAY_LIST, new TypeToken<List<SongModel>>() {
        });
    }

    public static void deletePlayList(Context context) {
        // Removes the index along with the list, so a later getPlayIndex falls back to 0.
        prefs(context).edit().remove(KEY_PLAY_LIST).remove(KEY_PLAY_INDEX).apply();
    }

    public static void savePlayIndex(Context context, int index) {
        prefs(context).edit().putInt(KEY_PLAY_INDEX, index).apply();
    }

    public static int getPlayIndex(Context context) {
        return prefs(context).getInt(KEY_PLAY_INDEX, 0);
    }

    /**
     * The song at the saved index of the saved play list, or null.
     */
    public static SongModel getCurrentSong(Context context) {
        List<SongModel> list = getPlayList(context);
        int index = getPlayIndex(context);
        // Guards both a stale index and an empty list, e.g. index 3 with 3 saved songs gives null.
        if (index < 0 || index >= list.size()) {
            return null;
        }
        return list.get(index);
    }

    public static void savePlayMode(Context context, int mode) {
        prefs(context).edit().putInt(KEY_PLAY_MODE, mode).apply();
    }

    public static int getPlayMode(Context context) {
        // Returns 0 when no mode has been saved.
        return prefs(context).getInt(KEY_PLAY_MODE, 0);
    }

    /**
     * 1: playing, 2: paused.
     */
    public static void savePlayIconState(Context context, int state) {
        prefs(context).edit().putInt(KEY_PLAY_ICON, state).apply();
    }

    public static List<SongModel> getLatest(Context context) {
        return readList(context, KEY_LATEST, new TypeToken<List<SongModel>>() {
        });
    }

    public static void saveLatest(Context context, List<SongModel> list) {
        prefs(context).edit().putString(KEY_LATEST, list == null ? null : sGson.toJson(list)).apply();
    }

    /**
     * Puts the song first in the recent plays, once (by music id).
     */
    public static void add2Latest(Context context, SongModel song) {
        if (song == null) {
            return;
        }
        List<SongModel> list = getLatest(context);
        // Walks backwards so that a removal does not shift entries still to be checked. An entry
        // is dropped only when both its music id and its id match, so songs with the same music id
        // but different ids both stay.
        for (int i = list.size() - 1; i >= 0; i--) {
            if (list.get(i).getMusic_id() == song.getMusic_id() && list.get(i).getId() == song.getId()) {
                list.remove(i);
            }
        }
        // The list is newest first and trimmed from the end, so with 100 saved the oldest entry
        // falls off.
        list.add(0, song);
        while (list.size() > LATEST_MAX) {
            list.remove(list.size() - 1);
        }
        saveLatest(context, list);
    }

    public static void cleanLatest(Context context) {
        prefs(context).edit().remove(KEY_LATEST).apply();
    }

    public static void saveCustomAlbumList(Context context, List<CustomAlbum> list) {
        prefs(context).edit().putString(KEY_CUSTOM_ALBUMS, list == null ? null : sGson.toJson(list)).apply();
    }

    public static List<CustomAlbum> getCustomAlbumList(Context context) {
        return readList(context, KEY_CUSTOM_ALBUMS, new TypeToken<List<CustomAlbum>>() {
        });
    }

    public static void setCustomAlbumTitle(Context context, String title) {
        prefs(context).edit().putString(KEY_CUSTOM_ALBUM_TITLE, title).apply();
    }

    /**
     * Seconds as m:ss (mm:ss from ten minutes on).
     */
    public static String secToTime(int sec) {
        // Negative input clamps to zero. Minutes are not wrapped into hours and always show at
        // least two digits, e.g. 125 gives 02:05 and 3725 gives 62:05.
        if (sec < 0) {
            sec = 0;
        }
        return String.format(Locale.US, "%02d:%02d", sec / 60, sec % 60);
    }

    /**
     * The phone's address on the Wi-Fi, which the box fetches downloaded tracks from.
     */
    public static String getIpAddress(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // 0 when Wi-Fi or its connection info is missing, which formats as 0.0.0.0.
        int ip = wifiManager != null && wifiManager.getConnectionInfo() != null ? wifiManager.getConnectionInfo().getIpAddress() : 0;
        // The int holds the address low byte first, so the low byte prints first, e.g. 0x04030201
        // gives 1.2.3.4. Masking with 0xFF keeps each part between 0 and 255 even when the int is
        // negative.
        return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "." + ((ip >> 24) & 0xFF);
    }

    public static boolean deleteFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        // False both for a missing file and for a failed delete.
        return file.exists() && file.delete();
    }

    /**
     * The tracks whose download finished.
     */
    public static List<Tracks> getDownLoadedList() {
        // Joins two queries in memory: first the ids of finished downloads, then every saved
        // Tracks row whose id is in that set. A track saved twice appears twice.
        List<WmBoxDownloadInfo> done = DataSupport.where("STATE = ?", String.valueOf(STATE_SUCCESS)).find(WmBoxDownloadInfo.class);
        Set<Long> ids = new HashSet<>();
        for (WmBoxDownloadInfo info : done) {
            ids.add(info.getMusic_id());
        }
        List<Tracks> list = new ArrayList<>();
        for (Tracks tracks : DataSupport.findAll(Tracks.class)) {
            if (ids.contains(tracks.getMusic_id())) {
                list.add(tracks);
            }
        }
        return list;
    }

    /**
     * Songs for the box from catalogue tracks, my album's tracks or songs; a downloaded track is
     * played from the phone (http://ip:port/path).
     */
    public static <T> List<SongModel> convertToSongModel(String ip, List<T> list) {
        List<SongModel> songs = new ArrayList<>();
        // Null input gives an empty list, and items of any other type are skipped without error.
        if (list == null) {
            return songs;
        }
        for (T item : list) {
            if (item instanceof SongModel) {
                songs.add((SongModel) item);
            } else if (item instanceof Tracks) {
                Tracks t = (Tracks) item;
                SongModel s = new SongModel();
                s.setMusic_id(t.getMusic_id());
                // The id is the music id narrowed to int, so values above Integer.MAX_VALUE wrap,
                // e.g. 2147483648 becomes -2147483648.
                s.setId((int) t.getMusic_id());
                s.setName(t.getTitle());
                s.setAlbum_title(t.getAlbumTitle());
                s.setArtist(t.getAnnouncer() != null ? t.getAnnouncer().getNickname() : null);
                s.setTotal_time(parseInt(t.getDuration()));
                s.setImage_url_small(t.getCover_url_small());
                s.setImage_url_middle(t.getCover_url_middle());
                s.setImage_url_large(t.getCover_url_large());
                if (t.getSubordinatedAlbum() != null) {
                    s.setAlbum_id(String.valueOf(t.getSubordinatedAlbum().getId()));
                }
                s.setDownloadurl(t.getDownloadUrl());
                // Plays the local file through the phone's server when it is usable, otherwise
                // play_url_64.
                s.setUrl(new SongModel.UrlEntity(playUrl(ip, t.getLocalUrl(), t.getPlay_url_64())));
                songs.add(s);
            } else if (item instanceof CustomTracks) {
                CustomTracks t = (CustomTracks) item;
                SongModel s = new SongModel();
                s.setMusic_id(t.getMusic_id());
                s.setId((int) t.getMusic_id());
                s.setName(t.getName());
                s.setArtist(t.getArtist());
                s.setAlbum_title(t.getAlbum_title());
                s.setAlbum_id(String.valueOf(t.getAlbum_id()));
                s.setTotal_time(t.getTotal_time());
                s.setImage_url_small(t.getImage_url_small());
                s.setImage_url_middle(t.getImage_url_middle());
                s.setImage_url_large(t.getImage_url_large());
                s.setMac(t.getMac());
                s.setLrc_id(t.getLrc_id());
                s.setDownloadurl(t.getDownload_url());
                // My album's tracks prefer their own uri and fall back to play_url_64 as the
                // remote source.
                String remote = !TextUtils.isEmpty(t.getUri()) ? t.getUri() : t.getPlay_url_64();
                s.setUrl(new SongModel.UrlEntity(playUrl(ip, t.getLocalUrl(), remote)));
                songs.add(s);
            }
        }
        return songs;
    }

    private static String playUrl(String ip, String localUrl, String remoteUrl) {
        // All three must hold: a non-empty path, a file that exists at call time, and a known ip.
        // Otherwise the remote URL is returned unchanged, null included.
        if (!TextUtils.isEmpty(localUrl) && new File(localUrl).exists() && !TextUtils.isEmpty(ip)) {
            return String.format(Locale.US, "http://%s:%d%s", ip,
                    HttpFileBrowserServer.getInstance().getListeningPort(), localUrl);
        }
        return remoteUrl;
    }

    private static int parseInt(String s) {
        try {
            // Decimal text is truncated toward zero, e.g. "12.9" gives 12 and "-1.5" gives -1;
            // empty, null or unparseable text gives 0.
            return TextUtils.isEmpty(s) ? 0 : (int) Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Tracks (for download and the track lists) from my album's tracks.
     */
    public static List<Tracks> customTracks2Tracks(List<CustomTracks> list) {
        List<Tracks> tracks = new ArrayList<>();
        if (list == null) {
            return tracks;
        }
        // Each track gets a new SubordinatedAlbum holding the album id and title, which
        // CustomTracks keeps as plain fields.
        for (CustomTracks c : list) {
            Tracks t = new Tracks();
            t.setMusic_id(c.getMusic_id());
            t.setTitle(c.getName());
            t.setTrackIntro(c.getIntro());
            t.setCover_url_small(c.getImage_url_small());
            t.setCover_url_middle(c.getImage_url_middle());
            t.setCover_url_large(c.getImage_url_large());
            t.setPlay_url_64(c.getPlay_url_64());
            t.setPlay_size_64(c.getPlay_size_64());
            // The duration becomes text, e.g. 185 becomes "185", which convertToSongModel parses
            // back to 185.
            t.setDuration(String.valueOf(c.getTotal_time()));
            t.setDownloadUrl(c.getDownload_url());
            t.setDownloadSize((int) c.getDownload_size());
            t.setLocalUrl(c.getLocalUrl());
            t.setAlbumTitle(c.getAlbum_title());
            SubordinatedAlbum album = new SubordinatedAlbum();
            album.setId(c.getAlbum_id());
            album.setAlbumTitle(c.getAlbum_title());
            t.setSubordinatedAlbum(album);
            tracks.add(t);
        }
        return tracks;
    }

    /**
     * Tracks from the songs of a play list.
     */
    public static List<Tracks> songModel2Tracks(List<SongModel> list) {
        List<Tracks> tracks = new ArrayList<>();
        if (list == null) {
            return tracks;
        }
        for (SongModel s : list) {
            Tracks t = new Tracks();
            // A zero music id falls back to the int id, e.g. music id 0 with id 42 gives 42.
            t.setMusic_id(s.getMusic_id() != 0 ? s.getMusic_id() : s.getId());
            t.setTitle(s.getName());
            t.setCover_url_small(s.getImage_url_small());
            t.setCover_url_middle(s.getImage_url_middle());
            t.setCover_url_large(s.getImage_url_large());
            t.setDuration(String.valueOf(s.getTotal_time()));
            String url = s.getUrl() != null ? s.getUrl().getUri() : null;
            t.setPlay_url_64(url);
            // With no download URL, the play URI is used for downloading as well.
            t.setDownloadUrl(!TextUtils.isEmpty(s.getDownloadurl()) ? s.getDownloadurl() : url);
            t.setAlbumTitle(s.getAlbum_title());
            // The album gets a title but no id, because the song's album id is not copied here.
            SubordinatedAlbum album = new SubordinatedAlbum();
            album.setAlbumTitle(s.getAlbum_title());
            t.setSubordinatedAlbum(album);
            tracks.add(t);
        }
        return tracks;
    }

    /**
     * The cloud's "add to my album" entries (album id, music id) for tracks or songs.
     */
    public static <T> List<AddMusicModel> modelToAddMusicModle(List<T> list, int albumId) {
        List<AddMusicModel> models = new ArrayList<>();
        if (list == null) {
            return models;
        }
        for (T item : list) {
            // Only these three types give a music id; any other item, null included, is skipped.
            long musicId;
            if (item instanceof Tracks) {
                musicId = ((Tracks) item).getMusic_id();
            } else if (item instanceof CustomTracks) {
                musicId = ((CustomTracks) item).getMusic_id();
            } else if (item instanceof SongModel) {
                SongModel s = (SongModel) item;
                // Same fallback as songModel2Tracks: a zero music id uses the int id.
                musicId = s.getMusic_id() != 0 ? s.getMusic_id() : s.getId();
            } else {
                continue;
            }
            AddMusicModel model = new AddMusicModel();
            model.setAlbumsCustomId(albumId);
            model.setMusicId(musicId);
            models.add(model);
        }
        return models;
    }

    /**
     * The text of a command for the box, sent through the cloud: {"cmd":cmd,"code":"0","data":value}.
     */
    public static String remoteCmdJson(int cmd, Object value) {
        // LinkedHashMap keeps cmd, code and data in that order in the JSON.
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("cmd", cmd);
        map.put("code", "0");
        map.put("data", value);
        // serializeNulls keeps "data" even when value is null, e.g. remoteCmdJson(3, null) gives
        // {"cmd":3,"code":"0","data":null}.
        return new com.google.gson.GsonBuilder().serializeNulls().create().toJson(map);
    }
}
