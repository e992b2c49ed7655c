/*
 * Wraps the given adapter so every row is a RowLayout: the adapter's view at full list width,
 * followed by a strip of buttons built from a SwipeMenu that the creator fills. A horizontal drag
 * on a row scrolls it sideways to reveal the strip. On release the row snaps open if more than
 * half the strip shows, and closes otherwise. Only one row is tracked as open, and touching a
 * different row closes it.
 */
package com.calsalio.c_sleep.music.widget.swipemenu;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A ListView whose rows, swiped to the left, show the buttons its SwipeMenuCreator makes; a tap
 * on one of them calls the OnMenuItemClickListener with the row's position.
 */
public class SwipeMenuListView extends ListView {

    public interface OnMenuItemClickListener {
        void onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    private SwipeMenuCreator mMenuCreator;
    private OnMenuItemClickListener mOnMenuItemClickListener;
    private final int mTouchSlop;
    /**
     * Where the current gesture's ACTION_DOWN landed; every move is measured from this point.
     */
    private float mDownX;
    private float mDownY;
    /**
     * Set once a drag has been judged horizontal for this gesture. From then on, moves scroll the
     * row instead of the list.
     */
    private boolean mSwiping;
    /**
     * The row under the finger at ACTION_DOWN. It is null when the touch hits no row, or hits a
     * child that is not a RowLayout.
     */
    private RowLayout mTouchRow;
    /**
     * The row last snapped open, kept so it can be closed when another row is touched or a button
     * is tapped.
     */
    private RowLayout mOpenRow;

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The distance in pixels a finger must move before the drag can count as a swipe.
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        mMenuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        mOnMenuItemClickListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Every row view then comes from MenuAdapter; a null adapter clears the list without
        // wrapping.
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    /** closes the row whose menu is open */
    public void smoothCloseMenu() {
        if (mOpenRow != null) {
            mOpenRow.close();
            mOpenRow = null;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mDownX = ev.getX();
            mDownY = ev.getY();
            mSwiping = false;
            // pointToPosition returns INVALID_POSITION when no row is hit. The child lookup then
            // gives null, so mTouchRow stays null and no swipe can start.
            int position = pointToPosition((int) ev.getX(), (int) ev.getY());
            View child = getChildAt(position - getFirstVisiblePosition());
            mTouchRow = child instanceof RowLayout ? (RowLayout) child : null;
            // Touching a different row, or empty space, snaps the open row shut. Touching the open
            // row itself leaves it open, so it can be dragged closed.
            if (mOpenRow != null && mOpenRow != mTouchRow) {
                smoothCloseMenu();
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Records the down position and the touched row even when the event reaches
                // onTouchEvent directly.
                onInterceptTouchEvent(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - mDownX;
                // A swipe starts only when the horizontal move passes the slop and exceeds the
                // vertical one. With a slop of 16, dx -30 and dy 10 starts a swipe, while dx -30
                // and dy 40 leaves the list to scroll vertically.
                if (!mSwiping && mTouchRow != null && Math.abs(dx) > mTouchSlop
                        && Math.abs(dx) > Math.abs(ev.getY() - mDownY)) {
                    mSwiping = true;
                }
                if (mSwiping) {
                    // A left drag gives a negative dx, so start - dx grows. With a 200px menu, a
                    // closed row dragged by -80 scrolls to 80. An open row starts from 200, so
                    // dragging it +50 scrolls back to 150.
                    int start = mTouchRow == mOpenRow ? mTouchRow.menuWidth() : 0;
                    mTouchRow.swipeTo((int) (start - dx));
                    // Consuming the move stops ListView from scrolling or pressing a row during
                    // the swipe.
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mSwiping) {
                    mSwiping = false;
                    // The snap threshold is half the menu width: with a 200px menu, a scroll of
                    // 120 opens the row fully and a scroll of 90 closes it.
                    if (mTouchRow.getScrollX() > mTouchRow.menuWidth() / 2) {
                        mTouchRow.open();
                        mOpenRow = mTouchRow;
                    } else {
                        mTouchRow.close();
                        if (mOpenRow == mTouchRow) {
                            mOpenRow = null;
                        }
                    }
                    // ListView gets a cancelled copy of the event instead, which ends its own
                    // tracking so the release is not taken as a row click. The copy comes from
                    // obtain's pool, so it is recycled.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    /** a row: the adapter's view, and to its right the menu, shown by scrolling */
    private class RowLayout extends LinearLayout {
        /**
         * The button strip is built once per row and reused; bind re-adds this same strip whenever
         * the content view changes.
         */
        private final LinearLayout mMenuView;
        private View mContent;
        private int mPosition;
        private final SwipeMenu mMenu;

        /**
         * Each button's click keeps its own index but reads mPosition only when tapped, so after a
         * row is rebound the callback reports the new position. The click also closes the open
         * menu.
         */
        RowLayout(Context context, SwipeMenu menu) {
            super(context);
            mMenu = menu;
            setOrientation(HORIZONTAL);
            mMenuView = new LinearLayout(context);
            for (int i = 0; i < menu.getMenuItems().size(); i++) {
                final int index = i;
                SwipeMenuItem item = menu.getMenuItems().get(i);
                TextView button = new TextView(context);
                button.setText(item.getTitle());
                button.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
                button.setTextColor(item.getTitleColor());
                button.setGravity(Gravity.CENTER);
                button.setBackground(item.getBackground());
                button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnMenuItemClickListener != null) {
                            mOnMenuItemClickListener.onMenuItemClick(mPosition, mMenu, index);
                        }
                        smoothCloseMenu();
                    }
                });
                mMenuView.addView(button, new LinearLayout.LayoutParams(item.getWidth(), ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }

        /**
         * Rebuilds the children only when the wrapped adapter returned a different content view.
         * The scroll is always reset, so a recycled row is shown closed.
         */
        void bind(View content, int position) {
            mPosition = position;
            if (content != mContent) {
                removeAllViews();
                mContent = content;
                // This 0 width is replaced in onMeasure by the list's width.
                addView(content, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT));
                addView(mMenuView, new LinearLayout.LayoutParams(menuWidth(), ViewGroup.LayoutParams.MATCH_PARENT));
            }
            scrollTo(0, 0);
        }

        /**
         * The sum of the item widths, recomputed on each call. Two 150px items give 300, which is
         * both the strip's width and the scroll of an open row.
         */
        int menuWidth() {
            int width = 0;
            for (SwipeMenuItem item : mMenu.getMenuItems()) {
                width += item.getWidth();
            }
            return width;
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // the content takes the whole width of the list; the menu lies beyond it
            int width = MeasureSpec.getSize(widthMeasureSpec);
            mContent.getLayoutParams().width = width;
            // Children are measured at the list width plus the menu width, placing the strip to
            // the right, but the row reports only the list width. For example, with a 1080px list
            // and a 300px menu, children span 1380 and the row measures 1080.
            super.onMeasure(MeasureSpec.makeMeasureSpec(width + menuWidth(), MeasureSpec.EXACTLY), heightMeasureSpec);
            setMeasuredDimension(width, getMeasuredHeight());
        }

        void swipeTo(int x) {
            // Clamps the scroll to 0..menuWidth, so a drag can neither push the content right of
            // its place nor go past the end of the strip.
            scrollTo(Math.max(0, Math.min(menuWidth(), x)), 0);
        }

        void open() {
            scrollTo(menuWidth(), 0);
        }

        void close() {
            scrollTo(0, 0);
        }
    }

    /** gives each of the adapter's views its menu */
    private class MenuAdapter implements ListAdapter {
        private final ListAdapter mAdapter;

        MenuAdapter(ListAdapter adapter) {
            mAdapter = adapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled RowLayout keeps its menu and offers its old content view to the wrapped
            // adapter for reuse. A new row gets a fresh SwipeMenu; the creator runs once per row
            // created, not once per position. With no creator the strip is 0 wide, so a swipe
            // leaves the row in place.
            RowLayout row;
            View content;
            if (convertView instanceof RowLayout) {
                row = (RowLayout) convertView;
                content = mAdapter.getView(position, row.mContent, parent);
            } else {
                SwipeMenu menu = new SwipeMenu(getContext());
                if (mMenuCreator != null) {
                    mMenuCreator.create(menu);
                }
                row = new RowLayout(getContext(), menu);
                row.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                content = mAdapter.getView(position, null, parent);
            }
            row.bind(content, position);
            return row;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return mAdapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return mAdapter.isEnabled(position);
        }

        /**
         * Observers register directly with the wrapped adapter, so its change notifications reach
         * the list.
         */
        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            mAdapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            mAdapter.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return mAdapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return mAdapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return mAdapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return mAdapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            // Every row is a RowLayout, so a single view type lets any recycled row serve any
            // position.
            return 0;
        }

        @Override
        public int getViewTypeCount() {
            return 1;
        }

        @Override
        public boolean isEmpty() {
            return mAdapter.isEmpty();
        }
    }
}
