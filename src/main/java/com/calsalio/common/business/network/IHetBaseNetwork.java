/*
 * Extends IBaseNetwork with switches for signing and for leaving out the timestamp and the access
 * token.
 */
package com.calsalio.common.business.network;

public interface IHetBaseNetwork extends IBaseNetwork {
    /**
     * 设置需要签名校验
     */
    public void setSign();

    /**
     * 设置不添加时间戳
     */
    public void setNoTimestamp();

    /**
     * 设置不添加access_token
     */
    public void setNoAccessToken();

}
