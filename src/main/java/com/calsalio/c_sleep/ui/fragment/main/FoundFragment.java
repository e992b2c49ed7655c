/*
 * Shows a discovery screen with fixed entries (an intro web page, tools and the sleep test) plus
 * two lists of operation items loaded from MainApi by channel. The first list's first item becomes
 * a featured card, and the second list fills a list view. Every request callback, success or
 * failure, sends END_REFRESH to a handler that counts down mRefreshCount and ends the
 * pull-to-refresh at zero. hadTested, refreshed on each resume, decides whether the sleep-test
 * entry opens the test or its report.
 */
package com.calsalio.c_sleep.ui.fragment.main;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.c_sleep.R;
import com.calsalio.c_sleep.adapter.FoundHotAdapter;
import com.calsalio.c_sleep.api.MainApi;
import com.calsalio.c_sleep.model.OperateDataModel;
import com.calsalio.c_sleep.model.TestFlagModel;
import com.calsalio.c_sleep.ui.activity.home.SleepTestActivity;
import com.calsalio.c_sleep.ui.activity.home.SleepTestReportActivity;
import com.calsalio.c_sleep.ui.activity.home.ToolsActivity;
import com.calsalio.c_sleep.ui.activity.webview.SleepWebviewActivity;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.resource.thirdlib.pulltorefreshlib.PullToRefreshBase;
import com.calsalio.common.resource.thirdlib.pulltorefreshlib.PullToRefreshScrollView;
import com.calsalio.common.resource.widget.CustomListView;
import com.calsalio.common.resource.widget.ItemLinearLayout;
import com.calsalio.common.resource.widget.ListenerScrollView;
import com.calsalio.common.utils.HandlerUtil;
import com.calsalio.common.utils.NetworkUtils;
import com.calsalio.csleepbase.common.utils.PromptUtil;
import com.calsalio.csleepbase.config.HttpUrl;
import com.calsalio.csleepbase.ui.fragment.BaseFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class FoundFragment extends BaseFragment {

    private View mView;
    private SimpleDraweeView mFirstHotImage;
    private TextView mFirstHotTitle;
    private LinearLayout mFirstHotItem;    //第一个活动
    /**
     * Set only after a successful, non-empty load of channel "125"; null until then.
     */
    private OperateDataModel mFirstHotModel;
    private CustomListView mHotFoundList;
    /**
     * Same list handed to the adapter, so list positions index into it directly.
     */
    private List<OperateDataModel> mHotFoundData;
    private PullToRefreshScrollView mPullScrollView;
    private FoundHotAdapter mHotAdapter;
    /**
     * Message sent once by each request callback, whether it succeeds or fails.
     */
    private static final int END_REFRESH = 1;
    /**
     * Number of END_REFRESH messages still expected before the pull-to-refresh spinner is
     * dismissed.
     */
    private int mRefreshCount;
    private boolean hadTested = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_found, container, false);
        // initView must run before initEvent and initData, which use the list view it binds.
        initView();
        initEvent();
        initData();
        initPullToRefreshView();
        return mView;
    }

    private void initView() {

        View stutasView = mView.findViewById(R.id.view_stutas);
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT){
            stutasView.setVisibility(View.VISIBLE);
        }

        ImageView clifeIntroduce = (ImageView) mView.findViewById(R.id.iv_clife_introduce);
        // The fragment itself handles clicks for these views; see onClick.
        clifeIntroduce.setOnClickListener(this);

        ItemLinearLayout foundTool = (ItemLinearLayout) mView.findViewById(R.id.found_tool);
        foundTool.setOnClickListener(this);

        ItemLinearLayout sleepTest = (ItemLinearLayout) mView.findViewById(R.id.sleep_test);
        sleepTest.setOnClickListener(this);

        mFirstHotItem = (LinearLayout) mView.findViewById(R.id.first_hot_item);
        mFirstHotItem.setOnClickListener(this);
        mFirstHotTitle = (TextView) mView.findViewById(R.id.first_hot_title);
        mFirstHotImage = (SimpleDraweeView) mView.findViewById(R.id.first_hot_image);

        mHotFoundList = (CustomListView) mView.findViewById(R.id.hot_found_list);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_clife_introduce:
                SleepWebviewActivity.startWebViewActivity(mContext, "C-Life睡眠", HttpUrl.H5_SERVER_HOST + "manages/mobile/cSleep/page/clifeSleep.html");
                break;
            case R.id.found_tool:
                startActivity(new Intent(mContext, ToolsActivity.class));
                break;
            case R.id.sleep_test:     //睡眠测试
                // Both branches log the same analytics event; only the opened screen differs.
                if (hadTested){
                    startActivity(new Intent(getActivity(), SleepTestReportActivity.class));
                    MobclickAgent.onEvent(mContext, "enterSelfTest");
                }else {
                    startActivity(new Intent(getActivity(), SleepTestActivity.class));
                    MobclickAgent.onEvent(mContext, "enterSelfTest");
                }


                break;
            case R.id.first_hot_item:
                // Ignores taps made before the featured item has loaded.
                if (mFirstHotModel != null) {
                    SleepWebviewActivity.startWebViewActivity(mContext, mFirstHotModel.getTitle(), mFirstHotModel.getSourceUrl());
                }
                break;
        }
    }

    private void initEvent() {
        mHotFoundList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Assumes the tapped position indexes mHotFoundData, which is only set once a load
                // of channel "126" succeeds.
                OperateDataModel model = mHotFoundData.get(position);
                SleepWebviewActivity.startWebViewActivity(mContext, model.getTitle(), model.getSourceUrl());
            }
        });
    }

    private void initData() {
        mHotAdapter = new FoundHotAdapter(mContext);
        mHotFoundList.setAdapter(mHotAdapter);
        mHotFoundList.setFocusable(false);
        getFirstHotData("125");
        getHotData("126");
    }

    private void initPullToRefreshView() {
        mPullScrollView = (PullToRefreshScrollView) mView.findViewById(R.id.scrollView);

        // Only pulling down from the top triggers a refresh.
        mPullScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mPullScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListenerScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListenerScrollView> refreshView) {
                if (NetworkUtils.isNetworkAvailable(mContext)) {
                    // Set to 3 to match the three requests below, each of which reports once
                    // through END_REFRESH.
                    mRefreshCount = 3;
                    getFirstHotData("125");
                    getHotData("126");
                    getTestCount();
                } else {
                    // When there is no network, no request is sent, so the spinner is dismissed
                    // here along with a toast.
                    mPullScrollView.onRefreshComplete();
                    PromptUtil.showShortToast(mContext, "网络不可用，请检查网络");
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checked on every resume so the sleep-test entry reflects a test completed in another
        // screen.
        getTestCount();
    }

    private void getFirstHotData(String channel) {
        MainApi.getRunList(new ICallback<List<OperateDataModel>>() {
            @Override
            public void onSuccess(List<OperateDataModel> operateDataModels, int id) {
                mStableHandler.sendEmptyMessage(END_REFRESH);
                // An empty or null result hides the featured card; otherwise the first element
                // fills it and is kept for clicks.
                if (operateDataModels != null && operateDataModels.size() > 0) {
                    mFirstHotItem.setVisibility(View.VISIBLE);
                    mFirstHotModel = operateDataModels.get(0);
                    mFirstHotTitle.setText(mFirstHotModel.getTitle());
                    mFirstHotImage.setImageURI(Uri.parse(mFirstHotModel.getIconUrl()));
                }else {
                    mFirstHotItem.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(int code, String msg, int id) {
                mStableHandler.sendEmptyMessage(END_REFRESH);
                // A failed load hides the card and shows the server's message.
                mFirstHotItem.setVisibility(View.GONE);
                PromptUtil.showShortToast(mContext, msg);
            }
        }, channel);
    }

    private void getHotData(String channel) {
        MainApi.getRunList(new ICallback<List<OperateDataModel>>() {
            @Override
            public void onSuccess(List<OperateDataModel> operateDataModels, int id) {
                mStableHandler.sendEmptyMessage(END_REFRESH);
                // A null result keeps the previously shown list.
                if (operateDataModels != null) {
                    mHotFoundData = operateDataModels;
                    mHotAdapter.setHotData(operateDataModels);
                }
            }

            @Override
            public void onFailure(int code, String msg, int id) {
                mStableHandler.sendEmptyMessage(END_REFRESH);
                PromptUtil.showShortToast(mContext, msg);
            }
        }, channel);
    }
    private void getTestCount() {
        MainApi.getTestCount(new ICallback<TestFlagModel>() {
            @Override
            public void onSuccess(TestFlagModel testFlagModel, int id) {
                mStableHandler.sendEmptyMessage(END_REFRESH);
                // Only a flag of exactly 1 counts as tested; any other value, a null model, or a
                // failure clears it.
                if(testFlagModel != null && testFlagModel.getTestFlag() == 1) {
                    hadTested = true;
                }else {
                    hadTested = false;
                }
            }

            @Override
            public void onFailure(int code, String msg, int id) {
                mStableHandler.sendEmptyMessage(END_REFRESH);
                PromptUtil.showShortToast(mContext, msg);
                hadTested = false;
            }
        });
    }
    private HandlerUtil.MessageListener mMessageListener = new HandlerUtil.MessageListener() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case END_REFRESH:
                    // Counts down one completed request; at zero the dialog is hidden and the
                    // refresh is ended.
                    mRefreshCount--;
                    if (mRefreshCount == 0) {
                        hideDialog();
                        mPullScrollView.onRefreshComplete();
                    }
                    break;
            }
        }
    };
    /**
     * Declared after mMessageListener, so the listener is already assigned when this initializer
     * runs; reversing the order would pass null.
     */
    private HandlerUtil.StaticHandler mStableHandler = new HandlerUtil.StaticHandler(mMessageListener);
}
