/*
 * Shared base for album-style screens. It builds two bottom sheets, one a track action menu and
 * one a list for picking a custom album, and runs the list-level actions those screens trigger:
 * adding tracks to a custom album through the web API, playing a list, and queuing downloads.
 * Playing is split across threads: playALL reads the saved play list and starts
 * checkPlayListThread, which merges the new tracks in the background and posts the result to
 * handler, which then updates the activity's music manager on its own thread. customAlbumList is
 * shared by the picker sheet, its adapter, getCustomAlbum and onActivityResult. Both sheets must
 * be initialized before collectMusic2Album's success callback runs.
 */
package com.calsalio.WmBox.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calsalio.WmBox.NewDownLoad.DownloadService;
import com.calsalio.WmBox.R;
import com.calsalio.WmBox.WmBoxUtil;
import com.calsalio.WmBox.activity.WmBoxAddAlbumActivity;
import com.calsalio.WmBox.activity.WmBoxMainActivity;
import com.calsalio.WmBox.api.WifiMusicApi;
import com.calsalio.WmBox.model.ximalaya.CustomAlbum;
import com.calsalio.WmBox.model.ximalaya.CustomTracks;
import com.calsalio.WmBox.model.ximalaya.Tracks;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.resource.widget.pop.CommonBottomDialog;
import com.calsalio.common.utils.LogUtils;
import com.calsalio.common.utils.NetworkUtils;
import com.calsalio.csleepbase.adapter.CommonAdapter;
import com.calsalio.librebind.model.player.SongModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 专辑父类fragment
 */
public class WmBoxAlbumBaseFragment extends WmBoxBaseFragment {

    public CommonBottomDialog mMoreDialog;
    public CommonBottomDialog albumListDialog;
    public CommonAdapter<CustomAlbum> albumListAdapter;
    public List<CustomAlbum> customAlbumList;

    private RelativeLayout rlNext;
    private RelativeLayout rlCollection;
    private RelativeLayout rlShare;
    private RelativeLayout rlDelete;
    private RelativeLayout rlDownload;
    private RelativeLayout rlNewAlbum;
    private RelativeLayout rlAlbum;
    private ListView lvAlbumList;
    /**
     * Selected item position, with -1 meaning none; collectMusic2Album resets it to -1 after a
     * successful add.
     */
    public int pos = -1;


    /**
     * Creates the action sheet at most once but inflates a fresh content view on every call, so
     * the row fields point at the views currently shown. mContext must already be set by initView,
     * because it is also the lock object.
     */
    public void initMoreDialog() {
        LogUtils.d("initMoreDialog " + this.getClass().getName());
        if (mMoreDialog == null) {
            synchronized (mContext) {
                if (mMoreDialog == null) {
                    mMoreDialog = new CommonBottomDialog(mContext);
                }
            }
        }

        View subView = LayoutInflater.from(mContext).inflate(R.layout.dialog_wifi_music_detail, null);
        rlNext = (RelativeLayout) subView.findViewById(R.id.rl_next);
        rlCollection = (RelativeLayout) subView.findViewById(R.id.rl_collection);
        rlShare = (RelativeLayout) subView.findViewById(R.id.rl_share);
        rlDownload = (RelativeLayout) subView.findViewById(R.id.rl_download);
        rlAlbum = (RelativeLayout) subView.findViewById(R.id.rl_album);
        rlDelete = (RelativeLayout) subView.findViewById(R.id.rl_delete);
        mMoreDialog.setViewContent(subView);
    }


    /**
     * Builds the album picker from the locally stored custom albums and hides full ones. The
     * new-album row reports clicks to this fragment's onClick, which is empty here and left to
     * subclasses.
     */
    public void initCustomAlbumListDialog() {
        if (albumListDialog == null) {
            synchronized (mContext) {
                if (albumListDialog == null) {
                    albumListDialog = new CommonBottomDialog(mContext);
                }
            }
        }
        customAlbumList = WmBoxUtil.getCustomAlbumList(mContext);
        if (customAlbumList != null && !customAlbumList.isEmpty()) {
            // Iterates over a copy so removing from customAlbumList does not shift the indices
            // being walked. An album with 128 or more tracks is dropped: counts [5, 128, 200]
            // leave only the first.
            List<CustomAlbum> temp = new ArrayList<>();
            temp.addAll(customAlbumList);
            for (int i = 0; i < temp.size(); i++) {
                if (temp.get(i).getTracks_count() >= 128) {
                    customAlbumList.remove(temp.get(i));
                }
            }


        }

        View subView = LayoutInflater.from(mContext).inflate(R.layout.dialog_wifi_music_album_list, null);
        rlNewAlbum = (RelativeLayout) subView.findViewById(R.id.rl_new_album);
        lvAlbumList = (ListView) subView.findViewById(R.id.lv_album_list);
        lvAlbumList.setDivider(null);

        // The adapter is built even when the list is null or empty, so getCustomAlbum can later
        // feed it through setData. It is attached to the ListView only when there is data at build
        // time.
        albumListAdapter = new CommonAdapter<CustomAlbum>(mContext, customAlbumList, R.layout.item_wifi_music_album_list) {
            @Override
            public void convert(ViewHolder helper, CustomAlbum item, int position) {
                // Fills a row with the album's cover, title and track count; a null middle-size
                // cover URL selects the bundled default image.
                SimpleDraweeView albumCover = helper.getView(R.id.iv_custom_album_cover);
                if (item.getIsFavorite() == 1) {
                    albumCover.setImageDrawable(getResources().getDrawable(R.drawable.wifi_music_wodezuiai));
                }
                if (item.getCover_url_middle() == null) {
                    albumCover.setImageDrawable(mContext.getResources().getDrawable(R.drawable.wifi_music_album_default_cover));
                } else {
                    albumCover.setImageURI(Uri.parse(item.getCover_url_small()));
                }
                TextView tvCustomAlbumTitle = helper.getView(R.id.tv_custom_album_title);
                TextView tvTracksNum = helper.getView(R.id.tv_tracks_num);
                tvCustomAlbumTitle.setText(item.getTitle());
                tvTracksNum.setText(String.valueOf(item.getTracks_count()));
            }
        };
        if (customAlbumList != null && !customAlbumList.isEmpty()) {
            lvAlbumList.setAdapter(albumListAdapter);
        }
        rlNewAlbum.setOnClickListener(this);

        albumListDialog.setViewContent(subView);
    }


    /**
     * Wraps a single item in a one-element list so single-track actions can reuse list-based
     * methods such as collectMusic2Album and playALL.
     */
    public <T> List<T> getTracksSelectList(T t) {
        List<T> list = new ArrayList<>();
        list.add(t);
        return list;
    }


    /**
     * Sends the tracks to custom album albumId: WmBoxUtil maps the list and Gson serializes the
     * request body. On success both sheets are dismissed and pos is cleared, so both sheets must
     * already exist. On failure only the progress dialog is hidden and a network tip is shown,
     * which leaves the sheets open for another try.
     */
    public <T> void collectMusic2Album(final List<T> list,int albumId) {
        showDialog();
        Gson gson = new Gson();
        String str = gson.toJson(WmBoxUtil.modelToAddMusicModle(list,albumId));
        WifiMusicApi.addMusicsToCustomAlbum(new ICallback<String>() {
            @Override
            public void onSuccess(String s, int i) {
                LogUtils.d("addMusicsToCustomAlbum success");
                hideDialog();
                albumListDialog.dismiss();
                mMoreDialog.dismiss();
                pos=-1;
            }

            @Override
            public void onFailure(int i, String s, int i2) {
                LogUtils.d("addMusicsToCustomAlbum onFailure");
                hideDialog();
                tips("网络不可达");
            }
        }, "1", str);
    }


    /**
     * Needs a non-null list, and an empty one does nothing. The saved play list and current IP are
     * read here and handed to a worker thread, so the merge runs off the calling thread and the
     * result comes back through handler.
     */
    public <T> void playALL(List<T> list) {
        if (!list.isEmpty()) {
            //获取当前连接网络ip
            String ip = WmBoxUtil.getIpAddress(mContext);
            List<SongModel> playList = new ArrayList<>();
            playList = WmBoxUtil.getPlayList(mContext);
            checkPlayListThread thread = new checkPlayListThread(list, playList, ip);
            thread.start();
        }
    }

    /**
     * Receives the merged list from checkPlayListThread; what 1 and arg1 17 must match the values
     * the thread sets. The merged list becomes the music manager's list starting at index 0, both
     * are persisted, and the list is pushed to the activity before the bottom bar is refreshed.
     * The Handler binds to the looper of the thread that constructs the fragment, and the casts
     * require the host to be WmBoxMainActivity.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                switch (msg.arg1) {
                    case 17:
                        List<SongModel> list = new ArrayList<>();
                        list = (ArrayList<SongModel>) msg.getData().getSerializable("obj");
                        if (list != null && !list.isEmpty()) {
                            ((WmBoxMainActivity) getActivity()).getMusicManager().setMusicInfos(list);
                            ((WmBoxMainActivity) getActivity()).getMusicManager().setPlayIndex(0);
                            WmBoxUtil.savePlayList(mContext, list);
                            WmBoxUtil.savePlayIndex(mContext, 0);
                            ((WmBoxMainActivity) getActivity()).pushList(0, list);
                            ((WmBoxMainActivity) getActivity()).initButtomPlayBar();
                        }
                        break;
                }

            }
        }
    };

    /**
     * Runs checkIfinPlayList off the main thread and posts a non-null result to handler under the
     * key "obj". The list travels in a Bundle, so its implementation must be Serializable.
     */
    private class checkPlayListThread<T> extends Thread {
        List<SongModel> list = new ArrayList<SongModel>();
        List<T> tempList = new ArrayList<>();
        List<SongModel> playList = new ArrayList<>();
        private String ip;

        public checkPlayListThread(List<T> list, List<SongModel> playList, String ip) {
            this.tempList = list;
            this.playList = playList;
            this.ip = ip;
        }

        @Override
        public void run() {
            if (tempList != null && !tempList.isEmpty()) {
                list = checkIfinPlayList(tempList, playList, ip);
                if (list != null) {
                    Message message = Message.obtain();
                    Bundle b = new Bundle();
                    b.putSerializable("obj", (Serializable) list);
                    message.setData(b);
                    message.what = 1;
                    message.arg1 = 17;
                    handler.sendMessage(message);
                }
            }
        }
    }

    /**
     * Merges new items into the play list with the new ones first. A saved song is removed when
     * any new item has the same name; the converted new items are then inserted at index 0, and
     * the whole list is converted again with ip. Example: saved [A, B, C] plus new [B, D] removes
     * B and gives [B, D, A, C]. The item kind is decided from the first element only: Tracks match
     * by title, CustomTracks and SongModel by name, and other kinds skip the duplicate check. A
     * null or empty input returns null.
     */
    private <T> List<SongModel> checkIfinPlayList(List<T> list, List<SongModel> playList, String ip) {
        if (list != null && !list.isEmpty()) {
            if (playList != null && !playList.isEmpty()) {
                //播放列表
                List<SongModel> tempList = new ArrayList<>();
                // Loops over a copy because playList is modified inside the loop, which would
                // otherwise throw ConcurrentModificationException.
                tempList.addAll(playList);
                for (SongModel songModel : tempList) {
                    if (list.get(0).getClass().equals(Tracks.class)) {
                        for (int i = 0; i < list.size(); i++) {
                            if (((Tracks) list.get(i)).getTitle().equals(songModel.getName())) {
                                playList.remove(songModel);
                                break;
                            } else {
                                LogUtils.d(" 增加到播放列表：" + ((Tracks) list.get(i)).getTitle());
                            }
                        }
                    } else if (list.get(0).getClass().equals(CustomTracks.class)) {
                        for (int i = 0; i < list.size(); i++) {
                            if (((CustomTracks) list.get(i)).getName().equals(songModel.getName())) {
                                playList.remove(songModel);
                                LogUtils.d("已经在播放列表:" + songModel.getName());
                                break;
                            } else {
                                LogUtils.d(" 增加到播放列表：" + ((CustomTracks) list.get(i)).getName());
                            }
                        }
                    }else if(list.get(0).getClass().equals(SongModel.class)){
                        for (int i = 0; i < list.size(); i++) {
                            if (((SongModel) list.get(i)).getName().equals(songModel.getName())) {
                                playList.remove(songModel);
                                LogUtils.d("已经在播放列表:" + songModel.getName());
                                break;
                            } else {
                                LogUtils.d(" 增加到播放列表：" + ((SongModel) list.get(i)).getName());
                            }
                        }
                    }
                }
            }
            // A missing saved list starts empty so the new items are still added.
            if (playList == null) {
                playList = new ArrayList<>();
            }
            playList.addAll(0, WmBoxUtil.convertToSongModel(ip, list));
            return WmBoxUtil.convertToSongModel(ip, playList);
        }
        return null;
    }


    /**
     * Requires a non-null list. With no network only a tip is shown. On Wi-Fi the tracks are
     * queued at once; on any other network the user must confirm first. Both queuing paths clear
     * the pause-all flag before adding, so keep them in step.
     */
    public void downLoadAll(final List<Tracks> list) {
        if (!list.isEmpty()) {
            if (NetworkUtils.isNetworkAvailable(mContext)) {
                // Compares against this exact label text, so any other type string goes to the
                // confirmation dialog.
                if (NetworkUtils.getNetworkType(mContext).equals("Wi-Fi网络")) {
                    getDownloadManager().setPauseAllFlag(false);
                    getDownloadManager().addDownList(list);
                    tips("添加到下载列表");
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    builder.setMessage("建议在Wifi的环境下下载");
                    builder.setPositiveButton("继续下载",
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    getDownloadManager().setPauseAllFlag(false);
                                    getDownloadManager().addDownList(list);
                                    tips("添加到下载列表");
                                }
                            });
                    builder.setNegativeButton("取消",
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    builder.create().show();
                }
            } else {
                tips("当前无网络");
            }
        }
    }


    /**
     * Starts DownloadService with the tracks under the album download key; a null or empty list
     * starts nothing. The cast needs a Serializable list implementation such as ArrayList, or it
     * throws ClassCastException.
     */
    public static void intentForDownload(Context context, List<Tracks> list) {
        if (list != null && !list.isEmpty()) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable("swifimusic.constant.music.album.download", (Serializable) list);
            intent.putExtras(bundle);
            intent.setClass(context, DownloadService.class);
            context.startService(intent);
        }
    }

    /**
     * Opens the new-album screen with the music id. Its result is handled by onActivityResult,
     * which branches on the result code only, not on request code 19.
     */
    public void addMusicToNewAlbum(Context context, String muscid) {
        Intent intent = new Intent();
        intent.putExtra("swifimusic.constant.play.COLLECT_MUSIC_ID_TO_CUSTOM_ALBUM", muscid);
        intent.setClass(context, WmBoxAddAlbumActivity.class);
        startActivityForResult(intent, 19);
    }


    /**
     * Fetches the custom albums from the server and replaces customAlbumList with the parsed
     * reply. Full albums (128 or more tracks) are dropped, the adapter refreshed and the list
     * stored locally only when the adapter exists and the reply is non-empty. Otherwise the field
     * keeps the unfiltered reply. A failure leaves everything unchanged.
     */
    public void getCustomAlbum() {
        WifiMusicApi.getCustomAlbumsList(new ICallback<String>() {
            @Override
            public void onSuccess(String s, int i) {
                LogUtils.d("alex:" + s);
                Gson gson = new Gson();
                customAlbumList = gson.fromJson(s, new TypeToken<List<CustomAlbum>>() {
                }.getType());
                if (albumListAdapter != null && customAlbumList != null && !customAlbumList.isEmpty()) {
                    List<CustomAlbum> temp = new ArrayList<>();
                    temp.addAll(customAlbumList);
                    for (int i1 = 0; i1 < temp.size(); i1++) {
                        if (temp.get(i1).getTracks_count() >= 128) {
                            customAlbumList.remove(temp.get(i1));
                        }
                    }
                    albumListAdapter.setData(customAlbumList);
                    albumListAdapter.notifyDataSetChanged();
                    WmBoxUtil.saveCustomAlbumList(mContext, customAlbumList);
                }
            }

            @Override
            public void onFailure(int i, String s, int i1) {

            }
        },"",1);
    }

    /**
     * The server refresh is asynchronous, so the stored list is reloaded and shown right away,
     * without the track-count filter. The filtered server list replaces it when getCustomAlbum's
     * reply arrives. The action string is then broadcast through sendPlayListBroadCast.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case WmBoxAddAlbumActivity.RESULT_CODE:
                getCustomAlbum();
                customAlbumList = WmBoxUtil.getCustomAlbumList(mContext);
                if (albumListAdapter != null && customAlbumList != null && !customAlbumList.isEmpty()) {
                    albumListAdapter.setData(customAlbumList);
                    albumListAdapter.notifyDataSetChanged();
                }

                sendPlayListBroadCast(mContext, "swifimusic.constant.play.change.music.play.download");
                break;
        }

    }

    public ListView getLvAlbumList() {
        return lvAlbumList;
    }

    public List<CustomAlbum> getCustomAlbumList() {
        return customAlbumList;
    }

    public RelativeLayout getRlNext() {
        return rlNext;
    }

    public RelativeLayout getRlDelete() {
        return rlDelete;
    }

    public RelativeLayout getRlDownload() {
        return rlDownload;
    }

    public RelativeLayout getRlCollection() {
        return rlCollection;
    }
}
