/*
 * Supplies ViewPager pages, one SnoreSleepViewPagerLayout for each sleep-status record. The
 * adapter starts with a single placeholder page. notifyAdvertise rebuilds every page from a new
 * list, and getItemPosition returning POSITION_NONE makes the pager re-create its pages after
 * notifyDataSetChanged.
 */
package com.calsalio.anti_snore.pillow.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.calsalio.anti_snore.pillow.custom.SnoreSleepViewPagerLayout;
import com.calsalio.anti_snore.pillow.model.PillowSleepStutasModle;

import java.util.ArrayList;
import java.util.List;

public class SnoreSleepViewPagerAdpter extends PagerAdapter {

    /**
     * Pages in order; instantiateItem returns the view itself as the key, so isViewFromObject can
     * compare by identity.
     */
    private ArrayList<View> viewList = new ArrayList<>();
    private Context mcontext;
    private ArrayList<PillowSleepStutasModle> datas=new ArrayList<>();

    public SnoreSleepViewPagerAdpter(Context context) {
        mcontext = context;
        // The placeholder makes getCount return 1 before any data arrives.
        SnoreSleepViewPagerLayout snoreAdvertiseViewLayout = new SnoreSleepViewPagerLayout(context);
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
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(viewList.get(position));
        return viewList.get(position);
    }

    @Override
    public int getItemPosition(Object object) {
        // Needed because notifyAdvertise replaces every view object, so the old pages must not be
        // kept.
        return POSITION_NONE;
    }

    public void notifyAdvertise(List<PillowSleepStutasModle> list) {
        Log.e("aaa", "notifyAdvertise" + list.size());
        viewList.clear();
        // An empty list gives one page with null data rather than zero pages, and datas keeps the
        // previous records. A list of 3 gives 3 pages.
        if(list.size()==0){
            SnoreSleepViewPagerLayout snoreAdvertiseViewLayout = new SnoreSleepViewPagerLayout(mcontext);
            viewList.add(snoreAdvertiseViewLayout);
            snoreAdvertiseViewLayout.setData(null);
        }else {
            datas.clear();
            datas.addAll(list);
            for (int i = 0; i < list.size(); i++) {
                SnoreSleepViewPagerLayout snoreAdvertiseViewLayout = new SnoreSleepViewPagerLayout(mcontext);
                viewList.add(snoreAdvertiseViewLayout);
                snoreAdvertiseViewLayout.setData(list.get(i));
            }
        }
        notifyDataSetChanged();
    }
}
