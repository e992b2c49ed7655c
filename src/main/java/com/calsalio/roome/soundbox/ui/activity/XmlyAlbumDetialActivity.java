/*
 * Shows one album passed in the intent as "AblumModel": its cover, title, intro and counts, with a
 * pull-to-refresh list of its tracks loaded page by page. attachWidget finds the views and sizes
 * the title bar, initWidgetEvent wires list clicks, refresh gestures and the two buttons, and
 * initData fills the header and loads page 1. getData is the single loader: pull-down resets to
 * page 1 and replaces musicBaseModels, and pull-up advances the page and appends. musicBaseModels
 * is the shared track list that the adapter shows and that playback and the edit screen read.
 */
package com.calsalio.roome.soundbox.ui.activity;

import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.reflect.TypeToken;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.resource.thirdlib.pulltorefreshlib.PullToRefreshBase;
import com.calsalio.common.resource.thirdlib.pulltorefreshlib.PullToRefreshListView;
import com.calsalio.common.utils.GsonUtil;
import com.calsalio.common.utils.ScreenUtils;
import com.calsalio.csleepbase.common.widget.CustomTitle;
import com.calsalio.library.playctl.model.PlayMediaInfo;
import com.calsalio.roome.R;
import com.calsalio.roome.business.RoomeApi;
import com.calsalio.roome.business.RoomePlayCore;
import com.calsalio.roome.model.AblumModel;
import com.calsalio.roome.model.MusicBaseModel;
import com.calsalio.roome.model.TracksModel;
import com.calsalio.roome.soundbox.adapter.TrackAdapter;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import scene.utils.DpPxUtil;

/**
 * <p>专辑详情页</p>
 * Package Name:com.calsalio.roome.soundbox.ui.activity <p></p>
 */

public class XmlyAlbumDetialActivity extends RoomeBaseAcitivity {

    private SimpleDraweeView simpleDraweeView;
    private TextView albumNameTv;
    private TextView albumIntroTv;
    private TextView playAmountTv;
    private TextView playSeriesTv;
    private TextView moreSelectTv;
    private TextView playAllTv;
    private PullToRefreshListView pullToRefreshListView;
    private TrackAdapter trackAdapter;
    /**
     * Last page requested; pull-up increments it before loading and a failed append rolls it back.
     */
    private int page = 1;
    private AblumModel ablumModel;
    /**
     * Tracks loaded so far, in page order; replaced on refresh, extended on load-more.
     */
    private List<MusicBaseModel> musicBaseModels = new ArrayList<>();
    private CustomTitle mmCustomTitle;
    private int topPpadding;
    private int titleHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xmly_album_detial);
        initPlayStateLayout(R.id.playt_state_layout);

    }

    @Override
    protected void attachWidget() {

        removeTitle();
        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.ablum_detial_list);
        // BOTH enables the pull-down and pull-up gestures, which reach onPullDownToRefresh and
        // onPullUpToRefresh below.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        simpleDraweeView = (SimpleDraweeView) findViewById(R.id.iv_album);
        albumNameTv = (TextView) findViewById(R.id.tv_album_name);
        albumIntroTv = (TextView) findViewById(R.id.tv_album_introduce);
        playAmountTv = (TextView) findViewById(R.id.rm_alarm_play_amout);
        playSeriesTv = (TextView) findViewById(R.id.rm_album_series);
        moreSelectTv = (TextView) findViewById(R.id.tv_more_select);
        playAllTv = (TextView) findViewById(R.id.tv_play_all);
        mmCustomTitle = (CustomTitle) findViewById(R.id.customtitle);
        // From KitKat on, the title bar is made 50dp plus the status bar height and padded at the
        // top by the status bar height so its content sits below the status bar; if 50dp is 150px
        // and the status bar is 72px, the bar is 222px tall with 72px top padding.
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT) {
            topPpadding = ScreenUtils.getStatusBarHeight(this);
            titleHeight = DpPxUtil.dp2px(mSelfActivity,50)+topPpadding;
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,titleHeight);
            mmCustomTitle.setLayoutParams(params);
            mmCustomTitle.setClipToPadding(true);
            mmCustomTitle.setPadding(0,topPpadding,0,0);

        }
    }

    @Override
    protected void initWidgetEvent() {
        pullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each loaded track is converted and the whole list becomes the play queue;
                // position-1 is the start index, so the row at position 1 starts musicBaseModels
                // index 0.
                List<PlayMediaInfo> dPlayMediaInfos = new ArrayList<PlayMediaInfo>();
                for (int i = 0; i < musicBaseModels.size(); i++) {
                    dPlayMediaInfos.add(musicBaseModels.get(i).format2PlayMediaInfo());
                }
                RoomePlayCore.core().playMisic(RoomePlayCore.PlayType.ANDROID,dPlayMediaInfos,position-1);

            }
        });
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down always restarts from page 1 and replaces the list.
                page = 1;
                getData(page,true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Load-more asks for the next page and appends; if page was 2, this requests page
                // 3.
                page++;
                getData(page,false);
            }
        });

        moreSelectTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hands the loaded tracks and the album id to the edit screen; only tracks loaded
                // so far are included.
                MusicEditActivity.startMusicEditActivity(mSelfActivity,musicBaseModels,ablumModel.getId(),1);
            }
        });
        playAllTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                List<PlayMediaInfo> list = new ArrayList<PlayMediaInfo>();
                for (MusicBaseModel info : musicBaseModels){
                    list.add(info.format2PlayMediaInfo());
                }
                // Plays every loaded track, starting with the first one.
                RoomePlayCore.core().playMisic(RoomePlayCore.PlayType.ANDROID,list,0);

            }
        });
    }

    @Override
    protected void initData() {
        mmCustomTitle.setBackAndText("",R.drawable.ic_title_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The album comes from the intent extra "AblumModel"; getData below needs its id.
        ablumModel = (AblumModel) this.getIntent().getSerializableExtra("AblumModel");
        mmCustomTitle.setTilte(ablumModel.getAlbum_title());
        trackAdapter = new TrackAdapter(mSelfActivity);
        pullToRefreshListView.setAdapter(trackAdapter);
        // The dialog opened here is closed by either getData callback.
        showDialog();
        getData(1,true);
        if (ablumModel !=null) {
            simpleDraweeView.setImageURI(Uri.parse(ablumModel.getCover_url_large().trim()));
            // An intro that is empty after trimming falls back to the album tags.
            if ("".equals(ablumModel.getAlbum_intro().trim())){
                albumIntroTv.setText(ablumModel.getAlbum_tags().trim());
            }else{
                albumIntroTv.setText(ablumModel.getAlbum_intro().trim());
            }

            albumNameTv.setText(ablumModel.getAlbum_title().trim());
            // Appending "" turns the count into a String so it is shown as text.
            playAmountTv.setText(ablumModel.getPlay_count()+"");
            playSeriesTv.setText(ablumModel.getInclude_track_count()+"");
        }
    }

    /**
     * Requests one page of tracks for the current album. isRefresh true replaces musicBaseModels,
     * false appends the page to it.
     */
    private void getData(int page, boolean isRefresh) {
        // Requests page number page of this album's tracks, 20 per page. The parameter page
        // shadows the field, so the failure path goes through XmlyAlbumDetialActivity.this.page to
        // change the field.
        RoomeApi.getTracksByAlbumId(new ICallback<String>() {
            @Override
            public void onSuccess(String data, int requestId) {
                hideDialog();
                // Ends the pull indicator on both success and failure so the list can be pulled
                // again.
                pullToRefreshListView.onRefreshComplete();
                Type type =new TypeToken<List<TracksModel>>(){}.getType();
                List<TracksModel> tracksModels = GsonUtil.getGsonInstance().fromJson(data,type);
                // Clearing only on refresh is what makes pull-up append: with 20 tracks loaded, a
                // second page of 20 leaves 40.
                if (isRefresh){
                    musicBaseModels.clear();
                }
                for (int i=0;i<tracksModels.size();i++){
                    musicBaseModels.add(tracksModels.get(i).farmatToMusiceBaseModel());
                }
                trackAdapter.setNotify(musicBaseModels);
            }

            @Override
            public void onFailure(int i, String s, int requestId) {
                // A failed load-more undoes the page++ from onPullUpToRefresh, so if page 3 fails,
                // page goes back to 2 and the next pull-up requests 3 again; a failed refresh
                // leaves page at 1.
                if (!isRefresh) {
                    XmlyAlbumDetialActivity.this.page--;
                }
                hideDialog();
                pullToRefreshListView.onRefreshComplete();
            }
        },ablumModel.getId(),page,20);
    }


}
