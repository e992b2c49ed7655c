/*
 * Lists the anchors in one category, taken from the "AnchorTagModel" extra, as a paged
 * pull-to-refresh list; tapping an anchor opens AnchorAlbumActivity with that AnchorModel.
 * Pull-down reloads page 1 and replaces the rows, and pull-up fetches the next page and appends
 * it. Both paths call getData, which asks RoomeApi for the category's announcers, pulls the
 * "announcers" array from the JSON reply, parses it with Gson into anchorModels and passes the
 * list to the adapter. The page counter is moved forward before a load-more request and moved back
 * when that request fails.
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
import com.calsalio.roome.model.AnchorModel;
import com.calsalio.roome.model.AnchorTagModel;
import com.calsalio.roome.soundbox.adapter.AnchorListAdapter;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AnchorListActivity extends RoomeBaseAcitivity{


    /**
     * Last page requested, starting at 1.
     */
    private int page = 1;
    private PullToRefreshListView pullToRefreshListView;
    private AnchorListAdapter anchorListAdapter;
    private AnchorTagModel anchorTagModel;
    /**
     * Rows shown by the adapter and read by the click handler; replaced on refresh and extended on
     * load-more.
     */
    private List<AnchorModel> anchorModels = new ArrayList<AnchorModel>();;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_anchor);
        initPlayStateLayout(R.id.playt_state_layout);

    }

    @Override
    protected void attachWidget() {
        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.anchor_list);
        // BOTH turns on pull-down refresh and pull-up load-more together.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);

    }

    @Override
    protected void initWidgetEvent() {
        pullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent=new Intent(mSelfActivity,AnchorAlbumActivity.class);
                // The click position runs one ahead of the list index, so position 1 opens
                // anchorModels.get(0); this relies on exactly one row ahead of the data.
                intent.putExtra("AnchorModel",(Serializable)anchorModels.get(position-1));
                startActivity(intent);

            }
        });

        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                // Reset first so the next pull-up requests page 2.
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
        // Needed before getData, whose request uses anchorTagModel.getId(); without the extra the
        // title line below throws a NullPointerException.
        anchorTagModel=(AnchorTagModel) getIntent().getSerializableExtra("AnchorTagModel");
        mCustomTitle.setBackgroundColor(Color.WHITE, Color.BLACK);
        mCustomTitle.getLeftIv().setBackgroundResource(R.drawable.ic_title_black_back);
        mCustomTitle.getTitleTv().setTextColor(Color.parseColor("#303030"));
        mCustomTitle.setTilte(anchorTagModel.getVcategory_name());
        anchorListAdapter = new AnchorListAdapter(mSelfActivity);
        pullToRefreshListView.setAdapter(anchorListAdapter);
        showDialog();
        // The first load runs as a refresh under the progress dialog, which both callbacks
        // dismiss.
        getData(1,true);

    }

    /**
     * Fetches page mPage of anchors for the current category; isRefresh chooses between replacing
     * and appending rows and tells onFailure whether to roll back page.
     */
    private void getData(int mPage, final boolean isRefresh) {

        RoomeApi.getAnnouncersListById(new ICallback<String>() {
            @Override
            public void onSuccess(String entity, int flowId) {
                hideDialog();
                // Ends the pull animation before parsing, so it stops even when the reply is
                // unusable.
                pullToRefreshListView.onRefreshComplete();
                // Left empty if the reply is not valid JSON or has no such array, so the null
                // check below skips adding rows.
                String datas = "";
                try {
                    JSONObject jsonObject = new JSONObject(entity);
                    datas = jsonObject.getJSONArray("announcers").toString();

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                Type type = new TypeToken<List<AnchorModel>>() {}.getType();
                List<AnchorModel> anchorList = GsonUtil.getGsonInstance().fromJson(datas, type);

                // Clearing waits for a successful reply, so a failed refresh leaves the existing
                // anchors visible.
                if (isRefresh) {
                    anchorModels.clear();
                }
                // empty data (e.g. missing "announcers") parses to null
                if (anchorList != null) {
                    anchorModels.addAll(anchorList);
                }
                // The same list instance is passed each time, holding every page loaded so far.
                anchorListAdapter.setNotify(anchorModels);


            }

            @Override
            public void onFailure(int errorCode, String msg, int flowId) {
                // Only a pull-up moved page forward, so only it is undone; a failed request for
                // page 4 sets page back to 3 and the next pull-up retries 4.
                if (!isRefresh) {
                    page--;
                }
                hideDialog();
                pullToRefreshListView.onRefreshComplete();
            }
        }, anchorTagModel.getId(), mPage);
    }
}
