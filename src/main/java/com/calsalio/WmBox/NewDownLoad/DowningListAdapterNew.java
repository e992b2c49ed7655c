/*
 * Shows the DownloadManager's downloads as list rows and lets the user pause, resume or remove
 * each one. getView builds or recycles a holdler row, binds it to the download at that position
 * and wires its click handlers. It then attaches the holder through a WeakReference to the
 * download's HttpHandler callback, so progress events can redraw that row through refresh. State
 * codes come from the download record: 0 to 2 are active, 3 and 4 are failed or cancelled, and 5
 * is success, as the log texts and comments mark them.
 */
package com.calsalio.WmBox.NewDownLoad;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calsalio.WmBox.R;
import com.calsalio.common.utils.LogUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.HttpHandler;

import java.io.File;
import java.lang.ref.WeakReference;
import java.math.BigDecimal;

/**
 * function:正在下载的适配器
 *
 */
public class DowningListAdapterNew extends BaseAdapter {
    private Context mContext;
    DownloadManager downloadManager;
    private LayoutInflater mInflater;
    private boolean isResumeAll;
    public static final String TAG = "download";

    public boolean isResumeAll() {
        return isResumeAll;
    }

    public void setIsResumeAll(boolean isResumeAll) {
        this.isResumeAll = isResumeAll;
    }

    public DowningListAdapterNew(Context context, DownloadManager downloadManager) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        this.downloadManager = downloadManager;
    }

    @Override
    public int getCount() {
        // Returns 0 when no manager was given, so the list stays empty and the later lookups are
        // never reached.
        return downloadManager == null ? 0 : downloadManager.getDownloadInfoListCount();
    }

    @Override
    public Object getItem(int i) {
        return downloadManager.getDownloadInfo(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        // Looked up again on every call because positions shift as downloads are removed.
        final WmBoxDownloadInfo downloadInfo = downloadManager.getDownloadInfo(position);
        LogUtils.i(TAG, "fileSavePath------------>>>>" + downloadInfo.getFileSavePath());
        holdler holdler;
        // A new row gets a holder bound to this download and is drawn at once. A recycled row
        // keeps its holder, and update swaps in this position's download and redraws it.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.wifi_music_album_track_down_item, null);
            holdler = new holdler(downloadInfo);
            holdler.tvResume = (TextView) convertView.findViewById(R.id.tv_resume_down);
            holdler.llDownItem = (LinearLayout) convertView.findViewById(R.id.ll_down_item);
            holdler.diver = convertView.findViewById(R.id.diver);
            holdler.tvTrackNm = (TextView) convertView.findViewById(R.id.tv_track_nm);
            holdler.downProgress = (ProgressBar) convertView.findViewById(R.id.down_progress);
            holdler.llStartPause = (LinearLayout) convertView.findViewById(R.id.ll_start_pause);
            holdler.llProgress = (LinearLayout) convertView.findViewById(R.id.ll_progress);
            holdler.tvDownMsg = (TextView) convertView.findViewById(R.id.tv_down_msg);
            holdler.rlRemove = (RelativeLayout) convertView.findViewById(R.id.rl_remove);
            holdler.llStartPause = (LinearLayout) convertView.findViewById(R.id.ll_start_pause);
            ViewUtils.inject(holdler, convertView);
            convertView.setTag(holdler);
            holdler.refresh();
        } else {
            holdler = (holdler) convertView.getTag();
            holdler.update(downloadInfo);
        }


        // Listeners are set again on every call so each click acts on this position's
        // downloadInfo, not the one the recycled view last showed.
        holdler.llStartPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Active states 0 to 2 pause the download. Failed or cancelled states 3 and 4
                // restart it with a fresh DownloadRequestCallBack. State 5 does nothing.
                int state = downloadInfo.getSTATE();
                switch (state) {
                    // 等待、开始、下载中
                    case 0:
                    case 1:
                    case 2:
                        downloadManager.stopDownload(downloadInfo);
                        break;
                    // 失败、已取消
                    case 3:
                    case 4:
                        downloadManager.resumeDownload(downloadInfo, new DownloadRequestCallBack());
                        notifyDataSetChanged();
                        break;
                }
            }
        });

        holdler.tvResume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping this view deletes the download and redraws the list.
                downloadManager.removeDownload(downloadInfo);
                notifyDataSetChanged();
            }
        });

        // The divider is hidden only under the last row; for example, with 4 downloads that is the
        // row at position 3.
        if (position == downloadManager.getDownloadInfoListCount() - 1) {
            holdler.diver.setVisibility(View.GONE);
        } else {
            holdler.diver.setVisibility(View.VISIBLE);
        }
        // 这里需要更新一下handler
        com.lidroid.xutils.http.HttpHandler<File> handler = downloadInfo.getHandler();
        if (handler != null) {
            DownloadManager.ManagerCallBack callBack = (DownloadManager.ManagerCallBack) handler.getRequestCallBack();
            // Installs a DownloadRequestCallBack only when none is set, leaving an existing one in
            // place.
            if (callBack.getBaseCallBack() == null) {
                callBack.setBaseCallBack(new DownloadRequestCallBack());
            }
            callBack.setUserTag(new WeakReference<BaseDownloadHolder>(holdler));
        }
        return convertView;
    }

    /**
     * Row views for one download. refresh redraws them from downloadInfo and decides whether the
     * resume text or the progress area is visible.
     */
    public class holdler extends BaseDownloadHolder {

        LinearLayout llDownItem;
        TextView tvResume;
        TextView tvTrackNm;
        ProgressBar downProgress;
        TextView tvDownMsg;

        LinearLayout llStartPause;
        LinearLayout llProgress;
        RelativeLayout rlRemove;
        View diver;

        public holdler(WmBoxDownloadInfo downloadInfo) {
            super(downloadInfo);
        }

        @Override
        public void refresh() {
            LogUtils.i(TAG, "---------------->>>>progress:" + downloadInfo.getProgress());
            tvTrackNm.setText(downloadInfo.getTitle());
            // Guards the division when the length is 0. For example, 512000 of 2048000 bytes gives
            // 512000 * 100 / 2048000 = 25 percent.
            if (downloadInfo.getFileLength() > 0) {
                downProgress.setProgress((int) (downloadInfo.getProgress() * 100 / downloadInfo.getFileLength()));
            } else {
                downProgress.setProgress(0);
            }
            // Both sizes are shown in megabytes, rounded half up to one decimal: 1300000 bytes /
            // 1024 / 1024 = 1.2397 becomes 1.2. Building the BigDecimal from the string form of
            // the double rounds the printed value rather than the exact binary one.
            tvDownMsg.setText(String.format(mContext.getString(R.string.wifi_music_track_down_msg_format),
                    new BigDecimal(String.valueOf(downloadInfo.getProgress() / 1024.0 / 1024.0)).setScale(1, BigDecimal.ROUND_HALF_UP),
                    new BigDecimal(String.valueOf(downloadInfo.getFileLength() / 1024.0 / 1024.0)).setScale(1, BigDecimal.ROUND_HALF_UP)));
            // 在状态更新时候更新按钮显示
            int state = downloadInfo.getSTATE();
            // States 0, 1 and 5 leave visibility as the recycled row had it. Only state 2 shows
            // progress, and states 3 and 4 show the resume text instead.
            switch (state) {
                case 0:
                    LogUtils.i(TAG, "WAITING ---------->>>>>:" + downloadInfo.getTitle());
                    break;
                case 1:
                    LogUtils.i(TAG, "STARTED ---------->>>>>" + downloadInfo.getTitle());
                    break;
                case 2:
                    tvResume.setVisibility(View.GONE);
                    llProgress.setVisibility(View.VISIBLE);
                    LogUtils.i(TAG, "LOADING---------->>>>>" + downloadInfo.getTitle());
                    break;
                case 3:
                    tvResume.setVisibility(View.VISIBLE);
                    llProgress.setVisibility(View.GONE);
                    LogUtils.i(TAG, "FAILURE---------->>>>>");
                    break;
                case 4:
                    LogUtils.i(TAG, "CANCELLED ---------->>>>>" + downloadInfo.getTitle());
                    tvResume.setVisibility(View.VISIBLE);
                    llProgress.setVisibility(View.GONE);
                    break;
                case 5:
                    LogUtils.i(TAG, "SUCCESS ---------->>>>>" + downloadInfo.getTitle());
                    // A success redraws the whole list rather than just this row.
                    notifyDataSetChanged();
                    break;
            }
        }


        /**
         * Same toggle as the row click in getView, except that a restart first switches the row to
         * the progress view before the manager is called.
         */
        public void stop(View view) {
            int state = downloadInfo.getSTATE();
            switch (state) {
                // 等待、开始、下载中
                case 0:
                case 1:
                case 2:
                    downloadManager.stopDownload(downloadInfo);
                    break;
                // 失败、已取消
                case 3:
                case 4:
                    tvResume.setVisibility(View.GONE);
                    llProgress.setVisibility(View.VISIBLE);
                    downloadManager.resumeDownload(downloadInfo, new DownloadRequestCallBack());
                    notifyDataSetChanged();
                    break;
            }
        }

        public void remove(View view) {
            // Any exception from the removal is logged with its message and swallowed, and the
            // list is then not redrawn.
            try {
                downloadManager.removeDownload(downloadInfo);
                notifyDataSetChanged();
            } catch (Exception e) {
                LogUtils.i(TAG, e.getMessage());
            }
        }

        /**
         * Restarts this row's download whatever its state, then redraws the list.
         */
        public void resumeAll() {
            LogUtils.d(TAG, "resumeAll");
            downloadManager.resumeDownload(downloadInfo, new DownloadRequestCallBack());
            notifyDataSetChanged();
        }

    }


}
