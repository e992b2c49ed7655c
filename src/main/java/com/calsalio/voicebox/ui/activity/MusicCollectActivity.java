/*
 * Lists the user's collected songs and lets them be played, edited or removed. onStart calls
 * getData on every start, so the list is fetched again whenever the page returns, for example
 * after MusicEditActivity closes. The reply's "list" array is parsed into MusicBaseModel items and
 * passed to CollectDeal. It is then copied into musicBaseModels and pushed to LocalMusicAdapter,
 * and the data layout or the empty layout is shown. The click handlers read that same
 * musicBaseModels list when they build play queues or open the editor.
 */
package com.calsalio.voicebox.ui.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.utils.GsonUtil;
import com.calsalio.library.playctl.PlayCtlCore;
import com.calsalio.library.playctl.model.PlayMediaInfo;
import com.calsalio.voicebox.R;
import com.calsalio.voicebox.business.CollectDeal;
import com.calsalio.voicebox.business.VoiceBoxApi;
import com.calsalio.roome.model.MusicBaseModel;
import com.calsalio.voicebox.ui.adapter.LocalMusicAdapter;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的收藏页面
 */
public class MusicCollectActivity extends VoiceBoxBaseAcitivity {
	private TextView moreTv;// 编辑
	private TextView playAllTv;// 全部播放
	private ListView listView;
	private LocalMusicAdapter localMusicAdapter;
	/**
	 * Holds the last fetched collection; it is cleared and refilled in place rather than replaced.
	 */
	private List<MusicBaseModel> musicBaseModels = new ArrayList<>();

	private RelativeLayout noDataLayout;
	private LinearLayout havaDataLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vb_local_music);
		initPlayStateLayout(R.id.playstatelayout);
	}

	@Override
	protected void attachWidget() {
		listView = (ListView) findViewById(R.id.list);
		moreTv = (TextView) findViewById(R.id.tv_more_select);
		playAllTv = (TextView) findViewById(R.id.tv_play_all);

		havaDataLayout = (LinearLayout) findViewById(R.id.have_data_layout);
		noDataLayout = (RelativeLayout) findViewById(R.id.no_data_layout);

		localMusicAdapter = new LocalMusicAdapter(mSelfActivity);

	}

	@Override
	protected void initWidgetEvent() {
		moreTv.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View view) {
				// Album id -1 and source type 3 mark the songs as coming from the collection,
				// which in the editor selects the collection delete path and disables collecting.
				MusicEditActivity.startMusicEditActivity(mSelfActivity,musicBaseModels,-1,3);
			}
		});
		playAllTv.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View view) {
				List<PlayMediaInfo> list = new ArrayList<>();
				for(MusicBaseModel info : musicBaseModels) {
					list.add(info.format2PlayMediaInfo());
				}
				// Queues the whole collection and starts at its first item.
				PlayCtlCore.core().getPlayManager().play(list, 0);
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				List<PlayMediaInfo> mPlayInfos = new ArrayList<>();
				for (int curIndex = 0; curIndex < musicBaseModels.size(); curIndex++) {
					mPlayInfos.add(musicBaseModels.get(curIndex).format2PlayMediaInfo());
				}
				// The tapped row's position serves as the start index because the queue is built
				// in list order from the same list the adapter was given.
				PlayCtlCore.core().getPlayManager().play(mPlayInfos, position);
			}
		});

		localMusicAdapter.setDeleteListener(new LocalMusicAdapter.IDeleteListener() {
			@Override
			public void deleteCount(int count) {
				// Only a count of zero changes the layout; while items remain, the list stays
				// visible.
				if (count == 0) {
					havaDataLayout.setVisibility(View.GONE);
					noDataLayout.setVisibility(View.VISIBLE);
				}
			}
		});

	}

	@Override
	protected void initData() {
		mCustomTitle.setBackgroundColor(-1, Color.BLACK);
		mCustomTitle.getLeftIv().setBackgroundResource(
				R.drawable.ic_title_black_back);
		mCustomTitle.getTitleTv().setTextColor(Color.parseColor("#303030"));
		mCustomTitle.setTilte("我的收藏");
		localMusicAdapter.setShowDailogType(2);
		localMusicAdapter.setAlbumId(-1);
		listView.setAdapter(localMusicAdapter);
		// Either getData callback closes the dialog opened here; later onStart calls fetch without
		// reopening it.
		showDialog();
	}

	@Override protected void onStart() {
		super.onStart();
		getData();
	}

	private void getData() {
		VoiceBoxApi.getCollectList(new ICallback<String>() {
			@Override
			public void onSuccess(String data, int id) {
				hideDialog();
				try {
					JSONObject jsonObject = new JSONObject(data);
					// The "list" array is turned back into a JSON string so Gson can map it with
					// the generic type token below.
					String str = jsonObject.getJSONArray("list").toString();
					Type type = new TypeToken<List<MusicBaseModel>>() {
					}.getType();
					List<MusicBaseModel> collectedModels = GsonUtil
							.getGsonInstance().fromJson(str, type);

					// Collect state is refreshed from the same list the page is about to show.
					CollectDeal.updateCollect(collectedModels);
					musicBaseModels.clear();
					musicBaseModels.addAll(collectedModels);
					localMusicAdapter.setNotify(musicBaseModels);

					if (musicBaseModels.size() == 0) {
						havaDataLayout.setVisibility(View.GONE);
						noDataLayout.setVisibility(View.VISIBLE);
					} else {
						havaDataLayout.setVisibility(View.VISIBLE);
						noDataLayout.setVisibility(View.GONE);
					}
				} catch (JSONException e) {
					// A malformed reply, or one without "list", leaves the previous list and
					// layouts unchanged; the dialog is already closed.
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(int err, String msg, int status) {
				hideDialog();
			}
		});

	}

}
