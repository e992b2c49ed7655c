/*
 * Shows downloads in progress, each row drawn from a WmBoxDownloadInfo: title, a progress bar, and
 * downloaded and total sizes in megabytes. When a row's download has an HttpHandler whose callback
 * is a DownloadManager.ManagerCallBack without a base callback, a DownloadRequestCallBack is
 * plugged in. From then on each start, progress, success, failure or cancel event calls
 * notifyDataSetChanged, which rebinds the rows with fresh numbers, and a successful download is
 * removed from the list. The delete icon asks the DownloadManager to remove the download and
 * refreshes the list.
 */
package com.calsalio.WmBox.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calsalio.WmBox.NewDownLoad.DownloadManager;
import com.calsalio.WmBox.NewDownLoad.WmBoxDownloadInfo;
import com.calsalio.WmBox.R;
import com.calsalio.common.utils.LogUtils;
import com.calsalio.csleepbase.adapter.CommonAdapter;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.util.List;

/**
 * 正在下载的adapter
 *
 */
public class XimalayaDownloadingAdapter extends CommonAdapter<WmBoxDownloadInfo> {
    /**
     * The view fields hold only the row bound last and are reassigned on every convert.
     */
    private ImageView ivDownloadDelete;
    private DownloadManager downloadManager;
    private ProgressBar pbDownLoading;
    private TextView tvName;
    private TextView tvPlayCount;
    private TextView title;
    private String text1;
    private String text2;
    private int index1;
    private int index2;
    private Context context;
    private TextView tvDownLoadSize;

    @Override
    public void setData(List<WmBoxDownloadInfo> mDatas) {
        super.setData(mDatas);
    }

    public XimalayaDownloadingAdapter(Context context, List<WmBoxDownloadInfo> mDatas, int itemLayoutId, DownloadManager downloadManager) {
        super(context, mDatas, itemLayoutId);
        this.context = context;
        this.downloadManager = downloadManager;
    }


    @Override
    public void convert(ViewHolder helper, final WmBoxDownloadInfo wmBoxDownloadInfo, final int position) {

        if (wmBoxDownloadInfo != null) {

            title = helper.getView(R.id.tv_track_title);
            title.setText(wmBoxDownloadInfo.getTitle());

            pbDownLoading = helper.getView(R.id.pb_downloading);
            LogUtils.d("wmBoxDownloadInfo.getProgress():" + wmBoxDownloadInfo.getProgress() + "---" + wmBoxDownloadInfo.getFileLength());

            if (wmBoxDownloadInfo.getFileLength() > 0) {
                pbDownLoading.setProgress((int) (wmBoxDownloadInfo.getProgress() * 100 / wmBoxDownloadInfo.getFileLength()));
            } else {
                pbDownLoading.setProgress(0);
            }

            pbDownLoading.setProgress((int) wmBoxDownloadInfo.getProgress());
            pbDownLoading.setMax((int) wmBoxDownloadInfo.getFileLength());
            ivDownloadDelete = helper.getView(R.id.iv_download_delete);

            tvDownLoadSize = helper.getView(R.id.tv_download_size);
            // Bytes become megabytes cut down, not rounded, to one decimal: 1,500,000 bytes is
            // 1.43 MB, times ten floors to 14, giving 1.4.
            double totalSize = Math.floor(wmBoxDownloadInfo.getFileLength() / (1024 * 1024d) * 10) / 10;
            double downSize = Math.floor(wmBoxDownloadInfo.getProgress() / (1024 * 1024d) * 10) / 10;
            // Produces text such as "0.5M / 1.4M".
            tvDownLoadSize.setText(String.valueOf(downSize) + "M / " + String.valueOf(totalSize) + "M");

            // A download without a handler gets no callback from this adapter, so its row changes
            // only when the list is rebound for some other reason.
            HttpHandler<File> handler = wmBoxDownloadInfo.getHandler();
            if (handler != null) {
                RequestCallBack<File> callBack = handler.getRequestCallBack();
                if (callBack instanceof DownloadManager.ManagerCallBack) {
                    DownloadManager.ManagerCallBack managerCallBack = (DownloadManager.ManagerCallBack) callBack;
                    // Set only when empty, so the rebinds the callback itself triggers do not
                    // install a fresh instance on every progress event.
                    if (managerCallBack.getBaseCallBack() == null) {
                        managerCallBack.setBaseCallBack(new DownloadRequestCallBack(wmBoxDownloadInfo));
                    }
                }
            }

            // position and wmBoxDownloadInfo are captured from this bind; the next rebind replaces
            // the listener with current values.
            ivDownloadDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mDatas.size() != position) {
                        downloadManager.removeDownload(wmBoxDownloadInfo);
                        notifyDataSetChanged();
                    }
                }
            });

        }


    }

    @Override
    public int getCount() {

        // A null list counts as empty, giving zero rows.
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public WmBoxDownloadInfo getItem(int position) {

        return mDatas == null ? null : mDatas.get(position);
    }

    /**
     * Bridges download events to the list: every event triggers a full rebind through
     * notifyDataSetChanged rather than updating a single row.
     */
    private class DownloadRequestCallBack extends RequestCallBack<File> {

        WmBoxDownloadInfo wmBoxDownloadInfo;

        public DownloadRequestCallBack(WmBoxDownloadInfo wmBoxDownloadInfo) {
            this.wmBoxDownloadInfo = wmBoxDownloadInfo;
        }

        private void refreshListItem() {

            notifyDataSetChanged();
        }

        @Override
        public void onStart() {

            refreshListItem();
        }

        @Override
        public void onLoading(long total, long current, boolean isUploading) {
            LogUtils.d("XimalayaDownloadingAdapter onLoading: total" + total + " cur:" + current);

            refreshListItem();
        }

        @Override
        public void onSuccess(ResponseInfo<File> responseInfo) {
            LogUtils.d("XimalayaDownloadingAdapter onLoading: onSuccess");
            // Removal is by object, so the finished entry leaves the list wherever it sits, and
            // the refresh that follows drops its row.
            mDatas.remove(wmBoxDownloadInfo);

            refreshListItem();
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            LogUtils.d("XimalayaDownloadingAdapter onLoading: onFailure : " + msg + "error:" + error.getMessage());
            refreshListItem();
        }

        @Override
        public void onCancelled() {
            refreshListItem();
        }
    }
}
