/*
 * The setters only store values, and commit builds and sends the request from whatever is set at
 * that moment, so all setters belong before it.
 */
package com.calsalio.common.business.network;

import com.android.volley.RetryPolicy;
import com.calsalio.common.callback.ICallback;

import java.util.Map;
import java.util.TreeMap;

/**
 * One HTTP request: set it up, then commit to send it.
 */
public interface IBaseNetwork {
    void setMethod(int method);

    /**
     * Takes no argument, so once set, https cannot be turned off through this interface.
     */
    void setHttps();

    void setTag(Object tag);

    Object getTag();

    void setUrl(String url);

    void setParams(TreeMap<String, String> params);

    void setHeader(Map<String, String> header);

    void setId(int id);

    void setCallBack(ICallback callBack);

    ICallback getCallBack();

    void setIJsonCodeParse(IJsonCodeParse iJsonCodeParse);

    void setRetryPolicy(RetryPolicy retryPolicy);

    void setTimeOut(int timeOut);

    void commit();
}
