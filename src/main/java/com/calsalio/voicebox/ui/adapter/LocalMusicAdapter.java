/*
 * Backs a song list whose rows each open one shared operations dialog, from which a song can be
 * queued after the playing track, added to a playlist, collected or uncollected, or deleted. Each
 * row tap rebinds the dialog's listener to that row's model and position, so its options act on
 * the last row tapped. Deletion takes one of three paths chosen by albumId: a LitePal delete, a
 * removal from the player's recent list, or a server request. Server calls show a shared loading
 * dialog and hide it in both callbacks, then update the list, the collected-song cache held by
 * CollectDeal and the delete listener.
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
import com.calsalio.csleepbase.common.utils.PromptDialog;
import com.calsalio.csleepbase.common.utils.PromptUtil;
import com.calsalio.csleepbase.common.utils.ToastUtils;
import com.calsalio.library.playctl.PlayCtlCore;
import com.calsalio.library.playctl.common.PlayerInfo;
import com.calsalio.voicebox.R;
import com.calsalio.voicebox.business.CollectDeal;
import com.calsalio.voicebox.business.VoiceBoxApi;
import com.calsalio.voicebox.custom.dialog.MusicOperateDialog;
import com.calsalio.roome.model.MusicBaseModel;
import com.calsalio.roome.model.MusicInfo;
import com.calsalio.voicebox.ui.activity.JoinMusicMenuActivity;
import com.calsalio.voicebox.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

public class LocalMusicAdapter extends BaseAdapter {

  private Context context;
  private List<MusicBaseModel> musicBaseModels = new ArrayList<MusicBaseModel>();
  /**
   * Built on the first row tap and reused afterwards, so its delete and collect options are
   * configured from showDailogType only at that moment.
   */
  private MusicOperateDialog musicOperateDialog;
  /**
   * Loading indicator shared by the server calls; hideDialog nulls it, so the next showDialog
   * builds a new one.
   */
  public CommonLoadingDialog.LoadingDialog mCommonLoadingDialog;
  /**
   * Read when the operations dialog is built: 1 hides the delete option and 2 disables collecting;
   * 2 also makes a successful server delete drop the song from the collected cache.
   */
  private int showDailogType = 0;
  private IDeleteListener mDeleteListener;
  /**
   * Chooses the delete path: -2 deletes from the local MusicInfo table, -3 removes from the
   * player's recent list, -1 sends a delete request without an album id, and any other value sends
   * one naming that album.
   */
  private int albumId = -1;

  public void setDeleteListener(IDeleteListener deleteListener) {
    mDeleteListener = deleteListener;
  }

  public IDeleteListener getDeleteListener() {
    return mDeleteListener;
  }

  public LocalMusicAdapter(Context context) {
    this.context = context;
  }

  /**
   * Keeps the caller's list rather than copying it, so deletes made here also remove entries from
   * that list.
   */
  public void setNotify(List<MusicBaseModel> musicBaseModels) {
    this.musicBaseModels = musicBaseModels;
    notifyDataSetChanged();
  }

  public void setShowDailogType(int type) {
    this.showDailogType = type;
  }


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
    // Row ids are plain positions, so they shift whenever a row is deleted.
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    ViewHolder viewHolder = null;
    // A new row caches its views in a ViewHolder tag; a recycled row reuses that tag and only
    // rebinds text and the click handler.
    if (convertView == null) {
      convertView = LayoutInflater.from(context).inflate(R.layout.item_vb_local_music, null);
      viewHolder = new ViewHolder();
      viewHolder.tv_artist_name = (TextView) convertView.findViewById(R.id.tv_artist_name);
      viewHolder.tv_music_name = (TextView) convertView.findViewById(R.id.tv_music_name);
      viewHolder.iv_more_operate = (ImageView) convertView.findViewById(R.id.iv_more_operate);
      viewHolder.rlyt_more_operate = (RelativeLayout) convertView
          .findViewById(R.id.rlyt_more_operate);
      convertView.setTag(viewHolder);
    } else
      viewHolder = (ViewHolder) convertView.getTag();
    final MusicBaseModel musicBaseModel = musicBaseModels.get(position);
    viewHolder.tv_artist_name.setText(musicBaseModel.getArtist());
    viewHolder.tv_music_name.setText(musicBaseModel.getName());
    // Rebinding the listener on each bind makes a recycled row pass its current model and
    // position.
    viewHolder.rlyt_more_operate.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        showDialog(musicBaseModel, position);
      }
    });

    return convertView;
  }

  /**
   * Toast text shown by selectNextPlay when the current player is not of the LAN type.
   */
  static final String TIP_NOT_SUPPORT_CLOUD = "手机和设备在同一路由器才能播放本地音乐";
  /**
   * @描述 . 显示更多操作
   */
  private void showDialog(final MusicBaseModel musicBaseModel, final int position) {
    // On first use the dialog is built and configured from showDailogType; later taps only show it
    // again if it is hidden.
    if (musicOperateDialog == null) {
      musicOperateDialog = new MusicOperateDialog(context);
      musicOperateDialog.show();
      if (showDailogType == 1) {
        musicOperateDialog.hideDeleteLayout();
      }
      if (showDailogType == 2) {
        musicOperateDialog.setUnClickCollect();
      }
    } else {
      if (!musicOperateDialog.isShowing()) {
        musicOperateDialog.show();
      }
    }
    // Collected state is read once here; selectCollect uses this snapshot to choose between
    // collecting and uncollecting.
    final boolean isHave = CollectDeal.queryMusic(musicBaseModel);
    // With type 2 the collect option keeps the state set at creation and is not refreshed for each
    // song.
    if (showDailogType != 2) {
      musicOperateDialog.setDefaultCollect();
      musicOperateDialog.setCollect(isHave);
    }

    // Replacing the listener on every call ties each option to this row's model and position.
    musicOperateDialog.setOnSelectListener(new MusicOperateDialog.OnSelectListener() {

      @Override
      public void selectNextPlay() {// 添加到正在播放列表
        // With no current player the song is queued anyway; only a known non-LAN player blocks it.
        if (PlayCtlCore.core().getPlayManager().getCurPlayerInfo() != null) {
          PlayerInfo playerInfo = PlayCtlCore.core().getPlayManager().getCurPlayerInfo();
          if (playerInfo.getPlayerType() != PlayerInfo.PlayerType.Player_Lan) {
            ToastUtils.showShort(context, TIP_NOT_SUPPORT_CLOUD);
            return;
          }
        }

        // Inserting at index + 1 queues the song right after the current track, e.g. current index
        // 3 inserts at 4.
        int index = PlayCtlCore.core().getPlayManager().getCurPlayIndex();
        PlayCtlCore.core().getPlayManager().add(musicBaseModel.format2PlayMediaInfo(), index + 1);
        musicOperateDialog.dismiss();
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
          // Collecting is refused once the cache already holds 128 or more songs.
          if (CollectDeal.collectCounts() >= 128 && !isHave) {
            PromptUtil.showToast(context, "收藏歌曲不能超过128首!");
          } else {
            collectMusic(musicBaseModel);
          }
        }
        // The dialog closes at once; the server result arrives later through the callbacks.
        musicOperateDialog.dismiss();
      }

      @Override
      public void selectDelete() {
        // Deletion and dismissal happen only in onSuccess; onFailure does nothing, so the
        // operations dialog stays open.
        PromptDialog.showDailog(context, "", "确定删除选中的歌曲？", "取消", "确定", false, true,
            new ICallback<String>() {

              @Override
              public void onSuccess(String data, int flag) {
                deleteMusic(musicBaseModel, position);
                musicOperateDialog.dismiss();
              }

              @Override
              public void onFailure(int code, String error, int flag) {

              }
            });

      }
    });
  }

  /**
   * @描述 . 取消收藏歌曲
   */
  private void cancelCollect(final MusicBaseModel musicBaseModel) {
    // Wraps the single song in a list because the JSON builder takes a list.
    List<MusicBaseModel> musicBaseModelList = new ArrayList<>();
    musicBaseModelList.add(musicBaseModel);
    // The cache entry is removed only after the server confirms, so a failed request leaves the
    // song marked as collected; hideDialog here does nothing unless a loading dialog is already
    // up, since this path never shows one.
    VoiceBoxApi.deleteMusicFromCustomAlbum(new ICallback<String>() {

          @Override
          public void onSuccess(String data, int flag) {
            PromptUtil.showToast(context, "取消收藏！");
            CollectDeal.deleteMusic(musicBaseModel);
            hideDialog();
          }

          @Override
          public void onFailure(int code, String error, int flag) {
            PromptUtil.showToast(context, "取消失败！");
            hideDialog();
          }
        }
        , JsonUtils.getDeleteJson(musicBaseModelList));
  }

  /**
   * @描述 . 删除歌曲
   */
  private void deleteMusic(final MusicBaseModel musicBaseModel, final int position) {
    // Local songs are removed from LitePal by songId without any server call, then from this list,
    // and the listener receives the new count.
    if (albumId == -2) {
      DataSupport.deleteAll(MusicInfo.class, "songId = ?", musicBaseModel.getMusic_id() + "");
      musicBaseModels.remove(position);
      if (mDeleteListener != null) {
        mDeleteListener.deleteCount(musicBaseModels.size());
      }
      PromptUtil.showToast(context, "删除成功");
      notifyDataSetChanged();
      return;
    }
    if (albumId == -3) {
      // The same position indexes the recent list and this list, so both must hold the songs in
      // the same order; with a null or empty recent list nothing is removed.
      if (PlayCtlCore.core().getPlayManager().getRecentPlayList() != null && PlayCtlCore.core()
          .getPlayManager().getRecentPlayList().size() > 0) {
        PlayCtlCore.core().getPlayManager().getRecentPlayList().remove(position);
        musicBaseModels.remove(position);
        if (mDeleteListener != null) {
          mDeleteListener.deleteCount(musicBaseModels.size());
        }
        PromptUtil.showToast(context, "删除成功");
        notifyDataSetChanged();
      }
      return;
    }
    List<MusicBaseModel> musicBaseModelList = new ArrayList<>();
    musicBaseModelList.add(musicBaseModel);
    String musicJson = JsonUtils.getDeleteJson(musicBaseModelList);
    // For -1 the request carries no album id; any other id is passed to the builder so the server
    // deletes from that album.
    if (albumId == -1) {
      musicJson = JsonUtils.getDeleteJson(musicBaseModelList);
    } else {
      musicJson = JsonUtils.getDeleteJson(musicBaseModelList, albumId);
    }
    // The loading dialog covers the request and is hidden in both callbacks.
    showDialog();
    VoiceBoxApi.deleteMusicFromCustomAlbum(new ICallback<String>() {
          @Override
          public void onSuccess(String data, int flag) {
            // The row is removed only on success, using the position captured when the dialog was
            // opened.
            musicBaseModels.remove(position);
            notifyDataSetChanged();
            PromptUtil.showToast(context, "删除成功！");
            hideDialog();
            if (mDeleteListener != null) {
              mDeleteListener.deleteCount(musicBaseModels.size());
            }
            // With type 2 the deleted song also leaves the collected cache.
            if (showDailogType == 2) {
              CollectDeal.deleteMusic(musicBaseModel);
            }
          }

          @Override
          public void onFailure(int code, String error, int flag) {
            PromptUtil.showToast(context, "删除失败！");
            hideDialog();
          }
        }
        , musicJson);
  }

  /**
   * @描述 . 收藏歌曲
   */
  private void collectMusic(final MusicBaseModel musicBaseModel) {
    // This local list shadows the field, so the adapter's rows are untouched; the cache gains the
    // song only after the server confirms.
    List<MusicBaseModel> musicBaseModels = new ArrayList<>();
    musicBaseModels.add(musicBaseModel);
    showDialog();
    VoiceBoxApi.addMusicsToCustomAlbum(new ICallback<String>() {
          @Override
          public void onSuccess(String data, int flag) {
            PromptUtil.showToast(context, "收藏成功！");
            hideDialog();
            CollectDeal.addMusic(musicBaseModel);
          }

          @Override
          public void onFailure(int code, String error, int flag) {
            PromptUtil.showToast(context, "收藏失败！");
            hideDialog();
          }
        }
        , JsonUtils.getCollectJson(musicBaseModels));
  }

  /**
   * @描述 . 将歌曲加入歌单
   */
  private void addMenuMusic(MusicBaseModel musicBaseModel) {
    // Opens the playlist picker with a one-song list; the caller dismisses the operations dialog.
    List<MusicBaseModel> musicBaseModels = new ArrayList<>();
    musicBaseModels.add(musicBaseModel);
    JoinMusicMenuActivity.startJoinMusicMenuActivity(context, musicBaseModels);
  }

  /**
   * Holds a row's views so recycled rows skip findViewById.
   */
  public static class ViewHolder {
    public TextView tv_artist_name;
    public TextView tv_music_name;
    public ImageView iv_more_operate;
    public RelativeLayout rlyt_more_operate;
  }

  /**
   * Called after each successful delete with the number of rows left.
   */
  public interface IDeleteListener {
    public void deleteCount(int count);
  }

  /***
   * @描述  隐藏Dialog
   */
  public void hideDialog() {
    // Hides and drops the dialog so showDialog creates a fresh instance next time; when none is
    // showing it does nothing.
    if (mCommonLoadingDialog != null && mCommonLoadingDialog.isShowing()) {
      LogUtils.e("login====hideDialog:");
      mCommonLoadingDialog.hide();
      mCommonLoadingDialog = null;
    }
  }

  /***
   * @描述  显示Dialog
   */
  public void showDialog() {
    // Reuses the instance if one is still held and shows it with no message.
    if (mCommonLoadingDialog == null) {
      mCommonLoadingDialog = CommonLoadingDialog.newInstance(context);
    }
    mCommonLoadingDialog.show((String) null);

  }
}
