/*
 * Base adapter that binds rows from a list of items and reports clicks with the item and its index
 * in that list. Subclasses create holders and fill rows through bindData. onBindViewHolder
 * attaches the click handler before calling bindData.
 */
package com.calsalio.recyclerview.recycler;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over a list, with an item click listener.
 */
public abstract class BaseRecyclerViewAdapter<T, VH extends BaseRecyclerViewHolder> extends RecyclerView.Adapter<VH> {

    public interface OnItemClickListener {
        void onItemClick(View view, Object item, int position);
    }

    protected final Context mContext;
    protected List<T> mList = new ArrayList<>();
    protected OnItemClickListener mOnItemClickListener;

    public BaseRecyclerViewAdapter(Context context) {
        mContext = context;
    }

    /** Replaces the list and redraws. */
    public void setListAll(List<T> list) {
        // Keeps the caller's list itself rather than a copy, so later edits to it show after the
        // next notify. A null list becomes an empty one.
        mList = list != null ? list : new ArrayList<T>();
        notifyDataSetChanged();
    }

    public List<T> getList() {
        return mList;
    }

    public T getItem(int position) {
        return mList.get(position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public void onBindViewHolder(final VH holder, int position) {
        final T item = mList.get(position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // the item's place in this adapter's list (a wrapping XRecyclerView adds rows before it)
                int pos = mList.indexOf(item);
                // indexOf finds the first equal item, so with duplicate items a click reports the
                // first one's index. A click on an item already removed from the list is ignored.
                if (mOnItemClickListener != null && pos >= 0) {
                    mOnItemClickListener.onItemClick(v, item, pos);
                }
            }
        });
        bindData(holder, position, item);
    }

    protected abstract void bindData(VH holder, int position, T item);
}
