/*
 * Builds one child view per adapter item and keeps a parallel list of checked flags by index. Any
 * adapter change runs reloadData, which throws away all children and selections and rebuilds them.
 * Taps go through onTagClick, which always tells the click listener first. It then updates the
 * flags and the children's selected state by the check mode and reports the selected positions.
 * onMeasure and onLayout apply the same line-wrapping rule, so the rows measured are the rows laid
 * out.
 */
package com.calsalio.c_sleep.ui.widget.flowtag;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays its adapter's views out as tags, left to right, wrapping to new rows. In checked mode 1 a
 * tap selects one tag, in mode 2 it toggles several; the select listener gets the selected
 * positions. Once the flag is set (the question is answered) the tags no longer change.
 */
public class FlowTagLayout extends ViewGroup {

    public static final int FLOW_TAG_CHECKED_NONE = 0;
    public static final int FLOW_TAG_CHECKED_SINGLE = 1;
    public static final int FLOW_TAG_CHECKED_MULTI = 2;

    private ListAdapter mAdapter;
    private int mTagCheckMode = FLOW_TAG_CHECKED_NONE;
    private boolean mFlag;
    private OnTagSelectListener mOnTagSelectListener;
    private OnTagClickListener mOnTagClickListener;
    /**
     * One flag per child at the same index; reset to all false on every reload.
     */
    private final List<Boolean> mChecked = new ArrayList<>();
    /**
     * Registered on the current adapter only; setAdapter moves it from the old adapter to the new
     * one.
     */
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            reloadData();
        }
    };

    public FlowTagLayout(Context context) {
        this(context, null);
    }

    public FlowTagLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTagCheckedMode(int mode) {
        mTagCheckMode = mode;
    }

    public void setFlag(boolean flag) {
        mFlag = flag;
    }

    public boolean getFlag() {
        return mFlag;
    }

    public void setOnTagSelectListener(OnTagSelectListener listener) {
        mOnTagSelectListener = listener;
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        mOnTagClickListener = listener;
    }

    public ListAdapter getAdapter() {
        return mAdapter;
    }

    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mObserver);
        }
        reloadData();
    }

    private void reloadData() {
        removeAllViews();
        mChecked.clear();
        if (mAdapter == null) {
            return;
        }
        for (int i = 0; i < mAdapter.getCount(); i++) {
            final int position = i;
            mChecked.add(false);
            // No convert view is passed, so every reload inflates fresh views, and the click
            // listener set next replaces any the adapter gave the view.
            final View child = mAdapter.getView(i, null, this);
            // MarginLayoutParams is needed because onMeasure and onLayout cast every child's
            // params to it.
            addView(child, new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            child.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTagClick(child, position);
                }
            });
        }
    }

    private void onTagClick(View child, int position) {
        if (mOnTagClickListener != null) {
            mOnTagClickListener.onItemClick(this, child, position);
        }
        // The click listener has already run; a set flag or mode NONE stops only the selection
        // change.
        if (mFlag || mTagCheckMode == FLOW_TAG_CHECKED_NONE) {
            return;
        }
        // Single mode selects the tapped tag and clears all others, and tapping the selected tag
        // again leaves it selected. Any mode other than NONE and SINGLE toggles, as MULTI does.
        if (mTagCheckMode == FLOW_TAG_CHECKED_SINGLE) {
            for (int i = 0; i < mChecked.size(); i++) {
                mChecked.set(i, i == position);
                getChildAt(i).setSelected(i == position);
            }
        } else {
            boolean checked = !mChecked.get(position);
            mChecked.set(position, checked);
            child.setSelected(checked);
        }
        if (mOnTagSelectListener != null) {
            List<Integer> selected = new ArrayList<>();
            // Positions come in ascending order; the listener hears every tap that reaches here,
            // including one that left the selection unchanged.
            for (int i = 0; i < mChecked.size(); i++) {
                if (mChecked.get(i)) {
                    selected.add(i);
                }
            }
            mOnTagSelectListener.onItemSelect(this, selected);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The room for tags inside the padding; an UNSPECIFIED width puts all tags on one row.
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        boolean unbounded = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED;
        int lineWidth = 0;
        int lineHeight = 0;
        int width = 0;
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Each child is measured against the full parent spec less its margins, so a single
            // tag may be as wide as the row.
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int cw = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int ch = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // Wraps when the next tag would overflow a row that already holds one, so a tag wider
            // than the row takes a row of its own. With 300 px free and tags of 120 px each
            // including margins, two fit (240) and the third (360 > 300) starts row two. That
            // gives a width of 240 and a height of two row heights.
            if (!unbounded && lineWidth + cw > maxWidth && lineWidth > 0) {
                width = Math.max(width, lineWidth);
                height += lineHeight;
                lineWidth = cw;
                lineHeight = ch;
            } else {
                lineWidth += cw;
                lineHeight = Math.max(lineHeight, ch);
            }
        }
        width = Math.max(width, lineWidth) + getPaddingLeft() + getPaddingRight();
        height += lineHeight + getPaddingTop() + getPaddingBottom();
        // resolveSize keeps the content size unless the parent's spec is smaller or exact.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // maxRight and x both count the padding, so this test matches the one in onMeasure when
        // the laid-out width equals the measured one.
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int cw = child.getMeasuredWidth();
            int ch = child.getMeasuredHeight();
            if (x + lp.leftMargin + cw + lp.rightMargin > maxRight && x > getPaddingLeft()) {
                x = getPaddingLeft();
                y += lineHeight;
                lineHeight = 0;
            }
            // Children are placed inside their margins; the row advances by each width plus
            // margins, and the next row starts below the tallest child of the current one.
            child.layout(x + lp.leftMargin, y + lp.topMargin, x + lp.leftMargin + cw, y + lp.topMargin + ch);
            x += lp.leftMargin + cw + lp.rightMargin;
            lineHeight = Math.max(lineHeight, ch + lp.topMargin + lp.bottomMargin);
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Params inflated from XML carry margins, as the casts in onMeasure and onLayout require.
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }
}
