/*
 * Shows a user's downloads in one shared ListView, with two tabs: finished tracks loaded by
 * WmBoxUtil.getDownLoadedList into a XimalayaDownloadedAdapter, and active downloads shown by a
 * DowningListAdapterNew backed by the DownloadManager. The tab radio buttons swap the adapter and
 * the tip text. A manager mode adds select-all, play-next and delete-selected over each track's
 * string selectFlag. A per-item "more" dialog acts on the row index saved in pos. The fragment
 * registers itself as the DownloadManager observer, so download callbacks refresh the finished
 * list and the tip.
 */
package com.calsalio.WmBox.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calsalio.WmBox.NewDownLoad.DownLoadInfoObserver;
import com.calsalio.WmBox.NewDownLoad.DowningListAdapterNew;
import com.calsalio.WmBox.NewDownLoad.DownloadManager;
import com.calsalio.WmBox.NewDownLoad.WmBoxDownloadInfo;
import com.calsalio.WmBox.R;
import com.calsalio.WmBox.WmBoxUtil;
import com.calsalio.WmBox.adapter.XimalayaDownloadedAdapter;
import com.calsalio.WmBox.model.ximalaya.Tracks;
import com.calsalio.common.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

public class WmBoxMyDownLoadFragment extends WmBoxAlbumBaseFragment implements DownLoadInfoObserver{
	private static final String TAG = "WmBoxMyDownLoadFragment";
	private TextView tvPlayAll, tvPauseAll, tvStartAll, tvCleanAll, tvFinish, tvDelete, tvPlayNext;
	private RadioButton chkDownloading, chkDownloaded;
	private CheckBox chkSelectAll;
	private ImageView ivMore, ivBack;
	/**已下载和下载中共用的歌曲列表*/
	private ListView lvDownLoad;
	/**
	 * Replaced, not mutated, on every reload from WmBoxUtil. Selection state lives in each Tracks'
	 * selectFlag ("true"/"false"), so a reload drops selections unless they are set again.
	 */
	private List<Tracks> downloadedTracks = new ArrayList<>();
	private List<Tracks> downloadList = new ArrayList<>();
	/**
	 * 下载中列表的adapter
	 */

	private DowningListAdapterNew downingListAdapterNew;

	private RelativeLayout rlTitle, rlDownLoading, rlDownLoaded;
	private TextView tvDownLoadTip;
	private XimalayaDownloadedAdapter downloadedAdapter;
	private LinearLayout downloadedButtonBar;
	/**
	 * Row index last passed to handleMore. The dialog actions and the album-list click read it
	 * later, so it is only meaningful while the list keeps the same order as when "more" was
	 * tapped.
	 */
	private int pos;

	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_wm_box_mydownload, container, false);
		// initView runs attachEvent, which builds both adapters and registers the observer, so the
		// fragment is wired up as soon as the view is inflated.
		initView(view);
		return view;
	}

	@Override
	public void initView(View v) {
		super.initView(v);
		initMoreDialog();
		rlTitle = (RelativeLayout) v.findViewById(R.id.wifi_music_home_title);
		rlTitle.setVisibility(View.GONE);
		getRlWifiMusicTitleBar().setVisibility(View.GONE);
		chkDownloaded = (RadioButton) v.findViewById(R.id.rbtn_downloaded);
		chkDownloading = (RadioButton) v.findViewById(R.id.rbtn_downloading);
		tvPlayAll = (TextView) v.findViewById(R.id.tv_play_all);
		chkSelectAll = (CheckBox) v.findViewById(R.id.chk_select_all);
		tvPauseAll = (TextView) v.findViewById(R.id.tv_pause_all);
		tvStartAll = (TextView)v.findViewById(R.id.tv_start_all);
		tvCleanAll = (TextView)v.findViewById(R.id.tv_clean_all);
		tvPlayNext = (TextView)v.findViewById(R.id.tv_play_next);
		tvDelete = (TextView)v.findViewById(R.id.tv_delete);
		ivMore = (ImageView)v.findViewById(R.id.iv_more);
		ivBack = (ImageView) v.findViewById(R.id.iv_download_back);
		lvDownLoad = (ListView) v.findViewById(R.id.lv_download);
		rlDownLoading = (RelativeLayout)v.findViewById(R.id.rl_downloading);
		rlDownLoaded = (RelativeLayout)v.findViewById(R.id.rl_downloaded);
		tvDownLoadTip = (TextView)v.findViewById(R.id.tv_download_tip);
		downloadedButtonBar = (LinearLayout)v.findViewById(R.id.wifi_music_downloaded_buttom_bar);
		tvFinish=(TextView)v.findViewById(R.id.tv_finish);
		lvDownLoad.setDivider(null);
		// Here downloadedTracks is still the empty field initializer, so the tip is always shown
		// first; attachEvent hides it again once stored downloads are found.
		if (downloadedTracks == null || downloadedTracks.isEmpty()) {
			tvDownLoadTip.setVisibility(View.VISIBLE);
		}
		initCustomAlbumListDialog();
		LogUtils.d("MyDownLoadFragment");
		attachEvent();
		initData();
		// The pause-all state is kept on the DownloadManager, not in this fragment, so a recreated
		// view shows the matching pause/start button.
		if(getDownloadManager().isPauseAllFlag()){
			tvPauseAll.setVisibility(View.GONE);
			tvStartAll.setVisibility(View.VISIBLE);
		}else{
			tvPauseAll.setVisibility(View.VISIBLE);
			tvStartAll.setVisibility(View.GONE);
		}
	}

	@Override
	public void attachEvent() {
		super.attachEvent();
		tvPauseAll.setOnClickListener(this);
		tvPauseAll.setOnClickListener(this);
		tvStartAll.setOnClickListener(this);
		tvCleanAll.setOnClickListener(this);
		tvFinish.setOnClickListener(this);
		ivMore.setOnClickListener(this);
		tvDelete.setOnClickListener(this);
		tvPlayNext.setOnClickListener(this);
		tvPlayAll.setOnClickListener(this);
		getRlCollection().setOnClickListener(this);
		getRlDelete().setOnClickListener(this);
		getRlNext().setOnClickListener(this);
		ivBack.setOnClickListener(this);

		// Loaded before the adapter below is built, because the adapter is created with this list.
		downloadedTracks = WmBoxUtil.getDownLoadedList();
		getDownloadManager();
		// Static registration: from here on the DownloadManager calls allFinishState, StateSuccess
		// and stateLoading on this instance.
		DownloadManager.setObserver(this);
		if (downloadedTracks != null && !downloadedTracks.isEmpty()) {
			tvDownLoadTip.setVisibility(View.GONE);
		}

		downloadedAdapter = new XimalayaDownloadedAdapter(getActivity(), downloadedTracks, R.layout.item_wifi_music_downloaded
				, new IcallBack() {
			@Override
			public void handleMore(int position) {
				// pos is stored even when the dialog is already showing, so the latest tapped row
				// wins.
				if (mMoreDialog != null && !mMoreDialog.isShowing()) {
					mMoreDialog.show();
				}
				pos = position;
			}

			@Override
			public void handlePlay(Object obj) {
				// A single track is wrapped in a one-element list because playALL takes a list.
				List<Tracks> list = new ArrayList<>();
				list.add((Tracks) obj);
				playALL(list);
			}
		}, getDownloadManager());
		downingListAdapterNew = new DowningListAdapterNew(getActivity(), getDownloadManager());
		// The finished-downloads tab is the initial content of the shared ListView.
		lvDownLoad.setAdapter(downloadedAdapter);
		getRlDownload().setVisibility(View.GONE);
		downloadList = DataSupport.where("downFlag = ?", "false").find(Tracks.class);
		chkDownloading.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				lvDownLoad.setVisibility(View.VISIBLE);
				// Leaving the finished tab first ends manager mode and clears every selection, so
				// no hidden selection survives a tab switch.
				if (isChecked) {
					resetDowndedView();
					downloadedButtonBar.setVisibility(View.GONE);
				}
				if (isChecked) {
					rlDownLoading.setVisibility(View.VISIBLE);
					rlDownLoaded.setVisibility(View.GONE);
					// Emptiness is judged from the manager's info list, not the adapter count.
					if (getDownloadManager().getDownloadInfoList().isEmpty()) {
						tvDownLoadTip.setText("亲，当前没有正在下载的歌曲");
						tvDownLoadTip.setVisibility(View.VISIBLE);
					} else {
						tvDownLoadTip.setVisibility(View.GONE);
					}
					lvDownLoad.setAdapter(downingListAdapterNew);
				}
			}
		});

		chkDownloaded.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				lvDownLoad.setVisibility(View.VISIBLE);
				if (isChecked) {
					rlDownLoaded.setVisibility(View.VISIBLE);
					rlDownLoading.setVisibility(View.GONE);
					// Reloaded on each switch so downloads that finished meanwhile appear. When
					// the reload is empty, setData is skipped and the adapter keeps the list it
					// held before.
					downloadedTracks = WmBoxUtil.getDownLoadedList();
					if (downloadedTracks == null || downloadedTracks.isEmpty()) {
						tvDownLoadTip.setText("亲，您还没有下载的歌曲");
						tvDownLoadTip.setVisibility(View.VISIBLE);
					} else {
						tvDownLoadTip.setVisibility(View.GONE);
						downloadedAdapter.setData(downloadedTracks);
					}
					lvDownLoad.setAdapter(downloadedAdapter);
					// Manager mode is not reset when returning to this tab, so its button bar is
					// shown again to match the adapter.
					if (downloadedAdapter.isManagerMode()) {
						downloadedButtonBar.setVisibility(View.VISIBLE);
					}
				}
			}
		});

		chkSelectAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Sets every track's flag to the box state, then pushes the list back to the
				// adapter so the row checkboxes redraw.
				if (isChecked) {
					for (Tracks tracks : downloadedTracks) {
						tracks.setSelectFlag("true");
					}
				}else {
					for (Tracks tracks : downloadedTracks) {
						tracks.setSelectFlag("false");
					}
				}
				downloadedAdapter.setData(downloadedTracks);
				downloadedAdapter.notifyDataSetChanged();
			}
		});
		// 添加专辑监听
		getLvAlbumList().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Adds only the track at pos, not the checked selection, to the album picked at
				// this row of the custom album list.
				collectMusic2Album(getTracksSelectList(downloadedTracks.get(pos)), getCustomAlbumList().get(position).getAlbum_id());
			}
		});
	}

	@Override
	public void initData() {
		super.initData();
	}
	/**
	 * Leaves manager mode: clears every selectFlag, unticks select-all, hides the editing controls
	 * and restores play-all, the play bar and the more button.
	 */
	private void resetDowndedView(){
		downloadedAdapter.setIsManagerMode(false);
		for (Tracks tracks : downloadedTracks) {
			tracks.setSelectFlag("false");
		}
		LogUtils.d(TAG, "resetDowndedView:" + downloadedTracks.size());
		downloadedAdapter.setData(downloadedTracks);
		downloadedAdapter.notifyDataSetChanged();
		downloadedButtonBar.setVisibility(View.GONE);
		// 全选按钮
		chkSelectAll.setChecked(false);
		chkSelectAll.setVisibility(View.GONE);
		// 播放全部
		tvPlayAll.setVisibility(View.VISIBLE);
		// 播放栏
		getRlPlayBar().setVisibility(View.VISIBLE);
		// 完成按钮
		tvFinish.setVisibility(View.GONE);
		// 更多按钮
		ivMore.setVisibility(View.VISIBLE);
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		if (id == R.id.iv_download_back) {
			// isTopBack is set before the pop so the base fragment can tell this close came from
			// the back button.
			isTopBack = true;
			if(getActivity() instanceof FragmentManagerInterface){
				((FragmentManagerInterface)getActivity()).popFragment(this);
			}
			getRlPlayBar().setVisibility(View.VISIBLE);
		}
		// 全部暂停
		else if (id == R.id.tv_pause_all) {
			// Pausing acts only when the downloading list has rows. The flag is written to the
			// manager so initView can restore the button on the next view.
			if (downingListAdapterNew != null && downingListAdapterNew.getCount() != 0) {
				tvPauseAll.setVisibility(View.GONE);
				tvStartAll.setVisibility(View.VISIBLE);
				getDownloadManager().stopAllDownload();
				getDownloadManager().setPauseAllFlag(true);
			}
		}
		// 全部开始
		else if (id == R.id.tv_start_all) {
			if (downingListAdapterNew != null && downingListAdapterNew.getCount() != 0) {
				tvStartAll.setVisibility(View.GONE);
				tvPauseAll.setVisibility(View.VISIBLE);
				getDownloadManager().resumeAllDownload();
				downingListAdapterNew.notifyDataSetChanged();
				getDownloadManager().setPauseAllFlag(false);
			}
		}
		// 全部删除
		else if (id == R.id.tv_clean_all) {
			// Clearing is irreversible, so it goes through a confirm dialog; cancel only dismisses
			// it.
			if (downingListAdapterNew != null && downingListAdapterNew.getCount() != 0) {
				AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
				dialog.setMessage("亲，删除后不可恢复哦");
				dialog.setPositiveButton("继续删除", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						tvDownLoadTip.setText("亲，当前没有正在下载的歌曲");
						tvDownLoadTip.setVisibility(View.VISIBLE);
						// The list is hidden and the tip shown before removeAll, so the empty
						// state does not wait for the adapter refresh.
						lvDownLoad.setVisibility(View.GONE);
						getDownloadManager().removeAll();
						downingListAdapterNew.notifyDataSetChanged();
						sendPlayListBroadCast(mContext, "swifimusic.constant.play.change.music.play.download");
					}
				});
				dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				dialog.create().show();
			}
		}
		// 播放全部
		else if (id == R.id.tv_play_all) {
			if (downloadedAdapter != null && downloadedAdapter.getCount() != 0) {
				// The saved play list is reset with null before the whole finished list is handed
				// to playALL.
				WmBoxUtil.savePlayList(mContext, null);
				playALL(downloadedTracks);
			}
		}
		// 更多
		else if (id == R.id.iv_more) {
			// Manager mode is entered only when there is at least one finished track to select.
			if (downloadedAdapter != null && downloadedAdapter.getCount() != 0) {
				getRlPlayBar().setVisibility(View.GONE);
				downloadedAdapter.setIsManagerMode(true);
				downloadedAdapter.notifyDataSetChanged();
				chkSelectAll.setVisibility(View.VISIBLE);
				tvPlayAll.setVisibility(View.GONE);
				downloadedButtonBar.setVisibility(View.VISIBLE);
				tvFinish.setVisibility(View.VISIBLE);
				ivMore.setVisibility(View.GONE);
			}
		}
		// 完成
		else if (id == R.id.tv_finish) {
			resetDowndedView();
		}
		// 下一首播放
		else if (id == R.id.tv_play_next) {
			List<Tracks> list = new ArrayList<>();
			for (Tracks tracks : downloadedTracks) {
				// Flags are compared as strings, so each track needs a non-null selectFlag here.
				if (tracks.getSelectFlag().equals("true")) {
					list.add(tracks);
				}
			}
			if (list.isEmpty()) {
				Toast.makeText(getActivity(), "请选择歌曲", Toast.LENGTH_SHORT).show();
			} else {
				playALL(list);
			}
		}
		// 删除选中
		else if (id == R.id.tv_delete) {
			List<Tracks> delete = new ArrayList<>();
			// Each selected track loses its Tracks row, its WmBoxDownloadInfo row and its local
			// file. The broadcast sits inside the loop, so it is sent once per listed track: with
			// 3 tracks and 1 selected, 3 broadcasts go out.
			for (int i = 0; i < downloadedTracks.size(); i++) {
				if (downloadedTracks.get(i).getSelectFlag().equals("true")) {
					DataSupport.deleteAll(Tracks.class, "music_id = ?"
							, String.valueOf(downloadedTracks.get(i).getMusic_id()));
					DataSupport.deleteAll(WmBoxDownloadInfo.class, "music_id = ?", String.valueOf(downloadedTracks.get(i).getMusic_id()));
					delete.add(downloadedTracks.get(i));
					WmBoxUtil.deleteFile(downloadedTracks.get(i).getLocalUrl());
				}
				sendPlayListBroadCast(mContext, "swifimusic.constant.play.change.music.play.download");
			}
			if (delete.isEmpty()) {
				Toast.makeText(getActivity(), "请选择歌曲", Toast.LENGTH_SHORT).show();
			} else {
				// Removal from the in-memory list happens after the loop, so the indexes used
				// inside the loop stay valid.
				downloadedTracks.removeAll(delete);
				downloadedAdapter.setData(downloadedTracks);
				downloadedAdapter.notifyDataSetChanged();
				if (downloadedTracks.isEmpty()) {
					tvDownLoadTip.setText("亲，您还没有下载的歌曲");
					tvDownLoadTip.setVisibility(View.VISIBLE);
				}
			}
		}
		// 弹框-下一首播放
		else if (id == R.id.rl_next) {
			List<Tracks> tempList = new ArrayList<>();
			// Queues only the track from the row whose "more" button was tapped.
			tempList.add(downloadedTracks.get(pos));
			playALL(tempList);
			mMoreDialog.dismiss();
		}
		//弹框,添加专辑
		else if (id == R.id.rl_collection) {
			mMoreDialog.dismiss();
			albumListDialog.show();
		}
		// 弹框-删除
		else if (id == R.id.rl_delete) {
			// Deletes the same three things as delete-selected, but for the single row at pos.
			DataSupport.deleteAll(Tracks.class, "music_id = ?"
					, String.valueOf(downloadedTracks.get(pos).getMusic_id()));
			DataSupport.deleteAll(WmBoxDownloadInfo.class, "music_id = ?", String.valueOf(downloadedTracks.get(pos).getMusic_id()));
			String url = downloadedTracks.get(pos).getLocalUrl();
			WmBoxUtil.deleteFile(downloadedTracks.get(pos).getLocalUrl());
			// Removing by index shifts every later row up by one, so pos then points at the
			// following track.
			downloadedTracks.remove(pos);
			downloadedAdapter.notifyDataSetChanged();
			if (downloadedTracks.isEmpty()) {
				tvDownLoadTip.setText("亲，您还没有下载的歌曲");
				tvDownLoadTip.setVisibility(View.VISIBLE);
			}
			mMoreDialog.dismiss();
			sendPlayListBroadCast(mContext, "swifimusic.constant.play.change.music.play.download");
		} else if (id == R.id.rl_new_album) {
			// The new album is seeded with the music_id of the track at pos.
			addMusicToNewAlbum(getActivity(), String.valueOf(downloadedTracks.get(pos).getMusic_id()));
			albumListDialog.dismiss();
		}
	}

	@Override
	public void allFinishState() {
		// Only the downloading tab shows the downloading list, so only there the tip takes its
		// place. The downloaded tab keeps its list and tip.
		if (chkDownloading.isChecked()) {
			tvDownLoadTip.setText("亲，当前没有正在下载的歌曲");
			tvDownLoadTip.setVisibility(View.VISIBLE);
			lvDownLoad.setVisibility(View.GONE);
		}
	}

	/**
	 * Called when a download completes: reloads the finished list and re-applies select-all, so
	 * the new track arrives already ticked while the box is checked.
	 */
	@Override
	public void StateSuccess() {
		// The tip is hidden first; it is shown again below only when the downloading tab is active
		// and its adapter is empty.
		tvDownLoadTip.setVisibility(View.GONE);
		downloadedTracks = WmBoxUtil.getDownLoadedList();
		if (chkSelectAll.isChecked()) {
			for (Tracks tracks : downloadedTracks) {
				tracks.setSelectFlag("true");
			}
		}
		LogUtils.d(TAG, "resetDowndedView:" + downloadedTracks.size());
		downloadedAdapter.setData(downloadedTracks);
		downloadedAdapter.notifyDataSetChanged();
		sendPlayListBroadCast(mContext, "swifimusic.constant.play.change.music.play.download");
		// Checks the adapter count, not the manager list, because this is what the downloading tab
		// is displaying.
		if (downingListAdapterNew.getCount() == 0 && chkDownloading.isChecked()) {
			tvDownLoadTip.setText("亲，当前没有正在下载的歌曲");
			tvDownLoadTip.setVisibility(View.VISIBLE);
		}
	}
	@Override
	public void onDestroyView() {
		LogUtils.d("WmBox", "onDestroyView");

		super.onDestroyView();
	}


	@Override
	public void stateLoading() {
		tvDownLoadTip.setVisibility(View.GONE);
	}
}
