/*
 * Binds a list of scene log entries to a RecyclerView as a vertical timeline, and renders the last
 * position as a footer. Each row shows an image, an optional time and condition block, the list of
 * actions, and a vertical connector line whose height is computed after layout from the measured
 * actions text. Row layout callbacks record the connector's screen position in the shared location
 * field. The footer's layout callback reads that field to stretch its own line down to the bottom
 * of the screen, so the footer line is resized only after at least one row has been laid out. The
 * context is captured in onCreateViewHolder and is cast to Activity when the footer is bound.
 */
package com.calsalio.c_sleep.adapter;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.c_sleep.R;
import com.calsalio.c_sleep.model.ScenesLogModelForAdapter;
import com.calsalio.c_sleep.utils.DisplayUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Simple custom adapter to display the elements in a RecyclerView
 */
public class DetailTimeLineAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type ids returned by getItemViewType and checked in onCreateViewHolder to choose which
     * layout and holder to build.
     */
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER = 1;

    /**
     * Held by reference, not copied; a null list yields zero positions.
     */
    private List<ScenesLogModelForAdapter> mFeedList;
    /**
     * Set from the parent in onCreateViewHolder, so it is null until the first holder is created;
     * dp conversions and the footer's Activity cast depend on it.
     */
    private Context mContext;
    /**
     * Screen x,y of the connector line of the row whose layout finished most recently; stays null
     * until a row has completed a layout pass.
     */
    int[] location = null;
    public DetailTimeLineAdapter(List<ScenesLogModelForAdapter> feedList) {
        mFeedList = feedList;
    }

    @Override
    public int getItemViewType(int position) {
        // The last adapter position always gets the footer type: with 3 entries, positions 0 and 1
        // are rows and position 2 is the footer. An empty or null list has no positions, so no
        // footer appears.
        return position + 1 == getItemCount() ? TYPE_FOOTER : TYPE_ITEM;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        RecyclerView.ViewHolder holder = null;
        // Captured here because binding needs a context for dp conversion, and the footer bind
        // needs it as an Activity to read display metrics.
        mContext = parent.getContext();
        if (viewType == TYPE_ITEM) {
            // Inflated with a null root, so the root's layout_ attributes are not resolved against
            // the RecyclerView.
            view = View.inflate(parent.getContext(), R.layout.item_timeline_detail, null);
            holder = new TimeLineViewHolder(view, viewType);
        } else if (viewType == TYPE_FOOTER) {
            View foot_view = View.inflate(parent.getContext(), R.layout.item_timeline_foot, null);
            holder = new FootViewHolder(foot_view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        if (holder instanceof TimeLineViewHolder) {
            // The position indexes straight into the list; the footer position never reaches here
            // because its holder is a FootViewHolder.
            ScenesLogModelForAdapter timeLineModel = mFeedList.get(position);
            ((TimeLineViewHolder) holder).mTimelineView.setImageURI(Uri.parse(timeLineModel.getPictureUrl()));
            List<String> conditions = timeLineModel.getUserConditionInstances();
            StringBuilder stringBuilder = new StringBuilder();
            // Joins the conditions with newlines and no trailing separator: ["a","b","c"] becomes
            // "a\nb\nc", and an empty list gives "".
            for (int i = 0; i < conditions.size(); i++) {
                if (i != conditions.size() - 1) {
                    stringBuilder.append(conditions.get(i)).append("\n");
                } else {
                    stringBuilder.append(conditions.get(i));
                }
            }
            if (timeLineModel.isShowTimeAndCondition()) {
                // executeTime must be a decimal epoch-millisecond string, or a
                // NumberFormatException is thrown here; it is shown as 24-hour HH:mm in the
                // device's default time zone.
                Long time = Long.parseLong(timeLineModel.getExecuteTime());
                Date date = new Date(time);
                SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
                String string = dateFormat.format(date);
                ((TimeLineViewHolder) holder).tv_time.setVisibility(View.VISIBLE);
                ((TimeLineViewHolder) holder).tv_condition.setVisibility(View.VISIBLE);
                ((TimeLineViewHolder) holder).tv_time.setText(string);
                ((TimeLineViewHolder) holder).tv_condition.setText(stringBuilder.toString());
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ((TimeLineViewHolder) holder).headline.getLayoutParams();
                // Gives the header block 50dp so the time and condition have room; the else branch
                // collapses it to 0dp. Both branches set the height because holders are reused
                // across positions.
                params.height = DisplayUtil.dip2px(mContext, 50);
                ((TimeLineViewHolder) holder).headline.setLayoutParams(params);

            } else {
                ((TimeLineViewHolder) holder).tv_time.setVisibility(View.INVISIBLE);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ((TimeLineViewHolder) holder).headline.getLayoutParams();
                params.height = DisplayUtil.dip2px(mContext, 0);
                ((TimeLineViewHolder) holder).headline.setLayoutParams(params);
                ((TimeLineViewHolder) holder).tv_condition.setVisibility(View.INVISIBLE);
            }
            // Actions are joined the same way as the conditions, one per line with no trailing
            // newline.
            List<String> actionsItems = timeLineModel.getUserActionsItems();
            StringBuilder stringBuilder1 = new StringBuilder();
            for (int i = 0; i < actionsItems.size(); i++) {
                if (i != actionsItems.size() - 1) {
                    stringBuilder1.append(actionsItems.get(i)).append("\n");
                } else {
                    stringBuilder1.append(actionsItems.get(i));
                }
            }
            ((TimeLineViewHolder) holder).tv_action.setText(stringBuilder1.toString());
            // A listener is added on every bind and removed after its first layout, so rebinds
            // do not pile up listeners.
            ViewTreeObserver vto2 = ((TimeLineViewHolder) holder).tv_action.getViewTreeObserver();
            vto2.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    ((TimeLineViewHolder) holder).tv_action.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    RelativeLayout.LayoutParams params = null;
                    // Connector height comes from the measured actions text. With 1dp = 2px, 40dp
                    // is 80px and 20dp is 40px: a 100px text gives 100 - 40 = 60px, while a 60px
                    // text gives 60 - 40 + 80 = 100px. So blocks of 40dp or less get 20dp added
                    // instead of 20dp removed.
                    if (((TimeLineViewHolder) holder).tv_action.getHeight() > DisplayUtil.dip2px(mContext, 40)) {
                        params = new RelativeLayout.LayoutParams(
                                DisplayUtil.dip2px(mContext, 1),
                                ((TimeLineViewHolder) holder).tv_action.getHeight() - DisplayUtil.dip2px(mContext, 20));
                    } else {
                        params = new RelativeLayout.LayoutParams(
                                DisplayUtil.dip2px(mContext, 1),
                                ((TimeLineViewHolder) holder).tv_action.getHeight() - DisplayUtil.dip2px(mContext, 20) + DisplayUtil.dip2px(mContext, 40));
                    }

                    // Puts the connector in the headLine column and starts it just below the
                    // time_marker image.
                    params.addRule(RelativeLayout.ALIGN_LEFT, R.id.headLine);
                    params.addRule(RelativeLayout.ALIGN_START, R.id.headLine);
                    params.addRule(RelativeLayout.BELOW, R.id.time_marker);

                    // Set only when the height changes: setting it on every layout starts another layout, without end.
                    if (((TimeLineViewHolder) holder).line.getLayoutParams().height != params.height) {
                        ((TimeLineViewHolder) holder).line.setLayoutParams(params);
                    }
                    // Overwritten on every row layout, so it holds whichever row finished layout
                    // last, and the footer uses that position.
                    location = new int[2];
                    ((TimeLineViewHolder) holder).line.getLocationOnScreen(location);

                }
            });

        } else if (holder instanceof FootViewHolder) {
            final FootViewHolder footViewHolder = (FootViewHolder) holder;
            // Fixed end-of-list message.
            footViewHolder.foot_view_item_tv.setText("已经显示全部数据");
            ViewTreeObserver vto2 = footViewHolder.foot_view_item_tv.getViewTreeObserver();

            // Display size is read through the Activity's window manager, so mContext must be an
            // Activity here or the cast throws ClassCastException.
            DisplayMetrics outmetrics = new DisplayMetrics();
            ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(outmetrics);
            final int widthPixels = outmetrics.widthPixels;
            final int heightPixels = outmetrics.heightPixels;
            vto2.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    footViewHolder.foot_view_item_tv.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                    // If no row has been laid out yet, the footer line keeps its current params.
                    // Example: with a 1920px screen height and location[1] at 1500px, the line
                    // becomes 420px tall and reaches from that row's connector top to the screen
                    // bottom.
                    if (location != null) {
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                DisplayUtil.dip2px(mContext, 1),
                                heightPixels - location[1]);
                        params.leftMargin = DisplayUtil.dip2px(mContext, 75);
                        footViewHolder.line.setLayoutParams(params);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty; the footer occupies one of these positions rather than
        // adding an extra one.
        return mFeedList != null ? mFeedList.size() : 0;
    }


    /**
     * Caches one row's views; line is the connector sized after layout, and headline is the header
     * block whose height toggles between 50dp and 0dp.
     */
    public class TimeLineViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_condition;
        public TextView tv_time;
        public TextView tv_action;
        public SimpleDraweeView mTimelineView;
        public View line;
        public View headline;
        public TextView tv_device;

        public TimeLineViewHolder(View itemView, int viewType) {
            super(itemView);
            tv_condition = (TextView) itemView.findViewById(R.id.tv_condition);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            tv_action = (TextView) itemView.findViewById(R.id.tv_action);

            mTimelineView = (SimpleDraweeView) itemView.findViewById(R.id.time_marker);
            line = itemView.findViewById(R.id.endLine);
            headline = itemView.findViewById(R.id.headLine);
        }
    }

    /**
     * Footer holder; line is the vertical line that the layout callback stretches to the screen
     * bottom.
     */
    public class FootViewHolder extends RecyclerView.ViewHolder {
        private TextView foot_view_item_tv;
        private View line;

        public FootViewHolder(View view) {
            super(view);
            this.foot_view_item_tv = (TextView) view.findViewById(R.id.foot_view_item_tv);
            this.line = view.findViewById(R.id.line);
        }
    }
}
