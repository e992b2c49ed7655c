/*
 * Adds one or more tracks, passed in the launching Intent, to one of the user's custom albums
 * listed by the server. initData shows any menu list cached in ACache under "rm_musicMenuModels"
 * right away, while getData fetches a fresh list that replaces it and rewrites the cache. Tapping
 * a row builds a JSON request from the tracks and that row's album id; a successful add closes the
 * screen, and a failure shows a toast and keeps it open.
 */
package com.calsalio.roome.soundbox.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.calsalio.common.callback.ICallback;
import com.calsalio.common.utils.ACache;
import com.calsalio.csleepbase.BaseAppContext;
import com.calsalio.csleepbase.common.utils.PromptUtil;
import com.calsalio.roome.R;
import com.calsalio.roome.business.RoomeApi;
import com.calsalio.roome.model.MusicBaseModel;
import com.calsalio.roome.model.MusicMenuModel;
import com.calsalio.roome.soundbox.adapter.MusicMenuAdapter;
import com.calsalio.roome.utils.JsonUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class JoinMusicMenuActivity extends RoomeBaseAcitivity {
    private ListView listView;
    private MusicMenuAdapter musicMenuAdapter;
    private LinearLayout musicInfoLlyt;
    private TextView musicNameTv, artistTv;
    private List<MusicMenuModel> musicMenuModels = new ArrayList<>();
    /**
     * Tracks to add, read from the "musicBaseModels" extra in initData; null if the screen was
     * started without it.
     */
    private List<MusicBaseModel> musicBaseModels;

    /**
     * The list is cast to Serializable for the extra, so a list type that is not Serializable
     * throws ClassCastException here; ArrayList passes.
     */
    public static void startJoinMusicMenuActivity(Context context, List<MusicBaseModel> musicBaseModels) {
        Intent intent = new Intent(context, JoinMusicMenuActivity.class);
        intent.putExtra("musicBaseModels", (Serializable) musicBaseModels);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music_menu);
        initPlayStateLayout(R.id.playstatelayout);
    }

    @Override
    protected void attachWidget() {
        listView = (ListView) findViewById(R.id.menu_list);
        musicInfoLlyt = (LinearLayout) findViewById(R.id.music_info_layout);
        musicNameTv = (TextView) findViewById(R.id.tv_music_name);
        artistTv = (TextView) findViewById(R.id.tv_music_artist);
    }

    @Override
    protected void initWidgetEvent() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row positions index musicMenuModels directly, since the list has no header and
                // the adapter shows this same list.
                String musicMenuJson = JsonUtils.getJoinMusicMenuJson(musicBaseModels, musicMenuModels.get(position).getAlbum_id());
                joinMuiscMenu(musicMenuJson);
            }
        });
    }

    @Override
    protected void initData() {
        mCustomTitle.setBackgroundColor(Color.WHITE, Color.BLACK);
        mCustomTitle.getLeftIv().setBackgroundResource(R.drawable.ic_title_black_back);
        mCustomTitle.getTitleTv().setTextColor(Color.parseColor("#303030"));
        mCustomTitle.setTilte("加入歌单");
        musicMenuAdapter = new MusicMenuAdapter(mSelfActivity);
        listView.setAdapter(musicMenuAdapter);
        // The request is sent first and the cache read right after; whichever fills
        // musicMenuModels last is what the list shows.
        getData();
        List<MusicMenuModel> cacheData = (List<MusicMenuModel>) ACache.get(BaseAppContext.appContext().context()).getAsObject(
                "rm_musicMenuModels");
        // A missing or empty cache leaves the list as it is.
        if (cacheData != null && cacheData.size() > 0) {
            musicMenuModels.clear();
            musicMenuModels.addAll(cacheData);
            musicMenuAdapter.setNotify(musicMenuModels);
        }
        musicBaseModels = (List<MusicBaseModel>) getIntent().getSerializableExtra("musicBaseModels");
        // The name and artist row is filled and shown only when exactly one track is being added;
        // otherwise it keeps its layout visibility.
        if (musicBaseModels != null && musicBaseModels.size() == 1) {
            musicInfoLlyt.setVisibility(View.VISIBLE);
            musicNameTv.setText(musicBaseModels.get(0).getName());
            artistTv.setText(musicBaseModels.get(0).getArtist());
        }
    }

    private void getData() {
        RoomeApi.getCustomAlbumsList(new ICallback<List<MusicMenuModel>>() {
            @Override
            public void onFailure(int Code, String msg, int tag) {
            }

            @Override
            public void onSuccess(List<MusicMenuModel> data, int tag) {
                musicMenuModels.clear();
                musicMenuModels.addAll(data);
                musicMenuAdapter.setNotify(musicMenuModels);
                // The fresh list is written back to the cache so the next visit can show it
                // immediately.
                ACache.get(BaseAppContext.appContext().context()).put("rm_musicMenuModels", (Serializable) musicMenuModels);
            }
        });
    }


    private void joinMuiscMenu(String musicMenuJson) {
        showDialog();
        RoomeApi.addMusicsToCustomAlbum(new ICallback<String>() {

            @Override
            public void onFailure(int Code, String msg, int tag) {
                hideDialog();
                PromptUtil.showLongToast(mSelfActivity, "加入歌单失败！");
            }

            @Override
            public void onSuccess(String data, int tag) {
                hideDialog();
                // Closing only on success leaves the list open after a failure so another album
                // can be picked.
                finish();
            }
        }, musicMenuJson);
    }

}
