/*
 * Shows the download manager's in-progress downloads as list rows, reading the count and each item
 * by position from the DownloadManager itself. getView builds or reuses a holdler per row, wires
 * pause/resume and remove clicks to the manager, and hangs a weak reference to the holder on the
 * download's request callback. The holder's refresh draws progress, size text and state, and on
 * success writes the saved file path into the track and persists it through MusicDAO. Actions that
 * change the manager's list call notifyDataSetChanged so the row count is re-read.
 */
package com.calsalio.c_sleep.music.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calsalio.c_sleep.music.R;
import com.calsalio.c_sleep.music.dao.MusicDAO;
import com.calsalio.c_sleep.music.dao.impl.MusicDAOImpl;
import com.calsalio.c_sleep.music.down.BaseDownloadHolder;
import com.calsalio.c_sleep.music.down.DownloadInfo;
import com.calsalio.c_sleep.music.down.DownloadManager;
import com.calsalio.c_sleep.music.down.DownloadRequestCallBack;
import com.calsalio.c_sleep.music.model.TrackModel;
import com.calsalio.c_sleep.music.widget.MyCircleProgress;
import com.calsalio.common.utils.LogUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.http.HttpHandler;

import java.io.File;
import java.lang.ref.WeakReference;
import java.math.BigDecimal;

public class MusicDownListAdapter extends BaseAdapter {
    public static final String TAG = "download";
    private Context mContext;
    private DownloadManager downloadManager;
    private MusicDAO musicDAO;

    public MusicDownListAdapter(Context context, DownloadManager downloadManager) {
        mContext = context;
        this.downloadManager = downloadManager;
        musicDAO = new MusicDAOImpl();
    }

    @Override
    public int getCount() {
        // The count comes live from the manager, so any change to its downloading list needs
        // notifyDataSetChanged before the ListView sees it.
        return downloadManager.getDownloadingCount();
    }

    @Override
    public Object getItem(int position) {
        return downloadManager.getDownloadingInfo(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final holdler holder;
        final DownloadInfo downloadInfo = downloadManager.getDownloadingInfo(position);
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.album_track_down_item, null);
            holder = new holdler(downloadInfo);
            holder.llDownItem = convertView.findViewById(R.id.ll_down_item);
            holder.rlDownStatus = convertView.findViewById(R.id.rl_down_status);
            holder.diver = convertView.findViewById(R.id.diver);
            holder.tvTrackNm = convertView.findViewById(R.id.tv_track_nm);
            holder.downProgress = convertView.findViewById(R.id.down_progress);
            holder.ivPause = convertView.findViewById(R.id.iv_pause);
            holder.tvDownMsg = convertView.findViewById(R.id.tv_down_msg);
            holder.rlRemove = convertView.findViewById(R.id.rl_remove);
            holder.llStartPause = convertView.findViewById(R.id.ll_start_pause);
            holder.ivRemove = convertView.findViewById(R.id.iv_remove);
            convertView.setTag(holder);
            // A new holder draws its state at once; a recycled one is instead pointed at this
            // position's info through update.
            holder.refresh();
        } else {
            holder = (holdler) convertView.getTag();
            holder.update(downloadInfo);
        }
        // Listeners are reassigned on each bind so the captured downloadInfo matches the row's
        // current position. Waiting, started or loading downloads are stopped; cancelled or failed
        // ones resume with a new DownloadRequestCallBack; any other state is ignored. A
        // DbException is logged and not rethrown.
        holder.llStartPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HttpHandler.State state = downloadInfo.getState();
                switch (state) {
                    case WAITING:
                    case STARTED:
                    case LOADING:
                        try {
                            downloadManager.stopDownload(downloadInfo);
                        } catch (DbException e) {
                            LogUtils.e(TAG, e.getMessage());
                        }
                        break;
                    case CANCELLED:
                    case FAILURE:
                        try {
                            downloadManager.resumeDownload(downloadInfo, new DownloadRequestCallBack());
                        } catch (DbException e) {
                            LogUtils.e(TAG, e.getMessage());
                        }
                        // Runs even if resuming threw, so the list is redrawn either way.
                        MusicDownListAdapter.this.notifyDataSetChanged();
                        break;
                    default:
                        break;
                }
            }
        });
        holder.ivRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The manager entry is removed before the saved file is deleted; any exception
                    // is logged and skips the remaining steps, including the redraw.
                    downloadManager.removeDownload(downloadInfo);
                    File file = new File(downloadInfo.getFileSavePath());
                    if (file.exists()) {
                        file.delete();
                    }
                    MusicDownListAdapter.this.notifyDataSetChanged();
                } catch (Exception e) {
                    LogUtils.i(TAG, e.getMessage());
                }
            }
        });
        // Hides the divider under the last row, whose index is the count minus one.
        if (position == downloadManager.getDownloadingCount() - 1) {
            holder.diver.setVisibility(View.GONE);
        }
        // Only a download with a live handler gets a callback hookup, and its request callback
        // must be a DownloadManager.ManagerCallBack for the cast to succeed.
        HttpHandler<File> handler = downloadInfo.getHandler();
        if (handler != null) {
            DownloadManager.ManagerCallBack managerCallBack = (DownloadManager.ManagerCallBack) handler.getRequestCallBack();
            // A base callback is installed only when none is set yet, so an existing one is kept
            // across rebinds.
            if (managerCallBack.getBaseCallBack() == null) {
                managerCallBack.setBaseCallBack(new DownloadRequestCallBack());
            }
            // The holder is stored weakly, so this tag alone does not keep the row's views
            // reachable after the ListView drops them.
            managerCallBack.setUserTag(new WeakReference<>(holder));
        }
        return convertView;
    }

    /**
     * Per-row view cache that also carries the DownloadInfo from BaseDownloadHolder; refresh, stop
     * and remove all act on that info.
     */
    public class holdler extends BaseDownloadHolder {
        LinearLayout llDownItem;
        //下载状态
        RelativeLayout rlDownStatus;
        View diver;
        TextView tvTrackNm;
        MyCircleProgress downProgress;
        //继续暂停按钮组合
        LinearLayout llStartPause;
        ImageView ivPause;
        //文字提示描述
        TextView tvDownMsg;
        RelativeLayout rlRemove;
        ImageView ivRemove;

        public holdler(DownloadInfo downloadInfo) {
            super(downloadInfo);
        }

        @Override
        public void refresh() {
            TrackModel trackModel = downloadInfo.getTrackModel();
            if (trackModel != null) {
                tvTrackNm.setText(trackModel.getTitle());
            }
            // Percent is progress times 100 divided by file length: 512000 of 1024000 bytes gives
            // 50. A length of zero or less shows 0, which also avoids dividing by zero.
            if (downloadInfo.getFileLength() > 0) {
                downProgress.setProgress((int) (downloadInfo.getProgress() * 100 / downloadInfo.getFileLength()));
            } else {
                downProgress.setProgress(0);
            }
            // Both sizes are shown in MB rounded half-up to one decimal, built from the double's
            // string form; 1572864 bytes gives 1.5. They are passed to the format resource as
            // downloaded size, then total.
            tvDownMsg.setText(String.format(mContext.getString(R.string.track_down_msg_format), new BigDecimal(
                            String.valueOf((downloadInfo.getProgress() / 1024D) / 1024D)).setScale(1, BigDecimal.ROUND_HALF_UP),
                    new BigDecimal(String.valueOf((downloadInfo.getFileLength() / 1024D) / 1024D)).setScale(1, BigDecimal.ROUND_HALF_UP)));

            // The progress view is started on every refresh; the switch below then pauses it and
            // replaces the size text for a cancelled download.
            downProgress.start();
            HttpHandler.State state = downloadInfo.getState();
            switch (state) {
                case CANCELLED:
                    tvDownMsg.setText(mContext.getString(R.string.track_pause_down_tip));
                    downProgress.pause();
                    break;
                case SUCCESS:
                    // On success the track records its local file path and is saved before the
                    // list is redrawn; states other than CANCELLED and SUCCESS keep the size text.
                    if (trackModel != null) {
                        trackModel.setLocalUrl(downloadInfo.getFileSavePath());
                        musicDAO.saveOrUpdateTrack(trackModel);
                    }
                    MusicDownListAdapter.this.notifyDataSetChanged();
                    break;
            }
        }

        /**
         * Same state handling as the row's start/pause click listener: stop when in flight, resume
         * on cancel or failure, otherwise nothing.
         */
        public void stop(View view) {
            HttpHandler.State state = downloadInfo.getState();
            switch (state) {
                case WAITING:
                case STARTED:
                case LOADING:
                    try {
                        downloadManager.stopDownload(downloadInfo);
                    } catch (DbException e) {
                        LogUtils.e(TAG, e.getMessage());
                    }
                    break;
                case CANCELLED:
                case FAILURE:
                    try {
                        downloadManager.resumeDownload(downloadInfo, new DownloadRequestCallBack());
                    } catch (DbException e) {
                        LogUtils.e(TAG, e.getMessage());
                    }
                    MusicDownListAdapter.this.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }

        /**
         * Same steps as the row's remove click listener, acting on this holder's download info.
         */
        public void remove(View view) {
            try {
                downloadManager.removeDownload(downloadInfo);
                File file = new File(downloadInfo.getFileSavePath());
                if (file.exists()) {
                    file.delete();
                }
                MusicDownListAdapter.this.notifyDataSetChanged();
            } catch (Exception e) {
                LogUtils.i(TAG, e.getMessage());
            }
        }
    }


}
