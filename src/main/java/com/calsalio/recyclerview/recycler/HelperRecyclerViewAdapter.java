/*
 * Adapter that inflates rows from layout ids indexed by view type and passes binding to
 * HelperBindData. Each holder is a HelperRecyclerViewHolder, so subclasses fill rows with its
 * chained setters.
 */
package com.calsalio.recyclerview.recycler;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

/**
 * Adapter whose rows are inflated from the given layout (one per view type) and filled by
 * HelperBindData.
 */
public abstract class HelperRecyclerViewAdapter<T> extends BaseRecyclerViewAdapter<T, HelperRecyclerViewHolder> {
    private final int[] mLayoutIds;

    public HelperRecyclerViewAdapter(Context context, int... layoutIds) {
        super(context);
        mLayoutIds = layoutIds;
    }

    @Override
    public HelperRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view type selects the layout. A type past the end of the array falls back to the
        // first layout, so with two layouts a type of 5 uses layoutIds[0].
        int layout = mLayoutIds[viewType < mLayoutIds.length ? viewType : 0];
        // attachToRoot is false because RecyclerView adds the row itself. Passing the parent still
        // lets the layout's own size attributes apply.
        return new HelperRecyclerViewHolder(LayoutInflater.from(mContext).inflate(layout, parent, false));
    }

    @Override
    protected void bindData(HelperRecyclerViewHolder holder, int position, T item) {
        HelperBindData(holder, position, item);
    }

    protected abstract void HelperBindData(HelperRecyclerViewHolder viewHolder, int position, T item);
}
