/*
 * A pager adapter that builds one SnoreViewPagerLayout per night record. notifyAdvertise rebuilds
 * the whole view list. Because getItemPosition returns POSITION_NONE, the pager then discards
 * every page it holds and instantiates the new views by index.
 */
package com.calsalio.anti_snore.pillow.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.calsalio.anti_snore.pillow.custom.SnoreViewPagerLayout;
import com.calsalio.anti_snore.pillow.model.PillowSleepModle;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager adapter that shows one SnoreViewPagerLayout per night of snore records.
 */
public class SnoreViewPagerAdpter extends PagerAdapter {

    /**
     * Views in page order; index i shows the i-th record of the last non-empty list.
     */
    private ArrayList<View> viewList = new ArrayList<>();
    private Context mcontext;
    /**
     * A copy of the last non-empty list passed to notifyAdvertise.
     */
    private ArrayList<PillowSleepModle> datas=new ArrayList<>();

    public SnoreViewPagerAdpter(Context context) {
        mcontext = context;
        // Starts with one empty page so the pager has something to show before data arrives.
        SnoreViewPagerLayout snoreAdvertiseViewLayout = new SnoreViewPagerLayout(context);
        viewList.add(snoreAdvertiseViewLayout);
    }

    @Override
    public int getCount() {
        return viewList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Detaches the view only; it stays in viewList until notifyAdvertise rebuilds the list.
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Adds the stored view itself, so each view must be out of the container before it is
        // instantiated again.
        container.addView(viewList.get(position));
        return viewList.get(position);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager drop and re-create every page on notifyDataSetChanged,
        // which is needed because notifyAdvertise replaces all the views.
        return POSITION_NONE;
    }

    public void notifyAdvertise(List<PillowSleepModle> list) {
        // Old views are dropped before any new ones are made, so no page from the previous data
        // survives.
        viewList.clear();
        // A null or empty list still gets one placeholder page with null data, so the count never
        // drops to 0. In that case datas keeps its old contents.
        if(list == null || list.size()==0){
            SnoreViewPagerLayout snoreAdvertiseViewLayout = new SnoreViewPagerLayout(mcontext);
            viewList.add(snoreAdvertiseViewLayout);
            snoreAdvertiseViewLayout.setData(null);
        }else {
            datas.clear();
            datas.addAll(list);
            // Three records give three pages, in the same order as the list.
            for (int i = 0; i < list.size(); i++) {
                SnoreViewPagerLayout snoreAdvertiseViewLayout = new SnoreViewPagerLayout(mcontext);
                viewList.add(snoreAdvertiseViewLayout);
                snoreAdvertiseViewLayout.setData(list.get(i));
            }
        }
        notifyDataSetChanged();
    }
}
