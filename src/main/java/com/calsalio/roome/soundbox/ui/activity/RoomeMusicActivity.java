/*
 * Music hub screen for the device: each entry opens a separate music source or list screen, and
 * the shared play-state bar is registered through the base class. On creation it hands the device
 * model to RoomePlayCore and prepares collection data. It may also pop a playback hint dialog,
 * depending on a stored flag.
 */
package com.calsalio.roome.soundbox.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.calsalio.common.resource.widget.ItemLinearLayout;
import com.calsalio.csleepbase.config.AppConfig;
import com.calsalio.roome.R;
import com.calsalio.roome.business.CollectDeal;
import com.calsalio.roome.business.RoomePlayCore;
import com.calsalio.roome.custom.dialog.BluPlayHintDialog;

public class RoomeMusicActivity extends RoomeBaseAcitivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run first: the base parses mDeviceModel from the intent, and the next line passes
        // it to RoomePlayCore.
        super.onCreate(savedInstanceState);
        RoomePlayCore.core().init(mDeviceModel);
        setContentView(R.layout.activity_roome_music);
        // Comes after setContentView because it looks the bar up by id in this layout.
        initPlayStateLayout(R.id.playstatelayout);
        CollectDeal.initCollect();
    }

    @Override
    protected void attachWidget() {
        TextView tvMusicMenu = (TextView) findViewById(R.id.tv_music_menu);
        tvMusicMenu.setOnClickListener(this);
        TextView tvMusicCollect = (TextView) findViewById(R.id.tv_music_collect);
        tvMusicCollect.setOnClickListener(this);
        TextView tvRecentPlay = (TextView) findViewById(R.id.tv_recent_play);
        tvRecentPlay.setOnClickListener(this);
        ItemLinearLayout musicLocal = (ItemLinearLayout) findViewById(R.id.music_local);
        musicLocal.setOnClickListener(this);
        ItemLinearLayout musicRoome = (ItemLinearLayout) findViewById(R.id.music_roome);
        musicRoome.setOnClickListener(this);
        TextView tvXmlyMusic = (TextView) findViewById(R.id.tv_xmly_music);
        tvXmlyMusic.setOnClickListener(this);
        TextView tvLocalStation = (TextView) findViewById(R.id.tv_local_station);
        tvLocalStation.setOnClickListener(this);
    }

    @Override
    protected void initWidgetEvent() {

    }

    @Override
    public void onClick(View v) {
        // Each id maps to one screen started without extras; ids not listed here are ignored.
        if (v.getId() == R.id.tv_music_menu) {
            startActivity(new Intent(this, MusicMenuActivity.class));
        } else if (v.getId() == R.id.tv_music_collect) {
            startActivity(new Intent(this, MusicCollectActivity.class));
        } else if (v.getId() == R.id.tv_recent_play) {
            startActivity(new Intent(this, RecentPlayActivity.class));
        } else if (v.getId() == R.id.music_local) {
            startActivity(new Intent(this, LocalMusicActivity.class));
        } else if (v.getId() == R.id.music_roome) {
            startActivity(new Intent(this, DevInnerMusicActivity.class));
        } else if (v.getId() == R.id.tv_xmly_music) {
            startActivity(new Intent(this, XmlyMusicActivity.class));
        } else if (v.getId() == R.id.tv_local_station) {
            startActivity(new Intent(this, LocalStationActivity.class));
        }
    }

    @Override
    protected void initData() {
        mCustomTitle.setBackgroundColor(Color.WHITE, Color.BLACK);
        mCustomTitle.setTilte("音乐");
        mCustomTitle.getTitleTv().setTextColor(0xff303030);
        mCustomTitle.getLeftIv().setBackgroundResource(R.drawable.ic_title_black_back);

        // Boolean.parseBoolean is true only for the text true, in any case. The dialog therefore
        // shows unless the stored roome_ishint_ble value is exactly that, and the default false
        // shows it.
        if(!Boolean.parseBoolean(AppConfig.getIntance().getValue("roome_ishint_ble","false"))){
            BluPlayHintDialog bluPlayHintDialog = new BluPlayHintDialog(mSelfActivity);
            bluPlayHintDialog.showDialog();
        }

    }

}
