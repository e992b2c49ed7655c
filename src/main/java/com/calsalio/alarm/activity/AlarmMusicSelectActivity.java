/*
 * Lets the user pick an alarm sound from downloaded tracks followed by rings bundled in the
 * clifeRings assets folder, previews a tapped track and returns the choice to the caller.
 * attachWidget builds musicList and a full copy in defaultList, then picks the checked row by
 * matching the alarm's ringing path or, failing that, a stored index. The search button narrows
 * musicList in place to tracks whose title or nickname contains the key, and emptying the text
 * field restores it from defaultList. Both paths keep the same track checked by reading it through
 * getCheckedTrack and then remapping checkedIndex. The done button puts the checked track into the
 * result Intent and stops playback.
 */
package com.calsalio.alarm.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.calsalio.alarm.AlarmPlayManager;
import com.calsalio.alarm.AlarmUtil;
import com.calsalio.alarm.R;
import com.calsalio.alarm.model.AlarmRunDataModel;
import com.calsalio.c_sleep.music.dao.MusicDAO;
import com.calsalio.c_sleep.music.dao.impl.MusicDAOImpl;
import com.calsalio.c_sleep.music.model.TrackModel;
import com.calsalio.common.utils.LogUtils;
import com.calsalio.common.utils.SharePreferencesUtil;
import com.calsalio.csleepbase.adapter.CommonAdapter;
import com.calsalio.csleepbase.ui.base.BaseActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AlarmMusicSelectActivity extends BaseActivity {
	/**
	 * Passed to setResult as the result code, so the caller compares resultCode against it.
	 */
	public static int MUSIC_SELECT_REQUEST_CODE = 0x0003;
	private CommonAdapter<TrackModel> commonAdapter;
	private ImageButton ibtnMusicSearch;
	private EditText edtMusic;
	private Context mContext;
	private ListView lvAlarmMusic;
	/**
	 * Position of the checked row in musicList as currently shown; a remap sets it to -1 when the
	 * checked track is not in the shown list, and then no row is marked.
	 */
	private int checkedIndex = 0;
	private List<TrackModel> musicList;
	private List<TrackModel> searchList;
	/**
	 * Full list of downloaded tracks then bundled rings; musicList is rebuilt from it when the
	 * search text is emptied.
	 */
	private List<TrackModel> defaultList;
	private AlarmRunDataModel alarmRunDataModel;
	MusicDAO musicDAO;
	private TrackModel trackModel1, trackModel2;
	private AlarmPlayManager alarmPlayManager;
	/**
	 * Keys are bundled ring file names without extension; values go to setDuration, and rings not
	 * listed keep TrackModel's own duration.
	 */
	private static Map<String, Integer> gMusicInfo = new HashMap<String, Integer>();
	static {
		gMusicInfo.put("caoyuan", 25);
		gMusicInfo.put("qingliu", 27);
		gMusicInfo.put("senlin", 28);
		gMusicInfo.put("shanjian", 28);
		gMusicInfo.put("tianji", 28);
		gMusicInfo.put("tonghua", 28);
		gMusicInfo.put("wenxin", 27);
		gMusicInfo.put("wuhou", 28);
		gMusicInfo.put("xingguangcanlan", 27);
		gMusicInfo.put("xingguangyeyu", 23);
		gMusicInfo.put("yunduandetianshi", 28);
		gMusicInfo.put("zhaolu", 28);
	}

	public AlarmMusicSelectActivity() {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_alarm_music_select);

	}

	@Override
	protected void attachWidget() {
		// Needs the caller to put a bundle under current_alarm_extra_key that holds the alarm
		// under current_alarm; if the bundle is missing, this line throws a NullPointerException.
		alarmRunDataModel = (AlarmRunDataModel) getIntent().getBundleExtra("current_alarm_extra_key").getSerializable("current_alarm");
		mCustomTitle.setTitle("选择音乐");
		mCustomTitle.setRightText("完成");
		mContext = this;
		alarmPlayManager = AlarmPlayManager.getInstance(mContext);
		mCustomTitle.setBackgroundColor(getResources().getColor(R.color.alarm_title));
		musicDAO = new MusicDAOImpl();
		musicList = new ArrayList<TrackModel>();
		searchList = new ArrayList<TrackModel>();
		defaultList = new ArrayList<TrackModel>();
		// The DAO result replaces the list made above and may be null, which the check below
		// handles.
		searchList = musicDAO.getAlreadyDownedTracks(this);
		if (searchList != null && !searchList.isEmpty()) {
			musicList.addAll(searchList);
		}
		musicList.addAll(getDefaultList(mContext));

		// Copied after both sources are added, so defaultList positions match musicList and the
		// index found below is a valid row.
		defaultList.addAll(musicList);
		boolean matched = false;
		for (int i = 0; i < defaultList.size(); i++) {
			// Example: with two downloaded tracks and the alarm ringing the second bundled ring,
			// the match is at position 3, so checkedIndex becomes 3.
			if (defaultList.get(i) != null && defaultList.get(i).getLocalUrl() != null && defaultList.get(i).getLocalUrl().equals(alarmRunDataModel.getRinging())) {
				checkedIndex = i;
				matched = true;
				break;
			}
		}
		// A stored index above zero is used only when the current ringtone was not matched above;
		// zero or a missing value keeps the default.
		int index = SharePreferencesUtil.getInt(mContext, "CURRENT_INDEX");
		// A stored index that is out of range marks no row, and backToAlarmEditActivity's bounds
		// check skips it.
		if (index > 0 && !matched) {
			checkedIndex = index;
		}

		lvAlarmMusic = (ListView) findViewById(R.id.lv_alarm_music);
		ibtnMusicSearch = (ImageButton) findViewById(R.id.ibtn_music_search1);
		edtMusic = (EditText) findViewById(R.id.edt_music);

	}

	@Override
	protected void initWidgetEvent() {

		// Done sets the result before finishing, so the caller receives it.
		mCustomTitle.setRightText("完成", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LogUtils.d("----22-------");
				backToAlarmEditActivity();
				AlarmMusicSelectActivity.this.finish();
			}
		});
		// Back finishes without setResult, so the caller gets no selection; onDestroy stops the
		// preview.
		mCustomTitle.setBack(R.drawable.alarm_icon_back, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LogUtils.d("----111-------");
				AlarmMusicSelectActivity.this.finish();
			}
		});

		lvAlarmMusic.setDivider(null);
		// The adapter holds musicList itself; search and clear change that list in place and pass
		// the same reference to setData.
		commonAdapter = new CommonAdapter<TrackModel>(mContext, musicList, R.layout.listitem_alarm_music_select) {

			@Override
			public void convert(CommonAdapter.ViewHolder helper, TrackModel item, int position) {
				TextView tvMusicName = helper.getView(R.id.tv_music_name);
				TextView tvMusicSinger = helper.getView(R.id.tv_music_singer);
				TextView tvMusicDuration = helper.getView(R.id.tv_music_duration);
				ImageButton imageButton = helper.getView(R.id.ibtn_music_select);

				tvMusicName.setText(item.getTitle());
				tvMusicSinger.setText(item.getNickname());
				tvMusicDuration.setText(AlarmUtil.secondToMinute(Float.valueOf(item.getDuration())));
				// checkedIndex is a position in the list currently shown; it is remapped
				// whenever the shown list changes.
				if (position == checkedIndex) {
					imageButton.setBackgroundResource(R.drawable.icon_xuanhzong);
				} else {
					imageButton.setBackgroundResource(R.drawable.icon_weixuanzhong);
				}

			}
		};
		lvAlarmMusic.setAdapter(commonAdapter);
		lvAlarmMusic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A tap only moves the check mark and starts a preview; nothing is returned until
				// Done.
				checkedIndex = position;
				commonAdapter.notifyDataSetChanged();
				LogUtils.d("musicList size:" + musicList.size() + "position:" + position + "obj:" + musicList.get(position).toString());
				// Tracks without a local path can be checked but are not previewed.
				if (musicList.get(position).getLocalUrl() != null) {
					alarmPlayManager.play(musicList.get(position).getLocalUrl());
				}

			}
		});
		ibtnMusicSearch.setOnClickListener(this);
		edtMusic.addTextChangedListener(new EditChangeListener());

	}

	@Override
	public void onBackPressed() {
		LogUtils.d("AlarmMusicSelectActivity onBackPressed");
		this.finish();
	}

	private void backToAlarmEditActivity() {
		// With checkedIndex -1, for example when a search filtered out the checked track, or with
		// an empty list, no result is set, but playback still stops.
		if (checkedIndex != -1 && musicList.size() > 0 && checkedIndex < musicList.size()) {

			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			if (musicList.get(checkedIndex).getLocalUrl() == null) {
				bundle.putSerializable("com.calsalio.c_sleep.ui.activity.salarm.AlarmEditActivity.alarm_music_info", trackModel1);
			} else {
				bundle.putSerializable("com.calsalio.c_sleep.ui.activity.salarm.AlarmEditActivity.alarm_music_info", musicList.get(checkedIndex));
			}
			intent.putExtras(bundle);
			// The value stored is a position in musicList as shown now, and attachWidget reads it
			// back against the full list.
			SharePreferencesUtil.putInt(mContext, "CURRENT_INDEX", checkedIndex);
			setResult(MUSIC_SELECT_REQUEST_CODE, intent);
		}
		alarmPlayManager.stop();
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		alarmPlayManager.stop();

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.ibtn_music_search1) {
			// An empty key does nothing here; emptying the field is handled by EditChangeListener.
			String key = edtMusic.getText().toString();
			LogUtils.d("key:" + key);
			if (key != null && !key.equals("")) {
				if (searchList == null) {
					searchList = new ArrayList<TrackModel>();
				} else {
					searchList.clear();
				}
				// Filters the list currently shown, so a second search narrows the earlier result
				// rather than the full list.
				for (TrackModel t : musicList) {
					// Case-sensitive substring match on title or nickname; a track with a null
					// title never matches, not even by nickname.
					if (t.getTitle() != null && (t.getTitle().contains(key) || (t.getNickname() != null && t.getNickname().contains(key)))) {
						LogUtils.d("####t######" + t.toString());
						searchList.add(t);
					}
				}
				// Read before musicList is cleared, because getCheckedTrack reads musicList at
				// checkedIndex.
				TrackModel checked = getCheckedTrack();
				musicList.clear();
				if (searchList != null) {
					musicList.addAll(searchList);
				}
				// Example: if the checked track was row 5 and is the second match, checkedIndex
				// becomes 1; if it was filtered out, it becomes -1.
				checkedIndex = musicList.indexOf(checked);

				commonAdapter.setData(musicList);
				commonAdapter.notifyDataSetChanged();
			}
		}

	}

	// The last track checked, kept while a search hides it so that clearing the search finds it
	// again.
	private TrackModel checkedTrack;

	/**
	 * Remembers the track at checkedIndex when that index is in range; when it is -1, returns the
	 * track remembered by an earlier call.
	 */
	private TrackModel getCheckedTrack() {
		if (checkedIndex >= 0 && checkedIndex < musicList.size()) {
			checkedTrack = musicList.get(checkedIndex);
		}
		return checkedTrack;
	}

	/**
	 * Makes one TrackModel for each entry AssetManager.list returns for clifeRings, in that order;
	 * an IOException gives an empty list.
	 */
	private List<TrackModel> getDefaultList(Context context) {
		String[] rings = null;
		List<TrackModel> trackModelList = new ArrayList<TrackModel>();
		try {
			rings = context.getAssets().list("clifeRings");
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (rings != null) {
			for (int i = 0; i < rings.length; i++) {
				TrackModel trackModel = new TrackModel();
				// Title is the name up to the first dot, for example senlin.mp3 gives senlin,
				// which is also the gMusicInfo key.
				trackModel.setTitle(rings[i].split("\\.")[0]);
				// The path is relative to assets, the same form compared with the alarm's ringing
				// in attachWidget and passed to AlarmPlayManager.play.
				trackModel.setLocalUrl("clifeRings/" + rings[i]);
				trackModelList.add(trackModel);
				if (trackModel.getTitle() != null && gMusicInfo.get(trackModel.getTitle()) != null) {
					trackModel.setDuration(gMusicInfo.get(trackModel.getTitle()));
				}
				LogUtils.d("AlarmMusicSelectActivity getTitle:" + trackModel.getTitle() + "getLocalUrl:" + trackModel.getLocalUrl());
			}
		}

		return trackModelList;
	}

	class EditChangeListener implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Only an emptied field restores the full list; typing does not filter, and the search
			// button does.
			if (s == null || s.toString().equals("")) {
				LogUtils.d("afterTextChanged");
				TrackModel checked = getCheckedTrack();
				musicList.clear();
				musicList.addAll(defaultList);
				// Finds the remembered track in the full list again; for example, row 0 of a
				// search result that is row 4 of defaultList gives checkedIndex 4.
				checkedIndex = musicList.indexOf(checked);
				commonAdapter.setData(musicList);
				commonAdapter.notifyDataSetChanged();
			}
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
	}

}
