/*
 * Parses the server reply to adding a custom album and reports the outcome only through the
 * caller's ICallback. A code of "0" with a data object holding album_id gives onSuccess with that
 * id. Any other code gives onFailure with -1 and the code text. Unparseable JSON or a missing
 * album_id gives onFailure with -4 and the exception message.
 */
package com.calsalio.WmBox.model;

import com.calsalio.common.business.network.IJsonCodeParse;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.utils.LogUtils;

import org.json.JSONObject;

/**
 * 添加自定义专辑返回的json数据
 */
public class AddCustomAlbumResultJsonParse implements IJsonCodeParse {
    @Override
    public boolean parse(ICallback<String> callback, String baseJson, int taskId) {
        try {
            LogUtils.d("json:"+baseJson);
            JSONObject result = new JSONObject(baseJson);
            if(result.has("code")){
                String code = result.getString("code");
                if (code.equals("0")) {
                    // If the code is "0" but data is absent, or the reply has no code key at all,
                    // neither callback fires.
                    if (result.has("data")) {
                        JSONObject data = new JSONObject(result.getString("data"));
                        if (data.has("album_id")){
                            String album_id = data.getString("album_id");
                            callback.onSuccess(album_id, taskId);
                        }else{
                            throw new RuntimeException("data format is not right!");
                        }
                    }

                } else {
                    callback.onFailure(-1, code, taskId);
                }
            }

        } catch (Exception e) {
            LogUtils.d("AddCustomAlbumResultJsonParse error");
            e.printStackTrace();
            callback.onFailure(-4, e.getMessage(), taskId);
        }
        // Returns false on every path, so callers must rely on the callback rather than on this
        // value.
        return false;
    }
}
