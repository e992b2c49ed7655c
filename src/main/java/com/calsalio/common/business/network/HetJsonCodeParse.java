/*
 * Reads a server reply with an integer "code", a "msg" and an optional "data" field, and chooses
 * what happens next. On success the "data" text goes to the callback. Error codes lead to a token
 * refresh, a not-logged-in failure, the TokenManager error handler, an EventBus event, a
 * clock-offset update or a plain failure. Two static times, shared by every instance, let a token
 * refresh or a clock resync start at most once per 20000 ms. Both of those paths cancel the
 * NetworkQueueManager queue first and run it again once they finish. parse returns true only when
 * it starts the token-refresh path.
 */
package com.calsalio.common.business.network;

import com.calsalio.common.AppContext;
import com.calsalio.common.R;
import com.calsalio.common.business.TokenApi;
import com.calsalio.common.business.manager.NetworkQueueManager;
import com.calsalio.common.business.manager.TokenManager;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.constant.ComErrorCode;
import com.calsalio.common.event.DeviceNotExistEvent;
import com.calsalio.common.model.AuthModel;
import com.calsalio.common.utils.GsonUtil;
import com.calsalio.common.utils.LogUtils;
import com.calsalio.common.utils.TimeUtils;

import de.greenrobot.event.EventBus;

import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

public class HetJsonCodeParse implements IJsonCodeParse {
    private static final String MSG = "msg";
    private static final String CODE = "code";
    private volatile boolean mTokenFlag = false;
    private final static String DATA = "data";
    /**
     * Start time of a token refresh that is still running; 0 means none is running. Both refresh
     * callbacks set it back to 0, so the 20000 ms wait applies only while a refresh is still
     * pending.
     */
    private static long lastTokenErrorInTime = 0;
    /**
     * Time of the last clock resync. It is never set back to 0, so after the first resync the next
     * one can run only 20000 ms later.
     */
    private static long lastInTime = 0;

    /**
     * 根据code，判断回调
     *
     * @param callback
     * @param jsonResult
     * @param tag
     */
    @Override
    public boolean parse(ICallback<String> callback, String jsonResult, int tag) {
        // Set to true only when the logged-in token-refresh branch runs, so the caller can tell a
        // refresh was started.
        boolean isRefreshToken = false;
        JSONObject mJsonObject;
        try {
            // Malformed JSON or a missing "code" throws JSONException, which the catch below turns
            // into BASE_JSON_PARSE_ERROR.
            mJsonObject = new JSONObject(jsonResult);
            int code = mJsonObject.getInt(CODE);
            String result = null;
            if (code == ComErrorCode.SUCCESS) {//成功调取api成功返回数据
                LogUtils.e("====parseSUCCESS=========");
                if (mJsonObject.has(DATA)) {
                    result = mJsonObject.getString(DATA);
                }
                // A success reply without "data" gives the callback "" rather than null.
                if (result == null) {
                    result = "";
                }
                if (callback != null) {
                    callback.onSuccess(result, tag);
                }
            } else {
                // On the error path "msg" is required; if it is absent, the JSONException wins and
                // the server's code is never reported. If "data" is absent, result stays null.
                String msg = mJsonObject.getString(MSG);
                if (mJsonObject.has(DATA)) {
                    result = mJsonObject.getString(DATA);
                }
                LogUtils.e("====parseError=========" + code + ",msg=" + msg);
                // Both token codes are handled the same way. A logged-in user gets a refresh;
                // otherwise the callback gets NOT_LOGIN with the localized no-login text instead
                // of the server code.
                if (code == ComErrorCode.ACCESS_TOKEN_EXPIRED || code == ComErrorCode.NO_ACCESS_TOKEN) {
                    if (TokenManager.getInstance().isLogin()) {
                        isRefreshToken = true;
                        // On this path the callback hears nothing back unless the refresh itself
                        // fails.
                        dealTokenError(callback, tag);
                    } else {
                        String errorMsg = AppContext.getInstance().getAppContext().getResources().getString(R.string.network_no_login);
                        if (callback != null) {
                            callback.onFailure(ComErrorCode.NOT_LOGIN, errorMsg, tag);
                        }
                    }
                } else if (code == ComErrorCode.REFRESH_TOKEN_EXPIRED) {
                    // An expired refresh token goes to TokenManager with a localized message; the
                    // request's callback is not called in this branch.
                    TokenManager.getInstance().refreshTokenErrorDeal(code,
                            AppContext.getInstance().getAppContext().getString(R.string.refresh_token_expired_error));
                } else if (code == ComErrorCode.OTHER_PHONE_LOGINED) {
                    dealOtherPhoneLoginError(callback, code, msg, tag);
                } else if (code == ComErrorCode.DEVICE_NOT_ONLINE) {
                    if (callback != null) {
                        callback.onFailure(code, msg, tag);
                    }
                } else if (code == ComErrorCode.TIMESTAMP_ERROR) {
                    if (callback != null) {
                        callback.onFailure(code, msg, tag);
                    }
                    // The failure is reported first, then "data" (the server time in ms as text)
                    // is used to store the clock offset.
                    dealTimestampError(callback, result);
                } else if (code == ComErrorCode.DEVICE_NOT_EXIST) {
                    // The callback gets the failure, and an event is also posted for any other
                    // subscribers.
                    dealDeviceNotExist(callback, code, msg, tag);
                } else {
                    if (callback != null) {
                        callback.onFailure(code, msg, tag);
                    }
                }
            }
        } catch (JSONException e) {
            // Non-JSON input and required fields that are missing both end up here.
            e.printStackTrace();
            if (callback != null) {
                callback.onFailure(ComErrorCode.BASE_JSON_PARSE_ERROR, e.getMessage(), tag);
            }
        }
        return isRefreshToken;
    }

    /**
     * 处理设备不存在提示
     */
    private void dealDeviceNotExist(ICallback<String> callback, int code, String msg, int tag) {
        if (callback != null) {
            callback.onFailure(code, msg, tag);
        }

        // The event carries the same code and msg the callback got, posted on the default
        // EventBus.
        DeviceNotExistEvent event = new DeviceNotExistEvent();
        event.message = msg;
        event.code = code;
        EventBus.getDefault().post(event);
    }

    /**
     * 处理异地登录错误，将登录时间转换为本地时区后提示
     */
    @SuppressWarnings("rawtypes")
    private void dealOtherPhoneLoginError(ICallback callback, int code, String message, int tag) {
        try {
            LogUtils.e("异地登录错误信息:" + message);
            // Expected form is parts joined by "#", with at least three parts. Example: "a#t#b"
            // turns part "t" into user-zone "HH:mm" and puts it in place of "X" in the localized
            // template. A message without "#", or with fewer than three parts, is passed on
            // unchanged.
            if (message.contains("#")) {
                String[] strArr = message.split("#");
                if (strArr != null && strArr.length >= 3) {
                    String time = TimeUtils.getUserZoneString(strArr[1].toString(), "HH:mm", null);
                    message = AppContext.getInstance().getAppContext().getString(R.string.other_place_login_error).replace("X", time);
                }
            }
            if (callback != null) {
                callback.onFailure(code, message, tag);
            }
            LogUtils.e("异地登录错误信息:" + message);
            // TokenManager is told only after the callback, and only when the time conversion did
            // not throw.
            TokenManager.getInstance().refreshTokenErrorDeal(code, message);
        } catch (ParseException e) {
            // If the time conversion fails, the callback gets the message as it stood before the
            // rewrite, and TokenManager is not called.
            e.printStackTrace();
            if (callback != null) {
                callback.onFailure(code, message, tag);
            }
        }
    }

    /**
     * Token失效的循环调用处理
     *
     * @param callback
     */
    private synchronized void dealTokenError(final ICallback callback, final int tag) {
        // Shared static window: while a refresh started within the last 20000 ms is still running,
        // further token errors start no refresh and this callback gets no onFailure at all.
        if ((lastTokenErrorInTime == 0) || System.currentTimeMillis() - lastTokenErrorInTime >= 20000) {//20秒 内是一次请求 避免多次请求API
            // Pending requests are dropped before refreshing, so none of them goes out with the
            // old token.
            NetworkQueueManager.getInstance().cancelAllNetwork();
            lastTokenErrorInTime = System.currentTimeMillis();
            TokenApi.refresh(new ICallback<String>() {
                @Override
                public void onSuccess(String result, int tag) {
                    // The refresh result is stored as the new AuthModel. The window is then
                    // reopened and the queued requests are run again with the new token.
                    AuthModel authModel = GsonUtil.getGsonInstance().fromJson(result, AuthModel.class);
                    TokenManager.getInstance().setAuthModel(authModel);
                    lastTokenErrorInTime = 0;
                    NetworkQueueManager.getInstance().executeAllNetwork();
                }

                @Override
                public void onFailure(int errorNo, String strMsg, int tag) {
                    // The window is reopened so a later token error can try again. The callback
                    // gets the refresh request's error code, not the original one.
                    lastTokenErrorInTime = 0;
                    TokenManager.getInstance().refreshTokenErrorDeal(errorNo, strMsg);
                    if (callback != null) {
                        callback.onFailure(errorNo, strMsg, tag);
                    }
                }
            }, tag);
        }
    }

    /**
     * TimeStamp 错误处理
     */
    private synchronized void dealTimestampError(final ICallback callback, String result){
        // Example: with lastInTime at 0 the resync runs. A second TIMESTAMP_ERROR 5000 ms later is
        // ignored, and one 20000 ms after the first runs again.
        if ((lastInTime == 0) || System.currentTimeMillis() - lastInTime >= 20000) {//20秒 内是一次请求 避免多次请求API
            lastInTime = System.currentTimeMillis();
            LogUtils.d("Deal TimeStamp Error");

            //取消服务器时间不同步的请求
            NetworkQueueManager.getInstance().cancelAllNetwork();

            //取服务器时间戳
            if (result != null) {
                // Offset = server time - local time. For example, server 1000500 and local 1000000
                // store 500. The result must be a decimal long, because NumberFormatException is
                // not caught here.
                TimeDiffDeal.putTimeDiff(Long.parseLong(result) - System.currentTimeMillis());
            }
            //执行队列中的请求
            NetworkQueueManager.getInstance().executeAllNetwork();
        }

    }


}
