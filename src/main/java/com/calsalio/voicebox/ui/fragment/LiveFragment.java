/*
 * Shows anchor tags as a grid of text cells, filled first from a list cached in ACache and then
 * from VoiceBoxApi.getAnnouncers. A successful response replaces the anchorTagModels field that
 * the inner GridAdapter reads, and is written back to the cache under the key read in
 * onCreateView. Tapping a cell opens AnchorListActivity with that AnchorTagModel. It reuses the
 * classify grid layout, with each cell drawn as a plain TextView.
 */
package com.calsalio.voicebox.ui.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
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
import com.calsalio.voicebox.R;
import com.calsalio.voicebox.business.VoiceBoxApi;
import com.calsalio.roome.model.AnchorTagModel;
import com.calsalio.voicebox.ui.activity.AnchorListActivity;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import scene.utils.DpPxUtil;

public class LiveFragment extends BaseFragment
{
    private GridView gridView;
    private GridAdapter gridAdapter;
    /**
     * Read by the adapter, the click listener and the callback. onSuccess may swap in a new list
     * object.
     */
    private List<AnchorTagModel> anchorTagModels = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_vb_classify, container, false);
        gridView = view.findViewById(R.id.classify_gridview);
        gridAdapter = new GridAdapter();
        gridView.setAdapter(gridAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                Intent intent = new Intent(mContext, AnchorListActivity.class);
                intent.putExtra("AnchorTagModel", (Serializable) anchorTagModels.get(position));
                startActivity(intent);
            }
        });
        // The request starts before the cache is read, and cached tags show until a successful
        // response replaces them.
        getData();
        // A local with the same name as the field, holding the list that onSuccess cached.
        List<AnchorTagModel> anchorTagModels = (List<AnchorTagModel>) ACache.get(BaseAppContext.appContext()
                .context())
                .getAsObject("voice_anchorTagModels");
        // A null or empty cache leaves the grid empty until the request returns.
        if (anchorTagModels != null && anchorTagModels.size() > 0)
        {
            this.anchorTagModels.clear();
            this.anchorTagModels.addAll(anchorTagModels);
            gridAdapter.notifyDataSetChanged();
        }
        return view;
    }

    private void getData()
    {
        VoiceBoxApi.getAnnouncers(new ICallback<String>()
        {
            @Override
            public void onSuccess(String response, int code)
            {
                hideDialog();
                Type type = new TypeToken<List<AnchorTagModel>>()
                {
                }.getType();
                anchorTagModels.clear();
                // Reassigning the field makes the adapter read the new list; the preceding clear()
                // only empties the discarded one. A null parse result keeps the cleared list.
                List<AnchorTagModel> parsed = GsonUtil.getGsonInstance().fromJson(response, type);
                anchorTagModels = parsed != null ? parsed : anchorTagModels;
                gridAdapter.notifyDataSetChanged();
                // The list is cached as the grid shows it, so the next onCreateView starts from
                // it.
                ACache.get(BaseAppContext.appContext().context()).put("voice_anchorTagModels", (Serializable) anchorTagModels);
            }

            @Override
            public void onFailure(int code, String message, int errorCode)
            {
                hideDialog();
            }
        });
    }

    public class GridAdapter extends BaseAdapter
    {

        @Override
        public int getCount()
        {
            return anchorTagModels.size();
        }

        @Override
        public Object getItem(int position)
        {
            // Returns the position, not the tag.
            return position;
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            // Each cell is a new TextView rather than an inflated layout, and convertView is not
            // reused.
            TextView textView = new TextView(mContext);
            textView.setGravity(Gravity.CENTER);
            textView.setBackgroundColor(Color.WHITE);
            // 40 dp converted to pixels for this screen, for example 120 px at a density factor of
            // 3.
            int height =DpPxUtil.dp2px(mContext,40);
            AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height);
            textView.setLayoutParams(layoutParams);
            AnchorTagModel anchorTagModel = anchorTagModels.get(position);
            textView.setText(anchorTagModel.getVcategory_name());
            return textView;
        }

    }
}
