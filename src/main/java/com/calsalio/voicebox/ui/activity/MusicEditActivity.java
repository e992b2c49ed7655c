/*
 * Batch-edit screen for a list of songs passed in as an intent extra, with multi-select and four
 * actions: play next, add to a song menu, collect and delete. startMusicEditActivity packs the
 * list, the album id and the source type. initData reads them back, feeds the list to
 * MusicEditAdapter, and hides or greys out actions that the source type or the collection count
 * rule out. Every action works on the adapter's current selection and shows a toast when nothing
 * is selected. Deletion goes to the server for source types 2 and 3 and is done locally, against
 * the musicBaseModels field, for types 4 and 5.
 */
package com.calsalio.voicebox.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.calsalio.common.callback.ICallback;
import com.calsalio.csleepbase.common.utils.PromptDialog;
import com.calsalio.csleepbase.common.utils.PromptUtil;
import com.calsalio.csleepbase.ui.base.BaseActivity;
import com.calsalio.library.playctl.PlayCtlCore;
import com.calsalio.voicebox.R;
import com.calsalio.voicebox.business.CollectDeal;
import com.calsalio.voicebox.business.VoiceBoxApi;
import com.calsalio.roome.model.MusicBaseModel;
import com.calsalio.roome.model.MusicInfo;
import com.calsalio.voicebox.ui.adapter.MusicEditAdapter;
import com.calsalio.voicebox.utils.JsonUtils;

import java.io.Serializable;
import java.util.List;

import org.litepal.crud.DataSupport;

public class MusicEditActivity extends BaseActivity {
    private ListView listView;
    private ImageView nextPlayIv;
    private ImageView addMenuIv;
    private ImageView collectIv;
    private ImageView deleteIv;
    private LinearLayout deleteLlyt;
    private TextView collectTv;

    private MusicEditAdapter musicEditAdapter;
    /**
     * The list from the intent; local deletions for source types 4 and 5 remove items from it in
     * place.
     */
    private List<MusicBaseModel> musicBaseModels;

    /**
     * Tracks whether the title's select-all toggle is on; it is reset whenever the list becomes
     * empty.
     */
    private boolean isChecked = false;
    private int albumId = 0;
    private int sourceType = 0;// 1：不可删除；2：自建专辑；3：我的收藏；4：本地数据库歌曲；5：最近播放

    public static void startMusicEditActivity(Context context, List<MusicBaseModel> musicBaseModels, int albumId, int sourceType) {
        Intent intent = new Intent(context, MusicEditActivity.class);
        // The list must be Serializable to travel in the intent.
        intent.putExtra("musicBaseModels", (Serializable) musicBaseModels);
        intent.putExtra("albumId", albumId);
        intent.putExtra("sourceType", sourceType);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vb_music_edit);
    }

    @Override protected void attachWidget() {
        listView = (ListView) findViewById(R.id.edit_list);
        nextPlayIv = (ImageView) findViewById(R.id.next_play_iv);
        addMenuIv = (ImageView) findViewById(R.id.add_menu_iv);
        collectIv = (ImageView) findViewById(R.id.collect_iv);
        deleteIv = (ImageView) findViewById(R.id.delete_iv);
        deleteLlyt = (LinearLayout) findViewById(R.id.delete_llyt);
        collectTv = (TextView) findViewById(R.id.collect_tv);
    }

    @Override protected void initWidgetEvent() {
        nextPlayIv.setOnClickListener(this);
        collectIv.setOnClickListener(this);
        deleteIv.setOnClickListener(this);
        addMenuIv.setOnClickListener(this);
    }

    @Override protected void initData() {
        mCustomTitle.setBackgroundColor(-1, Color.BLACK);
        mCustomTitle.getLeftTv().setTextColor(Color.BLACK);
        mCustomTitle.getTitleTv().setTextColor(Color.BLACK);
        mCustomTitle.getRightTv().setTextColor(Color.BLACK);
        mCustomTitle.setTilte("批量编辑");
        mCustomTitle.setRightText("取消", new View.OnClickListener() {
            @Override public void onClick(View view) {
                mSelfActivity.finish();
            }
        });
        // Switches between selecting every row and clearing the selection, swapping the title icon
        // to match.
        mCustomTitle.setBackAndText("多选", R.drawable.rm_unchecked, new View.OnClickListener() {
            @Override public void onClick(View view) {
                if (isChecked) {
                    mCustomTitle.getLeftIv().setBackgroundResource(R.drawable.rm_unchecked);
                    isChecked = false;
                    musicEditAdapter.cancelChecked();
                } else {
                    isChecked = true;
                    mCustomTitle.getLeftIv().setBackgroundResource(R.drawable.rm_checked);
                    musicEditAdapter.moreChecked();
                }
            }
        });

        musicEditAdapter = new MusicEditAdapter(mSelfActivity);
        musicEditAdapter.setCustomTitle(mCustomTitle);
        listView.setAdapter(musicEditAdapter);

        musicBaseModels = (List<MusicBaseModel>) getIntent().getSerializableExtra("musicBaseModels");
        // Missing extras fall back to album -1 and source type 1, which hides the delete action
        // below.
        albumId = getIntent().getIntExtra("albumId", -1);
        sourceType = getIntent().getIntExtra("sourceType", 1);
        musicEditAdapter.setNotify(musicBaseModels);

        if (sourceType == 1) {
            deleteLlyt.setVisibility(View.GONE);
        }

        // Collecting is disabled for songs that already come from the collection, and once
        // CollectDeal reports 128 or more collected songs.
        if (sourceType == 3 || CollectDeal.collectCounts() >= 128) {
            collectIv.setBackgroundResource(R.drawable.rm_collect_unclick);
            collectTv.setTextColor(Color.parseColor("#cccccc"));
            collectIv.setClickable(false);
        }
    }

    @Override public void onClick(View view) {
        if (view.getId() == R.id.next_play_iv) {// 下一首播放
            int selectNum = musicEditAdapter.getSelectMusicBaseModel().size();
            if (selectNum > 0) {
                // Selected songs go in right after the current track, in selection order: with
                // current index 4 and three songs selected, they land at 5, 6 and 7.
                int index = PlayCtlCore.core().getPlayManager().getCurPlayIndex();
                List<MusicBaseModel> models = musicEditAdapter.getSelectMusicBaseModel();
                for (int i = 0; i < musicEditAdapter.getSelectMusicBaseModel().size(); i++) {
                    PlayCtlCore.core().getPlayManager().add(models.get(i).format2PlayMediaInfo(), index + i + 1);
                }
            } else {
                PromptUtil.showToast(mSelfActivity, "未选择歌曲!");
            }

        } else if (view.getId() == R.id.add_menu_iv) {// 加入歌单
            int selectNum = musicEditAdapter.getSelectMusicBaseModel().size();
            if (selectNum > 0) {
                // Passes the current selection to JoinMusicMenuActivity.
                JoinMusicMenuActivity.startJoinMusicMenuActivity(mSelfActivity, musicEditAdapter.getSelectMusicBaseModel());
            } else {
                PromptUtil.showToast(mSelfActivity, "未选择歌曲!");
            }

        } else if (view.getId() == R.id.collect_iv) {// 收藏
            int selectNum = musicEditAdapter.getSelectMusicBaseModel().size();
            if (selectNum > 0) {
                // JsonUtils serializes the selection, and collectMusic sends it.
                collectMusic(JsonUtils.getCollectJson(musicEditAdapter.getSelectMusicBaseModel()));
            } else {
                PromptUtil.showToast(mSelfActivity, "未选择歌曲!");
            }

        } else if (view.getId() == R.id.delete_iv) {// 删除
            int selectNum = musicEditAdapter.getSelectMusicBaseModel().size();
            if (selectNum > 0) {
                // Deletion runs only in the dialog's onSuccess callback; onFailure does nothing
                // and keeps the selection.
                PromptDialog.showDailog(mSelfActivity, "", "确定删除选中的歌曲？", "取消", "确定", false, true, new ICallback<String>() {
                    @Override public void onSuccess(String s, int i) {
                        // Collection deletes send only the songs; custom-album deletes (type 2)
                        // also send albumId.
                        if (sourceType == 3) {
                            deleteMusic(JsonUtils.getDeleteJson(musicEditAdapter.getSelectMusicBaseModel()));
                        } else if (sourceType == 2) {
                            deleteMusic(JsonUtils.getDeleteJson(musicEditAdapter.getSelectMusicBaseModel(), albumId));

                        } else if (sourceType == 4) {// 本地数据库歌曲
                            // Local songs: each selected song is matched by music id against
                            // musicBaseModels, removed from it and deleted from the MusicInfo
                            // table by songId.
                            List<MusicBaseModel> selectedModels = musicEditAdapter.getSelectMusicBaseModel();
                            for (int i1 = 0; i1 < selectedModels.size(); i1++) {
                                MusicBaseModel selectMusicmodel = selectedModels.get(i1);
                                for (int curindex = 0; curindex < musicBaseModels.size(); curindex++) {
                                    MusicBaseModel musicModel = musicBaseModels.get(curindex);
                                    if (selectMusicmodel.getMusic_id() == musicModel.getMusic_id()) {
                                        musicBaseModels.remove(curindex);
                                        DataSupport.deleteAll(MusicInfo.class, "songId = ?", "" + musicModel.getMusic_id());
                                        // Only the first matching entry is removed per selected
                                        // song; the break also ends the scan right after the list
                                        // has shifted.
                                        break;
                                    }
                                }
                            }
                            PromptUtil.showToast(mSelfActivity, "删除成功");
                            // Clears the selection after the local delete; when the list is now
                            // empty, the title toggle is also reset so it no longer shows
                            // select-all.
                            musicEditAdapter.cancelChecked();
                            if (musicBaseModels.size() == 0) {
                                mCustomTitle.getLeftIv().setBackgroundResource(R.drawable.rm_unchecked);
                                isChecked = false;
                                musicEditAdapter.cancelChecked();
                            }

                        } else if (sourceType == 5) {// 最近播放
                            // Recent plays are matched the same way, but instead of a database
                            // delete, the entry at the same index is removed from the player's
                            // recent-play list.
                            List<MusicBaseModel> selectedModels = musicEditAdapter.getSelectMusicBaseModel();
                            for (int i1 = 0; i1 < selectedModels.size(); i1++) {
                                MusicBaseModel selectMusicmodel = selectedModels.get(i1);
                                for (int curindex = 0; curindex < musicBaseModels.size(); curindex++) {
                                    MusicBaseModel musicModel = musicBaseModels.get(curindex);
                                    if (selectMusicmodel.getMusic_id() == musicModel.getMusic_id()) {
                                        musicBaseModels.remove(curindex);
                                        PlayCtlCore.core().getPlayManager().getRecentPlayList().remove(curindex);
                                        break;
                                    }
                                }
                            }
                            PromptUtil.showToast(mSelfActivity, "删除成功");
                            musicEditAdapter.cancelChecked();
                            if (musicBaseModels.size() == 0) {
                                mCustomTitle.getLeftIv().setBackgroundResource(R.drawable.rm_unchecked);
                                isChecked = false;
                                musicEditAdapter.cancelChecked();
                            }
                        }
                    }

                    @Override public void onFailure(int i, String s, int i1) {
                    }
                });

            } else {
                PromptUtil.showToast(mSelfActivity, "未选择歌曲!");
            }

        }
    }

    /**
     * Sends the selected songs' JSON to the collect call; on success it calls
     * CollectDeal.initCollect and shows a toast, and on either outcome it closes the dialog.
     */
    private void collectMusic(String musicList) {
        showDialog();
        VoiceBoxApi.addMusicsToCustomAlbum(new ICallback<String>() {
            @Override public void onSuccess(String s, int i) {
                PromptUtil.showToast(mSelfActivity, "收藏成功！");
                CollectDeal.initCollect();
                hideDialog();
            }

            @Override public void onFailure(int i, String s, int i1) {
                PromptUtil.showToast(mSelfActivity, "收藏失败！");
                hideDialog();
            }
        }, musicList);
    }

    /**
     * Server-side delete shared by source types 2 and 3; the rows change only after the server
     * reports success.
     */
    private void deleteMusic(String musicList) {
        showDialog();
        VoiceBoxApi.deleteMusicFromCustomAlbum(new ICallback<String>() {
            @Override public void onSuccess(String s, int i) {
                PromptUtil.showToast(mSelfActivity, "删除成功！");
                hideDialog();
                // deleteNotify updates the adapter's rows for the removed selection.
                musicEditAdapter.deleteNotify();// 修改UI列表
                if (sourceType == 3) {
                    // Only collection deletes reinitialize CollectDeal; custom-album deletes leave
                    // collect state as it is.
                    CollectDeal.initCollect();
                }
                // When no songs are left, the select-all toggle and the selection are reset, as in
                // the local delete paths.
                if (musicBaseModels.size() == 0) {
                    mCustomTitle.getLeftIv().setBackgroundResource(R.drawable.rm_unchecked);
                    isChecked = false;
                    musicEditAdapter.cancelChecked();
                }
            }

            @Override public void onFailure(int i, String s, int i1) {
                // On failure only a toast is shown, and the selection stays as it was.
                PromptUtil.showToast(mSelfActivity, "删除失败！");
                hideDialog();
            }
        }, musicList);
    }

}
