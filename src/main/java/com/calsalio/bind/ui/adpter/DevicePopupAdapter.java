/*
 * Fills rows of a device-product popup list. Each row always shows the product name and icon. The
 * product code and a brand label appear only when getMergeComm() is not 1. Brand labels take a
 * background color chosen the first time a brand is seen, rotating through four color resources in
 * the order brands appear. The color is remembered in brandColors, so a brand keeps its color when
 * rows are bound again. An empty brand name uses a separate fixed color, and setBrandLable(false)
 * hides every label.
 */
package com.calsalio.bind.ui.adpter;

import android.content.Context;
import android.text.TextUtils;

import com.calsalio.bind.logic.step.step1.bean.DeviceProductBean;
import com.calsalio.bind.ui.R;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewAdapter;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewHolder;

import java.util.HashMap;
import java.util.Map;

public class DevicePopupAdapter extends HelperRecyclerViewAdapter<DeviceProductBean> {

    private boolean showBrandLable = true;
    private Map<String, Integer> brandColors = new HashMap<String, Integer>();
    /**
     * Counts the distinct non-empty brands seen so far; its value modulo 4 picks the next color.
     */
    private int index = 0;

    public DevicePopupAdapter(Context context, int itemLayoutId) {
        super(context, itemLayoutId);
        brandColors.clear();
    }

    public void setBrandLable(boolean showBrandLable) {
        this.showBrandLable = showBrandLable;
    }

    @Override
    protected void HelperBindData(HelperRecyclerViewHolder viewHolder, int position, DeviceProductBean item) {

        // A merged entry (mergeComm 1) hides both the brand label and the product code, so only
        // the name and icon remain.
        if (item.getMergeComm() == 1) {
            viewHolder.setVisible(R.id.bind_brand_text_label, false);
            viewHolder.setVisible(R.id.bind_brand_text_mode, false);
        }else{
            viewHolder.setVisible(R.id.bind_brand_text_label, true);
            viewHolder.setVisible(R.id.bind_brand_text_mode, true);
            viewHolder.setText(R.id.bind_brand_text_mode, item.getProductCode());
            setBrandLable(viewHolder, item);
        }

        viewHolder.setText(R.id.bind_brand_text_name, item.getProductName());
        viewHolder.setImageUrl(R.id.bind_brand_img_icon, item.getProductIcon());
    }

    private void setBrandLable(HelperRecyclerViewHolder viewHolder, DeviceProductBean item) {
        if (showBrandLable) {

            // The background is set before the empty-name check, so an empty brand still gets
            // label_1 even though the label is then hidden.
            Integer brandColor = getBrandColor(item.getBrandName());
            viewHolder.setBackgroundColorRes(R.id.bind_brand_text_label, brandColor);

            if (!TextUtils.isEmpty(item.getBrandName())) {
                viewHolder.setText(R.id.bind_brand_text_label, item.getBrandName());
            } else {
                viewHolder.setVisible(R.id.bind_brand_text_label, false);
            }
        } else {
            viewHolder.setVisible(R.id.bind_brand_text_label, false);
        }
    }

    private int getBrandColor(String brandName) {
        if (TextUtils.isEmpty((brandName))) {
            return R.color.bind_text_label_1;
        }
        // Example: brands A, B, A, C, D, E get label_2, label_3, label_2 (reused), label_4,
        // label_5, then label_2 again because index 4 % 4 is 0.
        if (!brandColors.keySet().contains(brandName)) {
            if (index % 4 == 0) {
                brandColors.put(brandName, R.color.bind_text_label_2);
            } else if (index % 4 == 1) {
                brandColors.put(brandName, R.color.bind_text_label_3);
            } else if (index % 4 == 2) {
                brandColors.put(brandName, R.color.bind_text_label_4);
            } else if (index % 4 == 3) {
                brandColors.put(brandName, R.color.bind_text_label_5);
            }
            index++;
        }
        return brandColors.get(brandName);
    }


}
