/*
 * Static request helpers for two back ends; every method returns void and delivers its result only
 * through the given callback. The signed group fills a TreeMap with call-specific parameters,
 * merges in CommonRequest's common parameters, signs the whole map with SignatureUtil, adds the
 * result under "sig", and sends it via NetworkBuilder to a path under XIMALAY_BASE_URL. The server
 * group sends unsigned maps through CsleepNetworkBuilder with relative paths, passing a Gson Type
 * when the callback expects a typed list. One upload sends a picture through the multipart
 * HetNetworkBuilder instead. For signed calls the order matters: parameters first, then signing,
 * then "sig".
 */
package com.calsalio.voicebox.business;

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
import com.calsalio.voicebox.model.XmlyRecomendModel;

import java.io.File;
import java.lang.reflect.Type;
import java.util.List;
import java.util.TreeMap;

public class VoiceBoxApi {

	/**
	 * Root for every signed call; each method appends a path without a leading slash, so
	 * "categories/list" yields the full endpoint URL.
	 */
	private static final String XIMALAY_BASE_URL = "http://api.ximalaya.com/";

	// 获取分类精选推荐
	public static void getRecommend(ICallback<String> callback) {
		Type type = new TypeToken<String>() {
		}.getType();
		// A TreeMap keeps keys in sorted order, so the map handed to generateSignature has the
		// same ordering on every call whatever order the puts ran in.
		TreeMap<String, String> map = new TreeMap<>();
		// The common parameters go into the map before signing, so they are covered by the
		// signature along with everything else.
		map.putAll(CommonRequest.getInstanse().CommonParams());
		// The signature is computed before "sig" is stored, so "sig" is never part of its own
		// signed input; storing it earlier would change what gets signed.
		String sign = SignatureUtil.generateSignature("YOUR_XIMALAYA_APP_SECRET", map);
		map.put("sig", sign);
		// Plain GET with a 60 * 1000 = 60000 ms timeout; no IJsonCodeParse is set here, unlike the
		// album and track calls that install XimalayaJsonParse.
		new NetworkBuilder(new BaseNetwork()).setCallBack(callback).setParams(map).setTimeout(60 * 1000).setMethod(Request.Method.GET).setUrl(XIMALAY_BASE_URL + "categories/human_recommend").commit();

	}

	// 获取分类列表
	public static void getCategories(ICallback<String> callback) {
		Type type = new TypeToken<String>() {
		}.getType();
		TreeMap<String, String> map = new TreeMap<>();
		map.putAll(CommonRequest.getInstanse().CommonParams());
		String sign = SignatureUtil.generateSignature("YOUR_XIMALAYA_APP_SECRET", map);
		map.put("sig", sign);
		// Same signed GET flow as getRecommend, with no call-specific parameters, only the common
		// ones.
		new NetworkBuilder(new BaseNetwork()).setCallBack(callback).setParams(map).setTimeout(60 * 1000).setMethod(Request.Method.GET).setUrl(XIMALAY_BASE_URL + "categories/list").commit();

	}

	/**
	 * 获取主播分类列表
	 *
	 * @param callback
	 */
	public static void getAnnouncers(ICallback<String> callback) {
		Type type = new TypeToken<String>() {
		}.getType();
		TreeMap<String, String> map = new TreeMap<>();
		map.putAll(CommonRequest.getInstanse().CommonParams());
		String sign = SignatureUtil.generateSignature("YOUR_XIMALAYA_APP_SECRET", map);
		map.put("sig", sign);
		// Lists announcer categories; an id from this response is what getAnnouncersListById takes
		// as cid.
		new NetworkBuilder(new BaseNetwork()).setCallBack(callback).setParams(map).setTimeout(60 * 1000).setMethod(Request.Method.GET).setUrl(XIMALAY_BASE_URL + "announcers/categories").commit();

	}

	/**
	 * 获取对应分类的主播列表
	 * @param callback
	 * @param cid
	 * @param pageIndex
	 * @param pageCount
	 */
	public static void getAnnouncersListById(ICallback<String> callback,int cid,int pageIndex,int pageCount) {
		Type type = new TypeToken<String>() {
		}.getType();
		TreeMap<String, String> map = new TreeMap<>();
		// The category id is sent as "vcategory_id", while most other signed calls here use
		// "category_id".
		map.put("vcategory_id",String.valueOf(cid));
		map.put("calc_dimension","1");
		// Page and count are turned into text by string concatenation, so pageIndex 2 becomes "2".
		map.put("page",pageIndex+"");
		map.put("count",pageCount+"");
		// putAll overwrites equal keys, so a common parameter with the same name as one put above
		// would replace it.
		map.putAll(CommonRequest.getInstanse().CommonParams());
		String sign = SignatureUtil.generateSignature("YOUR_XIMALAYA_APP_SECRET", map);
		map.put("sig", sign);
		new NetworkBuilder(new BaseNetwork()).setCallBack(callback).setParams(map).setTimeout(60 * 1000).setMethod(Request.Method.GET).setUrl(XIMALAY_BASE_URL + "announcers/list").commit();
	}
	public static void getAnnouncersAlbumList(ICallback<String> callback,int aid,int pageIndex,int pageCount) {
		Type type = new TypeToken<String>() {
		}.getType();
		TreeMap<String, String> map = new TreeMap<>();
		// The announcer id is sent under the key "aid"; paging works as in getAnnouncersListById.
		map.put("aid",String.valueOf(aid));
		map.put("page",pageIndex+"");
		map.put("count",pageCount+"");
		map.putAll(CommonRequest.getInstanse().CommonParams());
		String sign = SignatureUtil.generateSignature("YOUR_XIMALAYA_APP_SECRET", map);
		map.put("sig", sign);
		new NetworkBuilder(new BaseNetwork()).setCallBack(callback).setParams(map).setTimeout(60 * 1000).setMethod(Request.Method.GET).setUrl(XIMALAY_BASE_URL + "albums/by_announcer").commit();
	}
	
	// 获取音乐标签
	public static void getMusicTag(ICallback<String> callback) {
		Type type = new TypeToken<String>() {
		}.getType();
		TreeMap<String, String> map = new TreeMap<>();
		// Category is fixed to "2" here; the overload below takes the category id as an argument
		// instead.
		map.put("category_id", "2");
		map.put("type", "0");
		map.putAll(CommonRequest.getInstanse().CommonParams());
		String sign = SignatureUtil.generateSignature("YOUR_XIMALAYA_APP_SECRET", map);
		map.put("sig", sign);
		new NetworkBuilder(new BaseNetwork()).setCallBack(callback).setParams(map).setTimeout(60 * 1000).setMethod(Request.Method.GET).setUrl(XIMALAY_BASE_URL + "tags/list").commit();

	}

	// 获取音乐标签
	public static void getMusicTag(ICallback<String> callback, int categoryId) {
		Type type = new TypeToken<String>() {
		}.getType();
		TreeMap<String, String> map = new TreeMap<>();
		// With categoryId 5 this sends "category_id"="5" and "type"="0", otherwise matching the
		// fixed-category overload.
		map.put("category_id", String.valueOf(categoryId));
		map.put("type", "0");
		map.putAll(CommonRequest.getInstanse().CommonParams());
		String sign = SignatureUtil.generateSignature("YOUR_XIMALAYA_APP_SECRET", map);
		map.put("sig", sign);
		new NetworkBuilder(new BaseNetwork()).setCallBack(callback).setParams(map).setTimeout(60 * 1000).setMethod(Request.Method.GET).setUrl(XIMALAY_BASE_URL + "tags/list").commit();

	}

	// 获取分类下的热门声音
	public static void getTrackHot(ICallback<String> callback, int cId, String tag,int pageIndex,int pageCount) {
		Type type = new TypeToken<String>() {
		}.getType();
		TreeMap<String, String> map = new TreeMap<>();
		// Category and paging are sent as decimal strings via String.valueOf, e.g. page 1, count
		// 20 gives "1" and "20".
		map.put("category_id", String.valueOf(cId));
		map.put("page",String.valueOf(pageIndex));
		map.put("count",String.valueOf(pageCount));
		map.putAll(CommonRequest.getInstanse().CommonParams());
		String sign = SignatureUtil.generateSignature("YOUR_XIMALAYA_APP_SECRET", map);
		map.put("sig", sign);
		new NetworkBuilder(new BaseNetwork()).setCallBack(callback).setParams(map).setTimeout(60 * 1000).setMethod(Request.Method.GET).setUrl(XIMALAY_BASE_URL + "tracks/hot").commit();
	}

	// 根据标签获取专辑列表
	public static void getAlbumListByTag(ICallback<String> callback, String tag,int pageIndex,int pageCount) {
		Type type = new TypeToken<String>() {
		}.getType();
		TreeMap<String, String> map = new TreeMap<>();
		// Category is fixed to "2"; "tag_name" carries the caller's tag text as given.
		map.put("category_id", "2");
		map.put("tag_name", tag);
		map.put("calc_dimension","1");
		map.put("page",String.valueOf(pageIndex));
		map.put("count",String.valueOf(pageCount));
		map.putAll(CommonRequest.getInstanse().CommonParams());
		String sign = SignatureUtil.generateSignature("YOUR_XIMALAYA_APP_SECRET", map);
		map.put("sig", sign);
		// XimalayaJsonParse is installed, so the callback receives only the "albums" array as a
		// JSON string, or onFailure for an error body or other shape.
		new NetworkBuilder(new BaseNetwork()).setIJsonCodeParse(new XimalayaJsonParse()).setCallBack(callback).setParams(map).setTimeout(60 * 1000).setMethod(Request.Method.GET).setUrl(XIMALAY_BASE_URL + "albums/list").commit();
	}

	// 根据标签获取专辑列表
	public static void getAlbumListByTag(ICallback<String> callback, int categoryId, String tag,int pageIndex,int pageCount) {
		Type type = new TypeToken<String>() {
		}.getType();
		TreeMap<String, String> map = new TreeMap<>();
		// Same query as the fixed-category overload but with a caller-chosen category; this
		// variant sets no XimalayaJsonParse, so its callback handling differs.
		map.put("category_id", String.valueOf(categoryId));
		map.put("tag_name", tag);
		map.put("calc_dimension","1");
		map.put("page",String.valueOf(pageIndex));
		map.put("count",String.valueOf(pageCount));
		map.putAll(CommonRequest.getInstanse().CommonParams());
		String sign = SignatureUtil.generateSignature("YOUR_XIMALAYA_APP_SECRET", map);
		map.put("sig", sign);
		new NetworkBuilder(new BaseNetwork()).setCallBack(callback).setParams(map).setTimeout(60 * 1000).setMethod(Request.Method.GET).setUrl(XIMALAY_BASE_URL + "albums/list").commit();
	}
	/**
	 * 获取指定专辑内的所有声音
	 *
	 * @param callback
	 * @param albumId
	 *            专辑ID
	 * @param page
	 *            页码
	 * @param count
	 *            数量
	 */
	public static void getTracksByAlbumId(ICallback<String> callback, int albumId, int page, int count) {
		TreeMap<String, String> map = new TreeMap<>();
		map.put("album_id", String.valueOf(albumId));
		map.put("page", String.valueOf(page));
		// Tracks are requested in ascending order ("asc") within the album, one page of count
		// items at a time.
		map.put("sort", "asc");
		map.put("count", String.valueOf(count));
		map.putAll(CommonRequest.getInstanse().CommonParams());
		String sign = SignatureUtil.generateSignature("YOUR_XIMALAYA_APP_SECRET", map);
		map.put("sig", sign);
		// The full URL is written out here, yet equals XIMALAY_BASE_URL + "albums/browse";
		// XimalayaJsonParse hands the callback only the "tracks" value.
		new NetworkBuilder(new BaseNetwork()).setIJsonCodeParse(new XimalayaJsonParse()).setCallBack(callback).setParams(map).setTimeout(60 * 1000).setMethod(Request.Method.GET).setUrl("http://api.ximalaya.com/albums/browse").commit();
	}

	/**
	 * Duration and played seconds are sent as Double.toString text, e.g. 125.0 becomes "125.0".
	 * This is the only signed call sent with POST rather than GET.
	 */
	public static void upTrackRecord(ICallback<String> callback, long trackId, double duration, double playSeconds) {
		TreeMap<String, String> map = new TreeMap<>();
		// The long track id becomes its decimal text, e.g. 123456789L gives "123456789";
		// "play_type" is always "0".
		map.put("track_id", String.valueOf(trackId));
		map.put("duration", String.valueOf(duration));
		map.put("played_secs", String.valueOf(playSeconds));
		map.put("play_type", "0");
		map.putAll(CommonRequest.getInstanse().CommonParams());
		String sign = SignatureUtil.generateSignature("YOUR_XIMALAYA_APP_SECRET", map);
		map.put("sig", sign);
		new NetworkBuilder(new BaseNetwork()).setCallBack(callback).setParams(map).setTimeout(60 * 1000).setMethod(Request.Method.POST).setUrl(XIMALAY_BASE_URL + "openapi-collector-app/track_single_record").commit();
	}

	//获取本地电台列表
	public static void getLocalRadio(ICallback<List<RadioModel>> callback){
		// The anonymous TypeToken subclass keeps the full generic type List<RadioModel>, which a
		// plain class literal would lose to erasure, so the builder can parse a typed list.
		Type type = new TypeToken<List<RadioModel>>() {
		}.getType();
		// No parameters are sent; setHttps is applied here and in getInnerMusic, unlike the other
		// server calls.
		new CsleepNetworkBuilder<List<RadioModel>>(callback, type).setTimeOut(60 * 1000).setMethod(Request.Method.GET).setUrl("v1/app/cms/media/getLocalRadio").setHttps().commit();
	}

	//获取硬件配置的内置歌曲
	public static void getInnerMusic(ICallback<List<DevInnerMusicModel>> callback){
		Type type = new TypeToken<List<DevInnerMusicModel>>() {
		}.getType();
		// Same pattern as getLocalRadio, but the response is parsed into a list of
		// DevInnerMusicModel.
		new CsleepNetworkBuilder<List<DevInnerMusicModel>>(callback, type).setTimeOut(60 * 1000).setMethod(Request.Method.GET).setUrl("v1/app/cms/media/getRoomeMusicList").setHttps().commit();
	}
	/**
	 * 获取服务器专辑
	 *
	 * @param callback
	 * @param pageIndex
	 * @param pageRows
	 */
	public static void getAlbumsList(ICallback<List<SleepMusicCategory>> callback, int pageIndex, int pageRows) {
		Type type = new TypeToken<List<SleepMusicCategory>>() {
		}.getType();
		TreeMap<String, String> map = new TreeMap<>();
		// "categoryId" and "type" are fixed to "1"; only the page index and row count vary per
		// call.
		map.put("categoryId", "1");
		map.put("pageIndex", pageIndex + "");
		map.put("pageRows", pageRows + "");
		map.put("type", "1");

		new CsleepNetworkBuilder<List<SleepMusicCategory>>(callback, type).setParams(map).setTimeOut(60 * 1000).setMethod(Request.Method.GET).setUrl("v1/app/cms/media/getAlbumsList").commit();
	}


	/**
	 * 获取某专辑内的歌曲
	 *
	 * @param callback
	 * @param albumId
	 * @param pageIndex
	 * @param pageRows
	 */
	public static void getServerTracks(ICallback<String> callback, String albumId, int pageIndex, int pageRows) {
		TreeMap<String, String> map = new TreeMap<>();
		map.put("type", String.valueOf(1));
		map.put("albumId", albumId);
		map.put("pageIndex", String.valueOf(pageIndex));
		map.put("pageRows", String.valueOf(pageRows));
		// Paged flag plus pageIndex/pageRows select one page; the result reaches the callback as a
		// String because no Type is passed.
		map.put("paged", "true"); // 分页标识
		new CsleepNetworkBuilder<>(callback).setParams(map).setTimeOut(60 * 1000).setMethod(Request.Method.GET).setUrl("v1/app/cms/media/getMusicList").commit();
	}


	/**
	 * 获取自定义专辑列表
	 *
	 * @param callback
	 */
	public static void getCustomAlbumsList(ICallback<List<MusicMenuModel>> callback) {
		Type type = new TypeToken<List<MusicMenuModel>>() {
		}.getType();
		TreeMap<String, String> map = new TreeMap<>();
		map.put("type", String.valueOf(1));
		map.put("deviceSource", "1"); //此处标志 1：安卓    2：苹果
		// The request path sits under the wifibox albums prefix shared by the custom-album calls
		// below.
		new CsleepNetworkBuilder<List<MusicMenuModel>>(callback, type).setParams(map).setTimeOut(60 * 1000).setMethod(Request.Method.GET).setTimeOut(30 * 1000).setUrl("v1/app/cms/media/wifibox/albums/getCustomAlbumsList").commit();

	}


	/**
	 * 新建专辑
	 *
	 * @param callback
	 * @param picFile
	 * @param title
	 * @param musicIds
	 */
	public static void addCustomAlbum(ICallback<String> callback, File picFile, String title, String musicIds) {
		TreeMap<String, String> map = new TreeMap<String, String>();
		map.put("title", title);
		map.put("type", String.valueOf(1));
		map.put("musicIds", musicIds);
		map.put("deviceSource", "1"); //此处标志 1：安卓    2：苹果
		// The picture goes as a multipart file part named "picUrl", while the text fields go
		// through setParams.
		HetMultipartNetwork multipartNetwork = new HetMultipartNetwork("picUrl", picFile);
		// This URL is built absolute with ComUrls.SERVER_HOST, whereas CsleepNetworkBuilder calls
		// take relative paths; no method is set on this builder.
		new HetNetworkBuilder(multipartNetwork).setParams(map).setTimeOut(60 * 1000).setCallBack(callback).setUrl(ComUrls.SERVER_HOST + "v1/app/cms/media/wifibox/albums/buildCustomAlbum").commit();

	}


	/**
	 * 获取推荐云音乐列表
	 *
	 * @param callback
	 */
	public static void getRecommAlbums(ICallback<List<XmlyRecomendModel>> callback) {
		Type type = new TypeToken<List<XmlyRecomendModel>>() {
		}.getType();
		// No parameters at all; the response is parsed into a list of XmlyRecomendModel.
		new CsleepNetworkBuilder<List<XmlyRecomendModel>>(callback, type).setMethod(Request.Method.GET).setTimeOut(60 * 1000).setUrl("v1/app/cms/media/getRecommAlbums").commit();
	}


	/**
	 * 自定义专辑内获取歌曲
	 * @param callback
	 */
	public static void getMusicsFromCustomAlbum(ICallback<String> callback,int id,int pageIndex,int pageRows){
		TreeMap<String, String> map = new TreeMap<>();
		map.put("type", "1");
		// The custom album id is sent as "albumsCustomId", the same key used by the delete and
		// rename calls.
		map.put("albumsCustomId", String.valueOf(id));
		map.put("paged","true");
		map.put("pageIndex",String.valueOf(pageIndex));
		map.put("pageRows",String.valueOf(pageRows));
		map.put("deviceSource", "1"); //此处标志 1：安卓    2：苹果
		new CsleepNetworkBuilder<>(callback).setParams(map).setTimeOut(60 * 1000).setMethod(Request.Method.GET).setUrl("v1/app/cms/media/wifibox/albums/getMusicsFromCustomAlbum").commit();
	}

	/**
	 * 自定义专辑添加新歌曲(serverId)
	 * @param callback
	 * @param serverIds 格式例如：（服务器歌曲为key，值为新增歌曲的Ids）1:2,3,4
	 */
	public static void addMusicsToCustomAlbum(ICallback<String> callback,String serverIds){
		TreeMap<String, String> map = new TreeMap<>();
		map.put("type", "1");
		// The caller's string goes through unchanged, so it must already be in the documented
		// key:ids form, e.g. "1:2,3,4".
		map.put("musicList", serverIds);
		map.put("deviceSource", "1"); //此处标志 1：安卓    2：苹果
		// Sent as POST, like deleteMusicFromCustomAlbum; the other custom-album calls here use GET
		// or the default method.
		new CsleepNetworkBuilder<>(callback).setParams(map).setTimeOut(60 * 1000).setMethod(Request.Method.POST).setUrl("v1/app/cms/media/wifibox/albums/addMusicsToCustomAlbum").commit();
	}


	/**
	 * 自定义专辑删除歌曲
	 * @param callback
	 * @param ids 格式例如：（自定义专辑内歌曲为key，值为删除歌曲的Ids）85:8
	 */
	public static void deleteMusicFromCustomAlbum(ICallback<String> callback,String ids){

		TreeMap<String, String> map = new TreeMap<>();
		// Unlike the add call, no "type" parameter is sent; the id string is passed as given, e.g.
		// "85:8".
		map.put("musicList", ids);
		map.put("deviceSource", "1"); //此处标志 1：安卓    2：苹果
		new CsleepNetworkBuilder<>(callback).setParams(map).setTimeOut(60 * 1000).setMethod(Request.Method.POST).setUrl("v1/app/cms/media/wifibox/albums/deleteMusicFromCustomAlbum").commit();
	}

	/**
	 * 删除自定义专辑
	 * @param callback
	 * @param ids
	 */
	public static void deleteCustomAlbum(ICallback<String> callback,int ids){

		TreeMap<String, String> map = new TreeMap<>();
		map.put("albumsCustomId",String.valueOf(ids));
		map.put("type", "1");
		// Deletion is requested with GET; only the album id and type are sent.
		new CsleepNetworkBuilder<>(callback).setParams(map).setTimeOut(60 * 1000).setMethod(Request.Method.GET).setUrl("v1/app/cms/media/wifibox/albums/deleteCustomAlbum").commit();
	}


	/**
	 * 修改自定义专辑标题
	 * @param callback
	 * @param id
	 * @param title
	 */
	public static void updateCustomAlbumTitle(ICallback<String> callback,int id,String title){

		TreeMap<String, String> map = new TreeMap<>();
		map.put("albumsCustomId",String.valueOf(id));
		map.put("title", title);
		// No setMethod call, so the builder's default method applies; the callback is handed both
		// to the constructor and to setCallBack.
		new CsleepNetworkBuilder<>(callback).setParams(map).setTimeOut(60 * 1000).setCallBack(callback).setUrl("v1/app/cms/media/wifibox/albums/renewCustomAlbumTitle").commit();
	}


	/***
	 * 说明：查看我的收藏列表
	 * @param callback
	 */
	public static void getCollectList(ICallback<String> callback){
		TreeMap<String, String> map = new TreeMap<>();
		map.put("paged", "true");
		// Only the first page of up to 200 rows is requested; entries beyond 200 are not fetched
		// by this call.
		map.put("pageIndex", "1");
		map.put("pageRows", "200");
		map.put("type", "1");
		map.put("deviceSource", "1"); //此处标志 1：安卓    2：苹果
		new CsleepNetworkBuilder<>(callback).setParams(map).setTimeOut(60 * 1000).setMethod(Request.Method.GET).setUrl("v1/app/cms/media/wifibox/albums/getCollectList").commit();
	}



	/**
	 * 获取睡眠标签
	 * @param callback
	 */
	public static void getSleepTag(ICallback<List<SleepMusicCategory>> callback){
		TreeMap<String, String> map = new TreeMap<>();
		map.put("categoryId", "1");
		// The TypeToken captures List<SleepMusicCategory> so each sub-category is parsed into a
		// typed object.
		Type type = new TypeToken<List<SleepMusicCategory>>(){}.getType();
		new CsleepNetworkBuilder<List<SleepMusicCategory>>(callback,type).setParams(map).setTimeOut(60 * 1000).setMethod(Request.Method.GET).setUrl("v1/app/cms/media/getSubCategroyList").commit();
	}


	/**
	 * 获取不同标签内的专辑
	 * @param callback
	 * @param page
	 * @param pageCounts
	 * @param subCategoryId
	 */
	public static void getSleepAlbum(ICallback<String> callback,int page,int pageCounts,int subCategoryId){
		TreeMap<String, String> map = new TreeMap<>();
		map.put("categoryId", "1");
		map.put("type", "1");
		map.put("paged", "true");
		// Ints become text by concatenation with "", e.g. page 3 gives "3"; subCategoryId selects
		// the tag's albums.
		map.put("pageIndex", ""+page);
		map.put("pageRows", ""+pageCounts);
		map.put("subCategoryId", ""+subCategoryId);
		new CsleepNetworkBuilder<>(callback).setParams(map).setTimeOut(60 * 1000).setMethod(Request.Method.GET).setUrl("v1/app/cms/media/getXmlyAlbumsList").commit();
	}
}
