/*
 * Shows the now-playing screen for the shared player: track artwork, title, a rotating avatar,
 * progress with seek, play controls, favourite and add-to-menu buttons, and a playlist dialog.
 * Widgets are looked up in attachWidget, wired in initWidgetEvent and filled from the player's
 * current track in initData. After that, a play-event listener registered on RoomePlayCore keeps
 * the views in step with the player. User actions go straight to the IPlayManager, or to RoomeApi
 * for favourites, where the local CollectDeal record is updated only after the server call
 * succeeds. In DEVICE play type the volume keys open an in-app volume dialog instead of changing
 * the phone volume.
 */
package com.calsalio.roome.soundbox.ui.activity;

import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.utils.ScreenUtils;
import com.calsalio.csleepbase.common.utils.PromptUtil;
import com.calsalio.csleepbase.common.widget.CustomTitle;
import com.calsalio.csleepbase.config.AppConfig;
import com.calsalio.csleepbase.ui.base.BaseActivity;
import com.calsalio.library.playctl.PlayCtlCore;
import com.calsalio.library.playctl.common.IPlayEvent;
import com.calsalio.library.playctl.common.IPlayManager;
import com.calsalio.library.playctl.common.PlaySnapshoot;
import com.calsalio.library.playctl.common.PlayState;
import com.calsalio.library.playctl.model.PlayMediaInfo;
import com.calsalio.library.playctl.util.EasyRunnable;
import com.calsalio.roome.R;
import com.calsalio.roome.business.CollectDeal;
import com.calsalio.roome.business.RoomeApi;
import com.calsalio.roome.business.RoomePlayCore;
import com.calsalio.roome.custom.PlayStateLayout;
import com.calsalio.roome.custom.dialog.MusicPlayListDialog;
import com.calsalio.roome.custom.dialog.VolumeControlDialog;
import com.calsalio.roome.model.MusicBaseModel;
import com.calsalio.roome.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import scene.utils.DpPxUtil;

public class RmMusicPlayActivity extends BaseActivity {

    /**
     * Blurred-style background; it is given the same image URL as the avatar whenever track info
     * arrives.
     */
    private SimpleDraweeView mIvRmPlayBg;

    private TextView mTvSinger;

    /**
     * Round avatar that spins while the player is PLAYING, through startAnimation and
     * stopAnimation.
     */
    private SimpleDraweeView mIvSingerAvatar;

    private ImageView ivRmMusicAdd;
    private ImageView ivRmMusicCollect;
    private ImageView ivRmMusicList;

    private SeekBar mSeekBar;
    private TextView mTvTimeRemain;
    private TextView mTvTimeTotal;

    private ImageView ivRmMusicPrevious;
    private ImageView ivRmMusicPlay;
    private ImageView ivRmMusicNext;

    /**
     * Player facade taken from PlayCtlCore in attachWidget; initData, setView and the click
     * handlers depend on it being set first.
     */
    private IPlayManager playerManager;

    private MusicPlayListDialog musicPlayListDialog;

    /**
     * Full title bar height in pixels on KitKat and later: 50dp plus the status bar height.
     */
    private int titleHeight;

    /**
     * Status bar height in pixels, used as the title's top padding so its content sits below the
     * status bar.
     */
    private int topPpadding;

    private CustomTitle mmCustomTitle;


    private PlayStateLayout playStateLayout;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rm_music_play);
    }

    @Override
    protected void attachWidget() {
        removeTitle();
        mIvRmPlayBg = (SimpleDraweeView) findViewById(R.id.rm_play_bg);
        mTvSinger = (TextView) findViewById(R.id.tv_rm_music_singer);
        mIvSingerAvatar = (SimpleDraweeView) findViewById(R.id.singer_avatar);

        ivRmMusicAdd = (ImageView) findViewById(R.id.rm_music_add);
        ivRmMusicCollect = (ImageView) findViewById(R.id.rm_music_collect);
        ivRmMusicList = (ImageView) findViewById(R.id.rm_music_list);

        mTvTimeRemain = (TextView) findViewById(R.id.tv_time_remain);
        mTvTimeTotal = (TextView) findViewById(R.id.tv_time_total);
        mSeekBar = (SeekBar) findViewById(R.id.rm_music_seekbar);

        ivRmMusicPrevious = (ImageView) findViewById(R.id.rm_music_previous);
        ivRmMusicPlay = (ImageView) findViewById(R.id.rm_music_play);
        ivRmMusicNext = (ImageView) findViewById(R.id.rm_music_next);

        playerManager = PlayCtlCore.core().getPlayManager();

        playStateLayout = (PlayStateLayout) findViewById(R.id.playstatelayout);

        mmCustomTitle = (CustomTitle) findViewById(R.id.customtitle);

        // From KitKat on, the title is stretched under the status bar and padded back down. For
        // example, a 24px status bar at density 2 gives 100 + 24 = 124px total height with 24px
        // top padding. On older versions the layout's own sizes are kept.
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
    public void onClick(View v) {
        // Add and favourite both need a current track and are refused with a toast in DEVICE play
        // type. With no current track, the click does nothing.
        if (v.getId() == R.id.rm_music_add) {
            //添加歌曲
            if (playerManager.getCurPlayInfo() != null) {

                if (RoomePlayCore.core().getPlayType() != RoomePlayCore.PlayType.DEVICE) {
                    addMenuMusic(format2MusicBaseModel(playerManager.getCurPlayInfo()));
                } else {
                    PromptUtil.showToast(mSelfActivity, "内置音乐播放模式不能执行此操作！");
                }
            }
        } else if (v.getId() == R.id.rm_music_collect) {

            if (playerManager.getCurPlayInfo() != null) {
                //收藏歌曲
                if (RoomePlayCore.core().getPlayType() != RoomePlayCore.PlayType.DEVICE) {

                    // Favourite works as a toggle based on the local CollectDeal record: a track
                    // already recorded is removed, otherwise it is added. Each call converts the
                    // current info again, so format2MusicBaseModel's id parsing rules apply here.
                    if (CollectDeal.queryMusic(format2MusicBaseModel(playerManager.getCurPlayInfo()))) {
                        cancelCollect(format2MusicBaseModel(playerManager.getCurPlayInfo()));
                    } else {
                        collectMusic(format2MusicBaseModel(playerManager.getCurPlayInfo()));
                    }
                } else {
                    PromptUtil.showToast(mSelfActivity, "内置音乐播放模式不能执行此操作！");
                }
            }
        } else if (v.getId() == R.id.rm_music_list) {
            // 显示播放列表
            showPlayListDialog();
        } else if (v.getId() == R.id.rm_music_previous) {
            //上一首

            playerManager.pre();

        } else if (v.getId() == R.id.rm_music_play) {
            //播放或暂停
            if (playerManager.getCurPlayState() == PlayState.PLAYING) {
                // Only PLAYING pauses and STOP restarts through play(0). Every other state, such
                // as paused, goes to resume.
                playerManager.pause();
            } else if (playerManager.getCurPlayState() == PlayState.STOP) {
                playerManager.play(0);
            } else {
                playerManager.resume();
            }

        } else if (v.getId() == R.id.rm_music_next) {
            //下一首
            playerManager.next();
        } else if (v.getId() == R.id.playstatelayout) {
        }
    }

    @Override
    protected void initWidgetEvent() {

        ivRmMusicCollect.setOnClickListener(this);
        ivRmMusicAdd.setOnClickListener(this);
        ivRmMusicList.setOnClickListener(this);
        ivRmMusicNext.setOnClickListener(this);
        ivRmMusicPlay.setOnClickListener(this);
        ivRmMusicPrevious.setOnClickListener(this);
        // The seek bar works in percent, 0 to 100, matching the scale set in onProgress. A seek is
        // only sent when the user releases the thumb.
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                Log.e("onProgressChanged", progress + "");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                Log.e("onStartTrackingTouch", seekBar.getProgress() + "");
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // With no current track the release is ignored and the bar keeps the dragged
                // position until the next progress update.
                if (playerManager != null && playerManager.getCurPlayInfo() != null) {
                    Log.e("onStopTrackingTouch", seekBar.getProgress() + "   " + (playerManager.getCurPlayInfo().getDuration() * seekBar.getProgress() / (100)) + "  " + playerManager.getCurPlayInfo().getDuration());
                    // Converts percent back to the player's duration units, multiplying before
                    // dividing so small percentages are not truncated to zero. For example,
                    // duration 240000 at 25% seeks to 240000 * 25 / 100 = 60000.
                    playerManager.seek(playerManager.getCurPlayInfo().getDuration() * seekBar.getProgress() / (100));
                }
            }
        });

        // 注册播放状态监听
        RoomePlayCore.core().registerEventListener(getPackageName(), new IPlayEvent(EasyRunnable.ThreadType.UI_THREAD) {
            @Override
            public void onUpdatePlayList(List<PlayMediaInfo> list) {
                Log.e("onUpdatePlayList", "onUpdatePlayList");
            }

            @Override
            public void onUpdatePlayInfo(PlaySnapshoot info) {
                Log.e("aaa", "onUpdatePlayInfo");
                // Artwork, title and favourite icon change only when a media info is present.
                // Prefixing with an empty string turns a null URL into the text "null" rather than
                // passing null to Uri.parse.
                if (info != null && info.getPlayMediaInfo() != null) {
                    mIvRmPlayBg.setImageURI(Uri.parse("" + info.getPlayMediaInfo().getImageUrl()));
                    mIvSingerAvatar.setImageURI(Uri.parse("" + info.getPlayMediaInfo().getImageUrl()));
                    mmCustomTitle.setTilte(info.getPlayMediaInfo().getTitle());

                    if (CollectDeal.queryMusic(format2MusicBaseModel(info.getPlayMediaInfo()))) {
                        ivRmMusicCollect.setImageResource(R.drawable.icon_collect);
                    } else {
                        ivRmMusicCollect.setImageResource(R.drawable.rm_music_collect);
                    }
                }

                // The play button and spinning avatar follow the snapshot state. Any state other
                // than PLAYING shows the play icon and stops the spin.
                if (info != null && info.getPlayState() != null) {

                    if (info.getPlayState() == PlayState.PLAYING) {
                        startAnimation();
                        ivRmMusicPlay.setImageResource(R.drawable.rm_music_pause);
                    } else {
                        stopAnimation();
                        ivRmMusicPlay.setImageResource(R.drawable.rm_music_play);
                    }

                }
            }

            @Override
            public void onResume() {
                Log.e("onResume", "onResume");
                ivRmMusicPlay.setImageResource(R.drawable.rm_music_pause);
                startAnimation();
            }

            @Override
            public void onPause() {
                ivRmMusicPlay.setImageResource(R.drawable.rm_music_play);
                stopAnimation();
            }

            @Override
            public void onStop(PlaySnapshoot snapshoot) {
                Log.e("onStop", "onStop");
                ivRmMusicPlay.setImageResource(R.drawable.rm_music_play);
                stopAnimation();
            }

            @Override
            public void onProgress(long curProgress, long duration) {
                // Zero progress or zero duration is skipped: this avoids dividing by zero below
                // and leaves the last shown times in place at the start of a track.
                if (curProgress == 0 || duration == 0) {
                    return;
                }
                Log.e("onProgress", curProgress + "   , " + duration);
                // Both values are narrowed to int before formatting, and formartTime reads them as
                // seconds.
                String allTime = formartTime((int) duration);
                String currentTime = formartTime((int) curProgress);
                // Percent of the track played, multiplied first in long arithmetic. For example,
                // 30 of 240 gives 30 * 100 / 240 = 12.
                int progress = (int) (curProgress * 100 / duration);
                mTvTimeTotal.setText(allTime);
                mTvTimeRemain.setText(currentTime);
                mSeekBar.setProgress(progress);
            }

            @Override
            public void onError(int code, String message, PlaySnapshoot snapshoot) {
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
        // Fills the screen once from the player's current track. Later changes arrive through the
        // event listener registered in initWidgetEvent.
        PlayMediaInfo info = playerManager.getCurPlayInfo();

        setView(info);

        Log.e("initData", "initData");
    }


    /**
     * Sets up the views from one media info and the player's current state. A null info leaves
     * every view at its layout default.
     */
    private void setView(PlayMediaInfo dPlayMediaInfo) {

        if (dPlayMediaInfo != null) {
            mIvSingerAvatar.setImageURI(Uri.parse("" + dPlayMediaInfo.getImageUrl()));
            mIvRmPlayBg.setImageURI(Uri.parse("" + dPlayMediaInfo.getImageUrl()));

            if (playerManager.getCurPlayState() == PlayState.PLAYING) {
                ivRmMusicPlay.setImageResource(R.drawable.rm_music_pause);
            } else {
                ivRmMusicPlay.setImageResource(R.drawable.rm_music_play);
            }

            if (CollectDeal.queryMusic(format2MusicBaseModel(dPlayMediaInfo))) {
                ivRmMusicCollect.setImageResource(R.drawable.icon_collect);
            } else {
                ivRmMusicCollect.setImageResource(R.drawable.rm_music_collect);
            }

            mmCustomTitle.setTilte(dPlayMediaInfo.getTitle());
            // The spin starts only when the player is already playing, so opening the screen on a
            // paused track shows a still avatar.
            if (playerManager.getCurPlayState() == PlayState.PLAYING)
                startAnimation();

        }


    }

    /**
     * 开始动画
     */
    private void startAnimation() {
        // The rotation is loaded fresh on each call. Starting a new animation on the view replaces
        // any running one, so repeated PLAYING events do not stack spins.
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.play_rotate_anim);

        // A linear interpolator keeps the rotation speed constant instead of easing in and out on
        // each cycle.
        LinearInterpolator lir = new LinearInterpolator();
        animation.setInterpolator(lir);
        mIvSingerAvatar.startAnimation(animation);
    }

    /**
     * 停止动画
     */
    private void stopAnimation() {
        mIvSingerAvatar.clearAnimation();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Removes the listener registered under the package name so the player stops calling back
        // into this destroyed screen.
        RoomePlayCore.core().ungisterEventListener(getPackageName());
    }

    /**
     * Formats a count of seconds as mm:ss, padding each part to two digits. For example, 125 gives
     * "02:05" and 754 gives "12:34". Minutes are not capped, so 6000 gives "100:00".
     */
    private String formartTime(int duration) {

        String minute;
        String seconds;
        if (duration / 60 < 10) {
            minute = "0" + duration / 60;
        } else {
            minute = "" + duration / 60;
        }

        if (duration % 60 < 10) {
            seconds = "0" + duration % 60;
        } else {
            seconds = "" + duration % 60;
        }

        return minute + ":" + seconds;
    }

    /**
     * 显示播放列表
     */
    private void showPlayListDialog() {
        // The dialog is created and shown on first use, then reused. Its list and current index
        // are refreshed from the player on every call.
        if (musicPlayListDialog == null) {
            musicPlayListDialog = new MusicPlayListDialog(mSelfActivity);
            musicPlayListDialog.show();
        }

        musicPlayListDialog.setPlayMediaInfoList(playerManager.getCurPlayList());
        musicPlayListDialog.setCurrentPlayIndex(playerManager.getCurPlayIndex());

        // Covers later calls, where the kept dialog may have been dismissed since it was last
        // shown.
        if (!musicPlayListDialog.isShowing())
            musicPlayListDialog.show();
    }

    /**
     * 取消收藏
     */
    private void cancelCollect(final MusicBaseModel musicBaseModel) {
        // The server API takes a list, so the single track is wrapped in a one-item list before
        // being turned into JSON.
        List<MusicBaseModel> musicBaseModelList = new ArrayList<>();
        musicBaseModelList.add(musicBaseModel);

        RoomeApi.deleteMusicFromCustomAlbum(new ICallback<String>() {
            @Override
            public void onSuccess(String s, int i) {
                PromptUtil.showToast(mSelfActivity, "取消收藏！");
                ivRmMusicCollect.setImageResource(R.drawable.rm_music_collect);
                CollectDeal.deleteMusic(musicBaseModel);
                hideDialog();
            }

            @Override
            public void onFailure(int i, String s, int i1) {
                PromptUtil.showToast(mSelfActivity, "取消失败！");
                hideDialog();
            }
        }, JsonUtils.getDeleteJson(musicBaseModelList));
    }


    /**
     * 收藏音乐
     */
    private void collectMusic(final MusicBaseModel musicBaseModel) {

        List<MusicBaseModel> musicBaseModels = new ArrayList<>();
        musicBaseModels.add(musicBaseModel);

        showDialog();

        // As with cancelling, CollectDeal and the icon are updated only on success. showDialog
        // above is closed through hideDialog on both success and failure.
        RoomeApi.addMusicsToCustomAlbum(new ICallback<String>() {
            @Override
            public void onSuccess(String s, int i) {
                PromptUtil.showToast(mSelfActivity, "收藏成功！");
                CollectDeal.addMusic(musicBaseModel);
                ivRmMusicCollect.setImageResource(R.drawable.icon_collect);
                hideDialog();
            }

            @Override
            public void onFailure(int i, String s, int i1) {
                PromptUtil.showToast(mSelfActivity, "收藏失败！");
                hideDialog();

            }
        }, JsonUtils.getCollectJson(musicBaseModels));
    }

    /**
     * 添加到音乐菜单
     */
    private void addMenuMusic(MusicBaseModel dMusicBaseModel) {
        // Opens the menu picker with a one-track list; choosing a menu is handled by
        // JoinMusicMenuActivity.
        List<MusicBaseModel> musicBaseModels = new ArrayList<MusicBaseModel>();
        musicBaseModels.add(dMusicBaseModel);
        JoinMusicMenuActivity.startJoinMusicMenuActivity(mSelfActivity, musicBaseModels);
    }


    /**
     * Copies a player media info into the model used by the favourite and menu APIs and by
     * CollectDeal. The same image URL fills all three image sizes.
     */
    public MusicBaseModel format2MusicBaseModel(PlayMediaInfo dPlayMediaInfo) {
        MusicBaseModel musciModel = new MusicBaseModel();

        musciModel.setAlbum_title(dPlayMediaInfo.getAlbum());
        // The id must be a decimal integer string; any other value makes Integer.parseInt throw
        // NumberFormatException.
        musciModel.setMusic_id(Integer.parseInt(dPlayMediaInfo.getId()));
        musciModel.setArtist(dPlayMediaInfo.getArtist());
        musciModel.setName(dPlayMediaInfo.getTitle());
        musciModel.setImage_url_large(dPlayMediaInfo.getImageUrl());
        musciModel.setImage_url_middle(dPlayMediaInfo.getImageUrl());
        musciModel.setImage_url_small(dPlayMediaInfo.getImageUrl());
        musciModel.setUri(dPlayMediaInfo.getUrl());
        // reserve1 decides the source type and the duration units. "1" divides the duration by
        // 1000, for example 215000 becomes 215. "2" and "3" copy the duration as it is. Any other
        // value, or an empty one, leaves total time and source type unset.
        if (!TextUtils.isEmpty(dPlayMediaInfo.getReserve1())) {
            if ("3".equals(dPlayMediaInfo.getReserve1())) {
                musciModel.setTotal_time((int) dPlayMediaInfo.getDuration());
                musciModel.setSourceType(3);
            } else if ("2".equals(dPlayMediaInfo.getReserve1())) {
                musciModel.setTotal_time((int) dPlayMediaInfo.getDuration());
                musciModel.setSourceType(2);
            } else if ("1".equals(dPlayMediaInfo.getReserve1())) {
                musciModel.setTotal_time((int) (dPlayMediaInfo.getDuration() / 1000l));
                musciModel.setSourceType(1);
            }
        }
        return musciModel;
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // In DEVICE play type, both volume keys open a volume dialog that starts at the saved
            // "roome_volume" value, or 50 when none is saved. Returning true consumes the key so
            // the phone's own volume stays unchanged. A saved value that is not an integer makes
            // parseInt throw.
            case KeyEvent.KEYCODE_VOLUME_UP:
                //音量增加键被我劫持
                if (RoomePlayCore.core().getPlayType() == RoomePlayCore.PlayType.DEVICE) {
                    VolumeControlDialog volumeControlDialog = new VolumeControlDialog(mSelfActivity);
                    volumeControlDialog.showDialog(Integer.parseInt(AppConfig.getIntance().getValue("roome_volume", "50")));
                    return true;
                } else {
                    return super.onKeyDown(keyCode, event);
                }

            case KeyEvent.KEYCODE_VOLUME_DOWN:
                //音量减少键被我劫持
                if (RoomePlayCore.core().getPlayType() == RoomePlayCore.PlayType.DEVICE) {
                    VolumeControlDialog volumeControlDialog = new VolumeControlDialog(mSelfActivity);
                    volumeControlDialog.showDialog(Integer.parseInt(AppConfig.getIntance().getValue("roome_volume", "50")));
                    return true;
                } else {
                    return super.onKeyDown(keyCode, event);
                }
        }
        // Every other key, and the volume keys in other play types, get the default activity
        // handling.
        return super.onKeyDown(keyCode, event);
    }
}
