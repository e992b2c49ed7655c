/*
 * Shows a paged list of albums for one category tag taken from the fragment arguments, and opens
 * an album's detail screen when a row is tapped. onCreateView wires the list and starts the first
 * load, and both pull gestures then go through getData, which asks for ten albums per page. On
 * success getData either replaces the shared ablumModels list (refresh) or appends to it (load
 * more), then hands the list to the adapter. The page field is the cursor shared by the pull
 * handlers and the failure callback: pull-up advances it before requesting, and pull-down resets
 * it to 1.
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
import com.calsalio.roome.soundbox.adapter.AblumAdapter;
import com.calsalio.roome.soundbox.ui.activity.XmlyAlbumDetialActivity;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CategoryDetialFragment extends BaseFragment {

    private AblumAdapter ablumAdapter;
    /**
     * Backing list for both the adapter and the tap handler; rows map to it with an offset of one,
     * as explained at the click handler.
     */
    private List<AblumModel> ablumModels = new ArrayList<AblumModel>();
    private PullToRefreshListView pullToRefreshListView;
    /**
     * Page cursor, starting at 1: the last page requested, or the last one kept after a failed
     * load-more stepped it back.
     */
    private int page = 1;
    private String categroyName ;
    private int categoryId;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ablum_layout, container, false);
        // Missing arguments fall back to an empty tag name and category id -4; both are passed
        // unchanged to the album request.
        categroyName = getArguments().getString("categoryTagName","");
        categoryId = getArguments().getInt("categoryId",-4);

        ablumAdapter = new AblumAdapter(mContext);
        pullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.ablum_list);
        // BOTH enables pull-down refresh and pull-up load-more, which map to the two callbacks
        // registered below.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        pullToRefreshListView.setAdapter(ablumAdapter);
        pullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(mContext, XmlyAlbumDetialActivity.class);
                // The pull-to-refresh list puts its header row at position 0, so tapping position
                // 3 opens ablumModels entry 2.
                intent.putExtra("AblumModel", (Serializable) ablumModels.get(position - 1));
                mContext.startActivity(intent);
            }
        });

        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Resetting before the request keeps the cursor in step with the list that is
                // about to be replaced, so the next pull-up asks for page 2.
                page = 1;
                getData(page, true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The page is advanced before the request is made and rolled back on failure.
                // After a failed load of page 3, the next pull-up asks for page 3 again.
                page++;
                getData(page, false);

            }
        });
        // The dialog shown here is closed by whichever getData callback runs.
        showDialog();
        getData(page, true);
        return view;
    }


    /**
     * The page parameter shadows the field, so the callbacks write
     * CategoryDetialFragment.this.page when they mean the field. isRefresh decides whether a
     * successful reply replaces or extends the list.
     */
    private void getData(int page, final boolean isRefresh) {
        RoomeApi.getAlbumListByTag(new ICallback<String>() {
            @Override
            public void onSuccess(String message, int id) {
                hideDialog();
                // The pull animation is ended before parsing, so it stops even when the reply is
                // ignored below.
                pullToRefreshListView.onRefreshComplete();
                // If "albums" is missing or the response is not valid JSON, this stays an empty
                // string, Gson parses it to null and the reply is ignored.
                String datas = "";
                try {
                    datas = new JSONObject(message).getJSONArray("albums").toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                final Type collectionType = new TypeToken<List<AblumModel>>() {}.getType();
                List<AblumModel> ablumModelList = GsonUtil.getGsonInstance().fromJson(datas, collectionType);
                if (ablumModelList == null) {
                    return;
                }
                // Clearing only after a non-null parse keeps the old rows on screen when a refresh
                // reply is unusable.
                if (isRefresh) {
                    ablumModels.clear();
                }
                ablumModels.addAll(ablumModelList);
                ablumAdapter.setNotify(ablumModels);
            }

            @Override
            public void onFailure(int errorCode, String errorMessage, int id) {
                if (!isRefresh) {
                    // A failed refresh leaves the cursor alone; only a failed load-more steps it
                    // back.
                    CategoryDetialFragment.this.page--;
                }
                hideDialog();
                pullToRefreshListView.onRefreshComplete();
            }
        }, categoryId, categroyName, page, 10);
    }
}
