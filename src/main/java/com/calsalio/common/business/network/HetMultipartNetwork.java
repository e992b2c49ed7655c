/*
 * Multipart upload request that adds the business fields of HetBaseNetwork. Files or streams are
 * kept as parallel arrays under one multipart key. At commit, completeOtherMultiParam adds appId,
 * accessToken, timestamp and sign according to the base-class flags, then the streams, then the
 * caller's params. The result is sent through MutiBaseApi with the base timeout, retry policy and
 * listeners.
 */
package com.calsalio.common.business.network;

import android.support.annotation.NonNull;

import com.android.volley.toolbox.manager.MultipartRequestParams;
import com.android.volley.toolbox.manager.api.MutiBaseApi;
import com.calsalio.common.AppContext;
import com.calsalio.common.business.manager.TokenManager;
import com.calsalio.common.utils.LogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.Iterator;

public class HetMultipartNetwork extends HetBaseNetwork {

    /**
     * mInputs and mFileNames are matched by index; entry k of each describes the same part.
     */
    private InputStream[] mInputs;
    private String mMultiKey;
    private String[] mFileNames;
    /**
     * Each completeOtherMultiParam call writes into this object, which is created on first use
     * when no instance was passed in.
     */
    protected MultipartRequestParams mMultiParams;

    /**
     * The given object becomes the base that commit adds its fields to.
     */
    @Deprecated
    public HetMultipartNetwork(MultipartRequestParams params) {
        mMultiParams = params;
    }

    @Deprecated
    public void setParams(MultipartRequestParams params) {
        mMultiParams = params;
    }

    public HetMultipartNetwork(@NonNull String multiKey, InputStream[] inputs, String[] fileName) {
        setInputStreams(multiKey, inputs, fileName);
    }

    public HetMultipartNetwork(@NonNull String multiKey, InputStream input, String fileName) {
        setInputStreams(multiKey, new InputStream[]{input}, new String[]{fileName});
    }

    public HetMultipartNetwork(@NonNull String multiKey, File file) {
        setFiles(multiKey, new File[]{file});
    }

    public HetMultipartNetwork(@NonNull String multiKey, File[] files) {
        setFiles(multiKey, files);
    }


    public void setInputStreams(@NonNull String multiKey, InputStream[] inputs, String[] fileName) {
        mInputs = inputs;
        mFileNames = fileName;
        mMultiKey = multiKey;
    }

    /**
     * A null entry gives a null stream and a null name. A file that fails to open keeps its name
     * but has a null stream. An empty array gives empty arrays, and a null array throws.
     */
    public void setFiles(@NonNull String multiKey, File[] files) {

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
    public void execCommit() {
        new MutiBaseApi(completeOtherMultiParam(), mUrl)
                .setTimeOut(mTimeOut)
                .setRetryPolicy(mRetryPolicy)
                .submit(mListener, mErrorListener);
    }

    /**
     * 完善业务，如身份验证,MD5加密，组装Params
     */
    protected MultipartRequestParams completeOtherMultiParam() {
        if (mMultiParams == null) {
            mMultiParams = new MultipartRequestParams();
        }
        // URLs containing "logData" are sent without appId.
        if (!mUrl.contains("logData")) {
            mMultiParams.put("appId", AppContext.getAppId());
        }
        if (!mNoAccessToken) {
            // Needs TokenManager to hold an AuthModel, since its access token is read directly.
            mMultiParams.put("accessToken", TokenManager.getInstance().getAuthModel().getAccessToken());
        }

        if (!mNoTimestamp) {
            mMultiParams.put("timestamp", String.valueOf(System.currentTimeMillis()));
        }

        if (mSign) {

            // The sign is computed after appId, accessToken and timestamp have been put, and
            // before the files and caller params.
            mMultiParams.put("sign", params2sign());
        }

        // With no streams set, a one-element array holding null is sent under the key.
        if (mInputs == null) {
            mInputs = new FileInputStream[1];
        }
        mMultiParams.put(mMultiKey, mInputs, mFileNames);

        // Caller params are copied in after all built-in fields and the files.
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

}
