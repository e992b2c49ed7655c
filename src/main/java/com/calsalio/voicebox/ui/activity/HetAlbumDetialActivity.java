/*
 * Shows one album and its tracks. initData reads the album from the intent, fills the header and
 * requests page 1. After that, the pull-to-refresh list either reloads page 1 on pull-down or
 * appends the next page on pull-up. Every successful response is converted into MusicBaseModel
 * items in musicBaseModels. That single list is shared by the adapter, item taps, play all and the
 * multi-select editor. attachWidget and initData look views up by id, so they depend on the layout
 * set in onCreate.
 */
package com.calsalio.voicebox.ui.activity;

import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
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
import com.calsalio.voicebox.model.SleepMusicTracksModel;
import com.calsalio.voicebox.ui.adapter.TrackAdapter;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import scene.utils.DpPxUtil;

/**
 * Album detail screen: a header with the album passed in the intent, and a list of its tracks
 * loaded from the server 20 per page.
 */
public class HetAlbumDetialActivity extends VoiceBoxBaseAcitivity {

    private PullToRefreshListView pullToRefreshListView;
    private TextView moreSelectTv;
    private TextView playAllTv;
    private CustomTitle mmCustomTitle;
    /**
     * 1-based number of the last page requested. getData's failure path also compares it with the
     * requested page to decide whether to roll it back.
     */
    private int page = 1;
    /**
     * All tracks loaded so far, in server order. The adapter, item clicks, play all and the editor
     * read this same list, so list row n (after the header) is element n - 1.
     */
    private List<MusicBaseModel> musicBaseModels = new ArrayList<>();
    private TrackAdapter trackAdapter;
    private AblumModel ablumModel;
    private SimpleDraweeView simpleDraweeView;
    private TextView albumNameTv, albumIntroTv, playAmountTv, playSeriesTv;
    /**
     * Status bar height in px, used as the title bar's top padding. It is set only on KitKat and
     * later and otherwise stays 0, as does titleHeight.
     */
    private int topPpadding;
    private int titleHeight;

    @Override
    protected void attachWidget() {
        removeTitle();
        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.ablum_detial_list);
        // BOTH enables pull-down to reload from page 1 and pull-up to load the next page.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        simpleDraweeView = (SimpleDraweeView) findViewById(R.id.iv_album);
        albumNameTv = (TextView) findViewById(R.id.tv_album_name);
        albumIntroTv = (TextView) findViewById(R.id.tv_album_introduce);
        playAmountTv = (TextView) findViewById(R.id.rm_alarm_play_amout);
        playSeriesTv = (TextView) findViewById(R.id.rm_album_series);
        moreSelectTv = (TextView) findViewById(R.id.tv_more_select);

        mmCustomTitle = (CustomTitle) this.findViewById(R.id.customtitle);
        playAllTv = (TextView) this.findViewById(R.id.tv_play_all);
        // From KitKat on, the title bar is made taller by the status bar height and padded by that
        // amount, so its content sits below the status bar. For example, a 72 px status bar at
        // density 3 gives 150 + 72 = 222 px.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            topPpadding = ScreenUtils.getStatusBarHeight(this);
            titleHeight = DpPxUtil.dp2px(mSelfActivity, 50.0F) + topPpadding;
            final RelativeLayout.LayoutParams params;
            params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, titleHeight);
            mmCustomTitle.setLayoutParams(params);
            // Clipping to padding keeps the title's children out of the padded status bar strip.
            mmCustomTitle.setClipToPadding(true);
            mmCustomTitle.setPadding(0, topPpadding, 0, 0);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vb_xmly_album_detial);
        initPlayStateLayout(R.id.playt_state_layout);
    }

    @Override
    protected void initWidgetEvent() {
        pullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                List<PlayMediaInfo> playMediaInfos = new ArrayList<PlayMediaInfo>();
                // The whole loaded list becomes the play queue, so playback can go on to the
                // following tracks.
                for (int i = 0; i < musicBaseModels.size(); i++) {
                    playMediaInfos.add(musicBaseModels.get(i).format2PlayMediaInfo());
                }
                // the list's header view takes position 0
                PlayCtlCore.core().getPlayManager().play(playMediaInfos, position - 1);
            }

        });
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull-down always restarts at page 1 with isRefresh true, so the response
                // replaces the list instead of being appended.
                page = 1;
                getData(page, true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // page is advanced before the request and stepped back if it fails, so each pull-up
                // asks for the page after the last one loaded. Pull-down resets it to 1.
                page++;
                getData(page, false);
            }
        });
        moreSelectTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The editor receives the tracks loaded so far, not the whole album.
                MusicEditActivity.startMusicEditActivity(mSelfActivity, musicBaseModels, ablumModel.getId(), 1);
            }
        });
        playAllTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<PlayMediaInfo> listPlayMediaInfos = new ArrayList<PlayMediaInfo>();
                for (MusicBaseModel musicBaseModel : musicBaseModels) {
                    listPlayMediaInfos.add(musicBaseModel.format2PlayMediaInfo());
                }
                // Play all starts the same queue from the first loaded track.
                PlayCtlCore.core().getPlayManager().play(listPlayMediaInfos, 0);

            }
        });
    }


    @Override
    protected void initData() {
        // The title shows only the back arrow with empty text, and the arrow goes through
        // onBackPressed like the system back key.
        mmCustomTitle.setBackAndText("", R.drawable.ic_title_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HetAlbumDetialActivity.this.onBackPressed();
            }
        });

        // The album the caller put under the "AblumModel" key. Its id is sent with every getData
        // request, and its fields fill the title and header.
        ablumModel = (AblumModel) getIntent().getSerializableExtra("AblumModel");
        mmCustomTitle.setTilte(ablumModel.getAlbum_title());
        trackAdapter = new TrackAdapter(mSelfActivity);
        pullToRefreshListView.setAdapter(trackAdapter);
        // The dialog shown here is hidden by getData's callbacks on both success and failure.
        showDialog();
        getData(1, true);
        if (ablumModel != null) {
            // The cover URL is trimmed first, because surrounding whitespace would be parsed into
            // a different URI.
            simpleDraweeView.setImageURI(Uri.parse(ablumModel.getCover_url_large().trim()));
            // When the intro is blank after trimming, the album tags are shown in its place.
            if ("".equals(ablumModel.getAlbum_intro().trim())) {
                albumIntroTv.setText(ablumModel.getAlbum_tags().trim());
            } else {
                albumIntroTv.setText(ablumModel.getAlbum_intro().trim());
            }
            albumNameTv.setText(ablumModel.getAlbum_title().trim());
            // Concatenating with "" passes text, so setText never gets an int, which it would
            // treat as a resource id.
            playAmountTv.setText("" + ablumModel.getPlay_count());
            playSeriesTv.setText("" + ablumModel.getInclude_track_count());
        }
    }

    /**
     * p is the page number, starting at 1, with 20 tracks per page. The album id is sent as a
     * string.
     */
    private void getData(final int p, final boolean isRefresh) {
        VoiceBoxApi.getServerTracks(new ICallback<String>() {
            @Override
            public void onFailure(int Code, String msg, int tag) {
                // Only a failed load-more rolls page back, and only while page still equals the
                // requested p, so a pull-down that reset page to 1 meanwhile is not undone.
                // Example: page is 3, the request for p = 3 fails, page becomes 2, and the next
                // pull-up asks for 3 again.
                if (!isRefresh && page == p) {
                    page--;
                }
                hideDialog();
                pullToRefreshListView.onRefreshComplete();
            }

            @Override
            public void onSuccess(String data, int tag) {
                // The dialog and the refresh indicator are stopped before parsing, so both end
                // even if parsing throws.
                hideDialog();
                pullToRefreshListView.onRefreshComplete();
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(data);
                    // The body must hold a "list" array. If it is missing or the JSON is
                    // malformed, the exception is only logged and the current list stays as it
                    // was.
                    String trackModels = jsonObject.getJSONArray("list").toString();
                    Type type = new TypeToken<List<SleepMusicTracksModel>>() {
                    }.getType();
                    List<SleepMusicTracksModel> sleepMusicTracksModels = GsonUtil.getGsonInstance().fromJson(trackModels, type);
                    // A refresh replaces the list. Loading more appends the new page after the
                    // tracks already loaded.
                    if (isRefresh) {
                        musicBaseModels.clear();
                    }
                    for (int i = 0; i < sleepMusicTracksModels.size(); i++) {
                        // Each server track is converted into the shared MusicBaseModel type used
                        // by playback and the editor.
                        musicBaseModels.add(sleepMusicTracksModels.get(i).formatToMusicBaseModel());
                    }
                    // The adapter always receives the whole accumulated list, not just the newly
                    // loaded page.
                    trackAdapter.setNotify(musicBaseModels);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, "" + ablumModel.getId(), p, 20);
    }
}
