/*
 * Shows the songs stored in the local LitePal database as a list, with play, edit, scan and sort
 * actions. getData reads MusicInfo rows in the chosen order and converts each to a MusicBaseModel
 * in the shared musicBaseModels list. It then passes that list to LocalMusicAdapter and switches
 * between the list layout and the empty layout. The list reloads on every onStart, when the scan
 * screen returns result 272 for request 273, and when a sort item in the title-bar popup is
 * tapped. Tapping a row or "play all" turns the whole list into PlayMediaInfo items and hands them
 * to RoomePlayCore with a start index.
 */
package com.calsalio.roome.soundbox.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calsalio.library.playctl.model.PlayMediaInfo;
import com.calsalio.roome.R;
import com.calsalio.roome.business.RoomePlayCore;
import com.calsalio.roome.model.MusicBaseModel;
import com.calsalio.roome.model.MusicInfo;
import com.calsalio.roome.soundbox.adapter.LocalMusicAdapter;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

public class LocalMusicActivity extends RoomeBaseAcitivity {

    private TextView moreTv;
    private TextView playAllTv;
    private ListView listView;
    private LocalMusicAdapter localMusicAdapter;
    /**
     * Cleared and refilled in place rather than replaced, so the click listeners created once in
     * initWidgetEvent always read the current contents.
     */
    private List<MusicBaseModel> musicBaseModels = new ArrayList<MusicBaseModel>();
    private LinearLayout havaDataLayout;
    private RelativeLayout noDataLayout;
    private TextView nodataTv;
    private Button addMusicBtn;
    /**
     * Built lazily on the first showPopuWindow call and reused afterwards, so its four item
     * listeners are wired only once.
     */
    private PopupWindow mPopupWindow;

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
        nodataTv = (TextView) findViewById(R.id.no_data_tv);
        addMusicBtn = (Button) findViewById(R.id.add_music_btn);
        // Created here but only attached to the ListView in initData, which also sets its album
        // id.
        localMusicAdapter = new LocalMusicAdapter(mSelfActivity);


    }

    @Override
    protected void initWidgetEvent() {
        moreTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands the whole current list to the edit screen; this screen passes 4 in the
                // last argument where the collection screen passes 3.
                MusicEditActivity.startMusicEditActivity(mSelfActivity, musicBaseModels, -1, 4);
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The playlist always holds every row, not just the tapped one, so position
                // indexes into it: tapping the third of 10 songs queues all 10 starting at index
                // 2.
                List<PlayMediaInfo> dPlayMediaInfos = new ArrayList<>();
                for (int i = 0; i < musicBaseModels.size(); i++) {
                    dPlayMediaInfos.add(musicBaseModels.get(i).format2PlayMediaInfo());
                }
                RoomePlayCore.core().playMisic(RoomePlayCore.PlayType.ANDROID, dPlayMediaInfos, position);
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

        addMusicBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 273 must match the check in onActivityResult; the popup's scan item
                // uses the same code.
                startActivityForResult(new Intent(mSelfActivity, RmMusicScanActivity.class), 273);
            }
        });

        // When the adapter reports a count of 0 after a delete, the screen switches to the empty
        // state with the add button and the "no songs yet" text; any other count leaves the
        // layouts as they are.
        localMusicAdapter.setDeleteListener(new LocalMusicAdapter.IDeleteListener() {
            @Override
            public void deleteCount(int count) {
                if (count == 0) {
                    havaDataLayout.setVisibility(View.GONE);
                    noDataLayout.setVisibility(View.VISIBLE);
                    addMusicBtn.setVisibility(View.VISIBLE);
                    nodataTv.setText("暂时没有歌曲");
                }
            }
        });
    }

    @Override
    protected void initData() {
        mCustomTitle.setBackgroundColor(Color.WHITE, Color.BLACK);
        mCustomTitle.getLeftIv().setBackgroundResource(R.drawable.ic_title_black_back);
        mCustomTitle.getTitleTv().setTextColor(Color.parseColor("#303030"));
        mCustomTitle.setTilte("本地音乐");
        // The right title icon opens the sort and scan popup rather than a fixed action.
        mCustomTitle.setRightImage(R.drawable.rm_black_more_icon, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopuWindow();
            }
        });
        listView.setAdapter(localMusicAdapter);

        // This screen uses album id -2; the collection screen configures the same adapter with -1.
        localMusicAdapter.setAlbumId(-2);

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so coming back from the edit or scan screens refreshes the list,
        // always in ascending motifytime order.
        getData(1);
    }

    /**
     * Type 1 orders by motifytime, 2 by musicNameKey and 3 by artistKey, each ascending; any other
     * value leaves musicInfos empty, which clears the list and shows the empty layout.
     */
    private void getData(int type) {
        ArrayList<MusicInfo> musicInfos = new ArrayList<MusicInfo>();
        musicInfos.clear();
        if (type == 1) {
            musicInfos.addAll(DataSupport.order("motifytime asc").find(MusicInfo.class));
        } else if (type == 2) {
            musicInfos.addAll(DataSupport.order("musicNameKey asc").find(MusicInfo.class));
        } else if (type == 3) {
            musicInfos.addAll(DataSupport.order("artistKey asc").find(MusicInfo.class));
        }

        musicBaseModels.clear();
        for (int i = 0; i < musicInfos.size(); i++) {
            musicBaseModels.add(musicInfos.get(i).formartToMusicBaseModel());
        }
        // The adapter is refreshed before the layouts are toggled, so the list already holds the
        // new rows when it becomes visible.
        localMusicAdapter.setNotify(musicBaseModels);
        if (musicBaseModels.size() == 0) {
            havaDataLayout.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
            addMusicBtn.setVisibility(View.VISIBLE);
            nodataTv.setText("暂时没有歌曲");
        } else {
            havaDataLayout.setVisibility(View.VISIBLE);
            noDataLayout.setVisibility(View.GONE);
        }


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reloads only when request 273 comes back with result 272; any other result leaves the
        // list as onStart loaded it.
        if (requestCode == 273 && resultCode == 272) {
            getData(1);
        }
    }

    /**
     * 显示PopuWindow
     */
    public void showPopuWindow() {
        if (mPopupWindow == null) {
            View view = LayoutInflater.from(mSelfActivity).inflate(R.layout.local_music_popup, null);
            mPopupWindow = new PopupWindow(view, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
            // A non-null background, together with the focusable flag passed to the constructor
            // and outside touch, lets a tap outside the popup dismiss it.
            mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            mPopupWindow.setOutsideTouchable(true);
            mPopupWindow.setAnimationStyle(R.style.PopupAnimation);
            TextView artistSortTv = (TextView) view.findViewById(R.id.sort_artist_name_tv);
            TextView nameSortTv = (TextView) view.findViewById(R.id.sort_name_tv);
            TextView timeSortTv = (TextView) view.findViewById(R.id.sort_time_tv);
            TextView scanTv = (TextView) view.findViewById(R.id.scan_music_tv);
            scanTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivityForResult(new Intent(mSelfActivity, RmMusicScanActivity.class), 273);
                    mPopupWindow.dismiss();
                }
            });
            artistSortTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each sort item reloads through getData with its type and then closes the
                    // popup; the choice is not stored, so the next onStart goes back to motifytime
                    // order.
                    getData(3);
                    mPopupWindow.dismiss();
                }
            });
            nameSortTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getData(2);
                    mPopupWindow.dismiss();
                }
            });
            timeSortTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getData(1);
                    mPopupWindow.dismiss();
                }
            });
        }
        // Drops below the title's right icon, shifted 100 pixels to the right.
        mPopupWindow.showAsDropDown(mCustomTitle.getRightIv(), 100, 0);
    }
}
