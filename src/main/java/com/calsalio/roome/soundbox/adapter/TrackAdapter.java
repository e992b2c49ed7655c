/*
 * Lists tracks with name, play count and duration, each row carrying a more-operate area that
 * opens one shared MusicOperateDialog for that track. The dialog offers play-next, which inserts
 * the track after the current one in PlayCtlCore's queue unless RoomePlayCore is in DEVICE mode.
 * It also offers collect, uncollect and add-to-menu. Collect and uncollect send one-item JSON
 * requests through RoomeApi and update the local CollectDeal store only on success. The two
 * showDialog overloads differ: the one taking a model opens the operate dialog, while the
 * no-argument one and hideDialog manage a loading spinner.
 */
package com.calsalio.roome.soundbox.adapter;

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
import com.calsalio.roome.R;
import com.calsalio.roome.business.CollectDeal;
import com.calsalio.roome.business.RoomeApi;
import com.calsalio.roome.business.RoomePlayCore;
import com.calsalio.roome.custom.dialog.MusicOperateDialog;
import com.calsalio.roome.model.MusicBaseModel;
import com.calsalio.roome.soundbox.ui.activity.JoinMusicMenuActivity;
import com.calsalio.roome.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

public class TrackAdapter extends BaseAdapter {

    private Context context;
    private List<MusicBaseModel> musicBaseModels = new ArrayList<MusicBaseModel>();
    /**
     * Loading spinner used around collect requests; hideDialog sets it back to null, so each
     * showDialog after a hide builds a new instance.
     */
    public CommonLoadingDialog.LoadingDialog mCommonLoadingDialog;
    /**
     * Built lazily once and reused for all rows; its listener and collect state are reset each
     * time it opens.
     */
    private MusicOperateDialog musicOperateDialog;

    public TrackAdapter(Context context) {
        this.context = context;
    }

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
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_track_list, null);
            holder = new ViewHolder();
            holder.tv_music_name = (TextView) convertView.findViewById(R.id.tv_music_name);
            holder.rm_alarm_play_amout = (TextView) convertView.findViewById(R.id.rm_alarm_play_amout);
            holder.rm_play_time = (TextView) convertView.findViewById(R.id.rm_play_time);
            holder.iv_more_operate = (ImageView) convertView.findViewById(R.id.iv_more_operate);
            holder.rlyt_more_operate = (RelativeLayout) convertView.findViewById(R.id.rlyt_more_operate);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final MusicBaseModel musicBaseModel = musicBaseModels.get(position);

        // The play count is converted to a String so setText does not treat the int as a resource
        // id.
        holder.rm_alarm_play_amout.setText(musicBaseModel.getPlays_count() + "");
        // getTotal_time is treated as whole seconds and shown as mm:ss by formartTime.
        holder.rm_play_time.setText(formartTime(musicBaseModel.getTotal_time()));
        holder.tv_music_name.setText(musicBaseModel.getName());

        // Set on the wrapping RelativeLayout rather than iv_more_operate, so the whole area is the
        // tap target. It is reattached on each bind for recycled rows.
        holder.rlyt_more_operate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(musicBaseModel, position);
            }
        });
        return convertView;
    }

    public static class ViewHolder {
        public TextView tv_music_name;
        public TextView rm_alarm_play_amout;
        public TextView rm_play_time;
        public ImageView iv_more_operate;
        public RelativeLayout rlyt_more_operate;
    }

    private void showDialog(final MusicBaseModel musicBaseModel, int position) {

        // hideDeleteLayout runs only on first creation; later openings keep the delete option
        // hidden.
        if (musicOperateDialog == null) {
            musicOperateDialog = new MusicOperateDialog(context);
            musicOperateDialog.show();
            musicOperateDialog.hideDeleteLayout();
        } else if (!musicOperateDialog.isShowing()) {
            musicOperateDialog.show();
        }

        // Collect state is snapshotted when the dialog opens; selectCollect chooses between
        // collect and uncollect from this value.
        final boolean isHave = CollectDeal.queryMusic(musicBaseModel);
        musicOperateDialog.setCollect(isHave);

        musicOperateDialog.setOnSelectListener(new MusicOperateDialog.OnSelectListener() {
            @Override
            public void selectDelete() {

            }

            @Override
            public void selectNextPlay() {
                // In DEVICE play mode the choice is refused with a toast and the dialog stays
                // open.
                if (RoomePlayCore.core().getPlayType() == RoomePlayCore.PlayType.DEVICE) {
                    PromptUtil.showToast(context, "设备内置音乐播放不支持此功能！");
                } else {
                    // Inserting at the current index plus one places the track right after the one
                    // playing; with current index 3 it goes to 4.
                    int index = PlayCtlCore.core().getPlayManager().getCurPlayIndex();
                    PlayCtlCore.core().getPlayManager().add(musicBaseModel.format2PlayMediaInfo(),
                            index + 1);
                    musicOperateDialog.dismiss();
                    PromptUtil.showToast(context, "设置成功！");
                }
            }

            @Override
            public void selectCollect() {
                if (isHave) {
                    cancelCollect(musicBaseModel);
                } else {
                    collectMusic(musicBaseModel);
                }
                // Dismissed immediately; the request's outcome is reported by a toast from its
                // callback.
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
     * Sends the one-item delete JSON. CollectDeal.deleteMusic runs only after success, and
     * hideDialog in either callback closes the spinner only if one is showing.
     */
    private void cancelCollect(final MusicBaseModel musicBaseModel) {
        List<MusicBaseModel> musicBaseModels = new ArrayList<>();
        musicBaseModels.add(musicBaseModel);
        RoomeApi.deleteMusicFromCustomAlbum(new ICallback<String>() {
            @Override
            public void onSuccess(String data, int code) {
                PromptUtil.showToast(context, "取消收藏！");
                CollectDeal.deleteMusic(musicBaseModel);
                hideDialog();
            }

            @Override
            public void onFailure(int code, String message, int type) {
                PromptUtil.showToast(context, "取消失败！");
                hideDialog();
            }
        }, JsonUtils.getDeleteJson(musicBaseModels));
    }

    private void collectMusic(final MusicBaseModel musicBaseModel) {
        List<MusicBaseModel> musicBaseModels = new ArrayList<MusicBaseModel>();
        musicBaseModels.add(musicBaseModel);

        // The spinner is shown before the request and closed in both callbacks. Success updates
        // CollectDeal without a toast, while failure shows one.
        showDialog();

        RoomeApi.addMusicsToCustomAlbum(new ICallback<String>() {
            @Override
            public void onSuccess(String data, int code) {
                CollectDeal.addMusic(musicBaseModel);
                hideDialog();
            }

            @Override
            public void onFailure(int code, String message, int type) {
                PromptUtil.showToast(context, "歌曲收藏失败！");
                hideDialog();
            }
        }, JsonUtils.getCollectJson(musicBaseModels));
    }

    private void addMenuMusic(MusicBaseModel musicBaseModel) {
        List<MusicBaseModel> musicBaseModels = new ArrayList<MusicBaseModel>();
        musicBaseModels.add(musicBaseModel);
        JoinMusicMenuActivity.startJoinMusicMenuActivity(context, musicBaseModels);
    }

    /**
     * Splits seconds into minutes and seconds, zero-padding each below 10. For example, 125 gives
     * 2 and 5, so "02:05", and 754 gives "12:34". Minutes are not capped, so 3725 gives "62:05".
     */
    private String formartTime(int time) {
        String minute;
        String second;
        if (time / 60 < 10) {
            minute = "0" + time / 60;
        } else {
            minute = time / 60 + "";
        }

        if (time % 60 < 10) {
            second = "0" + time % 60;
        } else {
            second = time % 60 + "";
        }
        return minute + ":" + second;
    }

    public void hideDialog() {
        // Acts only if a spinner exists and is visible; it hides the spinner and drops the
        // reference, so the next showDialog creates a fresh one.
        if (mCommonLoadingDialog != null && mCommonLoadingDialog.isShowing()) {
            LogUtils.e("login====hideDialog:");
            mCommonLoadingDialog.hide();
            mCommonLoadingDialog = null;
        }
    }

    public void showDialog() {
        if (mCommonLoadingDialog == null) {
            mCommonLoadingDialog = CommonLoadingDialog.newInstance(context);
        }
        // Shows the spinner with no message. Creating it only when null lets repeated calls reuse
        // the current instance.
        mCommonLoadingDialog.show((String) null);
    }
}
