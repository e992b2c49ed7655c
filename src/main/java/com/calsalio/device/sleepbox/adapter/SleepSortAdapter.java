/*
 * Shows a list of cities in which each row has a title and an optional header. A row shows the
 * header only when it is the first city whose index starts with the same character, so the list
 * must arrive grouped by index. The two special groups get string resources as their header, and
 * every other group shows its raw index. getView runs a linear scan through getPositionForSection
 * for every row it draws.
 */
package com.calsalio.device.sleepbox.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.calsalio.device.sleepbox.R;
import com.calsalio.device.sleepbox.model.CityLocationModel;

import java.util.List;

/**
 * Cities grouped by index letter ("##" the current location, "☆" the popular cities); the first
 * city of each group shows the group's header.
 */
public class SleepSortAdapter extends BaseAdapter implements SectionIndexer {
    private List<CityLocationModel> mCitys;
    private String mDeviceId;

    public SleepSortAdapter(List<CityLocationModel> citys, String deviceId) {
        mCitys = citys;
        mDeviceId = deviceId;
    }

    @Override
    public int getCount() {
        return mCitys.size();
    }

    @Override
    public CityLocationModel getItem(int position) {
        return mCitys.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            // Inflating with the parent but attachToRoot false gives the row the parent's layout
            // parameters while the ListView still attaches it; recycled views skip this step.
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.sleepbox_item_sort, parent, false);
        }
        TextView letter = (TextView) view.findViewById(R.id.sort_catalog);
        TextView title = (TextView) view.findViewById(R.id.sort_title);
        CityLocationModel city = mCitys.get(position);
        String index = city.getCityIndex();
        // Example: with indexes "##", "A", "A", "B", row 2 finds the first 'A' at row 1, so its
        // header is hidden, while row 3 finds 'B' at row 3 and shows it. getCityIndex must return
        // a non-empty string here, or charAt throws.
        if (position == getPositionForSection(index.charAt(0))) {
            letter.setVisibility(View.VISIBLE);
            letter.setText("##".equals(index) ? view.getContext().getString(R.string.sleepbox_current_city)
                    : "☆".equals(index) ? view.getContext().getString(R.string.sleepbox_hot_city) : index);
        } else {
            letter.setVisibility(View.GONE);
        }
        title.setText(city.getCity());
        return view;
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    @Override
    public int getPositionForSection(int section) {
        // Scans from the top and returns the first match, so the cost grows with the list length;
        // a character that no entry starts with gives -1. Null or empty indexes are skipped rather
        // than failing.
        for (int i = 0; i < mCitys.size(); i++) {
            String index = mCitys.get(i).getCityIndex();
            // The index is upper-cased before comparing, so a lower-case "a" is found when 'A' is
            // asked for.
            if (index != null && index.length() > 0 && index.toUpperCase().charAt(0) == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        // Returns the raw first character as an int, without upper-casing.
        return mCitys.get(position).getCityIndex().charAt(0);
    }
}
