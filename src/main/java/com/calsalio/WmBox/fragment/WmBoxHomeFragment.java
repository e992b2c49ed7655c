/*
 * Shows the music box home screen: buttons whose labels carry counts of downloaded tracks and
 * custom albums, where each click either swaps in another fragment through the host activity or
 * calls a remote API. initView first looks up the buttons. It then fills the counts, registers a
 * broadcast receiver and wires the click handlers, in that order, because initCount writes into
 * the buttons it has just found. The download count comes from the local LitePal table of Tracks
 * with downFlag true. The album count comes from a network call whose result is also cached
 * through WmBoxUtil. The receiver and the download observer callback keep the counts current after
 * the screen is built, and onDestroyView unregisters the receiver.
 */
package com.calsalio.WmBox.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calsalio.WmBox.MusicPlayManager.WifiMusicRemoteCmd;
import com.calsalio.WmBox.NewDownLoad.DownLoadInfoObserver;
import com.calsalio.WmBox.R;
import com.calsalio.WmBox.WmBoxUtil;
import com.calsalio.WmBox.api.WifiMusicApi;
import com.calsalio.WmBox.model.ximalaya.CustomAlbum;
import com.calsalio.WmBox.model.ximalaya.Tracks;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.utils.LogUtils;
import com.calsalio.common.utils.SharePreferencesUtil;
import com.calsalio.librebind.model.BasicModel;
import com.calsalio.librebind.model.player.SongModel;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

public class WmBoxHomeFragment extends WmBoxBaseFragment implements DownLoadInfoObserver {
    private Button        btnMyPlayList;
    /**
     * Downloaded tracks from the last query; it starts as an empty list, so the count falls back
     * to 0 if the first query throws.
     */
    private List<Tracks>  downLoadedList = new ArrayList<>();
    private Button        btnMyDownload;
    private Button        btnLatestPlay;
    private Button        btnXimala;
    private Button        btnSleepMusic;
    private Button        btnNetEasy;
    private UpdateCountReceiver updateCountReceiver;
    /**
     * Custom albums from the last non-null getCustomAlbumsList reply; it is replaced on every
     * reply.
     */
    private List<CustomAlbum> albumList;

    @Override
    public void attachEvent() {
        super.attachEvent();
        // Every button routes to onClick below, which tells them apart by view id.
        btnMyPlayList.setOnClickListener(this);
        btnMyDownload.setOnClickListener(this);
        btnLatestPlay.setOnClickListener(this);
        btnXimala.setOnClickListener(this);
        btnNetEasy.setOnClickListener(this);
        btnSleepMusic.setOnClickListener(this);
    }

    @Override
    public void initData() {
        super.initData();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_wifi_music_home, container, false);
        initView(view);
        return view;
    }


    @Override
    public void initView(View view) {
        super.initView(view);
        getTvTitle().setText(getString(R.string.wifi_music_home_title));
        getTvTitle().setTextColor(getResources().getColor(R.color.wifi_music_title_color));

        btnMyPlayList = (Button) view.findViewById(R.id.btn_my_play_list);
        btnMyDownload = (Button) view.findViewById(R.id.btn_my_download);
        btnLatestPlay = (Button) view.findViewById(R.id.btn_latest_play);
        btnXimala = (Button) view.findViewById(R.id.btn_ximalaya);
        btnSleepMusic = (Button) view.findViewById(R.id.btn_sleep_music);
        btnNetEasy = (Button) view.findViewById(R.id.btn_net_easy);
        // This must run after the buttons are looked up, because it writes their labels; the album
        // count arrives later, when the network reply comes back.
        initCount();
        // The same action strings are passed to sendPlayListBroadCast in these fragments, so the
        // labels can update without this screen being rebuilt.
        IntentFilter filter = new IntentFilter();
        filter.addAction("swifimusic.constant.play.change.music.play.latest");
        filter.addAction("swifimusic.constant.play.change.music.play.download");
        filter.addAction("swifimusic.constant.play.change.music.play.download");
        updateCountReceiver = new UpdateCountReceiver();
        // The receiver is registered on the activity, so it must be matched by the
        // unregisterReceiver call in onDestroyView.
        getActivity().registerReceiver(updateCountReceiver, filter);
        attachEvent();
        initData();
    }

    private void initCount() {
        try {
            // This is a LitePal query for every Tracks row whose downFlag column equals the string
            // true; if it throws, the list keeps its previous value.
            downLoadedList = DataSupport.where("downFlag = ?", "true").find(Tracks.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The label is the localized title, a space and the count, for example the title followed
        // by 3 for three downloaded rows; a null list and an empty list both give 0.
        if (downLoadedList == null || downLoadedList.isEmpty()) {
            btnMyDownload.setText(getString(R.string.wifi_music_my_download) + " " + 0);
        } else {
            btnMyDownload.setText(getString(R.string.wifi_music_my_download) + " " + downLoadedList
                    .size());
        }
        getCustomAlbum();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // The back arrow finishes the host activity rather than popping a fragment.
        if (id == R.id.iv_wifi_music_back) {
            getActivity().finish();
        } else if (id == R.id.btn_my_play_list) {
            WmBoxMyAlbumFragment myAlbumFragment = new WmBoxMyAlbumFragment();
            // Navigation only happens when the host implements FragmentManagerInterface; otherwise
            // the click does nothing.
            if (getActivity() instanceof FragmentManagerInterface) {
                ((FragmentManagerInterface) getActivity()).switchFragment(this, myAlbumFragment);
            }
        } else if (id == R.id.btn_my_download) {
            WmBoxMyDownLoadFragment myDownLoadFragment = new WmBoxMyDownLoadFragment();
            if (getActivity() instanceof FragmentManagerInterface) {
                ((FragmentManagerInterface) getActivity()).switchFragment(this, myDownLoadFragment);
            }
        } else if (id == R.id.btn_latest_play) {
            // The latest-play screen only opens when the stored recent list has at least one song;
            // otherwise a short tip is shown.
            List<SongModel> list = WmBoxUtil.getLatest(mContext);
            if (list == null || list.isEmpty()) {
                tips("当前没有最近播放歌曲");
            } else {
                WmBoxLatestPlayFragment latestPlayFragment = new WmBoxLatestPlayFragment();
                if (getActivity() instanceof FragmentManagerInterface) {
                    ((FragmentManagerInterface) getActivity()).switchFragment(this,
                            latestPlayFragment);
                }
            }
        } else if (id == R.id.btn_ximalaya) {
            WmBoxXmllHomeFragment Xmllfragment = new WmBoxXmllHomeFragment();
            if (getActivity() instanceof FragmentManagerInterface) {
                ((FragmentManagerInterface) getActivity()).switchFragment(this, Xmllfragment);
            }
        } else if (id == R.id.btn_sleep_music) {
            // Fetches the box's device config for the device id saved in shared preferences; the
            // reply is only parsed and logged, and nothing on screen changes.
            WifiMusicApi.getWifiBoxDeviceConfig(new ICallback<String>() {
                @Override
                public void onSuccess(String s, int i) {
                    Gson gson = new Gson();
                    Object obj = gson.fromJson(s, new TypeToken<BasicModel>
                            () {
                    }.getType());
                    if (obj instanceof BasicModel) {
                        BasicModel basicModel = (BasicModel) obj;
                        // data is untyped after the first parse, so it is serialized back to JSON
                        // and parsed a second time as a list of SongModel.
                        if (basicModel.getCmd() == WifiMusicRemoteCmd.ADD_SONG) {
                            String json = gson.toJson(basicModel.getData());
                            List<SongModel> songModelList = gson.fromJson(json, new
                                    TypeToken<List<SongModel>>() {
                                    }.getType());
                            for (SongModel songModel : songModelList) {
                                LogUtils.d("getWifiBoxData onSuccess:" + songModel.getName());
                            }
                        }
                    }
                }

                @Override
                public void onFailure(int i, String s, int i1) {
                    LogUtils.d("getWifiBoxData onFailure:" + i + "s:" + s + "i1:" + i1);

                }
            }, SharePreferencesUtil.getString(mContext,
                    "swifimusic.constant.play.device.model.id"));

        } else if (id == R.id.btn_net_easy) {
        }
    }

    private void getCustomAlbum() {
        WifiMusicApi.getCustomAlbumsList(new ICallback<String>() {
            @Override
            public void onSuccess(String s, int i) {
                // The reply can arrive after the fragment is detached; returning here avoids
                // calling getString and using the context without an activity.
                if (getActivity() == null) {
                    return;
                }
                Gson gson = new Gson();
                albumList = gson.fromJson(s, new TypeToken<List<CustomAlbum>>() {
                }.getType());
                // A missing or empty list leaves the play-list button label as it was, without a
                // count.
                if (albumList == null || albumList.isEmpty()) {
                    return;
                }
                btnMyPlayList.setText(getString(R.string.wifi_music_my_play_list) + " " +
                        albumList.size());
                // The albums are cached through WmBoxUtil only when the list is non-empty.
                WmBoxUtil.saveCustomAlbumList(mContext, albumList);
                // The first album flagged as favorite becomes the player's favorite album
                for (CustomAlbum item : albumList) {
                    if (item.getIsFavorite() == 1) {
                        getRemotePlayManager().setMyFavoriteAlbumId(item.getAlbum_id());
                        break;
                    }
                }
            }

            @Override
            public void onFailure(int i, String s, int i1) {

            }
        }, "", 1);
    }

    /**
     * Refreshes counts when a play-list change is broadcast. For the download action it reruns the
     * downloaded-track query, rewrites the download label and refetches the custom albums. An
     * intent with any other action changes nothing.
     */
    public class UpdateCountReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("swifimusic.constant.play.change.music.play.download")) {
                // This uses the same query and the same zero-or-size label rule as initCount.
                downLoadedList = DataSupport.where("downFlag = ?", "true").find(Tracks.class);
                if (downLoadedList == null || downLoadedList.isEmpty()) {
                    btnMyDownload.setText(getString(R.string.wifi_music_my_download) + " " + 0);
                } else {
                    btnMyDownload.setText(getString(R.string.wifi_music_my_download) + " " +
                            downLoadedList.size());
                }
            }
            if (action.equals("swifimusic.constant.play.change.music.play.download")) {
                getCustomAlbum();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This pairs with the registration in initView; the receiver writes into buttons that
        // belong to the view being destroyed.
        getActivity().unregisterReceiver(updateCountReceiver);
    }

    /**
     * The observer callbacks for the other download states are empty; only a successful download
     * refreshes the counts.
     */
    @Override
    public void allFinishState() {

    }

    @Override
    public void StateSuccess() {
        // Download observer success: broadcasting the download action makes this fragment's own
        // receiver recount the downloaded tracks and reload the albums.
        sendPlayListBroadCast(mContext, "swifimusic.constant.play.change.music.play.download");
    }


    @Override
    public void stateLoading() {
    }
}
