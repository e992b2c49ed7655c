/*
 * Multipart upload on BaseNetwork with no appId, token, timestamp or sign fields. Files or streams
 * are stored under one multipart key. At commit, completeOtherMultiParam puts them and then the
 * caller's params into a MultipartRequestParams. execCommit sends that through MutiBaseApi with
 * the base timeout, retry policy and listeners.
 */
package com.calsalio.common.business.network;

import android.support.annotation.NonNull;

import com.android.volley.toolbox.manager.MultipartRequestParams;
import com.android.volley.toolbox.manager.api.MutiBaseApi;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.Iterator;

/**
 * 上传文件的网络交易封装
 */
public class MultipartNetwork extends BaseNetwork {

    /**
     * mInputs and mFileNames are parallel arrays matched by index.
     */
    private InputStream[] mInputs;
    private String mMultiKey;
    private String[] mFileNames;
    /**
     * Created on first use at commit unless it was given through the constructor or setParams.
     */
    private MultipartRequestParams mMultiParams;

    @Deprecated
    public MultipartNetwork(MultipartRequestParams params) {
        mMultiParams = params;
    }

    @Deprecated
    public void setParams(MultipartRequestParams params) {
        mMultiParams = params;
    }

    public MultipartNetwork(@NonNull String multiKey, InputStream[] inputs, String[] fileName) {
        setInputStreams(multiKey, inputs, fileName);
    }

    public MultipartNetwork(@NonNull String multiKey, File[] files) {
        setFiles(multiKey, files);
    }

    public void setInputStreams(@NonNull String multiKey, InputStream[] inputs, String[] fileName) {
        mInputs = inputs;
        mFileNames = fileName;
        mMultiKey = multiKey;
    }

    /**
     * A null entry gives a null stream and a null name. A file that fails to open keeps its name
     * but has a null stream. A null array throws.
     */
    public void setFiles(@NonNull String multiKey, File[] files) {

        InputStream[] inputs = new FileInputStream[files.length];
        String[] fileNames = new String[files.length];
        for (int k = 0; k < files.length;k++) {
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
        // The parameter set is built just before the request is created, so settings made before
        // commit are included.
        new MutiBaseApi(completeOtherMultiParam(),mUrl)
                .setTimeOut(mTimeOut)
                .setRetryPolicy(mRetryPolicy)
                .submit(mListener,mErrorListener);

    }

    /**
     * 组装Params
     */
    protected MultipartRequestParams completeOtherMultiParam(){
        if (mMultiParams == null) {
            mMultiParams = new MultipartRequestParams();
        }
        // With no streams set, a one-element array holding null is sent under the key.
        if(mInputs == null){
            mInputs = new FileInputStream[1];
        }
        mMultiParams.put(mMultiKey, mInputs, mFileNames);

        // Caller params are put after the file part.
        if(mParams != null) {
            Iterator<String> iterator = mParams.keySet().iterator();
            while (iterator.hasNext()) {
                String tmp = iterator.next();
                mMultiParams.put(tmp, mParams.get(tmp));
            }
        }
        return mMultiParams;

    }

}
