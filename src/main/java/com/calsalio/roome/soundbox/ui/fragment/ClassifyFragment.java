/*
 * Shows a grid of content categories, filled first from a local cache and then from the server,
 * and opens a category screen on tap. onCreateView starts the request, then copies a non-empty
 * cached list stored under rm_categoryModels into the shared categoryModels list. getData's
 * success callback replaces that list with the server's categories and puts a fixed local entry
 * with id -1 at the front. It then refreshes the grid and writes the result back to the cache. The
 * tap handler depends on that entry sitting at index 0, because position 0 opens a different
 * activity from every other position.
 */
package com.calsalio.roome.soundbox.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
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
import com.calsalio.roome.R;
import com.calsalio.roome.business.RoomeApi;
import com.calsalio.roome.model.CategoryModel;
import com.calsalio.roome.soundbox.ui.activity.HetCategoryActivity;
import com.calsalio.roome.soundbox.ui.activity.XmlyCategoryActivity;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ClassifyFragment extends BaseFragment {

    private GridView gridView;

    private GridAdapter gridAdapter;

    /**
     * The adapter reads this field on every call, so reassigning it, as getData does, is enough
     * for notifyDataSetChanged to show the new list.
     */
    private List<CategoryModel> categoryModels = new ArrayList<CategoryModel>();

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
                // Index 0 holds the local entry inserted by getData. Cached lists contain it too,
                // because they are saved after the insert, so it opens HetCategoryActivity; every
                // other position opens XmlyCategoryActivity.
                if(position == 0){
                    Intent intent = new Intent(mContext, HetCategoryActivity.class);
                    intent.putExtra("category", (Serializable) categoryModels.get(position));
                    startActivity(intent);
                }else {
                    Intent intent = new Intent(mContext, XmlyCategoryActivity.class);
                    intent.putExtra("category", (Serializable) categoryModels.get(position));
                    startActivity(intent);
                }
            }
        });
        // A non-empty cached list replaces the current one. Because getData caches exactly what it
        // displays, both sources give the same layout, with the local entry first.
        getData();
        List<CategoryModel> categoryModels1 = (List<CategoryModel>) ACache.get(BaseAppContext.appContext().context()).getAsObject("rm_categoryModels");
        if(categoryModels1 != null && categoryModels1.size() > 0){
            categoryModels.clear();
            categoryModels.addAll(categoryModels1);
            gridAdapter.notifyDataSetChanged();
        }
        return view;
    }

    private void getData() {
        showDialog();
        RoomeApi.getCategories(new ICallback<String>() {
            @Override
            public void onSuccess(String message, int id) {
                hideDialog();
                Type type = new TypeToken<List<CategoryModel>>() {
                }.getType();
                categoryModels.clear();
                // Gson builds a new list, so the clear above only empties the list being
                // discarded. A null result, for example from an empty reply, becomes an empty list
                // so the local entry can still be added.
                categoryModels = GsonUtil.getGsonInstance().fromJson(message, type);
                if (categoryModels == null) categoryModels = new ArrayList<>();
                CategoryModel categoryModel = new CategoryModel();
                categoryModel.setId(-1);
                categoryModel.setCategory_name("助眠");
                categoryModel.setCover_url_large("res://com.calsalio.roome/"+ R.drawable.rm_sleep_icon);
                // Example: a reply with 5 categories gives 6 cells, with the local entry at
                // position 0 and the server's categories at positions 1 to 5.
                categoryModels.add(0,categoryModel);
                gridAdapter.notifyDataSetChanged();
                // The list is saved after the insert, so the next view creation shows the same
                // grid, local entry included.
                ACache.get(BaseAppContext.appContext().context()).put("rm_categoryModels", (Serializable) categoryModels);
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
            return categoryModels.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position rather than the model; nothing shown here calls getItem.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View itemView = mInflater.inflate(R.layout.item_classify_list, parent, false);
            SimpleDraweeView imageView = (SimpleDraweeView) itemView.findViewById(R.id.iv_classify);
            TextView name = (TextView) itemView.findViewById(R.id.tv_classify_name);
            CategoryModel categoryModel = categoryModels.get(position);
            imageView.setImageURI(Uri.parse(categoryModel.getCover_url_large()));
            name.setText(categoryModel.getCategory_name());
            return itemView;
        }
    }
}
