/*
 * Shows a paged list of items from the sleep-album request for one category and opens the album
 * detail screen on tap. onCreateView configures pull-down refresh and pull-up load-more. getData
 * fetches ten items per page and converts each returned SleepMusicAlbumModel into an AblumModel so
 * the shared album adapter can show it. The page field is the cursor shared by the pull handlers
 * and the failure callback: refresh clears the list and restarts at page 1, and load-more appends.
 */
package com.calsalio.roome.soundbox.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.resource.thirdlib.pulltorefreshlib.PullToRefreshBase;
import com.calsalio.common.resource.thirdlib.pulltorefreshlib.PullToRefreshListView;
import com.calsalio.common.utils.GsonUtil;
import com.calsalio.csleepbase.ui.fragment.BaseFragment;
import com.calsalio.roome.R;
import com.calsalio.roome.business.RoomeApi;
import com.calsalio.roome.model.AblumModel;
import com.calsalio.roome.model.SleepMusicAlbumModel;
import com.calsalio.roome.soundbox.adapter.AblumAdapter;
import com.calsalio.roome.soundbox.ui.activity.HetAlbumDetialActivity;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HetCategoryDetialFragment extends BaseFragment {

    private AblumAdapter ablumAdapter;
    private List<AblumModel> ablumModels = new ArrayList<AblumModel>();
    private PullToRefreshListView pullToRefreshListView;
    private int page = 1;
    private String categroyName ;
    private int categoryId;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ablum_layout, container, false);
        categroyName = getArguments().getString("categoryTagName","");
        // The request below sends this categoryId, or -4 when the argument is missing.
        categoryId = getArguments().getInt("categoryId",-4);

        ablumAdapter = new AblumAdapter(mContext);
        pullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.ablum_list);
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        pullToRefreshListView.setAdapter(ablumAdapter);
        pullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(mContext, HetAlbumDetialActivity.class);
                // Position 0 is the list's header, so tapping position 1 opens ablumModels entry
                // 0. The detail activity receives the converted AblumModel.
                intent.putExtra("AblumModel", (Serializable) ablumModels.get(position - 1));
                mContext.startActivity(intent);
            }
        });

        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                page = 1;
                getData(page, true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                page++;
                getData(page, false);

            }
        });
        // The list and cursor are reset each time the view is created, because the fragment's
        // fields can outlive its view.
        ablumModels.clear();
        page = 1;
        getData(page, true);
        return view;
    }


    /**
     * Success either replaces (isRefresh) or extends the shared list; failure steps the cursor
     * back for load-more only.
     */
    private void getData(int page, final boolean isRefresh) {

        RoomeApi.getSleepAlbum(new ICallback<String>() {
            @Override
            public void onSuccess(String message, int id) {
                hideDialog();
                pullToRefreshListView.onRefreshComplete();
                String datas = "";
                try {
                    // This endpoint returns its items under "list", not "albums". If parsing
                    // fails, the list is left as it is.
                    datas = new JSONObject(message).getJSONArray("list").toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                    return;
                }
                final Type collectionType = new TypeToken<List<SleepMusicAlbumModel>>() {}.getType();
                // Items arrive as SleepMusicAlbumModel and are converted one by one below, keeping
                // the reply's order.
                List<SleepMusicAlbumModel> sleepMusicAlbumModels = GsonUtil.getGsonInstance().fromJson(datas, collectionType);
                // Clearing happens only after the JSON parse succeeds, so a refresh whose reply
                // has no list keeps the rows already shown.
                if (isRefresh) {
                    ablumModels.clear();
                }
                for (int i = 0; i < sleepMusicAlbumModels.size(); i++) {
                    ablumModels.add(sleepMusicAlbumModels.get(i).formartToAblumModel());
                }
                ablumAdapter.setNotify(ablumModels);
            }

            @Override
            public void onFailure(int errorCode, String errorMessage, int id) {
                // Here page is the page this request asked for, and the field is stepped back only
                // if no later pull-up has moved it. Example: pulls request pages 2 and 3; if page
                // 2 then fails while the field is 3, the field stays 3.
                if (!isRefresh && HetCategoryDetialFragment.this.page == page) {
                    HetCategoryDetialFragment.this.page--;
                }
                hideDialog();
                pullToRefreshListView.onRefreshComplete();
            }
        }, page, 10, categoryId);
    }
}
