/*
 * Turns the reply to a custom album delete into a callback. Any code value, including a non-zero
 * one, goes to onSuccess for the caller to interpret. A missing code gives onFailure with -1, and
 * unparseable JSON gives onFailure with -4.
 */
package com.calsalio.WmBox.model;

import com.calsalio.common.business.network.IJsonCodeParse;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.utils.LogUtils;

import org.json.JSONObject;

public class CustomAlbumDeleteJson implements IJsonCodeParse {
    @Override
    public boolean parse(ICallback<String> callback, String baseJson, int id) {
        try {
            LogUtils.d("CustomAlbumDeleteJson json:"+baseJson);
            JSONObject obj = new JSONObject(baseJson);
            if (obj.has("code")){
                String code=obj.getString("code");
                callback.onSuccess(code,id);
            }else {
                callback.onFailure(-1,"delete error",id);
            }
        } catch (Exception e) {
            LogUtils.d("BigLooperJsonParse error");
            e.printStackTrace();
            callback.onFailure(-4, e.getMessage(), id);
        }
        return false;
    }
}
