/*
 * Editor that decides which sleep chart lines appear on the day view and in what order. A
 * draggable list holds the shown items and a plain list holds the hidden ones. Dropping a row
 * reorders the shown list, flinging a row moves it to the hidden list, and tapping a hidden row
 * appends it to the shown list. initData reads a comma-joined string stored under a per-user
 * preferences key, or uses a default split when nothing was saved. onBackPressed joins the shown
 * list back into that key and also returns it as the activity result.
 */
package com.calsalio.c_sleep.ui.activity.sleepChart;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calsalio.account.manager.UserManager;
import com.calsalio.account.model.UserModel;
import com.calsalio.c_sleep.R;
import com.calsalio.c_sleep.ui.widget.dragsortlistview.DragSortController;
import com.calsalio.c_sleep.ui.widget.dragsortlistview.DragSortListView;
import com.calsalio.common.utils.SharePreferencesUtil;
import com.calsalio.csleepbase.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 睡眠 日 图形数据编辑界面
 */
public class DayDataEditActivity extends BaseActivity {

    private ImageView mIconBack;
    /**
     * Backed by mDisplayData; every edit changes the list first and then notifies the adapter.
     */
    private DragSortListView mDisplayLv;//已经显示的
    private ListView mUndisplayLv;
    private MyAdapter displayAdapter;
    private MyAdapter undiaplayAdapter;

    private List<String> mDisplayData;
    private List<String> mUndisplayData;

    /**
     * Prefix of the preferences key; it stays empty when there is no user model or user id, so
     * such sessions all read and write the bare key.
     */
    private String mUserId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        removeTitle();
        setContentView(R.layout.activity_day_data_edit);
    }

    @Override
    protected void attachWidget() {
        View stutasView = findViewById(R.id.view_stutas);
        // The status bar placeholder view is made visible only on API level 19 and above.
        if (Build.VERSION.SDK_INT >= 19) {
            stutasView.setVisibility(View.VISIBLE);
        }

        mIconBack = (ImageView) findViewById(R.id.iv_back);
        mUndisplayLv = (ListView) findViewById(R.id.undisplay_list);
        mDisplayLv = (DragSortListView) findViewById(R.id.display_list);

        mDisplayLv.setDragEnabled(true);
        // One controller acts as both the float view manager and the touch listener, so drags and
        // flings are read from the same touches.
        DragSortController controller = buildController(mDisplayLv);
        mDisplayLv.setFloatViewManager(controller);
        mDisplayLv.setOnTouchListener(controller);
    }

    /**
     * 构建拖动排序与删除控制器
     * @param dslv
     * @return
     */
    public DragSortController buildController(DragSortListView dslv) {
        DragSortController controller = new DragSortController(dslv);
        // Dragging starts from the view with id drag_handle, which the adapter makes visible only
        // on rows of the shown list; removal is done by a fling.
        controller.setDragHandleId(R.id.drag_handle);
        controller.setRemoveEnabled(true);
        controller.setDragInitMode(DragSortController.ON_DRAG);
        controller.setRemoveMode(DragSortController.FLING_REMOVE);
        return controller;
    }

    @Override
    protected void initWidgetEvent() {
        mIconBack.setOnClickListener(this);

        /**
         * 拖动 排列
         */
        mDisplayLv.setDropListener(new DragSortListView.DropListener() {
            @Override
            public void drop(int from, int to) {
                // A move removes the item at from and inserts it at to. For example, [A,B,C] with
                // from 0 and to 2 becomes [B,C] and then [B,C,A].
                if (from != to) {
                    String item = mDisplayData.get(from);
                    mDisplayData.remove(from);
                    mDisplayData.add(to, item);
                    displayAdapter.notifyDataSetChanged();
                }
            }
        });

        /**
         * 删除
         */
        mDisplayLv.setRemoveListener(new DragSortListView.RemoveListener() {
            @Override
            public void remove(int which) {
                // The removal is by value, which drops the first equal entry, and the item is then
                // appended to the end of the hidden list.
                String item = mDisplayData.get(which);
                mDisplayData.remove(item);
                displayAdapter.notifyDataSetChanged();
                mUndisplayData.add(item);
                undiaplayAdapter.notifyDataSetChanged();
            }
        });

        /**
         * 添加
         */
        mUndisplayLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The tapped hidden item is appended to the end of the shown list and removed from
                // the hidden one.
                String item = mUndisplayData.get(position);
                mDisplayData.add(item);
                displayAdapter.notifyDataSetChanged();
                mUndisplayData.remove(item);
                undiaplayAdapter.notifyDataSetChanged();

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back://返回按钮
                onBackPressed();
                break;
            default:
                break;
        }
    }

    @Override
    protected void initData() {
        UserModel userModel = UserManager.getInstance().getUserModel();
        // The prefix is kept empty unless both the user model and its id are present.
        if (userModel != null && userModel.getUserId() != null) {
            mUserId = userModel.getUserId();
        }
        String showDayLineChart = SharePreferencesUtil.getString(this, mUserId + "showDayLineChart", null);

        mDisplayData = new ArrayList<String>();
        mUndisplayData = new ArrayList<String>();


        // There are three cases. Null means nothing was ever saved, so defaults are used. An empty
        // string means a save with no shown items, so every name is hidden. Anything else is split
        // on commas in saved order.
        if (showDayLineChart != null) {
            if (!TextUtils.isEmpty(showDayLineChart)) {
                String[] selectStrs = showDayLineChart.split(",");
                Collections.addAll(mDisplayData, selectStrs);
            }

            String[] strArray = {"心率", "呼吸率", "体动", "打鼾", "咳嗽", "呼吸暂停"};
            for(String item : strArray){
                // The check is a substring test on the whole saved string, so a name counts as
                // shown if it appears anywhere in it. For example, a saved string with two names
                // leaves the other four hidden.
                if(!showDayLineChart.contains(item)){
                    mUndisplayData.add(item);
                }
            }

        } else {// 未保存过
            // Default split: the first two names are shown and the remaining four are hidden.
            mDisplayData.add("心率");
            mDisplayData.add("呼吸率");

            mUndisplayData.add("体动");
            mUndisplayData.add("打鼾");
            mUndisplayData.add("咳嗽");
            mUndisplayData.add("呼吸暂停");
        }

        /* 已经显示 的*/
        displayAdapter = new MyAdapter();
        mDisplayLv.setAdapter(displayAdapter);
        displayAdapter.setDataList(mDisplayData, true);

        /* 未显示 的*/
        undiaplayAdapter = new MyAdapter();
        mUndisplayLv.setAdapter(undiaplayAdapter);
        undiaplayAdapter.setDataList(mUndisplayData, false);


    }

    /**
     * A single adapter class serves both lists; isDisplay chooses which operation icon each row
     * shows.
     */
    private class MyAdapter extends BaseAdapter {

        /**
         * 是否是已经被显示的
         */
        private boolean isDisplay = false;

        private List<String> dataList;

        public void setDataList(List<String> dataList, boolean isDisplay) {
            this.dataList = dataList;
            this.isDisplay = isDisplay;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return dataList != null ? dataList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return dataList != null ? dataList.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call and convertView is ignored; exactly one of the
            // two icons is set visible, depending on isDisplay.
            View itemView = View.inflate(DayDataEditActivity.this, R.layout.item_day_data_edit, null);
            TextView tvIndex = (TextView) itemView.findViewById(R.id.tv_index);
            ImageView ivOperateCut = (ImageView) itemView.findViewById(R.id.drag_handle);
            ImageView ivOperateAdd = (ImageView) itemView.findViewById(R.id.operate_add);

            tvIndex.setText(dataList.get(position));
            if (isDisplay) {
                ivOperateCut.setVisibility(View.VISIBLE);
            } else {
                ivOperateAdd.setVisibility(View.VISIBLE);
            }


            return itemView;
        }
    }


    @Override
    public void onBackPressed() {

        StringBuilder sb = new StringBuilder();

        // The shown items are joined with commas and no trailing comma, so [A,B,C] gives "A,B,C".
        // An empty list gives "", which initData later reads as saved with nothing shown.
        for (int x = 0; x < mDisplayData.size(); x++) {
            String item = mDisplayData.get(x);
            if (x != mDisplayData.size() - 1) {
                sb.append(item).append(",");
            } else {
                sb.append(item);
            }
        }

        Log.d("DayDataEditActivity", "showDayLineChart=" + sb.toString());

        // Saving under the same user-prefixed key that initData reads keeps the order for the next
        // visit.
        SharePreferencesUtil.putString(this, mUserId + "showDayLineChart", sb.toString());

        Intent intent = new Intent();
        intent.putExtra("showDayLineChart", sb.toString());
        // The same string is returned to the caller with result code 1 under the extra name
        // showDayLineChart, before the activity finishes.
        setResult(1, intent);

        super.onBackPressed();
    }
}
