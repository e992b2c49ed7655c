/*
 * Runs the full-screen now-playing page of a player that can play songs on the phone or send them
 * to a networked speaker, and keeps the two play engines in step. initView finds the views and
 * builds the spinning-cover animator. It hands the key views and the animator to the host
 * WmBoxMainActivity, shows the remote manager's play state and progress, then registers clicks and
 * loads the favorite list through initData. onClick handles the page's buttons: play and pause go
 * to the activity, while previous, next, play mode and switch branch on the remote flag. Most
 * handlers reread the current song, list, index and mode through WmBoxUtil before acting.
 */
package com.calsalio.WmBox.fragment;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calsalio.WmBox.MusicPlayManager.MusicMode;
import com.calsalio.WmBox.MusicPlayManager.WifiMusicRemoteCmd;
import com.calsalio.WmBox.R;
import com.calsalio.WmBox.WmBoxDeviceDetailCallback;
import com.calsalio.WmBox.WmBoxUtil;
import com.calsalio.WmBox.activity.WmBoxMainActivity;
import com.calsalio.WmBox.activity.WmBoxTimeActivity;
import com.calsalio.WmBox.api.WifiMusicApi;
import com.calsalio.WmBox.model.ximalaya.CustomAlbum;
import com.calsalio.WmBox.model.ximalaya.CustomTracks;
import com.calsalio.WmBox.widget.WifiMusicPlayAnimation;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.resource.widget.pop.CommonBottomDialog;
import com.calsalio.common.utils.GsonUtil;
import com.calsalio.common.utils.LogUtils;
import com.calsalio.common.utils.SharePreferencesUtil;
import com.calsalio.csleepbase.common.utils.BitmapUtils;
import com.calsalio.csleepbase.common.utils.PromptUtil;
import com.calsalio.csleepbase.manager.ShareManager;
import com.calsalio.device.ui.detail.DeviceDetailActivity;
import com.calsalio.librebind.callback.IOnlineLinstener;
import com.calsalio.librebind.callback.OnTransListener;
import com.calsalio.librebind.model.player.SongModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WmBoxPlayFragment extends WmBoxAlbumBaseFragment {
    private TextView tvCollection; //收藏按钮
    private TextView tvDownload;//下载按钮
    private TextView tvShare; //分享按钮
    private TextView tvSwitch; //switch播放 音箱 网络
    private TextView tvRandom; // 随机播放
    private TextView tvOrder; // 顺序播放
    private TextView tvList;//播放列表
    private TextView tvRepeatOnce; // 单曲循环
    private ImageView ivPlayLast; // 上一首
    private ImageView ivPlayNext; //下一首
    private ImageView ivPlay;
    private ImageView ivPause;
    private TextView tvWifiMusicSinger;//歌手
    private TextView tvTimeRemain; //剩余时间
    private TextView tvTimeFade; //已播放时间
    private ProgressBar pbPlaying;
    private SimpleDraweeView spCover; //封面
    private SimpleDraweeView ivBackground; //背景图
    private ShareManager shareManager;
    /**
     * Spins the cover. It is created in initAnimation and handed to the host activity, so it must
     * exist before setPlayState or setPlayFragmentView runs.
     */
    private ObjectAnimator anim;
    //线性插值器
    private LinearInterpolator lin;
    /**
     * Update listener on anim. setPauseState and onDestroy pause through it, and setPlayState
     * resumes through it when the animator is already running.
     */
    private WifiMusicPlayAnimation animListener;
    /**
     * Current song, reread from WmBoxUtil before most actions so it follows songs changed
     * elsewhere. The anonymous callbacks read this field when they run, not when they are created.
     */
    private SongModel songModel;
    private View stutasView;
    /**
     * Queue pushed to the speaker by the switch branch of onClick. It is a field so the pushMusic
     * success callback can still reach it after onClick has returned.
     */
    private List<SongModel> tempList = new ArrayList<>();
    private RelativeLayout rlAdd2Album;
    private RelativeLayout rlTime;
    private RelativeLayout rlDevice;
    private RelativeLayout rlNetwrok;
    /**
     * Saved id of the connected speaker, read once in initView. Every remote branch of onClick
     * returns early when it is null.
     */
    private String currenDevice;
    private CustomAlbum myFavorite;

    /**
     * These getters expose the progress bar, background and cover views to other classes, which
     * update them as playback advances.
     */
    public ProgressBar getPbPlaying() {
        return pbPlaying;
    }

    public SimpleDraweeView getIvBackground() {
        return ivBackground;
    }

    public SimpleDraweeView getSpCover() {
        return spCover;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated without attaching it to the container, because the fragment
        // machinery attaches the returned view itself.
        View contentView = inflater.inflate(R.layout.activity_wifi_music_play, container, false);
        initView(contentView);
        return contentView;
    }

    @Override
    public void initView(View view) {
        // The base class has to set up the title bar, play bar and album list before the getters
        // below can return them.
        super.initView(view);
        // The device id comes from shared preferences, so a speaker connected after this fragment
        // was built is only seen by the handlers that reread the preference.
        currenDevice = SharePreferencesUtil.getString(mContext, "swifimusic.constant.play.device.connected");
        ivPlay = (ImageView) view.findViewById(R.id.iv_play);
        ivPause = (ImageView) view.findViewById(R.id.iv_pause);
        getRlWifiMusicTitleBar().setBackgroundColor(getResources().getColor(R.color.wifi_music_play_page_background));
        // The mini play bar is hidden while this full page is showing. The back handler in onClick
        // makes it visible again.
        getRlPlayBar().setVisibility(View.GONE);
        getRlWifiMusicTitleBar().setBackgroundColor(getResources().getColor(R.color.wifi_music_play_page_background));
        getRlPlayBar().setBackgroundColor(getResources().getColor(R.color.black));
        getIvBack().setImageDrawable(getResources().getDrawable(R.drawable.sleepbox_bar_back));
        getTvTitle().setText(getString(R.string.wifi_music_home_title));
        getTvTitle().setTextColor(getResources().getColor(R.color.wifi_music_play_title_color));
        getIvRight().setImageDrawable(getResources().getDrawable(R.drawable.wifi_music_gengduo));
        tvCollection = (TextView) view.findViewById(R.id.tv_collection);
        tvDownload = (TextView) view.findViewById(R.id.tv_download);
        tvShare = (TextView) view.findViewById(R.id.tv_share);
        tvSwitch = (TextView) view.findViewById(R.id.tv_switch);
        tvRandom = (TextView) view.findViewById(R.id.tv_random);
        tvOrder = (TextView) view.findViewById(R.id.tv_order);
        // Index 1 of getCompoundDrawables is the top drawable. Each icon is resized to a 72 by 72
        // pixel box and put back, because setCompoundDrawables uses the bounds as given and does
        // not measure the drawable again.
        Drawable drawable2 = tvCollection.getCompoundDrawables()[1];
        drawable2.setBounds(0, 0, 72, 72);
        tvCollection.setCompoundDrawables(null, drawable2, null, null);

        Drawable drawable3 = tvDownload.getCompoundDrawables()[1];
        drawable3.setBounds(0, 0, 72, 72);
        tvDownload.setCompoundDrawables(null, drawable3, null, null);

        Drawable drawable4 = tvShare.getCompoundDrawables()[1];
        drawable4.setBounds(0, 0, 72, 72);
        tvShare.setCompoundDrawables(null, drawable4, null, null);

        Drawable drawable5 = tvSwitch.getCompoundDrawables()[1];
        drawable5.setBounds(0, 0, 72, 72);
        tvSwitch.setCompoundDrawables(null, drawable5, null, null);
        tvList = (TextView) view.findViewById(R.id.tv_list);
        tvRepeatOnce = (TextView) view.findViewById(R.id.tv_repeat_once);
        tvWifiMusicSinger = (TextView) view.findViewById(R.id.tv_wifi_music_singer);
        tvTimeRemain = (TextView) view.findViewById(R.id.tv_time_remain);
        tvTimeFade = (TextView) view.findViewById(R.id.tv_time_fade);
        ivPlayLast = (ImageView) view.findViewById(R.id.iv_play_last);
        ivPlayNext = (ImageView) view.findViewById(R.id.iv_play_next);
        pbPlaying = (ProgressBar) view.findViewById(R.id.pb_playing);
        spCover = (SimpleDraweeView) view.findViewById(R.id.sp_cover);
        // initAnimation has to run before setPlayFragmentView and setPlayState below, because both
        // use anim and animListener.
        initAnimation(spCover);
        ivBackground = (SimpleDraweeView) view.findViewById(R.id.iv_bg);
        // When no current song is saved, the cover, background and title keep their layout
        // defaults and the title text set above.
        songModel = WmBoxUtil.getCurrentSong(mContext);
        if(songModel!=null){
            spCover.setImageURI(Uri.parse(wmBoxMainActivity.getLargeImageUrl(songModel)));
            ivBackground.setImageURI(Uri.parse(wmBoxMainActivity.getLargeImageUrl(songModel)));
            getTvTitle().setText(songModel.getName());
        }
        // initMoreDialog also makes the title bar transparent, which overrides the background
        // color set earlier in this method.
        initMoreDialog();
        initCustomAlbumListDialog();

        getLvAlbumList().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (WmBoxUtil.getCurrentSong(mContext) != null) {
                    // Adds the current song to the custom album at the tapped position of the
                    // album list dialog, which is shown from the more dialog's add-to-album row.
                    collectMusic2Album(getTracksSelectList(WmBoxUtil.getCurrentSong(mContext)), getCustomAlbumList().get(position).getAlbum_id());
                } else {
                    tips("当前无歌曲");
                }
            }
        });
        initPlayMode();
        if (getActivity() instanceof WmBoxMainActivity) {
            // Gives the host activity direct references to the progress, time, cover and
            // play/pause views and to the animator, so it can update this page as playback
            // advances.
            wmBoxMainActivity.setPlayFragmentView(pbPlaying, getTvTitle(), ivBackground, spCover, tvTimeFade, tvTimeRemain, ivPlay, ivPause, animListener, anim);
        }
        // These calls follow the remote manager's stored play flag; setPlayState and setPauseState
        // also write that flag back.
        if (getRemotePlayManager().isPlay()) {
            setPlayState();
        } else {
            setPauseState();
        }
        // A progress of zero is taken to mean nothing has played yet, so the bar and times keep
        // their layout defaults. For example, at 70 of 250 seconds the fade label gets
        // secToTime(70) and the remain label secToTime(180).
        if (getRemotePlayManager().getCurProgress() != 0) {
            pbPlaying.setProgress(getRemotePlayManager().getCurProgress());
            pbPlaying.setMax(getRemotePlayManager().getMaxProgress());
            tvTimeFade.setText(WmBoxUtil.secToTime(getRemotePlayManager().getCurProgress()));
            tvTimeRemain.setText(WmBoxUtil.secToTime(getRemotePlayManager().getMaxProgress() - getRemotePlayManager().getCurProgress()));
        }
        // Listeners are attached only after every view above has been found, so no click handler
        // can run on a null field.
        attachEvent();
        initData();
        // The label names the target of a switch: in remote mode it offers phone playback,
        // otherwise speaker playback. The switch branch of onClick swaps it the same way.
        if (getRemotePlayManager().isRemoteFlag()) {
            tvSwitch.setText("手机播放");
        } else {
            tvSwitch.setText("音箱播放");
        }
    }

    @Override
    public void attachEvent() {
        super.attachEvent();
        // Every control sends its clicks to onClick, which tells them apart by view id.
        tvCollection.setOnClickListener(this);
        tvDownload.setOnClickListener(this);
        tvShare.setOnClickListener(this);
        tvSwitch.setOnClickListener(this);
        tvRandom.setOnClickListener(this);
        tvOrder.setOnClickListener(this);
        tvList.setOnClickListener(this);
        tvRepeatOnce.setOnClickListener(this);
        ivPlayLast.setOnClickListener(this);
        ivPlay.setOnClickListener(this);
        ivPause.setOnClickListener(this);
        ivPlayNext.setOnClickListener(this);
        getIvRight().setOnClickListener(this);

    }

    @Override
    public void initData() {
        //refresh songModel, so we get the latest current song
        songModel = WmBoxUtil.getCurrentSong(mContext);
        // songModel is refreshed before super.initData so the favorite check in the callback
        // compares against the latest current song.
        super.initData();
        // Fetches the tracks of the favorites album, whose id is held by the remote manager. It
        // marks the collect button when the current song is among them and stores all of the track
        // ids for later collect clicks.
        WifiMusicApi.getMusicsFromCustomAlbum(new ICallback<String>() {
            @Override
            public void onSuccess(String data, int statusCode) {
                // If the reply has no "list" key or its JSON fails to parse, this empty list is
                // kept, and an empty id list is then stored.
                List<CustomTracks> tracksList = new ArrayList<CustomTracks>();
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    if (jsonObject.has("list")) {
                        Gson gson = GsonUtil.getGsonInstance();
                        tracksList = gson.fromJson(jsonObject.getString("list"), new TypeToken<List<CustomTracks>>() {
                        }.getType());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                List<Long> myFavoriteTracksId = new ArrayList<>();
                // Gson can return null for a JSON null, so the list is checked before the loop.
                // The icon is only ever set to marked here, never reset to unmarked.
                if(tracksList!=null && !tracksList.isEmpty()){
                    for (CustomTracks customTracks : tracksList) {
                        if (songModel != null && customTracks.getMusic_id() == (songModel.getMusic_id())) {
                            Drawable drawable2 = getResources().getDrawable(R.drawable.wifi_music_zan2);
                            drawable2.setBounds(0, 0, 72, 72);
                            tvCollection.setCompoundDrawables(null, drawable2, null, null);
                        }
                        myFavoriteTracksId.add(customTracks.getMusic_id());
                    }
                }
                // The id list is replaced on every success. onFailure does nothing, so a failed
                // fetch leaves the previous id list in place.
                getRemotePlayManager().setMyFavoriteTracksId(myFavoriteTracksId);
            }

            @Override
            public void onFailure(int errorCode, String msg, int statusCode) {

            }
        }, "1", getRemotePlayManager().getMyFavoriteAlbumId(), true, 1, 128);
    }

    public void initAnimation(View v) {
        lin = new LinearInterpolator();
        // One full turn takes 15000 ms at constant speed and restarts forever, so the cover turns
        // 24 degrees per second for as long as the animator runs.
        anim = ObjectAnimator.ofFloat(v, "rotation", 0f, 360.0f);
        // 添加旋转动画，旋转360度
        anim.setDuration(15000);
        // 动画的持续时间，执行多久？
        anim.setInterpolator(lin);
        // 匀速旋转
        anim.setRepeatMode(ValueAnimator.RESTART);
        anim.setRepeatCount(ValueAnimator.INFINITE);
        // 循环播放 -1表示无限播放
        animListener = new WifiMusicPlayAnimation(anim);
        // The listener wraps the same animator it listens to, which lets it pause and resume the
        // rotation.
        anim.addUpdateListener(animListener);
    }

    /**
     * Shows only the button for the saved mode: 0 shows order, 3 shows repeat and 1 shows random,
     * the same codes onClick saves. Any other value leaves the layout's default visibility.
     */
    private void initPlayMode() {
        int mode = WmBoxUtil.getPlayMode(mContext);
        if (mode == 0) {
            tvOrder.setVisibility(View.VISIBLE);
            tvRandom.setVisibility(View.GONE);
            tvRepeatOnce.setVisibility(View.GONE);

        }
        if (mode == 3) {
            tvRandom.setVisibility(View.GONE);
            tvOrder.setVisibility(View.GONE);
            tvRepeatOnce.setVisibility(View.VISIBLE);

        }

        if (mode == 1) {
            tvOrder.setVisibility(View.GONE);
            tvRepeatOnce.setVisibility(View.GONE);
            tvRandom.setVisibility(View.VISIBLE);

        }
    }


    /**
     * The animator is paused through its listener rather than cancelled, so setPlayState can
     * resume it with play() instead of starting it again.
     */
    public void setPauseState() {
        getRemotePlayManager().setIsPlay(false);
        ivPlay.setVisibility(View.VISIBLE);
        ivPause.setVisibility(View.INVISIBLE);
        animListener.pause();
    }

    public void setPlayState() {
        getRemotePlayManager().setIsPlay(true);
        ivPlay.setVisibility(View.INVISIBLE);
        ivPause.setVisibility(View.VISIBLE);
        // An animator that is not running yet (first play, or after cancel) is started. A running
        // one is resumed only if the listener has paused it.
        if (!anim.isRunning()) {
            anim.start();
        } else if (animListener.isPause()) {
            animListener.play();
        }
    }

    /**
     * Posts one add request for the given songs to the album. On status 0 the collect icon turns
     * to the marked drawable and musicId is appended to the manager's favorite ids, so the next
     * collect click takes the delete path.
     */
    public <T> void collectMusic2MyFavoriteAlbum(List<T> list, int albumId, final Long musicId) {
        showDialog();
        Gson gson = new Gson();
        // modelToAddMusicModle turns the items and album id into the request model, which Gson
        // serializes into the request body.
        String jsonVoice = gson.toJson(WmBoxUtil.modelToAddMusicModle(list, albumId));
        WifiMusicApi.addMusicsToCustomAlbum(new ICallback<String>() {
            @Override
            public void onSuccess(String data, int statusCode) {
                hideDialog();
                if (statusCode == 0) {
                    LogUtils.d("addMusicsToCustomAlbum success");
                    Drawable drawable2 = getResources().getDrawable(R.drawable.wifi_music_zan2);
                    drawable2.setBounds(0, 0, 72, 72);
                    tvCollection.setCompoundDrawables(null, drawable2, null, null);
                    getRemotePlayManager().getMyFavoriteTracksId().add(musicId);
                }
            }

            @Override
            public void onFailure(int errorCode, String msg, int statusCode) {
                LogUtils.d("addMusicsToCustomAlbum onFailure");
                hideDialog();
                tips("网络异常");
            }
        }, "1", jsonVoice);
    }

    @Override
    public void initMoreDialog() {
        // The dialog is created only once, under a lock on the context. The content view below is
        // still inflated and bound on every call, which replaces the previous rows.
        if (mMoreDialog == null) {
            synchronized (mContext) {
                if (mMoreDialog == null) {
                    mMoreDialog = new CommonBottomDialog(mContext);
                }
            }
        }
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.dialog_wifi_music_play, null);
        rlAdd2Album = (RelativeLayout) rootView.findViewById(R.id.rl_add_2_album);
        rlTime = (RelativeLayout) rootView.findViewById(R.id.rl_time);
        rlDevice = (RelativeLayout) rootView.findViewById(R.id.rl_device);
        rlNetwrok = (RelativeLayout) rootView.findViewById(R.id.rl_network);
        rlAdd2Album.setOnClickListener(this);
        rlTime.setOnClickListener(this);
        rlDevice.setOnClickListener(this);
        rlNetwrok.setOnClickListener(this);
        // Each row clicks through to onClick, where rl_add_2_album, rl_time, rl_device and
        // rl_network are handled.
        mMoreDialog.setViewContent(rootView);
        // The blur is set up here so that it runs on the next pre-draw pass of the background
        // view.
        applyBlur();
        getRlWifiMusicTitleBar().setBackgroundColor(getResources().getColor(R.color.transparent));
        if(stutasView!=null){
            stutasView.setBackgroundColor(getResources().getColor(R.color.transparent));
        }
    }
    /**
     * The blurred bitmap is built from the background view's drawing cache just before its first
     * draw after this call.
     */
    private void applyBlur() {
        ivBackground.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {

                    @Override
                    public boolean onPreDraw() {
                        // The listener removes itself first, so the blur runs once per applyBlur
                        // call and not on every frame.
                        ivBackground.getViewTreeObserver().removeOnPreDrawListener(this);

                        Bitmap bmp = ivBackground.getDrawingCache();
                        blur(bmp, ivBackground);
                        // Returning true lets the pending draw go ahead.
                        return true;
                    }
                });

    }

    /**
     * Downscales the bitmap by 8 before blurring, which makes the blur cheaper. For example, a
     * 1080 by 1920 view gives a 135 by 240 overlay. Translating by minus left over 8 and then
     * scaling by one eighth draws the full bitmap shrunk into that overlay. The blurred overlay
     * becomes the view's background. A null bitmap leaves the view as it was.
     */
    private void blur(Bitmap bkg, View view) {
        if (bkg != null) {
            float scaleFactor = 8;
            Bitmap overlay = Bitmap.createBitmap(
                    (int) (view.getMeasuredWidth() / scaleFactor),
                    (int) (view.getMeasuredHeight() / scaleFactor),
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(overlay);
            canvas.translate(-view.getLeft() / scaleFactor, -view.getTop()
                    / scaleFactor);
            canvas.scale(1 / scaleFactor, 1 / scaleFactor);
            Paint paint = new Paint();
            // FILTER_BITMAP_FLAG smooths the downscaled pixels so the shrink itself does not leave
            // hard steps before the blur.
            paint.setFlags(Paint.FILTER_BITMAP_FLAG);
            canvas.drawBitmap(bkg, 0, 0, paint);
            BitmapUtils.createBlurBitmap(overlay, 8);
            view.setBackgroundDrawable(new BitmapDrawable(getResources(), overlay));
        }
    }

    @Override
    public void initCustomAlbumListDialog() {
        super.initCustomAlbumListDialog();
    }


    @Override
    public void onClick(View v) {
        // The base class handles its own views first, so this method only adds the ids of this
        // page.
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.iv_wifi_music_back) {
            // Marks that the page is leaving through its own back button before it is popped, and
            // shows the mini play bar that initView hid.
            isTopBack = true;
            if (getActivity() instanceof FragmentManagerInterface) {
                ((FragmentManagerInterface) getActivity()).popFragment(this);
            }
            getRlPlayBar().setVisibility(View.VISIBLE);
        } else if (id == R.id.iv_play) {
            // Play and pause are handed to the activity, which owns both engines. Both are refused
            // while the activity's play list is null or empty.
            if (wmBoxMainActivity.getList() != null && !wmBoxMainActivity.getList().isEmpty()) {
                wmBoxMainActivity.handlePlayButton();
            } else {
                tips("播放列表无歌曲");
            }
        } else if (id == R.id.iv_pause) {
            if (wmBoxMainActivity.getList() != null && !wmBoxMainActivity.getList().isEmpty()) {
                WmBoxUtil.savePlayIconState(mContext, 2);
                wmBoxMainActivity.handlePauseButton();
            } else {
                tips("播放列表无歌曲");
            }
        } else if (id == R.id.iv_wifi_music_right) {
            mMoreDialog.show();
        } else if (id == R.id.tv_collection) { //收藏：已在我的喜欢中则移除，否则添加
            songModel = WmBoxUtil.getCurrentSong(mContext);
            if (songModel != null) {
                List<SongModel> chooseList = new ArrayList<>();
                chooseList.add(songModel);
                List<Long> musicidList = getRemotePlayManager().getMyFavoriteTracksId();
                if (musicidList != null && !musicidList.isEmpty()) {
                    if (musicidList.contains(songModel.getMusic_id())) {
                        showDialog();
                        Gson gson = new Gson();
                        String jsonVoice = gson.toJson(WmBoxUtil.modelToAddMusicModle(chooseList, getRemotePlayManager().getMyFavoriteAlbumId()));
                        WifiMusicApi.deleteMusicFromCustomAlbum(new ICallback<String>() {
                            @Override
                            public void onSuccess(String data, int statusCode) {
                                hideDialog();
                                if (statusCode == 0) {
                                    Drawable drawable2 = getResources().getDrawable(R.drawable.wifi_music_zhan);
                                    drawable2.setBounds(0, 0, 72, 72);
                                    tvCollection.setCompoundDrawables(null, drawable2, null, null);
                                    // Long.valueOf makes this call List.remove(Object), which
                                    // removes the matching id; passing a plain long would not
                                    // compile to the remove(int index) overload.
                                    getRemotePlayManager().getMyFavoriteTracksId().remove(Long.valueOf(songModel.getMusic_id()));
                                }
                            }

                            @Override
                            public void onFailure(int errorCode, String msg, int statusCode) {
                                hideDialog();
                                tips("网络异常");
                            }
                        }, jsonVoice);
                    } else {
                        collectMusic2MyFavoriteAlbum(chooseList, getRemotePlayManager().getMyFavoriteAlbumId(), songModel.getMusic_id());
                    }
                } else {
                    collectMusic2MyFavoriteAlbum(chooseList, getRemotePlayManager().getMyFavoriteAlbumId(), songModel.getMusic_id());
                }
            } else {
                tips("当前无歌曲");
            }
        } else if (id == R.id.tv_download) {
            if (wmBoxMainActivity.getList() != null && !wmBoxMainActivity.getList().isEmpty()) {
                tips("添加到下载列表");
                //获取当前播放的Song对象进行下载,调用前获取最新的songModel,避免更新list而位置下标还是旧列表index的问题
                songModel = WmBoxUtil.getCurrentSong(mContext);
                if (songModel != null) {
                    // This local list is separate from the tempList field used by the speaker
                    // switch, so a download never changes the queue pushed to the speaker.
                    List<SongModel> tempList = new ArrayList<>();
                    tempList.add(songModel);
                    getDownloadManager().addDownList(WmBoxUtil.songModel2Tracks(tempList));
                    getRemotePlayManager().setIsDownLoad(false);
                } else {
                    tips("当前无歌曲");
                }
            } else {
                tips("播放列表无歌曲");
            }
        } else if (id == R.id.tv_share) {
            if (wmBoxMainActivity.getList() != null && !wmBoxMainActivity.getList().isEmpty()) {
                songModel = WmBoxUtil.getCurrentSong(mContext);
                if (songModel == null) {
                    tips("当前无歌曲");
                    return;
                }
                // The share manager is created on the first share and reused afterwards. The share
                // carries the song's URL, name and small cover image URL.
                if (shareManager == null) {
                    shareManager = new ShareManager(getActivity());
                }
                String url = wmBoxMainActivity.getSmallImageUrl(songModel);
                // songModel has been checked for null above, as in the download branch.
                shareManager.Share(songModel.getUrl().getUri(), songModel.getName(), url);
            } else {
                tips("播放列表无歌曲");
            }
        } else if (id == R.id.tv_switch) {
            if (wmBoxMainActivity.getList() != null && !wmBoxMainActivity.getList().isEmpty()) {
                // Both the activity's list and this fragment's list must have songs. If only the
                // fragment's list is empty, the click does nothing.
                if (getList() != null && !getList().isEmpty()) {
                    if (getRemotePlayManager().isRemoteFlag()) { //当前远程状态
                        tvSwitch.setText("音箱播放");
                        getRemotePlayManager().setIsRemoteFlag(false);
                        // Remote to phone: the local engine reloads the saved list and index and
                        // plays from that index, and the speaker is paused.
                        getWifiMusicManager().setMusicInfos(WmBoxUtil.getPlayList(mContext));
                        getWifiMusicManager().setPlayIndex(WmBoxUtil.getPlayIndex(mContext));
                        getWifiMusicManager().play(WmBoxUtil.getPlayIndex(mContext));
                        //pause the remote engine
                        wmBoxMainActivity.pauseRemote();

                        //Cancel task when switch to local play
                        if(wmBoxMainActivity.getTask() != null){
                            // The activity's task is cancelled and its reference cleared, so a
                            // later switch back to the speaker finds no old task.
                            wmBoxMainActivity.getTask().cancel();
                            wmBoxMainActivity.setTask(null);
                        }

                    } else {
                        tvSwitch.setText("手机播放");
                        getRemotePlayManager().setIsRemoteFlag(true);
                        // Phone to speaker: the local engine pauses first. A missing device then
                        // returns before the progress reset and mode sync below.
                        getWifiMusicManager().pause();
                        //首先检查是否在线，在线用RemotePlayer添加播放列表，不在线直接用命令控制添加播放列表
                        if (currenDevice == null) {
                            return;
                        }
                        // Copies the queue from the saved play index to the end, so the speaker
                        // starts at the current song. For example, index 3 in a list of 10 pushes
                        // songs 3 to 9. The field tempList is cleared first, so each switch to the
                        // speaker pushes only the current queue.
                        tempList.clear();
                        for (int i = WmBoxUtil.getPlayIndex(mContext); i < getList().size(); i++) {
                            tempList.add(getList().get(i));
                        }
                        // checkOnline reports on the saved device. Online, the queue is pushed
                        // through the remote player. Offline, it is sent with ADD_SONG through
                        // bigLooper, and the activity's progress timer is started.
                        getRemotePlayManager().getRemotePlayer().checkOnline(new IOnlineLinstener() {
                            @Override
                            public void onLine(boolean b) {
                                if (b) {
                                    wmBoxMainActivity.setIsOnline(false);
                                    getRemotePlayManager().getRemotePlayer().getPlayer().pushMusic(false, tempList, new OnTransListener() {
                                        @Override
                                        public void onSucessfull() {
                                            // The transfer callback may arrive off the main
                                            // thread, so list and view updates are posted to the
                                            // UI thread. A callback that arrives after the
                                            // fragment is detached is dropped.
                                            final Activity activity = getActivity();
                                            if (activity == null) {
                                                return;
                                            }
                                            activity.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    LogUtils.d("pushMusic success");
                                                    //add list
                                                    getWifiMusicManager().setMusicInfos(tempList);
                                                    // The pushed queue becomes the saved play list.
                                                    // Because it starts at the current song, the index
                                                    // is reset to 0; for example, a song at index 3 of
                                                    // the old list is now at index 0.
                                                    WmBoxUtil.savePlayList(mContext, tempList);
                                                    //load List
                                                    getList().clear();
                                                    getList().addAll(WmBoxUtil.getPlayList(mContext));
                                                    getWifiMusicManager().setPlayIndex(0);
                                                    WmBoxUtil.savePlayIndex(mContext, 0);
                                                    // The broadcast tells listeners such as the mini
                                                    // play bar that the play list has changed.
                                                    sendPlayListBroadCast(mContext, "swifimusic.constant.play.bar");
                                                }
                                            });
                                        }

                                        @Override
                                        public void onFailed(Object o) {
                                            LogUtils.d("pushMusic onFailed");
                                        }
                                    });
                                } else {
                                    bigLooper(WifiMusicRemoteCmd.ADD_SONG, tempList);
                                    wmBoxMainActivity.timerProgressTask();

                                }
                            }
                        }, currenDevice);
                    }

                    //reset the progress bar after switch play mode
                    wmBoxMainActivity.resetProgressBarBySwitch();
                    // After either direction, the progress bar is reset and the activity is put in
                    // the playing state.
                    wmBoxMainActivity.setPlayState();
                    //the mode of two side play engine should synchronize
                    MusicMode musicMode = getRemotePlayManager().getMusicMode();
                    if (musicMode == MusicMode.ORDER) {
                        bigLooper(WifiMusicRemoteCmd.PLAY_MODE, 0);
                        getRemotePlayManager().remoteSetMode(0);
                        getWifiMusicManager().setMusicMode(MusicMode.ORDER);
                    }
                    if (musicMode == MusicMode.REPEAT) {
                        bigLooper(WifiMusicRemoteCmd.PLAY_MODE, 3);
                        getRemotePlayManager().remoteSetMode(3);
                        getWifiMusicManager().setMusicMode(MusicMode.REPEAT);
                    }
                    if (musicMode == MusicMode.RANDOM) {
                        bigLooper(WifiMusicRemoteCmd.PLAY_MODE, 1);
                        getRemotePlayManager().remoteSetMode(1);
                        getWifiMusicManager().setMusicMode(MusicMode.RANDOM);
                    }

                }

            } else {
                tips("播放列表无歌曲");
            }
        } else if (id == R.id.tv_random) {
            if (wmBoxMainActivity.getList() != null && !wmBoxMainActivity.getList().isEmpty()) {
                // The mode buttons cycle random to order to repeat to random, and the visible
                // button names the current mode. This click moves to order, code 0.
                tvRandom.setVisibility(View.INVISIBLE);
                tvOrder.setVisibility(View.VISIBLE);
                if (getRemotePlayManager().isRemoteFlag()) {
                    //首先检查是否在线，在线用RemotePlayer 改变播放模式，不在线直接用命令控制改变播放模式
                    if (currenDevice == null) {
                        return;
                    }
                    getRemotePlayManager().getRemotePlayer().checkOnline(new IOnlineLinstener() {
                        @Override
                        public void onLine(boolean b) {
                            if (b) {
                                wmBoxMainActivity.setIsOnline(false);
                                getRemotePlayManager().remoteSetMode(0);
                            } else {
                                bigLooper(WifiMusicRemoteCmd.PLAY_MODE, 0);
                            }
                        }
                    }, SharePreferencesUtil.getString(mContext, "swifimusic.constant.play.device.connected"));
                }
                //the mode of two side play engine should synchronize
                getWifiMusicManager().setMusicMode(MusicMode.ORDER);
                getRemotePlayManager().setMusicMode(MusicMode.ORDER);
                WmBoxUtil.savePlayMode(mContext, 0);
            } else {
                tips("播放列表无歌曲");
            }
        } else if (id == R.id.tv_order) { //顺序播放
            if (wmBoxMainActivity.getList() != null && !wmBoxMainActivity.getList().isEmpty()) {
                // Order moves to repeat, code 3, following the same cycle and the same remote and
                // local steps.
                tvOrder.setVisibility(View.INVISIBLE);
                tvRepeatOnce.setVisibility(View.VISIBLE);
                if (getRemotePlayManager().isRemoteFlag()) {
                    //首先检查是否在线，在线用RemotePlayer 改变播放模式，不在线直接用命令控制改变播放模式
                    if (currenDevice == null) {
                        return;
                    }
                    getRemotePlayManager().getRemotePlayer().checkOnline(new IOnlineLinstener() {
                        @Override
                        public void onLine(boolean b) {
                            if (b) {
                                wmBoxMainActivity.setIsOnline(false);
                                wmBoxMainActivity.setIsOnline(false);
                                getRemotePlayManager().remoteSetMode(3);
                            } else {
                                bigLooper(WifiMusicRemoteCmd.PLAY_MODE, 3);
                            }
                        }
                    }, SharePreferencesUtil.getString(mContext, "swifimusic.constant.play.device.connected"));
                }
                getWifiMusicManager().setMusicMode(MusicMode.REPEAT);
                getRemotePlayManager().setMusicMode(MusicMode.REPEAT);
                WmBoxUtil.savePlayMode(mContext, 3);
            } else {
                tips("播放列表无歌曲");
            }
        } else if (id == R.id.tv_repeat_once) { //单曲循环
            if (wmBoxMainActivity.getList() != null && !wmBoxMainActivity.getList().isEmpty()) {
                // Repeat moves to random, code 1, which completes the cycle back to the random
                // button.
                tvRepeatOnce.setVisibility(View.INVISIBLE);
                tvRandom.setVisibility(View.VISIBLE);
                if (getRemotePlayManager().isRemoteFlag()) {
                    //首先检查是否在线，在线用RemotePlayer 改变播放模式，不在线直接用命令控制改变播放模式
                    if (currenDevice == null) {
                        return;
                    }
                    getRemotePlayManager().getRemotePlayer().checkOnline(new IOnlineLinstener() {
                        @Override
                        public void onLine(boolean b) {
                            if (b) {
                                wmBoxMainActivity.setIsOnline(false);
                                getRemotePlayManager().remoteSetMode(1);
                            } else {
                                bigLooper(WifiMusicRemoteCmd.PLAY_MODE, 1);
                            }
                        }
                    }, SharePreferencesUtil.getString(mContext, "swifimusic.constant.play.device.connected"));
                }
                getWifiMusicManager().setMusicMode(MusicMode.RANDOM);
                getRemotePlayManager().setMusicMode(MusicMode.RANDOM);
                WmBoxUtil.savePlayMode(mContext, 1);
            } else {
                tips("播放列表无歌曲");
            }
        } else if (id == R.id.tv_list) { //播放列表
            // The list is refreshed before the emptiness check, so the dialog only opens when the
            // updated list has songs.
            wmBoxMainActivity.updatePlayList();
            if (wmBoxMainActivity.getList() != null && !wmBoxMainActivity.getList().isEmpty()) {
                wmBoxMainActivity.mPlayListDialog.show();
            } else {
                tips("播放列表为空");
            }
        } else if (id == R.id.iv_play_last) { //上一首
            if (wmBoxMainActivity.getList() != null && !wmBoxMainActivity.getList().isEmpty()) {
                //must reset the progress bar after switching song
                wmBoxMainActivity.resetProgressBarBySwitch();

                if (getRemotePlayManager().isRemoteFlag()) {
                    //首先检查是否在线，在线用RemotePlayer 播放上一首，不在线直接用命令控制播放上一首
                    if (currenDevice == null) {
                        return;
                    }
                    getRemotePlayManager().getRemotePlayer().checkOnline(new IOnlineLinstener() {
                        @Override
                        public void onLine(boolean b) {
                            if (b) {
                                wmBoxMainActivity.setIsOnline(false);
                                getRemotePlayManager().remotePrev();
                            } else {
                                bigLooper(WifiMusicRemoteCmd.LAST, null);
                            }
                        }
                    }, SharePreferencesUtil.getString(mContext, "swifimusic.constant.play.device.connected"));
                } else {
                    //before play last, we should judge the music mode
                    if (getWifiMusicManager().getMusicMode() == MusicMode.REPEAT) {
                        int index = WmBoxUtil.getPlayIndex(mContext);
                        if (index == 0) { //the begin of the list
                            getWifiMusicManager().play(getWifiMusicManager().getMusicInfos().size() - 1);
                        } else {
                            getWifiMusicManager().play(index - 1);
                        }
                    } else {
                        getWifiMusicManager().previous();
                    }
                }
                // The activity is set to playing whichever engine handled the skip.
                wmBoxMainActivity.setPlayState();
            } else {
                tips("播放列表无歌曲");
            }
        } else if (id == R.id.iv_play_next) {
            if (wmBoxMainActivity.getList() != null && !wmBoxMainActivity.getList().isEmpty()) {
                //must reset the progress bar after switching song
                wmBoxMainActivity.resetProgressBarBySwitch();
                LogUtils.d("iv_play_next index");

                // Remote skips go through the remote player when the device is online and through
                // a NEXT command otherwise. A null device returns before setPlayState.
                if (getRemotePlayManager().isRemoteFlag()) {
                    //首先检查是否在线，在线用RemotePlayer 播放下一首，不在线直接用命令控制播放下一首
                    if (currenDevice == null) {
                        return;
                    }
                    getRemotePlayManager().getRemotePlayer().checkOnline(new IOnlineLinstener() {
                        @Override
                        public void onLine(boolean b) {
                            if (b) {
                                wmBoxMainActivity.setIsOnline(false);
                                getRemotePlayManager().remoteNext();
                            } else {
                                bigLooper(WifiMusicRemoteCmd.NEXT, null);
                            }
                        }
                    }, SharePreferencesUtil.getString(mContext, "swifimusic.constant.play.device.connected"));
                } else {
                    LogUtils.d(" local next success");
                    //before play next, we should judge the music mode
                    if (getWifiMusicManager().getMusicMode() == MusicMode.REPEAT) {
                        int index = WmBoxUtil.getPlayIndex(mContext);
                        // In repeat mode the index wraps forward. For example, index 4 in a list
                        // of 5 plays index 0, and index 1 plays index 2.
                        if (index + 1 >= getWifiMusicManager().getMusicInfos().size()) { //the end of list
                            getWifiMusicManager().play(0);
                        } else {
                            getWifiMusicManager().play(index + 1);
                        }

                    } else {
                        getWifiMusicManager().next();
                    }
                }
                wmBoxMainActivity.setPlayState();
            } else {
                tips("播放列表无歌曲");
            }
        } else if (id == R.id.rl_add_2_album) { //添加到专辑
            // The more dialog is closed before the album list opens. Picking an album is handled
            // by the item listener set in initView.
            if (WmBoxUtil.getCurrentSong(mContext) != null) {
                mMoreDialog.dismiss();
                albumListDialog.show();
            } else {
                tips("当前无歌曲");
            }
        } else if (id == R.id.rl_time) {
            mMoreDialog.dismiss();
            // The timer page and the device detail page are both opened after the more dialog is
            // dismissed, so it is not left open behind them.
            WmBoxTimeActivity.goWifiMusicTimeActivity(mContext);
        } else if (id == R.id.rl_device) {
            mMoreDialog.dismiss();
            gotoDetailPage();
        } else if (id == R.id.rl_network) {
            // no action
        } else if (id == R.id.rl_new_album) {
            // The album list dialog is closed first, and the current song's id is passed as text
            // to create a new album that holds it.
            albumListDialog.dismiss();
            // Uses the song currently playing.
            songModel = WmBoxUtil.getCurrentSong(mContext);
            if (songModel != null) {
                addMusicToNewAlbum(mContext, String.valueOf(songModel.getMusic_id()));
            } else {
                tips("当前无歌曲");
            }
        }
    }

    /**
     * Sets the collect icon from the manager's favorite ids: marked when musicid is among them,
     * unmarked when it is not or when the list is null or empty.
     */
    public void checkIFisFavoriteMusicId(long musicid) {
        List<Long> musicidList = getRemotePlayManager().getMyFavoriteTracksId();
        if (musicidList != null && !musicidList.isEmpty()) {
            if (musicidList.contains(musicid)) {
                Drawable drawable2 = getResources().getDrawable(R.drawable.wifi_music_zan2);
                drawable2.setBounds(0, 0, 72, 72);
                tvCollection.setCompoundDrawables(null, drawable2, null, null);
            } else {
                Drawable drawable2 = getResources().getDrawable(R.drawable.wifi_music_zhan);
                drawable2.setBounds(0, 0, 72, 72);
                tvCollection.setCompoundDrawables(null, drawable2, null, null);
            }
        } else {
            Drawable drawable2 = getResources().getDrawable(R.drawable.wifi_music_zhan);
            drawable2.setBounds(0, 0, 72, 72);
            tvCollection.setCompoundDrawables(null, drawable2, null, null);
        }
    }
    /**
     * Opens the device detail page for the saved device model id. The static callback is
     * registered before the activity starts, so the detail page can use it. A null id only shows a
     * toast.
     */
    private void gotoDetailPage() {
        String deviceId = SharePreferencesUtil.getString(mContext, "swifimusic.constant.play.device.model.id");
        if (deviceId != null) {
            DeviceDetailActivity.setDeviceDetailCallback(new WmBoxDeviceDetailCallback());
            DeviceDetailActivity.startDeviceDetailActivity(getActivity(), deviceId);
        } else {
            PromptUtil.showToast(getActivity(), "gotoDetailPage fail[DeviceModel null !]");
        }

    }

    @Override
    public void onDestroy() {
        // The rotation is paused and then cancelled before the base teardown, so the infinite
        // animator does not keep running on the views of a destroyed fragment.
        animListener.pause();
        anim.cancel();
        super.onDestroy();
    }
}
