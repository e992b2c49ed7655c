package com.calsalio.roome.business;

import com.calsalio.common.business.network.IJsonCodeParse;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.utils.LogUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Turns a Ximalaya JSON response into a single callback call, keeping only the list part of a
 * successful reply.
 */
public class XimalayaJsonParse implements IJsonCodeParse {
    @Override
    public boolean parse(ICallback<String> callback, String jsonstr, int id) {
        try {
            JSONObject jsonObject = new JSONObject(jsonstr);
            // "errmsg" is checked first, so an error reply is treated as a failure even if it also
            // holds data keys; "ret" carries the error code.
            if (jsonObject.has("errmsg")) {
                int code = jsonObject.getInt("ret");
                String message = jsonObject.getString("errmsg");
                callback.onFailure(code, message, id);
            } else if (jsonObject.has("tags")) {
                String data = jsonObject.getString("tags");
                callback.onSuccess(data, id);
            } else if (jsonObject.has("albums")) {
                JSONArray dataJsonArray = jsonObject.getJSONArray("albums");
                callback.onSuccess(dataJsonArray.toString(), id);
            } else if (jsonObject.has("tracks")) {
                LogUtils.d("ximalaya------------------");
                String data = jsonObject.getString("tracks");
                callback.onSuccess(data, id);
            } else {
                LogUtils.d("ximalaya", jsonstr);
                // An unknown shape is thrown on purpose so the catch below reports it the same way
                // as a parse error.
                throw new RuntimeException("data format is not right!");
            }
        } catch (Exception e) {
            LogUtils.d("ximalaya error");
            e.printStackTrace();
            // -4 is the code used for malformed JSON, missing fields or an unknown response shape.
            callback.onFailure(-4, e.getMessage(), id);
        }
        return false;
    }
}
