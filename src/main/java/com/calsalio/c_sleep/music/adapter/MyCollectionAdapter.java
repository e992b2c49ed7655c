/*
 * Binds each collected TrackModel to a row through CommonAdapter's convert, showing title,
 * nickname, mm:ss duration, a label from a string resource and the track's collect count.
 */
package com.calsalio.c_sleep.music.adapter;

import android.content.Context;
import android.widget.TextView;

import com.calsalio.c_sleep.music.R;
import com.calsalio.c_sleep.music.model.TrackModel;
import com.calsalio.csleepbase.adapter.CommonAdapter;

import java.util.List;

public class MyCollectionAdapter extends CommonAdapter<TrackModel> {


  private OnCollectionClickListener collectionClickListener;

  public void setCollectionClickListener(OnCollectionClickListener collectionClickListener) {
    this.collectionClickListener = collectionClickListener;
  }

  public MyCollectionAdapter(Context context, List<TrackModel> mDatas, int itemLayoutId) {
    super(context, mDatas, itemLayoutId);
  }


  @Override
  public void convert(ViewHolder helper, final TrackModel item, final int position) {

    TextView tv_track_nm = helper.getView(R.id.tv_track_nm);
    TextView tv_track_singer = helper.getView(R.id.tv_track_singer);
    TextView tv_track_duration = helper.getView(R.id.tv_track_duration);
    TextView tv_collection_count = helper.getView(R.id.tv_collection_count);
    TextView tv_collection_flag = helper.getView(R.id.tv_collection_flag);


    tv_track_nm.setText(item.getTitle());
    tv_track_singer.setText(item.getNickname());
    tv_track_duration.setText(secondsToTime((int) item.getDuration()));
    tv_collection_flag.setText(mContext.getString(R.string.collection_falg_tip));
    // The collect count is converted to a String because passing an int to setText would be read
    // as a resource id.
    tv_collection_count.setText(String.valueOf(item.getCollectTimes()));
  }

  /**
   * Callback contract that receives the tapped track and its list position.
   */
  public interface OnCollectionClickListener {
    void operate(TrackModel item, int position);

  }

  /**
   * Same zero-padded mm:ss formatting as the other track adapters: 59 seconds gives "00:59", 61
   * gives "01:01".
   */
  private String secondsToTime(int recLen) {
    int min = (recLen / 60);

    int sec = recLen % 60;
    String minString = String.valueOf(min);
    if (minString.length() == 1) {
      minString = "0" + minString;
    }
    String secString = String.valueOf(sec);
    if (secString.length() == 1) {
      secString = "0" + secString;
    }
    return minString + ":" + secString;
  }


}
