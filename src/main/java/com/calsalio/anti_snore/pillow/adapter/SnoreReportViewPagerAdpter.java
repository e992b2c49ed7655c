/*
 * A pager adapter with exactly two pages, an arc layout and a columnar layout, built once in the
 * constructor and kept for the adapter's life. notifyAdvertise passes the report data to both
 * pages, and the pager reuses the same two views throughout.
 */
package com.calsalio.anti_snore.pillow.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.calsalio.anti_snore.pillow.custom.SnoreReportArcViewPagerLayout;
import com.calsalio.anti_snore.pillow.custom.SnoreReportColumnarViewPagerLayout;
import com.calsalio.anti_snore.pillow.model.PillowCollectDataModle;
import com.calsalio.anti_snore.pillow.model.PillowMonthDataModle;

import java.util.ArrayList;

/**
 * Two report pages: the snore share of sleep as an arc, then the week or month columns.
 */
public class SnoreReportViewPagerAdpter extends PagerAdapter {

    /**
     * Page order: index 0 is the arc page, index 1 the column page.
     */
    private ArrayList<View> viewList = new ArrayList<>();
    private SnoreReportArcViewPagerLayout arcLayout;
    private SnoreReportColumnarViewPagerLayout columnarLayout;

    public SnoreReportViewPagerAdpter(Context context) {
        arcLayout = new SnoreReportArcViewPagerLayout(context);
        columnarLayout = new SnoreReportColumnarViewPagerLayout(context);
        viewList.add(arcLayout);
        viewList.add(columnarLayout);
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
        // Only detaches the view. The list still holds it, so instantiateItem can add the same
        // instance back later.
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(viewList.get(position));
        return viewList.get(position);
    }

    /**
     * The summary goes to the arc page with the hint label of the period; the per-day list (may be
     * null) goes to the column page with the period's start date and type (11 week, 12 month).
     */
    public void notifyAdvertise(PillowCollectDataModle collectDataModle, PillowMonthDataModle monthDataModle,
                                String startDate, String hintDate, int type) {
        arcLayout.setData(collectDataModle, hintDate);
        columnarLayout.setData(monthDataModle, startDate, type);
        // getItemPosition is not overridden, so pages keep their positions and are not re-created;
        // the new data is held in the existing views.
        notifyDataSetChanged();
    }
}
