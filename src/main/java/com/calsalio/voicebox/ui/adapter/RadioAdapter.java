/*
 * Backs a list of radio entries in which each row shows a trimmed name and a more button that
 * opens one reused operations dialog offering play-next, add-to-menu and collect or uncollect.
 * Collect changes go to the server through VoiceBoxApi, with the owning RadioDetialFragment's
 * loading dialog shown for the length of the request. The local CollectDeal record is updated only
 * after the server reports success. Until setNotify supplies data the list is empty.
 */
package com.calsalio.voicebox.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calsalio.common.callback.ICallback;
import com.calsalio.csleepbase.common.utils.PromptUtil;
import com.calsalio.library.playctl.PlayCtlCore;
import com.calsalio.voicebox.R;
import com.calsalio.voicebox.business.CollectDeal;
import com.calsalio.voicebox.business.VoiceBoxApi;
import com.calsalio.voicebox.custom.dialog.MusicOperateDialog;
import com.calsalio.roome.model.MusicBaseModel;
import com.calsalio.voicebox.ui.activity.JoinMusicMenuActivity;
import com.calsalio.voicebox.ui.fragment.RadioDetialFragment;
import com.calsalio.voicebox.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

public class RadioAdapter extends BaseAdapter {
    /**
     * Starts empty so getCount returns 0 before setNotify; afterwards it is the caller's own list
     * object, not a copy, so later changes the caller makes to it are read by the next getView.
     */
    private List<MusicBaseModel> musicBaseModels = new ArrayList<>();
    private Context context;
    /**
     * Created on the first more-button tap and reused for every later row; a new listener carrying
     * the row last tapped is set on each open.
     */
    private MusicOperateDialog musicOperateDialog;
    /**
     * Owner whose showDialog and hideDialog wrap each collect or uncollect request.
     */
    private RadioDetialFragment radioDetialFragment;
    public RadioAdapter(Context context, RadioDetialFragment radioDetialFragment) {
        this.context = context;
        this.radioDetialFragment = radioDetialFragment;
    }

    /**
     * Keeps the given list by reference and redraws; passing null makes the next getCount throw
     * NullPointerException.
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
     * Reuses a recycled row and its ViewHolder tag when one is passed, otherwise inflates
     * item_vb_local_radio and caches its two views; the click listener is set again on every bind
     * so a recycled row acts on its new model.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_vb_local_radio, null);
            viewHolder = new ViewHolder();
            viewHolder.tv_radio_name = (TextView) convertView.findViewById(R.id.tv_radio_name);
            viewHolder.rlyt_more_operate = (RelativeLayout) convertView.findViewById(R.id.rlyt_more_operate);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final MusicBaseModel musicBaseModel = musicBaseModels.get(position);
        // The name is trimmed before display, so leading or trailing spaces never show; a null
        // name would throw here.
        viewHolder.tv_radio_name.setText(musicBaseModel.getName().trim());

        viewHolder.rlyt_more_operate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDialog(musicBaseModel, position);
            }
        });

        return convertView;
    }

    /**
     * Opens the single operations dialog or brings it back if hidden, then reloads its collect
     * state and listener for this model.
     */
    private void showDialog(final MusicBaseModel musicBaseModel, final int position) {
        // hideDeleteLayout is only called on first creation, right after the first show; later
        // opens skip it.
        if (musicOperateDialog == null) {
            musicOperateDialog = new MusicOperateDialog(context);
            musicOperateDialog.show();
            musicOperateDialog.hideDeleteLayout();
        } else {
            if (!musicOperateDialog.isShowing()) {
                musicOperateDialog.show();
            }
        }

        // The collect indicator is reset first and then set from the local record for this model.
        musicOperateDialog.setDefaultCollect();
        // Read once per open; selectCollect below branches on this captured value, not on a fresh
        // lookup.
        final boolean isHave = CollectDeal.queryMusic(musicBaseModel);
        musicOperateDialog.setCollect(isHave);
        musicOperateDialog.setOnSelectListener(new MusicOperateDialog.OnSelectListener() {
            @Override
            public void selectNextPlay() {
                // Inserts right after the current track: if index 3 is playing, the model goes in
                // at 4.
                int index = PlayCtlCore.core().getPlayManager().getCurPlayIndex();
                PlayCtlCore.core().getPlayManager().add(musicBaseModel.format2PlayMediaInfo(), index + 1);
                musicOperateDialog.dismiss();
            }

            @Override
            public void selectDelete() {

            }

            @Override
            public void selectAddMenu() {
                addMenuMusic(musicBaseModel);
                musicOperateDialog.dismiss();
            }

            @Override
            public void selectCollect() {
                if (isHave) {
                    cancelCollect(musicBaseModel);
                } else {
                    // Caps collections at 128: with 127 stored the add goes ahead, with 128 the
                    // toast is shown and nothing is sent.
                    if (CollectDeal.collectCounts() >= 128 && !isHave) {
                        PromptUtil.showToast(context, "收藏歌曲不能超过128首歌!");
                    } else {
                        collectMusic(musicBaseModel);
                    }
                }

                // The dialog closes in every branch, including the over-limit one, while a request
                // started above continues on its own.
                musicOperateDialog.dismiss();
            }
        });
    }

    /**
     * Holds the row's views so getView skips findViewById on recycled rows.
     */
    public class ViewHolder {
        public TextView tv_radio_name;
        public RelativeLayout rlyt_more_operate;
    }

    /**
     * Sends a one-item delete list; CollectDeal drops the model only on success, and the
     * fragment's loading dialog is hidden in both callbacks.
     */
    private void cancelCollect(final MusicBaseModel musicBaseModel) {
        final List<MusicBaseModel> musicBaseModelList = new ArrayList<>();
        musicBaseModelList.add(musicBaseModel);
        radioDetialFragment.showDialog();
        VoiceBoxApi.deleteMusicFromCustomAlbum(new ICallback<String>() {
            @Override
            public void onSuccess(String response, int id) {
                PromptUtil.showToast(context, "取消收藏！");
                CollectDeal.deleteMusic(musicBaseModel);
                radioDetialFragment.hideDialog();
            }

            @Override
            public void onFailure(int errorType, String errorMessage, int id) {
                PromptUtil.showToast(context, "取消失败！");
                radioDetialFragment.hideDialog();
            }
        }, JsonUtils.getDeleteJson(musicBaseModelList));
    }

    /**
     * Posts a one-item add list; the model is added to CollectDeal only on success, and the
     * loading dialog is hidden either way.
     */
    private void collectMusic(final MusicBaseModel musicBaseModel) {
        final List<MusicBaseModel> musicBaseModels = new ArrayList<>();
        musicBaseModels.add(musicBaseModel);
        radioDetialFragment.showDialog();
        VoiceBoxApi.addMusicsToCustomAlbum(new ICallback<String>() {
            @Override
            public void onSuccess(String response, int id) {
                PromptUtil.showToast(context, "收藏成功！");
                CollectDeal.addMusic(musicBaseModel);
                radioDetialFragment.hideDialog();
            }

            @Override
            public void onFailure(int errorType, String errorMessage, int id) {
                PromptUtil.showToast(context, "收藏失败！");
                radioDetialFragment.hideDialog();
            }
        }, JsonUtils.getCollectJson(musicBaseModels));
    }

    /**
     * Wraps the model in a one-item list and starts JoinMusicMenuActivity with it.
     */
    private void addMenuMusic(MusicBaseModel musicBaseModel) {
        List<MusicBaseModel> musicBaseModels = new ArrayList<>();
        musicBaseModels.add(musicBaseModel);
        JoinMusicMenuActivity.startJoinMusicMenuActivity(context, musicBaseModels);
    }
}
