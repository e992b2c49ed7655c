/*
 * Extracts the track list of a single custom album from a reply. errmsg means failure, with ret as
 * the code. Otherwise data is parsed as an object and its list value is handed to onSuccess as
 * text. Any other shape, and unparseable JSON, ends in onFailure with -4.
 */
package com.calsalio.WmBox.model.ximalaya;

import com.calsalio.common.business.network.IJsonCodeParse;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.utils.LogUtils;

import org.json.JSONObject;

/**
 *  单个自定义专辑
 */
public class CustomTracksJsonParse implements IJsonCodeParse {
    @Override
    public boolean parse(ICallback<String> callback, String baseJson, int id) {
        try {
            JSONObject obj = new JSONObject(baseJson);
            if (obj.has("errmsg")) {
                int errorcode = obj.getInt("ret");
                String msg = obj.getString("errmsg");
                callback.onFailure(errorcode, msg, id);
            } else if (obj.has("data")) {
                LogUtils.d("CustomAlbumJsonParse data ------------------");
                JSONObject data=new JSONObject(obj.getString("data"));
                // If data has no list key, neither callback fires and parse still returns false,
                // so this parser gives the caller no answer for that task.
                if (data.has("list")){
                    LogUtils.d("CustomAlbumJsonParse list------------------");
                    callback.onSuccess(data.getString("list"),id);
                }
            } else {
                LogUtils.d("ximalaya",baseJson);
                throw new RuntimeException("CustomAlbumJsonParse data format is not right!");
            }
        } catch (Exception e) {
            LogUtils.d("ximalaya error");
            e.printStackTrace();
            callback.onFailure(-4, e.getMessage(), id);
        }
        return false;
    }
}
