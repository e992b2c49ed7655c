/*
 * ListView adapter that shows each RoomModel's room name in one TextView. getView inflates a row
 * only when no recycled view is given, and keeps the TextView lookup in a ViewHolder stored as the
 * view's tag, so reused rows skip findViewById.
 */
package com.calsalio.room.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calsalio.common.R;
import com.calsalio.room.model.RoomModel;

import java.util.ArrayList;
import java.util.List;

public class RoomManagerAdapter extends BaseAdapter {

	private Context mContext;
	private List<RoomModel> mRoomModelList = new ArrayList<>();
	private LayoutInflater mLayoutInflater;

	public RoomManagerAdapter(Context context, List<RoomModel> roomModels) {
		mContext = context;
		// Keeps the caller's list reference rather than a copy, so later changes to that list show
		// once the adapter is refreshed.
		mRoomModelList = roomModels;
		mLayoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so no rows are shown.
		return mRoomModelList != null ? mRoomModelList.size() : 0;
	}

	@Override
	public Object getItem(int i) {
		return mRoomModelList.get(i);
	}

	@Override
	public long getItemId(int i) {
		// The row position doubles as the item id, so ids shift when the list changes.
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		ViewHolder viewHolder = null;

		if (view == null) {
			view = mLayoutInflater.inflate(R.layout.activity_room_manager_item, viewGroup, false);

			viewHolder = new ViewHolder();
			viewHolder.tvwName = (TextView) view.findViewById(R.id.textView_RoomManagerItem);

			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}

		RoomModel roomModel = mRoomModelList.get(i);
		if (roomModel != null) {
			viewHolder.tvwName.setText(roomModel.getRoomName());
		}

		return view;
	}

	private class ViewHolder {
		private TextView tvwName;
	}

}
