/*
 * Reads the reply to a collected-album query. An errmsg key means failure, with the reply's ret as
 * the code. Otherwise the data value is handed on unparsed as a string for the caller to decode.
 * If both keys are missing, or the JSON cannot be parsed, the result is onFailure with -4 and the
 * exception message.
 */
package com.calsalio.WmBox.model.ximalaya;

import com.calsalio.common.business.network.IJsonCodeParse;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.utils.LogUtils;

import org.json.JSONObject;

/**
 *  查询收藏的专辑列表
 */
public class CollectionAlbumJsonParse implements IJsonCodeParse {
    @Override
    public boolean parse(ICallback<String> callback, String baseJson, int id) {

        try {
            JSONObject obj = new JSONObject(baseJson);
            if (obj.has("errmsg")) {
                int errorcode = obj.getInt("ret");
                String msg = obj.getString("errmsg");

                callback.onFailure(errorcode, msg, id);
            } else if (obj.has("data")) {
                LogUtils.d("CollectionAlbumJsonParse data------------------");
                // data is passed on as text with no check that it holds a list or an object.
                callback.onSuccess(obj.getString("data"), id);
            } else {
                LogUtils.d("ximalaya",baseJson);
                throw new RuntimeException("CustomAlbumJsonParse data format is not right!");
            }
        } catch (Exception e) {
            LogUtils.d("ximalaya error");
            e.printStackTrace();
            callback.onFailure(-4, e.getMessage(), id);
        }
        return  false;
    }
}
