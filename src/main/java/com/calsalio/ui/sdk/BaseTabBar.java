/*
 * Builds a horizontal row of equally wide, single-line TextViews, one per title passed to setData,
 * and reports taps by index. Each child's tag holds its position, which onSubViewClick reads back
 * to update mSelectIndex and notify the OnTabBarItemClick listener. Subclasses style tabs through
 * the protected setters, which address children by position, and may override onDataChange and
 * onSubViewClick.
 */
package com.calsalio.ui.sdk;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * Description :
 * 横向排列的文字标签栏基类
 */
public class BaseTabBar extends LinearLayout implements View.OnClickListener {

    /**
     * context
     */
    private Context mContext;

    /**
     * tab data
     */
    protected List<String> mTitles;

    /**
     * select cell
     */
    protected int mSelectIndex = 0;


    /**
     * defualt text size
     */
    private final int TEXTSIZE = 20;

    /***item selected callBack**/
    private OnTabBarItemClick callBack;
    /**
     * user define text size
     */
    private int mTextSize;

    /**
     * @see BaseTabBar#BaseTabBar(Context, AttributeSet)
     */
    public BaseTabBar(Context context) {
        this(context, null);
        mContext = context;
    }

    public BaseTabBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView(context, attrs);
    }

    /**
     * init data
     *
     * @param context
     * @param attrs
     */
    private void initView(Context context, AttributeSet attrs) {
        mTextSize = TEXTSIZE;

        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TabBar);
            // The attribute is read as a pixel offset truncated to an int, falling back to
            // TEXTSIZE when unset; addContentSubView later compares the result with TEXTSIZE to
            // choose the unit.
            mTextSize = typedArray.getDimensionPixelOffset(R.styleable.TabBar_tab_text_size, TEXTSIZE);
            typedArray.recycle();
        }

        this.setOrientation(LinearLayout.HORIZONTAL);

    }

    /**
     * add subview to content
     */
    private void addContentSubView() {
        removeAllViews();

        if (mTitles == null || mTitles.size() == 0) {
            return;
        }

        // One LayoutParams instance with zero width and weight 1 is shared by every tab, so n tabs
        // each take 1/n of the bar's width.
        LayoutParams params = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);

        for (int i = 0; i < mTitles.size(); i++) {
            TextView tempView = new TextView(mContext);
            tempView.setGravity(Gravity.CENTER);

            // A size equal to TEXTSIZE is applied as 20 scaled pixels, and any other value as raw
            // pixels, e.g. a styled 36 px stays 36 px. A styled size that resolves to exactly 20
            // px also takes the scaled branch.
            if (mTextSize != TEXTSIZE) tempView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
            else tempView.setTextSize(TEXTSIZE);

            tempView.setLayoutParams(params);
            tempView.setText(mTitles.get(i));
            tempView.setSingleLine(true);
            // onSubViewClick casts the tag back to int, so it must stay an Integer.
            tempView.setTag(i);
            tempView.setPadding(0, 8, 0, 8);
            tempView.setTextColor(mContext.getResources().getColor(R.color.color29));
            tempView.setOnClickListener(this);

            this.addView(tempView, i, params);
        }


    }

    public void setData(List<String> mTitles) {
        this.mTitles = mTitles;
        this.addContentSubView();
        // The default onDataChange rebuilds the children a second time, and an override runs after
        // the tabs for mTitles already exist.
        onDataChange(mTitles);
    }

    /**
     * EX:you can change the textColor like this!
     *
     * @param color    you color
     * @param position tab index
     */
    protected void setTextColor(int color, int position) {
        // Position must index an existing child; otherwise getChildAt returns null and the call
        // throws. The same holds for the two setters below.
        TextView v = (TextView) getChildAt(position);
        v.setTextColor(color);
    }

    /**
     * EX:you can change the itemBackground like this!
     *
     * @param imageResoureId you imageRes
     * @param position       tab index
     */
    protected void setItemBackground(int imageResoureId, int position) {
        View v = getChildAt(position);
        v.setBackgroundResource(imageResoureId);
    }

    /**
     * sub view select status
     *
     * @param status
     * @param position
     */
    protected void setItemSelectStatus(boolean status, int position) {
        View v = getChildAt(position);
        v.setSelected(status);
    }

    public List<String> getTitles() {
        return mTitles;
    }

    @Override
    public void onClick(View v) {
        onSubViewClick(v);
    }

    protected void onDataChange(List<String> mTitles) {
        this.addContentSubView();
    }

    /**
     * callBack method
     *
     * @param view
     */
    protected void onSubViewClick(View view) {
        // mSelectIndex changes only here and not in setData, so after new titles it may still hold
        // an index from the previous list.
        mSelectIndex = (int) view.getTag();
        if (callBack != null) callBack.onItemClick(mSelectIndex);
    }

    public void setOnTabBarItemClick(OnTabBarItemClick callBack) {
        this.callBack = callBack;
    }

    public interface OnTabBarItemClick {
        /**
         * @param position select item index
         */
        void onItemClick(int position);
    }
}
