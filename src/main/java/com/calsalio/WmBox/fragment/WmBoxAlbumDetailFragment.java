/*
 * Shows the detail screen of one album, either a platform Album or a user CustomAlbum taken from
 * the fragment arguments, with its cover, title, intro and a track list that loads more pages on
 * pull-up. initView binds the views and builds both bottom dialogs before attachEvent, which needs
 * them, sets visibility per album type and requests the first page. getData and getDataFromClife
 * append pages and advance pageIndex until trackCount is passed. Play-all and download-all run a
 * separate full fetch whose callback pushes songs to WmBoxMainActivity or calls downLoadAll.
 * Multi-select marks tracks with a string flag, and pos holds the row picked from the more dialog,
 * with -1 meaning the whole selection.
 */
package com.calsalio.WmBox.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calsalio.WmBox.R;
import com.calsalio.WmBox.WmBoxUtil;
import com.calsalio.WmBox.activity.WmBoxEditMyAlbumActivity;
import com.calsalio.WmBox.activity.WmBoxMainActivity;
import com.calsalio.WmBox.adapter.WifiMusicCommonTrackAdapter;
import com.calsalio.WmBox.api.WifiMusicApi;
import com.calsalio.WmBox.model.ximalaya.Album;
import com.calsalio.WmBox.model.ximalaya.CollectAlbumModel;
import com.calsalio.WmBox.model.ximalaya.CustomAlbum;
import com.calsalio.WmBox.model.ximalaya.CustomTracks;
import com.calsalio.WmBox.model.ximalaya.Tracks;
import com.calsalio.WmBox.widget.WifiMusicBottomDialog;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.resource.thirdlib.pulltorefreshlib.PullToRefreshBase;
import com.calsalio.common.resource.thirdlib.pulltorefreshlib.PullToRefreshListView;
import com.calsalio.common.resource.widget.pop.CommonBottomDialog;
import com.calsalio.common.utils.GsonUtil;
import com.calsalio.common.utils.LogUtils;
import com.calsalio.common.utils.NetworkUtils;
import com.calsalio.csleepbase.adapter.CommonAdapter;
import com.calsalio.librebind.model.player.SongModel;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 歌单详情界面
 */
public class WmBoxAlbumDetailFragment extends WmBoxAlbumBaseFragment {
    private ListView lvAlbumList;//歌单列表
    private SimpleDraweeView spCover;//歌单封面
    private TextView tvAlbumNickName;//歌单名称
    private TextView tvAlbumIntro;//歌单简介
    private ImageView ivDownAll;//全部下载
    private TextView tvPlayAll;//全部播放
    private ImageView ivMore;//更多
    private ImageView ivCollection;//收藏
    private Context context;//上下文
    /**
     * Which of customAlbum and album is non-null decides every branch below: album uses Tracks
     * rows and getData, while customAlbum uses CustomTracks rows and getDataFromClife.
     */
    private CustomAlbum customAlbum;//自定义歌单对象
    private Album album;//专辑对象
    /**
     * Built once, by initTracksList or initCustomTracksList, on the first successful response. It
     * stays null until then, so the play-all, download-all, more and collection handlers check it
     * before acting.
     */
    private WifiMusicCommonTrackAdapter commonTrackAdapter;//曲目列表适配器
    private WifiMusicBottomDialog buttomDialog;
    private RelativeLayout rlNewAlbum;//新建歌单

    private RelativeLayout rlCollection;//收藏

    private RelativeLayout rlNext;//下一首
    private RelativeLayout rlShare;//分享
    private RelativeLayout rlDownload;//下载
    private RelativeLayout rlDelete;//删除
    private RelativeLayout rlAlbum;//专辑
    private PopupWindow window;

    private LinearLayout llAlbumButtomBar;//底部操作按钮
    private TextView tvButtomPlayNext;//按钮下一首
    private TextView tvButtomDownload;//按钮下载
    private TextView tvAdd2Album;//按钮添加到歌单
    private TextView tvButtomDelete;//按钮删除
    private TextView tvPlayNext;

    private CheckBox chkSelectAll;//全选

    private static final int DOWNLOAD = 1;
    private static final int PLAY = 2;
    private static final int REFLESH_LIST = 3;

    /**
     * Holds the paged rows shown for a platform album, in arrival order. Row taps and the
     * more-dialog actions index into it through pos or the tapped position.
     */
    private List<Tracks> tracksList = new ArrayList<Tracks>();//歌曲列表
    private List<CustomTracks> customTracksList = new ArrayList<CustomTracks>();//自定义歌曲列表
    /**
     * Filled only by the full fetch behind play-all and download-all (isAll true) and cleared
     * before each such fetch, so its contents never mix with the displayed tracksList.
     */
    private List<Tracks> tracksAllList = new ArrayList<>();
    private List<CustomTracks> customTracksAllList = new ArrayList<>();
    /**
     * While this is true, row taps toggle selection and the right title button acts as the done
     * button instead of opening the album editor.
     */
    private boolean moreFlag; //是否是多选状态
    private TextView tvDelete;
    private RelativeLayout rlAlbumInfo;
    private RelativeLayout rlPlay;
    private RelativeLayout rlSelect;
    /**
     * Records whether the platform album is in the user's collection. getCollectAlbum sets it, and
     * collectionAlbum flips it only after the server call succeeds; its value picks between the
     * collect and cancel requests.
     */
    private boolean collectFlag;

    /**
     * Total track count taken from the album object. Paged loading stops once pageIndex *
     * pageCount exceeds it, and the full fetch compares it against allIndex * 100.
     */
    private int trackCount;
    /**
     * Once this is set, a pull-up only shows the last-page tip and makes no request.
     */
    private boolean endFlag;//是否是末页
    /**
     * The 1-based number of the next page to request in paged loading, with pageCount rows per
     * page.
     */
    private int pageIndex = 1;
    private int pageCount = 20;
    private PullToRefreshListView lvTracks;//音乐列表
    /**
     * Set by play-all or download-all before the full fetch starts. The fetch callback runs the
     * matching action once and then clears the flag.
     */
    private boolean playAllFlag;
    private boolean downloadAllFlag;
    /**
     * Marks that the full fetch has passed trackCount. It is reset to false after the action has
     * run.
     */
    private boolean allEndFlag;
    /**
     * Page number of the current full-fetch response. Play-all and download-all reset it to 1
     * before they start.
     */
    private int allIndex = 1;

    private List<Tracks> downloadedList = new ArrayList<>();
    private List<SongModel> playList = new ArrayList<>();

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating the layout is the only work done here; initView then performs all of the setup
        // on the inflated view.
        View view = inflater.inflate(R.layout.fragment_wm_box_album_detail, container, false);
        initView(view);
        return view;
    }

    /**
     * Mirrors the select-all checkbox. The checkbox handler reads this flag rather than the box's
     * own state, and the page callbacks use it to mark newly arrived tracks as selected.
     */
    private boolean selectAllFlag = false;

    @Override
    public void initView(View view) {
        super.initView(view);
        // Caches the activity context for the adapters and dialogs. initMoreDialog also locks on
        // it, so it must be set before that call.
        context = getActivity();
        // Both arguments are read as Serializable under their keys. A key that is absent leaves
        // its field null, and that null is how the rest of the screen tells the album type.
        customAlbum = (CustomAlbum) getArguments().getSerializable(
                "swifimusic.constant.play.wifi_music_custom_album");
        album = (Album) getArguments().getSerializable(
                "swifimusic.constant.music.album");

        //显示标题栏右按钮
        getTvRigtht().setVisibility(View.VISIBLE);
        //标题
        getTvTitle().setText(getString(R.string.wifi_music_play_list_detail_tv));
        getTvTitle().setTextColor(getResources().getColor(R.color.wifi_music_title_color));
        //右图标隐藏
        getIvRight().setVisibility(View.GONE);
        //右文本
        getTvRigtht().setText(getString(R.string.wifi_music_edit_tv));
        getTvRigtht().setTextColor(getResources().getColor(R.color.wifi_music_title_color));

        //获得音乐列表控件
        lvTracks = (PullToRefreshListView) view.findViewById(R.id.lv_track);

        //专辑封面
        spCover = (SimpleDraweeView) view.findViewById(R.id.sv_cover);
        //专辑昵称
        tvAlbumNickName = (TextView) view.findViewById(R.id.tv_nick_name);
        //专辑简介
        tvAlbumIntro = (TextView) view.findViewById(R.id.tv_intro);
        //下载全部
        ivDownAll = (ImageView) view.findViewById(R.id.iv_down_all);
        //播放全部
        tvPlayAll = (TextView) view.findViewById(R.id.tv_play_all);
        //收藏
        ivCollection = (ImageView) view.findViewById(R.id.iv_wifi_music_collection);
        //更多
        ivMore = (ImageView) view.findViewById(R.id.iv_more);
        //专辑信息，专辑简介和按钮区域
        rlAlbumInfo = (RelativeLayout) view.findViewById(R.id.rl_album_info);
        //播放区域，播放全部和下载区域
        rlPlay = (RelativeLayout) view.findViewById(R.id.rl_play);

        //选择模式下的区域
        rlSelect = (RelativeLayout) view.findViewById(R.id.rl_select);
        //全选
        chkSelectAll = (CheckBox) view.findViewById(R.id.chk_select_all);
        tvButtomPlayNext = (TextView) view.findViewById(R.id.tv_play_next);
        tvButtomDownload = (TextView) view.findViewById(R.id.tv_download);
        tvAdd2Album = (TextView) view.findViewById(R.id.tv_add_2_Album);
        tvButtomDelete = (TextView) view.findViewById(R.id.tv_delete);
        tvButtomDelete.setOnClickListener(this);
        tvButtomPlayNext.setOnClickListener(this);
        tvButtomDownload.setOnClickListener(this);
        tvAdd2Album.setOnClickListener(this);
        llAlbumButtomBar = (LinearLayout) view.findViewById(R.id.wifi_music_album_buttom_bar);

        // The progress dialog shown here stays up until the first page arrives, when
        // initTracksList or initCustomTracksList calls hideDialog, or until a request fails.
        showDialog();

        // Both dialogs are built before attachEvent because attachEvent hides rlDelete, which
        // initMoreDialog creates. initCustomAlbumListDialog also needs customAlbum, which was read
        // above.
        initMoreDialog();
        initCustomAlbumListDialog();
        attachEvent();
        initData();
    }

    @Override
    public void attachEvent() {
        super.attachEvent();
        getTvRigtht().setOnClickListener(this);
        ivDownAll.setOnClickListener(this);
        tvPlayAll.setOnClickListener(this);
        ivCollection.setOnClickListener(this);
        ivMore.setOnClickListener(this);
        chkSelectAll.setOnClickListener(this);
        getIvRight().setOnClickListener(this);
        tvButtomDelete.setOnClickListener(this);
        tvButtomPlayNext.setOnClickListener(this);
        tvButtomDownload.setOnClickListener(this);
        tvAdd2Album.setOnClickListener(this);

        // For a platform album the edit button is hidden and delete is removed from both the more
        // dialog and the bottom bar, leaving add-to-album. Deleting tracks therefore applies only
        // to custom albums.
        if (album != null) {
            getTvRigtht().setVisibility(View.INVISIBLE);
            rlDelete.setVisibility(View.GONE);
            tvButtomDelete.setVisibility(View.GONE);
            tvAdd2Album.setVisibility(View.VISIBLE);
        }

        if (album != null || customAlbum != null) {
            // trackCount bounds the paging. For example, a custom album with 45 tracks loads pages
            // 1, 2 and 3 of 20 rows each and then stops.
            trackCount = album != null ? album.getTracks_count() : customAlbum.getTracks_count();
            if (album != null) {
                if (album.getCover_url_small() != null) {
                    spCover.setImageURI(Uri.parse(album.getCover_url_small()));
                } else {
                    spCover.setImageDrawable(getResources().getDrawable(R.drawable.wifi_music_album_default_cover));
                }
            } else if (customAlbum != null) {
                // A favorite custom album (isFavorite 1) always shows the default cover and,
                // further down, hides the edit button. Other custom albums use their small cover
                // URL when it is present.
                if (customAlbum.getIsFavorite() != 1) {
                    if (customAlbum.getCover_url_small() == null) {
                        spCover.setImageDrawable(mContext.getResources().getDrawable(R.drawable.wifi_music_album_default_cover));
                    } else {
                        spCover.setImageURI(Uri.parse(customAlbum.getCover_url_small()));
                    }
                } else {
                    spCover.setImageDrawable(getResources().getDrawable(R.drawable.wifi_music_album_default_cover));
                }
            }

            tvAlbumNickName.setText(album != null ? album.getTitle() : customAlbum.getTitle());
            tvAlbumIntro.setText(album != null ? album.getIntro() : customAlbum.getIntro());
        }
        //专辑不为空时查询收藏状态并加载歌曲
        if (album != null) {
            // Collection state is queried only for platform albums. The first page request is sent
            // right after that query, with pageIndex 1.
            getCollectAlbum();
            getData(album, pageIndex, pageCount, false);
        }
        if (customAlbum != null) {
            if (customAlbum.getIsFavorite() == 1) {
                getTvRigtht().setVisibility(View.INVISIBLE);
            }
            // Collecting is disabled for custom albums. setClickable(false) has to come after
            // setOnClickListener above, because setting a listener makes a view clickable again.
            ivCollection.setImageDrawable(getResources().getDrawable(R.drawable.wifi_music_collection_unactive));
            ivCollection.setClickable(false);

            tvButtomDelete.setVisibility(View.VISIBLE);
            tvAdd2Album.setVisibility(View.GONE);

            // Custom-album tracks come from getDataFromClife with paging on and isAll false.
            getDataFromClife(customAlbum.getAlbum_id(), true, pageIndex, pageCount, false);
        }
        //设置上拉加载模式
        lvTracks.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        lvTracks.setDividerDrawable(null);
        lvTracks.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(context, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                        | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                // Past the last page no request is made. The refresh indicator is closed 1000 ms
                // later and a last-page tip is shown.
                if (endFlag) {
                    lvTracks.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            lvTracks.onRefreshComplete();
                        }
                    }, 1000);
                    tips("已是最后一页");
                } else {
                    // The next page uses the current pageIndex, which the success callback then
                    // advances.
                    if (album != null) {
                        getData(album, pageIndex, pageCount, false);
                    }
                    if (customAlbum != null) {
                        getDataFromClife(customAlbum.getAlbum_id(), true, pageIndex, pageCount, false);
                    }
                }
            }
        });
        lvTracks.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row taps matter only in multi-select. The tapped position is offset by one, so
                // list position 1 maps to index 0 of the track list.
                if(moreFlag){//已经是多选了
                    // isSelectAll starts true and is cleared by any unselected track, so the
                    // checkbox turns on only when every loaded track is selected. For example,
                    // flags true, true, false leave it off.
                    boolean isSelectAll = true;
                    if(null != album){
                        if(tracksList.get(position - 1).getSelectFlag().equals("true")){
                            tracksList.get(position - 1).setSelectFlag("false");
                        }else{
                            tracksList.get(position - 1).setSelectFlag("true");
                        }
                        for (Tracks temp : tracksList) {
                            if (temp.getSelectFlag().equals("false")) {
                                isSelectAll = false;
                            }
                        }
                    }
                    if(null != customAlbum){
                        if (customTracksList.get(position - 1).getSelectFlag().equals("true")){
                            customTracksList.get(position - 1).setSelectFlag("false");
                        }else{
                            customTracksList.get(position - 1).setSelectFlag("true");
                        }
                        for (CustomTracks temp : customTracksList) {
                            if (temp.getSelectFlag().equals("false")) {
                                isSelectAll = false;
                            }
                        }
                    }
                    commonTrackAdapter.notifyDataSetChanged();
                    // The checkbox and selectAllFlag are kept in step, so the next tap on
                    // select-all goes in the right direction.
                    if (isSelectAll) {
                        chkSelectAll.setChecked(true);
                        selectAllFlag = true;
                    } else {
                        chkSelectAll.setChecked(false);
                        selectAllFlag = false;
                    }
                }
            }
        });
    }

    /**
     * Only delegates to the base class; loading has already been started in attachEvent.
     */
    @Override
    public void initData() {
        super.initData();
    }

    //专辑是否被收藏
    private void getCollectAlbum(){
        // Fetches the user's collected albums. If any entry's albumsId equals this album's id, it
        // shows the collected icon and sets collectFlag; no match, or a failure, leaves the
        // uncollected state in place.
        WifiMusicApi.getCollectionList(new ICallback<String>() {
            @Override
            public void onSuccess(String response, int code) {
                // The callback may arrive after the fragment has left its activity. When
                // getActivity() is null the response is dropped, and the same check guards every
                // callback in this class.
                if(getActivity() != null){
                    LogUtils.d("getCollectionList onSuccess");
                    Gson gson = GsonUtil.getGsonInstance();
                    Type type = new TypeToken<List<CollectAlbumModel>>(){}.getType();
                    List<CollectAlbumModel> list = gson.fromJson(response,type);
                    if(list != null && !list.isEmpty()){
                        for(CollectAlbumModel collectAlbumModel : list) {
                            // Returns at the first matching entry, so the remaining entries are
                            // not checked.
                            if(collectAlbumModel.getAlbumsId() == album.getId()){
                                ivCollection.setImageDrawable(getResources().getDrawable(R.drawable.wifi_music_collected));
                                collectFlag = true;
                                return;
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(int code, String message, int status) {
                LogUtils.d("getCollectionList onFailure");
            }
        }, "1");

    }

    private void initTracksList() {
        // The adapter is created once, on the first Tracks response. Later pages skip this block
        // and rely on notifyDataSetChanged in the callback after being appended to tracksList.
        if (commonTrackAdapter == null) {
            commonTrackAdapter = new WifiMusicCommonTrackAdapter<Tracks>(context, tracksList, R.layout.item_wifi_music_tracks,
                    new IcallBack<Tracks>() {
                        @Override
                        public void handleMore(int position) {
                            // pos records the row whose more menu was opened. The rl_next,
                            // rl_download, rl_delete and rl_new_album branches and the album-list
                            // dialog later read it.
                            pos = position;
                            if (mMoreDialog != null && !mMoreDialog.isShowing()) {
                                mMoreDialog.show();
                            }

                        }

                        @Override
                        public void handlePlay(Tracks tracks) {
                            // Playing one row reuses playALL with a one-element list.
                            List<Tracks> temp = new ArrayList<>();
                            temp.add(tracks);
                            playALL(temp);
                        }
                    });
            lvTracks.setAdapter(commonTrackAdapter);
            // Data has arrived, so the loading dialog shown in initView is hidden here.
            hideDialog();
        }
    }


    /**
     * Mirrors initTracksList for CustomTracks. Whichever of the two runs first creates the
     * adapter, and the other then does nothing.
     */
    private void initCustomTracksList() {
        if (commonTrackAdapter == null) {
            commonTrackAdapter = new WifiMusicCommonTrackAdapter<CustomTracks>(context, customTracksList, R.layout.item_wifi_music_tracks,
                    new IcallBack<CustomTracks>() {
                        @Override
                        public void handleMore(int position) {
                            pos = position;
                            if (mMoreDialog != null && !mMoreDialog.isShowing()) {
                                mMoreDialog.show();
                            }
                        }

                        @Override
                        public void handlePlay(CustomTracks tracks) {
                            List<CustomTracks> temp = new ArrayList<>();
                            temp.add(tracks);
                            playALL(temp);
                        }
                    });
            lvTracks.setAdapter(commonTrackAdapter);
            hideDialog();
        }
    }

    /**
     * Loads custom-album tracks from the server. With isAll false it appends a page to
     * customTracksList and advances pageIndex. With isAll true it fills customTracksAllList in one
     * request and then finishes play-all or download-all.
     */
    private void getDataFromClife(int albumId, boolean isPaged, int index, int pageRows, final boolean isAll) {
        WifiMusicApi.getMusicsFromCustomAlbum(new ICallback<String>() {

            @Override
            public void onSuccess(String response, int code) {
                if (getActivity() != null) {
                    LogUtils.d("get CustomTracks onSuccess:" + response);
                    List<CustomTracks> list = new ArrayList<CustomTracks>();
                    // The response is a JSON object whose list field holds the tracks. A missing
                    // field or a parse error leaves list empty; then no rows are added, but the
                    // paging below still advances.
                    try {
                        JSONObject json = new JSONObject(response);
                        if (json.has("list")) {
                            Gson gson = GsonUtil.getGsonInstance();
                            Type type = new TypeToken<List<CustomTracks>>() {
                            }.getType();
                            list = gson.fromJson(json.getString("list"), type);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (list != null && !list.isEmpty()) {
                        // Rows without a name, a 64 play URL or a download URL are dropped. Rows
                        // are marked selected while select-all is on, so a new page joins the
                        // current selection.
                        Iterator<CustomTracks> it = list.iterator();
                        while (it.hasNext()) {
                            CustomTracks temp = it.next();
                            if (TextUtils.isEmpty(temp.getName()) ||
                                    TextUtils.isEmpty(temp.getPlay_url_64()) ||
                                    TextUtils.isEmpty(temp.getDownload_url())) {
                                it.remove();
                            }
                            if (selectAllFlag) {
                                temp.setSelectFlag("true");
                            }
                        }
                        // isAll picks the target list, which keeps full-fetch results out of the
                        // displayed rows.
                        if (isAll) {
                            customTracksAllList.addAll(list);
                        } else {
                            customTracksList.addAll(list);
                        }
                    }
                    // Runs after every success, even for an empty page, so the adapter exists and
                    // the loading dialog closes.
                    initCustomTracksList();
                    // With trackCount 45 and 20 rows per page, page 1 gives 20, which is not over
                    // 45, so pageIndex becomes 2. Page 3 gives 60, which is over 45, so pageIndex
                    // is set to 45 / 20 + 1 = 3 and endFlag stops further loads.
                    if (!isAll && pageIndex * pageCount > trackCount) {
                        pageIndex = trackCount / pageCount + 1;
                        endFlag = true;
                    } else if (!isAll) {
                        pageIndex++;
                    }
                    if (isAll) {
                        // Play-all converts every fetched custom track to a SongModel using the
                        // address from WmBoxUtil.getIpAddress and pushes them at position 0 of
                        // WmBoxMainActivity's list. Nothing is pushed when no usable tracks came
                        // back.
                        if (playAllFlag) {
                            playAllFlag = false;
                            String ip = WmBoxUtil.getIpAddress(mContext);
                            List<SongModel> temp = new ArrayList<SongModel>();
                            if (!customTracksAllList.isEmpty()) {
                                temp.addAll(0, WmBoxUtil.convertToSongModel(ip, customTracksAllList));
                                ((WmBoxMainActivity) getActivity()).pushList(0, temp);
                            }
                        }
                        // Download-all converts the custom tracks to Tracks first, because
                        // downLoadAll takes Tracks.
                        if (downloadAllFlag) {
                            downloadAllFlag = false;
                            if (!customTracksAllList.isEmpty()) {
                                tips("添加到下载列表");
                                downLoadAll(WmBoxUtil.customTracks2Tracks(customTracksAllList));
                            }
                        }
                        // The custom full fetch is a single request, so allEndFlag is simply
                        // cleared here.
                        allEndFlag = false;
                    }
                    // The adapter refresh and onRefreshComplete run after every success, which
                    // also ends the pull indicator after a full fetch.
                    commonTrackAdapter.notifyDataSetChanged();
                    lvTracks.onRefreshComplete();
                }
            }

            @Override
            public void onFailure(int code, String message, int status) {
                // A failure hides the loading dialog and ends the pull indicator. pageIndex is not
                // changed, so the next pull-up requests the same page again.
                if (getActivity() != null) {
                    hideDialog();
                    lvTracks.onRefreshComplete();
                    tips("网络异常");
                    LogUtils.d("get CustomTracks onFailure:" + message);
                }
            }
        }, "1", albumId, isPaged, index, pageRows);
    }

    /**
     * Loads platform-album tracks for page index with count rows. With isAll false it appends to
     * tracksList for paging; with isAll true it gathers tracksAllList in pages of 100 for play-all
     * or download-all. The album parameter shadows the field and is passed on to the follow-up
     * page request.
     */
    private void getData(final Album album, int index, int count, final boolean isAll) {
        WifiMusicApi.getTracksByAlbumId(new ICallback<String>() {

            @Override
            public void onSuccess(String response, int code) {
                if (getActivity() != null) {
                    LogUtils.d("getTracks:" + response);
                    Gson gson = GsonUtil.getGsonInstance();
                    Type type = new TypeToken<List<Tracks>>() {
                    }.getType();
                    List<Tracks> list = gson.fromJson(response, type);
                    // Everything below, including the adapter refresh and onRefreshComplete, runs
                    // only when the body parses to a list.
                    if (list != null) {
                        Iterator<Tracks> it = list.iterator();
                        while (it.hasNext()) {
                            Tracks temp = it.next();
                            // Uses the same filter as the custom path: rows missing a title, a 64
                            // play URL or a download URL are removed, and kept rows join an active
                            // select-all.
                            if (TextUtils.isEmpty(temp.getTitle()) ||
                                    TextUtils.isEmpty(temp.getPlay_url_64()) ||
                                    TextUtils.isEmpty(temp.getDownloadUrl())) {
                                it.remove();
                            }
                            if (selectAllFlag) {
                                temp.setSelectFlag("true");
                            }
                        }

                        if (isAll) {
                            tracksAllList.addAll(list);
                        } else {
                            tracksList.addAll(list);
                        }
                        initTracksList();
                        // pageIndex is not rewritten at the end here. With trackCount 30, page 1
                        // gives 20, which is not over 30, so pageIndex becomes 2. Page 2 gives 40,
                        // which is over 30, so endFlag is set and pageIndex stays at 2.
                        if (!isAll && pageIndex * pageCount > trackCount) {
                            endFlag = true;
                        } else if (!isAll) {
                            pageIndex++;
                        }
                        if (isAll) {
                            // The full-album fetch pages in steps of 100 and this test uses the
                            // same step: with trackCount 150, allIndex 1 gives 100, not over
                            // 150.
                            if (allIndex * 100 > trackCount) {
                                allEndFlag = true;
                            }
                            // The full fetch stops at the end of the album or after its second
                            // page, so at most 200 tracks are gathered. With trackCount 500, page
                            // 1 requests page 2, and the page 2 response, seen with allIndex 2,
                            // triggers the action.
                            if (allEndFlag || allIndex == 2) {
                                if (playAllFlag) {
                                    playAllFlag = false;
                                    String ip = WmBoxUtil.getIpAddress(mContext);
                                    List<Tracks> temp = new ArrayList<>();
                                    List<SongModel> list1 = new ArrayList<>();
                                    // Only the first 128 gathered tracks are used. For example,
                                    // 200 gathered tracks give subList(0, 128), while 90 gathered
                                    // tracks are all used.
                                    if (tracksAllList.size() > 128) {
                                        temp.addAll(tracksAllList.subList(0, 128));
                                    } else {
                                        temp.addAll(tracksAllList);
                                    }
                                    list1.addAll(0, WmBoxUtil.convertToSongModel(ip, temp));
                                    ((WmBoxMainActivity) getActivity()).pushList(0, list1);
                                }
                                if (downloadAllFlag) {
                                    downloadAllFlag = false;
                                    tips("添加到下载列表");
                                    List<Tracks> temp = new ArrayList<>();
                                    List<Tracks> list1 = new ArrayList<>();
                                    if (tracksAllList.size() > 128) {
                                        temp.addAll(tracksAllList.subList(0, 128));
                                    } else {
                                        temp.addAll(tracksAllList);
                                    }
                                    // Download-all uses the same 128-track cap as play-all before
                                    // calling downLoadAll.
                                    downLoadAll(temp);
                                }
                                allEndFlag = false;
                            } else {
                                // The page number is allIndex + 1 because allIndex is incremented
                                // only after this call returns.
                                getData(album, allIndex + 1, 100, true);
                            }
                            // allIndex counts the responses of this full fetch: 2 after the first
                            // response and 3 after the second.
                            allIndex++;
                        }
                        commonTrackAdapter.notifyDataSetChanged();

                        lvTracks.onRefreshComplete();
                    }
                }
            }

            @Override
            public void onFailure(int code, String message, int status) {
                if (getActivity() != null) {
                    // A failed album load disables play-all and the more button, and nothing in
                    // this class makes them clickable again.
                    tvPlayAll.setClickable(false);
                    ivMore.setClickable(false);
                    tips("网络异常");
                    hideDialog();
                    lvTracks.onRefreshComplete();
                }
            }
        }, album.getId(), index, count, "asc");

    }

    /**
     * Opens the custom-album editor with the album as an extra and request code 18.
     */
    private void goWifiMusicEditPlaylist(CustomAlbum customAlbum) {
        Intent intent = new Intent();
        intent.putExtra("swifimusic.constant.play.wifi_music_custom_album", customAlbum);
        intent.setClass(context, WmBoxEditMyAlbumActivity.class);
        startActivityForResult(intent, 18);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.d("requestCode:" + requestCode);
        // Refreshes only when the result code is 18 and a custom album is shown. The album list is
        // fetched again, and the entry with the same album_id replaces customAlbum. The cover and
        // title are redrawn, and the whole list is saved through WmBoxUtil.saveCustomAlbumList.
        if (resultCode == 18 && customAlbum != null) {
            WifiMusicApi.getCustomAlbumsList(new ICallback<String>() {
                @Override
                public void onSuccess(String response, int code) {
                    if (getActivity() != null) {
                        Gson gson = GsonUtil.getGsonInstance();
                        Type type = new TypeToken<List<CustomAlbum>>() {
                        }.getType();
                        List<CustomAlbum> list = gson.fromJson(response, type);
                        for (int i = 0; i < list.size(); i++) {
                            if (list.get(i).getAlbum_id() == customAlbum.getAlbum_id()) {
                                // customAlbum now holds the server's copy, so later requests and
                                // dialogs use the edited data.
                                customAlbum = list.get(i);
                                if (customAlbum.getCover_url_small() == null) {
                                    spCover.setImageDrawable(mContext.getResources().getDrawable(R.drawable.wifi_music_album_default_cover));
                                } else {
                                    spCover.setImageURI(Uri.parse(customAlbum.getCover_url_small()));
                                }
                                tvAlbumNickName.setText(customAlbum.getTitle());
                                WmBoxUtil.saveCustomAlbumList(mContext, list);
                                break;
                            }
                        }
                    }
                }

                @Override
                public void onFailure(int code, String message, int status) {
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), "网络不可达", Toast.LENGTH_SHORT).show();
                    }
                }
            }, "", 1);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.iv_wifi_music_back) {
            // Back first leaves multi-select when the selection bar is visible: it restores the
            // header, play row and right button and clears every selection. Only otherwise does it
            // pop this fragment through FragmentManagerInterface.
            isTopBack = true;
            if (rlSelect.getVisibility() == View.VISIBLE) {
                moreFlag = false;
                rlAlbumInfo.setVisibility(View.VISIBLE);
                getRlPlayBar().setVisibility(View.VISIBLE);
                rlPlay.setVisibility(View.VISIBLE);
                rlSelect.setVisibility(View.GONE);
                llAlbumButtomBar.setVisibility(View.GONE);
                if (album == null) {
                    getTvRigtht().setText("编辑");
                } else {
                    getTvRigtht().setVisibility(View.INVISIBLE);
                }
                getTvTitle().setText("歌单详情");
                commonTrackAdapter.setShowFlag(false);
                chkSelectAll.setChecked(false);
                selectAllFlag = false;
                // Clearing selections walks both track lists, so no track keeps its flag
                // after leaving multi-select.
                for (Tracks temp : tracksList) {
                    temp.setSelectFlag("false");
                }
                for (CustomTracks temp : customTracksList) {
                    temp.setSelectFlag("false");
                }
                commonTrackAdapter.notifyDataSetChanged();
            } else {
                if (getActivity() instanceof FragmentManagerInterface) {
                    ((FragmentManagerInterface) getActivity()).popFragment(this);
                    ((FragmentManagerInterface) getActivity()).handleFragmentBack();
                }
            }
            // The bottom play bar is made visible on both paths.
            getRlPlayBar().setVisibility(View.VISIBLE);
        } else if (id == R.id.tv_wifi_music_right) {
            // Outside multi-select the right title button opens the editor for customAlbum. Inside
            // multi-select it is the done button and runs the same reset as back.
            if (!moreFlag) {
                goWifiMusicEditPlaylist(customAlbum);
            } else {
                moreFlag = false;
                rlAlbumInfo.setVisibility(View.VISIBLE);
                getRlPlayBar().setVisibility(View.VISIBLE);
                rlPlay.setVisibility(View.VISIBLE);
                rlSelect.setVisibility(View.GONE);
                llAlbumButtomBar.setVisibility(View.GONE);
                if (album == null) {
                    getTvRigtht().setText("编辑");
                } else {
                    getTvRigtht().setVisibility(View.INVISIBLE);
                }
                getTvTitle().setText("歌单详情");
                commonTrackAdapter.setShowFlag(false);
                chkSelectAll.setChecked(false);
                selectAllFlag = false;
                for (Tracks temp : tracksList) {
                    temp.setSelectFlag("false");
                }
                for (CustomTracks temp : customTracksList) {
                    temp.setSelectFlag("false");
                }
                commonTrackAdapter.notifyDataSetChanged();
            }
        } else if (id == R.id.iv_down_all) {
            // Download-all resets allIndex and both full lists, then fetches the whole album:
            // platform albums in pages of 100 through getData, custom albums as one 128-row
            // request. downloadAllFlag tells the callback which action to finish.
            allIndex = 1;
            if (commonTrackAdapter != null) {
                downloadAllFlag = true;
                tracksAllList.clear();
                customTracksAllList.clear();
                // Download-all only checks that some network is available, with no Wi-Fi prompt.
                if (NetworkUtils.isNetworkAvailable(mContext)) {
                    if (album != null) {
                        getData(album, 1, 100, true);
                    } else if (customAlbum != null) {
                        getDataFromClife(customAlbum.getAlbum_id(),
                                true, allIndex, 128, true);
                    }
                }else {
                    tips("当前无网络");
                }
            }
        } else if (id == R.id.tv_play_all) {
            // 播放全部
            allIndex = 1;
            if (commonTrackAdapter != null) {
                playAllFlag = true;
                // The paged end flag is kept; the full-album fetch leaves paging untouched.
                tracksAllList.clear();
                customTracksAllList.clear();
                // Play-all fetches at once only when NetworkUtils reports the Wi-Fi type string.
                // Any other type first shows a dialog, whose continue button runs the same fetch.
                if (NetworkUtils.getNetworkType(context).equals("Wi-Fi网络")) {
                    if (album != null) {
                        getData(album, 1, 100, true);
                    } else if (customAlbum != null) {
                        getDataFromClife(customAlbum.getAlbum_id(),
                                true, 1, 128, true);
                    }
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setMessage("建议在Wifi的环境下播放");
                    builder.setPositiveButton("继续播放", new android.content.DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            if (album != null) {
                                getData(album, 1, 100, true);
                            } else if (customAlbum != null) {
                                getDataFromClife(customAlbum.getAlbum_id(),
                                        true, 1, 128, true);
                            }
                        }
                    });

                    builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();
                }
            }
        } else if (id == R.id.iv_more) {
            //进入多选模式
            if (commonTrackAdapter != null && commonTrackAdapter.getmDatas() != null
                    && !commonTrackAdapter.getmDatas().isEmpty()) {
                // Multi-select opens only when at least one track is loaded. It swaps the album
                // header and play row for the selection bar and bottom actions, and it tells the
                // adapter to show selection marks.
                getTvRigtht().setText("完成");
                getTvRigtht().setVisibility(View.VISIBLE);
                getTvTitle().setText("歌单");
                rlAlbumInfo.setVisibility(View.GONE);
                getRlPlayBar().setVisibility(View.GONE);
                rlPlay.setVisibility(View.GONE);
                rlSelect.setVisibility(View.VISIBLE);
                llAlbumButtomBar.setVisibility(View.VISIBLE);
                commonTrackAdapter.setShowFlag(true);
                commonTrackAdapter.notifyDataSetChanged();
                moreFlag = true;
            }
        } else if (id == R.id.iv_wifi_music_collection) {
            if (commonTrackAdapter != null) {
                collectionAlbum();
            }
        } else if (id == R.id.rl_next) {
            // Plays the row saved in pos next; the album case and the custom case each index their
            // own list.
            if (album != null) {
                List<Tracks> list = new ArrayList<Tracks>();
                list.add(tracksList.get(pos));
                playALL(list);

                mMoreDialog.dismiss();
            }
            if (customAlbum != null) {
                List<CustomTracks> list = new ArrayList<CustomTracks>();
                list.add(customTracksList.get(pos));
                playALL(list);
                mMoreDialog.dismiss();
            }
        } else if (id == R.id.rl_collection) {
            // This more-dialog row opens the album chooser while keeping pos, so the chooser adds
            // just that row. getCustomAlbum is called after the dialog is shown.
            mMoreDialog.dismiss();
            albumListDialog.show();
            getCustomAlbum();
        } else if (id == R.id.rl_download) {
            // A custom row is converted to Tracks so that downLoadAll always receives Tracks.
            if (!NetworkUtils.isNetworkAvailable(context)) {
                tips("当前无网络");
            } else {
                List<Tracks> listdownload = new ArrayList<>();
                if (album != null) {
                    listdownload.add(tracksList.get(pos));
                } else {
                    List<CustomTracks> customList = new ArrayList<>();
                    customList.add(customTracksList.get(pos));
                    listdownload.addAll(WmBoxUtil.customTracks2Tracks(customList));
                }
                mMoreDialog.dismiss();
                downLoadAll(listdownload);
            }
        } else if (id == R.id.rl_delete) {
            // Deletes the pos row on the server. The local row is removed only on success, so a
            // failed call leaves the list unchanged.
            List<CustomTracks> customList = new ArrayList<>();
            customList.add(customTracksList.get(pos));
            Gson gson = new Gson();
            // The request body is the JSON form of WmBoxUtil.modelToAddMusicModle built from the
            // track list and the album id.
            String modelJson = gson.toJson(WmBoxUtil.modelToAddMusicModle(customList, customAlbum.getAlbum_id()));
            LogUtils.d("mode to json:" + modelJson);
            showDialog();
            WifiMusicApi.deleteMusicFromCustomAlbum(new ICallback<String>() {

                @Override
                public void onSuccess(String response, int code) {
                    if (getActivity() != null) {
                        hideDialog();
                        mMoreDialog.dismiss();
                        // remove(pos) takes an int, so this removes by index.
                        customTracksList.remove(pos);
                        commonTrackAdapter.setData(customTracksList);
                        commonTrackAdapter.notifyDataSetChanged();
                        LogUtils.d("deleteMusicFromCustomAlbum success:");
                    }
                }

                @Override
                public void onFailure(int code, String message, int status) {
                    if (getActivity() != null) {
                        hideDialog();
                        LogUtils.d("deleteMusicFromCustomAlbum onFailure:");
                    }
                }
            }, modelJson);
        } else if (id == R.id.chk_select_all) {
            // 全选
            if (selectAllFlag) {
                // Select-all toggles on selectAllFlag, not on the box's own state, and then sets
                // the box to match. Every track's flag is rewritten and the list is handed to the
                // adapter again.
                chkSelectAll.setChecked(false);
                selectAllFlag = false;
                if (album != null) {
                    for (Tracks temp : tracksList) {
                        temp.setSelectFlag("false");
                    }
                    commonTrackAdapter.setData(tracksList);
                }
                if (customAlbum != null) {
                    for (CustomTracks temp : customTracksList) {
                        temp.setSelectFlag("false");
                    }
                    commonTrackAdapter.setData(customTracksList);
                }
            } else {
                chkSelectAll.setChecked(true);
                selectAllFlag = true;
                if (album != null) {
                    for (Tracks temp : tracksList) {
                        temp.setSelectFlag("true");
                    }
                    commonTrackAdapter.setData(tracksList);
                }
                if (customAlbum != null) {
                    for (CustomTracks temp : customTracksList) {
                        temp.setSelectFlag("true");
                    }
                    commonTrackAdapter.setData(customTracksList);
                }
            }
            commonTrackAdapter.notifyDataSetChanged();
        } else if (id == R.id.tv_play_next) {
            // 下一首播放
            if (album != null) {
                // Play-next takes the adapter rows whose flag is "true" and plays them through
                // playALL. An empty selection only shows a toast.
                List<Tracks> selectedList = getTracksSelectList();
                if (selectedList == null || selectedList.isEmpty()) {
                    Toast.makeText(getActivity(), "请选择歌曲", Toast.LENGTH_SHORT).show();
                } else {
                    playALL(selectedList);
                }
            } else if (customAlbum != null) {
                List<CustomTracks> selectedList = getCustormTracksSelectList();
                if (selectedList == null || selectedList.isEmpty()) {
                    Toast.makeText(getActivity(), "请选择歌曲", Toast.LENGTH_SHORT).show();
                } else {
                    playALL(selectedList);
                }
            }
        } else if (id == R.id.tv_add_2_Album) {
            // 添加至歌单
            if (getTracksSelectList() == null || getTracksSelectList().isEmpty()) {
                // attachEvent shows this button for a platform album and hides it for a custom
                // one, so the Tracks cast in getTracksSelectList meets Tracks rows. Setting pos to
                // -1 tells the album chooser to add the whole selection.
                Toast.makeText(getActivity(), "请选择歌曲", Toast.LENGTH_SHORT).show();
            } else {
                pos = -1;
                albumListDialog.show();
            }
        } else if (id == R.id.tv_delete) {
            // Removes all selected custom rows in one server call. On success each is removed from
            // customTracksList by equality; for example, selecting 2 of 5 rows leaves 3.
            final List<CustomTracks> list = getCustormTracksSelectList();
            if (list == null || list.isEmpty()) {
                Toast.makeText(getActivity(), "请选择歌曲", Toast.LENGTH_SHORT).show();
            } else {
                Gson gson = new Gson();
                String modelJson = gson.toJson(WmBoxUtil.modelToAddMusicModle(list, customAlbum.getAlbum_id()));
                LogUtils.d("mode to json:" + modelJson);
                showDialog();
                WifiMusicApi.deleteMusicFromCustomAlbum(new ICallback<String>() {

                    @Override
                    public void onSuccess(String response, int code) {
                        if (getActivity() != null) {
                            LogUtils.d("deleteMusicFromCustomAlbum onSuccess");
                            for (int i = 0; i < list.size(); i++) {
                                // remove(Object) removes by equality here, unlike the index
                                // removal in the single-row delete.
                                customTracksList.remove(list.get(i));
                            }
                            commonTrackAdapter.setData(customTracksList);
                            commonTrackAdapter.notifyDataSetChanged();
                            hideDialog();

                        }
                    }

                    @Override
                    public void onFailure(int code, String message, int status) {
                        if (getActivity() != null) {
                            hideDialog();
                            Toast.makeText(getActivity(), "网络不可达", Toast.LENGTH_SHORT).show();
                            LogUtils.d("deleteMusicFromCustomAlbum onFailure");
                        }
                    }
                }, modelJson);
            }
        } else if (id == R.id.tv_download) {
            if (!NetworkUtils.isNetworkAvailable(context)) {
                tips("当前无网络");
            } else {
                // Selected rows are taken straight from the track lists rather than from the
                // adapter. Custom rows are converted to Tracks before downLoadAll.
                List<Tracks> selectList = new ArrayList<Tracks>();
                if (album != null) {
                    for (Tracks temp : tracksList) {
                        if (temp.getSelectFlag().equals("true")) {
                            selectList.add(temp);
                        }
                    }
                } else if (customAlbum != null) {
                    List<CustomTracks> temp = new ArrayList<CustomTracks>();
                    for (CustomTracks temp2 : customTracksList) {
                        if (temp2.getSelectFlag().equals("true")) {
                            temp.add(temp2);
                        }
                    }
                    if (!temp.isEmpty()) {
                        selectList.addAll(WmBoxUtil.customTracks2Tracks(temp));
                    }
                }
                // An empty selection, including a custom selection with no rows left after
                // conversion, shows a toast instead of downloading.
                if (selectList.isEmpty()) {
                    Toast.makeText(getActivity(), "请选择歌曲", Toast.LENGTH_SHORT).show();
                } else {
                    downLoadAll(selectList);
                }
            }
        } else if (id == R.id.rl_new_album) {
            // Creates a new album from the chooser. With pos -1, every selected music_id is
            // followed by a comma, so ids 7 and 9 give "7,9,". Otherwise only the pos row's id is
            // sent and pos is reset to -1.
            albumListDialog.dismiss();
            //新建
            if (pos == -1) {
                StringBuilder musicIds = new StringBuilder();
                if (album != null) {
                    List<Tracks> selected = getTracksSelectList();
                    for (Tracks temp : selected) {
                        musicIds.append(String.valueOf(temp.getMusic_id()) + ",");
                    }
                }
                if (customAlbum != null) {
                    final List<CustomTracks> list = getCustormTracksSelectList();
                    for (CustomTracks temp : list) {
                        musicIds.append(String.valueOf(temp.getMusic_id()) + ",");
                    }
                }
                addMusicToNewAlbum(getActivity(), musicIds.toString());
            } else {
                if (album != null) {
                    Tracks select = tracksList.get(pos);
                    addMusicToNewAlbum(getActivity(), String.valueOf(tracksList.get(pos).getMusic_id()));
                    pos = -1;
                } else {
                    addMusicToNewAlbum(getActivity(), String.valueOf(customTracksList.get(pos).getMusic_id()));
                    pos = -1;
                }
            }
        }
    }

    @Override
    public void initMoreDialog() {
        // The dialog is created once, with a double check around a lock on context. The content
        // view is inflated on every call, and its six rows are sent to onClick.
        if (mMoreDialog == null) {
            synchronized (context) {
                if (mMoreDialog == null) {
                    mMoreDialog = new CommonBottomDialog(context);
                }
            }
        }
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_wifi_music_detail, null);
        rlNext = (RelativeLayout) view.findViewById(R.id.rl_next);
        rlCollection = (RelativeLayout) view.findViewById(R.id.rl_collection);
        rlShare = (RelativeLayout) view.findViewById(R.id.rl_share);
        rlDownload = (RelativeLayout) view.findViewById(R.id.rl_download);
        rlAlbum = (RelativeLayout) view.findViewById(R.id.rl_album);
        rlDelete = (RelativeLayout) view.findViewById(R.id.rl_delete);

        rlNext.setOnClickListener(this);
        rlCollection.setOnClickListener(this);
        rlShare.setOnClickListener(this);
        rlDownload.setOnClickListener(this);
        rlDelete.setOnClickListener(this);
        rlAlbum.setOnClickListener(this);
        mMoreDialog.setViewContent(view);
    }

    @Override
    public void initCustomAlbumListDialog() {
        if (albumListDialog == null) {
            synchronized (mContext) {
                if (albumListDialog == null) {
                    albumListDialog = new CommonBottomDialog(mContext);
                }
            }
        }

        // Candidate albums come from the list saved by WmBoxUtil. The album on screen is removed
        // by equals, so its own tracks are not offered back to it.
        customAlbumList = WmBoxUtil.getCustomAlbumList(mContext);
        if (customAlbum != null) {
            customAlbumList.remove(customAlbum);
        }
        // The loop walks a copy, so removals from customAlbumList don't shift the indices being
        // read. Albums with 128 or more tracks are dropped: an album with 128 goes and one with
        // 127 stays.
        List<CustomAlbum> temp = new ArrayList<>();
        temp.addAll(customAlbumList);
        for (int i = 0; i < temp.size(); i++) {
            if (temp.get(i).getTracks_count() >= 128) {
                customAlbumList.remove(temp.get(i));
            }
        }


        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_wifi_music_album_list, null);
        rlNewAlbum = (RelativeLayout) view.findViewById(R.id.rl_new_album);
        lvAlbumList = (ListView) view.findViewById(R.id.lv_album_list);
        lvAlbumList.setDivider(null);
        // The adapter is given customAlbumList after filtering, so the positions in the item
        // listener below index that same filtered list.
        albumListAdapter = new CommonAdapter<CustomAlbum>(mContext, customAlbumList, R.layout.item_wifi_music_album_list) {

            @Override
            public void convert(CommonAdapter.ViewHolder helper, CustomAlbum item, int position) {
                // Each row shows the album's cover, or the default when the small cover URL is
                // null, plus its title and track count.
                SimpleDraweeView albumCover = (SimpleDraweeView) helper.getView(R.id.iv_custom_album_cover);
                if (item.getCover_url_small() == null) {
                    albumCover.setImageDrawable(mContext.getResources().getDrawable(R.drawable.wifi_music_album_default_cover));
                } else {
                    albumCover.setImageURI(Uri.parse(item.getCover_url_small()));
                }

                TextView tvCustomAlbumTitle = (TextView) helper.getView(R.id.tv_custom_album_title);
                TextView tvTracksNum = (TextView) helper.getView(R.id.tv_tracks_num);
                tvCustomAlbumTitle.setText(item.getTitle());
                tvTracksNum.setText(String.valueOf(item.getTracks_count()));

            }
        };
        lvAlbumList.setAdapter(albumListAdapter);
        lvAlbumList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // pos other than -1 means the chooser was opened from one row's more menu, so only
                // that row is added. pos -1 means the bottom bar opened it, so every selected row
                // goes to the tapped album.
                if (pos != -1) {
                    //添加单曲
                    if (album != null) {
                        List<Tracks> list = new ArrayList<Tracks>();
                        list.add(tracksList.get(pos));
                        collectMusic2Album(list, customAlbumList.get(position).getAlbum_id());
                    } else {
                        List<CustomTracks> list = new ArrayList<>();
                        list.add(customTracksList.get(pos));
                        collectMusic2Album(list, customAlbumList.get(position).getAlbum_id());
                    }
                } else {
                    //添加多首
                    if (album != null) {
                        collectMusic2Album(getTracksSelectList(), customAlbumList.get(position).getAlbum_id());
                    } else {
                        collectMusic2Album(getCustormTracksSelectList(), customAlbumList.get(position).getAlbum_id());
                    }
                }
            }
        });
        // The new-album row goes through onClick, whose rl_new_album branch reads pos.
        rlNewAlbum.setOnClickListener(this);
        albumListDialog.setViewContent(view);
    }

    /**
     * Reads the adapter's rows rather than tracksList and casts each one to Tracks, so it fits
     * only an adapter built by initTracksList. It returns a new list, empty when nothing is
     * selected, never null.
     */
    private List<Tracks> getTracksSelectList() {
        List<Tracks> list = new ArrayList<Tracks>();
        for (int i = 0; i < commonTrackAdapter.getmDatas().size(); i++) {
            if (((Tracks) commonTrackAdapter.getmDatas().get(i)).getSelectFlag().
                    equals("true")) {
                list.add((Tracks) commonTrackAdapter.getmDatas().get(i));
            }
        }
        return list;
    }

    /**
     * The CustomTracks counterpart of getTracksSelectList, which fits only an adapter built by
     * initCustomTracksList.
     */
    private List<CustomTracks> getCustormTracksSelectList() {
        List<CustomTracks> list = new ArrayList<CustomTracks>();
        for (int i = 0; i < commonTrackAdapter.getmDatas().size(); i++) {
            if (((CustomTracks) commonTrackAdapter.getmDatas().get(i)).getSelectFlag().
                    equals("true")) {
                list.add((CustomTracks) commonTrackAdapter.getmDatas().get(i));
            }
        }
        return list;
    }

    //收藏/取消收藏专辑
    private void collectionAlbum(){
        // Toggles the collection on the server according to collectFlag. The icon and the flag
        // change only in the success callbacks, so a failed call leaves both as they were and
        // shows a toast.
        if(collectFlag){
            WifiMusicApi.canceilCollectAlbum(new ICallback<String>() {
                @Override
                public void onSuccess(String response, int code) {
                    if(getActivity() != null){
                        ivCollection.setImageDrawable(getResources().getDrawable(R.drawable.wifi_music_uncollect));
                        collectFlag = false;
                        LogUtils.d("canceil CollectAlbum onSuccess: ");
                    }
                }

                @Override
                public void onFailure(int code, String message, int status) {
                    if(getActivity() != null){
                        LogUtils.d("canceil CollectAlbum onFailure: ");
                        Toast.makeText(getActivity(), "网络不可达", Toast.LENGTH_SHORT).show();
                    }

                }
            }, "1", album.getId());
        }else{
            WifiMusicApi.collectAlbum(new ICallback<String>() {
                @Override
                public void onSuccess(String response, int code) {
                    if(getActivity() != null){
                        LogUtils.d("collectAlbum onSuccess: ");
                        ivCollection.setImageDrawable(getResources().getDrawable(R.drawable.wifi_music_collected));
                        collectFlag = true;
                    }
                }

                @Override
                public void onFailure(int code, String message, int status) {
                    if(getActivity() != null){
                        Toast.makeText(getActivity(), "网络不可达", Toast.LENGTH_SHORT).show();
                    }
                }
            }, "1", album.getId());
        }
    }
}
