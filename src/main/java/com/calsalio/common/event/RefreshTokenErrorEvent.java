/*
 * Carries the error code and message of the refresh that failed.
 */
package com.calsalio.common.event;

/**
 * Posted when the login can no longer be refreshed (expired refresh token, login elsewhere).
 */
public class RefreshTokenErrorEvent extends BaseEvent {
    public int code;
    public String message;
}
