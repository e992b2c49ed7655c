/*
 * Multipart upload that sends through xUtils HttpUtils instead of Volley. completeOtherMultiParam
 * fills two parameter sets side by side. mMultiParams takes the fields, the caller's params and
 * the log line, and is used for signing. The xUtils RequestParams in params receives the fields
 * and each File and is what gets posted. execCommit builds both and then POSTs params to mUrl.
 */
package com.calsalio.common.business.network;

import android.support.annotation.NonNull;

import com.android.volley.toolbox.manager.MultipartRequestParams;
import com.calsalio.common.AppContext;
import com.calsalio.common.business.manager.TokenManager;
import com.calsalio.common.utils.LogUtils;
import com.calsalio.common.utils.SystemInfoUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.TreeMap;

public class HetMultipartNetwork2 extends HetBaseNetwork {

    private InputStream[] mInputs;
    private File[] mFiles;
    private String mMultiKey;
    private String[] mFileNames;

    public HetMultipartNetwork2(@NonNull String multiKey, File file) {
        setFiles(multiKey, new File[]{file});
    }

    public HetMultipartNetwork2(@NonNull String multiKey, InputStream input, String fileName) {
        setInputStreams(multiKey, new InputStream[]{input}, new String[]{fileName});
    }

    public HetMultipartNetwork2(@NonNull String multiKey, File[] files) {
        setFiles(multiKey, files);
    }

    public HetMultipartNetwork2(@NonNull String multiKey, InputStream[] inputs, String[] fileName) {
        setInputStreams(multiKey, inputs, fileName);
    }


    public void setInputStreams(@NonNull String multiKey, InputStream[] inputs, String[] fileName) {
        mInputs = inputs;
        mFileNames = fileName;
        mMultiKey = multiKey;
    }

    public void setFiles(@NonNull String multiKey, File[] files) {
        // The File objects are kept so they can be attached directly to the xUtils params at
        // commit.
        mFiles = files;

        InputStream[] inputs = new FileInputStream[files.length];
        String[] fileNames = new String[files.length];
        for (int k = 0; k < files.length; k++) {
            if (files[k] != null) {
                try {
                    inputs[k] = new FileInputStream(files[k]);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                fileNames[k] = files[k].getName();
            } else {
                inputs[k] = null;
                fileNames[k] = null;
            }
        }

        setInputStreams(multiKey, inputs, fileNames);
    }


    @Override
    public String params2sign() {

        // mParams is replaced by a sorted copy of the multipart URL params collected so far, so
        // the base signing runs over those fields. After this, mParams holds those fields instead
        // of the caller's map.
        mParams.clear();

        mParams = new TreeMap<>(mMultiParams.getUrlParams());

        return super.params2sign();

    }

    /**
     * Created on the first completeOtherMultiParam call unless it is already set.
     */
    protected MultipartRequestParams mMultiParams;

    /**
     * The set that execCommit actually posts; it is filled only by completeOtherMultiParam and
     * dealUserAgent.
     */
    protected RequestParams params = new RequestParams();

    /**
     * 完善业务，如身份验证,MD5加密，组装Params
     */
    protected MultipartRequestParams completeOtherMultiParam() {
        if (mMultiParams == null) {
            mMultiParams = new MultipartRequestParams();
        }
        if (!mUrl.contains("logData")) {
            mMultiParams.put("appId", AppContext.getAppId());
            params.addBodyParameter("appId", AppContext.getAppId());
        }
        if (!mNoAccessToken) {
            mMultiParams.put("accessToken", TokenManager.getInstance().getAuthModel().getAccessToken());
            params.addBodyParameter("accessToken", TokenManager.getInstance().getAuthModel().getAccessToken());
        }

        if (!mNoTimestamp) {
            String timestamp = String.valueOf(System.currentTimeMillis());
            mMultiParams.put("timestamp", timestamp);
            // The same timestamp value goes into both parameter sets.
            params.addBodyParameter("timestamp", timestamp);
        }

        if (mSign) {
            // The sign is computed once, so both parameter sets carry the same value.
            String sign = params2sign();
            mMultiParams.put("sign", sign);
            params.addBodyParameter("sign", sign);
        }

        // Every file is added under the same key mMultiKey. Streams given through setInputStreams
        // are not added to the posted set.
        if (mFiles != null) {
            for (File file : mFiles)
                params.addBodyParameter(mMultiKey, file);
        }


        // Because the sign step replaced mParams, this copies the signed fields back into
        // mMultiParams rather than the caller's original map.
        if (mParams != null) {
            Iterator<String> iterator = mParams.keySet().iterator();
            while (iterator.hasNext()) {
                String tmp = iterator.next();
                mMultiParams.put(tmp, mParams.get(tmp));
            }
        }


        LogUtils.d("MutiNetwork", mUrl + " the params is " + mMultiParams.toString());

        return mMultiParams;

    }

    @Override
    protected void dealUserAgent() {
        // The header goes on the xUtils params that are posted, with a user agent built from the
        // app context and appId.
        params.addHeader("User-Agent",
                SystemInfoUtils.getUserAgent2(AppContext.getInstance().getAppContext(), AppContext.getAppId()));
    }

    @Override
    public void execCommit() {
        // Has to run before send so that params holds the fields and files.
        completeOtherMultiParam();
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST,
                mUrl,
                params,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                    }


                    @Override
                    public void onFailure(HttpException error, String msg) {
                    }
                });
    }

}
