/*
 * Downloads audio tracks with xUtils HttpUtils and keeps each download's state in LitePal as a
 * WmBoxDownloadInfo row, so that progress survives a restart. The constructor reloads every stored
 * record whose STATE is not "5" into downloadInfoList. addDownList feeds tracks to addNewDownload
 * on a background thread. addNewDownload starts a request whose events pass through
 * ManagerCallBack, which copies handler state and progress into the record, saves it, forwards the
 * event to any caller callback and notifies the static observer. The isAdding flag keeps the bulk
 * operations resumeAllDownload, stopAllDownload and removeAll from starting while a guarded loop
 * is still running.
 */
package com.calsalio.WmBox.NewDownLoad;

import android.content.Context;
import android.text.TextUtils;

import com.calsalio.WmBox.WmBoxUtil;
import com.calsalio.WmBox.model.ximalaya.Tracks;
import com.calsalio.common.utils.LogUtils;
import com.calsalio.common.utils.MD5Utils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.litepal.crud.DataSupport;

public  class DownloadManager {
    private static final String TAG = "downloadManager";
    /**
     * App-specific external directory "/wifimusic"; every path that addDownList builds lives under
     * it.
     */
    private File downloadDir;

    /**
     * Active downloads: addNewDownload appends to it, while onSuccess and the remove methods take
     * entries out.
     */
    private List<WmBoxDownloadInfo> downloadInfoList;
    /**
     * Starts empty and is only handed out by getUndownedInfoList in this class.
     */
    private List<WmBoxDownloadInfo> undownedInfoList;
    /**
     * Snapshot of every stored record; addNewDownload reloads it before each duplicate check.
     */
    private List<WmBoxDownloadInfo> allDownList;
    /**
     * Static, so one observer is shared by all instances; it hears progress ticks, successes, and
     * the moment removeDownload empties the list.
     */
    public static DownLoadInfoObserver observer;
    private Context mContext;
    /**
     * Read each time an HttpUtils is built in addNewDownload or resumeDownload, so a change only
     * affects downloads started afterwards.
     */
    private int maxDownloadThread = 3;
    private boolean isAdding = true;
    /**
     * Only stored for callers; removeDownload resets it to false once the active list becomes
     * empty.
     */
    private boolean pauseAllFlag = false;

    /**
     * Package-private, so only classes in this package can create a manager.
     */
    DownloadManager(Context appContext) {
        LogUtils.d("DownloadManager---------");
        mContext = appContext;
        this.downloadDir = appContext.getExternalFilesDir("/wifimusic");
        if (!downloadDir.exists()) {
            downloadDir.mkdir();
        }
       // LitePal query with a bound argument: records whose STATE column equals "5" are not
       // reloaded as active.
       downloadInfoList  = DataSupport.where("STATE != ?", "5").find(WmBoxDownloadInfo.class);
        allDownList = DataSupport.findAll(WmBoxDownloadInfo.class);
         if(downloadInfoList==null) downloadInfoList = new ArrayList<>();
        // A copy-on-write list, as the addDownList thread adds to it while the main thread reads
        // it and removes finished downloads.
        downloadInfoList = new CopyOnWriteArrayList<>(downloadInfoList);

         if(undownedInfoList==null) undownedInfoList = new ArrayList<>();

         if(allDownList==null) allDownList= new ArrayList<>();
        LogUtils.d(TAG,"downloadInfoList:"+downloadInfoList.size());
        for(WmBoxDownloadInfo downloadInfo:downloadInfoList)
            LogUtils.d(TAG,"getTitle"+downloadInfo.getTitle()+"getSTATE:"+downloadInfo.getSTATE());
    }

    public List<WmBoxDownloadInfo> getUndownedInfoList() {
        LogUtils.d(TAG,"getUndownedInfoList:"+undownedInfoList.size());
        return undownedInfoList;
    }

    public List<WmBoxDownloadInfo> getDownloadInfoList() {

        LogUtils.d(TAG,"downloadInfoList:"+downloadInfoList.size());
        for(WmBoxDownloadInfo downloadInfo:downloadInfoList)
            LogUtils.d(TAG,"getTitle"+downloadInfo.getTitle()+"getSTATE:"+downloadInfo.getSTATE());

        return downloadInfoList;
    }

    /**
     * Replaces the list that every other method uses; the list passed in is used as is, without
     * the copy-on-write wrapping the constructor applies.
     */
    public void setDownloadInfoList(List<WmBoxDownloadInfo> downloadInfoList) {
        this.downloadInfoList = downloadInfoList;
    }

    /**
     * Queues every track on a background thread. Each file is named from the MD5 of the track
     * title plus ".acc", so two tracks with the same title share one path. isAdding is false while
     * the batch runs and true once it ends. It starts out true, so resumeAllDownload,
     * stopAllDownload and removeAll act on the downloads loaded from storage before any batch.
     */
    public void addDownList(final List<Tracks> list) {
       // Cleared before the thread starts, so a bulk resume, stop or remove issued while the batch
       // runs is skipped rather than iterating a half-built list.
       isAdding = false;
        new Thread(new Runnable() {

                @Override
                public void run() {
                 for(Tracks track : list) {
                    // The same path is passed as both fileName and target, with autoResume true,
                    // autoRename false and no caller callback, so events are handled only by
                    // ManagerCallBack.
                    DownloadManager.this.addNewDownload(track.getDownloadUrl(),
                        downloadDir+"/"+ MD5Utils.getMD5(track.getTitle())+".acc",
                        downloadDir+"/"+ MD5Utils.getMD5(track.getTitle())+".acc",
                        true, false, null,track);
                }
                    isAdding= true;
                }
            }

        ).

    start();

    }


    /**
     * Counts only active entries; a success callback can shrink this at any moment, so an index
     * taken from it may go stale.
     */
    public int getDownloadInfoListCount() {
        return downloadInfoList.size();
    }

    public WmBoxDownloadInfo getDownloadInfo(int index) {
        return downloadInfoList.get(index);
    }

    /**
     * 添加新的下载任务
     */
    public void addNewDownload(String url, String fileName, String target, boolean autoResume, boolean autoRename,
                               RequestCallBack<File> callback,Tracks tracks) {
        // A null url is ignored without any record, request or error.
        if (url != null) {
            WmBoxDownloadInfo downloadInfo = new WmBoxDownloadInfo();
            // The duplicate check uses a record that carries only the music id, so whether a track
            // counts as already queued depends on how WmBoxDownloadInfo.equals compares records.
            downloadInfo .setMusic_id(tracks.getMusic_id());
            // Reloaded from the database on every call, so records saved earlier in the same
            // addDownList batch are seen by the check.
            allDownList = DataSupport.findAll(WmBoxDownloadInfo.class);
            if(allDownList.isEmpty() ||!allDownList.contains(downloadInfo))
            {
                downloadInfo .setDownloadUrl(url);
                downloadInfo.setAutoRename(autoRename);
                downloadInfo.setFileName(fileName);
                downloadInfo.setFileSavePath(target);

                // A new HttpUtils per download, each with its own pool size taken from
                // maxDownloadThread.
                HttpUtils http = new HttpUtils();
                http.configRequestThreadPoolSize(maxDownloadThread);
                // The handler is stored only after download() returns, which is why every
                // ManagerCallBack method checks for a null handler before reading its state.
                HttpHandler<File> handler = http.download(url, target, autoResume, autoRename, new ManagerCallBack(downloadInfo, callback));
                downloadInfo.setHandler(handler);
                downloadInfo.setState(handler.getState());
                downloadInfo.setSTATE(handler.getState().value());

                downloadInfo.setTitle(tracks.getTitle());
                // getSubordinatedAlbum() must not be null here; the album title is copied only
                // when it is non-empty.
                if(!TextUtils.isEmpty(tracks.getSubordinatedAlbum().getAlbumTitle()))
                downloadInfo.setAblumTitle(tracks.getSubordinatedAlbum().getAlbumTitle());
                downloadInfo.setTracks(tracks);
                // Saving the track with its local path creates the Tracks row that checkListThread
                // uses to skip tracks and that the remove methods delete by music id.
                tracks.setLocalUrl(target);
                tracks.save();
                downloadInfoList.add(downloadInfo);
                downloadInfo.save();
                LogUtils.d(TAG,"new download:"+fileName +"url:"+url);
            }
        }
    }

    /**
     * Runs only when no guarded loop is active; every entry gets a new request and a fresh
     * DownloadRequestCallBack, and the flag is set back to true once the loop ends.
     */
    public void resumeAllDownload() {
            if(isAdding) {
            isAdding = false;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    for (WmBoxDownloadInfo downloadInfo : downloadInfoList) {
                        resumeDownload(downloadInfo, new DownloadRequestCallBack());
                    }
                    isAdding = true;
                }
            }).start();
        }
    }


    /**
     * 继续下载.
     *
     * @param index    下载信息的index
     * @param callback 新的callback
     */
    public void resumeDownload(int index, RequestCallBack<File> callback) {
        WmBoxDownloadInfo downloadInfo = downloadInfoList.get(index);
        resumeDownload(downloadInfo, callback);
    }

    /**
     * 继续下载.
     *
     * @param callback 新的callback
     */
    public void resumeDownload(WmBoxDownloadInfo downloadInfo, RequestCallBack<File> callback) {
        // Starts a new request from the record's stored url, save path and autoResume and
        // autoRename flags, then stores the new handler and its state on the record.
        HttpUtils http = new HttpUtils();
        http.configRequestThreadPoolSize(maxDownloadThread);
        HttpHandler<File> handler = http.download(downloadInfo.getDownloadUrl(),
                downloadInfo.getFileSavePath(),
                downloadInfo.isAutoResume(),
                downloadInfo.isAutoRename(),
                new ManagerCallBack(downloadInfo, callback));
        downloadInfo.setHandler(handler);
        downloadInfo.setState(handler.getState());
        downloadInfo.setSTATE(handler.getState().value());
        LogUtils.d(TAG,"resumeDownload:"+downloadInfo.getTitle()+"state:"+handler.getState().value());
        downloadInfo.save();
    }
    /**
     * Drops the in-memory entry only; the database rows and the file stay, and the observer is not
     * told.
     */
    public void removeFromDownList(WmBoxDownloadInfo wmBoxDownloadInfo)
    {
        downloadInfoList.remove(wmBoxDownloadInfo);
    }
    /**
     * 删除下载
     *
     * @param index
     */
    public void removeDownload(int index) {
        WmBoxDownloadInfo downloadInfo = downloadInfoList.get(index);
        removeDownload(downloadInfo);
    }

    /**
     * For each entry it cancels the request, deletes its rows and deletes its file, then clears
     * the list. It leaves isAdding false, so guarded bulk calls are skipped until an addDownList
     * batch sets it true again.
     */
    public void removeAll(){
        if(isAdding) {
            LogUtils.d(TAG, "delete size:" + downloadInfoList.size());
            if (!downloadInfoList.isEmpty()) {
                for (int i = 0; i < downloadInfoList.size(); i++) {
                    removeDownloadFormDataBase(downloadInfoList.get(i));
                    if(!TextUtils.isEmpty(downloadInfoList.get(i).getFileSavePath()))
                        WmBoxUtil.deleteFile(downloadInfoList.get(i).getFileSavePath());

                }
                downloadInfoList.clear();
            }
            isAdding = false;
        }
    }
    /**
     * Cancels the request and deletes the download record and the Tracks row that share the music
     * id; the file and the in-memory list are left untouched.
     */
    public void removeDownloadFormDataBase(WmBoxDownloadInfo downloadInfo){
        LogUtils.d(TAG,"delete Music_id:"+downloadInfo.getMusic_id());
        HttpHandler<File> handler = downloadInfo.getHandler();
        if (handler != null && !handler.isCancelled()) {
            handler.cancel();
        }
        int row1= DataSupport.deleteAll(WmBoxDownloadInfo.class, "music_id =?", String.valueOf(downloadInfo.getMusic_id()));
        int row2= DataSupport.deleteAll(Tracks.class, "music_id =?", String.valueOf(downloadInfo.getMusic_id()));
        LogUtils.d(TAG,"delete  WmBoxDownloadInfo row:"+row2+row2);
        LogUtils.d(TAG,"delete row:"+row1);

    }
    /**
     * 删除下载
     *
     * @param downloadInfo
     */
    public void removeDownload(WmBoxDownloadInfo downloadInfo) {
        // Full removal of one download: cancel the request, delete both database rows and the
        // saved file, then drop the entry from the active list.
        HttpHandler<File> handler = downloadInfo.getHandler();
        if (handler != null && !handler.isCancelled()) {
            handler.cancel();
        }
        DataSupport.deleteAll(WmBoxDownloadInfo.class, "music_id =?", String.valueOf(downloadInfo.getMusic_id()));
        int row2= DataSupport.deleteAll(Tracks.class, "music_id =?", String.valueOf(downloadInfo.getMusic_id()));
        LogUtils.d(TAG,"delete  WmBoxDownloadInfo row:"+row2+row2);
        if(!TextUtils.isEmpty(downloadInfo.getFileSavePath()))
        WmBoxUtil.deleteFile(downloadInfo.getFileSavePath());
        downloadInfoList.remove(downloadInfo);

        //下载列表已空,通知观察者
            if(downloadInfoList.isEmpty()){
                if(observer!=null){
                  observer.allFinishState();
                }
            pauseAllFlag = false;
            }
    }


    /**
     * 停止下载
     *
     * @param index
     */
    public void stopDownload(int index) {
        WmBoxDownloadInfo downloadInfo = downloadInfoList.get(index);
        stopDownload(downloadInfo);
    }

    /**
     * 停止下载
     *
     * @param downloadInfo
     */
    public void stopDownload(WmBoxDownloadInfo downloadInfo) {
        // The entry stays in downloadInfoList, so a later resumeDownload or resumeAllDownload can
        // restart it.
        HttpHandler<File> handler = downloadInfo.getHandler();
        if (handler != null && !handler.isCancelled()) {
            handler.cancel();
        }
        // Set directly instead of read from the handler, so the record is marked cancelled even
        // when it has no handler.
        downloadInfo.setState(HttpHandler.State.CANCELLED);
        downloadInfo.setSTATE(HttpHandler.State.CANCELLED.value());
        downloadInfo.save();
    }


    /**
     * 停止所有下载
     *
     */
    public void stopAllDownload() {
        LogUtils.d(TAG,"stopAllDownload:");
        // The flag is false during the loop and true again afterwards, so a call arriving in
        // between is skipped.
        if(isAdding) {
            isAdding = false;
            for (WmBoxDownloadInfo downloadInfo : downloadInfoList) {
                HttpHandler<File> handler = downloadInfo.getHandler();
                if (handler != null && !handler.isCancelled()) {
                    handler.cancel();
                }
                downloadInfo.setState(HttpHandler.State.CANCELLED);
                downloadInfo.setSTATE(HttpHandler.State.CANCELLED.value());
                LogUtils.d(TAG,"stopAllDownload:"+downloadInfo.getTitle());
            }
            // All records are written in one saveAll call rather than saved one by one inside the
            // loop.
            DataSupport.saveAll(downloadInfoList);
            isAdding = true;
        }
    }


    /**
     * Marks every active record cancelled and saves it without cancelling any handler, so the
     * stored state no longer claims a request is running.
     */
    public void backupDownloadInfoList() {
        if(downloadInfoList!=null&&!downloadInfoList.isEmpty()){
            for (WmBoxDownloadInfo downloadInfo : downloadInfoList) {
                downloadInfo.setState(HttpHandler.State.CANCELLED);
                downloadInfo.setSTATE(HttpHandler.State.CANCELLED.value());
                downloadInfo.save();
                LogUtils.d(TAG,"backupDownloadInfoList :"+downloadInfo.getTitle());
            }

        }
    }

    /**
     * 获取最大线程数
     *
     * @return
     */
    public int getMaxDownloadThread() {
        return maxDownloadThread;
    }

    /**
     * 设置最大线程数
     *
     * @param maxDownloadThread
     */
    public void setMaxDownloadThread(int maxDownloadThread) {
        this.maxDownloadThread = maxDownloadThread;
    }

    /**
     * Wraps an optional caller callback. Each event first copies the handler's current state into
     * the record and saves it, then forwards the event, so the database is updated before the
     * caller reacts.
     */
    public class ManagerCallBack extends RequestCallBack<File> {
        private RequestCallBack<File> baseCallBack;

        public RequestCallBack<File> getBaseCallBack() {
            return baseCallBack;
        }

        public void setBaseCallBack(RequestCallBack<File> baseCallBack) {
            this.baseCallBack = baseCallBack;
        }

        private WmBoxDownloadInfo downloadInfo;

        private ManagerCallBack(WmBoxDownloadInfo downloadInfo, RequestCallBack<File> baseCallBack) {
            this.baseCallBack = baseCallBack;
            this.downloadInfo = downloadInfo;
        }

        @Override
        public Object getUserTag() {
            // The user tag lives on the wrapped callback; with none, reads give null and writes
            // are dropped.
            return baseCallBack == null ? null : baseCallBack.getUserTag();
        }

        @Override
        public void setUserTag(Object userTag) {
            if (baseCallBack != null) baseCallBack.setUserTag(userTag);
        }

        @Override
        public void onStart() {
            HttpHandler<File> handler = downloadInfo.getHandler();
            if (handler != null) {
                downloadInfo.setState(handler.getState());
                downloadInfo.setSTATE(handler.getState().value());
                LogUtils.d(TAG,"onStart:"+downloadInfo.getTitle()+" state:"+handler.getState().value());
            }
            downloadInfo.save();
            if (baseCallBack != null)
                baseCallBack.onStart();
        }

        @Override
        public void onCancelled() {
            HttpHandler<File> handler = downloadInfo.getHandler();
            if (handler != null) {
                downloadInfo.setState(handler.getState());
                downloadInfo.setSTATE(handler.getState().value());
            }
            downloadInfo.save();
            if (baseCallBack != null)
                baseCallBack.onCancelled();
        }

        @Override
        public void onLoading(long total, long current, boolean isUploading) {
            HttpHandler<File> handler = downloadInfo.getHandler();
            LogUtils.d(TAG,"DownloadManager onLoading:" +current);
            if (handler != null) {
                downloadInfo.setState(handler.getState());
                downloadInfo.setSTATE(handler.getState().value());
                LogUtils.d(TAG,"DownloadManager onLoading-----:" +downloadInfo.getTitle());
            }
            // Total and current byte counts are written and saved on every progress tick.
            downloadInfo.setFileLength(total);
            downloadInfo.setProgress(current);
            downloadInfo.save();
            if (baseCallBack != null){
                LogUtils.d(TAG,"DownloadManager baseCallBack != null");
                baseCallBack.onLoading(total, current, isUploading);
            }
            if(observer!=null)
                observer.stateLoading();
        }

        @Override
        public void onSuccess(ResponseInfo<File> responseInfo) {
            LogUtils.d(TAG,"DownloadManager onSuccess:");
            HttpHandler<File> handler = downloadInfo.getHandler();
            if (handler != null) {
                downloadInfo.setState(handler.getState());
                downloadInfo.setSTATE(handler.getState().value());
            }
            downloadInfo.save();
            // Looks up the track row by music id and flags only the first match with downFlag
            // "true".
            List<Tracks> list = DataSupport.where("music_id =?", String.valueOf(downloadInfo.getMusic_id())).find(Tracks.class);
            if (list != null && !list.isEmpty())
            {
                list.get(0).setDownFlag("true");
                list.get(0).save();
            }
            // Success is the only callback that takes the entry out of the active list; the
            // copy-on-write list lets this happen while another thread is iterating it.
            downloadInfoList.remove(downloadInfo);
            if (baseCallBack != null)
                baseCallBack.onSuccess(responseInfo);
            if(observer!=null)
            observer.StateSuccess();


        }

        @Override
        public void onFailure(HttpException error, String msg) {
            HttpHandler<File> handler = downloadInfo.getHandler();
            if (handler != null) {
                downloadInfo.setState(handler.getState());
                downloadInfo.setSTATE(handler.getState().value());
            }
            // A failed record stays in the active list with the handler's state, so
            // resumeAllDownload will start it again.
            downloadInfo.save();
            if (baseCallBack != null)
                baseCallBack.onFailure(error, msg);
        }

    }

    /**
     * Keeps only the tracks that have no Tracks row yet and passes them to addDownList as one
     * batch.
     */
    private class checkListThread extends Thread{
        List<Tracks> list = new ArrayList<>();
        List<Tracks> tempList = new ArrayList<>();
        public void setList(List<Tracks> list){
            this.list = list;
        }

        @Override
        public void run() {
            if(list!=null&&!list.isEmpty()){
                for(Tracks musicInfo:list){
                    List<Tracks> list1 = DataSupport.where("music_id =?", String.valueOf(musicInfo.getMusic_id())).find(Tracks.class);
                    // A track that already has a Tracks row is skipped, because addNewDownload
                    // saves one for every track it queues.
                    if(list1 ==null||list1.isEmpty()) tempList.add(musicInfo);
                }
                if(tempList!=null&&!tempList.isEmpty())
                {
                    addDownList(tempList);
                }

            }
        }
    }
    /**
     * Returns the given list unchanged.
     */
    private List<Tracks> checkIfDownload(List<Tracks> list){
        return list;
    }

    public  static DownLoadInfoObserver getObserver() {
        return observer;
    }

    /**
     * Replaces the single observer shared by every instance.
     */
    public static void setObserver(DownLoadInfoObserver observer) {
        DownloadManager.observer = observer;
    }

    public boolean isPauseAllFlag() {
        return pauseAllFlag;
    }

    public void setPauseAllFlag(boolean pauseAllFlag) {
        this.pauseAllFlag = pauseAllFlag;
    }
}
