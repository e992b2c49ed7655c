/*
 * Feeds a list from mDatas, reusing row views through CommonViewHolder; subclasses fill each row
 * in convert.
 */
package com.calsalio.common.resource.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter over mDatas: every row is inflated from one layout and filled by convert.
 */
public abstract class CommonAdapter<T> extends BaseAdapter {
    protected Context mContext;
    protected List<T> mDatas;
    protected final int mItemLayoutId;

    public CommonAdapter(Context context, List<T> mDatas, int itemLayoutId) {
        this.mContext = context;
        // A null list becomes an empty one, so getCount and getItem never meet null.
        this.mDatas = mDatas != null ? mDatas : new ArrayList<T>();
        this.mItemLayoutId = itemLayoutId;
    }

    public void setData(List<T> datas) {
        // Keeps the given list itself, so later changes to it show after the next
        // notifyDataSetChanged.
        mDatas = datas != null ? datas : new ArrayList<T>();
        notifyDataSetChanged();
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
        // Ids are positions, so an item's id changes when it moves.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled row's holder when it has one, else inflates mItemLayoutId.
        CommonViewHolder holder = CommonViewHolder.get(mContext, convertView, parent, mItemLayoutId, position);
        convert(holder, getItem(position));
        return holder.getConvertView();
    }

    public abstract void convert(CommonViewHolder helper, T item);
}
