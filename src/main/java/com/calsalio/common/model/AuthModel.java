/*
 * Holds the access and refresh tokens and their expiry times as the cloud's strings, unparsed.
 * Extending DataSupport lets LitePal store it, and Serializable lets it travel in intents and
 * bundles; toString gives its JSON through the shared Gson instance.
 */
package com.calsalio.common.model;

import com.calsalio.common.utils.GsonUtil;

import org.litepal.crud.DataSupport;

import java.io.Serializable;

/**
 * Login tokens as the cloud returns them ("data" of login and token refresh).
 */
public class AuthModel extends DataSupport implements Serializable {
    private String accessToken;
    private String refreshToken;
    private String accessTokenExpires;
    private String refreshTokenExpires;

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public String getAccessTokenExpires() {
        return accessTokenExpires;
    }

    public void setAccessTokenExpires(String accessTokenExpires) {
        this.accessTokenExpires = accessTokenExpires;
    }

    public String getRefreshTokenExpires() {
        return refreshTokenExpires;
    }

    public void setRefreshTokenExpires(String refreshTokenExpires) {
        this.refreshTokenExpires = refreshTokenExpires;
    }

    @Override
    public String toString() {
        // Serialises all four token fields, so the result holds the tokens themselves.
        return GsonUtil.getGsonInstance().toJson(this);
    }
}
