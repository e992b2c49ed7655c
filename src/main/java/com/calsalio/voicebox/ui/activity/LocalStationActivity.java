/*
 * Shows local radio stations as swipeable tabs, with one RadioDetialFragment per category.
 * initData wires the pager to the tab indicator and first shows the category list cached under
 * "voice_radioModel". It then asks VoiceBoxApi for a fresh list, shows it and writes it back to
 * the same cache key. Both paths go through paserData, which copies the list into the radioModels
 * field, rebuilds fragmentList and bumps fragmentGeneration before it notifies the adapter and the
 * indicator. The inner adapter reads those same three fields, so they must change together.
 */
package com.calsalio.voicebox.ui.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.calsalio.common.callback.ICallback;
import com.calsalio.common.utils.ACache;
import com.calsalio.csleepbase.BaseAppContext;
import com.calsalio.WmBox.widget.pageTab.TabPageIndicator;
import com.calsalio.voicebox.R;
import com.calsalio.voicebox.business.VoiceBoxApi;
import com.calsalio.roome.model.RadioModel;
import com.calsalio.voicebox.ui.fragment.RadioDetialFragment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 本地电台列表页面
 */
public class LocalStationActivity extends VoiceBoxBaseAcitivity {

    private ViewPager pager;
    private TabPageIndicator indicator;
    private FragmentPagerAdapter adapter;
    private List<RadioDetialFragment> fragmentList = new ArrayList<>();
    /**
     * Incremented on each fragment rebuild and folded into getItemId, so pages built from an
     * earlier list are not reused.
     */
    private int fragmentGeneration;
    private List<RadioModel> radioModels = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vb_local_station);
		initPlayStateLayout(R.id.playstatelayout);
	}

	@Override
	protected void attachWidget() {
        pager = (ViewPager) findViewById(R.id.pager);
        indicator = (TabPageIndicator) findViewById(R.id.tabpageindicator);
	}

	@Override
	protected void initWidgetEvent() {

	}

	@Override
	protected void initData() {
        mCustomTitle.setBackgroundColor(-1, Color.BLACK);
        mCustomTitle.getLeftIv().setBackgroundResource(R.drawable.ic_title_black_back);
        mCustomTitle.getTitleTv().setTextColor(Color.parseColor("#303030"));
        mCustomTitle.setTilte("本地电台");
        // The adapter must exist before paserData runs below, because paserData calls
        // notifyDataSetChanged on it.
        adapter = new CattegoryAdapter(getSupportFragmentManager());
        pager.setAdapter(adapter);
        indicator.setViewPager(pager);

        // The cached copy from the last successful fetch is shown before the network reply
        // arrives; if this yields null, paserData does nothing.
        List<RadioModel> radioModels = (List<RadioModel>) ACache.get(
                BaseAppContext.appContext().context()).getAsObject(
                "voice_radioModel");
        paserData(radioModels);
        getData();
	}

    private void getData(){
        showDialog();
        VoiceBoxApi.getLocalRadio(new ICallback<List<RadioModel>>() {
            @Override
            public void onSuccess(List<RadioModel> radioModels, int i) {
                hideDialog();
                paserData(radioModels);
                // Cached only after the list is shown, so the next opening can display it before
                // the network replies.
                ACache.get(BaseAppContext.appContext().context()).put("voice_radioModel", (Serializable) radioModels);
            }

            @Override
            public void onFailure(int err, String msg, int status) {
                hideDialog();
            }
        });
    }

    private void paserData(List<RadioModel> radioModels) {
        // A null or empty list is ignored, so a missing cache entry or an empty reply keeps
        // whatever tabs are already shown.
        if (radioModels == null || radioModels.size() == 0)
            return;
        this.radioModels.clear();
        this.radioModels.addAll(radioModels);
        initFragmentList();
        adapter.notifyDataSetChanged();
        indicator.notifyDataSetChanged();
    }

    private void initFragmentList() {
        fragmentList.clear();
        fragmentGeneration++;
        for (int i = 0; i < radioModels.size(); i++) {
            RadioDetialFragment fg = new RadioDetialFragment();
            Bundle bundle = new Bundle();
            // Each page gets only its own category's station list, under the "musicBaseModels"
            // argument key.
            bundle.putSerializable("musicBaseModels", (Serializable) radioModels.get(i).getRadiosList());
            fg.setArguments(bundle);
            fragmentList.add(fg);
        }
    }

    class CattegoryAdapter extends FragmentPagerAdapter {
        public CattegoryAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            // getCount and this list both follow radioModels, so after paserData their sizes
            // match.
            return fragmentList.size() == 0 ? null : fragmentList.get(i);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            String title = "";
            // Subcategory ids 12 to 15 get fixed titles; any other id gets an empty tab title.
            if (radioModels.get(position).getSubCategoryId() == 12) {
                title = "音乐";
            } else if (radioModels.get(position).getSubCategoryId() == 13) {
                title = "新闻";
            } else if (radioModels.get(position).getSubCategoryId() == 14) {
                title = "教育";
            } else if (radioModels.get(position).getSubCategoryId() == 15) {
                title = "体育";
            }
            return title;
        }

        @Override
        public int getCount() {
            return radioModels.size();
        }

        @Override
        public long getItemId(int position) {
            // The generation goes in the high 32 bits and the position in the low bits: generation
            // 2 and position 1 give 2·2^32+1 = 8589934593. FragmentPagerAdapter tags the fragments
            // it stores by this id, so a new generation makes it call getItem for fresh fragments
            // instead of reattaching the old ones.
            return ((long) fragmentGeneration << 32) + position;
        }

        @Override
        public int getItemPosition(Object object) {
            // Treating every page as gone makes notifyDataSetChanged destroy and recreate all
            // pages, which is what lets the rebuilt fragments from getItemId appear.
            return POSITION_NONE;
        }
    }
}
