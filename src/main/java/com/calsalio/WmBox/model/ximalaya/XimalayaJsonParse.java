/*
 * Routes a JSON response string to the callback according to which top-level key it contains.
 * Error replies, unknown shapes and unparseable text all end in onFailure. Results reach the
 * caller only through the callback.
 */
package com.calsalio.WmBox.model.ximalaya;

import com.calsalio.common.business.network.IJsonCodeParse;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.utils.LogUtils;

import org.json.JSONObject;

/**
 * 描述:喜马拉雅的flag 判断方式
 */

public class XimalayaJsonParse implements IJsonCodeParse {
    @Override
    public boolean parse(ICallback<String> callback, String json, int id) {


            try {
                JSONObject object = new JSONObject(json);
                // "errmsg" is tested first, so an error body is treated as a failure even if it
                // also carries data keys. "ret" supplies the failure code.
                if(object.has("errmsg")) {
                    int flag =  object.getInt("ret");
                    String  msg = object.getString("errmsg");
                    callback.onFailure(flag,msg,id);
                }else if(object.has("tags")){
                    // Only the value stored under "tags" is passed on, not the whole object.
                    callback.onSuccess(object.getString("tags"),id);
                } else if(object.has("albums")) {
                    // For "albums" the whole object is passed back as a string.
                    callback.onSuccess(object.toString(),id);
                }else if(object.has("tracks")){
                    LogUtils.d("ximalaya------------------");
                        callback.onSuccess(object.getString("tracks"),id);
                }else{
                    LogUtils.d("ximalaya",json);
                    throw new RuntimeException("data format is not right!");
                }

            } catch (Exception e) {
                LogUtils.d("ximalaya error");
                e.printStackTrace();
                // Every exception lands here, including the thrown unknown-format case and a
                // missing "ret". Each is reported with code -4 and the exception message.
                callback.onFailure(-4, e.getMessage(),id);
            }


        // false is returned on every path.
        return false;
    }
}
