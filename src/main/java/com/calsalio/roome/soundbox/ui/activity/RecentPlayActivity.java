/*
 * Lists recently played songs taken from the Android player's recent-play list. Each PlayMediaInfo
 * is converted into a MusicBaseModel and shown through LocalMusicAdapter. The list is rebuilt on
 * every onStart, so plays made while the user was away appear on return. Tapping a row or play-all
 * hands the whole list back to RoomePlayCore as a new queue.
 */
package com.calsalio.roome.soundbox.ui.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calsalio.library.playctl.inner.android.AndroidPlayManager;
import com.calsalio.library.playctl.model.PlayMediaInfo;
import com.calsalio.roome.R;
import com.calsalio.roome.business.RoomePlayCore;
import com.calsalio.roome.model.MusicBaseModel;
import com.calsalio.roome.soundbox.adapter.LocalMusicAdapter;

import java.util.ArrayList;
import java.util.List;

public class RecentPlayActivity extends RoomeBaseAcitivity {
    private ListView listView;
    private TextView moreTv;
    private TextView playAllTv;
    private LocalMusicAdapter localMusicAdapter;
    private LinearLayout havaDataLayout;
    private RelativeLayout noDataLayout;
    /**
     * Rebuilt from AndroidPlayManager on each onStart. The same list object goes to the adapter,
     * the play queue builders and the multi-select editor.
     */
    private List<MusicBaseModel> musicBaseModels = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rm_local_music);
        // Uses the local-music layout, whose plain ListView has id list.
        initPlayStateLayout(R.id.playstatelayout);
    }

    @Override
    protected void attachWidget() {
        listView = (ListView) findViewById(R.id.list);
        moreTv = (TextView) findViewById(R.id.tv_more_select);
        playAllTv = (TextView) findViewById(R.id.tv_play_all);
        havaDataLayout = (LinearLayout) findViewById(R.id.have_data_layout);
        noDataLayout = (RelativeLayout) findViewById(R.id.no_data_layout);
        localMusicAdapter = new LocalMusicAdapter(mSelfActivity);
    }

    @Override
    protected void initWidgetEvent() {

        moreTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the editor with album id -1 and mode 5, unlike the playlist screen, which
                // passes its real album id and mode 2.
                MusicEditActivity.startMusicEditActivity(mSelfActivity, musicBaseModels,
                        -1, 5);
            }
        });

        playAllTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds the queue from all recent songs and starts it at index 0.
                List<PlayMediaInfo> dPlayMediaInfos = new ArrayList<>();
                for (MusicBaseModel musicBaseModel : musicBaseModels) {
                    dPlayMediaInfos.add(musicBaseModel.format2PlayMediaInfo());
                }
                RoomePlayCore.core().playMisic(RoomePlayCore.PlayType.ANDROID, dPlayMediaInfos, 0);
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                List<PlayMediaInfo> dPlayMediaInfos = new ArrayList<>();
                for (int i = 0; i < musicBaseModels.size(); i++) {
                    dPlayMediaInfos.add(musicBaseModels.get(i).format2PlayMediaInfo());
                }

                // The position indexes the queue unchanged, because this plain ListView has no
                // offset applied.
                RoomePlayCore.core().playMisic(RoomePlayCore.PlayType.ANDROID, dPlayMediaInfos, position);
            }
        });

        localMusicAdapter.setDeleteListener(new LocalMusicAdapter.IDeleteListener() {
            @Override
            public void deleteCount(int count) {
                // This layout has no count label, so only the transition to zero deleted songs
                // changes anything, switching to the empty layout.
                if (count == 0) {
                    havaDataLayout.setVisibility(View.GONE);
                    noDataLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }


    @Override
    protected void initData() {
        mCustomTitle.setBackgroundColor(Color.WHITE, Color.BLACK);
        mCustomTitle.getLeftIv().setBackgroundResource(R.drawable.ic_title_black_back);
        mCustomTitle.getTitleTv().setTextColor(Color.parseColor("#303030"));
        mCustomTitle.setTilte("最近播放");
        listView.setAdapter(localMusicAdapter);
        // Gives the adapter -3 where the playlist screen passes the playlist's album id.
        localMusicAdapter.setAlbumId(-3);
    }

    @Override
    protected void onStart() {
        super.onStart();
        List<PlayMediaInfo> playMediaInfos = AndroidPlayManager.manager().getRecentPlayList();
        // The list is cleared before it is refilled, so repeated onStart calls do not duplicate
        // entries.
        musicBaseModels.clear();
        for (int i = 0; i < playMediaInfos.size(); i++) {
            musicBaseModels.add(format2MusicBaseModel(playMediaInfos.get(i)));
        }
        localMusicAdapter.setNotify(musicBaseModels);
        if (musicBaseModels.size() == 0) {
            havaDataLayout.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
        } else {
            havaDataLayout.setVisibility(View.VISIBLE);
            noDataLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 播放信息转换为实体
     */
    public MusicBaseModel format2MusicBaseModel(PlayMediaInfo dPlayMediaInfo) {
        // Copies the player's fields into a new model, using the one image URL for the large,
        // middle and small sizes. The id goes through Integer.parseInt, so a non-numeric id throws
        // NumberFormatException and aborts onStart.
        MusicBaseModel musciModel = new MusicBaseModel();
        musciModel.setAlbum_title(dPlayMediaInfo.getAlbum());
        musciModel.setMusic_id(Integer.parseInt(dPlayMediaInfo.getId()));
        musciModel.setArtist(dPlayMediaInfo.getArtist());
        musciModel.setName(dPlayMediaInfo.getTitle());
        musciModel.setImage_url_large(dPlayMediaInfo.getImageUrl());
        musciModel.setImage_url_middle(dPlayMediaInfo.getImageUrl());
        musciModel.setImage_url_small(dPlayMediaInfo.getImageUrl());
        musciModel.setUri(dPlayMediaInfo.getUrl());
        //reserve1 为歌曲来源类型
        if (!TextUtils.isEmpty(dPlayMediaInfo.getReserve1())) {
            if ("3".equals(dPlayMediaInfo.getReserve1())) {
                musciModel.setTotal_time((int) dPlayMediaInfo.getDuration());
                musciModel.setSourceType(3);
            } else if ("2".equals(dPlayMediaInfo.getReserve1())) {
                musciModel.setTotal_time((int) dPlayMediaInfo.getDuration());
                musciModel.setSourceType(2);
            } else if ("1".equals(dPlayMediaInfo.getReserve1())) {
                musciModel.setTotal_time((int) (dPlayMediaInfo.getDuration() / 1000));
                musciModel.setSourceType(1);
            }
        }
        return musciModel;
    }
}
