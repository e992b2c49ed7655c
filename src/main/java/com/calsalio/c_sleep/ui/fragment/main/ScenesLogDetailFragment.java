/*
 * Shows a timeline of scene execution log entries covering yesterday to today. On view creation it
 * first shows the list cached in SharedPreferences, then asks ScenesApi for the log if a user is
 * logged in. dataConvert flattens the response into one row per device action, and the new rows
 * replace the adapter. Pull to refresh repeats that request from page 1, loadMoreData appends
 * later pages, and onDestroy writes the rows loaded from the network back to the cache as JSON for
 * the next visit.
 */
package com.calsalio.c_sleep.ui.fragment.main;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calsalio.account.manager.LoginManager;
import com.calsalio.c_sleep.R;
import com.calsalio.c_sleep.adapter.DetailTimeLineAdapter;
import com.calsalio.c_sleep.api.ScenesApi;
import com.calsalio.c_sleep.model.ScenesLogActions;
import com.calsalio.c_sleep.model.ScenesLogListModelV12;
import com.calsalio.c_sleep.model.ScenesLogModelForAdapter;
import com.calsalio.c_sleep.model.ScenesLogModelV12;
import com.calsalio.c_sleep.model.TimeLineModel;
import com.calsalio.c_sleep.ui.widget.materialrefreshlayout.MaterialRefreshLayout;
import com.calsalio.c_sleep.ui.widget.materialrefreshlayout.MaterialRefreshListener;
import com.calsalio.c_sleep.utils.DisplayUtil;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.utils.ScreenUtils;
import com.calsalio.common.utils.SharePreferencesUtil;
import com.calsalio.csleepbase.ui.fragment.BaseFragment;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * @desc 日志详情
 */
public class ScenesLogDetailFragment extends BaseFragment {

  private List<TimeLineModel> mDataList = new ArrayList<>();
  private MaterialRefreshLayout swipeRefreshLayout;
  private RecyclerView mRecyclerView;
  private LinearLayoutManager mLayoutManager;
  private DetailTimeLineAdapter mTimeLineAdapter;
  private boolean isLoadingData = false;
  private int pageIndex=1;
  private final String scenes_log_list="scenes_log_list_v12";
  /**
   * First-page response from initData. loadMoreData reads its total page count and makes no
   * request until it is set.
   */
  ScenesLogListModelV12 mScenesLogListModel;
  /**
   * Rows built from network data: initData replaces it, loadMoreData appends to it, and onDestroy
   * saves it. Rows shown from the cache are never put here.
   */
  List<ScenesLogModelForAdapter> adapterList;
  private IFragmentSwitch iFragmentSwitch;
  TextView textView;
  String dateString;

  public void setiFragmentSwitch(IFragmentSwitch iFragmentSwitch) {
    this.iFragmentSwitch = iFragmentSwitch;
  }

  @Override
  public void onPause() {
    super.onPause();
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                           @Nullable Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_scenes_log_detail, container, false);
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    //修正状态栏高度
    if (android.os.Build.VERSION.SDK_INT >= 19) {
      RelativeLayout relativeLayout = (RelativeLayout) view.findViewById(R.id.top_bar);
      // Replaces the top bar's layout params with new ones 35dp tall whose top margin equals the
      // status bar height, which pushes the bar below the status bar. Any rules the layout file
      // gave the bar are dropped with the old params.
      RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(mContext, 35));
      layoutParams.topMargin = ScreenUtils.getStatusBarHeight(mContext);
      relativeLayout.setLayoutParams(layoutParams);
    }
    ImageView ivLeft = (ImageView) view.findViewById(R.id.iv_left);
    ivLeft.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        getActivity().finish();
        getActivity().overridePendingTransition(0, R.anim.slide_out_to_right);
      }
    });
     textView = (TextView) view.findViewById(R.id.tv_scene_log_date);
    mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
    mLayoutManager = new LinearLayoutManager(mContext);
    mRecyclerView.setLayoutManager(mLayoutManager);
    swipeRefreshLayout= (MaterialRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
    swipeRefreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
      @Override
      public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
        // The refresh indicator is closed at once, not when data arrives. The request then
        // restarts from page 1, and its response replaces the adapter.
        swipeRefreshLayout.finishRefresh();
        if (mTimeLineAdapter != null) {
          mTimeLineAdapter.notifyDataSetChanged();
        }
        pageIndex = 1;
        initData();
      }
    });
    // The cache goes first so something is shown while the request runs; initData's response then
    // replaces that adapter.
    loadCache();
    initData();
  }



  /**
   * Nothing is shown when the key is missing, empty or holds an empty list. The parsed rows are
   * not copied into adapterList, so onDestroy does not write them back.
   */
  private void loadCache(){
    String json= SharePreferencesUtil.getString(mContext,scenes_log_list);
    if (!TextUtils.isEmpty(json)){
      Gson gson=new Gson();
      Type tpe=new TypeToken<List<ScenesLogModelForAdapter>>(){}.getType();
      List<ScenesLogModelForAdapter> list=gson.fromJson(json,tpe);
      if (list!=null&&list.size()>0){
        mTimeLineAdapter = new DetailTimeLineAdapter(list);
        mRecyclerView.setAdapter(mTimeLineAdapter);
      }
    }
  }

  private void loadMoreData() {
    pageIndex=pageIndex+1;
    // Requests the next page only after a first response exists and while the new index is within
    // the total. With 3 total pages, two calls move the index to 2 and then 3; later calls make no
    // request.
    if (mScenesLogListModel!=null&&pageIndex<=mScenesLogListModel.getPager().getTotalPages()){
      //加载数据
      ScenesApi.getScenesLogsV12((new ICallback<ScenesLogListModelV12>() {
        @Override
        public void onSuccess(ScenesLogListModelV12 scenesLogListModel, int code) {
          if (scenesLogListModel!=null&&scenesLogListModel.getList()!=null){
            adapterList.addAll(dataConvert(scenesLogListModel.getList()));
            // The adapter is told about the appended rows from a posted runnable, so the update
            // runs on the RecyclerView's UI thread after the callback returns.
            mRecyclerView.post(new Runnable() {
              @Override
              public void run() {
                mTimeLineAdapter.notifyDataSetChanged();
                isLoadingData = false;
              }
            });

          }
        }

        @Override
        public void onFailure(int code, String msgInfo, int extra) {
          // Undoing the increment lets the next call ask for the same page again.
          pageIndex--;
        }
      }),"true",String.valueOf(86400),null,"BEDROOM",String.valueOf(pageIndex),"20");
    }

  }

  /**
   * Flattens logs into rows. Each non-null action of each log becomes a row that copies the log's
   * execution time and conditions plus the action's device fields. For example, a log with 3
   * actions followed by one with 1 action gives 4 rows, flagged true, false, false, true for
   * showing time and condition. A null or empty input gives null, not an empty list.
   */
  private List<ScenesLogModelForAdapter> dataConvert(List<ScenesLogModelV12> list){
    if (list==null||list.size()==0){
      return null;
    }else {
      List<ScenesLogModelForAdapter> adapterLists=new ArrayList<>();
      for (int i=0;i<list.size();i++){

        ScenesLogModelV12 scenesLogModelV12=list.get(i);
        List<ScenesLogActions> userActionses=scenesLogModelV12.getUserActionses();
        if (userActionses!=null&&userActionses.size()>0){
          for (int j=0;j<userActionses.size();j++){
            ScenesLogActions scenesLogActions=userActionses.get(j);
            if (scenesLogActions!=null){
              ScenesLogModelForAdapter scenesLogModelForAdapter=new ScenesLogModelForAdapter();
              // Only the row for action index 0 carries the time and condition. If that action is
              // null, no row of that log has the flag.
              if (j==0){
                scenesLogModelForAdapter.setShowTimeAndCondition(true);
              }else {
                scenesLogModelForAdapter.setShowTimeAndCondition(false);
              }
              scenesLogModelForAdapter.setExecuteTime(scenesLogModelV12.getExecuteTime());
              scenesLogModelForAdapter.setUserConditionInstances(scenesLogModelV12.getUserConditionInstances());

              scenesLogModelForAdapter.setDeviceName(scenesLogActions.getDeviceName());
              scenesLogModelForAdapter.setDeviceId(scenesLogActions.getDeviceId());
              scenesLogModelForAdapter.setDeviceSubTypeId(scenesLogActions.getDeviceSubTypeId());
              scenesLogModelForAdapter.setPictureUrl(scenesLogActions.getPictureUrl());
              scenesLogModelForAdapter.setUserActionsItems(scenesLogActions.getUserActionsItems());
              adapterLists.add(scenesLogModelForAdapter);
            }
          }
        }
      }
      return adapterLists;
    }


  }

  private void initData() {

    Calendar calendar = Calendar.getInstance();
    SimpleDateFormat sdf = new SimpleDateFormat();
    sdf.applyPattern("yyyy.MM.dd");
    Date now = calendar.getTime();
    calendar.add(Calendar.DAY_OF_YEAR, -1); // 设置为上一天
    Date yester = calendar.getTime();
    // The range runs from yesterday to now, both formatted as yyyy.MM.dd, and is inserted into the
    // scenes_log_date string.
    dateString=String.format(getString(R.string.scenes_log_date),sdf.format(yester)+"-"+sdf.format(now));
    textView.setText(dateString);

    // The last two request arguments are the page index and a count, 3000 here against 20 in
    // loadMoreData. Without a login no request is made and only the cached rows stay on screen.
    if (LoginManager.isLogin()) {
      //加载数据
      ScenesApi.getScenesLogsV12((new ICallback<ScenesLogListModelV12>() {
        @Override
        public void onSuccess(ScenesLogListModelV12 scenesLogListModel, int code) {
          if (scenesLogListModel!=null){
            if (scenesLogListModel!=null&&scenesLogListModel.getList()!=null){
              mScenesLogListModel=scenesLogListModel;
              //数据转化
              adapterList =dataConvert(mScenesLogListModel.getList());

              if (adapterList!=null&&adapterList.size()>0){
                ScenesLogModelForAdapter scenesLogModelForAdapter=new ScenesLogModelForAdapter();
                // A blank model is appended as the final row, so the adapter holds one more item
                // than there are actions. That blank row is also saved to the cache in onDestroy.
                adapterList.add(scenesLogModelForAdapter);
                mTimeLineAdapter = new DetailTimeLineAdapter(adapterList);
                mRecyclerView.setAdapter(mTimeLineAdapter);
              } else {
                adapterList = new ArrayList<>();
                mTimeLineAdapter = new DetailTimeLineAdapter(adapterList);
                mRecyclerView.setAdapter(mTimeLineAdapter);
                // With an empty result the list is cleared, and the cache is overwritten with an
                // empty string, which loadCache treats as no cache.
                SharePreferencesUtil.putString(mContext,scenes_log_list,"");
              }
            }
          }
        }

        @Override
        public void onFailure(int code, String msgInfo, int extra) {

        }
      }),"true",String.valueOf(86400),null,"BEDROOM",String.valueOf(pageIndex),"3000");


    }

  }


  @Override
  public void onDestroy() {
    super.onDestroy();
    // Only a non-empty network list is saved; otherwise the earlier cache is left unchanged.
    if (adapterList!=null&&adapterList.size()>0){
      //缓存数据
      Gson gson=new Gson();
      Type tpe=new TypeToken<List<ScenesLogModelForAdapter>>(){}.getType();
      String s=gson.toJson(adapterList,tpe);
      SharePreferencesUtil.putString(mContext,scenes_log_list,s);
    }
  }

}
