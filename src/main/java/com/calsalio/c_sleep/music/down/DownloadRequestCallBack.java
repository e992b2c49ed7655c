/*
 * Receives the xUtils HTTP callbacks for one file download and turns each of them (start, every
 * progress step, success, failure and cancel) into a redraw of the list row bound to it. The row
 * is reached only through the user tag, so a download that outlives its row does not keep the row
 * alive.
 */
package com.calsalio.c_sleep.music.down;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * Redraws the row that shows the download (the user tag, a weak reference to a BaseDownloadHolder)
 * at each step of it.
 */
public class DownloadRequestCallBack extends RequestCallBack<File> {

    @SuppressWarnings("unchecked")
    private void refreshListItem() {
        // Returns without effect when no tag was set; the cast below assumes any tag is a
        // WeakReference to a BaseDownloadHolder, and a tag of another type would throw
        // ClassCastException.
        if (getUserTag() == null) {
            return;
        }
        BaseDownloadHolder holder = ((WeakReference<BaseDownloadHolder>) getUserTag()).get();
        // get() yields null once the holder has been garbage-collected, so that case is skipped.
        if (holder != null) {
            holder.refresh();
        }
    }

    @Override
    public void onStart() {
        refreshListItem();
    }

    @Override
    public void onLoading(long total, long current, boolean isUploading) {
        // total, current and isUploading are ignored; each tick triggers only the same redraw.
        refreshListItem();
    }

    @Override
    public void onSuccess(ResponseInfo<File> responseInfo) {
        refreshListItem();
    }

    @Override
    public void onFailure(HttpException error, String msg) {
        refreshListItem();
    }

    @Override
    public void onCancelled() {
        refreshListItem();
    }
}
