/*
 * Builds a set of category tag buttons shown inside a popup, where tapping one moves a ViewPager
 * to that tag's page. setNotify stores the tags together with the selected index, and setPager
 * supplies the pager and popup. getView builds a fresh Button on each call and styles it as
 * selected when its position equals the stored index. A tap sets the pager to the same position
 * and dismisses the popup, so tag positions must match pager page indexes.
 */
package com.calsalio.roome.soundbox.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.PopupWindow;

import com.calsalio.roome.R;
import com.calsalio.roome.model.CategoryTagModel;

import java.util.ArrayList;
import java.util.List;

public class CategroyTagAdapter extends BaseAdapter{
    private Context context;
    private List<CategoryTagModel> categoryTagModels = new ArrayList<CategoryTagModel>();
    /**
     * Position of the highlighted tag. Any value outside the list range, such as -1, leaves every
     * button in the normal style.
     */
    private int selectIndex;
    private ViewPager viewPager;
    private PopupWindow popupWindow;

    public CategroyTagAdapter(Context context){
        this.context = context;
    }

    public void setNotify(List<CategoryTagModel> CategoryTagModels,int selectIndex) {
        this.categoryTagModels = CategoryTagModels;
        this.selectIndex = selectIndex;
        notifyDataSetChanged();
    }

    /**
     * Both values must be set to non-null objects before a tap does anything. Until then, the
     * click listener ignores taps.
     */
    public void setPager(ViewPager viewPager,PopupWindow popupWindow){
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
        // convertView is not reused, so every call creates a new Button with fresh layout params
        // and a new listener.
        Button button = new Button(context);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        button.setLayoutParams(layoutParams);
        button.setGravity(Gravity.CENTER);
        CategoryTagModel CategoryTagModel = categoryTagModels.get(position);
        button.setText(CategoryTagModel.getTag_name());
        // Exactly one position matches, so at most one button gets the selected background and
        // text color.
        if(selectIndex == position){
            button.setBackgroundResource(R.drawable.roome_tag_slelect_shape);
            button.setTextColor(Color.parseColor("#1bb1e4"));
        }else{
            button.setBackgroundResource(R.drawable.roome_tag_norm_shape);
            button.setTextColor(Color.parseColor("#5e5e5e"));
        }
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(viewPager!=null&&popupWindow!=null) {
                    viewPager.setCurrentItem(position);
                    popupWindow.dismiss();
                }
            }
        });
        return button;
    }

}
