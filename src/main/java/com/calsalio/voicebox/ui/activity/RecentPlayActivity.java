/*
 * Lists the play manager's recent-play history and lets the user replay it. Each onStart fetches
 * the history from PlayCtlCore, converts every PlayMediaInfo into a MusicBaseModel through
 * format2MusicBaseModel, stores the results in musicBaseModels, hands them to the adapter, and
 * then shows either the data layout or the empty layout. The click handlers read that same
 * musicBaseModels list. Play-all and item taps convert each entry back with format2PlayMediaInfo
 * to build a play queue, and the "more" button passes the list to MusicEditActivity.
 */
package com.calsalio.voicebox.ui.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calsalio.library.playctl.PlayCtlCore;
import com.calsalio.library.playctl.model.PlayMediaInfo;
import com.calsalio.voicebox.R;
import com.calsalio.roome.model.MusicBaseModel;
import com.calsalio.voicebox.ui.adapter.LocalMusicAdapter;

import java.util.ArrayList;
import java.util.List;

public class RecentPlayActivity extends VoiceBoxBaseAcitivity {


    private ListView listView;
    private TextView moreTv;
    private TextView playAllTv;
    /**
     * Refilled by onStart and read by every click handler. It is initialized at declaration, so a
     * handler never sees null, only a possibly empty list.
     */
    private List<MusicBaseModel> musicBaseModels = new ArrayList<>();
    private LocalMusicAdapter localMusicAdapter;
    private LinearLayout havaDataLayout;
    private RelativeLayout noDataLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vb_local_music);
        initPlayStateLayout(R.id.playstatelayout);
    }


    @Override
    protected void attachWidget() {
        listView = (ListView) findViewById(R.id.list);
        moreTv = (TextView)findViewById(R.id.tv_more_select);
        playAllTv = (TextView)findViewById(R.id.tv_play_all);
        havaDataLayout = (LinearLayout)findViewById(R.id.have_data_layout);
        noDataLayout = (RelativeLayout)findViewById(R.id.no_data_layout);
        localMusicAdapter = new LocalMusicAdapter(mSelfActivity);
    }

    @Override
    protected void initWidgetEvent() {

        moreTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes this activity's list instance as last filled by onStart.
                MusicEditActivity.startMusicEditActivity(mSelfActivity,musicBaseModels,-1, 5);
            }
        });
        playAllTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                List<PlayMediaInfo> list = new ArrayList<>();

                for (MusicBaseModel info : musicBaseModels) {
                    list.add(info.format2PlayMediaInfo());
                }


                // The queue starts at index 0, which is the first entry in the order
                // getRecentPlayList returned.
                PlayCtlCore.core().getPlayManager().play(list, 0);

            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Builds the full queue rather than a single track, so playback can continue
                // through the rest of the history. The tapped position is used directly as the
                // start index into this queue.
                List<PlayMediaInfo> dPlayMediaInfos = new ArrayList<PlayMediaInfo>();
                for(int i=0;i<musicBaseModels.size();i++) {
                    dPlayMediaInfos.add(musicBaseModels.get(i).format2PlayMediaInfo());
                }
                PlayCtlCore.core().getPlayManager().play(dPlayMediaInfos, position);
            }
        });
        localMusicAdapter.setDeleteListener(new LocalMusicAdapter.IDeleteListener() {
            @Override
            public void deleteCount(int count) {
                // Only a count of zero is handled. Any nonzero count leaves the current layout as
                // it is.
                if(count==0){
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
        mCustomTitle.setTilte("\u6700\u8fd1\u64ad\u653e");
        listView.setAdapter(localMusicAdapter);
        localMusicAdapter.setAlbumId(-3);

    }


    public MusicBaseModel format2MusicBaseModel(PlayMediaInfo dPlayMediaInfo){
        MusicBaseModel musciModel = new MusicBaseModel();
        musciModel.setAlbum_title(dPlayMediaInfo.getAlbum());
        // Requires getId() to be a decimal integer string. Otherwise Integer.parseInt throws
        // NumberFormatException, which nothing here catches.
        musciModel.setMusic_id(Integer.parseInt(dPlayMediaInfo.getId()));
        musciModel.setArtist(dPlayMediaInfo.getArtist());
        musciModel.setName(dPlayMediaInfo.getTitle());
        musciModel.setImage_url_large(dPlayMediaInfo.getImageUrl());
        musciModel.setImage_url_middle(dPlayMediaInfo.getImageUrl());
        musciModel.setImage_url_small(dPlayMediaInfo.getImageUrl());
        musciModel.setUri(dPlayMediaInfo.getUrl());

        // reserve1 holds the media source type; type "1" reports its duration in milliseconds
        if(!TextUtils.isEmpty(dPlayMediaInfo.getReserve1())){
            // A reserve1 value other than "1", "2" or "3" matches no branch, so total time and
            // source type keep the new model's defaults.
            if("3".equals(dPlayMediaInfo.getReserve1())) {
                // Types "3" and "2" store the duration unchanged apart from the narrowing cast
                // from long to int. For example, 215 stays 215.
                musciModel.setTotal_time((int) dPlayMediaInfo.getDuration());
                musciModel.setSourceType(3);
            }else if("2".equals(dPlayMediaInfo.getReserve1())) {
                musciModel.setTotal_time((int) dPlayMediaInfo.getDuration());
                musciModel.setSourceType(2);
            }else if("1".equals(dPlayMediaInfo.getReserve1())) {
                // The division happens before the cast, so 215000 becomes 215. Integer division
                // drops the remainder, so 215999 also gives 215.
                musciModel.setTotal_time((int) (dPlayMediaInfo.getDuration() / 1000L));
                musciModel.setSourceType(1);
            }
        }

        return musciModel;
    }



    @Override
    protected void onStart() {
        super.onStart();

        // Fetching in onStart rather than onCreate refreshes the list each time the activity
        // becomes visible again, for example after returning from the edit screen.
        List<PlayMediaInfo> recentPlayInfos = PlayCtlCore.core().getPlayManager().getRecentPlayList();

        // Clearing first keeps repeated onStart calls from appending the history a second time.
        musicBaseModels.clear();
        for(int i = 0; i < recentPlayInfos.size(); i++){
            musicBaseModels.add(format2MusicBaseModel(recentPlayInfos.get(i)));
        }
        localMusicAdapter.setNotify(musicBaseModels);

        // Both branches set both layouts, so a data layout hidden earlier by the delete listener
        // is shown again when the history is not empty.
        if (musicBaseModels.size() == 0) {
            havaDataLayout.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
        } else {
            havaDataLayout.setVisibility(View.VISIBLE);
            noDataLayout.setVisibility(View.GONE);
        }
    }

}
