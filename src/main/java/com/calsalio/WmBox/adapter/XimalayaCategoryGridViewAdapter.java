/*
 * Grid adapter for category covers, each shown as a CheckBox labelled with its tag name. Only the
 * item at selectPos is checked and drawn in the select colour; every other item uses the normal
 * colour. selectPos starts at 0, so the first cover is selected until setSelectPos is called. A
 * refresh is needed before the grid shows the change.
 */
package com.calsalio.WmBox.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.calsalio.WmBox.R;
import com.calsalio.WmBox.model.ximalaya.Cover;

import java.util.List;

/**
 * 喜马拉雅：分类Adapter
 */
public class XimalayaCategoryGridViewAdapter extends BaseAdapter {
    private List<Cover> mList;
    private LayoutInflater mInflater;
    private Context mContext;
    private int mResid;
    private int selectPos;//选中位置

    public XimalayaCategoryGridViewAdapter(Context context, List<Cover> list, int resid) {
        mList = list;
        this.mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mResid = resid;
    }

    @Override
    public int getCount() {
        // The list given to the constructor must be non-null.
        return mList.size();
    }

    public void setSelectPos(int position) {
        this.selectPos = position;
    }

    @Override
    public Cover getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused; a new view is inflated without a parent only when none is
        // supplied.
        if (convertView == null) {
            convertView = mInflater.inflate(mResid, null);
        }
        CheckBox chkCover = (CheckBox) convertView.findViewById(R.id.tv_cover);
        chkCover.setText(mList.get(position).getTag_name());
        // Both branches set the checked state and the text colour, so a recycled cell never keeps
        // its previous selection look.
        if (position == selectPos) {
            chkCover.setChecked(true);
            chkCover.setTextColor(mContext.getResources().getColor(R.color.wifi_music_gv_select));
        } else {
            chkCover.setTextColor(mContext.getResources().getColor(R.color.wifi_music_gv_normal));
            chkCover.setChecked(false);
        }
        return convertView;
    }


}
