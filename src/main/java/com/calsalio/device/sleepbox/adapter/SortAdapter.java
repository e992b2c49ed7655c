/*
 * Lists brand names with a letter header above the first brand of each group, and reuses row views
 * through a ViewHolder kept in each view's tag. The header decision pairs getSectionForPosition
 * with getPositionForSection, so the list must already be ordered with brands that share a letter
 * next to each other. updateListView swaps in a new list and redraws.
 */
package com.calsalio.device.sleepbox.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.calsalio.device.sleepbox.R;
import com.calsalio.device.sleepbox.model.SortModel;

import java.util.List;

/**
 * Brands sorted by letter; the first brand of each letter shows the letter above it.
 */
public class SortAdapter extends BaseAdapter implements SectionIndexer {
    private List<SortModel> list;
    private Context mContext;

    public SortAdapter(Context mContext, List<SortModel> list) {
        this.mContext = mContext;
        this.list = list;
    }

    /**
     * Replaces the list reference rather than copying it, then notifyDataSetChanged makes the
     * ListView query getCount and getView again.
     */
    public void updateListView(List<SortModel> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public int getCount() {
        return list.size();
    }

    public SortModel getItem(int position) {
        return list.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder viewHolder;
        final SortModel model = list.get(position);
        // On the first use of a row the two TextViews are looked up once and stored in the tag;
        // recycled rows read them back, so findViewById is not called on every scroll.
        if (view == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.sleepbox_item_sort, null);
            viewHolder.tvTitle = (TextView) view.findViewById(R.id.sort_title);
            viewHolder.tvLetter = (TextView) view.findViewById(R.id.sort_catalog);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // Example: with sort letters "A", "A", "B", position 1 has section 'A', whose first
        // position is 0, so its letter is hidden; position 2 has 'B', first found at 2, so it
        // shows "B".
        int section = getSectionForPosition(position);
        if (position == getPositionForSection(section)) {
            viewHolder.tvLetter.setVisibility(View.VISIBLE);
            viewHolder.tvLetter.setText(model.getSortLetters());
        } else {
            viewHolder.tvLetter.setVisibility(View.GONE);
        }
        viewHolder.tvTitle.setText(model.getName());
        return view;
    }

    static class ViewHolder {
        TextView tvLetter;
        TextView tvTitle;
    }

    public int getSectionForPosition(int position) {
        // Returns the first character of sortLetters as an int; sortLetters must be non-null and
        // non-empty.
        return list.get(position).getSortLetters().charAt(0);
    }

    public int getPositionForSection(int section) {
        // Linear scan comparing each upper-cased first character, returning the first hit, or -1
        // when no brand starts with that character.
        for (int i = 0; i < getCount(); i++) {
            String sortStr = list.get(i).getSortLetters();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public Object[] getSections() {
        return null;
    }
}
