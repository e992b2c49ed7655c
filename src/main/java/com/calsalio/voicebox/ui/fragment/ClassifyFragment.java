/*
 * Shows the voice categories in a grid, filled first from a list cached in ACache and then from
 * VoiceBoxApi.getCategories. Each successful response gets a fixed local entry with id -1 at its
 * head, and the result is written back to the cache under the key that onCreateView reads. Tapping
 * the first cell opens HetCategoryActivity and any other cell opens XmlyCategoryActivity, each
 * with the tapped CategoryModel. The inner GridAdapter reads the fragment's categoryModels field
 * directly, so reassigning that field changes what the grid shows.
 */
package com.calsalio.voicebox.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.reflect.TypeToken;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.utils.ACache;
import com.calsalio.common.utils.GsonUtil;
import com.calsalio.csleepbase.BaseAppContext;
import com.calsalio.csleepbase.ui.fragment.BaseFragment;
import com.calsalio.voicebox.R;
import com.calsalio.voicebox.business.VoiceBoxApi;
import com.calsalio.roome.model.CategoryModel;
import com.calsalio.voicebox.ui.activity.HetCategoryActivity;
import com.calsalio.voicebox.ui.activity.XmlyCategoryActivity;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ClassifyFragment extends BaseFragment
{
    private GridView gridView;
    private GridAdapter gridAdapter;
    /**
     * Shared by the adapter, the click listener and the request callback. onSuccess replaces the
     * list object rather than refilling it.
     */
    private List<CategoryModel> categoryModels=new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view= inflater.inflate(R.layout.fragment_vb_classify, container,false);
        gridView=view.findViewById(R.id.classify_gridview);
        gridAdapter = new GridAdapter();
        gridView.setAdapter(gridAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Cell 0 is where onSuccess puts the local id -1 entry, and the cache is saved
                // with that entry in place. That cell opens HetCategoryActivity and all others
                // open XmlyCategoryActivity.
                if(position==0)
                {
                    Intent intent =new Intent(mContext, HetCategoryActivity.class);
                    intent.putExtra("category",(Serializable) categoryModels.get(position));
                    startActivity(intent);
                }else
                {
                    Intent intent =new Intent(mContext,XmlyCategoryActivity.class);
                    intent.putExtra("category",(Serializable) categoryModels.get(position));
                    startActivity(intent);
                }
            }
        });
        // The request is started before the cache is read. The cached list fills the grid at once,
        // and a later successful response replaces it.
        getData();
        // This local shadows the field. It holds the list as onSuccess saved it, including the
        // local first entry.
        List<CategoryModel>  categoryModels= (List<CategoryModel>) ACache.get(BaseAppContext.appContext().context()).getAsObject("voice_categoryModels");
        // A missing or empty cache leaves the grid empty until the request returns.
        if(categoryModels!=null&&categoryModels.size()>0)
        {
            this.categoryModels.clear();
            this.categoryModels.addAll(categoryModels);
            gridAdapter.notifyDataSetChanged();
        }
        return view;
    }

    private void getData()
    {
        showDialog();
        VoiceBoxApi.getCategories(new ICallback<String>()
        {
            @Override
            public void onSuccess(String response, int code)
            {
                hideDialog();
                Type type=new TypeToken<List<CategoryModel>>(){}.getType();
                categoryModels.clear();
                // The field is reassigned to the parsed list, so the earlier clear() only empties
                // the old list; a null parse result is replaced by an empty list.
                categoryModels= GsonUtil.getGsonInstance().fromJson(response,type);
                if(categoryModels==null) categoryModels=new ArrayList<>();
                CategoryModel categoryModel =new CategoryModel();
                categoryModel.setId(-1);
                categoryModel.setCategory_name("助眠");
                categoryModel.setCover_url_large("res://com.calsalio.roome/"+ R.drawable.rm_sleep_icon);
                // Inserted at index 0 so it comes first. For example, a response of 5 categories
                // gives a grid of 6 cells.
                categoryModels.add(0,categoryModel);
                gridAdapter.notifyDataSetChanged();
                // Saved after the local entry is added, so a later cache read needs no extra
                // insert.
                ACache.get(BaseAppContext.appContext().context()).put("voice_categoryModels",(Serializable)categoryModels);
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
            return categoryModels.size();
        }

        @Override
        public Object getItem(int position)
        {
            // Returns the position itself, not the model. The click listener takes models from
            // categoryModels instead.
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
            // A new row view is inflated on every call, and convertView is not reused.
            View view = mInflater.inflate(R.layout.item_vb_classify_list, parent,false);
            SimpleDraweeView simpleDraweeView = (SimpleDraweeView) view.findViewById(R.id.iv_classify);
            TextView nameTv = (TextView) view.findViewById(R.id.tv_classify_name);

            CategoryModel categoryModel = categoryModels.get(position);
            simpleDraweeView.setImageURI(Uri.parse(categoryModel.getCover_url_large()));
            nameTv.setText(categoryModel.getCategory_name());
            return view;
        }

    }
}
