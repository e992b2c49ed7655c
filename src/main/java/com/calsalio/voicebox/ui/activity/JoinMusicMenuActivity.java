/*
 * Lets the user pick one of their own playlists and add the songs passed in the intent to it. The
 * playlist list is requested from the server. Meanwhile, any copy cached by an earlier request is
 * shown at once, and the server result replaces it when it arrives. Both paths drop playlists
 * holding 128 or more tracks before handing the list to the adapter. Tapping a row builds a JSON
 * request from all passed songs and that playlist's id. The screen closes on success, or shows a
 * toast on failure.
 */
package com.calsalio.voicebox.ui.activity;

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
import com.calsalio.voicebox.R;
import com.calsalio.voicebox.business.VoiceBoxApi;
import com.calsalio.roome.model.MusicBaseModel;
import com.calsalio.roome.model.MusicMenuModel;
import com.calsalio.voicebox.ui.adapter.MusicMenuAdapter;
import com.calsalio.voicebox.utils.JsonUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 功能：添加歌曲到自定义歌单页
 */
public class JoinMusicMenuActivity extends VoiceBoxBaseAcitivity
{
    private ListView               listView;

    private LinearLayout           musicInfoLlyt;

    private TextView               musicNameTv;

    private TextView               artistTv;

    private MusicMenuAdapter       musicMenuAdapter;

    private List<MusicMenuModel>   musicMenuModels = new ArrayList<MusicMenuModel>();

    /**
     * Songs to add, read from the intent in initData. A null or single-song list only affects
     * whether the song header is shown.
     */
    private List<MusicBaseModel>   musicBaseModels;

    /**
     * The cast means the caller's list must be Serializable at runtime; an ArrayList is, otherwise
     * this throws ClassCastException.
     */
    public static void startJoinMusicMenuActivity(Context mContext, List<MusicBaseModel> musicBaseModels)
    {
        Intent intent = new Intent(mContext, JoinMusicMenuActivity.class);
        intent.putExtra("musicBaseModels", (Serializable) musicBaseModels);
        mContext.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vb_music_menu);
        initPlayStateLayout(R.id.playstatelayout);
    }

    @Override
    protected void attachWidget()
    {
        listView = (ListView) findViewById(R.id.menu_list);
        musicInfoLlyt = (LinearLayout) findViewById(R.id.music_info_layout);
        musicNameTv = (TextView) findViewById(R.id.tv_music_name);
        artistTv = (TextView) findViewById(R.id.tv_music_artist);
    }

    @Override
    protected void initWidgetEvent()
    {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // position indexes musicMenuModels, the filtered list last handed to the adapter,
                // so the filtering must keep the two in step.
                String jsonString = JsonUtils
                        .getJoinMusicMenuJson(musicBaseModels, musicMenuModels.get(position).getAlbum_id());
                joinMuiscMenu(jsonString);
            }
        });
    }

    @Override
    protected void initData()
    {
        mCustomTitle.setBackgroundColor(Color.WHITE, Color.BLACK);
        mCustomTitle.getLeftIv().setBackgroundResource(R.drawable.ic_title_black_back);
        mCustomTitle.getTitleTv().setTextColor(Color.parseColor("#303030"));
        mCustomTitle.setTilte("加入歌单");
        musicMenuAdapter = new MusicMenuAdapter(mSelfActivity);
        listView.setAdapter(musicMenuAdapter);
        //先异步获取，再加载缓存数据
        getData();

        // This is the unfiltered list stored by the last successful request, so the 128-track
        // filter has to be applied again here.
        List<MusicMenuModel> mineCustomAlbumsListTemp = (List<MusicMenuModel>) ACache
                .get(BaseAppContext.appContext().context()).getAsObject("voice_musicMenuModels");
        if (mineCustomAlbumsListTemp != null && mineCustomAlbumsListTemp.size() > 0)
        {
            musicMenuModels.clear();
            musicMenuModels.addAll(mineCustomAlbumsListTemp);
            // 去掉歌曲数达到128首的歌单
            for (int i = 0; i < musicMenuModels.size(); i++)
            {
                if (musicMenuModels.get(i).getTracks_count() >= 128)
                {
                    musicMenuModels.remove(i);
                    i--;
                }
            }
            musicMenuAdapter.setNotify(musicMenuModels);
        }

        musicBaseModels = (List<MusicBaseModel>) this.getIntent().getSerializableExtra("musicBaseModels");
        // The song header is shown only when exactly one song is being added.
        if (musicBaseModels != null && musicBaseModels.size() == 1)
        {
            musicInfoLlyt.setVisibility(View.VISIBLE);
            musicNameTv.setText(musicBaseModels.get(0).getName());
            artistTv.setText(musicBaseModels.get(0).getArtist());
        }
    }

    private void getData()
    {
        VoiceBoxApi.getCustomAlbumsList(new ICallback<List<MusicMenuModel>>()
        {
            @Override
            public void onSuccess(List<MusicMenuModel> mineCustomAlbumsListTemp, int resultCode)
            {
                // The server result replaces whatever the cache put on screen.
                musicMenuModels.clear();
                musicMenuModels.addAll(mineCustomAlbumsListTemp);
                // 去掉歌曲数达到128首的歌单
                for (int i = 0; i < musicMenuModels.size(); i++)
                {
                    if (musicMenuModels.get(i).getTracks_count() >= 128)
                    {
                        musicMenuModels.remove(i);
                        i--;
                    }
                }
                musicMenuAdapter.setNotify(musicMenuModels);
                // The raw, unfiltered response is cached, which is why both readers filter it.
                ACache.get(BaseAppContext.appContext().context()).put("voice_musicMenuModels",
                        (Serializable) mineCustomAlbumsListTemp);
            }

            // On failure the list keeps whatever the cache supplied, possibly nothing.
            @Override
            public void onFailure(int code, String msg, int resultCode)
            {

            }
        });
    }

    private void joinMuiscMenu(String jsonString)
    {
        showDialog();
        VoiceBoxApi.addMusicsToCustomAlbum(new ICallback<String>()
        {
            @Override
            public void onSuccess(String t, int resultCode)
            {
                hideDialog();
                // Success closes the screen, returning to the caller. Failure keeps the screen
                // open so another playlist can be picked.
                finish();
            }

            @Override
            public void onFailure(int code, String msg, int resultCode)
            {
                hideDialog();
                PromptUtil.showLongToast(mSelfActivity,"加入歌单失败！");
            }
        }, jsonString);
    }
}
