/*
 * Holder that caches its child views by id in a SparseArray. Repeated binds then skip the search
 * through the view tree.
 */
package com.calsalio.recyclerview.recycler;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

/**
 * Holder that finds its views by id once and keeps them.
 */
public class BaseRecyclerViewHolder extends RecyclerView.ViewHolder {
    private final SparseArray<View> mViews = new SparseArray<>();

    public BaseRecyclerViewHolder(View itemView) {
        super(itemView);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findViewById(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            // A null result is stored too, but a null read counts as a miss, so an id that is
            // absent is searched for again on every call.
            mViews.put(viewId, view);
        }
        // The cast is unchecked here, so asking for the wrong view type fails with a
        // ClassCastException where the result is used.
        return (T) view;
    }
}
