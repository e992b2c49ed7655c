/*
 * Turns every download event into a redraw of one list row. The download's user tag holds a
 * WeakReference to that row's BaseDownloadHolder, and each callback asks the holder to refresh.
 * Because the reference is weak, the row can be collected while the download still runs, and after
 * that its events are ignored.
 */
package com.calsalio.WmBox.NewDownLoad;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * Redraws the row of a download (the holder kept as its tag, see DowningListAdapterNew) at every
 * step of it.
 */
public class DownloadRequestCallBack extends RequestCallBack<File> {

    @SuppressWarnings("unchecked")
    private void refreshListItem() {
        // Any other tag, null included, means no row is bound, so nothing is redrawn.
        if (!(getUserTag() instanceof WeakReference)) {
            return;
        }
        BaseDownloadHolder holder = ((WeakReference<BaseDownloadHolder>) getUserTag()).get();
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
