/*
 * Music home screen for one device: it picks the playback manager for the device model given to
 * the activity, shows the playback state bar and opens one of six music screens from each entry.
 * The order in onCreate matters. super.onCreate must run first so the base class reads
 * mDeviceModel from the intent. usePlayManager then selects the manager, and only after that does
 * initPlayStateLayout register the state bar with it. On destroy, the base class unregisters the
 * bar before this class uninitialises the manager.
 */
package com.calsalio.voicebox.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.calsalio.common.resource.widget.ItemLinearLayout;
import com.calsalio.csleepbase.BaseAppContext;
import com.calsalio.library.playctl.PlayCtlCore;
import com.calsalio.voicebox.R;
import com.calsalio.voicebox.business.CollectDeal;
import com.calsalio.WmBox.XimalaySignUtil.CommonRequest;

/**
 VoiceBox 家族主页
 **/
public class VoiceBoxActivity extends VoiceBoxBaseAcitivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //初始化播放管理器
        PlayCtlCore.core().usePlayManager(PlayCtlCore.PlayMngType.DEV27_3,mDeviceModel);

        setContentView(R.layout.activity_vb_voicebox_music);
        // This must follow usePlayManager, because registration looks up PlayCtlCore's play
        // manager at the moment of the call.
        initPlayStateLayout(R.id.playstatelayout);

        CollectDeal.initCollect();

    }

    @Override
    protected void attachWidget() {
        // The click listeners are set here rather than in initWidgetEvent, which is empty. Each
        // view routes to this activity's onClick.
        TextView tvMusicMenu = (TextView)findViewById(R.id.tv_music_menu);
        tvMusicMenu.setOnClickListener(this);
        TextView tvMusicCollect = (TextView)findViewById(R.id.tv_music_collect);
        tvMusicCollect.setOnClickListener(this);
        TextView tvRecentPlay = (TextView)findViewById(R.id.tv_recent_play);
        tvRecentPlay.setOnClickListener(this);
        ItemLinearLayout musicLocal = (ItemLinearLayout)findViewById(R.id.music_local);
        musicLocal.setOnClickListener(this);
        TextView tvXmlyMusic = (TextView)findViewById(R.id.tv_xmly_music);
        tvXmlyMusic.setOnClickListener(this);
        TextView tvLocalStation = (TextView)findViewById(R.id.tv_local_station);
        tvLocalStation.setOnClickListener(this);
    }

    @Override
    protected void initWidgetEvent() {

    }

    /**
     * Each view id opens one screen. Any other id does nothing.
     */
    @Override
    public void onClick(View v) {
        if (v.getId()==R.id.tv_music_menu){
            startActivity(new Intent(this, MusicMenuActivity.class));
        }else if (v.getId()==R.id.tv_music_collect){
            startActivity(new Intent(this, MusicCollectActivity.class));
        }else if (v.getId()==R.id.tv_recent_play){
            startActivity(new Intent(this, RecentPlayActivity.class));
        }else if (v.getId()==R.id.music_local){
            startActivity(new Intent(this, LocalMusicActivity.class ));
        }else if (v.getId()==R.id.tv_xmly_music){
            startActivity(new Intent(this, XmlyMusicActivity.class));
        }else if (v.getId()==R.id.tv_local_station){
            startActivity(new Intent(this, LocalStationActivity.class));
        }
    }

    @Override
    protected void initData() {
        mCustomTitle.setBackgroundColor(Color.WHITE, Color.BLACK);
        mCustomTitle.setTilte("音乐");
        mCustomTitle.getTitleTv().setTextColor(0xFF303030);
        mCustomTitle.getLeftIv().setBackgroundResource(R.drawable.ic_title_black_back);
        // The title's right icon opens the device detail page. gotoDetailPage shows a toast and
        // stops if no device id is known.
        mCustomTitle.setRightImage(R.drawable.rm_black_more_icon, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoDetailPage();
            }
        });

        // CommonRequest is set up with the application context, not the activity, so it does not
        // keep this screen alive.
        CommonRequest.getInstanse().init(BaseAppContext.appContext().context());

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy has already unregistered the state bar from this same
        // manager.
        PlayCtlCore.core().getPlayManager().unInit();
    }
}
