/*
 * Home screen that loads a list of music tag covers and shows them two ways: as tabbed pages in a
 * pager and as a selectable grid in a panel. initView binds the views and then calls attachEvent,
 * which checks the network and requests the tags. On success the JSON is parsed into covers, both
 * adapters are built once over that same list, and initTitleIndicator connects them to the pager,
 * tab indicator and grid. The public selectedPosition field is shared state: page swipes and grid
 * taps both write it, and the panel and the Finish button read it. The "more" text view toggles
 * between the grid panel and the pager.
 */
package com.calsalio.WmBox.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.calsalio.WmBox.R;
import com.calsalio.WmBox.adapter.XimalayaCategoryGridViewAdapter;
import com.calsalio.WmBox.adapter.XimalayaFragmentAdapter;
import com.calsalio.WmBox.api.WifiMusicApi;
import com.calsalio.WmBox.model.ximalaya.Cover;
import com.calsalio.WmBox.widget.XimalayaHorizontalListView;
import com.calsalio.WmBox.widget.pageTab.TabPageIndicator;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.utils.GsonUtil;
import com.calsalio.common.utils.NetworkUtils;
import com.calsalio.csleepbase.adapter.CommonAdapter;

import java.lang.reflect.Type;
import java.util.List;

public class WmBoxXmllHomeFragment extends WmBoxBaseFragment {

    private TextView tvMore;
    private TextView tvMoreTip;
    private GridView gvCategory;
    private Button btnFinish;
    private LinearLayout rlCategory;
    private ViewPager viewPager;
    private TabPageIndicator titleIndicator;
    private XimalayaCategoryGridViewAdapter categoryAdapter;
    private XimalayaFragmentAdapter indicatorAdapter;
    private XimalayaHorizontalListView titleListView;
    public int selectedPosition = 0;
    private Cover coverTuijian;
    private CommonAdapter<Cover> commonAdapter;
    private List<Cover> covers;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The activity is wrapped in the page-indicator theme and the inflater is cloned onto it,
        // so the tab indicator inflated from this layout picks up that theme's styles rather than
        // only the activity theme.
        Context context = new ContextThemeWrapper(getActivity(), R.style.Theme_PageIndicatorDefaults);
        LayoutInflater localInflater = inflater.cloneInContext(context);
        View view = localInflater.inflate(R.layout.fragment_wm_box_xmll_home, container, false);
        initView(view);
        return view;
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        getTvTitle().setText(getString(R.string.wifi_music_home_title));
        getTvTitle().setTextColor(getResources().getColor(R.color.wifi_music_title_color));
        getIvRight().setImageResource(R.drawable.wifi_music_search_black);
        // The loading dialog is hidden on every outcome of attachEvent: success, request failure
        // and no network.
        showDialog();
        titleIndicator = (TabPageIndicator) view.findViewById(R.id.tap_indicator1);
        tvMore = (TextView) view.findViewById(R.id.tv_more);
        tvMoreTip = (TextView) view.findViewById(R.id.tv_more_tip);

        rlCategory = (LinearLayout) view.findViewById(R.id.rl_category);
        btnFinish = (Button) view.findViewById(R.id.btn_finish);
        gvCategory = (GridView) view.findViewById(R.id.gv_category);
        viewPager = (ViewPager) view.findViewById(R.id.ximalaya_pager);
        // This comes after every findViewById because attachEvent registers listeners on tvMore
        // and btnFinish, and its callback uses the pager, indicator and grid.
        attachEvent();
        initData();
    }


    @Override
    public void attachEvent() {
        super.attachEvent();
        tvMore.setOnClickListener(this);
        btnFinish.setOnClickListener(this);

        // With no network no request is made, so both adapters stay null and tvMore keeps its
        // layout visibility.
        if (NetworkUtils.isNetworkAvailable(mContext)) {
            WifiMusicApi.getMusicTag(new ICallback<String>() {

                @Override
                public void onSuccess(String result, int successCode) {
                    Type type = new TypeToken<List<Cover>>() {
                    }.getType();
                    covers = GsonUtil.getGsonInstance().fromJson(result, type);

                    if (!(covers == null || covers.isEmpty())) {

                        // Adapters are created only while null, so a repeated success reuses them.
                        // A detached fragment (getActivity() null) skips creation, and the pager
                        // is then not wired.
                        if (indicatorAdapter == null && getActivity() != null) {
                            indicatorAdapter = new XimalayaFragmentAdapter(getActivity().getSupportFragmentManager(), covers);
                        }

                        if (categoryAdapter == null && getActivity() != null) {
                            categoryAdapter = new XimalayaCategoryGridViewAdapter(getActivity(), covers, R.layout.gv_item_ximalaya_category);
                        }
                        if (indicatorAdapter != null) {
                            initTitleIndicator(covers);
                        }
                    }

                    // This runs even when the parsed list was null or empty, so "more" becomes
                    // visible after any successful response.
                    hideDialog();
                    tvMore.setVisibility(View.VISIBLE);
                }

                @Override
                public void onFailure(int errCode, String message, int errType) {
                    hideDialog();
                    tips("当前无网络");
                }
            });
        } else {
            hideDialog();
            tips("当前无网络");
        }
    }


    @Override
    public void initData() {
        super.initData();
    }

    private void initTitleIndicator(List<Cover> list) {

        viewPager.setAdapter(indicatorAdapter);
        // Up to 10 pages on each side of the current one stay alive, so switching between nearby
        // tabs does not recreate their page fragments.
        viewPager.setOffscreenPageLimit(10);
        titleIndicator.setViewPager(viewPager);
        titleIndicator.setVisibility(View.VISIBLE);
        titleIndicator.setCurrentItem(0);

        // The listener is registered on the indicator, and a page swipe reaches it through the
        // pager bound above.
        titleIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                titleIndicator.setCurrentItem(position);
                titleIndicator.notifyDataSetChanged();

                // Grid taps also write this field, so whichever happened last decides what the
                // panel highlights and where Finish jumps.
                selectedPosition = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        gvCategory.setAdapter(categoryAdapter);
        gvCategory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // A grid tap only records and highlights the choice; the pager stays where it is
                // until Finish. For example, tap item 3 and press Finish, and the indicator moves
                // to tab 3.
                selectedPosition = position;
                gvCategory.getCheckedItemPositions();
                categoryAdapter.setSelectPos(selectedPosition);
                categoryAdapter.notifyDataSetChanged();

            }
        });

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.tv_more) {//显示已选分类
            // Only INVISIBLE counts as closed; any other visibility, GONE included, leads to the
            // close branch.
            if (rlCategory.getVisibility() == View.INVISIBLE) {
                // Opening swaps the pager for the grid and highlights the tag of the current page
                // or the last grid tap.
                tvMore.setText("收起");
                rlCategory.setVisibility(View.VISIBLE);
                tvMoreTip.setVisibility(View.VISIBLE);
                viewPager.setVisibility(View.INVISIBLE);

                // categoryAdapter is null if the tag request failed or returned no tags, yet "more"
                // is made visible after any successful response.
                if (categoryAdapter != null) {
                    categoryAdapter.setSelectPos(selectedPosition);
                    categoryAdapter.notifyDataSetChanged();
                }
            } else {
                tvMore.setText("更多");
                rlCategory.setVisibility(View.INVISIBLE);
                tvMoreTip.setVisibility(View.INVISIBLE);
                viewPager.setVisibility(View.VISIBLE);
            }
        } else if (id == R.id.btn_finish) {//完成
            // Finish closes the panel the same way a second tap on "more" does, and then applies
            // the grid choice.
            tvMore.setText("更多");
            rlCategory.setVisibility(View.INVISIBLE);
            tvMoreTip.setVisibility(View.INVISIBLE);
            viewPager.setVisibility(View.VISIBLE);

            // Moving the indicator to selectedPosition is what switches the pager to the chosen
            // tag's page.
            titleIndicator.setCurrentItem(selectedPosition);
            titleIndicator.notifyDataSetChanged();
        } else if (id == R.id.iv_wifi_music_back) {
            // The inherited isTopBack flag is set before popping. If the host activity does not
            // implement FragmentManagerInterface, nothing is popped.
            isTopBack = true;
            if (getActivity() instanceof FragmentManagerInterface) {
                ((FragmentManagerInterface) getActivity()).popFragment(this);
            }
        }
    }


}
