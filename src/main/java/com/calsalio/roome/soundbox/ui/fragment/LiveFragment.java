/*
 * Shows a grid of announcer categories as plain text cells and opens the announcer list for a
 * tapped category. onCreateView starts the request, then fills the shared anchorTagModels list
 * from the cache key rm_anchorTagModels when a non-empty copy exists. getData's success callback
 * swaps in the server's list, refreshes the grid and caches the new list, so a later view creation
 * can show it straight from cache.
 */
package com.calsalio.roome.soundbox.ui.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.utils.ACache;
import com.calsalio.common.utils.GsonUtil;
import com.calsalio.csleepbase.BaseAppContext;
import com.calsalio.csleepbase.ui.fragment.BaseFragment;
import com.calsalio.roome.R;
import com.calsalio.roome.business.RoomeApi;
import com.calsalio.roome.model.AnchorTagModel;
import com.calsalio.roome.soundbox.ui.activity.AnchorListActivity;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import scene.utils.DpPxUtil;

public class LiveFragment extends BaseFragment {
    private GridView gridView;
    private GridAdapter gridAdapter;
    /**
     * Shared by the adapter, the tap handler and getData; a successful reply replaces the whole
     * list rather than editing it in place.
     */
    private List<AnchorTagModel> anchorTagModels = new ArrayList<AnchorTagModel>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_classify, container, false);
        gridView = (GridView) view.findViewById(R.id.classify_gridview);
        gridAdapter = new GridAdapter();
        gridView.setAdapter(gridAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(mContext, AnchorListActivity.class);
                // GridView has no header row, so the position is used directly as the list index,
                // unlike in the pull-to-refresh lists.
                intent.putExtra("AnchorTagModel", (Serializable) anchorTagModels.get(position));
                startActivity(intent);
            }
        });
        // The request is sent before the cache read; the cache only fills the grid when it holds a
        // non-empty list.
        getData();
        // The cache returns an Object, and the cast expects the list that getData stored under the
        // same key.
        List<AnchorTagModel> anchorTagModels1 = (List<AnchorTagModel>) ACache.get(BaseAppContext.appContext().context()).getAsObject("rm_anchorTagModels");
        if(anchorTagModels1 != null && anchorTagModels1.size() > 0){
            anchorTagModels.clear();
            anchorTagModels.addAll(anchorTagModels1);
            gridAdapter.notifyDataSetChanged();
        }
        return view;
    }

    private void getData() {
        RoomeApi.getAnnouncers(new ICallback<String>() {
            @Override
            public void onSuccess(String message, int id) {
                hideDialog();
                Type type = new TypeToken<List<AnchorTagModel>>() {
                }.getType();
                anchorTagModels.clear();
                // This assigns a new list, so the clear above does not affect what is displayed.
                // The adapter reads the field each time, so it picks up the new list. A null parse
                // result keeps the cleared list.
                List<AnchorTagModel> parsed = GsonUtil.getGsonInstance().fromJson(message, type);
                anchorTagModels = parsed != null ? parsed : anchorTagModels;
                gridAdapter.notifyDataSetChanged();
                // Stores the list now shown. When the reply did not parse, this is the empty
                // cleared list, which the size check in onCreateView then skips.
                ACache.get(BaseAppContext.appContext().context()).put("rm_anchorTagModels", (Serializable) anchorTagModels);
            }

            @Override
            public void onFailure(int errorCode, String errorMessage, int id) {
                hideDialog();
            }
        });
    }


    public class GridAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return anchorTagModels.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView textView = new TextView(mContext);
            textView.setGravity(Gravity.CENTER);
            textView.setBackgroundColor(Color.WHITE);
            // Each cell is a new TextView 40 dp high, converted to pixels for the screen density,
            // with its width filling the grid column.
            int h = DpPxUtil.dp2px(mContext, 40);
            AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, h);
            textView.setLayoutParams(layoutParams);
            AnchorTagModel anchorTagModel = anchorTagModels.get(position);
            textView.setText(anchorTagModel.getVcategory_name());
            return textView;
        }
    }
}
