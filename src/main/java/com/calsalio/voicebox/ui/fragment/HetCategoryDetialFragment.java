/*
 * Shows a paged list of sleep albums for one category, loaded through VoiceBoxApi.getSleepAlbum
 * into a pull-to-refresh list that uses AblumAdapter like the other album lists. Each reply's
 * "list" array is parsed as SleepMusicAlbumModel entries and converted with formartToAblumModel,
 * so ablumModels holds only AblumModel rows. Pull-up moves the page field forward and onFailure
 * steps it back, while pull-down and the first load reset it to 1 and replace the rows. Tapping a
 * row opens HetAlbumDetialActivity with that album.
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
import com.calsalio.roome.model.SleepMusicAlbumModel;
import com.calsalio.voicebox.ui.activity.HetAlbumDetialActivity;
import com.calsalio.voicebox.ui.adapter.AblumAdapter;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HetCategoryDetialFragment extends BaseFragment
{
    private String categroyName;
    private int categoryId;
    private PullToRefreshListView pullToRefreshListView;
    private AblumAdapter ablumAdapter;
    private List<AblumModel> ablumModels = new ArrayList<>();
    private int page = 1;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view= inflater.inflate(R.layout.fragment_vb_ablum_layout, container,  false);
        categroyName=getArguments().getString("categoryTagName","");
        // Defaults are -4 for a missing categoryId and an empty string for the name. The name is
        // read, but only categoryId is sent with the request.
        categoryId= getArguments().getInt("categoryId",-4);
        ablumAdapter =new AblumAdapter(mContext);
        pullToRefreshListView =view.findViewById(R.id.ablum_list);
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        pullToRefreshListView.setAdapter(ablumAdapter);

        pullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                Intent intent =new Intent(mContext,HetAlbumDetialActivity.class);
                // Position 1 maps to index 0, since the listener's position is one ahead of
                // ablumModels.
                intent.putExtra("AblumModel",(Serializable)ablumModels.get(position-1));
                mContext.startActivity(intent);
            }
        });

        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>()
        {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> pullToRefreshBase)
            {
                page=1;
                getData(page,true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> pullToRefreshBase)
            {
                // The page advances before the request and is stepped back if it fails.
                page++;
                getData(page,false);
            }
        });
        // The starting state is reset before the first load, which is treated as a refresh.
        ablumModels.clear();
        page=1;
        getData(page,true);
        return view;
    }

    /**
     * The page parameter shadows the field. This lets onFailure compare the page this request
     * asked for with the field's current value.
     */
    private void getData(final int page, final boolean isRefresh)
    {
        VoiceBoxApi.getSleepAlbum(new ICallback<String>()
        {
            @Override
            public void onSuccess(String response, int code)
            {
                hideDialog();
                // The pull indicator is reset first, so it stops even when the reply is dropped
                // below.
                pullToRefreshListView.onRefreshComplete();
                String datas = "";
                try
                {
                    // On a missing "list" key or unreadable reply the response is dropped and
                    // the current rows stay as they are.
                    datas = new JSONObject(response).getJSONArray("list").toString();
                } catch (JSONException e)
                {
                    e.printStackTrace();
                    return;
                }
                Type type = new TypeToken<List<SleepMusicAlbumModel>>()
                {
                }.getType();
                List<SleepMusicAlbumModel> sleepMusicAlbumModels= GsonUtil.getGsonInstance().fromJson(datas, type);
                // A refresh drops the old rows only after the reply has parsed, so an unusable
                // reply keeps the current list on screen.
                if (isRefresh)
                {
                    ablumModels.clear();
                }
                for (int i=0;i<sleepMusicAlbumModels.size();i++)
                {
                    // Each entry is converted into an AblumModel, so AblumAdapter and
                    // HetAlbumDetialActivity get the same type as in the other album lists.
                    ablumModels.add(sleepMusicAlbumModels.get(i).formartToAblumModel());
                }
                ablumAdapter.setNotify(ablumModels);
            }

            @Override
            public void onFailure(int code, String message, int errorCode)
            {
                // The page is stepped back only for a failed load-more whose page still matches
                // the field. For example, if pages 3 and 4 were requested and 3 fails after the
                // field reached 4, the field stays at 4.
                if (!isRefresh && HetCategoryDetialFragment.this.page == page)
                {
                    HetCategoryDetialFragment.this.page--;
                }
                hideDialog();
                pullToRefreshListView.onRefreshComplete();
            }
        },page,10,categoryId);
    }


}
