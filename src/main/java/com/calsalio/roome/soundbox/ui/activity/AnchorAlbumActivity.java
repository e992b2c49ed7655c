/*
 * Shows a paged, pull-to-refresh list of the albums belonging to one anchor, passed in as the
 * "AnchorModel" extra, and opens the album detail screen for a tapped row. Pulling down reloads
 * page 1 and replaces the rows, while pulling up requests the next page and appends it. Both paths
 * go through getData, which calls RoomeApi, pulls the "albums" array out of the JSON reply, parses
 * it with Gson into the shared ablumModels list and hands that list to the adapter. The page field
 * is the only paging state: it moves forward before a load-more request and steps back if that
 * request fails.
 */
package com.calsalio.roome.soundbox.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.resource.thirdlib.pulltorefreshlib.PullToRefreshBase;
import com.calsalio.common.resource.thirdlib.pulltorefreshlib.PullToRefreshListView;
import com.calsalio.common.utils.GsonUtil;
import com.calsalio.roome.R;
import com.calsalio.roome.business.RoomeApi;
import com.calsalio.roome.model.AblumModel;
import com.calsalio.roome.model.AnchorModel;
import com.calsalio.roome.soundbox.adapter.AblumAdapter;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AnchorAlbumActivity extends RoomeBaseAcitivity{

    /**
     * Last page requested, counted from 1.
     */
    private int page = 1;
    private PullToRefreshListView pullToRefreshListView;
    private AblumAdapter ablumAdapter;
    private AnchorModel anchorModel;
    /**
     * Backing list for both the adapter and item clicks; a refresh clears it and a load-more
     * appends to it.
     */
    private List<AblumModel> ablumModels = new ArrayList<AblumModel>();;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_anchor);
        initPlayStateLayout(R.id.playt_state_layout);

    }

    @Override
    protected void attachWidget() {
        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.anchor_list);
        // BOTH enables pull-down refresh and pull-up load-more on the same list.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);

    }

    @Override
    protected void initWidgetEvent() {
        pullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent=new Intent(mSelfActivity,XmlyAlbumDetialActivity.class);
                // Positions are shifted by one, so position 1 maps to album index 0; this assumes
                // a single row sits ahead of the data in the wrapped list.
                intent.putExtra("AblumModel",(Serializable)ablumModels.get(position-1));
                mSelfActivity.startActivity(intent);

            }
        });

        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                // The counter is reset before the request, so a later pull-up continues from page
                // 2.
                page = 1;
                getData(page, true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                // The page count advances before the request and is rolled back if the request
                // fails, so the same page is requested again next time.
                page++;
                getData(page, false);
            }
        });
    }

    @Override
    protected void initData() {
        // anchorModel must be set before getData runs, since the request uses its id. A missing
        // extra leaves it null, and the title line below then throws a NullPointerException.
        anchorModel=(AnchorModel) getIntent().getSerializableExtra("AnchorModel");
        mCustomTitle.setBackgroundColor(Color.WHITE, Color.BLACK);
        mCustomTitle.getLeftIv().setBackgroundResource(R.drawable.ic_title_black_back);
        mCustomTitle.getTitleTv().setTextColor(Color.parseColor("#303030"));
        mCustomTitle.setTilte(anchorModel.getNickname());
        ablumAdapter = new AblumAdapter(mSelfActivity);
        pullToRefreshListView.setAdapter(ablumAdapter);
        showDialog();
        // The first load counts as a refresh, so it replaces the list contents, and the dialog
        // opened above is dismissed in either callback.
        getData(1,true);

    }

    /**
     * mPage is the page to fetch; isRefresh decides whether the reply replaces or extends
     * ablumModels and whether a failure rolls back page.
     */
    private void getData(int mPage, final boolean isRefresh) {

        RoomeApi.getAnnouncersAlbumList(new ICallback<String>() {
            @Override
            public void onSuccess(String entity, int flowId) {
                hideDialog();
                // The spinner is stopped before parsing, so it ends even if the reply is unusable.
                pullToRefreshListView.onRefreshComplete();
                // Stays empty when the reply is not valid JSON or lacks the array, which then
                // reaches the null check below.
                String datas = "";
                try {
                    JSONObject jsonObject = new JSONObject(entity);
                    datas = jsonObject.getJSONArray("albums").toString();

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                Type type = new TypeToken<List<AblumModel>>() {}.getType();
                List<AblumModel> ablumModelList = GsonUtil.getGsonInstance().fromJson(datas, type);

                // Old rows are dropped only after a successful reply, so a failed pull-down keeps
                // the current list on screen.
                if (isRefresh) {
                    ablumModels.clear();
                }
                // empty data (e.g. missing "albums") parses to null
                if (ablumModelList != null) {
                    ablumModels.addAll(ablumModelList);
                }
                // The adapter is always given the same list instance, now holding all pages loaded
                // so far.
                ablumAdapter.setNotify(ablumModels);


            }

            @Override
            public void onFailure(int errorCode, String msg, int flowId) {
                // Only load-more advanced page, so only it is undone; if page 3 fails, page
                // returns to 2 and the next pull-up asks for 3 again.
                if (!isRefresh) {
                    page--;
                }
                hideDialog();
                pullToRefreshListView.onRefreshComplete();
            }
        }, anchorModel.getId(), mPage);
    }
}
