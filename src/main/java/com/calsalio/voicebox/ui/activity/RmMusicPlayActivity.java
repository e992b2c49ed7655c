/*
 * Drives a full-screen music player page bound to the shared play manager from PlayCtlCore. The
 * view lookups fill fields that the event setup and the initial data load then use, so the
 * widget-binding step must run before the other two. Button clicks call the manager directly. A
 * registered IPlayEvent listener pushes track changes, play state, mode and progress back into the
 * artwork, title, play button, mode icon and seek bar. Collecting and uncollecting go through
 * VoiceBoxApi and copy successful results into the local CollectDeal store, converting the current
 * PlayMediaInfo with format2MusicBaseModel each time.
 */
package com.calsalio.voicebox.ui.activity;

import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.utils.LogUtils;
import com.calsalio.common.utils.ScreenUtils;
import com.calsalio.csleepbase.common.utils.PromptUtil;
import com.calsalio.csleepbase.common.utils.StringUtil;
import com.calsalio.csleepbase.common.widget.CustomTitle;
import com.calsalio.csleepbase.ui.base.BaseDeviceActivity;
import com.calsalio.library.playctl.PlayCtlCore;
import com.calsalio.library.playctl.common.IPlayEvent;
import com.calsalio.library.playctl.common.IPlayManager;
import com.calsalio.library.playctl.common.PlayMode;
import com.calsalio.library.playctl.common.PlaySnapshoot;
import com.calsalio.library.playctl.common.PlayState;
import com.calsalio.library.playctl.model.PlayMediaInfo;
import com.calsalio.library.playctl.util.EasyRunnable;
import com.calsalio.voicebox.R;
import com.calsalio.voicebox.business.CollectDeal;
import com.calsalio.voicebox.business.VoiceBoxApi;
import com.calsalio.voicebox.custom.PlayStateLayout;
import com.calsalio.voicebox.custom.dialog.MusicPlayListDialog;
import com.calsalio.roome.model.MusicBaseModel;
import com.calsalio.voicebox.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import scene.utils.DpPxUtil;

/**
 * onClick is the single click listener for every control wired in initWidgetEvent, which is why
 * the activity itself is passed to each setOnClickListener call.
 */
public class RmMusicPlayActivity extends BaseDeviceActivity {

    private SimpleDraweeView mIvRmPlayBg;
    private SimpleDraweeView mIvSingerAvatar;
    private ImageView ivRmMusicCollect, ivRmMusicAdd, ivRmMusicList, ivPlayModel;
    private SeekBar mSeekBar;
    private TextView mTvTimeRemain, mTvTimeTotal;
    private TextView mTvSinger;

    /**
     * Last play state seen by this page. Incoming states are compared against it so the avatar
     * rotation starts only when playback turns to PLAYING and stops only when it leaves PLAYING,
     * instead of restarting on every update.
     */
    private PlayState mPlayState = PlayState.PlayState;

    private ImageView ivRmMusicPrevious, ivRmMusicPlay, ivRmMusicNext;

    /**
     * The shared manager is obtained in attachWidget. Every control, the listener registration and
     * the unregistration in onDestroy rely on it being set there first.
     */
    private IPlayManager playerManager;

    private PlayStateLayout playStateLayout;
    private CustomTitle mmCustomTitle;
    /**
     * Status bar height and total title height in pixels, computed only on KitKat and later; below
     * that both stay zero.
     */
    private int topPpadding, titleHeight;

    private MusicPlayListDialog musicPlayListDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vb_music_play);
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
        ivPlayModel = (ImageView) findViewById(R.id.rm_music_play_mode);
        mSeekBar = (SeekBar) findViewById(R.id.rm_music_seekbar);
        mTvTimeRemain = (TextView) findViewById(R.id.tv_time_remain);
        mTvTimeTotal = (TextView) findViewById(R.id.tv_time_total);
        ivRmMusicPrevious = (ImageView) findViewById(R.id.rm_music_previous);
        ivRmMusicPlay = (ImageView) findViewById(R.id.rm_music_play);
        ivRmMusicNext = (ImageView) findViewById(R.id.rm_music_next);
        playerManager = PlayCtlCore.core().getPlayManager();

        playStateLayout = (PlayStateLayout) findViewById(R.id.playstatelayout);
        mmCustomTitle = (CustomTitle) findViewById(R.id.customtitle);

        // From KitKat on, the title bar is made taller by the status bar height and padded at the
        // top by the same amount, so its content sits below the status bar. For example, a 72 px
        // status bar on a density 3 screen gives 150 + 72 = 222 px of height.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            topPpadding = ScreenUtils.getStatusBarHeight(this);
            titleHeight = DpPxUtil.dp2px(mSelfActivity, 50.0F) + topPpadding;
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, titleHeight);
            mmCustomTitle.setLayoutParams(params);
            mmCustomTitle.setClipToPadding(true);
            mmCustomTitle.setPadding(0, topPpadding, 0, 0);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rm_music_add) {
            // With no track loaded nothing happens, because the conversion reads fields of the
            // current info.
            if (playerManager.getCurPlayInfo() != null)
                addMenuMusic(format2MusicBaseModel(playerManager.getCurPlayInfo()));
        } else if (v.getId() == R.id.rm_music_collect) {
            // A track that is already collected gets uncollected. Otherwise a new collect is
            // refused once the local store holds 128 or more songs, and a toast is shown instead
            // of calling the server.
            if (playerManager.getCurPlayInfo() != null) {
                if (CollectDeal.queryMusic(format2MusicBaseModel(playerManager.getCurPlayInfo()))) {
                    cancelCollect(format2MusicBaseModel(playerManager.getCurPlayInfo()));
                } else {
                    if (CollectDeal.collectCounts() >= 128) {
                        PromptUtil.showToast(mSelfActivity, "收藏歌曲不能超过128首歌!");
                    } else {
                        collectMusic(format2MusicBaseModel(playerManager.getCurPlayInfo()));
                    }
                }
            }
        } else if (v.getId() == R.id.rm_music_list) {
            showPlayListDialog();
        } else if (v.getId() == R.id.rm_music_play_mode) {
            setPlayModel(playerManager.getCurPlayMode());
        } else if (v.getId() == R.id.rm_music_previous) {
            playerManager.pre();
        } else if (v.getId() == R.id.rm_music_play) {

            // The icon is switched right away rather than waiting for the listener. A stopped
            // player restarts from index 0 through play(0), and any other non-playing state
            // resumes where it paused.
            if (playerManager.getCurPlayState() == PlayState.PLAYING) {
                playerManager.pause();
                ivRmMusicPlay.setImageResource(R.drawable.rm_music_play);
            } else if (playerManager.getCurPlayState() == PlayState.STOP) {
                playerManager.play(0);
                ivRmMusicPlay.setImageResource(R.drawable.rm_music_pause);
            } else {
                playerManager.resume();
                ivRmMusicPlay.setImageResource(R.drawable.rm_music_pause);
            }

        } else if (v.getId() == R.id.rm_music_next) {
            playerManager.next();
        } else if (v.getId() == R.id.playstatelayout) {
        }
    }

    /**
     * Moves the mode one step on from the current one: ONE_LOOP to ORDER, ORDER to RANDOM, RANDOM
     * to ONE_LOOP. It updates the icon and shows a toast naming the new mode. Any other mode, such
     * as ORDER_LOOP, matches no branch and leaves both the mode and the icon untouched.
     */
    private void setPlayModel(PlayMode playModel) {
        if (playModel == PlayMode.ONE_LOOP) {
            ivPlayModel.setImageResource(R.drawable.play_order);
            playerManager.setCurPlayMode(PlayMode.ORDER);
            PromptUtil.showToast(mSelfActivity, "顺序播放");
        } else if (playModel == PlayMode.ORDER) {
            ivPlayModel.setImageResource(R.drawable.play_random);
            playerManager.setCurPlayMode(PlayMode.RANDOM);
            PromptUtil.showToast(mSelfActivity, "随机播放");
        } else if (playModel == PlayMode.RANDOM) {
            ivPlayModel.setImageResource(R.drawable.play_once);
            playerManager.setCurPlayMode(PlayMode.ONE_LOOP);
            PromptUtil.showToast(mSelfActivity, "单曲循环");
        }
    }

    /**
     * Only shows a mode on the icon without changing it. Unlike setPlayModel, it also maps
     * ORDER_LOOP.
     */
    public void showPlayModel(PlayMode playModel) {
        if (playModel == PlayMode.ORDER) {
            ivPlayModel.setImageResource(R.drawable.play_order);
        } else if (playModel == PlayMode.ORDER_LOOP) {
            ivPlayModel.setImageResource(R.drawable.play_list_loop);
        } else if (playModel == PlayMode.RANDOM) {
            ivPlayModel.setImageResource(R.drawable.play_random);
        } else if (playModel == PlayMode.ONE_LOOP) {
            ivPlayModel.setImageResource(R.drawable.play_once);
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
        ivPlayModel.setOnClickListener(this);

        // Only releasing the thumb seeks; moves made while dragging are just logged.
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
                // Progress is a percentage from 0 to 100, so the target is duration times progress
                // over 100. For example, a duration of 240 at progress 25 seeks to 60. The
                // multiplication comes first so that integer division does not round small ratios
                // down to zero.
                if (playerManager != null && playerManager.getCurPlayInfo() != null) {
                    Log.e("onStopTrackingTouch", seekBar.getProgress() + "   " + (playerManager.getCurPlayInfo().getDuration() * seekBar.getProgress() / 100) + "  " + playerManager.getCurPlayInfo().getDuration());
                    playerManager.seek(playerManager.getCurPlayInfo().getDuration() * seekBar.getProgress() / 100);
                }
            }
        });


        // Registered under the package name, the same key onDestroy uses to remove it. The
        // listener asks for the UI thread because every callback touches views.
        playerManager.registerEventListener(getPackageName(), new IPlayEvent(EasyRunnable.ThreadType.UI_THREAD) {
            @Override
            public void onUpdatePlayList(List<PlayMediaInfo> list) {

            }

            @Override
            public void onUpdatePlayInfo(PlaySnapshoot info) {
                Log.e("aaa", "onUpdatePlayInfo");
                // Each update refreshes the artwork, title and collect icon from the snapshot. The
                // empty-string prefix turns a null image URL into the text "null" rather than
                // passing null to Uri.parse.
                if (info != null && info.getPlayMediaInfo() != null) {
                    mIvRmPlayBg.setImageURI(Uri.parse("" + info.getPlayMediaInfo().getImageUrl()));
                    mIvSingerAvatar.setImageURI(Uri.parse("" + info.getPlayMediaInfo().getImageUrl()));
                    mmCustomTitle.setTilte(info.getPlayMediaInfo().getTitle());


                    // The collect icon comes from the local CollectDeal store, not from the
                    // server.
                    if (CollectDeal.queryMusic(format2MusicBaseModel(info.getPlayMediaInfo()))) {
                        ivRmMusicCollect.setImageResource(R.drawable.icon_collect);
                    } else {
                        ivRmMusicCollect.setImageResource(R.drawable.rm_music_collect);
                    }
                }

                // Only a change into or out of PLAYING touches the animation, judged against
                // mPlayState. The play button icon is set on every update.
                if (info != null && info.getPlayState() != null) {
                    if (info.getPlayState() == PlayState.PLAYING) {
                        if (mPlayState != PlayState.PLAYING) {
                            mPlayState = PlayState.PLAYING;
                            startAnimation();
                        }
                        ivRmMusicPlay.setImageResource(R.drawable.rm_music_pause);
                    } else {
                        // mPlayState changes only when playback leaves PLAYING, so a move between
                        // two non-playing states keeps the older value.
                        if (mPlayState == PlayState.PLAYING) {
                            mPlayState = info.getPlayState();
                            stopAnimation();
                        }
                        ivRmMusicPlay.setImageResource(R.drawable.rm_music_play);
                    }
                }

                if (info != null && info.getPlayMode() != null) {
                    showPlayModel(info.getPlayMode());
                }
            }

            // These direct callbacks switch the icon and the animation without updating
            // mPlayState.
            @Override
            public void onResume() {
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
                ivRmMusicPlay.setImageResource(R.drawable.rm_music_play);
                stopAnimation();
            }

            @Override
            public void onProgress(long curProgress, long duration) {
                // Updates are skipped while the position or the duration is zero, which also
                // avoids dividing by zero. With position 30 and duration 120, the bar goes to 25
                // and the labels read 00:30 and 02:00, since formartTime treats its input as
                // seconds.
                if (curProgress != 0 && duration != 0) {
                    Log.e("onProgress", curProgress + "   , " + duration);
                    String allTime = formartTime((int) (duration));
                    String currentTime = formartTime((int) (curProgress));
                    int progress = (int) ((curProgress * 100) / duration);
                    mTvTimeTotal.setText(allTime);
                    mTvTimeRemain.setText(currentTime);
                    mSeekBar.setProgress(progress);
                }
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
        // Fills the page once from the manager's current state. Later changes arrive through the
        // listener registered in initWidgetEvent.
        final PlayMediaInfo info = playerManager.getCurPlayInfo();
        setView(info);
    }

    private void setView(PlayMediaInfo dPlayMediaInfo) {
        // With no current track, the page keeps its layout defaults until the first
        // onUpdatePlayInfo arrives.
        if (dPlayMediaInfo == null) {
            LogUtils.e("RmMusicPlayActivity", "playerManager.getCurPlayInfo null");
            return;
        }

        LogUtils.e("RmMusicPlayActivity", "title:" + dPlayMediaInfo.getTitle());
        mIvSingerAvatar.setImageURI(Uri.parse("" + dPlayMediaInfo.getImageUrl()));
        mIvRmPlayBg.setImageURI(Uri.parse("" + dPlayMediaInfo.getImageUrl()));

        if (playerManager.getCurPlayState() == PlayState.PLAYING)
            ivRmMusicPlay.setImageResource(R.drawable.rm_music_pause);
        else
            ivRmMusicPlay.setImageResource(R.drawable.rm_music_play);


        if (CollectDeal.queryMusic(format2MusicBaseModel(dPlayMediaInfo))) {
            ivRmMusicCollect.setImageResource(R.drawable.icon_collect);
        } else {
            ivRmMusicCollect.setImageResource(R.drawable.rm_music_collect);
        }
        mmCustomTitle.setTilte(dPlayMediaInfo.getTitle());

        // Uses the same transition check as the listener, so a track already playing on entry
        // starts the avatar rotating, and a later PLAYING update does not restart it.
        if (playerManager.getCurPlayState() == PlayState.PLAYING && mPlayState != PlayState.PLAYING) {
            mPlayState = PlayState.PLAYING;
            startAnimation();
        }

        if (playerManager.getCurPlayMode() != null) {
            showPlayModel(playerManager.getCurPlayMode());
        }
    }

    /**
     * A fresh rotation is loaded on each call. The linear interpolator keeps the spin at a
     * constant speed instead of easing in and out each cycle.
     */
    private void startAnimation() {
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.play_rotate_anim);
        LinearInterpolator lir = new LinearInterpolator();
        animation.setInterpolator(lir);
        mIvSingerAvatar.startAnimation(animation);
    }

    private void stopAnimation() {
        mIvSingerAvatar.clearAnimation();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering with the same package key stops the shared manager from calling into views
        // of a destroyed page.
        playerManager.unRegisterEventListener(getPackageName());
    }

    /**
     * Splits whole seconds into two-digit minutes and seconds; 125 gives 02:05. Minutes above 99
     * simply grow wider, so 6000 gives 100:00.
     */
    private String formartTime(int duration) {
        String minute = duration / 60 < 10 ? "0" + duration / 60 : duration / 60 + "";
        String seconds = duration % 60 < 10 ? "0" + duration % 60 : duration % 60 + "";
        return minute + ":" + seconds;
    }

    private void showPlayListDialog() {
        // The dialog is built and shown on first use only. Later taps reuse it, refresh its list
        // and index, and show it again only if it was dismissed.
        if (musicPlayListDialog == null) {
            musicPlayListDialog = new MusicPlayListDialog(mSelfActivity);
            musicPlayListDialog.show();
        }
        musicPlayListDialog.setPlayMediaInfoList(playerManager.getCurPlayList());
        musicPlayListDialog.setCurrentPlayIndex(playerManager.getCurPlayIndex());
        if (!musicPlayListDialog.isShowing())
            musicPlayListDialog.show();
    }

    /**
     * Sends a one-item delete list to the server. The local store and the icon change only on
     * success, so a failure leaves the track marked as collected.
     */
    private void cancelCollect(final MusicBaseModel musicBaseModel) {
        List<MusicBaseModel> musicBaseModelList = new ArrayList<>();
        musicBaseModelList.add(musicBaseModel);
        VoiceBoxApi.deleteMusicFromCustomAlbum(new ICallback<String>() {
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

    private void collectMusic(final MusicBaseModel
                                      musicBaseModel) {
        List<MusicBaseModel> musicBaseModels = new ArrayList<>();
        musicBaseModels.add(musicBaseModel);
        // A progress dialog covers the request and is hidden in both callbacks.
        showDialog();

        // As with uncollecting, the local store gains the track and the icon turns filled only on
        // success.
        VoiceBoxApi.addMusicsToCustomAlbum(new ICallback<String>() {
            @Override
            public void onSuccess(String s, int i) {
                PromptUtil.showToast(mSelfActivity, "收藏成功！");
                ivRmMusicCollect.setImageResource(R.drawable.icon_collect);
                CollectDeal.addMusic(musicBaseModel);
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
     * Wraps the single track in a list because the menu screen takes a list of tracks to add.
     */
    private void addMenuMusic(MusicBaseModel musicBaseModel) {
        List<MusicBaseModel> musicBaseModels = new ArrayList<>();
        musicBaseModels.add(musicBaseModel);
        JoinMusicMenuActivity.startJoinMusicMenuActivity(mSelfActivity, musicBaseModels);
    }

    /**
     * Builds a new model from a play info for collect lookups and server calls. The argument must
     * not be null, since its getters are called without a check.
     */
    public MusicBaseModel format2MusicBaseModel(PlayMediaInfo dPlayMediaInfo) {
        MusicBaseModel musciModel = new MusicBaseModel();
        musciModel.setAlbum_title(dPlayMediaInfo.getAlbum());
        // The id is parsed only when the string is numeric; otherwise music_id keeps the model's
        // default.
        if (StringUtil.isNum(dPlayMediaInfo.getId())) {
            musciModel.setMusic_id(Integer.parseInt(dPlayMediaInfo.getId()));
        }
        musciModel.setArtist(dPlayMediaInfo.getArtist());

        musciModel.setName(dPlayMediaInfo.getTitle());
        musciModel.setImage_url_large(dPlayMediaInfo.getImageUrl());
        musciModel.setImage_url_middle(dPlayMediaInfo.getImageUrl());
        musciModel.setImage_url_small(dPlayMediaInfo.getImageUrl());
        musciModel.setUri(dPlayMediaInfo.getUrl());
        // reserve1 carries the source type; type 1 reports its duration in milliseconds
        if (!TextUtils.isEmpty(dPlayMediaInfo.getReserve1())) {
            // Types 3 and 2 keep the duration as it is, while type 1 divides it by 1000, so 215000
            // becomes 215. Any other non-empty value sets neither total time nor source type.
            if ("3".equals(dPlayMediaInfo.getReserve1())) {
                musciModel.setTotal_time((int) dPlayMediaInfo.getDuration());
                musciModel.setSourceType(3);
            } else if ("2".equals(dPlayMediaInfo.getReserve1())) {
                musciModel.setTotal_time((int) dPlayMediaInfo.getDuration());
                musciModel.setSourceType(2);
            } else if ("1".equals(dPlayMediaInfo.getReserve1())) {
                musciModel.setTotal_time((int) (dPlayMediaInfo.getDuration() / 1000L));
                musciModel.setSourceType(1);
            }
        }
        return musciModel;
    }
}
