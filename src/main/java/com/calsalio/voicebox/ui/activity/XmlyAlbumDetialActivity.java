/*
 * Album detail screen. It fills a header from the "AblumModel" extra, loads the album's tracks 20
 * per page through VoiceBoxApi into a pull-to-refresh list and plays them through PlayCtlCore.
 * musicBaseModels is the one list shared by the adapter, row clicks, play-all and the multi-select
 * screen. getData replaces or extends it and advances mPage. From KitKat on, the title bar is made
 * taller and padded by the status bar height.
 */
package com.calsalio.voicebox.ui.activity;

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
import com.calsalio.library.playctl.PlayCtlCore;
import com.calsalio.library.playctl.model.PlayMediaInfo;
import com.calsalio.voicebox.R;
import com.calsalio.voicebox.business.VoiceBoxApi;
import com.calsalio.roome.model.AblumModel;
import com.calsalio.roome.model.MusicBaseModel;
import com.calsalio.roome.model.TracksModel;
import com.calsalio.voicebox.ui.adapter.TrackAdapter;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import scene.utils.DpPxUtil;

/**
 * 说明：专辑详情列表页面
 */
public class XmlyAlbumDetialActivity extends VoiceBoxBaseAcitivity {

    /*自定义title*/
    private CustomTitle mmCustomTitle;

    private SimpleDraweeView simpleDraweeView;
    private TextView albumNameTv;
    private TextView albumIntroTv;
    private TextView playAmountTv;
    private TextView playSeriesTv;
    private TextView moreSelectTv;
    private TextView playAllTv;
    private PullToRefreshListView pullToRefreshListView;
    private TrackAdapter trackAdapter;

    /*专辑实体类*/
    private AblumModel ablumModel;
    /*专辑数据页数*/
    private int mPage = 1;
    /*专辑歌曲数据*/
    private List<MusicBaseModel> musicBaseModels = new ArrayList<>();

    /**
     * 50 dp plus the status bar height. At a density of 2 with a 24 px status bar, that gives 100
     * + 24 = 124 px.
     */
    private int titleHeight;
    private int topPpadding;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vb_xmly_album_detial);

        //初始化
        initPlayStateLayout(R.id.playt_state_layout);
    }

    @Override
    protected void attachWidget() {

        // Drops the base screen's title because this layout has its own CustomTitle.
        removeTitle();

        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.ablum_detial_list);
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);

        simpleDraweeView = (SimpleDraweeView) findViewById(R.id.iv_album);

        albumNameTv = (TextView) findViewById(R.id.tv_album_name);
        albumIntroTv = (TextView) findViewById(R.id.tv_album_introduce);
        playAmountTv = (TextView) findViewById(R.id.rm_alarm_play_amout);
        playSeriesTv = (TextView) findViewById(R.id.rm_album_series);
        moreSelectTv = (TextView) findViewById(R.id.tv_more_select);
        playAllTv = (TextView) findViewById(R.id.tv_play_all);

        /*自定义title上移*/
        mmCustomTitle = (CustomTitle) findViewById(R.id.customtitle);
        // On API 19 and above, the title grows by the status bar height and is padded at the top
        // by the same amount, so its contents sit below the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            topPpadding = ScreenUtils.getStatusBarHeight(this);
            titleHeight = DpPxUtil.dp2px(mSelfActivity, 50) + topPpadding;
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, titleHeight);
            mmCustomTitle.setLayoutParams(params);
            mmCustomTitle.setClipToPadding(true);
            mmCustomTitle.setPadding(0, topPpadding, 0, 0);
        }
    }

    @Override
    protected void initWidgetEvent() {
        //点击播放歌曲
        pullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The full loaded list becomes the play queue, so tapping any row queues every
                // track loaded so far.
                List<PlayMediaInfo> dPlayMediaInfos = new ArrayList<>();
                for (int i = 0; i < musicBaseModels.size(); i++) {
                    dPlayMediaInfos.add(musicBaseModels.get(i).format2PlayMediaInfo());
                }
                // The list positions run one ahead of musicBaseModels, so position 1 plays the
                // first track and position 3 plays index 2.
                PlayCtlCore.core().getPlayManager().play(dPlayMediaInfos, position - 1);
            }
        });

        //下拉刷新，上拉加载
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down starts over from page 1 and replaces the list.
                mPage = 1;
                getData(mPage, true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up asks for mPage, which already points past the last page loaded, and
                // appends to the list.
                getData(mPage, false);
            }
        });

        moreSelectTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the tracks loaded so far, not the whole album.
                MusicEditActivity.startMusicEditActivity(mSelfActivity, musicBaseModels, ablumModel.getId(), 1);
            }
        });

        playAllTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<PlayMediaInfo> list = new ArrayList<>();
                for (MusicBaseModel info : musicBaseModels) {
                    list.add(info.format2PlayMediaInfo());
                }
                PlayCtlCore.core().getPlayManager().play(list, 0);
            }
        });
    }


    @Override
    protected void initData() {

        mmCustomTitle.setBackAndText("", R.drawable.ic_title_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Read before getData, because the request needs the album id.
        ablumModel = (AblumModel) getIntent().getSerializableExtra("AblumModel");
        mmCustomTitle.setTilte(ablumModel.getAlbum_title());
        trackAdapter = new TrackAdapter(mSelfActivity);
        pullToRefreshListView.setAdapter(trackAdapter);

        // The dialog is hidden by both the success and the failure callback.
        showDialog();
        getData(1, true);

        if(ablumModel!=null){
            simpleDraweeView.setImageURI(Uri.parse(ablumModel.getCover_url_large().trim()));
            // When the trimmed intro is empty, the album tags are shown in its place.
            if("".equals(ablumModel.getAlbum_intro().trim())){
                albumIntroTv.setText(ablumModel.getAlbum_tags().trim());
            }else {
                albumIntroTv.setText(ablumModel.getAlbum_intro().trim());
            }
            albumNameTv.setText(ablumModel.getAlbum_title().trim());
            playAmountTv.setText(""+ablumModel.getPlay_count());
            playSeriesTv.setText("" + ablumModel.getInclude_track_count());
        }
    }

    /**
     * 获取列表数据
     *
     * @param isRefresh
     * @param page
     */
    private void getData(int page, final boolean isRefresh) {

        // On success, parses the JSON array into TracksModel items, clears the list if refreshing,
        // bumps mPage, appends the converted tracks and hands the list to the adapter. First load:
        // page 1, then mPage becomes 2. A pull-up requests page 2, and mPage becomes 3. A
        // pull-down sets mPage to 1, reloads and leaves it at 2.
        VoiceBoxApi.getTracksByAlbumId(new ICallback<String>() {

            @Override
            public void onSuccess(String data, int id) {
                hideDialog();
                pullToRefreshListView.onRefreshComplete();
                final Type type = new TypeToken<List<TracksModel>>() {
                }.getType();
                List<TracksModel> tracksModels = GsonUtil.getGsonInstance().fromJson(data, type);
                if (isRefresh) {
                    musicBaseModels.clear();
                }
                mPage++;
                for (int i1 = 0; i1 < tracksModels.size(); i1++) {
                    musicBaseModels.add(tracksModels.get(i1).farmatToMusiceBaseModel());
                }
                trackAdapter.setNotify(musicBaseModels);
            }

            @Override
            public void onFailure(int i, String s, int i1) {
                hideDialog();
                pullToRefreshListView.onRefreshComplete();
            }
        }, ablumModel.getId(), page, 20);
    }


}
