/*
 * Callback contract for dragging RecyclerView items, called at drag start, on each move between
 * positions, and at drag end.
 */
package com.calsalio.recyclerview.callback;

import android.support.v7.widget.RecyclerView;

public interface OnItemDragListener {
	void onItemDragStart(RecyclerView.ViewHolder holder, int pos);

	void onItemDragMoving(RecyclerView.ViewHolder source, int from,
			RecyclerView.ViewHolder target, int to);

	void onItemDragEnd(RecyclerView.ViewHolder holder, int pos);
}
