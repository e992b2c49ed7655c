/*
 * Parses a reply whose outer data string wraps an inner object holding a cmd field and a further
 * nested data string. An errmsg key signals failure with the reply's ret as the code. Otherwise
 * only cmd "19" with a nested data object succeeds, and that innermost object is passed on
 * re-serialized as text.
 */
package com.calsalio.WmBox.model;

import com.calsalio.common.business.network.HetJsonCodeParse;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.utils.LogUtils;

import org.json.JSONObject;

public class BigLooperJsonParse extends HetJsonCodeParse {
    @Override
    public boolean parse(ICallback<String> callback, String baseJson, int id) {
        try {
            JSONObject baseJsonObj = new JSONObject(baseJson);
            String cmd;
            // errmsg is checked before data, so a reply carrying both is treated as a failure; a
            // reply with neither key fires no callback.
            if (baseJsonObj.has("errmsg")) {
                int code = baseJsonObj.getInt("ret");
                String errorMessage = baseJsonObj.getString("errmsg");
                callback.onFailure(code,errorMessage,id);
            }else if(baseJsonObj.has("data")){
                JSONObject data = new JSONObject(baseJsonObj.getString("data"));
                cmd =data.getString("cmd");
                if (cmd.equals("19")){
                    if (data.has("data")){
                        JSONObject dataObj = new JSONObject(data.getString("data"));
                        callback.onSuccess(dataObj.toString(),id);
                    }else {
                        throw new RuntimeException("data format is not right!");
                    }
                }else {
                    // Any other cmd, or a missing nested data, throws here, and the catch below
                    // turns it into onFailure with -4 and this message.
                    throw new RuntimeException("data format is not right!");
                }
            }
        } catch (Exception e) {
            LogUtils.d("BigLooperJsonParse error");
            e.printStackTrace();
            callback.onFailure(-4, e.getMessage(), id);
        }
        return false;
    }
}
