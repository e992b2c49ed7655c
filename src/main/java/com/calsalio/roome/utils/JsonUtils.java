/*
 * Builds JSON array strings for music requests: adding to an album, adding to favourites, and
 * removing from an album or favourites. Each method makes one object per list item in list order,
 * starting with musicId and, when an album id is given, albumsCustomId. sourceType is written only
 * for the values each method handles, and the add requests send full track details only for type
 * 3. A JSONException on an item is printed and the partly filled object is still added, so the
 * array keeps one entry per item; an empty list gives "[]".
 */
package com.calsalio.roome.utils;

import com.calsalio.csleepbase.common.utils.TimeUtil;
import com.calsalio.roome.model.MusicBaseModel;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 作用 工具类
 */
public class JsonUtils {

    /**
     * 获得添加到专辑请求json串
     */
    public static String getJoinMusicMenuJson(List<MusicBaseModel> list , int albumId) {
        // Each element holds albumsCustomId and musicId; types 1 and 2 add only sourceType, while
        // type 3 also adds name, image urls, length, uri, stream url, artist and a creation time.
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < list.size(); i++) {
            MusicBaseModel model = list.get(i);
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("albumsCustomId", albumId);
                jsonObject.put("musicId", model.getMusic_id());
                // A sourceType other than 1, 2 or 3 gives an object with no sourceType key.
                if (model.getSourceType() == 1) {

                    jsonObject.put("sourceType", 1);

                } else if (model.getSourceType() == 2) {

                    jsonObject.put("sourceType", 2);

                } else if (model.getSourceType() == 3) {

                    jsonObject.put("sourceType", 3);
                    jsonObject.put("name", model.getName());
                    // Prefixing with "" turns a null url into the text "null" instead of dropping
                    // the key, since JSONObject.put removes a key whose value is null; name, uri,
                    // playUrl64 and artist have no prefix and are dropped when null.
                    jsonObject.put("imageUrlSmall", "" + model.getImage_url_small());
                    jsonObject.put("imageUrlMiddle", "" + model.getImage_url_middle());
                    jsonObject.put("imageUrlLarge", "" + model.getImage_url_large());
                    jsonObject.put("totalTime", model.getTotal_time());
                    jsonObject.put("uri", model.getUri());
                    jsonObject.put("playUrl64", model.getPlay_url_64());
                    // The time is taken while the JSON is built, so each call stamps the current
                    // moment in the user's zone, not a time stored on the track.
                    jsonObject.put("createTime", TimeUtil.getCurUserZoneDateTimeString());
                    jsonObject.put("artist", model.getArtist());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Added after the try block, so an object that failed part way is still sent.
            jsonArray.put(jsonObject);
        }
        return jsonArray.toString();
    }

    /**
     * 获得添加到收藏请求json串
     */
    public static String getCollectJson(List<MusicBaseModel> list) {
        // Same shape as the album request but without albumsCustomId, and the same type 3 details
        // are added.
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < list.size(); i++) {
            MusicBaseModel model = list.get(i);
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("musicId", model.getMusic_id());
                if (model.getSourceType() == 1) {

                    jsonObject.put("sourceType", 1);

                } else if (model.getSourceType() == 2) {

                    jsonObject.put("sourceType", 2);

                } else if (model.getSourceType() == 3) {

                    jsonObject.put("sourceType", 3);
                    jsonObject.put("name", model.getName());
                    jsonObject.put("imageUrlSmall", "" + model.getImage_url_small());
                    jsonObject.put("imageUrlMiddle", "" + model.getImage_url_middle());
                    jsonObject.put("imageUrlLarge", "" + model.getImage_url_large());
                    jsonObject.put("totalTime", model.getTotal_time());
                    jsonObject.put("uri", model.getUri());
                    jsonObject.put("playUrl64", model.getPlay_url_64());
                    jsonObject.put("createTime", TimeUtil.getCurUserZoneDateTimeString());
                    jsonObject.put("artist", model.getArtist());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            jsonArray.put(jsonObject);
        }
        return jsonArray.toString();
    }

    /**
     * 获取删除专辑或收藏列表的json串
     */
    public static String getDeleteJson(List<MusicBaseModel> list, int albumId) {
        // Only types 2 and 3 carry sourceType here; a type 1 item sends just albumsCustomId and
        // musicId.
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < list.size(); i++) {
            MusicBaseModel model = list.get(i);
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("albumsCustomId", albumId);
                jsonObject.put("musicId", model.getMusic_id());
                if (model.getSourceType() == 2) {

                    jsonObject.put("sourceType", 2);

                } else if (model.getSourceType() == 3) {

                    jsonObject.put("sourceType", 3);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            jsonArray.put(jsonObject);
        }
        return jsonArray.toString();
    }

    /**
     * 获取删除收藏列表的json串
     */
    public static String getDeleteJson(List<MusicBaseModel> list) {
        // Same as the album removal above but without albumsCustomId; type 1 items send only
        // musicId.
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < list.size(); i++) {
            MusicBaseModel model = list.get(i);
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("musicId", model.getMusic_id());
                if (model.getSourceType() == 2) {

                    jsonObject.put("sourceType", 2);

                } else if (model.getSourceType() == 3) {

                    jsonObject.put("sourceType", 3);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            jsonArray.put(jsonObject);
        }
        // Items whose put threw still appear, possibly without musicId.
        return jsonArray.toString();
    }
}
