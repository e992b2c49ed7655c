/*
 * Lists songs stored in the local database and plays them, or opens editing, scanning and sort
 * options. getData loads every stored song in one of three orders, converts the songs into the
 * shared musicBaseModels list, feeds the adapter and switches between the list and an empty-state
 * layout. Playback is refused with a toast when a player is selected that is not the LAN player.
 * Otherwise the whole list goes to the play manager with a start index. The list reloads in time
 * order whenever the screen starts or the scan screen returns the expected result; the sort pop-up
 * reloads it in other orders.
 */
package com.calsalio.voicebox.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calsalio.csleepbase.common.utils.ToastUtils;
import com.calsalio.library.playctl.PlayCtlCore;
import com.calsalio.library.playctl.common.PlayerInfo;
import com.calsalio.library.playctl.model.PlayMediaInfo;
import com.calsalio.voicebox.R;
import com.calsalio.roome.model.MusicBaseModel;
import com.calsalio.roome.model.MusicInfo;
import com.calsalio.voicebox.ui.adapter.LocalMusicAdapter;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * 功能：本地音乐页
 */
public class LocalMusicActivity extends VoiceBoxBaseAcitivity
{

    private ListView                listView;

    private LocalMusicAdapter       localMusicAdapter;

    /**
     * Shared by getData, which rebuilds it, and by the play and edit handlers, which read it. Its
     * order matches what the list shows, so a clicked position indexes it directly.
     */
    private List<MusicBaseModel>    musicBaseModels  = new ArrayList<MusicBaseModel>();

    private RelativeLayout          noDataLayout;

    private TextView                nodataTv;

    private TextView                moreTv;

    private LinearLayout            havaDataLayout;

    private TextView                playAllTv;

    private Button                  addMusicBtn;

    private PopupWindow             mPopupWindow;

    /**
     * Toast shown when the current player is not the LAN player, since local files are only played
     * through that one.
     */
    static final String             TIP_NOT_SUPPORT_CLOUD = "手机和设备在同一路由器才能播放本地音乐";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vb_local_music);
        initPlayStateLayout(R.id.playstatelayout);
    }

    @Override
    protected void attachWidget()
    {
        listView = (ListView) findViewById(R.id.list);
        moreTv = (TextView) findViewById(R.id.tv_more_select);
        playAllTv = (TextView) findViewById(R.id.tv_play_all);
        havaDataLayout = (LinearLayout) findViewById(R.id.have_data_layout);
        noDataLayout = (RelativeLayout) findViewById(R.id.no_data_layout);
        nodataTv = (TextView) findViewById(R.id.no_data_tv);
        addMusicBtn = (Button) findViewById(R.id.add_music_btn);

        // The adapter is created here, not in initData, because initWidgetEvent registers its
        // delete listener and needs the adapter to exist already.
        localMusicAdapter = new LocalMusicAdapter(mSelfActivity);
    }

    @Override
    protected void initWidgetEvent()
    {
        moreTv.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // Hands the edit screen the current list. Changes made there show up when onStart
                // reloads from the database.
                MusicEditActivity.startMusicEditActivity(mSelfActivity, musicBaseModels, -1, 4);
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // With no current player (null) the check is skipped and playback goes ahead; only
                // a non-LAN player blocks it.
                PlayerInfo playerInfo = PlayCtlCore.core().getPlayManager().getCurPlayerInfo(); 
                if(playerInfo!=null){
                    if(playerInfo.getPlayerType() != PlayerInfo.PlayerType.Player_Lan){
                        //当前播放器不是局域网播放器时，提示不支持
                        ToastUtils.showShort(mSelfActivity,TIP_NOT_SUPPORT_CLOUD);
                        return;
                    }
                }
                // The whole list is converted and playback starts at the tapped index, so the
                // queue continues through the following songs. For example, tapping row 2 of 5
                // queues all 5 starting at the third.
                List<PlayMediaInfo> dPlayMediaInfos = new ArrayList<PlayMediaInfo>();
                for (int i = 0; i < musicBaseModels.size(); i++)
                {
                    dPlayMediaInfos.add(musicBaseModels.get(i).format2PlayMediaInfo());
                }
                PlayCtlCore.core().getPlayManager().play(dPlayMediaInfos, position);

            }
        });

        playAllTv.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                PlayerInfo playerInfo = PlayCtlCore.core().getPlayManager().getCurPlayerInfo(); 
                if(playerInfo!=null){
                    if(playerInfo.getPlayerType() != PlayerInfo.PlayerType.Player_Lan){
                        //当前播放器不是局域网播放器时，提示不支持
                        ToastUtils.showShort(mSelfActivity,TIP_NOT_SUPPORT_CLOUD);
                        return;
                    }
                }
                List<PlayMediaInfo> list = new ArrayList<>();
                for(MusicBaseModel info : musicBaseModels){
                    list.add(info.format2PlayMediaInfo());
                }
                // Same queue as a row tap, but starting at index 0.
                PlayCtlCore.core().getPlayManager().play(list,0);
            }
        });

        addMusicBtn.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // Request code 273 pairs with the check in onActivityResult.
                startActivityForResult(new Intent(mSelfActivity, RmMusicScanActivity.class), 273);
            }
        });

        localMusicAdapter.setDeleteListener(new LocalMusicAdapter.IDeleteListener()
        {
            @Override
            public void deleteCount(int size)
            {
                // Only a count of zero changes the layout; removing some songs leaves the list
                // view as it is.
                if (size == 0)
                {
                    havaDataLayout.setVisibility(View.GONE);
                    noDataLayout.setVisibility(View.VISIBLE);
                    addMusicBtn.setVisibility(View.VISIBLE);
                    nodataTv.setText("暂时没有歌曲");
                }
            }
        });
    }

    @Override
    protected void initData()
    {
        mCustomTitle.setBackgroundColor(Color.WHITE, Color.BLACK);
        mCustomTitle.getLeftIv().setBackgroundResource(R.drawable.ic_title_black_back);
        mCustomTitle.getTitleTv().setTextColor(Color.parseColor("#303030"));
        mCustomTitle.setTilte("本地音乐");
        mCustomTitle.setRightImage(R.drawable.rm_black_more_icon, new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                showPopuWindow();
            }
        });
        listView.setAdapter(localMusicAdapter);
        localMusicAdapter.setAlbumId(-2);
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        // onStart runs whenever the screen becomes visible again, so returning from any other
        // screen reloads from the database and resets the order to type 1.
        getData(1);
    }

    private void getData(int type)
    {
        List<MusicInfo> musicInfos = new ArrayList<MusicInfo>();
        musicInfos.clear();
        // Type 1 sorts by the motifytime column, 2 by musicNameKey and 3 by artistKey, all
        // ascending. Any other value leaves the list empty, which leads to the empty-state branch
        // below.
        if (type == 1)
            musicInfos.addAll(DataSupport.order("motifytime asc").find(MusicInfo.class));
        else if (type == 2)
            musicInfos.addAll(DataSupport.order("musicNameKey asc").find(MusicInfo.class));
        else if (type == 3)
            musicInfos.addAll(DataSupport.order("artistKey asc").find(MusicInfo.class));

        musicBaseModels.clear();
        for (int i = 0; i < musicInfos.size(); i++)
        {
            musicBaseModels.add(musicInfos.get(i).formartToMusicBaseModel());
        }
        localMusicAdapter.setNotify(musicBaseModels);
        // With no songs the list area is hidden and the add button is offered instead.
        if (musicBaseModels.size() == 0)
        {
            havaDataLayout.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
            addMusicBtn.setVisibility(View.VISIBLE);
            nodataTv.setText("暂时没有歌曲");
        }
        else
        {
            havaDataLayout.setVisibility(View.VISIBLE);
            noDataLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Both codes must match: 273 is the scan request sent from this screen, and 272 is the
        // result that triggers a reload in time order.
        if (requestCode == 273 && resultCode == 272)
        {
            getData(1);
        }
    }

    public void showPopuWindow()
    {
        // The pop-up and its four click handlers are built once, on first open, and reused
        // afterwards.
        if (mPopupWindow == null)
        {
            View view = LayoutInflater.from(mSelfActivity).inflate(R.layout.local_vb_music_popup, null);
            mPopupWindow = new PopupWindow(view, LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT, true);

            // 实例化一个透明的ColorDrawable
            ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
            mPopupWindow.setBackgroundDrawable(dw);
            mPopupWindow.setOutsideTouchable(true);
            mPopupWindow.setAnimationStyle(R.style.PopupAnimation);

            TextView artistSortTv = (TextView) view.findViewById(R.id.sort_artist_name_tv);
            TextView nameSortTv = (TextView) view.findViewById(R.id.sort_name_tv);
            TextView timeSortTv = (TextView) view.findViewById(R.id.sort_time_tv);
            TextView scanTv = (TextView) view.findViewById(R.id.scan_music_tv);
            scanTv.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    startActivityForResult(new Intent(mSelfActivity, RmMusicScanActivity.class),
                            273);
                    // Each option does its work and then dismisses the pop-up, so the menu never
                    // stays open after a choice.
                    mPopupWindow.dismiss();
                }
            });
            artistSortTv.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    getData(3);
                    mPopupWindow.dismiss();
                }
            });
            nameSortTv.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    getData(2);
                    mPopupWindow.dismiss();
                }
            });
            timeSortTv.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // The time option uses type 1, the same order used by onStart and after a
                    // scan.
                    getData(1);
                    mPopupWindow.dismiss();
                }
            });

        }
        // Drops the menu below the title bar's right icon, shifted 100 pixels to the right.
        mPopupWindow.showAsDropDown(mCustomTitle.getRightIv(), 100, 0);
    }
}
