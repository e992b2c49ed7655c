/*
 * Shows the music stored on a device as tabs, one per DevInnerMusicModel, each tab a
 * DevInnerMusicFragment holding that group's music list. initData first shows whatever ACache
 * holds under "rm_devInnerMusicModels", then requests a fresh list from RoomeApi. On success it
 * shows that list and overwrites the cache with it. paserData copies the groups into
 * devInnerMusicModels and rebuilds fragmentList, which the pager adapter reads by position. Each
 * rebuild bumps fragmentGeneration so the adapter reports new item ids and the pager replaces its
 * old fragments.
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
import com.calsalio.roome.model.DevInnerMusicModel;
import com.calsalio.roome.soundbox.ui.fragment.DevInnerMusicFragment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DevInnerMusicActivity extends RoomeBaseAcitivity {

    private ViewPager pager;
    private TabPageIndicator indicator;
    /**
     * One fragment per group, index-aligned with devInnerMusicModels.
     */
    private List<DevInnerMusicFragment> fragmentList = new ArrayList<DevInnerMusicFragment>();
    private FragmentPagerAdapter adapter;
    /**
     * Mixed into item ids; FragmentPagerAdapter finds existing fragments by getItemId, so changing
     * it stops fragments from an older list being reused.
     */
    private int fragmentGeneration;
    private List<DevInnerMusicModel> devInnerMusicModels = new ArrayList<DevInnerMusicModel>();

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
        mCustomTitle.setTilte("设备内音乐");

        adapter = new CattegoryAdapter(getSupportFragmentManager());
        pager.setAdapter(adapter);
        indicator.setViewPager(pager);


        // The cached list is shown first so tabs can appear before the network reply; a null
        // result is ignored by paserData.
        paserData((List<DevInnerMusicModel>) ACache.get(BaseAppContext.appContext().context()).getAsObject("rm_devInnerMusicModels"));
        getData();
    }



    private void getData(){
        showDialog();
        RoomeApi.getInnerMusic(new ICallback<List<DevInnerMusicModel>>() {
            @Override
            public void onSuccess(List<DevInnerMusicModel> entity, int flowId) {
                hideDialog();
                paserData(entity);
                // The cache is written only after a successful reply and after the tabs are
                // updated.
                ACache.get(BaseAppContext.appContext().context()).put("rm_devInnerMusicModels", (Serializable) entity);
            }

            @Override
            public void onFailure(int errorCode, String msg, int flowId) {
                hideDialog();
            }
        });
    }

    private void paserData(List<DevInnerMusicModel> list){
        // Null or empty input leaves the current tabs untouched, so an empty reply does not wipe
        // tabs already shown from the cache.
        if (list == null || list.size() == 0){
            return;
        }
        devInnerMusicModels.clear();
        devInnerMusicModels.addAll(list);
        initFragmentList();
        // The indicator takes its tab count and titles from the pager's adapter, so it is
        // refreshed after the adapter.
        adapter.notifyDataSetChanged();
        indicator.notifyDataSetChanged();
    }

    private void initFragmentList() {
        fragmentList.clear();
        fragmentGeneration++;
        for (int i = 0; i < devInnerMusicModels.size(); i++) {
            DevInnerMusicFragment fg = new DevInnerMusicFragment();
            Bundle bundle = new Bundle();
            // Each fragment receives only its own group's music list; the cast requires that list
            // to be Serializable.
            bundle.putSerializable("roomeMusicListEntities", (Serializable) devInnerMusicModels.get(i).getRoomeMusicList());
            fg.setArguments(bundle);
            fragmentList.add(fg);
        }
    }

    class CattegoryAdapter extends FragmentPagerAdapter {

        public CattegoryAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // The pager asks only for positions below getCount, which matches fragmentList's size
            // after each rebuild.
            return fragmentList.size() == 0 ? null : fragmentList.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return devInnerMusicModels.get(position).getDesc();
        }

        @Override
        public int getCount() {
            return devInnerMusicModels.size();
        }

        @Override
        public long getItemId(int position) {
            // The generation fills the upper 32 bits and the position the lower ones; generation
            // 2, position 1 gives 8589934593, which differs from generation 1, position 1
            // (4294967297).
            return ((long) fragmentGeneration << 32) | position;
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes the pager treat every page as removed on
            // notifyDataSetChanged, so together with the new ids it calls getItem again and shows
            // the rebuilt fragments.
            return POSITION_NONE;
        }

    }

}
