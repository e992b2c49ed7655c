/*
 * Backs a horizontal list of cough-detail cells in 6-second slots. setCount supplies the day's
 * times and decibels together with a slot count, and each cell receives the full arrays along with
 * its own start second.
 */
package com.calsalio.smallble.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.calsalio.smallble.weiget.KekeDetailsView;

/**
 * 咳嗽详情横向列表：一天分为14400格，每格6秒，一格一个 KekeDetailsView。
 * position 为从所选时刻到当天结束的格数，列表从所选时刻开始显示。
 */
public class ReportAdapter extends BaseAdapter {
    public static final int SLOT_COUNT = 14400;
    public static final int SLOT_SECONDS = 6;

    private String[] times = new String[0];
    private String[] decibels = new String[0];
    private int count;

    public void setCount(String[] times, String[] decibels, int position) {
        this.times = times != null ? times : new String[0];
        this.decibels = decibels != null ? decibels : new String[0];
        // Clamped to the range 0 to 14400, so a negative position gives an empty list and a larger
        // one shows the whole day.
        this.count = Math.max(0, Math.min(position, SLOT_COUNT));
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return count;
    }

    /**
     * 第 position 项开始的秒数
     */
    @Override
    public Object getItem(int position) {
        // Counts back from the end of the day: with count 600, position 0 is slot 13800, which is
        // 82800 seconds, and position 599 is slot 14399, which is 86394 seconds.
        return (SLOT_COUNT - count + position) * SLOT_SECONDS;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a recycled KekeDetailsView is reused; any other kind of view is replaced by a new
        // cell.
        KekeDetailsView view = convertView instanceof KekeDetailsView
                ? (KekeDetailsView) convertView : new KekeDetailsView(parent.getContext());
        view.setView(times, decibels, (Integer) getItem(position));
        return view;
    }
}
