/*
 * Backs a track list in which each row shows a name, a play count and a minutes:seconds length,
 * plus a more button opening one reused operations dialog for play-next, add-to-menu and collect
 * or uncollect. Collect requests go through VoiceBoxApi and update the local CollectDeal record
 * only on success. The loading mask is owned here: the no-argument showDialog creates it lazily
 * and hideDialog hides and discards it, so each masked request gets a fresh one. Until setNotify
 * supplies data the list is empty.
 */
package com.calsalio.voicebox.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calsalio.common.callback.ICallback;
import com.calsalio.common.resource.widget.pop.CommonLoadingDialog;
import com.calsalio.common.utils.LogUtils;
import com.calsalio.csleepbase.common.utils.PromptUtil;
import com.calsalio.library.playctl.PlayCtlCore;
import com.calsalio.voicebox.R;
import com.calsalio.voicebox.business.CollectDeal;
import com.calsalio.voicebox.business.VoiceBoxApi;
import com.calsalio.voicebox.custom.dialog.MusicOperateDialog;
import com.calsalio.roome.model.MusicBaseModel;
import com.calsalio.voicebox.ui.activity.JoinMusicMenuActivity;
import com.calsalio.voicebox.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

public class TrackAdapter extends BaseAdapter {
    /**
     * Starts empty so getCount returns 0 before setNotify; afterwards it is the caller's list
     * object itself.
     */
    private List<MusicBaseModel> musicBaseModels = new ArrayList<>();
    private Context context;
    private MusicOperateDialog musicOperateDialog;
    /**
     * Loading mask; null whenever hideDialog has run, because it clears the field after hiding.
     * Public, so code outside the adapter can read or replace it.
     */
    public CommonLoadingDialog.LoadingDialog mCommonLoadingDialog;

    public TrackAdapter(Context context) {
        this.context = context;
    }


    /**
     * Keeps the given list by reference and redraws; a null list makes the next getCount throw.
     */
    public void setNotify(List<MusicBaseModel> musicBaseModels) {
        this.musicBaseModels = musicBaseModels;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return musicBaseModels.size();
    }

    @Override
    public Object getItem(int position) {
        return musicBaseModels.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are positions, so an id follows its index when the list changes.
        return position;
    }

    /**
     * Recycles rows through the ViewHolder tag; iv_more_operate is looked up, but only
     * rlyt_more_operate gets the click listener, which is set again on every bind so a recycled
     * row acts on its new model.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_vb_track_list, null);
            viewHolder = new ViewHolder();
            viewHolder.tv_music_name = (TextView) convertView.findViewById(R.id.tv_music_name);
            viewHolder.rm_alarm_play_amout = (TextView) convertView.findViewById(R.id.rm_alarm_play_amout);
            viewHolder.rm_play_time = (TextView) convertView.findViewById(R.id.rm_play_time);
            viewHolder.iv_more_operate = (ImageView) convertView.findViewById(R.id.iv_more_operate);
            viewHolder.rlyt_more_operate = (RelativeLayout) convertView.findViewById(R.id.rlyt_more_operate);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final MusicBaseModel musicBaseModel = musicBaseModels.get(position);
        // The play count is turned into text by string concatenation, since setText(int) would
        // treat the number as a resource id.
        viewHolder.rm_alarm_play_amout.setText(musicBaseModel.getPlays_count() + "");
        // Total time goes through formartTime, so 125 shows as 02:05.
        viewHolder.rm_play_time.setText(formartTime(musicBaseModel.getTotal_time()));

        viewHolder.tv_music_name.setText(musicBaseModel.getName());
        viewHolder.rlyt_more_operate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDialog(musicBaseModel, position);
            }
        });

        return convertView;
    }

    /**
     * One dialog per adapter: created, shown and stripped of its delete option on first use, then
     * given fresh collect state and a new listener on each open.
     */
    private void showDialog(final MusicBaseModel musicBaseModel, final int position) {
        if (musicOperateDialog == null) {
            musicOperateDialog = new MusicOperateDialog(context);
            musicOperateDialog.show();
            musicOperateDialog.hideDeleteLayout();
        } else {
            if (!musicOperateDialog.isShowing()) {
                musicOperateDialog.show();
            }
        }

        musicOperateDialog.setDefaultCollect();
        // Read once per open; selectCollect branches on this captured value, not a new lookup.
        final boolean isHave = CollectDeal.queryMusic(musicBaseModel);
        musicOperateDialog.setCollect(isHave);
        musicOperateDialog.setOnSelectListener(new MusicOperateDialog.OnSelectListener() {
            @Override
            public void selectNextPlay() {
                // Inserts right after the current track: with index 3 playing, the model goes in
                // at 4.
                int index = PlayCtlCore.core().getPlayManager().getCurPlayIndex();
                PlayCtlCore.core().getPlayManager().add(musicBaseModel.format2PlayMediaInfo(), index + 1);
                musicOperateDialog.dismiss();
            }

            @Override
            public void selectDelete() {

            }

            @Override
            public void selectCollect() {
                if (isHave) {
                    cancelCollect(musicBaseModel);
                } else {
                    // Caps collections at 128: with 127 stored the add goes ahead, with 128 only
                    // the toast is shown.
                    if (CollectDeal.collectCounts() >= 128 && !isHave) {
                        PromptUtil.showToast(context, "收藏歌曲不能超过128首歌!");
                    } else {
                        collectMusic(musicBaseModel);
                    }
                }
                // Closes in every branch, while any request started above continues on its own.
                musicOperateDialog.dismiss();
            }

            @Override
            public void selectAddMenu() {
                addMenuMusic(musicBaseModel);
                musicOperateDialog.dismiss();
            }
        });
    }

    /**
     * Sends a one-item delete list with no mask shown beforehand; hideDialog in both callbacks
     * then does nothing unless a mask is already showing.
     */
    private void cancelCollect(final MusicBaseModel musicBaseModel) {
        final List<MusicBaseModel> musicBaseModelList = new ArrayList<>();
        musicBaseModelList.add(musicBaseModel);
        VoiceBoxApi.deleteMusicFromCustomAlbum(new ICallback<String>() {
            @Override
            public void onSuccess(String response, int id) {
                PromptUtil.showToast(context, "取消收藏！");
                CollectDeal.deleteMusic(musicBaseModel);
                hideDialog();
            }

            @Override
            public void onFailure(int errorType, String errorMessage, int id) {
                PromptUtil.showToast(context, "取消失败！");
                hideDialog();
            }
        }, JsonUtils.getDeleteJson(musicBaseModelList));
    }

    /**
     * Shows the mask, then posts a one-item add list; success adds the model to CollectDeal
     * without a toast, failure shows one, and both hide the mask.
     */
    private void collectMusic(final MusicBaseModel musicBaseModel) {
        final List<MusicBaseModel> musicBaseModels = new ArrayList<>();
        musicBaseModels.add(musicBaseModel);
        // The no-argument overload: the loading mask, not the operations dialog.
        showDialog();
        VoiceBoxApi.addMusicsToCustomAlbum(new ICallback<String>() {
            @Override
            public void onSuccess(String response, int id) {
                hideDialog();
                CollectDeal.addMusic(musicBaseModel);
            }

            @Override
            public void onFailure(int errorType, String errorMessage, int id) {
                PromptUtil.showToast(context, "歌曲收藏失败！");
                hideDialog();
            }
        }, JsonUtils.getCollectJson(musicBaseModels));
    }

    private void addMenuMusic(MusicBaseModel musicBaseModel) {
        List<MusicBaseModel> musicBaseModels = new ArrayList<>();
        musicBaseModels.add(musicBaseModel);
        JoinMusicMenuActivity.startJoinMusicMenuActivity(context, musicBaseModels);
    }


    public static class ViewHolder {
        public TextView tv_music_name;
        public ImageView iv_more_operate;
        public RelativeLayout rlyt_more_operate;
        public TextView rm_alarm_play_amout;
        public TextView rm_play_time;
    }

    /**
     * Splits seconds into minutes and seconds, zero-padding each below 10: 754 gives 12:34 and 5
     * gives 00:05; minutes are not capped, so 6000 gives 100:00.
     */
    private String formartTime(int times) {
        String string;
        string = "";
        if (times / 60 < 10) {
            string = "0" + times / 60;
        } else {
            string = "" + times / 60;
        }
        if (times % 60 < 10) {
            string = string + ":" + "0" + times % 60;
        } else {
            string = string + ":" + "" + times % 60;
        }
        return string;
    }


    /**
     * Guarded by null and isShowing, so calling it with no visible mask does nothing; the field is
     * cleared so the next showDialog builds a new mask.
     */
    public void hideDialog() {
        if (mCommonLoadingDialog != null && mCommonLoadingDialog.isShowing()) {
            LogUtils.e("login====hideDialog:");
            mCommonLoadingDialog.hide();
            mCommonLoadingDialog = null;
        }
    }

    /**
     * 显示蒙板
     */
    public void showDialog() {

        // Created only when none is held, so repeated calls before hideDialog reuse one instance.
        if (mCommonLoadingDialog == null) {
            mCommonLoadingDialog = CommonLoadingDialog.newInstance(context);
        }
        // The null message is cast to String to pick that show overload.
        mCommonLoadingDialog.show((String) null);

    }
}
