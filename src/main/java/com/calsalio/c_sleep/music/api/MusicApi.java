/*
 * Sends the sleep-music requests to the app server through CsleepNetworkBuilder and hands results
 * back through ICallback. Every call builds a TreeMap of string parameters, picks a path constant
 * and commits; list replies are parsed with a Gson TypeToken type, single objects with their
 * class, and write calls expect a plain String result. Nothing is stored here; callers keep the
 * local copies.
 */
package com.calsalio.c_sleep.music.api;

import com.calsalio.c_sleep.music.model.CollectionTrackModel;
import com.calsalio.c_sleep.music.model.SubCategory;
import com.calsalio.c_sleep.music.model.TrackModel;
import com.calsalio.c_sleep.music.model.TrackPageModel;
import com.calsalio.common.callback.ICallback;
import com.calsalio.csleepbase.business.CsleepNetworkBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;
import java.util.TreeMap;

/**
 * Sleep music on the app server: categories with their albums, an album's tracks, the user's
 * collection and the play record.
 */
public class MusicApi {

    /**
     * Paths relative to the server base that CsleepNetworkBuilder adds; the collection list uses
     * one path for paged and full reads.
     */
    public static final String GET_ALBUMS_LIST = "v1/app/cms/media/getAlbumsList";
    public static final String GET_MUSIC_LIST = "v1/app/cms/media/getMusicList";
    public static final String COLLECT = "v1/app/cms/media/collect";
    public static final String CANCEL_COLLECT = "v1/app/cms/media/cancelCollect";
    public static final String GET_COLLECT_LIST = "v1/app/cms/media/getCollectList";
    public static final String UP_TRACK_RECORD = "v1/app/cms/media/upTrackRecord";

    /**
     * Categories of sleep music, each with its albums.
     */
    public static void getAlbumsList(ICallback<List<SubCategory>> callback, String categoryId, String pageIndex, String pageRows) {
        // Gson needs a TypeToken to keep the element type of a generic list, which a plain class
        // literal loses.
        Type type = new TypeToken<List<SubCategory>>() {
        }.getType();
        // TreeMap keeps parameters in key order, so the same inputs always give the same parameter
        // order.
        TreeMap<String, String> params = new TreeMap<>();
        params.put("categoryId", categoryId);
        params.put("pageIndex", pageIndex);
        params.put("pageRows", pageRows);
        // Always sent as "1"; callers cannot choose another type here.
        params.put("type", "1");
        new CsleepNetworkBuilder<List<SubCategory>>(callback, type).setParams(params).setMethod(0)
                .setUrl(GET_ALBUMS_LIST).commit();
    }

    /**
     * One page of an album's tracks.
     */
    public static void getServerTracks(ICallback<TrackPageModel> callback, String albumId, int type, int pageIndex, int pageRows, boolean paged) {
        // Numbers and the flag go as text: paged=true becomes "true", pageIndex 2 becomes "2".
        TreeMap<String, String> params = new TreeMap<>();
        params.put("type", String.valueOf(type));
        params.put("albumId", albumId);
        params.put("pageIndex", String.valueOf(pageIndex));
        params.put("pageRows", String.valueOf(pageRows));
        params.put("paged", String.valueOf(paged));
        new CsleepNetworkBuilder<TrackPageModel>(callback, TrackPageModel.class).setParams(params).setMethod(0)
                .setUrl(GET_MUSIC_LIST).commit();
    }

    /**
     * Adds a track to the user's collection on the server; the local flag is set apart through
     * MusicDAO.
     */
    public static void collectionTrack(ICallback<String> callback, TrackModel trackModel) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("trackId", trackModel.getTrack_id());
        // String.valueOf turns a null album id into the text "null", which is what would be sent.
        params.put("albumId", String.valueOf(trackModel.getAlbum_id()));
        new CsleepNetworkBuilder<String>(callback).setParams(params).setMethod(1).setUrl(COLLECT).commit();
    }

    /**
     * Removes a track from the server collection; only the track id is needed, not the album.
     */
    public static void cancelCollectionTrack(ICallback<String> callback, TrackModel trackModel) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("trackId", trackModel.getTrack_id());
        new CsleepNetworkBuilder<String>(callback).setParams(params).setMethod(1).setUrl(CANCEL_COLLECT).commit();
    }

    /**
     * One page of the user's collected tracks.
     */
    public static void getCollectionList(ICallback<List<CollectionTrackModel>> callback, int pageIndex, int pageRows) {
        // The paged read: the same path as getAllCollect but with paged "true" and the page
        // values.
        Type type = new TypeToken<List<CollectionTrackModel>>() {
        }.getType();
        TreeMap<String, String> params = new TreeMap<>();
        params.put("paged", "true");
        params.put("pageIndex", String.valueOf(pageIndex));
        params.put("pageRows", String.valueOf(pageRows));
        new CsleepNetworkBuilder<List<CollectionTrackModel>>(callback, type).setParams(params).setMethod(0)
                .setUrl(GET_COLLECT_LIST).commit();
    }

    /**
     * All of the user's collected tracks.
     */
    public static void getAllCollect(ICallback<List<CollectionTrackModel>> callback) {
        Type type = new TypeToken<List<CollectionTrackModel>>() {
        }.getType();
        TreeMap<String, String> params = new TreeMap<>();
        // paged "false" with no page values asks for the whole list in one reply.
        params.put("paged", "false");
        new CsleepNetworkBuilder<List<CollectionTrackModel>>(callback, type).setParams(params).setMethod(0)
                .setUrl(GET_COLLECT_LIST).commit();
    }

    /**
     * Records that a track was played: its length and how long it played, in seconds.
     */
    public static void upTrackRecord(ICallback<String> callback, String trackId, int duration, int playedSecs) {
        // duration and playedSecs are sent as whole seconds in text, e.g. 180 and 95 become "180"
        // and "95".
        TreeMap<String, String> params = new TreeMap<>();
        params.put("trackId", trackId);
        params.put("duration", String.valueOf(duration));
        params.put("playedSecs", String.valueOf(playedSecs));
        new CsleepNetworkBuilder<String>(callback).setParams(params).setMethod(1).setUrl(UP_TRACK_RECORD).commit();
    }
}
