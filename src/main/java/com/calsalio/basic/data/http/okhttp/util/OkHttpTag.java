/*
 * Carries per-request options for the network layer: an arbitrary tag, a file path, whether a
 * progress bar is wanted, the Activity to show it over and the message to display. RetrofitManager
 * hands an instance to a HeTNetworkLoadingInterceptor through setOkHttpTag. canShowDialog combines
 * the flag and the activity, so a dialog is possible only when both are set.
 */
package com.calsalio.basic.data.http.okhttp.util;

import android.app.Activity;

import java.io.Serializable;

public class OkHttpTag implements Serializable,Cloneable{
    private Object tag;
    private String path;
    /**
     * Defaults to true, so the path-only constructor still asks for a progress bar, but with no
     * activity canShowDialog stays false.
     */
    private boolean needProgressBar=true;
    /**
     * 当前注入的Activity
     */
    private Activity activity=null;

    /**
     * 显示的进度文字信息
     */
    private String showMsg=null;

    public OkHttpTag(String path) {
        this.path = path;
    }

    public OkHttpTag(boolean needProgressBar,String showMsg) {
        this.needProgressBar = needProgressBar;
        this.showMsg=showMsg;
    }

    public OkHttpTag(Object tag, boolean needProgressBar,String showMsg) {
        this.tag = tag;
        this.needProgressBar=needProgressBar;
        this.showMsg=showMsg;
    }

    public OkHttpTag(Activity activity,boolean needProgressBar,String showMsg) {
        this.activity = activity;
        this.needProgressBar=needProgressBar;
        this.showMsg=showMsg;
    }


    public OkHttpTag(Object tag, boolean needProgressBar) {
        this.tag = tag;
        this.needProgressBar=needProgressBar;
    }


    public OkHttpTag(Activity activity, Object tag,boolean needProgressBar, String showMsg) {
        this.activity = activity;
        this.tag = tag;
        this.needProgressBar=needProgressBar;
        this.showMsg = showMsg;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public boolean isNeedProgressBar() {
        return needProgressBar;
    }

    public void setNeedProgressBar(boolean needProgressBar) {
        this.needProgressBar = needProgressBar;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public String getShowMsg() {
        return showMsg;
    }

    public void setShowMsg(String showMsg) {
        this.showMsg = showMsg;
    }

    /**
     * Does not check whether the activity is finishing; HetProgressDlg does that itself when
     * showing or hiding.
     */
    public boolean canShowDialog(){
        return needProgressBar&&activity!=null;
    }

    @Override
    public String toString() {
        // Leaves out path and activity, so two tags that differ only in those print the same.
        return "OkHttpTag{" +
                "tag=" + tag +
                ", needProgressBar=" + needProgressBar +
                ", showMsg='" + showMsg + '\'' +
                '}';
    }

    /**
     * Object.clone makes a shallow copy, so the clone shares the same tag object and Activity
     * reference as the original.
     */
    @Override
    public OkHttpTag clone() {
        OkHttpTag okHttpTag = null;
        // Since the class implements Cloneable, the catch branch is not expected to run; if it
        // did, null would be returned.
        try{
            okHttpTag = (OkHttpTag)super.clone();
        }catch(CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return okHttpTag;
    }
}
