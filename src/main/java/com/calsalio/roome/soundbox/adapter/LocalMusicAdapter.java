/*
 * Lists songs with their artist and title, and opens a per-song action dialog offering play next,
 * add to playlist, collect or uncollect, and delete. getView binds each row and wires its
 * more-operate area to showDialog, which creates the dialog once and registers a new listener for
 * the tapped song on every call. Deletion follows one of three routes chosen by albumId: removing
 * a local database record, removing the song from the player's recent-play list, or calling the
 * remote custom-album delete. Remote calls show the shared loading dialog before the request and
 * hide it in their callbacks. Successful deletions report the new row count through
 * IDeleteListener.
 */
package com.calsalio.roome.soundbox.adapter;

import android.content.Context;
import android.util.Log;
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
import com.calsalio.csleepbase.common.utils.PromptDialog;
import com.calsalio.csleepbase.common.utils.PromptUtil;
import com.calsalio.library.playctl.PlayCtlCore;
import com.calsalio.roome.R;
import com.calsalio.roome.business.CollectDeal;
import com.calsalio.roome.business.RoomeApi;
import com.calsalio.roome.business.RoomePlayCore;
import com.calsalio.roome.custom.dialog.MusicOperateDialog;
import com.calsalio.roome.model.MusicBaseModel;
import com.calsalio.roome.model.MusicInfo;
import com.calsalio.roome.soundbox.ui.activity.JoinMusicMenuActivity;
import com.calsalio.roome.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

public class LocalMusicAdapter extends BaseAdapter {
    private Context context;
    private List<MusicBaseModel> musicBaseModels = new ArrayList<MusicBaseModel>();
    /**
     * Created on the first tap and kept for later taps. showDailogType is applied only when the
     * dialog is created, so a later type change does not reach an existing dialog.
     */
    private MusicOperateDialog musicOperateDialog;
    private int showDailogType = 0;//0--全部显示/1--隐藏删除/2--隐藏收藏
    private int albumId = -1;//-2 本地音乐不调用接口/-3最近播放 不调用接口
    /**
     * Receives the number of rows left after each successful delete. It may be null, and every
     * call site checks for that.
     */
    private IDeleteListener mDeleteListener;

    /**
     * Reports the list size left after a deletion, so deleteCount(0) means the list is now empty.
     */
    public interface IDeleteListener {
        void deleteCount(int num);
    }

    public LocalMusicAdapter(Context context) {
        this.context = context;
    }

    /**
     * Stores the caller's list reference without copying it. Deletions below remove items from
     * this same object, so the caller's list shrinks as well.
     */
    public void setNotify(List<MusicBaseModel> musicBaseModels) {
        this.musicBaseModels = musicBaseModels;
        notifyDataSetChanged();
    }

    public void setDeleteListener(IDeleteListener deleteListener) {
        this.mDeleteListener = deleteListener;
    }

    public IDeleteListener getDeleteListener() {
        return this.mDeleteListener;
    }


    /**
     * Read when the dialog is built, again on every tap to decide whether the collect state is
     * shown, and by the remote delete path. In mode 2, that path also drops the local collect
     * record.
     */
    public void setShowDailogType(int showDailogType) {
        this.showDailogType = showDailogType;
    }

    /**
     * Selects the delete route used by deleteMusic. Any value other than -1, -2 or -3 is sent to
     * the server as the album to remove the song from.
     */
    public void setAlbumId(int albumId) {
        this.albumId = albumId;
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_local_music, null);
            holder = new ViewHolder();
            holder.tv_artist_name = (TextView) convertView.findViewById(R.id.tv_artist_name);
            holder.tv_music_name = (TextView) convertView.findViewById(R.id.tv_music_name);
            holder.iv_more_operate = (ImageView) convertView.findViewById(R.id.iv_more_operate);
            holder.rlyt_more_operate = (RelativeLayout) convertView.findViewById(R.id.rlyt_more_operate);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final MusicBaseModel musicBaseModel = musicBaseModels.get(position);
        holder.tv_artist_name.setText(musicBaseModel.getArtist());
        holder.tv_music_name.setText(musicBaseModel.getName());
        // The listener captures this row's model and position. It is replaced on every bind, so a
        // recycled row always acts on the song it currently shows.
        holder.rlyt_more_operate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(musicBaseModel, position);
            }
        });
        return convertView;
    }

    public static class ViewHolder {

        public TextView tv_artist_name;
        public TextView tv_music_name;
        public ImageView iv_more_operate;
        public RelativeLayout rlyt_more_operate;
    }

    /**
     * Each call shows the shared dialog for the tapped song and binds that song's actions to it.
     */
    private void showDialog(final MusicBaseModel musicBaseModel, final int position) {
        Log.e("posiont", "" + position);
        // The first tap builds and shows the dialog and applies the type: 1 hides delete and 2
        // disables collect. Later taps reuse the dialog and only call show when it is hidden.
        if (musicOperateDialog == null) {
            musicOperateDialog = new MusicOperateDialog(context);
            musicOperateDialog.show();
            if (showDailogType == 1) {
                musicOperateDialog.hideDeleteLayout();
            }
            if (showDailogType == 2) {
                musicOperateDialog.setUnClickCollect();
            }
        } else if (!musicOperateDialog.isShowing()) {
            musicOperateDialog.show();
        }
        // The collect state is read at tap time and captured in isHave. selectCollect therefore
        // toggles relative to the state at the moment the dialog opened.
        final boolean isHave = CollectDeal.queryMusic(musicBaseModel);
        if (showDailogType != 2) {
            musicOperateDialog.setCollect(isHave);
        }
        // Each tap registers a new listener in place of the old one, so actions always apply to
        // the most recently tapped song and position.
        musicOperateDialog.setOnSelectListener(new MusicOperateDialog.OnSelectListener() {
            @Override
            public void selectNextPlay() {
                // Queueing is refused while the device's built-in music is playing. Otherwise the
                // song is inserted right after the current track, so a current index of 3 places
                // it at index 4.
                if (RoomePlayCore.core().getPlayType() == RoomePlayCore.PlayType.DEVICE) {
                    PromptUtil.showToast(context, "设备内置音乐播放不支持此功能！");
                } else {
                    int index = PlayCtlCore.core().getPlayManager().getCurPlayIndex();
                    PlayCtlCore.core().getPlayManager().add(musicBaseModel.format2PlayMediaInfo(), index + 1);
                    musicOperateDialog.dismiss();
                    PromptUtil.showToast(context, "设置成功！");
                }
            }

            @Override
            public void selectAddMenu() {
                addMenuMusic(musicBaseModel);
                musicOperateDialog.dismiss();
            }

            @Override
            public void selectCollect() {
                if (isHave)
                    cancelCollect(musicBaseModel);
                else
                    collectMusic(musicBaseModel);
                musicOperateDialog.dismiss();
            }

            @Override
            public void selectDelete() {
                // The delete runs only on confirm, which arrives through onSuccess. onFailure does
                // nothing, so after a cancel the action dialog stays open.
                PromptDialog.showDailog(context, "", "确定删除选中的歌曲？", "取消", "确定", false, true
                        , new ICallback<String>() {
                            @Override
                            public void onSuccess(String data, int code) {
                                deleteMusic(musicBaseModel, position);
                                musicOperateDialog.dismiss();
                            }

                            @Override
                            public void onFailure(int code, String msg, int innercode) {

                            }
                        });

            }
        });
    }

    /**
     * Removes the row by its bound position, so musicBaseModels must not have changed since the
     * row was tapped.
     */
    private void deleteMusic(final MusicBaseModel musicBaseModel, final int position) {
        // Mode -2 deletes the stored record by song id and updates the list immediately, with no
        // network call.
        if (albumId == -2) {
            DataSupport.deleteAll(MusicInfo.class, "songId = ?", musicBaseModel.getMusic_id() + "");
            musicBaseModels.remove(position);
            if (this.mDeleteListener != null) {
                this.mDeleteListener.deleteCount(musicBaseModels.size());
            }
            PromptUtil.showToast(context, "删除成功");
            notifyDataSetChanged();
        } else if (albumId == -3) {
            // Mode -3 removes the same position from the player's recent list and from this list,
            // which requires both lists to share the same order. An empty or missing recent list
            // leaves everything unchanged and shows no toast.
            if (PlayCtlCore.core().getPlayManager().getRecentPlayList() != null && PlayCtlCore.core().getPlayManager().getRecentPlayList().size() > 0) {
                PlayCtlCore.core().getPlayManager().getRecentPlayList().remove(position);
                musicBaseModels.remove(position);
                if (this.mDeleteListener != null) {
                    this.mDeleteListener.deleteCount(musicBaseModels.size());
                }
                PromptUtil.showToast(context, "删除成功");
                notifyDataSetChanged();
            }
        } else {
            // All other values go to the server. -1 builds the delete payload without an album id,
            // and any other value includes albumId.
            List<MusicBaseModel> musicBaseModelList = new ArrayList<MusicBaseModel>();
            musicBaseModelList.add(musicBaseModel);
            String deleteMusicInfo = JsonUtils.getDeleteJson(musicBaseModelList);
            if (albumId == -1) {
                deleteMusicInfo = JsonUtils.getDeleteJson(musicBaseModelList);
            } else {
                deleteMusicInfo = JsonUtils.getDeleteJson(musicBaseModelList, albumId);
            }
            // The loading dialog is shown before the request and hidden in both callbacks.
            showDialog();
            ICallback<String> iCallback = new ICallback<String>() {
                @Override
                public void onSuccess(String data, int code) {
                    // The row is removed only after the server confirms the delete, so a failed
                    // request leaves the list unchanged.
                    musicBaseModels.remove(position);
                    notifyDataSetChanged();
                    PromptUtil.showToast(context, "删除成功！");
                    hideDialog();
                    if (mDeleteListener != null) {
                        mDeleteListener.deleteCount(musicBaseModels.size());
                    }
                    // In mode 2 the local collect record is dropped as well, so
                    // CollectDeal.queryMusic stops reporting the song as collected.
                    if (showDailogType == 2) {
                        CollectDeal.deleteMusic(musicBaseModel);
                    }
                }

                @Override
                public void onFailure(int code, String msg, int innercode) {
                    PromptUtil.showToast(context, "删除失败！");
                    hideDialog();
                }
            };
            RoomeApi.deleteMusicFromCustomAlbum(iCallback, deleteMusicInfo);
        }
    }

    /**
     * Uncollects by sending the song to the custom-album delete call without an album id. On
     * success it removes the local collect record, so queryMusic then reports the song as not
     * collected. No loading dialog is opened first, so hideDialog has an effect only if one is
     * already showing.
     */
    private void cancelCollect(final MusicBaseModel musicBaseModel) {
        List<MusicBaseModel> musicBaseModelList = new ArrayList<MusicBaseModel>();
        musicBaseModelList.add(musicBaseModel);
        ICallback<String> iCallback = new ICallback<String>() {
            @Override
            public void onSuccess(String data, int code) {
                PromptUtil.showToast(context, "取消收藏！");
                CollectDeal.deleteMusic(musicBaseModel);
                hideDialog();
            }

            @Override
            public void onFailure(int code, String msg, int innercode) {
                PromptUtil.showToast(context, "取消失败！");
                hideDialog();
            }
        };
        RoomeApi.deleteMusicFromCustomAlbum(iCallback, JsonUtils.getDeleteJson(musicBaseModelList));
    }

    /**
     * Adds the song through the custom-album add call and records it locally only after success. A
     * failed request therefore leaves the collect state as it was.
     */
    private void collectMusic(final MusicBaseModel musicBaseModel) {
        List<MusicBaseModel> musicBaseModels = new ArrayList<MusicBaseModel>();
        musicBaseModels.add(musicBaseModel);
        ICallback<String> iCallback = new ICallback<String>() {
            @Override
            public void onSuccess(String data, int code) {
                PromptUtil.showToast(context, "收藏成功！");
                hideDialog();
                CollectDeal.addMusic(musicBaseModel);
            }

            @Override
            public void onFailure(int code, String msg, int innercode) {
                PromptUtil.showToast(context, "收藏失败！");
                hideDialog();
            }
        };
        String deleteMusicInfo = JsonUtils.getCollectJson(musicBaseModels);
        showDialog();
        RoomeApi.addMusicsToCustomAlbum(iCallback, deleteMusicInfo);
    }

    /**
     * Passes a one-song list to the playlist picker screen.
     */
    private void addMenuMusic(final MusicBaseModel musicBaseModel) {
        List<MusicBaseModel> musicBaseModels = new ArrayList<MusicBaseModel>();
        musicBaseModels.add(musicBaseModel);
        JoinMusicMenuActivity.startJoinMusicMenuActivity(context, musicBaseModels);
    }

    /**
     * Shared by every remote call in this adapter. It is set to null after hiding, so the next
     * showDialog creates a new one.
     */
    public CommonLoadingDialog.LoadingDialog mCommonLoadingDialog;

    /**
     * Does nothing when no dialog exists or it is not showing, so both success and failure
     * callbacks can call it without checks.
     */
    public void hideDialog() {
        if (mCommonLoadingDialog != null && mCommonLoadingDialog.isShowing()) {
            LogUtils.e("login====hideDialog:");
            mCommonLoadingDialog.hide();
            mCommonLoadingDialog = null;
        }
    }

    public void showDialog() {
        // Reuses a dialog that already exists, so overlapping requests share one. The first
        // response to arrive hides it and clears the field.
        if (mCommonLoadingDialog == null) {
            mCommonLoadingDialog = CommonLoadingDialog.newInstance(context);
        }

        mCommonLoadingDialog.show(null);
    }
}
