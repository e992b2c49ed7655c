/*
 * Holds the four token values as plain strings, with getters and setters that store and return
 * them unchanged. HeTInterceptor gives a refreshed instance to TokenManager and reads the new
 * access token from it.
 */
package com.calsalio.basic.data.api.token.model;

import java.io.Serializable;

/**
 * Login tokens of the basic layer, as the cloud returns them.
 */
public class AuthModel implements Serializable {
    private String accessToken;
    private String refreshToken;
    /**
     * Stored as received. Nothing here parses it or compares it with the clock, so any expiry
     * check is up to the caller.
     */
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
}
