/*
 * Adds this backend's required parameters to BaseNetwork: appId always, accessToken when logged
 * in, a time-adjusted timestamp, and an optional MD5 sign. It also links each request to
 * NetworkQueueManager: the request is queued by addRequest2Queue unless it is marked no-token or
 * its token has expired, and it is removed after a success or an error. The flag setters take
 * effect only if they are called before completeOtherParams runs.
 */
package com.calsalio.common.business.network;

import com.android.volley.VolleyError;
import com.calsalio.account.manager.LoginManager;
import com.calsalio.common.AppContext;
import com.calsalio.common.business.manager.NetworkQueueManager;
import com.calsalio.common.business.manager.TokenManager;
import com.calsalio.common.utils.MD5Utils;
import com.calsalio.common.utils.SystemInfoUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeMap;

public class HetBaseNetwork extends BaseNetwork implements IHetBaseNetwork {
    protected boolean mSign;
    protected boolean mNoTimestamp;
    protected boolean mNoAccessToken;
    /**
     * Set when the parser reports an expired token. It then keeps addRequest2Queue from queueing
     * this request again.
     */
    private boolean mTokenExpired = false;

    @Override
    public void setSign() {
        mSign = true;
    }

    @Override
    public void setNoTimestamp() {
        mNoTimestamp = true;
    }

    @Override
    public void setNoAccessToken() {
        mNoAccessToken = true;
    }

    /**
     * Builds "POST", then the URI, then each "key=value&" in the map's key order, then the app
     * secret, and hashes the result with MD5. With a TreeMap of {appId=7, timestamp=100}, the
     * input is "POST" + uri + "appId=7&timestamp=100&" + secret. The prefix is "POST" whatever the
     * request's method is.
     */
    public String params2sign() {
        StringBuilder sb = new StringBuilder("POST");
        sb.append(Url2Uri());
        Set<String> keys = mParams.keySet();
        Iterator<String> iterator = keys.iterator();
        String tmp;
        while (iterator.hasNext()) {
            tmp = iterator.next();
            sb.append(tmp).append("=").append(mParams.get(tmp)).append("&");
        }
        sb.append(AppContext.getAppSecret());
        return MD5Utils.getMD5(sb.toString());
    }

    @Override
    protected void completeOtherParams() {
        if (mParams == null)
            mParams = new TreeMap<>();
        if (mParams.containsKey("appId"))
            mParams.remove("appId");
        mParams.put("appId", AppContext.getAppId());
        if (!mNoAccessToken && LoginManager.isLogin()) {
            if (mParams.containsKey("accessToken"))
                mParams.remove("accessToken");
            mParams.put("accessToken", TokenManager.getInstance().getAuthModel().getAccessToken());
        }
        if (!mNoTimestamp) {
            if (mParams.containsKey("timestamp"))
                mParams.remove("timestamp");
            // The timestamp is the local time in milliseconds plus the offset from TimeDiffDeal.
            mParams.put("timestamp", String.valueOf(System.currentTimeMillis() + TimeDiffDeal.getTimeDiff()));
        }
        // The sign is added last so it covers appId, accessToken and timestamp. Any old sign is
        // removed first so it is not hashed into the new one.
        if (mSign) {
            if (mParams.containsKey("sign"))
                mParams.remove("sign");
            mParams.put("sign", params2sign());
        }
    }

    @Override
    protected void dealSuccess(String jsonData, int id) {
        if (mIJsonCodeParse == null)
            mIJsonCodeParse = new HetJsonCodeParse();
        Boolean flag = mIJsonCodeParse.parse(mCallBack, jsonData, id);
        if (flag) {
            mTokenExpired = true;
        }

        // When the token has expired, the request stays queued, where executeAllNetwork or
        // allCallbackFailure can still reach it.
        if (!mNoAccessToken && !flag)
            NetworkQueueManager.getInstance().remove(this);
    }

    @Override
    protected void dealError(VolleyError volleyError, int id) {
        super.dealError(volleyError, id);
        if (!mNoAccessToken)
            NetworkQueueManager.getInstance().remove(this);
    }

    @Override
    protected void dealUserAgent() {
        // User-Agent is added only when no header map exists yet. A request whose headers were set
        // earlier gets none.
        if (mHeader == null) {
            mHeader = new HashMap(4);
            mHeader.put("User-Agent", SystemInfoUtils.getUserAgent2(AppContext.getInstance().getAppContext(), AppContext.getAppId()));
        }
    }

    @Override
    public void addRequest2Queue() {
        if (!mNoAccessToken && !mTokenExpired)
            NetworkQueueManager.getInstance().add(this);
    }
}
