/*
 * Shows one flat list of section headers (DeviceTypeIdBean) and brand items (DeviceBrandBean) in a
 * RecyclerView grid, choosing a row layout from each element's class. Clicking a section row
 * notifies ItemClickListener, flips the row's toggle and passes the new open state to
 * SectionStateChangeListener, while item rows only notify ItemClickListener. The adapter reads the
 * list it was given but never edits it, so the state listener has to change that list and call a
 * notify method before the grid changes. It also tells XRecyclerView which of its rows count as
 * sections.
 */
package com.calsalio.bind.ui.widget.xrecyclerview.adpter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.basic.AppDelegate;
import com.calsalio.bind.logic.step.step1.bean.DeviceBrandBean;
import com.calsalio.bind.logic.step.step1.bean.DeviceTypeIdBean;
import com.calsalio.bind.logic.utils.ImageLoadFresco;
import com.calsalio.bind.ui.R;
import com.calsalio.recyclerview.XRecyclerView;

import java.util.List;

public class SectionedExpandableGridAdapter extends RecyclerView.Adapter<SectionedExpandableGridAdapter.ViewHolder> {

    // Views
    private final static int VIEW_TYPE_SECTION = R.layout.layout_section;
    private final static int VIEW_TYPE_ITEM = R.layout.layout_item;

    // Context
    private final Context mContext;

    // Listeners
    private final ItemClickListener mItemClickListener;
    /**
     * Both listeners are called without null checks, so the caller must pass non-null ones.
     */
    private final SectionStateChangeListener mSectionStateChangeListener;

    // Array list to hold all the elements
    private List<Object> mDataArrayList;

    /**
     * Must be non-null, because the constructor calls setListener on it straight away.
     */
    private XRecyclerView recyclerView;

    /**
     * Constructor
     *
     * @param context                 the context
     * @param dataArrayList           array list to hold sections and all its items
     * @param gridLayoutManager       grid layout manager
     * @param itemClickListener       item click listener
     * @param stateChangeListener     section state change listener
     * @param xRecyclerView           recycler view showing this adapter
     */
    public SectionedExpandableGridAdapter(final Context context, final List<Object> dataArrayList,
                                          final GridLayoutManager gridLayoutManager, final ItemClickListener itemClickListener,
                                          final SectionStateChangeListener stateChangeListener, XRecyclerView xRecyclerView) {
        this.mContext = context;
        this.mItemClickListener = itemClickListener;
        this.mSectionStateChangeListener = stateChangeListener;
        // The caller's list is kept by reference, not copied, so later changes to it appear on the
        // next bind once a notify call is made.
        this.mDataArrayList = dataArrayList;
        this.recyclerView=xRecyclerView;
        // XRecyclerView asks through this callback whether a row is a section; a header view
        // always answers true.
        recyclerView.setListener(new XRecyclerView.Sections() {
            @Override
            public boolean isSections(int position, boolean isHeadview) {
                if(isHeadview){
                    return true;
                }
                // Recycler positions are shifted by two before lookup, so position 5 checks list
                // index 3, and positions 0 and 1 become -1 and -2, which isSection treats as
                // sections.
                return isSection(position-2);
            }
        });
    }

    /**
     * Returns true for DeviceTypeIdBean elements and for any index outside the list. For example,
     * with 4 elements, index 4 or -1 gives true, and an index holding a DeviceBrandBean gives
     * false.
     */
    private boolean isSection(int position) {
        if (position >= 0 && position < mDataArrayList.size()) {
            return mDataArrayList.get(position) instanceof DeviceTypeIdBean;
        }
        return true;
    }


    /**
     * This method will get called whenever onCreateViewHolder is triggered.
     */
    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        // viewType is a layout resource id chosen by getItemViewType, so it is inflated directly;
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(this.mContext).inflate(viewType, parent, false);
        return new ViewHolder(view, viewType);
    }

    /**
     * This method will get called whenever onBindViewHolder is triggered
     */
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        if (holder.viewType == VIEW_TYPE_ITEM) {

            // The list must hold only DeviceTypeIdBean and DeviceBrandBean, since any other
            // non-section element fails this cast.
            final DeviceBrandBean item = (DeviceBrandBean) this.mDataArrayList.get(position);

            holder.itemTextView.setText(item.getFullName());
            new ImageLoadFresco.LoadImageFrescoBuilder(AppDelegate.getAppContext(), holder.itemImageView, item.getLogo()).build();

            // The click listener is replaced on every bind, so a recycled row reports the item it
            // shows now.
            holder.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    mItemClickListener.itemClicked(item);
                }
            });

        } else if (holder.viewType == VIEW_TYPE_SECTION) {
            Object secItem=this.mDataArrayList.get(position);
            if(secItem instanceof DeviceTypeIdBean){
                final DeviceTypeIdBean  section = (DeviceTypeIdBean)this.mDataArrayList.get(position);
                new ImageLoadFresco.LoadImageFrescoBuilder(AppDelegate.getAppContext(), holder.sectionImageView,section.getDeviceIcon()).build();
                holder.sectionTextView.setText(section.getDeviceTypeName());
                holder.view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        // ItemClickListener hears about the section first; then the toggle is
                        // flipped and the state listener gets the new value.
                        mItemClickListener.itemClicked(section);

                        // Change section expand/collapse state
                        final boolean isSectionExpanded = holder.sectionToggleButton.isChecked();
                        // setChecked also fires the checked-change listener set below when the
                        // toggle is visible, so onSectionStateChanged can be reached from both
                        // places with the same value.
                        holder.sectionToggleButton.setChecked(!isSectionExpanded);
                        mSectionStateChangeListener.onSectionStateChanged(section, !isSectionExpanded);

                        // position is the value captured at bind time, and only a section bound at
                        // index 0 runs moveHead.
                        if(recyclerView!=null&&position==0){
                            moveHead();
                        }
                    }
                });

                // Only show types 1 and 3 get a visible toggle synced to isExpanded. For example,
                // showType 2 hides it, and INVISIBLE still keeps its space, while the row stays
                // clickable.
                if (section.getShowType() != 1
                        && section.getShowType() != 3) {
                    holder.sectionToggleButton.setVisibility(View.INVISIBLE);
                }else{
                    holder.sectionToggleButton.setVisibility(View.VISIBLE);
                    // The old listener is detached before the checked state is set, so a recycled
                    // holder's previous section is not notified on this call.
                    holder.sectionToggleButton.setOnCheckedChangeListener(null);
                    holder.sectionToggleButton.setChecked(section.isExpanded());
                    holder.sectionToggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            // Change section expand/collapse state
                            mSectionStateChangeListener.onSectionStateChanged(section, isChecked);
                        }
                    });
                }
            }

        }
    }

    private void moveHead() {
    }

    /**
     * Returns the number of sections and visible items.
     */
    @Override
    public int getItemCount() {
        // Counts every element of the shared list, sections and items alike.
        return this.mDataArrayList.size();
    }

    /**
     * Returns a layout resource id, chosen through isSection's class test.
     */
    @Override
    public int getItemViewType(final int position) {
        if (isSection(position)) {
            return VIEW_TYPE_SECTION;
        }
        return VIEW_TYPE_ITEM;
    }

    /**
     * View Holder class used to hold the section or item views
     */
    protected static class ViewHolder extends RecyclerView.ViewHolder {
        View view;
        int viewType;
        SimpleDraweeView sectionImageView;
        SimpleDraweeView itemImageView;
        TextView sectionTextView;
        TextView itemTextView;
        ToggleButton sectionToggleButton;

        public ViewHolder(final View itemView, final int viewType) {
            super(itemView);

            this.viewType = viewType;
            this.view = itemView;

            // Only the views for this holder's type are looked up, and the other type's fields
            // stay null, which is why onBindViewHolder branches on viewType first.
            if (viewType == VIEW_TYPE_ITEM) {
                this.itemTextView = (TextView) itemView.findViewById(R.id.text_item);
                this.itemImageView =(SimpleDraweeView) itemView.findViewById(R.id.image_item);
            } else {
                this.sectionImageView = (SimpleDraweeView) itemView.findViewById(R.id.image_section);
                this.sectionTextView = (TextView) itemView.findViewById(R.id.text_section);
                this.sectionToggleButton = (ToggleButton) itemView.findViewById(R.id.toggle_button_section);
            }

        }
    }
}
