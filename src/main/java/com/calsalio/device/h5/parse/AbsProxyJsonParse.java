/*
 * Passes every raw result straight to the callback's success path with no code checks, and returns
 * false, so the callback is never claimed.
 */
package com.calsalio.device.h5.parse;

import com.calsalio.common.business.network.IJsonCodeParse;
import com.calsalio.common.callback.ICallback;

public class AbsProxyJsonParse implements IJsonCodeParse {
    @Override
    public boolean parse(ICallback<String> callback, String result, int requestId) {
        callback.onSuccess(result,requestId);
        return false;
    }

}
