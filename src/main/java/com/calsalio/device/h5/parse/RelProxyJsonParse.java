/*
 * Interprets a server reply by its numeric code and routes it either to the request's callback or
 * to shared recovery logic. Code 0 forwards the raw reply as success. Known error codes trigger a
 * token refresh, a hand-off to TokenManager, clock-offset correction or a device event; all other
 * codes fail with the server message. Token and timestamp recovery cancel the shared network queue
 * and then run it again, throttled through static timestamps shared by all instances.
 */
package com.calsalio.device.h5.parse;

import com.calsalio.common.AppContext;
import com.calsalio.common.business.TokenApi;
import com.calsalio.common.business.manager.NetworkQueueManager;
import com.calsalio.common.business.manager.TokenManager;
import com.calsalio.common.business.network.IJsonCodeParse;
import com.calsalio.common.business.network.TimeDiffDeal;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.constant.ComErrorCode;
import com.calsalio.common.event.DeviceNotExistEvent;
import com.calsalio.common.model.AuthModel;
import com.calsalio.common.utils.GsonUtil;
import com.calsalio.common.utils.LogUtils;
import com.calsalio.common.utils.TimeUtils;
import com.calsalio.device.R;

import de.greenrobot.event.EventBus;

import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

public class RelProxyJsonParse implements IJsonCodeParse {


    private static final String CODE = "code";
    private static final String MSG = "msg";
    private static final String DATA = "data";
    /**
     * Zero means no token refresh is running or waiting out its 20-second window. It is reset to
     * zero when a refresh finishes, whether it succeeds or fails.
     */
    private static long lastTokenErrorInTime = 0;//记录上次的收到token异常的时间(毫秒)

    /**
     * Unlike the token stamp, this is never reset, so a timestamp error is handled at most once
     * per 20 seconds.
     */
    private static long lastInTime = 0;//记录上次的收到时间戳异常的时间(毫秒)

    @Override
    public boolean parse(ICallback<String> callback, String result, int requestId) {

        boolean isDisableCallback = false;//是否禁用callback
        try {
            JSONObject json = new JSONObject(result);
            // data is null when the key is missing or holds JSON null. A missing or non-integer
            // code throws and ends as failure -4.
            String data = json.isNull(DATA) ? null : json.getString(DATA);
            int code = json.getInt(CODE);
            if (code == 0) {

                LogUtils.e("====parseSUCCESS=========");


                if (callback != null) {
                    // Success passes the whole reply text, not just the data field, so the
                    // callback must read data itself.
                    callback.onSuccess(result, requestId);
                }
            }  else {
                LogUtils.e("====parseError========="+code);


                // msg is read only for error replies. If it is absent, the JSONException turns the
                // reply into failure -4.
                String msg = json.getString(MSG);
                if (ComErrorCode.ACCESS_TOKEN_EXPIRED == code || ComErrorCode.NO_ACCESS_TOKEN == code) { //Token异常
                    // When logged in, this callback hears back only if the refresh fails. On
                    // success the queued requests are run again instead. If a refresh already ran
                    // within 20 seconds, nothing is called at all.
                    if(TokenManager.getInstance().isLogin()) {
                        dealTokenError(callback, requestId);
                        isDisableCallback = true;
                    }else{
						String loginMsg  =  AppContext.getInstance().getAppContext().getResources().getString(R.string.network_no_login);
						if(callback !=null){
                        callback.onFailure(ComErrorCode.NOT_LOGIN, loginMsg, requestId);
						}

                    }

                } else if (ComErrorCode.REFRESH_TOKEN_EXPIRED == code) {
                    // This branch and the timestamp branch never call the callback.
                    TokenManager.getInstance().refreshTokenErrorDeal(code, AppContext.getInstance().getAppContext().getString(R.string.refresh_token_expired_error));

                } else if (ComErrorCode.OTHER_PHONE_LOGINED == code) {
                    dealOtherPhoneLoginError(callback, code, msg, requestId);

                } else if (ComErrorCode.DEVICE_NOT_ONLINE == code) { //没有这个action
                    if (callback != null) {
                        callback.onFailure(code, msg, requestId);
                    }

                } else if (ComErrorCode.TIMESTAMP_ERROR == code) {
                    dealTimestampError(callback, data);

                } else if (ComErrorCode.DEVICE_NOT_EXIST == code) {
                    dealDeviceNotExist(callback, code, msg, requestId);

                } else {
                    if (callback != null) {
                        callback.onFailure(code, msg, requestId);
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
            if (callback != null) {
                // -4 marks a reply that could not be read as the expected JSON.
                callback.onFailure(-4, e.getMessage(), requestId);
            }
        }

        // True only on the logged-in token error path, signalling that the callback was taken
        // over.
        return isDisableCallback;
    }

    /**
     * 处理无此设备错误
     *
     * @param msg
     * @param requestId
     */
    private void dealDeviceNotExist(ICallback<String> callback, int code, String msg, int requestId) {
        if (callback != null) {
            callback.onFailure(code, msg, requestId);
        }
        // After the caller's failure, an event with the same code and message is posted so other
        // subscribers can react.
        DeviceNotExistEvent event = new DeviceNotExistEvent();
        event.message = msg;
        event.code = code;
        EventBus.getDefault().post(event);

    }

    /**
     * 处理其他手机登录错误
     *
     * @param callback
     * @param code
     */
    private void dealOtherPhoneLoginError(ICallback callback, int code, String msg, int requestId) {
        try {
            //判断有没有本地化时间的数据
            if (msg.contains("#")) {
                String[] loginInfo = msg.split("#");
                if (loginInfo != null && loginInfo.length >= 3) {
                    String timeStr = loginInfo[1].toString();
                    String time = TimeUtils.getUserZoneString(timeStr, "HH:mm", null);
                    msg = AppContext.getInstance().getAppContext().getString(R.string.other_place_login_error).replace("X", time);
                }
            }

            if (callback != null) {
                callback.onFailure(code, msg, requestId);
            }

            // TokenManager is told only when formatting succeeds. On a ParseException, msg is
            // still the server text, and only the callback is notified.
            TokenManager.getInstance().refreshTokenErrorDeal(code, msg);

        } catch (ParseException e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onFailure(code, msg, requestId);
            }
        }
    }

    /**
     * 处理TOKEN错误，首先刷新token,然后再执行相关的任务
     *
     * @param callback
     * @param requestId 请求id
     */
    synchronized private void dealTokenError(final ICallback callback, final int requestId) {
        //上次Token异常时间
        if (0 == lastTokenErrorInTime || (System.currentTimeMillis() - lastTokenErrorInTime) >= 20 * 1000) {

            // Runs on the first token error, or once 20000 ms have passed since the stamp was set.
            // For example, errors at 0 s and 5 s start one refresh unless the first has already
            // finished. Pending requests are cancelled first and run again only after a successful
            // refresh.
            NetworkQueueManager.getInstance().cancelAllNetwork();
            lastTokenErrorInTime = System.currentTimeMillis();
            //重新获取TOKEN
            TokenApi.refresh(new ICallback<String>() {
                @Override
                public void onSuccess(String result, int requestCode) {
                    AuthModel authModel = GsonUtil.getGsonInstance().fromJson(result, AuthModel.class);
                    TokenManager.getInstance().setAuthModel(authModel);
                    // Clearing the stamp lets a later token error refresh at once, without waiting
                    // 20 seconds.
                    lastTokenErrorInTime = 0;
                    NetworkQueueManager.getInstance().executeAllNetwork();
                }

                @Override
                public void onFailure(int code, String msg, int requestCode) {
                    lastTokenErrorInTime = 0;
                    TokenManager.getInstance().refreshTokenErrorDeal(code, msg);

                    if (callback != null) {
                        // The failure passed on carries the refresh call's code and message, not
                        // those of the original reply.
                        callback.onFailure(code, msg, requestCode);
                    }
                }
            }, requestId);
        }
    }

    /**
     * 处理服务器与本地时间差异很大的问题
     * 1、刷新时间差异
     * 2、执行等待中的所有网络请求
     *
     * @param callback
     * @param data     服务器返回的时间的毫秒数
     */
    synchronized private void dealTimestampError(ICallback callback, String data) {

        if (0 == lastInTime || (System.currentTimeMillis() - lastInTime) >= 20 * 1000) {
            // Same 20000 ms throttle as the token path. Calls inside the window do nothing.
            lastInTime = System.currentTimeMillis();
            LogUtils.d("Deal TimeStamp Error");
            NetworkQueueManager.getInstance().cancelAllNetwork();
            //记录时间差异
            if (data != null) {
                // data holds the server time in ms, so the stored difference is server minus
                // local. For example, server 1000500 against local 1000000 stores +500.
                // Non-numeric data throws NumberFormatException, which parse does not catch.
                long timeDiff = Long.parseLong(data) - System.currentTimeMillis();
                TimeDiffDeal.putTimeDiff(timeDiff);
            }

            // The queue is run again even when data is null and no offset was stored.
            NetworkQueueManager.getInstance().executeAllNetwork();

        }

    }

}
