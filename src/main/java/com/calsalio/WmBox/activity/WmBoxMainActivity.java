/*
 * Runs the Wi-Fi speaker music screen: a fragment container, a bottom play bar and a play-list
 * dialog that drive either the phone's local WifiMusicManager or a speaker through
 * RemotePlayManager, depending on remotePlayManager.isRemoteFlag(). For the speaker, most commands
 * first call checkOnline with the stored MAC address. If the speaker answers directly, the command
 * goes through RemotePlayManager and isOnline is cleared. Otherwise bigLooper sends it through
 * WifiMusicApi and sets isOnline, which lets a 3-second timer poll getBigLooperStatus. The play
 * list, play index, play mode and icon state are kept in WmBoxUtil storage and are reloaded into
 * the list and index fields before UI refreshes. Network and speaker callbacks that touch views
 * post that work to the UI thread first.
 */
package com.calsalio.WmBox.activity;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calsalio.WmBox.MusicPlayManager.IRemotePlayerCallBack;
import com.calsalio.WmBox.MusicPlayManager.MusicMode;
import com.calsalio.WmBox.MusicPlayManager.MusicState;
import com.calsalio.WmBox.MusicPlayManager.OnChangeMusicStateListener;
import com.calsalio.WmBox.MusicPlayManager.OnMusicProgressListener;
import com.calsalio.WmBox.MusicPlayManager.RemotePlayManager;
import com.calsalio.WmBox.MusicPlayManager.WifiMusicManager;
import com.calsalio.WmBox.MusicPlayManager.WifiMusicRemoteCmd;
import com.calsalio.WmBox.R;
import com.calsalio.WmBox.WmBoxAppContext;
import com.calsalio.WmBox.WmBoxUtil;
import com.calsalio.WmBox.adapter.WifiMusicPlayListAdapter;
import com.calsalio.WmBox.api.WifiMusicApi;
import com.calsalio.WmBox.fragment.FragmentManagerInterface;
import com.calsalio.WmBox.fragment.WmBoxHomeFragment;
import com.calsalio.WmBox.fragment.WmBoxMyAlbumFragment;
import com.calsalio.WmBox.fragment.WmBoxPlayFragment;
import com.calsalio.WmBox.model.WifiMusicRemoteOutModel;
import com.calsalio.WmBox.widget.WifiMusicPlayAnimation;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.resource.widget.pop.CommonBottomDialog;
import com.calsalio.common.utils.LogUtils;
import com.calsalio.common.utils.SharePreferencesUtil;
import com.calsalio.csleepbase.common.utils.PromptDialog;
import com.calsalio.csleepbase.ui.base.BaseActivity;
import com.calsalio.device.model.DeviceModel;
import com.calsalio.librebind.callback.IOnlineLinstener;
import com.calsalio.librebind.model.BasicModel;
import com.calsalio.librebind.model.player.PlayerStatusModel;
import com.calsalio.librebind.model.player.SongModel;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class WmBoxMainActivity extends BaseActivity implements View.OnClickListener,
        FragmentManagerInterface, OnChangeMusicStateListener, OnMusicProgressListener, IRemotePlayerCallBack {
    /**
     * Position of the current song in list. initButtomPlayBar and asyncIndex keep it in step with
     * the saved play index, while onSeekProcess and progressChange read it as it stands without
     * reloading.
     */
    public int index;
    /**
     * Play mode read from storage. pushList sends any value above 0 to the speaker and maps 0, 1
     * and 3 to ORDER, RANDOM and REPEAT for the local player.
     */
    public int mode;
    public Context mContext;

    public SimpleDraweeView ivPlaying;
    private DeviceModel device;
    private com.calsalio.librebind.model.player.DeviceModel deviceModel;
    private ImageView ivRight, ivBack, ivButtonPause, ivButtonPlay;
    private TextView tvTitle, tvRigtht, tvLeft;
    public TextView tvPlayingName, tvPlayingSinger;
    private RelativeLayout playBar;

    private ImageButton ibtnPlayBarList;

    private WifiMusicPlayListAdapter playListAdapter;
    private WifiMusicPlayAnimation animListener, playAnimaListener;
    private ObjectAnimator anim, playAnim;
    private LinearInterpolator lin;
    private String className;

    /**
     * Mirrors the fragment back stack. switchFragment appends each added fragment's class name and
     * popFragment drops the last one; an empty list means the home fragment is on top.
     */
    private List<String> fragmentTags = new ArrayList<>();

    private Fragment currentFragment;

    public List<String> getFragmentTags() {
        return fragmentTags;
    }

    private TextView tvCleanPlayList, tvClosePlayList, tvPlaylistTitle;
    private ListView lvPlayList;

    public WifiMusicPlayAnimation getAnimListener() {
        return animListener;
    }

    public ObjectAnimator getAnim() {
        return anim;
    }

    public RelativeLayout getRlWifiMusicPlayBar() {
        return rlWifiMusicPlayBar;
    }

    private RelativeLayout rlWifiMusicPlayBar;

    /**
     * In-memory copy of the saved play list. Many methods replace it from WmBoxUtil storage, so a
     * change meant to last must also go through WmBoxUtil.savePlayList.
     */
    public List<SongModel> list = new ArrayList<>();
    public WifiMusicManager musicManager;
    public boolean found = false;// 暂时无用

    public List<SongModel> getList() {
        return list;
    }

    public WifiMusicManager getMusicManager() {
        return musicManager;
    }

    public Fragment getCurrentFragment() {
        return currentFragment;
    }

    public int state = 0;
    public boolean playFlag = false;
    public boolean playingFlag = false;

    /**
     * Set while commands go through bigLooper. The timer task polls getBigLooperStatus only while
     * this is true, and each direct checkOnline success clears it, which stops the polling.
     */
    public boolean isOnline = false;

    public ProgressBar pbPlay;

    public CheckBox chkPlay;

    /**
     * Runs the polling task every 3 seconds on its own background thread; see timerProgressTask.
     */
    public Timer mTimerProgress;// 定时同步进度数据

    public CommonBottomDialog mPlayListDialog;

    /**
     * Shared speaker controller taken from the app context. Its isPlay flag and current/max
     * progress outlive this activity, and initView reads them to restore the play bar.
     */
    public RemotePlayManager remotePlayManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        removeTitle();
        setContentView(R.layout.activity_wm_box_main);
        mProxy.registerEventBus();
    }

    /**
     * Loads the saved list and stores the passed device's MAC and id under the keys that every
     * later remote command reads, then binds the views. The order matters: initPlayListDialog
     * creates tvPlaylistTitle before initButtomPlayBar writes to it, and initAnimation creates
     * anim before setPlayState may start it.
     */
    public void initView() {
        mContext = this;
        list = WmBoxUtil.getPlayList(mContext);
        device = (DeviceModel) getIntent().getSerializableExtra("deviceModel");
        // When the intent has no deviceModel extra, the MAC and id stored earlier stay in use.
        if (device != null) {
            LogUtils.d("dev mac:" + device.getMacAddress());
            SharePreferencesUtil.putString(mContext, "swifimusic.constant.play.device.connected", device.getMacAddress());
            SharePreferencesUtil.putString(mContext, "swifimusic.constant.play.device.model.id", device.getDeviceId());
        }
        musicManager = WmBoxAppContext.getInstance().getWifiMusicManager();
        remotePlayManager = WmBoxAppContext.getInstance().getRemotePlayManager();
        mode = WmBoxUtil.getPlayMode(mContext);

        ivBack = (ImageView) findViewById(R.id.iv_wifi_music_back);
        tvTitle = (TextView) findViewById(R.id.tv_wifi_music_title);
        tvRigtht = (TextView) findViewById(R.id.tv_wifi_music_right);

        tvRigtht = (TextView) findViewById(R.id.tv_wifi_music_right);
        ivRight = (ImageView) findViewById(R.id.iv_wifi_music_right);

        playBar = (RelativeLayout) findViewById(R.id.wifi_music_play_bar);
        ivPlaying = (SimpleDraweeView) findViewById(R.id.iv_playing_icon);
        tvPlayingName = (TextView) findViewById(R.id.tv_playing_name);
        ivButtonPlay = (ImageView) findViewById(R.id.iv_buttom_play);
        ivButtonPause = (ImageView) findViewById(R.id.iv_buttom_pause);
        ibtnPlayBarList = (ImageButton) findViewById(R.id.ibtn_playing_bar_list);

        rlWifiMusicPlayBar = (RelativeLayout) findViewById(R.id.wifi_music_play_bar);
        pbPlay = (ProgressBar) findViewById(R.id.pb_play);
        initAnimation(ivPlaying);
        initPlayListDialog();
        initButtomPlayBar();//初始化底部播放栏
        className = this.getClass().getName();
        timerProgressTask();
        IntentFilter filterConnectionChange = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // If the shared manager says a song is playing, the play icons and the spinning cover are
        // restored. Otherwise any saved progress is shown; for example, 45 of 210 seconds sets the
        // bar to 45 with a maximum of 210.
        if (remotePlayManager.isPlay()) {
            setPlayState();
        } else if (remotePlayManager.getCurProgress() != 0) {
            pbPlay.setProgress(remotePlayManager.getCurProgress());
            pbPlay.setMax(remotePlayManager.getMaxProgress());
        }
    }

    @Override
    protected void attachWidget() {
        initView();
        goHomeFragment();
        remotePlayManager.initDevice(SharePreferencesUtil.getString(mContext, "swifimusic.constant.play.device.connected"));
        remotePlayManager.setCallBack(this);
        initPlayState();
    }

    @Override
    protected void initWidgetEvent() {
        ibtnPlayBarList.setOnClickListener(this);
        ivButtonPause.setOnClickListener(this);
        ivButtonPlay.setOnClickListener(this);
        musicManager.addOnChangeMusicStateListener(this);
        musicManager.addOnMusicProgressListener(this);
        rlWifiMusicPlayBar.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // The list button reloads the list from storage before the dialog opens, so the dialog
        // shows changes made elsewhere; the adapter is created the first time the list is
        // non-empty.
        if (id == R.id.ibtn_playing_bar_list) {//查看播放列表
            list = WmBoxUtil.getPlayList(mContext);
            if (list == null || list.isEmpty()) {
                tips("播放列表无歌曲");
            } else {
                if (playListAdapter == null) {
                    initPlayListListview();
                }
                playListAdapter.setData(list);
                playListAdapter.notifyDataSetChanged();
                mPlayListDialog.show();
            }
        } else if (id == R.id.iv_buttom_pause) {
            // The pause and play buttons check the in-memory list without reloading it.
            if (list == null || list.isEmpty()) {
                tips("播放列表无歌曲");
            } else {
                // Icon state 2 is saved for paused and 1 for playing, so the shown button can be
                // restored from storage.
                WmBoxUtil.savePlayIconState(mContext, 2);//保存当前的播放图标状态为暂停
                setPauseState();
                handlePauseButton();//对外备份：暂停
            }
        } else if (id == R.id.iv_buttom_play) {
            if (list == null || list.isEmpty()) {
                tips("播放列表无歌曲");
            } else {
                handlePlayButton();//对外备份：播放
                WmBoxUtil.savePlayIconState(mContext, 1);//保存当前的播放图标状态为播放
                setPlayState();
            }
        } else if (id == R.id.wifi_music_play_bar) {
            if (list == null || list.isEmpty()) {
                tips("播放列表无歌曲");
            } else {
                // Opens the play fragment on top of the current one. The current fragment is
                // hidden, not removed, and fragmentTags gains the play fragment's class name.
                WmBoxPlayFragment playFragment = new WmBoxPlayFragment();
                Fragment homeFragment = getSupportFragmentManager().findFragmentByTag("com.calsalio.c_sleep.ui.activity.WmBox.fragment.WmBoxHomeFragment");
                switchFragment(currentFragment, playFragment);
            }
        } else if (id == R.id.tv_list_clean) {
            // After confirmation the list is cleared in storage and in memory and the local player
            // is stopped. initButtomPlayBar then shows the empty state and saves index -1.
            // cleanRemote empties the speaker's list by both routes, and the icons and progress
            // bars are reset last.
            PromptDialog.showDailog(mContext, "",
                    "亲，清空列表后不可恢复哦",
                    "取消", "继续清空", false, new ICallback<String>() {
                        @Override
                        public void onSuccess(String s, int i) {
                            WmBoxUtil.deletePlayList(mContext);
                            list.clear();
                            musicManager.pause();
                            musicManager.setMusicInfos(list);
                            mPlayListDialog.dismiss();
                            playListAdapter.notifyDataSetChanged();
                            initButtomPlayBar();
                            cleanRemote();//清空大循环播放的音乐
                            setPauseState();
                            resetProgressBarByClean();
                        }

                        @Override
                        public void onFailure(int i, String s, int i1) {

                        }
                    });
        } else if (id == R.id.tv_list_close) {
            mPlayListDialog.dismiss();
        }

    }

    /**
     * 启动WmBoxMainActivity
     *
     * @param context
     */
    public static void startWmBoxMainActivity(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, WmBoxMainActivity.class);
        context.startActivity(intent);
    }

    /**
     * Uses replace without adding to the back stack. The tag is the class name, which setFragment
     * and popFragment look up when fragmentTags is empty.
     */
    private void goHomeFragment() {
        WmBoxHomeFragment fragment = new WmBoxHomeFragment();
        currentFragment = fragment;
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction tx = fm.beginTransaction();
        tx.replace(R.id.fl_content, fragment, fragment.getClass().getName());
        tx.commit();
    }

    /**
     * 設置fragment狀態
     */
    public void setFragment() {
        FragmentManager fm = getSupportFragmentManager();
        if (fragmentTags.size() == 0) {
            currentFragment = fm.findFragmentByTag(WmBoxHomeFragment.class.getName());
        } else {
            currentFragment = fm.findFragmentByTag(fragmentTags.get(fragmentTags.size() - 1));
        }
    }

    @Override
    public void switchFragment(Fragment hide, Fragment toFragment) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction tx = fm.beginTransaction();
        if (hide != null) {
            tx.hide(hide);
        }
        LogUtils.d("class:" + toFragment.getClass().getName());
        tx.add(R.id.fl_content, toFragment, toFragment.getClass().getName());
        tx.addToBackStack(toFragment.getClass().getName());
        tx.commitAllowingStateLoss();
        fragmentTags.add(toFragment.getClass().getName());
        currentFragment = toFragment;
    }

    @Override
    public void popFragment(Fragment hide) {
        FragmentManager fm = getSupportFragmentManager();
        fm.popBackStack();
        int size = fragmentTags.size();
        if (size > 0) {
            fragmentTags.remove(size - 1);
            if (fragmentTags.size() == 0) {
                currentFragment = fm.findFragmentByTag(WmBoxHomeFragment.class.getName());
            } else {
                currentFragment = fm.findFragmentByTag(fragmentTags.get(fragmentTags.size() - 1));
            }
        }
    }

    @Override
    public void handleFragmentBack() {
        FragmentManager fm = getSupportFragmentManager();

        if (currentFragment instanceof WmBoxMyAlbumFragment) {
            ((WmBoxMyAlbumFragment) currentFragment).initData();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        rlWifiMusicPlayBar.setVisibility(View.VISIBLE);
    }

    /**
     * Play-fragment widgets stay null until setPlayFragmentView runs. setPlayFragmentView assigns
     * them all together, so the other methods test only playFragmentIvPlay or playFragmentPb
     * before using any of them.
     */
    private ProgressBar playFragmentPb;
    private TextView playFragmentTitle;
    private TextView playFragmentTimeFade, playFragmentTimeRemain;
    private SimpleDraweeView playFragmentBg, playFragmentSpCover;
    private ImageView playFragmentIvPlay, playFragmentIvPause;

    @Override
    public void setPlayFragmentView(ProgressBar pb, TextView title, SimpleDraweeView bg, SimpleDraweeView spCover, TextView tvTimeFade, TextView tvTimeRemain, ImageView ivPlay, ImageView ivPause, WifiMusicPlayAnimation animationListner, ObjectAnimator anim) {

        playFragmentPb = pb;
        playFragmentTitle = title;
        playFragmentBg = bg;
        playFragmentSpCover = spCover;
        playFragmentTimeFade = tvTimeFade;
        playFragmentTimeRemain = tvTimeRemain;
        playFragmentIvPlay = ivPlay;//暂定音符为播放按钮
        playFragmentIvPause = ivPause;
        playAnimaListener = animationListner;
        playAnim = anim;
    }

    /**
     * 转动动画
     *
     * @param v
     */
    public void initAnimation(View v) {
        lin = new LinearInterpolator();
        anim = ObjectAnimator.ofFloat(v, "rotation", 0f, 360f);
        anim.setDuration(15000);
        anim.setInterpolator(lin);
        anim.setRepeatMode(ValueAnimator.RESTART);
        anim.setRepeatCount(ValueAnimator.INFINITE);
        animListener = new WifiMusicPlayAnimation(anim);
        anim.addUpdateListener(animListener);
    }

    /**
     * 初始化播放列表
     */
    private void initPlayListDialog() {
        // The double-checked lock on mContext creates the dialog only once, but the content view
        // is inflated again and set on each call.
        if (mPlayListDialog == null) {
            synchronized (mContext) {
                if (mPlayListDialog == null) {
                    mPlayListDialog = new CommonBottomDialog(mContext);
                }
            }
        }
        View view = LayoutInflater.from(mContext).inflate(
                R.layout.dialog_wifi_music_play_list, null);
        tvCleanPlayList = (TextView) view.findViewById(R.id.tv_list_clean);
        tvClosePlayList = (TextView) view.findViewById(R.id.tv_list_close);
        tvPlaylistTitle = (TextView) view.findViewById(R.id.tv_play_list_title);
        lvPlayList = (ListView) view.findViewById(R.id.lv_play_list);
        tvCleanPlayList.setOnClickListener(this);
        tvClosePlayList.setOnClickListener(this);
        // The adapter is built only when songs exist; otherwise the list-button click or
        // updatePlayList builds it later.
        if (list != null && !list.isEmpty()) {
            initPlayListListview();
        }
        mPlayListDialog.setViewContent(view);

    }

    /**
     * In local mode the bar mirrors musicManager's state. In remote mode, a directly reachable
     * speaker clears isOnline and is asked for its status. If the speaker is not reachable
     * directly, one status poll goes through WifiMusicApi instead, and that poll sets isOnline so
     * the timer keeps polling.
     */
    public void initPlayState() {
        if (!remotePlayManager.isRemoteFlag()) {
            if (musicManager != null) {
                if (musicManager.getMusicState() == MusicState.PLAYING) {
                    setPlayState();
                } else {
                    setPauseState();
                }
            }
        } else {
            remotePlayManager.switchRemotePlayer();
            RemotePlayManager.getRemotePlayer().checkOnline(new IOnlineLinstener() {
                @Override
                public void onLine(final boolean online) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            LogUtils.d("checkOnline" + online);
                            if (online) {
                                isOnline = false;
                                remotePlayManager.remoteGetStatus();
                            } else {
                                LogUtils.d("bigLooper");
                                getBigLooperStatus();
                            }
                        }
                    });
                }
            }, SharePreferencesUtil.getString(mContext, "swifimusic.constant.play.device.connected"));

        }
    }

    /**
     * 初始化底部播放栏
     */
    public void initButtomPlayBar() {
        list = WmBoxUtil.getPlayList(mContext);
        // The saved index is clamped to the list. For example, a saved index of 7 with 5 songs
        // becomes 0 and is saved again before it is used to pick the name and cover.
        index = WmBoxUtil.getPlayIndex(mContext);//根据播放索引，设置图标和歌名
        if (list != null && !list.isEmpty()) {
            tvPlaylistTitle.setText("播放列表（" + list.size() + "）");
            if (index < 0 || index >= list.size()) {
                index = 0;
                WmBoxUtil.savePlayIndex(mContext, index);
            }
            if (playListAdapter != null) {
                playListAdapter.setData(list);
                playListAdapter.notifyDataSetChanged();
            }
            ivButtonPlay.setClickable(true);
            ibtnPlayBarList.setClickable(true);
            musicManager.setMusicInfos(list);
            // The small cover is preferred for the bar; getSmallImageUrl falls back to the middle
            // and then the large URL.
            tvPlayingName.setText(list.get(index).getName());
            String url = getSmallImageUrl(list.get(index));
            ivPlaying.setImageURI(Uri.parse(url));
        } else {
            // With no songs, the play and list buttons stop responding to clicks and the saved
            // index becomes -1.
            tvPlayingName.setText("当前没有歌曲");
            ivButtonPlay.setClickable(false);
            ibtnPlayBarList.setClickable(false);
            WmBoxUtil.savePlayIndex(mContext, -1);
            tvPlaylistTitle.setText("播放列表（0）");
        }
    }

    /**
     * Builds the adapter if it is still missing; otherwise it only tells the existing adapter to
     * redraw.
     */
    public void updatePlayList() {
        list = WmBoxUtil.getPlayList(mContext);
        if (list != null && !list.isEmpty()) {
            if (playListAdapter == null) {
                initPlayListListview();
            } else {
                playListAdapter.notifyDataSetChanged();
            }
        }
    }

    private void initPlayListListview() {
        // The adapter receives the list object held at this moment together with musicManager.
        playListAdapter = new WifiMusicPlayListAdapter(mContext, list,
                R.layout.item_wifi_music_play_list, musicManager);
        tvPlaylistTitle.setText("播放列表（" + list.size() + "）");
        lvPlayList.setAdapter(playListAdapter);
        lvPlayList.setDivider(null);
        lvPlayList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // In local mode the tapped song plays from the unchanged list. In remote mode
                // pushList cuts the list to start at the tapped song. For example, tapping
                // position 3 of 10 leaves 7 songs, and the tapped song becomes index 0.
                if (!remotePlayManager.isRemoteFlag()) {
                    musicManager.play(position);//点击播放列表，播放所选歌曲
                    playListAdapter.notifyDataSetChanged();
                } else if (remotePlayManager.isRemoteFlag()) {
                    remotePlayManager.switchRemotePlayer();
                    pushList(position, list);
                    initButtomPlayBar();
                    playListAdapter.notifyDataSetChanged();
                }
                setPlayState();//恢复播放图标
            }
        });
    }

    public void tips(final String message) {
        // Posts to the UI thread, so network callbacks running on other threads can call it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
            }
        });

    }

    @Override
    protected void onDestroy() {
        LogUtils.d("onDestroy");
        if (anim != null) {
            LogUtils.d("getAnim().cancel()");
            animListener.pause();
            anim.cancel();
        }
        if (musicManager != null) {
            musicManager.removeOnChangeMusicStateListener(this);
            musicManager.removeOnMusicProgressListener(this);
        }
        //timer
        if (task != null) {
            task.cancel();
            task = null;
        }
        mProxy.unregisterEventBus();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (task != null) {
            LogUtils.d("WmBox", " onPause mTimerProgress.cancel");
            task.cancel();
            task = null;
        }
    }

    /**
     * Zeroes the bottom bar, the play fragment's bar and times, and the progress stored in the
     * shared remote manager, so initView does not restore stale progress.
     */
    public void resetProgressBarBySwitch() {
        pbPlay.setProgress(0);
        if (playFragmentPb != null) {
            playFragmentPb.setProgress(0);
            playFragmentTimeFade.setText("00:00");
            playFragmentTimeRemain.setText("00:00");
        }
        remotePlayManager.setCurProgress(0);
        remotePlayManager.setMaxProgress(0);
    }

    /**
     * 清空后，重置所有进度条
     */
    public void resetProgressBarByClean() {
        if (playFragmentIvPlay != null) {
            playFragmentTitle.setText("当前没有歌曲");
            playFragmentBg.setImageDrawable(getResources().getDrawable(R.drawable.wifi_music_play_background));
            playFragmentSpCover.setImageURI(Uri.EMPTY);
            playFragmentTimeFade.setText("00:00");
            playFragmentTimeRemain.setText("00:00");
            playFragmentPb.setProgress(0);
            if (playAnimaListener.isPlay()) {
                playAnimaListener.pause();
            }
        }
        pbPlay.setProgress(0);
        remotePlayManager.setCurProgress(0);
        remotePlayManager.setMaxProgress(0);
        ivPlaying.setImageDrawable(getResources().getDrawable(R.drawable.wifi_music_playing_icon));
        tvPlayingName.setText("当前没有歌曲");
        mPlayListDialog.dismiss();
        setPauseState();
    }

    /**
     * 设置音箱播放状态，以及恢复播放，不是从什么都没有的状态播放
     */
    public void handlePlayButton() {
        setPlayState();
        // On the first press the local player is paused. A directly reachable speaker then gets
        // the list from the saved index onward; otherwise the whole list goes through bigLooper as
        // ADD_SONG.
        if (remotePlayManager.isFirstOpration()) {
            remotePlayManager.setIsFirstOpration(false);
            musicManager.pause();
            RemotePlayManager.getRemotePlayer().checkOnline(new IOnlineLinstener() {
                @Override
                public void onLine(final boolean bigLooper) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            LogUtils.d("dev Looper checkOnline:" + bigLooper);
                            if (bigLooper) {
                                LogUtils.d("dev smallLooper");
                                isOnline = false;
                                remotePlayManager.switchRemotePlayer();
                                pushList(WmBoxUtil.getPlayIndex(mContext), list);
                            } else {
                                bigLooper(WifiMusicRemoteCmd.ADD_SONG, list);
                            }
                        }
                    });
                }
            }, SharePreferencesUtil.getString(mContext, "swifimusic.constant.play.device.connected"));
        } else {
            // On later presses in remote mode, the speaker resumes directly when reachable, or a
            // PLAY command is sent through bigLooper. In local mode the phone player resumes.
            if (remotePlayManager.isRemoteFlag()) {
                remotePlayManager.switchRemotePlayer();//切换播放设备
                RemotePlayManager.getRemotePlayer().checkOnline(new IOnlineLinstener() {
                    @Override
                    public void onLine(final boolean online) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (!online) {
                                    bigLooper(WifiMusicRemoteCmd.PLAY, null);//指令发送失败，大循环模式
                                } else {
                                    isOnline = false;
                                    remotePlayManager.remotePlay();
                                }
                            }
                        });
                    }
                }, SharePreferencesUtil.getString(mContext, "swifimusic.constant.play.device.connected"));
            } else {
                if (!remotePlayManager.isRemoteFlag()) {
                    musicManager.play();
                }
            }
        }
    }

    /**
     * 关闭大循环播放
     */
    public void cleanRemote() {
        remotePlayManager.remotePause();
        bigLooper(WifiMusicRemoteCmd.PAUSE, null);
        // This local empty list shadows the field; the field list is not touched here.
        List<SongModel> list = new ArrayList<>();
        remotePlayManager.remotePushList(list);
        bigLooper(WifiMusicRemoteCmd.ADD_SONG, list);
        if (task != null) {
            task.cancel();//停止查询状态
            task = null;
        }
    }

    /**
     * 暂停远程播放
     */
    public void pauseRemote() {
        isOnline = false;
        remotePlayManager.remotePause();
        bigLooper(WifiMusicRemoteCmd.PAUSE, null);
        if (task != null) {
            LogUtils.d("WmBox", "pauseRemote mTimerProgress.cancel()");
            task.cancel();
            task = null;
        }
    }

    /**
     * 暂停播放
     */
    public void handlePauseButton() {
        setPauseState();
        if (remotePlayManager.isRemoteFlag()) {
            remotePlayManager.switchRemotePlayer();//切换播放设备
            RemotePlayManager.getRemotePlayer().checkOnline(new IOnlineLinstener() {
                @Override
                public void onLine(final boolean online) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (online) {
                                isOnline = false;
                                remotePlayManager.remotePause();
                            } else {
                                bigLooper(WifiMusicRemoteCmd.PAUSE, null);
                            }
                        }
                    });
                }
            }, SharePreferencesUtil.getString(mContext, "swifimusic.constant.play.device.connected"));
        }
        musicManager.pause();
    }

    /**
     * Marks the shared manager as playing and shows the pause button. A stopped animator is
     * started; a running but paused one is resumed through its listener. The play fragment's icons
     * and animator get the same treatment once registered.
     */
    public void setPlayState() {
        remotePlayManager.setIsPlay(true);//修改底部栏播放按钮的按钮图标
        ivButtonPause.setVisibility(View.VISIBLE);
        ivButtonPlay.setVisibility(View.INVISIBLE);
        if (!anim.isRunning()) {
            anim.start();
        } else if (animListener.isPause()) {
            animListener.play();
        }
        if (playFragmentIvPlay != null) {
            playFragmentIvPlay.setVisibility(View.INVISIBLE);
            playFragmentIvPause.setVisibility(View.VISIBLE);
            if (!playAnim.isRunning()) {
                playAnim.start();
            } else if (playAnimaListener.isPause()) {
                playAnimaListener.play();
            }
        }
    }

    /**
     * Pauses through the listeners only; the animators are not cancelled here, unlike in
     * onDestroy.
     */
    public void setPauseState() {
        remotePlayManager.setIsPlay(false);//修改底部栏播放按钮的按钮图标
        ivButtonPause.setVisibility(View.INVISIBLE);
        ivButtonPlay.setVisibility(View.VISIBLE);
        if (animListener.isPlay()) {
            animListener.pause();
        }
        if (playFragmentIvPlay != null) {
            playFragmentIvPlay.setVisibility(View.VISIBLE);
            playFragmentIvPause.setVisibility(View.INVISIBLE);
            if (playAnimaListener.isPlay()) {
                playAnimaListener.pause();
            }
        }
    }

    /**
     * Only the name locates the song. Example: with list [A, B, C] and name "B", index becomes 1
     * and is saved, B is added to the recent songs, and the bar and fragment covers switch to B's
     * image. Every matching entry is processed, so with duplicate names the last match wins. With
     * no match, index keeps its old value and nothing is saved.
     */
    public void asyncIndex(WifiMusicRemoteOutModel wifiMusicRemoteOutModel, String name) {
        if (name != null) {
            list = WmBoxUtil.getPlayList(mContext);//比较名字更新index
            if (!(list == null || list.isEmpty())) {// 播放完List已经空了，避免出现空指针
                for (int i = 0; i < list.size(); i++) {
                    if ((list.get(i).getName() != null) && name.equals(list.get(i).getName())) {
                        index = i;
                        WmBoxUtil.add2Latest(mContext, list.get(i));//同时保存播放索引
                        WmBoxUtil.savePlayIndex(mContext, index);
                        String url = getLargeImageUrl(list.get(index));
                        ivPlaying.setImageURI(Uri.parse(url));
                        tvPlayingName.setText(list.get(index).getName());
                        if (playFragmentIvPlay != null) {
                            playFragmentSpCover.setImageURI(Uri.parse(url));
                            playFragmentBg.setImageURI(Uri.parse(url));//约定测试专辑大图
                            playFragmentTitle.setText(list.get(index).getName());
                        }
                    }
                }
                // The track record is uploaded only while commands go through bigLooper.
                if (isOnline) {
                    upTrackRecord(list.get(index));//同步时上传音乐歌曲id
                }
            }
        }
    }

    private void upTrackRecord(SongModel songModel) {
        // Sends the song's total_time for both time arguments; the result is only logged.
        WifiMusicApi.upTrackRecord(new ICallback<String>() {
            @Override
            public void onSuccess(String s, int i) {
                LogUtils.d("upTrackRecord onSuccess" + s + "i:" + i);
            }

            @Override
            public void onFailure(int i, String s, int i1) {
                LogUtils.d("upTrackRecord onFailure" + s + "i:" + i1);
            }
        }, songModel.getMusic_id(), songModel.getTotal_time(), songModel.getTotal_time());
    }

    /**
     * Prefers large, then middle, then small, testing only for null. An empty large URL is
     * therefore returned as it is, while a null large with a non-null middle returns the middle.
     */
    public String getLargeImageUrl(SongModel songModel) {
        String largeUrl = songModel.getImage_url_large();
        String middleUrl = songModel.getImage_url_middle();
        String smallUrl = songModel.getImage_url_small();
        if (largeUrl == null) {
            if (middleUrl == null) {
                return smallUrl;
            } else {
                return middleUrl;
            }
        } else {
            return largeUrl;
        }
    }

    /**
     * Prefers small, then middle, then large, treating both null and empty as missing; when all
     * three are missing, the large value is returned as it is.
     */
    public String getSmallImageUrl(SongModel songModel) {
        String largeUrl = songModel.getImage_url_large();
        String middleUrl = songModel.getImage_url_middle();
        String smallUrl = songModel.getImage_url_small();
        if (smallUrl == null || smallUrl.isEmpty()) {
            if (middleUrl == null || middleUrl.isEmpty()) {
                return largeUrl;
            } else {
                return middleUrl;
            }
        } else {
            return smallUrl;
        }
    }

    private void updateCollecitonDrawable() {
        // Only when the play fragment exists does it re-check whether the currently saved song is
        // a favourite.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(WmBoxPlayFragment.class.getName());
        if (fragment != null) {
            SongModel songModel = WmBoxUtil.getCurrentSong(mContext);
            if (songModel != null) {
                ((WmBoxPlayFragment) fragment).checkIFisFavoriteMusicId(songModel.getMusic_id());
            }
        }
    }


    @Override
    public void changeState(MusicState musicState) {

    }

    @Override
    public void playOnComplete(int index) {//在当前播放列表中，更换播放index
        if (musicManager != null) {
            tvPlayingName.setText(musicManager.getCurrentMusicInfo().getName());
            String url = getLargeImageUrl(musicManager.getCurrentMusicInfo());
            // With no image URL at all, only the bar name is updated and the images stay as they
            // were.
            if (url != null) {
                ivPlaying.setImageURI(Uri.parse(getSmallImageUrl(list.get(index))));
                if (playFragmentIvPlay != null) {
                    playFragmentSpCover.setImageURI(Uri.parse(url));
                    playFragmentBg.setImageURI(Uri.parse(url));//约定测试专辑大图
                    playFragmentTitle.setText(musicManager.getCurrentMusicInfo().getName());
                }
            }
        }
        WmBoxUtil.add2Latest(mContext, musicManager.getCurrentMusicInfo());
        updateCollecitonDrawable();
        if (playListAdapter != null) {
            playListAdapter.notifyDataSetChanged();
        }

    }


    @Override
    public void progressChange(float progress, int currentTime, int allTime) {
        //float progress为播放进度 取值范围为[0-1]
        //int currentTime为歌曲已播放到的秒数
        //int allTime为歌曲总共的秒数
        if (currentTime >= allTime) {
            playFlag = false;
            pbPlay.setProgress(0);
            if (playFragmentPb != null) {
                playFragmentPb.setProgress(0);
            }
        } else {
            // Values are in seconds. For example, currentTime 30 and allTime 200 set both bars to
            // 30 of 200, and the fragment shows 30 seconds elapsed and 170 remaining, as formatted
            // by secToTime.
            remotePlayManager.setCurProgress(currentTime);
            remotePlayManager.setMaxProgress(allTime);
            if (musicManager.getCurrentMusicInfo() != null) {
                WmBoxUtil.savePlayIndex(mContext, musicManager.getPlayIndex());
                // The percentage is computed only for the log.
                int i = (int) (progress * 100);
                LogUtils.d("dev progress:" + i);
                pbPlay.setProgress(currentTime);
                pbPlay.setMax(allTime);
                if (playFragmentPb != null) {
                    playFragmentPb.setMax(allTime);
                    playFragmentPb.setProgress(currentTime);
                    playFragmentTimeFade.setText(WmBoxUtil.secToTime(currentTime));
                    playFragmentTimeRemain.setText(WmBoxUtil.secToTime(allTime - currentTime));
                }
            }
            if (currentTime == allTime && allTime != 0) {
                upTrackRecord(list.get(index));
            }
        }
    }


    ///////////////////---SDK回调开始---///////////////////////

    /**
     * 更新播放列表
     *
     * @param songList
     */
    @Override
    public void onUpdatePlayList(final List<SongModel> songList) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WmBoxUtil.savePlayList(mContext, songList);
                initButtomPlayBar();
                LogUtils.d("dev onUpdatePlayList size: " + songList.size());
            }
        });

    }

    /**
     * 更新播放状态
     *
     * @param status
     */
    @Override
    public void onUpdatePlayState(final PlayerStatusModel status) {
        // Ignored unless remote mode is active and the status carries a song name.
        if (remotePlayManager.isRemoteFlag()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (status.getName() != null) {
                        LogUtils.d("dev onUpdatePlayState action:" + status.toString());
                        if (remotePlayManager.isRemoteFlag()) {
                            LogUtils.d("progressChange error");
                            // The local player is paused so that the phone and the speaker do not
                            // play at the same time.
                            musicManager.pause();
                        }
                        if (mContext != null) {
                            asyncIndex(null, status.getName());
                            updateCollecitonDrawable();
                            if (playListAdapter != null) {
                                playListAdapter.notifyDataSetChanged();
                            }
                        }
                        if (remotePlayManager.isRemoteFlag()) {
                            //1 播放，2 暂停
                            if (status.getP_status().equals("2")) {
                                setPauseState();
                            }
                            if (status.getP_status().equals("1")) {
                                setPlayState();
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * 当前时长变化     用于进度条显示
     *
     * @param cur
     */
    @Override
    public void onSeekProcess(final int cur, final int total) {
        // Reports where total is below cur are only logged. Otherwise progress is stored, and
        // views are updated only when the saved list is non-empty, using the list and index fields
        // as last set.
        if (mContext != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (total < cur) {
                        LogUtils.d("dev onSeekProcess total: " + total + " < cur: " + cur);
                    } else {
                        remotePlayManager.setCurProgress(cur);
                        remotePlayManager.setMaxProgress(total);

                        if (WmBoxUtil.getPlayList(mContext) != null && !WmBoxUtil.getPlayList(mContext).isEmpty()) {//播放列表不为空
                            String url = getLargeImageUrl(list.get(index));
                            ivPlaying.setImageURI(Uri.parse(url));
                            tvPlayingName.setText(list.get(index).getName());
                            if (playFragmentIvPlay != null) {
                                playFragmentTitle.setText(list.get(index).getName());
                                if (url != null) {
                                    playFragmentBg.setImageURI(Uri.parse(url));//约定测试专辑大图
                                    playFragmentSpCover.setImageURI(Uri.parse(url));//约定测试专辑大图
                                }
                            }
                            pbPlay.setMax(total);
                            pbPlay.setProgress(cur);
                            if (playFragmentIvPlay != null) {
                                playFragmentPb.setMax(total);
                                playFragmentPb.setProgress(cur);
                                playFragmentTimeFade.setText(WmBoxUtil.secToTime(cur));
                                playFragmentTimeRemain.setText(WmBoxUtil.secToTime(total - cur));
                            }
                            LogUtils.d("dev onSeekProcess total: " + total + "cur: " + cur);
                            // A finished song, such as cur 180 with total 180, uploads a track
                            // record; 0 of 0 is excluded.
                            if (cur == total && total != 0) {
                                upTrackRecord(list.get(index));
                            }
                        }
                    }
                }
            });
        }
    }


    /**
     * 接收回调
     */
    @Override
    public void onRecevie(int cmd, Object value) {
        // Received commands are only logged.
        LogUtils.d("dev onRecevie:");
    }

    @Override
    public void onDisconnect(Object o) {
        //这里是断开连接时进入的方法
    }
    ///////////////////---SDK回调结束---///////////////////////


    private int volValue;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        AudioManager mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        int max = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int current = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        double rate = max / 30.0;
        volValue = (int) (current / rate);
        if (remotePlayManager.isRemoteFlag()) {
            if (remotePlayManager != null) {
                RemotePlayManager.getRemotePlayer().checkOnline(new IOnlineLinstener() {
                    @Override
                    public void onLine(boolean online) {
                        if (online) {
                            isOnline = false;
                            remotePlayManager.remoteSetVol(volValue);
                        } else {
                            bigLooper(WifiMusicRemoteCmd.SET_VOL, volValue);
                        }
                    }
                }, SharePreferencesUtil.getString(mContext, "swifimusic.constant.play.device.connected"));
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 推送播放列表音箱，
     *
     * @param index 指定了索引播放，不然推一个列表，默认播放第一首歌
     * @param list
     */
    public void pushList(final int index, List<SongModel> list) {
        mode = WmBoxUtil.getPlayMode(mContext);
        setPlayState();
        if (list != null) {
            List<SongModel> tempList = new ArrayList<>();
            for (int i = index; i < list.size(); i++) {
                tempList.add(list.get(i));
            }
            for (int i = 0; i < tempList.size(); i++) {
                LogUtils.d("pushList mode i:i --" + tempList.get(i).toString());
            }
            LogUtils.d("pushList size:" + tempList.size() + "--index:" + index);
            musicManager.setMusicInfos(tempList);
            WmBoxUtil.savePlayList(mContext, tempList);
            // The caller's list object is emptied and refilled in place with the cut list.
            list.clear();
            list.addAll(tempList);
            // The local player and the saved index restart at 0 because the chosen song is now
            // first in the list.
            musicManager.setPlayIndex(0);//每次点击播放列表重置为第一首，从第零首开始本地播放
            WmBoxUtil.savePlayIndex(mContext, 0);
            initButtomPlayBar();//这里会更新底部名字界面和索引
            tvPlaylistTitle.setText("播放列表（" + tempList.size() + "）");
            updatePlayList();
            if (remotePlayManager.isRemoteFlag()) {
                RemotePlayManager.getRemotePlayer().checkOnline(new IOnlineLinstener() {
                    @Override
                    public void onLine(final boolean smallLooper) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // When the speaker is not reachable directly, bigLooper sends the
                                // songs, then the mode if above 0, then a pause if the list is
                                // empty.
                                if (!smallLooper) {
                                    bigLooper(WifiMusicRemoteCmd.ADD_SONG, tempList);//指令发送失败，大循环模式
                                    if (mode > 0) {
                                        bigLooper(WifiMusicRemoteCmd.PLAY_MODE, mode);
                                    }
                                    if (tempList.isEmpty()) {
                                        bigLooper(WifiMusicRemoteCmd.PAUSE, null);
                                    }
                                } else {
                                    isOnline = false;
                                    remotePlayManager.remotePushList(tempList);
                                    if (mode > 0) {
                                        remotePlayManager.remoteSetMode(mode);
                                    }
                                    if (tempList.isEmpty()) {
                                        remotePlayManager.remotePause();
                                    }
                                    // Only modes 0, 1 and 3 change the local mode; any other value
                                    // leaves it as it was.
                                    switch (mode) {
                                        case 0:
                                            musicManager.setMusicMode(MusicMode.ORDER);
                                            break;
                                        case 1:
                                            musicManager.setMusicMode(MusicMode.RANDOM);
                                            break;
                                        case 3:
                                            musicManager.setMusicMode(MusicMode.REPEAT);
                                            break;
                                    }
                                }
                            }
                        });
                    }
                }, SharePreferencesUtil.getString(mContext, "swifimusic.constant.play.device.connected"));
            } else {
                // In local mode an empty list pauses the player; otherwise it plays from the new
                // first song.
                if (tempList.isEmpty()) {
                    musicManager.pause();
                } else {//播放指定歌曲
                    musicManager.play(0);//每次点击播放列表重置为第一首
                }
            }
            if (tempList.isEmpty()) {
                resetProgressBarByClean();//重置底部任务栏
            }
        }
    }


    /**
     * 大循环，获取播放列表
     */
    public void getBigLoopList() {
        // Reads the device config from WifiMusicApi and, when its cmd is ADD_SONG, turns its data
        // into the play list.
        WifiMusicApi.getWifiBoxDeviceConfig(new ICallback<String>() {
            @Override
            public void onSuccess(final String s, int i) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Gson gson = new Gson();
                        Type type = new TypeToken<BasicModel>() {
                        }.getType();
                        Object object = gson.fromJson(s, type);
                        if (object instanceof BasicModel) {
                            BasicModel model = (BasicModel) object;
                            if (model.getCmd() == WifiMusicRemoteCmd.ADD_SONG) {
                                // The data is serialized back to JSON and parsed again as a List
                                // of SongModel. The result replaces the list field and is saved
                                // with index 0 before the bar is rebuilt; responses with any other
                                // cmd are ignored.
                                String listJson = gson.toJson(model.getData());
                                list = gson.fromJson(listJson, new TypeToken<List<SongModel>>() {
                                }.getType());
                                WmBoxUtil.savePlayList(mContext, list);
                                WmBoxUtil.savePlayIndex(mContext, 0);
                                initButtomPlayBar();
                                LogUtils.d("bigLooper get list onSuccess:" + list.size());
                            }
                        }
                    }
                });
            }

            @Override
            public void onFailure(int i, String s, int i1) {
                tips("发送获取状态命令失败");
                LogUtils.d("bigLooper get list onFailure:" + i + "s:" + s + "i1:" + i1);
            }
        }, SharePreferencesUtil.getString(mContext, "swifimusic.constant.play.device.model.id"));
    }

    /**
     * 大循环，操作发送指令，取出get key值，发送相应的命令
     *
     * @param cmd
     * @param value
     */
    public void bigLooper(final int cmd, final Object value) {
        // Checks the online status first. When the response is the string "1", isOnline is set in
        // remote mode and the command JSON from WmBoxUtil.remoteCmdJson is written to the device
        // config. Any other response shows an offline tip and clears isOnline.
        WifiMusicApi.getWifiBoxOnlineStatus(new ICallback<String>() {
            @Override
            public void onSuccess(String s, int i) {
                if ("1".equals(s)) {
                    if (remotePlayManager.isRemoteFlag()) {
                        isOnline = true;
                    }
                    WifiMusicApi.setWifiBoxDeviceConfig(new ICallback<String>() {
                        @Override
                        public void onSuccess(String s, int i) {
                            // After a successful write, ADD_SONG fetches the list back and every
                            // other command fetches the status, so the bar reflects the change.
                            if (cmd == WifiMusicRemoteCmd.ADD_SONG) {
                                getBigLoopList();
                            } else {
                                getBigLooperStatus();
                            }
                        }

                        @Override
                        public void onFailure(int i, String s, int i1) {
                            tips("发送命令失败");
                            LogUtils.d("bigLooper cmd:" + cmd + " :onFailure :" + s + "i:" + i);
                        }
                    }, SharePreferencesUtil.getString(mContext, "swifimusic.constant.play.device.model.id"), WmBoxUtil.remoteCmdJson(cmd, value));
                } else {
                    LogUtils.d("bigLooper getWifiBoxOnlineStatus online false");
                    tips("音箱不在线");
                    isOnline = false;
                }
            }

            @Override
            public void onFailure(int i, String s, int i1) {
                tips("发送命令失败");
                LogUtils.d("bigLooper getWifiBoxOnlineStatus: onFailure" + i + "s:" + s + "i1:" + i1);
            }
        }, SharePreferencesUtil.getString(mContext, "swifimusic.constant.play.device.model.id"));
    }

    /**
     * 同步播放数据——TimerTask
     */
    public void timerProgressTask() {
        // Runs at once and then every 3000 ms on the Timer's thread, polling only while isOnline
        // is set. When task already exists, a new Timer is created but nothing is scheduled.
        mTimerProgress = new Timer();
        if (task == null) {
            task = new TimerTask() {
                @Override
                public void run() {
                    if (isOnline) {
                        getBigLooperStatus();//每3秒同步一次状态
                    }
                    LogUtils.d("isOnline:" + isOnline);
                }
            };
            mTimerProgress.schedule(task, 0, 3L * 1000L);
        }
    }

    public TimerTask getTask() {
        return task;
    }

    public void setTask(TimerTask task) {
        this.task = task;
    }

    /**
     * onPause, onDestroy, cleanRemote and pauseRemote cancel this task and set it to null.
     */
    private TimerTask task;

    /**
     * 大循环  获取播放状态
     */
    public void getBigLooperStatus() {
        // Handles its result on the UI thread and sets isOnline in remote mode, so a successful
        // poll keeps the timer polling.
        WifiMusicApi.getWifiBoxData(new ICallback<String>() {
            @Override
            public void onSuccess(final String s, int i) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (remotePlayManager.isRemoteFlag()) {
                            isOnline = true;
                        }
                        Gson gson = new Gson();
                        WifiMusicRemoteOutModel model = null;
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            // Only a response whose cmd is the string "19" and that has a data
                            // field is used; data holds a JSON string that is parsed a second
                            // time. Malformed JSON leaves model null, so nothing changes.
                            if (jsonObject.getString("cmd").equals("19") && jsonObject.has("data")) {//根据cmd判断数据类型
                                JSONObject data = new JSONObject(jsonObject.getString("data"));
                                model = gson.fromJson(data.toString(), new TypeToken<WifiMusicRemoteOutModel>() {
                                }.getType());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        LogUtils.d("className:" + className + "bigLooper s:" + s);
                        if (model != null) {
                            LogUtils.d("getWifiBoxData onSuccess:" + model.getName() + "p_status:" + model.getP_status());
                            asyncIndex(model, model.getName());//更新歌名，更新播放索引
                            if (remotePlayManager.isRemoteFlag()) {
                                // Here p_status is an int: 2 shows paused and 1 shows playing, and
                                // only in remote mode.
                                if (model.getP_status() == 2) {//设置底部播放栏的播放按钮图标为播放状态或者暂停状态
                                    setPauseState();
                                }
                                if (model.getP_status() == 1) {
                                    setPlayState();
                                }
                            }
                        }
                    }
                });
            }

            @Override
            public void onFailure(int i, String s, int i1) {
                LogUtils.d("bigLooper getWifiBoxData onFailure:" + i + "s:" + s + "i1:" + i1);
            }
        }, SharePreferencesUtil.getString(mContext, "swifimusic.constant.play.device.model.id"));
    }

    public boolean isOnline() {
        return isOnline;
    }

    public void setIsOnline(boolean isOnline) {
        this.isOnline = isOnline;
    }

}
