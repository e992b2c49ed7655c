/*
 * Fluent builder over an IHetBaseNetwork. Each setter passes its value to the wrapped network and
 * returns this, so calls can be chained. The builder keeps no state of its own; all settings live
 * in the network passed to the constructor. commit hands off to that network's commit. Next to the
 * common setters, it offers the signing, no-timestamp and no-access-token switches.
 */
package com.calsalio.common.business.network;

import com.android.volley.RetryPolicy;
import com.calsalio.common.callback.ICallback;

import java.util.Map;
import java.util.TreeMap;

public class HetNetworkBuilder<T> {

    /**
     * Every setter changes this object, so two builders wrapping the same network share its
     * settings.
     */
    protected final IHetBaseNetwork baseNetwork;

    public HetNetworkBuilder(IHetBaseNetwork iBaseNetwork) {
        this.baseNetwork = iBaseNetwork;
    }

    public HetNetworkBuilder setMethod(int method) {
        baseNetwork.setMethod(method);
        return this;
    }

    public HetNetworkBuilder setHttps() {
        baseNetwork.setHttps();
        return this;
    }

    public HetNetworkBuilder setTag(Object tag) {
        baseNetwork.setTag(tag);
        return this;
    }

    public HetNetworkBuilder setUrl(final String url) {
        baseNetwork.setUrl(url);
        return this;
    }

    public HetNetworkBuilder setParams(final TreeMap<String, String> params) {
        baseNetwork.setParams(params);
        return this;
    }

    public HetNetworkBuilder setHeader(final Map<String, String> mHeader) {
        baseNetwork.setHeader(mHeader);
        return this;
    }

    public HetNetworkBuilder setId(int id) {
        baseNetwork.setId(id);
        return this;
    }

    public HetNetworkBuilder setSign() {
        baseNetwork.setSign();
        return this;
    }

    public HetNetworkBuilder setNoTimestamp() {
        baseNetwork.setNoTimestamp();
        return this;
    }

    public HetNetworkBuilder setNoAccessToken() {
        baseNetwork.setNoAccessToken();
        return this;
    }

    public HetNetworkBuilder setCallBack(ICallback callBack) {
        baseNetwork.setCallBack(callBack);
        return this;
    }

    public HetNetworkBuilder setIJsonCodeParse(IJsonCodeParse iJsonCodeParse) {
        baseNetwork.setIJsonCodeParse(iJsonCodeParse);
        return this;
    }

    /**
     * Settings must be made before this call; the builder does nothing beyond delegating.
     */
    public void commit() {
        baseNetwork.commit();
    }

    /**
     * 重新设置重连策略
     *
     * @param retryPolicy
     */
    public HetNetworkBuilder setRetryPolicy(RetryPolicy retryPolicy) {
        // Replaces the retry policy used when the request is sent.
        baseNetwork.setRetryPolicy(retryPolicy);
        return this;
    }

    /**
     * 设置超时时间
     */
    public HetNetworkBuilder setTimeOut(int timeOut) {
        baseNetwork.setTimeOut(timeOut);
        return this;
    }

}
