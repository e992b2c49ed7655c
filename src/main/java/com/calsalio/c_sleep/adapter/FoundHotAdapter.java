/*
 * Supplies rows for a hot-topics list from OperateDataModel entries, showing each icon and title
 * with a browse count and a like count. Both counts are computed again on every getView call from
 * the current time and a random factor. A new row view is inflated on each call, and convertView
 * is not reused.
 */
package com.calsalio.c_sleep.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.c_sleep.R;
import com.calsalio.c_sleep.model.OperateDataModel;

import java.util.List;

/**
 * 睡眠圈热门话题adapter
 */
public class FoundHotAdapter extends BaseAdapter {

    private Context mContext;
    private List<OperateDataModel> mHotFoundData;

    public FoundHotAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Replaces the list by reference and refreshes; until this is called the count is 0.
     */
    public void setHotData(List<OperateDataModel> hotFoundData) {
        this.mHotFoundData = hotFoundData;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mHotFoundData != null ? mHotFoundData.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mHotFoundData != null ? mHotFoundData.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = View.inflate(mContext, R.layout.item_found_hot, null);
        SimpleDraweeView hotImage = (SimpleDraweeView) view.findViewById(R.id.hot_image);
        TextView hotTitle = (TextView) view.findViewById(R.id.hot_title);
        TextView browsCount = (TextView) view.findViewById(R.id.brows_count);
        final TextView admireConnt = (TextView) view.findViewById(R.id.admire_count);
        final OperateDataModel model = mHotFoundData.get(position);
        hotImage.setImageURI(Uri.parse(model.getIconUrl()));
        hotTitle.setText(model.getTitle());
        // baseNumber is the first four digits of the current millisecond time, and n is random in
        // 10..29. Example with baseNumber 1234, n 15 and position 2: total = 1234 + 30 = 1264, and
        // the like count is 1264 / 8 = 158 by integer division. Position 0 always shows baseNumber
        // and baseNumber / 6.
        int baseNumber = Integer.parseInt(String.valueOf(System.currentTimeMillis()).substring(0, 4));
        int n = (int) (Math.random() * 20) + 10;
        int total = baseNumber + position * n;
        browsCount.setText(String.valueOf(total));
        admireConnt.setText(String.valueOf(total / (position + 6)));
        admireConnt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        return view;
    }
}
