/*
 * Passes the raw response to onSuccess and returns false, which HetBaseNetwork reads as "token not
 * expired".
 */
package com.calsalio.common.business.network;

import com.calsalio.common.callback.ICallback;

public class BaseJsonCodeParse implements IJsonCodeParse
{

    @Override
    public boolean parse(ICallback iCallback, String jsonData, int id)
    {
        iCallback.onSuccess(jsonData, id);
        return false;
    }
}
