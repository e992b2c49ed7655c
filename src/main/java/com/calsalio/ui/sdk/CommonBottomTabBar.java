/*
 * Builds a bottom navigation bar from a list of TabBarItem objects, spread evenly across a row
 * under a top divider line. Each item becomes an inflated cell with an icon, a title and an
 * optional count badge. initTabs stores the list, rebuilds the cells and then selects the first
 * one. Taps and setCurrentItem both go through onItemClick, which marks the chosen cell selected,
 * recolours every cell from the tab background colour list and reports the index to
 * OnTabBarItemClick. mListView mirrors the cells in order so that this pass can reach them.
 */
package com.calsalio.ui.sdk;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 公共的底部tabBar
 */
public class CommonBottomTabBar extends FrameLayout implements View.OnClickListener {
    /**
     * 上下文对象
     */
    private Context mContext;
    /**
     * LayoutInflater
     */
    private LayoutInflater mLayoutInflater;
    /**
     * 根视图
     */
    private View mRootView;
    /**
     * 顶部的分割线
     */
    private View mLineView;
    /**
     * ContentView 设置布局
     */
    private LinearLayout mContentView;
    /**
     * 数据源
     */
    private List<TabBarItem> mTabBarItemList;
    /**
     * 菜单选项
     */
    private List<View> mListView;
    /**
     * 用户定义每个TabItem的背景色
     */
    private ColorStateList mTabBackground;
    /**
     * 用户定义普通文字颜色
     */
    private ColorStateList mTabTextColor;
    /**
     * 用户定义分割线颜色
     */
    private int mLineViewColor;
    /**
     * 当前选中的Index
     */
    private int mSelectIndex;
    /**
     * 选中的背景
     */
    private final int SELECTBACKGROUND = Color.WHITE;
    /**
     * 普通的文字颜色
     */
    private final int TEXTCOLOR = Color.BLACK;
    /**
     * 分割线的颜色
     */
    private final int LINECOLOR = 0x33C6C6C6;
    /**
     * 底部菜单的回调
     */
    private OnTabBarItemClick onTabBarItemClick;

    /**
     * With no attrs, the default tab background and text colours are used when the selection is
     * styled.
     */
    public CommonBottomTabBar(Context context) {
        this(context, null);
    }

    public CommonBottomTabBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    /**
     * 初始化View
     *
     * @param context
     */
    private void initView(Context context, AttributeSet attrs) {
        this.mContext = context;
        this.mLayoutInflater = LayoutInflater.from(mContext);
        this.mRootView = mLayoutInflater.inflate(R.layout.common_tab_bar, null, false);
        addView(mRootView);
        this.mLineView = mRootView.findViewById(R.id.common_tab_bar_line);
        this.mContentView = (LinearLayout) mRootView.findViewById(R.id.common_tab_bar_content);
        // Created once here and cleared by initTabs; it must hold the same cells as mContentView,
        // in the same order, for onItemClick to style them.
        mListView = new ArrayList<View>();

        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.common_bottom_tab);
            mTabBackground = typedArray.getColorStateList(R.styleable.common_bottom_tab_tab_view_backgroundcolor);
            mTabTextColor = typedArray.getColorStateList(R.styleable.common_bottom_tab_tab_text_color);
            // The line colour is read only from attrs; without them mLineViewColor keeps its field
            // default of 0, which the next call applies as a fully transparent colour.
            mLineViewColor = typedArray.getColor(R.styleable.common_bottom_tab_tab_lineview_color, LINECOLOR);

            typedArray.recycle();
        }

        // getColorStateList yields null for a missing attribute, and both lists stay null without
        // attrs, so these fallbacks make both lists non-null before any cell is styled.
        if (mTabBackground == null) {
            mTabBackground = ColorStateList.valueOf(SELECTBACKGROUND);
        }
        if (mTabTextColor == null) {
            mTabTextColor = ColorStateList.valueOf(TEXTCOLOR);
        }

        setLineViewColor(mLineViewColor);
    }

    public List<TabBarItem> getmTabBarItemList() {
        return mTabBarItemList;
    }

    /**
     * set lineview color
     *
     * @param color
     */
    public void setLineViewColor(int color) {
        this.mLineView.setBackgroundColor(color);
    }

    /**
     * set tab view visiable
     */
    public void setLineViewVisiable(int visiable) {
        this.mLineView.setVisibility(visiable);
    }

    /**
     * 初始化
     */
    public void initTabs(List<TabBarItem> list) {
        mTabBarItemList = list;
        // Emptying the cell list before the rebuild keeps it from holding views of the previous
        // tabs.
        mListView.clear();
        notiflyDataChange();
    }

    /**
     * 数据源改变
     */
    private void notiflyDataChange() {
        mContentView.removeAllViews();

        // With no items, the row is left empty and neither the selection nor the listener changes.
        if (mTabBarItemList == null || mTabBarItemList.size() == 0) {
            return;
        }

        // Shared by every cell: zero width and weight 1 split the row evenly, e.g. four tabs each
        // take a quarter.
        LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
        for (int i = 0; i < mTabBarItemList.size(); i++) {
            final TabBarItem tabBarItem = mTabBarItemList.get(i);

            // Inflated without a parent; its layout params come from itemParams below.
            View tempTabBarItem = mLayoutInflater.inflate(R.layout.common_tab_bar_item, null);

            ImageView itemImageView = (ImageView) tempTabBarItem.findViewById(R.id.common_tab_bar_item_image);
            TextView itemTextView = (TextView) tempTabBarItem.findViewById(R.id.common_tab_bar_item_text);

            TextView itemCountView = (TextView) tempTabBarItem.findViewById(R.id.common_tab_bar_item_count);

            itemImageView.setImageResource(tabBarItem.getImageRes());
            itemTextView.setText(tabBarItem.getItemTitle());

            tempTabBarItem.setLayoutParams(itemParams);
            tempTabBarItem.setTag(i);
            tempTabBarItem.setOnClickListener(this);

            // The text colour list falls back to the default colour when attrs are absent.
            itemTextView.setTextColor(mTabTextColor);

            // The badge shows only when isShowCount is true and count is positive, e.g. count 3
            // shows "3" while a count of 0 or below hides it. The outer class reads the item's
            // private fields directly, which Java allows for a nested class.
            if (tabBarItem.isShowCount == true) {
                if (tabBarItem.count <= 0) {
                    if (itemCountView.getVisibility() != View.GONE) {
                        itemCountView.setVisibility(View.GONE);
                    }
                } else {
                    itemCountView.setText("" + tabBarItem.getCount());
                    if (itemCountView.getVisibility() != View.VISIBLE) {
                        itemCountView.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                if (itemCountView.getVisibility() != View.GONE) {
                    itemCountView.setVisibility(View.GONE);
                }
            }

            mContentView.addView(tempTabBarItem, i);
            mListView.add(tempTabBarItem);
        }

        // Each rebuild resets to the first tab and fires the listener, so a listener registered
        // before initTabs receives position 0.
        mSelectIndex = 0;
        onItemClick(mSelectIndex);
    }

    @Override
    public void onClick(View v) {
        // The tag was set to the cell's position while building, so it maps the tap back to an
        // index.
        int index = (int) v.getTag();
        onItemClick(index);
    }


    /**
     * 菜单点击
     *
     * @param index
     */
    private void onItemClick(int index) {
        // There is no range check: an index with no matching cell leaves every cell unselected,
        // yet it is still stored and passed to the listener.
        mSelectIndex = index;

        for (View v : mListView) {
            ImageView itemImageView = (ImageView) v.findViewById(R.id.common_tab_bar_item_image);
            TextView itemTextView = (TextView) v.findViewById(R.id.common_tab_bar_item_text);

            // Selected tab takes its colour for the current drawable state, the rest take the
            // default; both dereference mTabBackground, which falls back to the default when the
            // XML attribute is absent.
            if ((int) v.getTag() == index) {
                // setSelected runs before getDrawableState because setSelected refreshes the
                // drawable state; reading the state first would miss the selected flag and pick
                // the wrong colour.
                itemImageView.setSelected(true);
                itemTextView.setSelected(true);
                v.setSelected(true);
                v.setBackgroundColor(mTabBackground.getColorForState(v.getDrawableState(), mTabBackground.getDefaultColor()));
            } else {
                itemImageView.setSelected(false);
                itemTextView.setSelected(false);
                v.setSelected(false);
                v.setBackgroundColor(mTabBackground.getDefaultColor());
            }
        }

        // Fires on every call, including a repeated tap on the already selected tab.
        if (onTabBarItemClick != null) {
            onTabBarItemClick.onItemClick(CommonBottomTabBar.this, mSelectIndex);
        }
    }


    /**
     * 设置当前选择的状态
     *
     * @param current
     */
    public void setCurrentItem(int current) {
        // Goes through the same path as a tap, so it also notifies the listener.
        onItemClick(current);
    }

    /**
     * 设置点击事件接口
     */
    public void setOnTabBarItemClick(OnTabBarItemClick onTabBarItemClick) {
        this.onTabBarItemClick = onTabBarItemClick;
    }


    /**
     * Plain data holder for one tab; changes to an item appear only after initTabs rebuilds the
     * cells.
     */
    public static class TabBarItem implements Serializable {
        /**
         * 底部tabBar itemImage
         */
        private int imageRes;// 图片Id
        /**
         * 底部tabBar itemTitle
         */
        private String itemTitle;
        /**
         * 数字的数量
         */
        private int count;
        /**
         * 是否显示Count
         */
        private boolean isShowCount;

        /**
         * 构造函数
         */
        public TabBarItem() {
        }

        /**
         * 构造函数
         *
         * @see TabBarItem#TabBarItem()
         */
        public TabBarItem(int imageRes, String itemTitle, int count, boolean isShowCount) {
            this.imageRes = imageRes;
            this.itemTitle = itemTitle;
            this.count = count;
            this.isShowCount = isShowCount;
        }

        public int getImageRes() {
            return imageRes;
        }

        public void setImageRes(int imageRes) {
            this.imageRes = imageRes;
        }

        public String getItemTitle() {
            return itemTitle;
        }

        public void setItemTitle(String itemTitle) {
            this.itemTitle = itemTitle;
        }

        public boolean isShowCount() {
            return isShowCount;
        }

        public void setShowCount(boolean showCount) {
            isShowCount = showCount;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }
    }

    /**
     * 底部菜单点击回调接口
     */
    public interface OnTabBarItemClick {
        /**
         * Receives the bar that fired along with the selected index.
         */
        void onItemClick(CommonBottomTabBar tabBar, int position);
    }

}
