/*
 * Shows one custom playlist. The cover, title and track count come from the MusicMenuModel passed
 * in the launching Intent, and the songs are fetched page by page from RoomeApi into
 * musicBaseModels. That list feeds the adapter, playback, and the edit, collect and add-to-menu
 * screens. Each onStart and each pull-down requests page 1 with isRefresh set, so a successful
 * reply replaces the list, while pull-up appends the next page. The title-bar menu opens a reused
 * operation dialog whose edit and delete actions are refused for the favourites playlist. An edit
 * result carrying a new name updates both title views.
 */
package com.calsalio.roome.soundbox.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.reflect.TypeToken;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.resource.thirdlib.pulltorefreshlib.PullToRefreshBase;
import com.calsalio.common.resource.thirdlib.pulltorefreshlib.PullToRefreshListView;
import com.calsalio.common.utils.GsonUtil;
import com.calsalio.csleepbase.common.utils.PromptDialog;
import com.calsalio.csleepbase.common.utils.PromptUtil;
import com.calsalio.library.playctl.model.PlayMediaInfo;
import com.calsalio.roome.R;
import com.calsalio.roome.business.CollectDeal;
import com.calsalio.roome.business.RoomeApi;
import com.calsalio.roome.business.RoomePlayCore;
import com.calsalio.roome.custom.dialog.MusicMenuOperateDialog;
import com.calsalio.roome.model.MusicBaseModel;
import com.calsalio.roome.model.MusicMenuModel;
import com.calsalio.roome.soundbox.adapter.LocalMusicAdapter;
import com.calsalio.roome.utils.JsonUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 歌单列表
 */

public class MusicMenuDetialActivity extends RoomeBaseAcitivity {
    /**
     * Set to Mode.BOTH in attachWidget, so pulling in either direction reaches the
     * OnRefreshListener2 registered in initWidgetEvent.
     */
    private PullToRefreshListView pullToRefreshListView;
    private TextView moreTv;
    private TextView playAllTv;
    private LocalMusicAdapter localMusicAdapter;
    /**
     * Read from the "musicMenuModel" Intent extra in initData. Its album id keys every request on
     * this screen, so any handler that reads it assumes initData has already run.
     */
    private MusicMenuModel musicMenuModel;
    public SimpleDraweeView albumIv;
    public TextView menuNameTv;
    public TextView menuAcountTv;
    /**
     * Next page to request. It is reset to 1 by onStart and pull-down, raised by pull-up, and
     * lowered again when a load-more fails.
     */
    private int page = 1;
    /**
     * Songs from every page loaded since the last successful refresh. This one list object is what
     * gets passed to the adapter, the play queue builders and the edit, collect and add-to-menu
     * screens.
     */
    private List<MusicBaseModel> musicBaseModels = new ArrayList<>();
    /**
     * Created on the first call to showDailog and then kept, so its select listener is registered
     * only once.
     */
    private MusicMenuOperateDialog musicMenuOperateDialog;
    private LinearLayout havaDataLayout;
    private RelativeLayout noDataLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rm_music_menu_detial);
        initPlayStateLayout(R.id.playt_state_layout);
    }

    @Override
    protected void attachWidget() {
        // Looks up the views and creates the adapter. initWidgetEvent and initData dereference
        // these fields, so they depend on this running first.
        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.ablum_detial_list);
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        moreTv = (TextView) findViewById(R.id.tv_more_select);
        playAllTv = (TextView) findViewById(R.id.tv_play_all);
        albumIv = (SimpleDraweeView) findViewById(R.id.iv_album);
        menuNameTv = (TextView) findViewById(R.id.tv_menu_name);
        menuAcountTv = (TextView) findViewById(R.id.tv_menu_acount);
        havaDataLayout = (LinearLayout) findViewById(R.id.have_data_layout);
        noDataLayout = (RelativeLayout) findViewById(R.id.no_data_layout);
        localMusicAdapter = new LocalMusicAdapter(mSelfActivity);
    }

    @Override
    protected void initWidgetEvent() {
        moreTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the multi-select editor on the songs loaded so far, passing this
                // playlist's album id and mode 2, where RecentPlayActivity passes -1 and 5.
                MusicEditActivity.startMusicEditActivity(mSelfActivity, musicBaseModels,
                        musicMenuModel.getAlbum_id(), 2);
            }
        });

        playAllTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds the play queue from every loaded song in list order and starts at index
                // 0, so the queue matches what the list shows.
                List<PlayMediaInfo> dPlayMediaInfos = new ArrayList<>();
                for (MusicBaseModel musicBaseModel : musicBaseModels) {
                    dPlayMediaInfos.add(musicBaseModel.format2PlayMediaInfo());
                }
                RoomePlayCore.core().playMisic(RoomePlayCore.PlayType.ANDROID, dPlayMediaInfos, 0);
            }
        });

        pullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                List<PlayMediaInfo> dPlayMediaInfos = new ArrayList<>();
                for (int i = 0; i < musicBaseModels.size(); i++) {
                    dPlayMediaInfos.add(musicBaseModels.get(i).format2PlayMediaInfo());
                }

                // The click position is reduced by one before it is used as the queue index. The
                // plain ListView in RecentPlayActivity uses the position unchanged. For example, a
                // tap reported as position 3 starts the queue at the song at index 2.
                RoomePlayCore.core().playMisic(RoomePlayCore.PlayType.ANDROID, dPlayMediaInfos, position - 1);
            }
        });

        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                page = 1;
                getData(page, true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The page is incremented before the request and rolled back on failure, so a
                // failed load-more asks for that page again on the next pull.
                page += 1;
                getData(page, false);
            }
        });


        localMusicAdapter.setDeleteListener(new LocalMusicAdapter.IDeleteListener() {
            @Override
            public void deleteCount(int count) {
                // The adapter reports the number of songs left after a delete. The count label
                // follows it, but only reaching zero changes layouts, to the empty view.
                menuAcountTv.setText(count + "首");
                if (count == 0) {
                    havaDataLayout.setVisibility(View.GONE);
                    noDataLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }


    @Override
    protected void initData() {
        musicMenuModel = (MusicMenuModel) getIntent().getSerializableExtra("musicMenuModel");
        mCustomTitle.setBackgroundColor(Color.WHITE, Color.BLACK);
        mCustomTitle.getLeftIv().setBackgroundResource(R.drawable.ic_title_black_back);
        mCustomTitle.getTitleTv().setTextColor(Color.parseColor("#303030"));
        mCustomTitle.setTilte(musicMenuModel.getTitle());
        mCustomTitle.setBackgroundColor(Color.WHITE, Color.BLACK);
        mCustomTitle.getRightTv().setTextColor(Color.parseColor("#1bb1e4"));
        mCustomTitle.setRightImage(R.drawable.rm_black_more_icon, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDailog();
            }
        });
        // The header first shows the model's tracks_count. getData later overwrites the count
        // label with the number of songs actually loaded.
        albumIv.setImageURI(Uri.parse(musicMenuModel.getCover_url_large()));
        menuNameTv.setText(musicMenuModel.getTitle());
        menuAcountTv.setText(musicMenuModel.getTracks_count() + "首");
        if (musicMenuModel.getTracks_count() == 0) {
            havaDataLayout.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
        } else {
            havaDataLayout.setVisibility(View.VISIBLE);
            noDataLayout.setVisibility(View.GONE);
        }
        pullToRefreshListView.setAdapter(localMusicAdapter);
        localMusicAdapter.setAlbumId(musicMenuModel.getAlbum_id());
        // This is the base-class showDialog, not this class's showDailog. It is closed by
        // hideDialog in the getData callbacks for the first load started from onStart.
        showDialog();
    }


    @Override
    protected void onStart() {
        super.onStart();
        // This runs on every onStart and refreshes from page 1, so coming back to the screen after
        // a load-more reloads the list from the start.
        page = 1;
        getData(page, true);
    }

    private void getData(int page, final boolean isRefresh) {
        // Requests the given page with a page size of 200 for this album. The parameter page
        // shadows the field, so the failure path changes the field through
        // MusicMenuDetialActivity.this.page.
        RoomeApi.getMusicsFromCustomAlbum(new ICallback<String>() {
            @Override
            public void onSuccess(String data, int requestId) {
                // Called before parsing, so the pull indicator stops even when the reply cannot be
                // parsed.
                pullToRefreshListView.onRefreshComplete();
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // Only the "list" array of the reply is kept and then mapped by Gson into
                    // MusicBaseModel objects.
                    data = jsonObject.getJSONArray("list").toString();
                    Type type = new TypeToken<List<MusicBaseModel>>() {
                    }.getType();
                    List<MusicBaseModel> musicModes = GsonUtil.getGsonInstance().fromJson(data, type);
                    // A refresh clears before appending, so page 1 replaces the list, while
                    // load-more appends to the pages already shown.
                    if (isRefresh) {
                        musicBaseModels.clear();
                    }
                    musicBaseModels.addAll(musicModes);
                    localMusicAdapter.setNotify(musicBaseModels);
                    menuAcountTv.setText(musicBaseModels.size() + "首");
                    if (musicBaseModels.size() == 0) {
                        havaDataLayout.setVisibility(View.GONE);
                        noDataLayout.setVisibility(View.VISIBLE);
                    } else {
                        havaDataLayout.setVisibility(View.VISIBLE);
                        noDataLayout.setVisibility(View.GONE);
                    }
                    hideDialog();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int errCode, String msg, int requestId) {
                // Only load-more rolls back, because a refresh always asks for page 1.
                if (!isRefresh) {
                    MusicMenuDetialActivity.this.page--;
                }
                pullToRefreshListView.onRefreshComplete();
                hideDialog();
            }
        }, musicMenuModel.getAlbum_id(), page, 200);
    }

    /**
     * Shows the playlist operation dialog, creating it on first use. Its handlers read the
     * musicBaseModels field at click time, so they act on whatever pages are loaded then.
     */
    private void showDailog() {
        if (musicMenuOperateDialog == null) {
            musicMenuOperateDialog = new MusicMenuOperateDialog(mSelfActivity);
            musicMenuOperateDialog.setOnSelectListener(new MusicMenuOperateDialog.OnSelectListener() {
                @Override
                public void selectEdit() {
                    // An isFavorite value of 1 marks the favourites playlist, which cannot be
                    // edited. The operation dialog is dismissed in both branches.
                    if (musicMenuModel.getIsFavorite() == 1) {
                        PromptUtil.showToast(mSelfActivity, "我的最爱歌单不能编辑！");
                    } else {
                        Intent intent = new Intent(mSelfActivity, AddMusicMenuActivity.class);
                        intent.putExtra("musicMenuModel", musicMenuModel);
                        // onActivityResult matches request code 273 together with result code 546
                        // to pick up a renamed playlist.
                        startActivityForResult(intent, 273);
                    }
                    musicMenuOperateDialog.dismiss();
                }

                @Override
                public void selectDelete() {
                    if (musicMenuModel.getIsFavorite() == 1) {
                        PromptUtil.showToast(mSelfActivity, "我的最爱歌单不能删除！");
                        musicMenuOperateDialog.dismiss();
                    } else {
                        // Deletion runs only from the prompt's success callback. The failure
                        // callback is empty, so the operation dialog stays open in that case.
                        PromptDialog.showDailog(mSelfActivity, "", "确定删除选中的歌单？", "取消", "确定", false, true, new ICallback<String>() {
                            @Override
                            public void onSuccess(String data, int requestId) {
                                deleteMusicMenu();
                                musicMenuOperateDialog.dismiss();
                            }

                            @Override
                            public void onFailure(int errCode, String msg, int requestId) {

                            }
                        });

                    }

                }

                @Override
                public void selectCollect() {
                    // Collects every song loaded so far as one batch.
                    collectMusic(musicBaseModels);
                    musicMenuOperateDialog.dismiss();
                }

                @Override
                public void selectAddMenu() {
                    JoinMusicMenuActivity.startJoinMusicMenuActivity(mSelfActivity, musicBaseModels);
                    musicMenuOperateDialog.dismiss();
                }
            });
        }
        // Prevents a second show call while the dialog is already visible.
        if (!musicMenuOperateDialog.isShowing()) {
            musicMenuOperateDialog.show();
        }

    }


    /**
     * 收藏所有
     */
    private void collectMusic(final List<MusicBaseModel> musicBaseModels) {
        // Sends all the given songs in one JSON payload built by JsonUtils.getCollectJson. Only
        // after the server reports success does it record each song locally through CollectDeal,
        // one call per song. The parameter shadows the field of the same name.
        showDialog();
        RoomeApi.addMusicsToCustomAlbum(new ICallback<String>() {
            @Override
            public void onSuccess(String data, int requestId) {
                PromptUtil.showToast(mSelfActivity, "收藏成功！");
                hideDialog();
                for (int i = 0; i < musicBaseModels.size(); i++) {
                    CollectDeal.addMusic(musicBaseModels.get(i));
                }
            }

            @Override
            public void onFailure(int errCode, String msg, int requestId) {
                PromptUtil.showToast(mSelfActivity, "收藏失败！");
                hideDialog();
            }
        }, JsonUtils.getCollectJson(musicBaseModels));
    }

    /**
     * 删除歌单
     */
    private void deleteMusicMenu() {
        showDialog();
        RoomeApi.deleteCustomAlbum(new ICallback<String>() {
            @Override
            public void onSuccess(String data, int requestId) {
                // The screen is finished first, and then the success toast is shown through
                // mSelfActivity.
                finish();
                PromptUtil.showToast(mSelfActivity, "歌单删除成功！");
                hideDialog();
            }

            @Override
            public void onFailure(int errCode, String msg, int requestId) {
                PromptUtil.showToast(mSelfActivity, "歌单删除失败！");
                hideDialog();
            }
        }, musicMenuModel.getAlbum_id());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the 273/546 pair is handled. An empty or missing "menuName" leaves both title views
        // unchanged.
        if (requestCode == 273 && resultCode == 546) {
            String menuName = data.getStringExtra("menuName");
            if (!TextUtils.isEmpty(menuName)) {
                menuNameTv.setText(menuName);
                mCustomTitle.setTilte(menuName);
            }
        }
    }
}
