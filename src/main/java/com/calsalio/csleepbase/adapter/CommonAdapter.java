/*
 * Adapts a List to an AdapterView. getView gets a reused or newly inflated row through
 * ViewHolder.get, then hands the holder, the item and the position to the subclass's convert to
 * fill it in. The holder lives in the row view's tag and caches child views by id, so each id is
 * normally found once per row. mDatas is never null, and setData replaces the list and asks the
 * view to redraw.
 */
package com.calsalio.csleepbase.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter over mDatas: every row is inflated from one layout and filled by convert.
 */
public abstract class CommonAdapter<T> extends BaseAdapter {
    protected Context mContext;
    protected List<T> mDatas;
    protected LayoutInflater mInflater;
    protected final int mItemLayoutId;

    public CommonAdapter(Context context, List<T> mDatas, int itemLayoutId) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        // A null list becomes an empty one, so getCount returns 0 instead of throwing.
        this.mDatas = mDatas != null ? mDatas : new ArrayList<T>();
        this.mItemLayoutId = itemLayoutId;
    }

    public void setData(List<T> datas) {
        mDatas = datas != null ? datas : new ArrayList<T>();
        notifyDataSetChanged();
    }

    public List<T> getData() {
        return mDatas;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so an item's id changes whenever items before it are
        // added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.get(mContext, convertView, parent, mItemLayoutId, position);
        convert(holder, getItem(position), position);
        return holder.getConvertView();
    }

    public abstract void convert(ViewHolder helper, T item, int position);

    /**
     * Row views found by id once and kept with the row.
     */
    public static class ViewHolder {
        private final SparseArray<View> mViews = new SparseArray<>();
        private final View mConvertView;
        private int mPosition;

        private ViewHolder(Context context, ViewGroup parent, int layoutId, int position) {
            mPosition = position;
            // Passing attachToRoot as false applies the parent's layout params to the row but
            // leaves adding the row to the AdapterView.
            mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
            // The tag links the row to its holder, and get reads it back when the row is recycled.
            mConvertView.setTag(this);
        }

        public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
            // A recycled view whose tag is not a ViewHolder gets a freshly inflated row rather
            // than a failed cast.
            if (convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
                return new ViewHolder(context, parent, layoutId, position);
            }
            ViewHolder holder = (ViewHolder) convertView.getTag();
            // A recycled row now shows a different item, so its stored position is updated before
            // convert runs.
            holder.mPosition = position;
            return holder;
        }

        @SuppressWarnings("unchecked")
        public <V extends View> V getView(int viewId) {
            // A cached null sends the lookup to findViewById again, so an id missing from the
            // layout is searched on every call.
            View view = mViews.get(viewId);
            if (view == null) {
                view = mConvertView.findViewById(viewId);
                mViews.put(viewId, view);
            }
            // The cast is unchecked here. Asking for the wrong view type fails with
            // ClassCastException where the caller assigns the result.
            return (V) view;
        }

        public View getConvertView() {
            return mConvertView;
        }

        public int getPosition() {
            return mPosition;
        }

        public ViewHolder setText(int viewId, CharSequence text) {
            // If the id is not in the row layout, the view is null and setText throws
            // NullPointerException.
            TextView view = getView(viewId);
            view.setText(text);
            return this;
        }

        public ViewHolder setImageResource(int viewId, int resId) {
            ImageView view = getView(viewId);
            view.setImageResource(resId);
            return this;
        }
    }
}
