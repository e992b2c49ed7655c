/*
 * Hosts the buckle history screen: a back button that finishes the host activity and a two-tab
 * pager added as a child fragment. The first tab is a BuckleWeekFragment and the second a
 * BuckleMonthFragment, both for the same device. The device id comes from the host activity's
 * "arg1" intent extra and goes to each tab fragment when the adapter creates it. Tab count, names
 * and pages come from an anonymous TabViewFrgPagerAdapter, which is handed to
 * BuckleHistoryTabPagerFrg before the transaction commits.
 */
package com.calsalio.smallble.ui.buckle;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.calsalio.csleepbase.adapter.TabViewFrgPagerAdapter;
import com.calsalio.csleepbase.ui.fragment.BaseFragment;
import com.calsalio.smallble.R;

public class BuckleHistoryFragment extends BaseFragment {
    private ImageView ivBack;
    /**
     * Points to the month tab once the adapter has built it; null until then.
     */
    BuckleMonthFragment buckleMonthFragment;
    String deviceId = null;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_buckle_history_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Read before the adapter exists, so every tab fragment built later receives this id.
        deviceId = getActivity().getIntent().getStringExtra("arg1");
        Log.d("debug", "onViewCreated: " + deviceId);
        View stutasView = view.findViewById(R.id.view_stutas);
        // The status-bar spacer is made visible only on KitKat and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            stutasView.setVisibility(View.VISIBLE);
        }
        ivBack = (ImageView) view.findViewById(R.id.iv_back);

        initListener();

        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        BuckleHistoryTabPagerFrg baseTabViewPagerFrg = new BuckleHistoryTabPagerFrg();

        baseTabViewPagerFrg.setTabViewPagerChgListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {

                if (position == 1) {
                    if (buckleMonthFragment != null) {
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        TabViewFrgPagerAdapter baseTabViewPagerAdapter = new TabViewFrgPagerAdapter() {
            @Override
            public int getTabSize() {
                // Positions 0 and 1 are the only ones handled: any other gives an empty tab name
                // and a null fragment.
                return 2;
            }

            @Override
            protected View createTabNameView(Context ctx, String title) {
                return super.createTabNameView(ctx, title);
            }

            @Override
            public String getTabName(int position) {
                String name = "";

                switch (position) {
                    case 0:
                        name = "周";
                        break;

                    case 1:
                        name = "月";
                        break;
                    default:
                        break;
                }

                return name;
            }

            @Override
            public Fragment getTabViewPagerContent(Context ctx, int position) {
                BaseFragment fragment = null;
                // Each call builds a new fragment, and the month tab also replaces the
                // buckleMonthFragment reference.
                if (position == 0) {
                    fragment = BuckleWeekFragment.newInstance(deviceId);

                } else if (position == 1) {
                    buckleMonthFragment = BuckleMonthFragment.newInstance(deviceId);
                    fragment = buckleMonthFragment;
                }

                return fragment;
            }


        };
        // setTabViewPagerAdapter runs initUIData right away, before the commit below attaches the
        // fragment.
        baseTabViewPagerFrg.setTabViewPagerAdapter(baseTabViewPagerAdapter);
        // Added to ll_container in this fragment's own view through the child fragment manager.
        fragmentTransaction.add(R.id.ll_container, baseTabViewPagerFrg).commit();
    }

    private void initListener() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
    }
}
