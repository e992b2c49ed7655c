/*
 * Shows the user's collected tracks from the server, reusing the local-music layout and
 * LocalMusicAdapter. initData configures the adapter and opens a loading dialog, then onStart
 * calls getData each time the screen starts. getData requests the collection list, parses its
 * "list" JSON array into MusicBaseModel items with Gson and passes them to
 * CollectDeal.updateCollect. It then copies them into musicBaseModels and the adapter and switches
 * between the list and empty layouts. Tapping a row or "play all" sends the whole list to
 * RoomePlayCore.
 */
package com.calsalio.roome.soundbox.ui.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.utils.GsonUtil;
import com.calsalio.library.playctl.model.PlayMediaInfo;
import com.calsalio.roome.R;
import com.calsalio.roome.business.CollectDeal;
import com.calsalio.roome.business.RoomeApi;
import com.calsalio.roome.business.RoomePlayCore;
import com.calsalio.roome.model.MusicBaseModel;
import com.calsalio.roome.soundbox.adapter.LocalMusicAdapter;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MusicCollectActivity extends RoomeBaseAcitivity {

    private TextView moreTv;
    private TextView playAllTv;
    private ListView listView;
    private LocalMusicAdapter localMusicAdapter;
    /**
     * Refilled in place on each response so the listeners set up once in initWidgetEvent read the
     * latest items.
     */
    private List<MusicBaseModel> musicBaseModels = new ArrayList<MusicBaseModel>();
    private LinearLayout havaDataLayout;
    private RelativeLayout noDataLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rm_local_music);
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
                // Passes 3 in the last argument where the local music screen passes 4.
                MusicEditActivity.startMusicEditActivity(mSelfActivity, musicBaseModels, -1, 3);
            }
        });

        playAllTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<PlayMediaInfo> list = new ArrayList<>();
                for (MusicBaseModel info : musicBaseModels) {
                    list.add(info.format2PlayMediaInfo());
                }
                RoomePlayCore.core().playMisic(RoomePlayCore.PlayType.ANDROID, list, 0);
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                List<PlayMediaInfo> medias = new ArrayList<>();
                for (int i = 0; i < musicBaseModels.size(); i++) {
                    medias.add(musicBaseModels.get(i).format2PlayMediaInfo());
                }
                // The whole collection is queued and position picks the start, so the tapped row
                // plays first and the rest follow.
                RoomePlayCore.core().playMisic(RoomePlayCore.PlayType.ANDROID, medias, position);
            }
        });
        // A count of 0 from the adapter switches to the empty layout; unlike the local music
        // screen, no add button or text is changed here.
        localMusicAdapter.setDeleteListener(new LocalMusicAdapter.IDeleteListener() {
            @Override
            public void deleteCount(int count) {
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
        mCustomTitle.setTilte("我的收藏");
        // Dialog type 2 and album id -1 set up the shared adapter for this screen; the local music
        // screen uses album id -2 and leaves the dialog type unset.
        localMusicAdapter.setShowDailogType(2);
        localMusicAdapter.setAlbumId(-1);
        listView.setAdapter(localMusicAdapter);
        // The dialog is shown only here, and getData's callbacks hide it, so later refreshes from
        // onStart run without a visible dialog.
        showDialog();
    }

    @Override
    protected void onStart() {
        super.onStart();
        getData();
    }

    private void getData() {
        RoomeApi.getCollectList(new ICallback<String>() {
            @Override
            public void onSuccess(String entity, int code) {
                hideDialog();
                JSONObject jsonObject = null;
                try {
                    // Malformed text or a missing "list" key throws JSONException, which is caught
                    // below, leaving the list and layouts unchanged.
                    jsonObject = new JSONObject(entity);
                    String jsonStr = jsonObject.getJSONArray("list").toString();
                    // The TypeToken keeps the List<MusicBaseModel> element type, which erasure
                    // would otherwise lose, so Gson builds MusicBaseModel objects.
                    Type type = new TypeToken<List<MusicBaseModel>>() {
                    }.getType();
                    List<MusicBaseModel> list = GsonUtil.getGsonInstance().fromJson(jsonStr, type);
                    // The parsed list goes to CollectDeal before it is shown on screen.
                    CollectDeal.updateCollect(list);
                    musicBaseModels.clear();
                    musicBaseModels.addAll(list);
                    localMusicAdapter.setNotify(musicBaseModels);
                    // An empty "list" array shows the empty layout; any items show the list
                    // layout.
                    if (musicBaseModels.size() == 0) {
                        havaDataLayout.setVisibility(View.GONE);
                        noDataLayout.setVisibility(View.VISIBLE);
                    } else {
                        havaDataLayout.setVisibility(View.VISIBLE);
                        noDataLayout.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void onFailure(int code, String msg, int subCode) {
                hideDialog();
            }
        });
    }
}
