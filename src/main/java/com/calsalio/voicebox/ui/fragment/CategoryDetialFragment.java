/*
 * Shows a paged list of albums for one category tag, loaded through VoiceBoxApi.getAlbumListByTag
 * into a pull-to-refresh list. The category id and tag name come from the fragment arguments. The
 * page field is shared between the refresh listener, which moves it, and the request callback,
 * which steps it back when a load-more request fails. Pulling down reloads page 1 and replaces
 * ablumModels, while pulling up appends the next page. Tapping a row opens XmlyAlbumDetialActivity
 * with that album.
 */
package com.calsalio.voicebox.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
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
import com.calsalio.voicebox.R;
import com.calsalio.voicebox.business.VoiceBoxApi;
import com.calsalio.roome.model.AblumModel;
import com.calsalio.voicebox.ui.activity.XmlyAlbumDetialActivity;
import com.calsalio.voicebox.ui.adapter.AblumAdapter;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CategoryDetialFragment extends BaseFragment
{
    private String categroyName;
    private int categoryId;
    private PullToRefreshListView pullToRefreshListView;
    private AblumAdapter ablumAdapter;
    /**
     * Backing list for the adapter. A refresh clears it and a load-more appends to it, so rows
     * stay in page order starting from page 1.
     */
    private List<AblumModel> ablumModels = new ArrayList<>();
    /**
     * Number of the last requested page, starting at 1.
     */
    private int page = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_vb_ablum_layout, container, false);
        categroyName=getArguments().getString("categoryTagName","");
        // A missing categoryId argument falls back to -4 and a missing tag name to an empty
        // string, and both are sent as they are with every request.
        categoryId = getArguments().getInt("categoryId",-4);
        ablumAdapter = new AblumAdapter(mContext);
        pullToRefreshListView = view.findViewById(R.id.ablum_list);
        // BOTH turns on the pull-down and pull-up gestures, which call the two OnRefreshListener2
        // methods below.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        pullToRefreshListView.setAdapter(ablumAdapter);
        pullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                Intent intent = new Intent(mContext, XmlyAlbumDetialActivity.class);
                // The listener's position is one more than the index into ablumModels, so position
                // 1 opens the first album. The model is passed as a Serializable extra.
                intent.putExtra("AblumModel", (Serializable) ablumModels.get(position - 1));
                mContext.startActivity(intent);
            }
        });
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>()
        {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> pullToRefreshBase)
            {
                page = 1;
                getData(page,true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> pullToRefreshBase)
            {
                // The page counter moves forward before the request and is moved back on failure,
                // so a failed load is asked for again on the next pull up.
                page++;
                getData(page,false);
            }
        });
        // The first load is treated as a refresh, so ablumModels starts from this response only.
        getData(page,true);
        return view;
    }

    /**
     * Requests one page for this category. The page parameter is a copy, while onFailure adjusts
     * the field CategoryDetialFragment.this.page. isRefresh decides whether the reply replaces the
     * list or extends it.
     */
    private void getData(final int page, final boolean isRefresh)
    {
        VoiceBoxApi.getAlbumListByTag(new ICallback<String>()
        {
            @Override
            public void onSuccess(String response, int code)
            {
                hideDialog();
                // The pull indicator is reset before parsing, so it stops even if the reply turns
                // out unusable.
                pullToRefreshListView.onRefreshComplete();
                String datas = "";
                try
                {
                    // If "albums" is missing or the response is not JSON, datas stays empty and
                    // the list parsed from it is null, so the reply is ignored.
                    datas = new JSONObject(response).getJSONArray("albums").toString();
                } catch (JSONException e)
                {
                    e.printStackTrace();
                }
                Type type = new TypeToken<List<AblumModel>>()
                {
                }.getType();
                List<AblumModel> ablumModelList = GsonUtil.getGsonInstance().fromJson(datas, type);
                if (ablumModelList == null)
                {
                    return;
                }
                if (isRefresh)
                {
                    ablumModels.clear();
                }
                ablumModels.addAll(ablumModelList);
                // The whole accumulated list goes to the adapter. For example, after a refresh
                // with 8 albums and a load-more with 5, it holds 13 rows.
                ablumAdapter.setNotify(ablumModels);
            }

            @Override
            public void onFailure(int code, String message, int errorCode)
            {
                // Only a failed load-more steps the page back. For example, a failed pull from
                // page 2 to 3 leaves the field at 2 again, while a failed refresh leaves page at
                // 1.
                if (!isRefresh)
                {
                    CategoryDetialFragment.this.page--;
                }
                hideDialog();
                pullToRefreshListView.onRefreshComplete();
            }
        }, categoryId, categroyName,page,10);
    }
}
