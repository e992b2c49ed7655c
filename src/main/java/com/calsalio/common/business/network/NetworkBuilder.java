/*
 * Fluent builder over an IBaseNetwork. Each setter passes its value to the wrapped network and
 * returns this, and commit hands off to the network's commit. All state lives in the wrapped
 * network, so settings must come before commit.
 */
package com.calsalio.common.business.network;

import com.android.volley.RetryPolicy;
import com.calsalio.common.callback.ICallback;

import java.util.Map;
import java.util.TreeMap;

public class NetworkBuilder {

    /**
     * The network that every setter changes and that commit sends.
     */
    protected final IBaseNetwork baseNetwork;

    public NetworkBuilder(IBaseNetwork iBaseNetwork){
        this.baseNetwork = iBaseNetwork;
    }

    public NetworkBuilder setMethod(int method) {
        baseNetwork.setMethod(method);
        return this;
    }
    public NetworkBuilder setHttps(){
        baseNetwork.setHttps();
        return this;
    }
    public NetworkBuilder setTag(Object tag) {
        baseNetwork.setTag(tag);
        return this;
    }


    public NetworkBuilder setRetryPolicy(RetryPolicy retryPolicy){
        baseNetwork.setRetryPolicy(retryPolicy);
        return this;
    }

    /**
     * Passes the value to setTimeOut on the network; the method names differ only in case.
     */
    public NetworkBuilder setTimeout(int timeout){
        baseNetwork.setTimeOut(timeout);
        return this;
    }


    public NetworkBuilder setUrl(final String url) {
        baseNetwork.setUrl(url);
        return this;
    }

    public NetworkBuilder setParams(final TreeMap<String, String> params) {
        baseNetwork.setParams(params);
        return this;
    }

    public NetworkBuilder setHeader(final Map<String, String> mHeader){
        baseNetwork.setHeader(mHeader);
        return this;
    }


    public NetworkBuilder setId(int id) {
        baseNetwork.setId(id);
        return this;
    }

    public NetworkBuilder setCallBack(ICallback callBack) {
        baseNetwork.setCallBack(callBack);
        return this;
    }

    public NetworkBuilder setIJsonCodeParse(IJsonCodeParse iJsonCodeParse) {
        baseNetwork.setIJsonCodeParse(iJsonCodeParse);
        return this;
    }

    /**
     * Sends the request using whatever the wrapped network holds at this moment.
     */
    public void commit() {
        baseNetwork.commit();
    }

}
