/*
 * Builds and sends the app's network requests through builder objects, returning results only
 * through the supplied callback. Ximalaya calls follow one order: put call-specific parameters
 * into a TreeMap, merge the common parameters, sign the whole map with appsecret, add the result
 * as "sig", then commit a NetworkBuilder against BASE_URL. App-server calls put plain parameters
 * into a CsleepNetworkBuilder with a relative path. Some also pass a Type, so the reply reaches
 * the callback as a typed list rather than a String. CollectDeal.initCollect depends on
 * getCollectList and reads the "list" array from its reply.
 */
package com.calsalio.roome.business;

import com.android.volley.Request;
import com.google.gson.reflect.TypeToken;
import com.calsalio.common.business.network.BaseNetwork;
import com.calsalio.common.business.network.HetMultipartNetwork;
import com.calsalio.common.business.network.HetNetworkBuilder;
import com.calsalio.common.business.network.NetworkBuilder;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.constant.ComUrls;
import com.calsalio.csleepbase.business.CsleepNetworkBuilder;
import com.calsalio.WmBox.XimalaySignUtil.CommonRequest;
import com.calsalio.WmBox.XimalaySignUtil.SignatureUtil;
import com.calsalio.roome.model.DevInnerMusicModel;
import com.calsalio.roome.model.MusicMenuModel;
import com.calsalio.roome.model.RadioModel;
import com.calsalio.roome.model.SleepMusicCategory;
import com.calsalio.roome.model.XmlyRecomendModel;
import com.calsalio.voicebox.business.XimalayaJsonParse;

import java.io.File;
import java.lang.reflect.Type;
import java.util.List;
import java.util.TreeMap;

/**
 * Every method is static and builds a fresh builder per call; each returns after commit, and
 * results arrive later through the callback.
 */
public class RoomeApi {

    public static void getRecommend(ICallback<String> iCallback) {
        Type type = new TypeToken<String>() {
        }.getType();
        // TreeMap keeps keys sorted, so iterating the map always yields the same key order no
        // matter the order of the put calls.
        TreeMap<String, String> params = new TreeMap<>();
        // putAll overwrites any key already present, so a call-specific parameter with the same
        // name as a common one would be replaced.
        params.putAll(CommonRequest.getInstanse().CommonParams());
        // Signs the map as it stands before "sig" is added, so the signature never covers itself;
        // a parameter put after this line would be sent without being covered.
        String sig = SignatureUtil.generateSignature(HttpKey.XIMALAYA.appsecret, params);
        params.put("sig", sig);
        // A new BaseNetwork per call, so requests share no builder state.
        NetworkBuilder networkBuilder = new NetworkBuilder(new BaseNetwork());
        // Uses 120000 as the timeout, as do both getMusicTag overloads and getTrackHot; the other
        // Ximalaya calls set no timeout.
        networkBuilder.setCallBack(iCallback)
                .setParams(params).setTimeout(120000).setMethod(Request.Method.GET)
                .setUrl(HttpKey.XIMALAYA.BASE_URL + HttpKey.XIMALAYA.RECOMMEND)
                .commit();
    }

    //专辑分类
    public static void getCategories(ICallback<String> iCallback) {
        Type type = new TypeToken<String>() {
        }.getType();
        // Same sign-then-send order as getRecommend with no call-specific parameters, so only the
        // common set is signed; getAnnouncers below does the same.
        TreeMap<String, String> params = new TreeMap<>();
        params.putAll(CommonRequest.getInstanse().CommonParams());
        String sig = SignatureUtil.generateSignature(HttpKey.XIMALAYA.appsecret, params);
        params.put("sig", sig);
        NetworkBuilder networkBuilder = new NetworkBuilder(new BaseNetwork());
        networkBuilder.setCallBack(iCallback)
                .setParams(params).setMethod(Request.Method.GET)
                .setUrl(HttpKey.XIMALAYA.BASE_URL + HttpKey.XIMALAYA.CATEGORIES_URL)
                .commit();
    }

    //获取分类主播
    public static void getAnnouncers(ICallback<String> iCallback) {
        Type type = new TypeToken<String>() {
        }.getType();
        TreeMap<String, String> params = new TreeMap<>();
        params.putAll(CommonRequest.getInstanse().CommonParams());
        String sig = SignatureUtil.generateSignature(HttpKey.XIMALAYA.appsecret, params);
        params.put("sig", sig);
        NetworkBuilder networkBuilder = new NetworkBuilder(new BaseNetwork());
        networkBuilder.setCallBack(iCallback)
                .setParams(params).setMethod(Request.Method.GET)
                .setUrl(HttpKey.XIMALAYA.BASE_URL + HttpKey.XIMALAYA.ANNOUNCERS)
                .commit();
    }

    //获取主播列表
    public static void getAnnouncersListById(ICallback<String> iCallback, int vcategoryId, int pageIndex) {
        Type type = new TypeToken<String>() {
        }.getType();
        TreeMap<String, String> params = new TreeMap<>();
        // Both ints become decimal strings; the page size is fixed at 20, so callers choose only
        // the page.
        params.put("vcategory_id", String.valueOf(vcategoryId));
        params.put("calc_dimension", "1");
        params.put("page", pageIndex + "");
        params.put("count", "20");
        params.putAll(CommonRequest.getInstanse().CommonParams());
        String sig = SignatureUtil.generateSignature(HttpKey.XIMALAYA.appsecret, params);
        params.put("sig", sig);
        NetworkBuilder networkBuilder = new NetworkBuilder(new BaseNetwork());
        networkBuilder.setCallBack(iCallback)
                .setParams(params).setMethod(Request.Method.GET)
                .setUrl(HttpKey.XIMALAYA.BASE_URL + HttpKey.XIMALAYA.ANNOUNCERS_LIST)
                .commit();
    }

    //获取主播专辑
    public static void getAnnouncersAlbumList(ICallback<String> iCallback, int aid, int pageIndex) {
        Type type = new TypeToken<String>() {
        }.getType();
        TreeMap<String, String> params = new TreeMap<>();
        // aid is sent unchanged as the "aid" parameter; as in getAnnouncersListById, the page size
        // is fixed at 20.
        params.put("aid", String.valueOf(aid));
        params.put("page", pageIndex + "");
        params.put("count", "20");
        params.putAll(CommonRequest.getInstanse().CommonParams());
        String sig = SignatureUtil.generateSignature(HttpKey.XIMALAYA.appsecret, params);
        params.put("sig", sig);
        NetworkBuilder networkBuilder = new NetworkBuilder(new BaseNetwork());
        networkBuilder.setCallBack(iCallback)
                .setParams(params).setMethod(Request.Method.GET)
                .setUrl(HttpKey.XIMALAYA.BASE_URL + HttpKey.XIMALAYA.ALBUM_BY_ANNOUNCER)
                .commit();
    }

    //获取标签列表
    public static void getMusicTag(ICallback<String> iCallback) {
        Type type = new TypeToken<String>() {
        }.getType();
        TreeMap<String, String> params = new TreeMap<>();
        // Category is fixed at "2"; the overload below takes it as an argument and otherwise sends
        // the same signed request.
        params.put("category_id", "2");
        params.put("type", "0");
        params.putAll(CommonRequest.getInstanse().CommonParams());
        String sig = SignatureUtil.generateSignature(HttpKey.XIMALAYA.appsecret, params);
        params.put("sig", sig);
        NetworkBuilder networkBuilder = new NetworkBuilder(new BaseNetwork());
        networkBuilder.setCallBack(iCallback)
                .setParams(params).setTimeout(120000).setMethod(Request.Method.GET)
                .setUrl(HttpKey.XIMALAYA.BASE_URL + HttpKey.XIMALAYA.TAGS_URL)
                .commit();
    }

    //获取标签列表
    public static void getMusicTag(ICallback<String> iCallback,int categoryId) {
        Type type = new TypeToken<String>() {
        }.getType();
        TreeMap<String, String> params = new TreeMap<>();
        // Same as the no-argument overload except that the caller's categoryId replaces the fixed
        // "2".
        params.put("category_id", String.valueOf(categoryId));
        params.put("type", "0");
        params.putAll(CommonRequest.getInstanse().CommonParams());
        String sig = SignatureUtil.generateSignature(HttpKey.XIMALAYA.appsecret, params);
        params.put("sig", sig);
        NetworkBuilder networkBuilder = new NetworkBuilder(new BaseNetwork());
        networkBuilder.setCallBack(iCallback)
                .setParams(params).setTimeout(120000).setMethod(Request.Method.GET)
                .setUrl(HttpKey.XIMALAYA.BASE_URL + HttpKey.XIMALAYA.TAGS_URL)
                .commit();
    }

    //热门声音
    public static void getTrackHot(ICallback<String> iCallback, int category_id, String tag_name, int page, int count) {
        Type type = new TypeToken<String>() {
        }.getType();
        TreeMap<String, String> params = new TreeMap<>();
        // Page and count come from the caller here, unlike the fixed 20 of the announcer calls.
        params.put("category_id", String.valueOf(category_id));
        params.put("page", String.valueOf(page));
        params.put("count", String.valueOf(count));

        params.putAll(CommonRequest.getInstanse().CommonParams());
        String sig = SignatureUtil.generateSignature(HttpKey.XIMALAYA.appsecret, params);
        params.put("sig", sig);
        NetworkBuilder networkBuilder = new NetworkBuilder(new BaseNetwork());
        networkBuilder.setCallBack(iCallback)
                .setParams(params).setTimeout(120000).setMethod(Request.Method.GET)
                .setUrl(HttpKey.XIMALAYA.BASE_URL + HttpKey.XIMALAYA.TRACK_HOT)
                .commit();
    }

    //专辑列表
    public static void getAlbumListByTag(ICallback<String> iCallback, String tag_name, int pageIndex, int pageCount) {
        Type type = new TypeToken<String>() {
        }.getType();
        TreeMap<String, String> params = new TreeMap<>();
        params.put("category_id", "2");
        params.put("tag_name", tag_name);
        params.put("calc_dimension", "1");
        params.put("page", String.valueOf(pageIndex));
        params.put("count", String.valueOf(pageCount));

        params.putAll(CommonRequest.getInstanse().CommonParams());
        String sig = SignatureUtil.generateSignature(HttpKey.XIMALAYA.appsecret, params);
        params.put("sig", sig);
        NetworkBuilder networkBuilder = new NetworkBuilder(new BaseNetwork());
        // Installs XimalayaJsonParse on the builder; the category_id overload below does not set
        // one, so the two overloads handle replies with different parser settings.
        networkBuilder.setCallBack(iCallback)
                .setIJsonCodeParse(new XimalayaJsonParse())
                .setParams(params).setMethod(Request.Method.GET)
                .setUrl(HttpKey.XIMALAYA.BASE_URL + HttpKey.XIMALAYA.ALBUM_LIST_URL)
                .commit();
    }

    //专辑列表
    public static void getAlbumListByTag(ICallback<String> iCallback, int category_id, String tag_name, int pageIndex, int pageCount) {
        Type type = new TypeToken<String>() {
        }.getType();
        TreeMap<String, String> params = new TreeMap<>();
        // Same parameters as the fixed-category overload, but the category comes from the caller.
        params.put("category_id", String.valueOf(category_id));
        params.put("tag_name", tag_name);
        params.put("calc_dimension", "1");
        params.put("page", String.valueOf(pageIndex));
        params.put("count", String.valueOf(pageCount));

        params.putAll(CommonRequest.getInstanse().CommonParams());
        String sig = SignatureUtil.generateSignature(HttpKey.XIMALAYA.appsecret, params);
        params.put("sig", sig);
        NetworkBuilder networkBuilder = new NetworkBuilder(new BaseNetwork());
        networkBuilder.setCallBack(iCallback)
                .setParams(params).setMethod(Request.Method.GET)
                .setUrl(HttpKey.XIMALAYA.BASE_URL + HttpKey.XIMALAYA.ALBUM_LIST_URL)
                .commit();
    }

    //根据专辑ID批量获取专辑歌曲
    public static void getTracksByAlbumId(ICallback<String> iCallback, int album_id, int pageIndex, int pageCount) {

        TreeMap<String, String> params = new TreeMap<>();
        params.put("album_id", String.valueOf(album_id));
        params.put("page", String.valueOf(pageIndex));
        params.put("sort", "asc");
        params.put("count", String.valueOf(pageCount));
        params.putAll(CommonRequest.getInstanse().CommonParams());
        String sig = SignatureUtil.generateSignature(HttpKey.XIMALAYA.appsecret, params);
        params.put("sig", sig);
        NetworkBuilder networkBuilder = new NetworkBuilder(new BaseNetwork());
        // Installs XimalayaJsonParse, as the fixed-category getAlbumListByTag does.
        networkBuilder.setCallBack(iCallback)
                .setIJsonCodeParse(new XimalayaJsonParse())
                .setParams(params).setMethod(Request.Method.GET)
                .setUrl(HttpKey.XIMALAYA.BASE_URL + HttpKey.XIMALAYA.ALBUM_TRACKS_URL)
                .commit();
    }

    //上传收听记录
    public static void upTrackRecord(ICallback<String> iCallback, long track_id, double duration, double played_secs) {

        TreeMap<String, String> params = new TreeMap<>();
        params.put("track_id", String.valueOf(track_id));
        // Doubles pass through String.valueOf, so a 30-second duration is sent as "30.0", not
        // "30"; play_type is always "0".
        params.put("duration", String.valueOf(duration));
        params.put("played_secs", String.valueOf(played_secs));
        params.put("play_type", String.valueOf(0));
        params.putAll(CommonRequest.getInstanse().CommonParams());
        String sig = SignatureUtil.generateSignature(HttpKey.XIMALAYA.appsecret, params);
        params.put("sig", sig);
        NetworkBuilder networkBuilder = new NetworkBuilder(new BaseNetwork());
        // The only POST among the Ximalaya calls; the signed map still goes through setParams like
        // the GET calls.
        networkBuilder.setCallBack(iCallback)
                .setParams(params).setMethod(Request.Method.POST)
                .setUrl(HttpKey.XIMALAYA.BASE_URL + HttpKey.XIMALAYA.UP_TRACK_RECORD_URL)
                .commit();
    }

    //获取电台数据
    public static void getLocalRadio(ICallback<List<RadioModel>> callback) {
        // The Type token carries the List element type past erasure, so the builder can deliver
        // List<RadioModel> to the callback.
        Type type = new TypeToken<List<RadioModel>>() {
        }.getType();
        CsleepNetworkBuilder builder = new CsleepNetworkBuilder(callback, type);
        // setHttps is called only here and in getInnerMusic; the other app-server calls do not
        // call it.
        builder.setMethod(Request.Method.GET).setUrl(HttpKey.GET_LOCAL_RADIO).setHttps().commit();
    }

    // 获取内置歌曲
    public static void getInnerMusic(ICallback<List<DevInnerMusicModel>> callback) {
        Type type = new TypeToken<List<DevInnerMusicModel>>() {
        }.getType();
        CsleepNetworkBuilder builder = new CsleepNetworkBuilder(callback, type);
        // The path is a literal rather than an HttpKey constant.
        builder.setMethod(Request.Method.GET).setUrl("v1/app/cms/media/getRoomeMusicList").setHttps().commit();
    }

    //获取内置音乐专辑列表
    public static void getAlbumsList(ICallback<List<SleepMusicCategory>> callback,int page,int pageRows){
        Type type = new TypeToken<List<SleepMusicCategory>>() {
        }.getType();
        TreeMap<String, String> params = new TreeMap<>();
        // categoryId and type are fixed at "1"; page and pageRows are sent as decimal strings, so
        // 2 and 20 become "2" and "20".
        params.put("categoryId", "1");
        params.put("pageIndex", page+"");
        params.put("pageRows", pageRows+"");
        params.put("type", "1");
        CsleepNetworkBuilder builder = new CsleepNetworkBuilder(callback, type);
        builder.setParams(params).setMethod(Request.Method.GET).setUrl("v1/app/cms/media/getAlbumsList").commit();

    }

    //获取专辑下的子列表
    public static void getServerTracks(ICallback<String> callback, String albumId, int pageIndex, int pageRows) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("type", String.valueOf(1));
        params.put("albumId", albumId);
        params.put("pageIndex", String.valueOf(pageIndex));
        params.put("pageRows", String.valueOf(pageRows));
        params.put("paged","true");
        // Passes no Type, so the callback receives the reply as a String; unlike getAlbumsList,
        // this call also sends paged "true".
        CsleepNetworkBuilder builder = new CsleepNetworkBuilder(callback);
        builder.setParams(params).setMethod(Request.Method.GET).setUrl("v1/app/cms/media/getMusicList").commit();
    }

    //获取自定义专辑列表
    public static void getCustomAlbumsList(ICallback<List<MusicMenuModel>> callback){
        Type type = new TypeToken<List<MusicMenuModel>>() {
        }.getType();
        TreeMap<String, String> params = new TreeMap<>();
        params.put("type", String.valueOf(1));
        // deviceSource "2" is sent here and by addCustomAlbum, getMusicsFromCustomAlbum,
        // addMusicsToCustomAlbum, deleteMusicFromCustomAlbum and getCollectList, but not by
        // deleteCustomAlbum or updateCustomAlbumTitle.
        params.put("deviceSource", "2");
        CsleepNetworkBuilder builder = new CsleepNetworkBuilder(callback,type);
        builder.setParams(params).setMethod(Request.Method.GET).setUrl(HttpKey.XIMALAYA.GET_CUSTOM_ALBUMS_LIST).commit();
    }

    //新建自定义专辑
    public static void addCustomAlbum(ICallback<String> callback, File picUrl,String title,String musicids){
        TreeMap<String, String> params = new TreeMap<>();
        params.put("title", title);
        params.put("type", String.valueOf(1));
        params.put("musicIds", musicids);
        params.put("deviceSource", "2");
        // Wraps the file in a multipart network under the part name "picUrl"; the params map is
        // set on the same builder.
        HetNetworkBuilder builder = new HetNetworkBuilder(new HetMultipartNetwork("picUrl",picUrl));
        // The URL is absolute, built from ComUrls.SERVER_HOST, and no setMethod is called, so the
        // builder chooses the HTTP method.
        builder.setParams(params).setCallBack(callback)
                .setUrl(ComUrls.SERVER_HOST+"v1/app/cms/media/wifibox/albums/buildCustomAlbum").commit();
    }

    //获取推荐列表
    public static void getRecommAlbums(ICallback<List<XmlyRecomendModel>> callback){
        Type type = new TypeToken<List<XmlyRecomendModel>>() {
        }.getType();
        CsleepNetworkBuilder builder = new CsleepNetworkBuilder(callback, type);
        // Sends no parameters and delivers the reply as List<XmlyRecomendModel>.
        builder.setMethod(Request.Method.GET).setUrl("v1/app/cms/media/getRecommAlbums").commit();
    }

    public static void getMusicsFromCustomAlbum(ICallback<String> callback, int albumsCustomId, int pageIndex,int pageRows){
        TreeMap<String, String> params = new TreeMap<>();
        params.put("type", "1");
        params.put("albumsCustomId", String.valueOf(albumsCustomId));
        params.put("paged","true");
        params.put("pageIndex", String.valueOf(pageIndex));
        params.put("pageRows", String.valueOf(pageRows));
        params.put("deviceSource", "2");
        CsleepNetworkBuilder builder = new CsleepNetworkBuilder(callback);
        // Passes no Type, so the callback gets the reply as a String.
        builder.setParams(params).setMethod(Request.Method.GET).setUrl(HttpKey.XIMALAYA.GET_MUSIC_FROM_CUSTOM_ALBUM).commit();
    }

    public static void addMusicsToCustomAlbum(ICallback<String> callback,String musicList){
        TreeMap<String, String> params = new TreeMap<>();
        params.put("type", "1");
        // musicList is sent unchanged as one string parameter; this method neither builds nor
        // checks it.
        params.put("musicList", musicList);
        params.put("deviceSource", "2");
        CsleepNetworkBuilder builder = new CsleepNetworkBuilder(callback);
        // Uses POST, while getMusicsFromCustomAlbum reads with GET.
        builder.setParams(params).setMethod(Request.Method.POST).setUrl(HttpKey.XIMALAYA.ADD_MUSIC_TO_CUSTOM_ALBUM).commit();
    }

    public static void deleteMusicFromCustomAlbum(ICallback<String> callback,String musicList){
        TreeMap<String, String> params = new TreeMap<>();
        // Sends only the musicList string and deviceSource, with no type and no albumsCustomId.
        params.put("musicList", musicList);
        params.put("deviceSource", "2");
        CsleepNetworkBuilder builder = new CsleepNetworkBuilder(callback);
        builder.setParams(params).setMethod(Request.Method.POST).setUrl(HttpKey.XIMALAYA.DELETE_MUSIC_FROM_CUSTOM_ALBUM).commit();
    }

    public static void deleteCustomAlbum(ICallback<String> callback,int albumsIds){
        TreeMap<String, String> params = new TreeMap<>();
        // The int becomes the single albumsCustomId value, and the request is a GET.
        params.put("albumsCustomId", String.valueOf(albumsIds));
        params.put("type", "1");
        CsleepNetworkBuilder builder = new CsleepNetworkBuilder(callback);
        builder.setParams(params).setMethod(Request.Method.GET).setUrl(HttpKey.XIMALAYA.DELETE_CUSTOM_ALBUM).commit();
    }

    public static void updateCustomAlbumTitle(ICallback<String> callback,int id,String title){
        TreeMap<String, String> params = new TreeMap<>();
        params.put("albumsCustomId", String.valueOf(id));
        params.put("title",title);
        CsleepNetworkBuilder builder = new CsleepNetworkBuilder(callback);
        // No setMethod call, so the builder chooses the HTTP method; only albumsCustomId and title
        // are sent.
        builder.setParams(params).setCallBack(callback).setUrl(HttpKey.XIMALAYA.REFRESH_CUSTOM_ALBUM_TITLE).commit();
    }

    public static void getCollectList(ICallback<String> callback){
        TreeMap<String, String> params = new TreeMap<>();
        params.put("paged", "true");
        // Asks for a single page, pageIndex 1 with up to 200 rows, so CollectDeal.initCollect can
        // hold no more than what this page returns; type is "2" where the album calls send "1".
        params.put("pageIndex", "1");
        params.put("pageRows", "200");
        params.put("type", "2");
        params.put("deviceSource", "2");
        CsleepNetworkBuilder builder = new CsleepNetworkBuilder(callback);
        builder.setParams(params).setMethod(Request.Method.GET).setUrl("v1/app/cms/media/wifibox/albums/getCollectList").commit();
    }

    public static void getSleepTag(ICallback<List<SleepMusicCategory>> callback) {

        TreeMap<String, String> params = new TreeMap<>();
        params.put("categoryId", "1");
        Type type = new TypeToken<List<SleepMusicCategory>>() {
        }.getType();
        // Uses the parameterized builder, so the compiler checks that the callback matches
        // List<SleepMusicCategory>; the 60000 timeout is also used by getSleepAlbum.
        CsleepNetworkBuilder<List<SleepMusicCategory>> builder = new CsleepNetworkBuilder<>(callback, type);
        builder.setParams(params).setTimeOut(60000).setMethod(Request.Method.GET).setUrl("v1/app/cms/media/getSubCategroyList").commit();
    }

    public static void getSleepAlbum(ICallback<String> callback,int page, int pageCounts, int subCategoryId){
        TreeMap<String, String> params = new TreeMap<>();
        params.put("categoryId", "1");
        params.put("type", "1");
        params.put("paged", "true");
        params.put("pageIndex", ""+page);
        params.put("pageRows",""+pageCounts);
        // Numbers become strings by concatenation, so page 1, pageCounts 20 and subCategoryId 7
        // are sent as "1", "20" and "7"; with no Type, the reply arrives as a String.
        params.put("subCategoryId",""+subCategoryId);
        CsleepNetworkBuilder builder = new CsleepNetworkBuilder(callback);
        builder.setParams(params).setTimeOut(60000).setMethod(Request.Method.GET).setUrl("v1/app/cms/media/getXmlyAlbumsList").commit();
    }

}
