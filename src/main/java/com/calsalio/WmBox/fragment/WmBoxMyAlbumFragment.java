/*
 * Shows the user's custom album list in a ListView, loading it as JSON through WifiMusicApi,
 * parsing it with Gson and caching it through WmBoxUtil. onCreateView calls initView, which styles
 * the title bar and then runs attachEvent before initData, because the fetch callback uses
 * albumListAdapter without a null check. The right icon opens a popup whose add entry launches
 * WmBoxAddAlbumActivity; on return, onActivityResult re-fetches the list, shows the cached copy
 * and resumes the player animation. The manager entry and the right text button switch an edit
 * mode on and off by setting a per-album show flag.
 */
package com.calsalio.WmBox.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calsalio.WmBox.R;
import com.calsalio.WmBox.WmBoxUtil;
import com.calsalio.WmBox.activity.WmBoxAddAlbumActivity;
import com.calsalio.WmBox.adapter.AlbumListAdapter;
import com.calsalio.WmBox.api.WifiMusicApi;
import com.calsalio.WmBox.model.ximalaya.CustomAlbum;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.utils.LogUtils;
import com.calsalio.common.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @description: 专辑列表
 */
public class WmBoxMyAlbumFragment extends WmBoxBaseFragment {

    private ListView lvAlbumList;
    private AlbumListAdapter albumListAdapter;
    private PopupWindow managerPopWindow;
    private View albumListEditView;
    /**
     * Each successful fetch or cache read replaces this list as a whole, and setData then hands it
     * to the adapter; the adapter starts out with this empty instance.
     */
    private List<CustomAlbum> albumList = new ArrayList<>();
    private TextView btnMyPlayListAdd;
    private TextView btnMyPlayListManager;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fragment_wm_box_my_album, container, false);
        initView(mView);

        return mView;
    }

    @Override
    public void initView(View parentView) {
        super.initView(parentView);
        getTvTitle().setText(getString(R.string.wifi_music_my_play_list));
        getTvTitle().setTextColor(getResources().getColor(R.color.wifi_music_title_color));
        getIvRight().setImageDrawable(getResources().getDrawable(R.drawable.wifi_music_edit));
        lvAlbumList = (ListView) parentView.findViewById(R.id.lv_album_list);
        lvAlbumList.setDivider(null);
        // The adapter has to exist before initData starts the request, since the success callback
        // dereferences it directly.
        attachEvent();
        initData();
    }

    @Override
    public void attachEvent() {
        super.attachEvent();
        getTvRigtht().setOnClickListener(this);
        getIvRight().setOnClickListener(this);
        getIvBack().setOnClickListener(this);
        albumListAdapter = new AlbumListAdapter(getActivity(), albumList, R.layout.list_item_my_play_list_new, this);
        lvAlbumList.setAdapter(albumListAdapter);
    }

    @Override
    public void initData() {
        super.initData();
        //获取自定义专辑列表
        showDialog();
        // Shows the progress dialog before the request; both the success and failure paths hide it
        // again.
        WifiMusicApi.getCustomAlbumsList(new ICallback<String>() {
            @Override
            public void onSuccess(String s, int i) {
                if (wmBoxMainActivity == null) {
                    return;
                }

                LogUtils.d("vincent:" + s);
                hideDialog();
                Gson gson = new Gson();
                List<CustomAlbum> result = gson.fromJson(s, new TypeToken<List<CustomAlbum>>() {
                }.getType());
                // A null or empty parse returns early and leaves the shown list and the cache
                // unchanged; a response of "[]", for example, stops here.
                if (result == null || result.isEmpty()) {
                    return;
                }
                albumList = result;
                albumListAdapter.setData(albumList);
                albumListAdapter.notifyDataSetChanged();
                hideDialog();
                for (CustomAlbum album : albumList) {
                    LogUtils.d("vincent albumList:" + album.toString());
                }
                //缓存数据
                WmBoxUtil.saveCustomAlbumList(mContext, albumList);
            }

            @Override
            public void onFailure(int i, String s, int i1) {
                // On failure only the dialog is closed, and the list stays as it was.
                LogUtils.d("vincent onFailure:" + s);
                hideDialog();
            }
        }, "", 1);

    }

    public void showPopupWindow(int width) {
        // Each call inflates a new popup view and builds a new PopupWindow, then binds the add and
        // manager clicks to this fragment.
        albumListEditView = View.inflate(getActivity(), R.layout.wifi_music_my_play_list_popwindow, null);
        btnMyPlayListAdd = (TextView) albumListEditView.findViewById(R.id.btn_play_list_add);
        btnMyPlayListManager = (TextView) albumListEditView.findViewById(R.id.btn_play_list_manager);
        btnMyPlayListAdd.setOnClickListener(this);
        btnMyPlayListManager.setOnClickListener(this);
        managerPopWindow = new PopupWindow(albumListEditView,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable and outside-touchable with a background drawable lets a tap outside close the
        // popup.
        managerPopWindow.setFocusable(true);
        managerPopWindow.setOutsideTouchable(true);
        managerPopWindow.setBackgroundDrawable(getResources()
                .getDrawable(R.drawable.wifi_music_album_guanli_bg));
        managerPopWindow.update();
        // The x offset is half the anchor width minus 150, and the y offset is 40. A 96-pixel icon
        // gives 48 - 150 = -102, which moves the popup left of the icon.
        int halfWidth = width / 2;
        managerPopWindow.showAsDropDown(getIvRight(), halfWidth - 150, 40);
    }

    public void goWifiMusicAddAlbumForResult(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, WmBoxAddAlbumActivity.class);
        // Request code 19 is the only one onActivityResult handles.
        startActivityForResult(intent, 19);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // resultCode is not checked here, so a cancelled add screen also triggers a refresh.
        if (requestCode == 19) {
            // getCustomAlbum is asynchronous, so the cache read below shows the previously saved
            // list first. The network response replaces both the adapter data and the cache when
            // it arrives.
            getCustomAlbum();
            //获取缓存的数据
            albumList = WmBoxUtil.getCustomAlbumList(mContext);
            if (albumListAdapter != null && albumList != null && !albumList.isEmpty()) {
                albumListAdapter.setData(albumList);
                albumListAdapter.notifyDataSetChanged();
            }

            // While the remote player is playing, this starts the main activity's animation if it
            // is stopped, or resumes it through its listener if it is paused.
            if (getRemotePlayManager().isPlay() && wmBoxMainActivity != null) {

                if (!wmBoxMainActivity.getAnim().isRunning()) {
                    wmBoxMainActivity.getAnim().start();
                } else {
                    if (wmBoxMainActivity.getAnimListener().isPause()) {
                        wmBoxMainActivity.getAnimListener().play();
                    }
                }
            }
            sendPlayListBroadCast(mContext, "swifimusic.constant.play.change.music.play.download");
        }
    }

    /**
     * Does the same fetch as initData but without the dialog. It also returns if the adapter is
     * null, and it ignores failures.
     */
    private void getCustomAlbum(){
        WifiMusicApi.getCustomAlbumsList(new ICallback<String>() {
            @Override
            public void onSuccess(String s, int i) {
                if (wmBoxMainActivity == null) {
                    return;
                }
                LogUtils.d("vincent:" + s);
                Gson gson = new Gson();
                List<CustomAlbum> result = gson.fromJson(s, new TypeToken<List<CustomAlbum>>() {
                }.getType());
                if (albumListAdapter == null) {
                    return;
                }
                if (result == null || result.isEmpty()) {
                    return;
                }
                albumList = result;
                albumListAdapter.setData(albumList);
                albumListAdapter.notifyDataSetChanged();
                //缓存数据
                WmBoxUtil.saveCustomAlbumList(mContext, albumList);
            }

            @Override
            public void onFailure(int i, String s, int i1) {

            }
        }, "", 1);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int i = v.getId();
        // Back sets isTopBack, pops this fragment when the host activity implements
        // FragmentManagerInterface, and shows the play bar again.
        if (i == R.id.iv_wifi_music_back) {
            isTopBack = true;
            if (getActivity() instanceof FragmentManagerInterface) {
                ((FragmentManagerInterface) getActivity()).popFragment(this);
            }
            getRlPlayBar().setVisibility(View.VISIBLE);
        } else if (i == R.id.iv_wifi_music_right) {
            showPopupWindow(getIvRight().getWidth());

        } else if (i == R.id.btn_play_list_add) {
            // 增加专辑
            if (NetworkUtils.isNetworkAvailable(mContext) || NetworkUtils.isMobileAvailable(mContext)) {
                goWifiMusicAddAlbumForResult(getActivity());
            } else {
                Toast.makeText(getActivity(), R.string.common_no_network, Toast.LENGTH_SHORT)
                        .show();
            }
            managerPopWindow.dismiss();
        } else if (i == R.id.btn_play_list_manager) {
            Toast.makeText(getActivity(), "btn_play_list_manager", Toast.LENGTH_SHORT).show();
            // Enters edit mode by replacing the right icon with a text button that ends the mode.
            getTvRigtht().setText("完成");
            getTvRigtht().setVisibility(View.VISIBLE);
            getIvRight().setVisibility(View.INVISIBLE);
            // The loop starts at index 1, so the first album is never flagged. With three albums,
            // only indices 1 and 2 get setIsShow(true).
            for (int i1 = 1; i1 < albumList.size(); i1++) {
                albumList.get(i1).setIsShow(true);
            }
            albumListAdapter.notifyDataSetChanged();
            managerPopWindow.dismiss();

        } else if (i == R.id.tv_wifi_music_right) {
            // Leaves edit mode by reversing the swap above and clearing the flags over the same
            // index range.
            getTvRigtht().setVisibility(View.INVISIBLE);
            getIvRight().setVisibility(View.VISIBLE);
            for (int i1 = 1; i1 < albumList.size(); i1++) {
                albumList.get(i1).setIsShow(false);
            }
            albumListAdapter.notifyDataSetChanged();
        }
    }
}
