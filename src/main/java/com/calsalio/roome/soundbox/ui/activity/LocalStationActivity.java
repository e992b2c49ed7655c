/*
 * Shows local radio stations as pager tabs, with one RadioDetialFragment for each RadioModel
 * category. initData first shows any list cached in ACache under "rm_radioModel" and then fetches
 * a fresh one from RoomeApi.getLocalRadio. On success the tabs are rebuilt and the cache is
 * overwritten; on failure only the dialog is hidden. paserData ignores null or empty lists, so the
 * tabs already shown stay in place.
 */
package com.calsalio.roome.soundbox.ui.activity;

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
import com.calsalio.roome.R;
import com.calsalio.roome.business.RoomeApi;
import com.calsalio.roome.model.RadioModel;
import com.calsalio.roome.soundbox.ui.fragment.RadioDetialFragment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LocalStationActivity extends RoomeBaseAcitivity {

    private TabPageIndicator indicator;
    private ViewPager pager;
    private FragmentPagerAdapter adapter;
    private List<RadioDetialFragment> fragmentList = new ArrayList<RadioDetialFragment>();
    private List<RadioModel> radioModels = new ArrayList<RadioModel>();
    /**
     * Raised on every rebuild and placed in the high 32 bits of each item id, so the pager adapter
     * treats new fragments as new items; generation 2, position 1 gives (2 << 32) | 1 =
     * 8589934593.
     */
    private long fragmentGeneration;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_station);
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
        mCustomTitle.setBackgroundColor(Color.WHITE, Color.BLACK);
        mCustomTitle.getLeftIv().setBackgroundResource(R.drawable.ic_title_black_back);
        mCustomTitle.getTitleTv().setTextColor(Color.parseColor("#303030"));
        mCustomTitle.setTilte("本地电台");
        adapter = new CattegoryAdapter(getSupportFragmentManager());
        pager.setAdapter(adapter);
        indicator.setViewPager(pager);
        // On first run the cache may hold nothing, and paserData then returns early, leaving the
        // tabs empty until the request succeeds.
        paserData((List<RadioModel>) ACache.get(BaseAppContext.appContext().context()).getAsObject("rm_radioModel"));
        getData();


    }

    private void getData() {
        showDialog();
        RoomeApi.getLocalRadio(new ICallback<List<RadioModel>>() {
            @Override
            public void onSuccess(List<RadioModel> entity, int code) {
                hideDialog();
                paserData(entity);
                ACache.get(BaseAppContext.appContext().context()).put("rm_radioModel", (Serializable) entity);
            }

            @Override
            public void onFailure(int code, String msg, int subCode) {
                hideDialog();
            }
        });
    }

    private void paserData(List<RadioModel> entity) {
        // A null or empty list keeps the current tabs instead of clearing them.
        if (entity == null || (entity != null && entity.size() == 0)) {
            return;
        }
        radioModels.clear();
        radioModels.addAll(entity);
        // Fragments are rebuilt before both notify calls, so getItemPosition sees only the new
        // fragments.
        initFragmentList();
        adapter.notifyDataSetChanged();
        indicator.notifyDataSetChanged();
    }

    class CattegoryAdapter extends FragmentPagerAdapter {


        public CattegoryAdapter(FragmentManager fixedSongsFragment) {
            super(fixedSongsFragment);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns null when no fragments have been built yet.
            return fragmentList.size() == 0 ? null : fragmentList.get(position);
        }


        @Override
        public CharSequence getPageTitle(int position) {
            String name = "";
            // Subcategory ids 12 to 15 map to the music, news, education and sports titles; any
            // other id gets an empty tab title.
            if (radioModels.get(position).getSubCategoryId() == 12) {
                name = "音乐";
            } else if (radioModels.get(position).getSubCategoryId() == 13) {
                name = "新闻";
            } else if (radioModels.get(position).getSubCategoryId() == 14) {
                name = "教育";
            } else if (radioModels.get(position).getSubCategoryId() == 15) {
                name = "体育";
            }
            return name;
        }

        @Override
        public int getCount() {
            return radioModels.size();
        }

        @Override
        public long getItemId(int position) {
            return (fragmentGeneration << 32) | position;
        }

        @Override
        public int getItemPosition(Object object) {
            // Fragments from an older build are no longer in fragmentList and get POSITION_NONE,
            // so the pager drops them; current fragments report their own index.
            int index = fragmentList.indexOf(object);
            return index >= 0 ? index : POSITION_NONE;
        }
    }

    private void initFragmentList() {
        fragmentGeneration++;
        fragmentList.clear();
        for (int i = 0; i < radioModels.size(); i++) {
            RadioDetialFragment fragment = new RadioDetialFragment();
            Bundle bundle = new Bundle();
            // Each fragment receives only its own category's radio list, under the key
            // "musicBaseModels".
            bundle.putSerializable("musicBaseModels", (Serializable) radioModels.get(i).getRadiosList());
            fragment.setArguments(bundle);
            fragmentList.add(fragment);
        }
    }
}
