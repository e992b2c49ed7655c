/*
 * Supplies the tag buttons for the category popup grid. setNotify provides the tag list and the
 * index to highlight, and setPager provides the pager and popup that a tap acts on. Each tap moves
 * the pager to that tag's page and closes the popup, so a grid position must equal the pager's
 * page index.
 */
package com.calsalio.voicebox.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.PopupWindow;

import com.calsalio.voicebox.R;
import com.calsalio.roome.model.CategoryTagModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 分类标签适配器
 */
public class CategroyTagAdapter extends BaseAdapter {

    private List<CategoryTagModel> categoryTagModels = new ArrayList<>();
    private Context context;
    private ViewPager viewPager;
    private PopupWindow popupWindow;
    /**
     * Position of the highlighted button; for example, 2 marks the third tag.
     */
    private int selectIndex;

    public CategroyTagAdapter(Context context) {
        this.context = context;
    }

    public void setNotify(List<CategoryTagModel> CategoryTagModels, int selectIndex) {
        this.categoryTagModels = CategoryTagModels;
        this.selectIndex = selectIndex;
        notifyDataSetChanged();
    }

    /**
     * Until this is called, taps do nothing because the click handler checks both fields for null.
     */
    public void setPager(ViewPager viewPager, PopupWindow popupWindow) {
        this.viewPager = viewPager;
        this.popupWindow = popupWindow;
    }

    @Override
    public int getCount() {
        return categoryTagModels.size();
    }

    @Override
    public Object getItem(int position) {
        return categoryTagModels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Creates a fresh Button on every call without reusing convertView, so each bind sets the
        // style from scratch.
        Button button = new Button(context);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams
                .MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        button.setLayoutParams(layoutParams);
        button.setGravity(Gravity.CENTER);
        CategoryTagModel categoryTagModel = categoryTagModels.get(position);
        button.setText(categoryTagModel.getTag_name());
        // Only the button at selectIndex gets the selected shape and accent color. Every other
        // button gets the normal shape and grey text.
        if (selectIndex == position) {
            button.setBackgroundResource(R.drawable.roome_tag_slelect_shape);
            button.setTextColor(Color.parseColor("#1bb1e4"));
        } else {
            button.setBackgroundResource(R.drawable.roome_tag_norm_shape);
            button.setTextColor(Color.parseColor("#5e5e5e"));
        }

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewPager != null && popupWindow != null) {
                    // The page index equals the grid position because both come from the same tag
                    // list. Dismissing the popup fires the activity's dismiss listener.
                    viewPager.setCurrentItem(position);
                    popupWindow.dismiss();
                }
            }
        });

        return button;
    }
}
