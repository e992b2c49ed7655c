/*
 * Serializes lists of MusicBaseModel into JSON array strings for joining a music menu, collecting
 * and deleting, with one object per item in list order. Each builder writes musicId plus a
 * sourceType. Type 3 also carries full track metadata in the join and collect builders, while the
 * delete builders record only types 2 and 3. An empty list yields "[]", and a null list throws
 * NullPointerException at datas.size().
 */
package com.calsalio.voicebox.utils;

import com.calsalio.csleepbase.common.utils.TimeUtil;
import com.calsalio.roome.model.MusicBaseModel;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {

    /**
     * Every object gets menuId as albumsCustomId. Types 1 and 2 add only the type. Type 3 adds
     * name, three image URLs, total time, uri, playUrl64, artist and createTime. Any other type
     * leaves just the two ids.
     */
    public static String getJoinMusicMenuJson(List<MusicBaseModel> datas, int menuId) {
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < datas.size(); i++) {
            MusicBaseModel musicBaseModel = datas.get(i);
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("albumsCustomId", menuId);
                jsonObject.put("musicId", musicBaseModel.getMusic_id());
                if (musicBaseModel.getSourceType() == 1) {
                    jsonObject.put("sourceType", 1);
                } else if (musicBaseModel.getSourceType() == 2) {
                    jsonObject.put("sourceType", 2);
                } else if (musicBaseModel.getSourceType() == 3) {
                    jsonObject.put("sourceType", 3);
                    jsonObject.put("name", musicBaseModel.getName());
                    // Appending "" makes each image URL a String, so a null value is stored as the
                    // text "null".
                    jsonObject.put("imageUrlSmall", musicBaseModel.getImage_url_small() + "");
                    jsonObject.put("imageUrlMiddle", musicBaseModel.getImage_url_middle() + "");
                    jsonObject.put("imageUrlLarge", musicBaseModel.getImage_url_large() + "");
                    jsonObject.put("totalTime", musicBaseModel.getTotal_time());
                    jsonObject.put("uri", musicBaseModel.getUri());
                    jsonObject.put("playUrl64", musicBaseModel.getPlay_url_64());
                    // createTime is stamped with the current time when the JSON is built, not read
                    // from the model.
                    jsonObject.put("createTime", TimeUtil.getCurUserZoneDateTimeString());
                    jsonObject.put("artist", musicBaseModel.getArtist());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            jsonArray.put(jsonObject);
        }
        return jsonArray.toString();
    }

    /**
     * Builds the same objects as getJoinMusicMenuJson, minus albumsCustomId.
     */
    public static String getCollectJson(List<MusicBaseModel> datas) {
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < datas.size(); i++) {
            MusicBaseModel musicBaseModel = datas.get(i);
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("musicId", musicBaseModel.getMusic_id());

                if (musicBaseModel.getSourceType() == 1) {
                    jsonObject.put("sourceType", 1);
                } else if (musicBaseModel.getSourceType() == 2) {
                    jsonObject.put("sourceType", 2);
                } else if (musicBaseModel.getSourceType() == 3) {
                    jsonObject.put("sourceType", 3);
                    jsonObject.put("name", musicBaseModel.getName());
                    jsonObject.put("imageUrlSmall", musicBaseModel.getImage_url_small() + "");
                    jsonObject.put("imageUrlMiddle", musicBaseModel.getImage_url_middle() + "");
                    jsonObject.put("imageUrlLarge", musicBaseModel.getImage_url_large() + "");
                    jsonObject.put("totalTime", musicBaseModel.getTotal_time());
                    jsonObject.put("uri", musicBaseModel.getUri());
                    jsonObject.put("playUrl64", musicBaseModel.getPlay_url_64());
                    jsonObject.put("createTime", TimeUtil.getCurUserZoneDateTimeString());
                    jsonObject.put("artist", musicBaseModel.getArtist());
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            jsonArray.put(jsonObject);
        }
        return jsonArray.toString();
    }


    /**
     * Each entry carries albumsCustomId and musicId, and adds sourceType only for types 2 and 3.
     * Type 1 and other types go out without a sourceType key.
     */
    public static String getDeleteJson(List<MusicBaseModel> datas, int id) {
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < datas.size(); i++) {
            MusicBaseModel musicBaseModel = datas.get(i);
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("albumsCustomId", id);
                jsonObject.put("musicId", musicBaseModel.getMusic_id());

                if (musicBaseModel.getSourceType() == 2) {
                    jsonObject.put("sourceType", 2);
                } else if (musicBaseModel.getSourceType() == 3) {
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
     * Builds the same shape as the two-argument getDeleteJson, minus albumsCustomId.
     */
    public static String getDeleteJson(List<MusicBaseModel> datas) {
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < datas.size(); i++) {
            MusicBaseModel musicBaseModel = datas.get(i);
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("musicId", musicBaseModel.getMusic_id());

                if (musicBaseModel.getSourceType() == 2) {
                    jsonObject.put("sourceType", 2);
                } else if (musicBaseModel.getSourceType() == 3) {
                    jsonObject.put("sourceType", 3);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            jsonArray.put(jsonObject);
        }
        return jsonArray.toString();
    }


}
