/*
 * Maps a JSON reply onto exactly one callback. A body with an error_code key becomes onFailure
 * with that code and the error text, and any other valid JSON is handed to onSuccess as the raw
 * string.
 */
package com.calsalio.account.parse;

import com.calsalio.common.business.network.IJsonCodeParse;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.constant.ComErrorCode;

import org.json.JSONException;
import org.json.JSONObject;

public class SinaJsonParse implements IJsonCodeParse {
    private static final String ERROR_CODE="error_code";
    private static final String ERROR="error";
    @Override
    public boolean parse(ICallback callback, String json, int id) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            // getString turns a numeric code into text, which Integer.valueOf parses back to an
            // int. A body with error_code but no "error" key throws JSONException and is reported
            // as a parse error instead.
            if (jsonObject.has(ERROR_CODE)){
                String code = jsonObject.getString(ERROR_CODE);
                String msg = jsonObject.getString(ERROR);
                callback.onFailure(Integer.valueOf(code), msg, id);
            } else {
                callback.onSuccess(json,id);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            callback.onFailure(ComErrorCode.BASE_JSON_PARSE_ERROR, e.getMessage(), id);
        }
        // Returns false on every path, after the callback has already run.
        return false;
    }
}
