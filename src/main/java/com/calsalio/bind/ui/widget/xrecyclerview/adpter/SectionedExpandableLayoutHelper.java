package com.calsalio.bind.ui.widget.xrecyclerview.adpter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

import com.calsalio.bind.logic.step.step1.bean.DeviceBrandBean;
import com.calsalio.bind.logic.step.step1.bean.DeviceTypeIdBean;
import com.calsalio.recyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds sections in insertion order, flattens them into the adapter's list, and rebuilds it
 * whenever a section opens or closes.
 */
public class SectionedExpandableLayoutHelper implements SectionStateChangeListener {

    /**
     * LinkedHashMap to provide persistence in elements
     */
    private LinkedHashMap<DeviceTypeIdBean, List<DeviceBrandBean>> mSectionDataMap;

    /**
     * List will hold all elements. We will pass this above list to RecyclerView Adapter
     */
    private List<Object> mDataArrayList;

    /**
     * A {@link HashMap} from device type id to its section item
     */
    private HashMap<String, DeviceTypeIdBean> mSectionMap;

    /**
     * Reference of RecyclerView.Adapter
     */
    private SectionedExpandableGridAdapter mSectionedExpandableGridAdapter;

    /**
     * Checked before each rebuild so data never changes during a layout pass.
     */
    private XRecyclerView mRecyclerView;

    /**
     * Constructor
     *
     * @param context           Context
     * @param recyclerView      recycler view
     * @param itemClickListener item click listener
     * @param gridSpanCount     number of grid columns
     */
    public SectionedExpandableLayoutHelper(Context context, XRecyclerView recyclerView,
                                           ItemClickListener itemClickListener, int gridSpanCount) {

        mSectionDataMap = new LinkedHashMap<>();
        mDataArrayList = new ArrayList<>();
        mSectionMap = new HashMap<>();

        // Initialize with grid view
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, gridSpanCount);
        recyclerView.setLayoutManager(gridLayoutManager);

        // The adapter shares mDataArrayList, so generateDataList refills that same list rather
        // than replacing it.
        mSectionedExpandableGridAdapter =
                new SectionedExpandableGridAdapter(context,
                        mDataArrayList,
                        gridLayoutManager,
                        itemClickListener,
                        this,
                        recyclerView);
        recyclerView.setAdapter(mSectionedExpandableGridAdapter);
        mRecyclerView=recyclerView;
    }



    /**
     * Notify any registered observers that the data set has changed.
     */
    public void notifyDataSetChanged() {
        // The flat list must be rebuilt before the adapter is notified, or it draws stale rows.
        generateDataList();
        mSectionedExpandableGridAdapter.notifyDataSetChanged();
    }

    /**
     * Add section item and it's data elements
     *
     * @param section section item
     * @param items   items to add
     */
    public void addSection(DeviceTypeIdBean section, List<DeviceBrandBean> items) {
        // Sections are looked up later by the string form of their device type id; a second
        // section with the same id replaces the first in this map.
        this.mSectionMap.put(String.valueOf(section.getDeviceTypeId()), section);
        mSectionDataMap.put(section, items);
    }

    /**
     * Add one additional item to specific section item
     *
     * @param section device type id of the section
     * @param item    one item to add
     */
    public void addItem(String section, DeviceBrandBean item) {
        // Throws if the id is unknown or its section was added with a null list. Changes appear
        // only after notifyDataSetChanged.
        mSectionDataMap.get(this.mSectionMap.get(section)).add(item);
    }

    /**
     * Remove single item from provided section item
     *
     * @param section device type id of the section
     * @param item    item to remove
     */
    public void removeItem(String section, DeviceBrandBean item) {
        mSectionDataMap.get(this.mSectionMap.get(section)).remove(item);
    }

    /**
     * Remove section item and all its items
     *
     * @param section device type id of the section
     */
    public void removeSection(String section) {
        // The section must be removed from the data map before its id entry is dropped, since the
        // id entry is what finds it.
        mSectionDataMap.remove(this.mSectionMap.get(section));
        this.mSectionMap.remove(section);
    }

    /**
     * Remove all sections and its items
     */
    public void clearSection() {
        mSectionDataMap.clear();
        mSectionMap.clear();
    }


    /**
     * Generate list for adapter to consume
     */
    private void generateDataList() {

        // Cleared in place because the adapter holds this same list.
        mDataArrayList.clear();

        // Iterate through every section item
        for (Map.Entry<DeviceTypeIdBean, List<DeviceBrandBean>> entry : mSectionDataMap.entrySet()) {
            DeviceTypeIdBean deviceTypeIdBean = entry.getKey();
            // Each section header is always listed; its items follow only when it is expanded, so
            // sections 2 and 3 items with only the first open give 1 + 2 + 1 = 4 rows.
            mDataArrayList.add(deviceTypeIdBean);
            //判断是否展开如果展开则加载所有子项
            if (deviceTypeIdBean.isExpanded()) {
                List<DeviceBrandBean> arrList = entry.getValue();
                if (arrList != null)
                    mDataArrayList.addAll(arrList);
            }
        }
    }

    @Override
    public void onSectionStateChanged(DeviceTypeIdBean section, boolean isOpen) {
        // A change that arrives during a layout pass is dropped, leaving the section's expanded
        // state unchanged.
        if (!mRecyclerView.isComputingLayout()) {
            section.setIsExpanded(isOpen);
            this.notifyDataSetChanged();
        }
    }


}
