/*
 * Static helpers that each fill a sorted parameter map and commit one network request, handing the
 * String response to the caller's ICallback. Catalog and play-record calls go to the external
 * audio content API: they copy CommonRequest's shared parameters into the map, sign the whole map
 * with SignatureUtil, then add the result under "sig", and send it through NetworkBuilder over
 * BaseNetwork. Custom-album, collection and device calls go to the app's own server. They use
 * CsleepNetworkBuilder with relative paths, or HetNetworkBuilder with ComUrls.SERVER_HOST
 * prepended for picture uploads and the upgrade confirmation. No state is shared between methods,
 * so they can be called in any order.
 */
package com.calsalio.WmBox.api;

import com.android.volley.Request;
import com.google.gson.reflect.TypeToken;
import com.calsalio.WmBox.XimalaySignUtil.CommonRequest;
import com.calsalio.WmBox.XimalaySignUtil.SignatureUtil;
import com.calsalio.WmBox.model.ximalaya.XimalayaJsonParse;
import com.calsalio.common.business.network.BaseNetwork;
import com.calsalio.common.business.network.HetBaseNetwork;
import com.calsalio.common.business.network.HetMultipartNetwork;
import com.calsalio.common.business.network.HetNetworkBuilder;
import com.calsalio.common.business.network.NetworkBuilder;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.constant.ComUrls;
import com.calsalio.csleepbase.business.CsleepNetworkBuilder;

import java.io.File;
import java.lang.reflect.Type;
import java.util.TreeMap;

/**
 * Stateless holder of request builders; callers use only the static methods and never create an
 * instance.
 */
public class WifiMusicApi {

    /**
     * Like getCategories and getAnnouncers, sends only the common parameters, but sets a 120000
     * timeout where those two keep the builder default.
     */
    public static void getRecommend(ICallback<String> callback) {
        Type type = new TypeToken<String>() {
        }.getType();

        // TreeMap iterates keys in ascending order, so generateSignature sees the same key order
        // however the entries were inserted.
        TreeMap<String, String> paramsMap = new TreeMap<>();
        // Common parameters must be in the map before signing so that the signature covers them
        // too.
        paramsMap.putAll(CommonRequest.getInstanse().CommonParams());
        String sign = SignatureUtil.generateSignature("YOUR_XIMALAYA_APP_SECRET", paramsMap);
        // The signature is added only after it is computed, so "sig" is never part of its own
        // signed input; moving this line above the signing call would change what gets signed.
        paramsMap.put("sig", sign);
        new NetworkBuilder(new BaseNetwork())
                .setCallBack(callback)
                .setParams(paramsMap)
                .setTimeout(120000)
                .setMethod(Request.Method.GET)
                .setUrl("http://api.ximalaya.com/categories/human_recommend")
                .commit();

    }

    /**
     * Fetches the full category list with only the signed common parameters and the builder's
     * default timeout.
     */
    public static void getCategories(ICallback<String> callback) {//全部分类
        Type type = new TypeToken<String>() {
        }.getType();

        TreeMap<String, String> paramsMap = new TreeMap<>();
        paramsMap.putAll(CommonRequest.getInstanse().CommonParams());
        String sign = SignatureUtil.generateSignature("YOUR_XIMALAYA_APP_SECRET", paramsMap);
        paramsMap.put("sig", sign);
        new NetworkBuilder(new BaseNetwork())
                .setCallBack(callback)
                .setParams(paramsMap)
                .setMethod(Request.Method.GET)
                .setUrl("http://api.ximalaya.com/categories/list")
                .commit();
    }

    /**
     * Fetches announcer categories; its shape is identical to getCategories except for the
     * endpoint path.
     */
    public static void getAnnouncers(ICallback<String> callback) {
        Type type = new TypeToken<String>() {
        }.getType();

        TreeMap<String, String> paramsMap = new TreeMap<>();
        paramsMap.putAll(CommonRequest.getInstanse().CommonParams());
        String sign = SignatureUtil.generateSignature("YOUR_XIMALAYA_APP_SECRET", paramsMap);
        paramsMap.put("sig", sign);
        new NetworkBuilder(new BaseNetwork())
                .setCallBack(callback)
                .setParams(paramsMap)
                .setMethod(Request.Method.GET)
                .setUrl("http://api.ximalaya.com/announcers/categories")
                .commit();
    }

    /**
     * Paging is fixed here, not taken from the caller: for id 7 the map holds vcategory_id "7",
     * calc_dimension "1", page "1" and count "20", plus the common parameters and finally "sig".
     */
    public static void getAnnouncersListById(ICallback<String> callback, int id) {
        Type type = new TypeToken<String>() {
        }.getType();

        TreeMap<String, String> paramsMap = new TreeMap<>();
        paramsMap.put("vcategory_id", String.valueOf(id));
        paramsMap.put("calc_dimension", "1");
        paramsMap.put("page", "1");
        paramsMap.put("count", "20");
        // Map.putAll replaces existing keys, so a common parameter with the same name as one set
        // above would win over the caller's value.
        paramsMap.putAll(CommonRequest.getInstanse().CommonParams());
        String sign = SignatureUtil.generateSignature("YOUR_XIMALAYA_APP_SECRET", paramsMap);
        paramsMap.put("sig", sign);
        new NetworkBuilder(new BaseNetwork())
                .setCallBack(callback)
                .setParams(paramsMap)
                .setMethod(Request.Method.GET)
                .setUrl("http://api.ximalaya.com/announcers/list")
                .commit();
    }

    /**
     * Same request as getMusicTag(callback, 2): category_id is fixed to "2" and type to "0", with
     * the longer 120000 timeout.
     */
    public static void getMusicTag(ICallback<String> callback) {
        Type type = new TypeToken<String>() {
        }.getType();

        TreeMap<String, String> paramsMap = new TreeMap<>();
        paramsMap.put("category_id", "2");
        paramsMap.put("type", "0");
        paramsMap.putAll(CommonRequest.getInstanse().CommonParams());
        String sign = SignatureUtil.generateSignature("YOUR_XIMALAYA_APP_SECRET", paramsMap);
        paramsMap.put("sig", sign);
        new NetworkBuilder(new BaseNetwork())
                .setCallBack(callback)
                .setParams(paramsMap)
                .setTimeout(120000)
                .setMethod(Request.Method.GET)
                .setUrl("http://api.ximalaya.com/tags/list")
                .commit();
    }

    /**
     * Tag list for any category, with type fixed to "0"; for cateGoryId 3 the map sends
     * category_id "3".
     */
    public static void getMusicTag(ICallback<String> callback, int cateGoryId) {
        Type type = new TypeToken<String>() {
        }.getType();

        TreeMap<String, String> paramsMap = new TreeMap<>();
        paramsMap.put("category_id", String.valueOf(cateGoryId));
        paramsMap.put("type", "0");
        paramsMap.putAll(CommonRequest.getInstanse().CommonParams());
        String sign = SignatureUtil.generateSignature("YOUR_XIMALAYA_APP_SECRET", paramsMap);
        paramsMap.put("sig", sign);
        new NetworkBuilder(new BaseNetwork())
                .setCallBack(callback)
                .setParams(paramsMap)
                .setTimeout(120000)
                .setMethod(Request.Method.GET)
                .setUrl("http://api.ximalaya.com/tags/list")
                .commit();
    }

    /**
     * Sends category_id, page and count with the common parameters; for page 2 with 30 items per
     * page the map carries page "2" and count "30".
     */
    public static void getTrackHot(ICallback<String> callback, int cateGoryId, String tagName, int pageIndex, int pageCount) {
        Type type = new TypeToken<String>() {
        }.getType();

        TreeMap<String, String> paramsMap = new TreeMap<>();
        paramsMap.put("category_id", String.valueOf(cateGoryId));//分类
        paramsMap.put("page", String.valueOf(pageIndex));
        paramsMap.put("count", String.valueOf(pageCount));
        paramsMap.putAll(CommonRequest.getInstanse().CommonParams());
        String sign = SignatureUtil.generateSignature("YOUR_XIMALAYA_APP_SECRET", paramsMap);
        paramsMap.put("sig", sign);
        new NetworkBuilder(new BaseNetwork())
                .setCallBack(callback)
                .setParams(paramsMap)
                .setTimeout(120000)
                .setMethod(Request.Method.GET)
                .setUrl("http://api.ximalaya.com/tracks/hot")
                .commit();
    }

    /**
     * Album list for one tag in the fixed category "2"; unlike the calls above, the response is
     * interpreted through XimalayaJsonParse. For tagName "piano", page 1, count 20, the signed map
     * holds category_id "2", tag_name "piano", calc_dimension "1", page "1", count "20".
     */
    public static void getAlbumListByTag(ICallback<String> callback, String tagName, int pageIndex, int pageCount) {
        Type type = new TypeToken<String>() {
        }.getType();

        TreeMap<String, String> paramsMap = new TreeMap<>();
        paramsMap.put("category_id", "2");//分类
        paramsMap.put("tag_name", tagName);
        paramsMap.put("calc_dimension", "1");
        paramsMap.put("page", String.valueOf(pageIndex));
        paramsMap.put("count", String.valueOf(pageCount));
        paramsMap.putAll(CommonRequest.getInstanse().CommonParams());
        String sign = SignatureUtil.generateSignature("YOUR_XIMALAYA_APP_SECRET", paramsMap);
        paramsMap.put("sig", sign);
        new NetworkBuilder(new BaseNetwork())
                .setIJsonCodeParse(new XimalayaJsonParse())
                .setCallBack(callback)
                .setParams(paramsMap)
                .setMethod(Request.Method.GET)
                .setUrl("http://api.ximalaya.com/albums/list")
                .commit();

    }

    /**
     * Same as the tag overload above but with a caller-chosen category, so getAlbumListByTag(cb,
     * 2, t, p, c) builds exactly the same request as getAlbumListByTag(cb, t, p, c).
     */
    public static void getAlbumListByTag(ICallback<String> callback, int categoryid, String tagName, int pageIndex, int pageCount) {
        Type type = new TypeToken<String>() {
        }.getType();

        TreeMap<String, String> paramsMap = new TreeMap<>();
        paramsMap.put("category_id", String.valueOf(categoryid));//分类
        paramsMap.put("tag_name", tagName);
        paramsMap.put("calc_dimension", "1");
        paramsMap.put("page", String.valueOf(pageIndex));
        paramsMap.put("count", String.valueOf(pageCount));
        paramsMap.putAll(CommonRequest.getInstanse().CommonParams());
        String sign = SignatureUtil.generateSignature("YOUR_XIMALAYA_APP_SECRET", paramsMap);
        paramsMap.put("sig", sign);
        new NetworkBuilder(new BaseNetwork())
                .setIJsonCodeParse(new XimalayaJsonParse())
                .setCallBack(callback)
                .setParams(paramsMap)
                .setMethod(Request.Method.GET)
                .setUrl("http://api.ximalaya.com/albums/list")
                .commit();
    }

    /**
     * Pages through an album's tracks; sortType is sent unchanged as "sort", and the response also
     * goes through XimalayaJsonParse.
     */
    public static void getTracksByAlbumId(ICallback<String> callback, int albumid, int pageIndex, int pageCount, String sortType) {
        TreeMap<String, String> paramsMap = new TreeMap<>();
        paramsMap.put("album_id", String.valueOf(albumid));//专辑
        paramsMap.put("page", String.valueOf(pageIndex));
        paramsMap.put("sort", sortType);
        paramsMap.put("count", String.valueOf(pageCount));
        paramsMap.putAll(CommonRequest.getInstanse().CommonParams());
        String sign = SignatureUtil.generateSignature("YOUR_XIMALAYA_APP_SECRET", paramsMap);
        paramsMap.put("sig", sign);
        new NetworkBuilder(new BaseNetwork())
                .setIJsonCodeParse(new XimalayaJsonParse())
                .setCallBack(callback)
                .setParams(paramsMap)
                .setMethod(Request.Method.GET)
                .setUrl("http://api.ximalaya.com/albums/browse")
                .commit();
    }

    /**
     * Reports one play record by POST: the timestamp argument is sent as "duration" and position
     * as "played_secs", and play_type is fixed at "0".
     */
    public static void upTrackRecord(ICallback<String> callback, long trackid, double timestamp, double position) {
        TreeMap<String, String> paramsMap = new TreeMap<>();
        paramsMap.put("track_id", String.valueOf(trackid));
        // String.valueOf on a double always keeps a decimal part, so 125 seconds travels as
        // "125.0".
        paramsMap.put("duration", String.valueOf(timestamp));
        paramsMap.put("played_secs", String.valueOf(position));
        paramsMap.put("play_type", "0");
        paramsMap.putAll(CommonRequest.getInstanse().CommonParams());
        String sign = SignatureUtil.generateSignature("YOUR_XIMALAYA_APP_SECRET", paramsMap);
        paramsMap.put("sig", sign);
        new NetworkBuilder(new BaseNetwork())
                .setCallBack(callback)
                .setParams(paramsMap)
                .setMethod(Request.Method.POST)
                .setUrl("http://api.ximalaya.com/openapi-collector-app/track_single_record")
                .commit();
    }

    /**
     * Own-server calls like this one add no common parameters and no "sig"; the callback goes into
     * the CsleepNetworkBuilder constructor, and the URL is a relative path.
     */
    public static void getCustomAlbumsList(ICallback<String> callback, String title, int type) {
        TreeMap<String, String> map = new TreeMap<>();
        map.put("title", title);
        map.put("type", String.valueOf(type));
        new CsleepNetworkBuilder(callback)
                .setParams(map)
                .setMethod(Request.Method.GET)
                .setUrl("v1/app/cms/media/wifibox/albums/getCustomAlbumsList")
                .commit();
    }

    /**
     * Builds a custom album as a multipart upload whose file part is named "picUrl". The music ids
     * go as one pre-joined string, and no method is set, so the builder's default applies.
     */
    public static void addCustomAlbum(ICallback<String> callback, File resFile, String title, int type, String musicids) {
        TreeMap<String, String> map = new TreeMap<>();
        map.put("title", title);
        map.put("type", String.valueOf(type));
        map.put("musicIds", musicids);
        new HetNetworkBuilder(new HetMultipartNetwork("picUrl", resFile))
                .setParams(map)
                .setCallBack(callback)
                .setUrl(ComUrls.SERVER_HOST + "v1/app/cms/media/wifibox/albums/buildCustomAlbum")
                .commit();
    }

    /**
     * Deletion is issued as a GET carrying albumsCustomId and type.
     */
    public static void deleteCustomAlbum(ICallback<String> callback, int id, int type) {
        TreeMap<String, String> map = new TreeMap<>();
        map.put("albumsCustomId", String.valueOf(id));
        map.put("type", String.valueOf(type));
        new CsleepNetworkBuilder(callback)
                .setParams(map)
                .setMethod(Request.Method.GET)
                .setUrl("v1/app/cms/media/wifibox/albums/deleteCustomAlbum")
                .commit();
    }

    /**
     * Replaces both title and picture of a custom album in one multipart request, with the file
     * again under "picUrl".
     */
    public static void updateCustomAlbum(ICallback<String> callback, int customId, String title, File customPic) {
        TreeMap<String, String> map = new TreeMap<>();
        map.put("albumsCustomId", String.valueOf(customId));
        map.put("title", title);
        new HetNetworkBuilder(new HetMultipartNetwork("picUrl", customPic))
                .setParams(map)
                .setCallBack(callback)
                .setUrl(ComUrls.SERVER_HOST + "v1/app/cms/media/wifibox/albums/renewCustomAlbum")
                .commit();
    }

    /**
     * Title-only counterpart of updateCustomAlbum: no file is sent, so it goes through
     * CsleepNetworkBuilder instead of a multipart network, and without setMethod the builder's
     * default method is used.
     */
    public static void updateCustomAlbumTitle(ICallback<String> callback, int customId, String title) {
        TreeMap<String, String> map = new TreeMap<>();
        map.put("albumsCustomId", String.valueOf(customId));
        map.put("title", title);
        new CsleepNetworkBuilder(callback)
                .setParams(map)
                .setCallBack(callback)
                .setUrl("v1/app/cms/media/wifibox/albums/renewCustomAlbumTitle")
                .commit();
    }

    /**
     * The track list arrives already serialized as JSON and is sent as a single form value named
     * "musicList" in a POST.
     */
    public static void addMusicsToCustomAlbum(ICallback<String> callback, String type, String json) {
        TreeMap<String, String> map = new TreeMap<>();
        map.put("type", type);
        map.put("musicList", json);
        new CsleepNetworkBuilder(callback)
                .setParams(map)
                .setMethod(Request.Method.POST)
                .setUrl("v1/app/cms/media/wifibox/albums/addMusicsToCustomAlbum")
                .commit();
    }

    /**
     * Removal takes only the serialized music list; no album id or type is sent separately.
     */
    public static void deleteMusicFromCustomAlbum(ICallback<String> callback, String json) {
        TreeMap<String, String> map = new TreeMap<>();
        map.put("musicList", json);
        new CsleepNetworkBuilder(callback)
                .setParams(map)
                .setMethod(Request.Method.POST)
                .setUrl("v1/app/cms/media/wifibox/albums/deleteMusicFromCustomAlbum")
                .commit();
    }

    /**
     * Booleans and ints are sent as text: paged true with pageIndex 1 and PageRows 20 gives paged
     * "true", pageIndex "1", pageRows "20".
     */
    public static void getMusicsFromCustomAlbum(ICallback<String> callback, String type, int albumsCustomId
            , boolean paged, int pageIndex, int PageRows) {
        TreeMap<String, String> map = new TreeMap<>();
        map.put("type", type);
        map.put("albumsCustomId", String.valueOf(albumsCustomId));
        map.put("paged", String.valueOf(paged));
        map.put("pageIndex", String.valueOf(pageIndex));
        map.put("pageRows", String.valueOf(PageRows));
        new CsleepNetworkBuilder(callback)
                .setParams(map)
                .setMethod(Request.Method.GET)
                .setUrl("v1/app/cms/media/wifibox/albums/getMusicsFromCustomAlbum")
                .commit();
    }

    /**
     * Collecting an album is a GET with type and albumsId; canceilCollectAlbum below sends the
     * same two parameters to the unsubscribe path.
     */
    public static void collectAlbum(ICallback<String> callback, String type, int albumsId) {
        TreeMap<String, String> map = new TreeMap<>();
        map.put("type", type);
        map.put("albumsId", String.valueOf(albumsId));
        new CsleepNetworkBuilder(callback)
                .setParams(map)
                .setMethod(Request.Method.GET)
                .setUrl("v1/app/cms/media/wifibox/albums/collect")
                .commit();
    }
    /**
     * Exact mirror of collectAlbum apart from the endpoint, so both must keep the same parameter
     * names.
     */
    public static void canceilCollectAlbum(ICallback<String> callback, String type, int albumsId) {
        TreeMap<String, String> map = new TreeMap<>();
        map.put("type", type);
        map.put("albumsId", String.valueOf(albumsId));
        new CsleepNetworkBuilder(callback)
                .setParams(map)
                .setMethod(Request.Method.GET)
                .setUrl("v1/app/cms/media/wifibox/albums/unsubscribe")
                .commit();
    }
    /**
     * Returns the collected albums filtered only by type.
     */
    public static void getCollectionList(ICallback<String> callback, String type) {
        TreeMap<String, String> map = new TreeMap<>();
        map.put("type", type);
        new CsleepNetworkBuilder(callback)
                .setParams(map)
                .setMethod(Request.Method.GET)
                .setUrl("v1/app/cms/media/wifibox/albums/getList")
                .commit();
    }

    /**
     * Posts the device id and version id with no HTTPS switch, signing or custom timeout, unlike
     * the device calls that follow.
     */
    public static void getUpgradeSuccess(ICallback<String> callback, String deviceId, String deviceVersionId) {
        TreeMap<String, String> map = new TreeMap<>();
        map.put("deviceId", deviceId);
        map.put("deviceVersionId", deviceVersionId);
        new CsleepNetworkBuilder(callback)
                .setParams(map)
                .setMethod(Request.Method.POST)
                .setUrl("v1/device/upgrade/confirmSuccess")
                .commit();
    }

    /**
     * 获取音箱用户数据
     */
    public static void getWifiBoxDeviceConfig(ICallback<String> callback, String deviceId) {
        // Turns on HTTPS but neither signs the request nor changes the timeout, while the matching
        // setter below does both.
        TreeMap<String, String> map = new TreeMap<>();
        map.put("deviceId", deviceId);
        new CsleepNetworkBuilder(callback)
                .setParams(map)
                .setHttps()
                .setMethod(Request.Method.POST)
                .setUrl("v1/device/config/get")
                .commit();
    }

    /**
     * 设置音箱用户数据
     */
    public static void setWifiBoxDeviceConfig(ICallback<String> callback, String deviceId, String userJson) {
        // source is fixed at "4", and userJson is passed through unchanged as the "json" value;
        // the request is HTTPS, signed, with a 60000 timeout.
        TreeMap<String, String> map = new TreeMap<>();
        map.put("deviceId", deviceId);
        map.put("source", "4");
        map.put("json", userJson);
        new CsleepNetworkBuilder(callback)
                .setParams(map)
                .setHttps()
                .setTimeOut(60000)
                .setMethod(Request.Method.POST)
                .setSign()
                .setUrl("v1/device/config/set")
                .commit();
    }

    /**
     * 获取音箱数据
     */
    public static void getWifiBoxData(ICallback<String> callback, String deviceId) {
        // Reading device data uses GET, while the config read above uses POST; both send only
        // deviceId.
        TreeMap<String, String> map = new TreeMap<>();
        map.put("deviceId", deviceId);
        new CsleepNetworkBuilder(callback)
                .setParams(map)
                .setHttps()
                .setTimeOut(60000)
                .setMethod(Request.Method.GET)
                .setSign()
                .setUrl("v1/device/data/get")
                .commit();
    }
    /**
     * Uses HetBaseNetwork with a full URL built from ComUrls.SERVER_HOST, and is HTTPS, signed,
     * with a 60000 timeout and id -1.
     */
    public static void confirmUpgrade(ICallback<String> callback, String deviceId, String deviceVersionType, String deviceVersionId) {
        // The raw TreeMap makes the put calls below unchecked; the map holds only String values
        // all the same.
        TreeMap map = new TreeMap();
        map.put("deviceId", deviceId);
        map.put("deviceVersionType", deviceVersionType);
        map.put("deviceVersionId", deviceVersionId);
        new HetNetworkBuilder(new HetBaseNetwork())
                .setTimeOut(60000)
                .setHttps()
                .setId(-1)
                .setParams(map)
                .setSign()
                .setCallBack(callback)
                .setUrl(ComUrls.SERVER_HOST + "v1/device/upgrade/confirm")
                .commit();
    }
    /**
     * 获取音箱在线状态
     */
    public static void getWifiBoxOnlineStatus(ICallback<String> callback, String deviceId) {
        // Online-status query with the same HTTPS, signing, 60000 timeout and GET settings as
        // getWifiBoxData, differing only in the path.
        TreeMap<String, String> map = new TreeMap<>();
        map.put("deviceId", deviceId);
        new CsleepNetworkBuilder(callback)
                .setParams(map)
                .setHttps()
                .setTimeOut(60000)
                .setMethod(Request.Method.GET)
                .setSign()
                .setUrl("v1/device/getOnlineStatus")
                .commit();
    }
}
