/*
 * Shows one category's sub-categories as swipeable pages, with a tab strip and a pop-up grid for
 * jumping between tabs. The category passed in the intent only sets the title. The pager starts
 * empty while the sub-category list loads. On success, initFragmentList rebuilds two parallel
 * lists: tab titles and detail fragments, one of each per sub-category. The pager adapter reads
 * those lists and the tab indicator is refreshed. Tapping the "more" area opens the grid pop-up
 * and swaps the arrow icon, and closing the pop-up swaps it back.
 */
package com.calsalio.voicebox.ui.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calsalio.common.callback.ICallback;
import com.calsalio.WmBox.widget.pageTab.TabPageIndicator;
import com.calsalio.voicebox.R;
import com.calsalio.voicebox.business.VoiceBoxApi;
import com.calsalio.roome.model.CategoryModel;
import com.calsalio.roome.model.CategoryTagModel;
import com.calsalio.roome.model.SleepMusicCategory;
import com.calsalio.voicebox.ui.adapter.CategroyTagAdapter;
import com.calsalio.voicebox.ui.fragment.HetCategoryDetialFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：分类详情页
 */
public class HetCategoryActivity extends VoiceBoxBaseAcitivity
{
    private ViewPager                               pager;

    private TabPageIndicator                        indicator;

    private LinearLayout                            tagTitleLayout;

    private PopupWindow                             mPopupWindow;

    private TextView                                moreTagTv;

    private ImageView                               moreTagIv;

    private RelativeLayout                          moreTagRlyt;

    private GridView                                tagGridView;

    /**
     * Tab titles, one per page: entry i is the title of fragmentList entry i. Both lists are
     * rebuilt together in initFragmentList and must stay the same length, because getCount and
     * getPageTitle read this list while getItem reads fragmentList.
     */
    private List<CategoryTagModel>                  cotegoryTags            = new ArrayList<CategoryTagModel>();

    private List<HetCategoryDetialFragment>         fragmentList            = new ArrayList<HetCategoryDetialFragment>();

    private CategroyTagAdapter                      categroyTagAdapter;

    /**
     * Comes from the "category" intent extra and is only used for the screen title.
     */
    private CategoryModel                           categoryModel;

    private List<SleepMusicCategory>                sleepMusicCategories    = new ArrayList<SleepMusicCategory>();

    private FragmentPagerAdapter                    adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vb_xmly_category);
        initPlayStateLayout(R.id.playt_state_layout);
    }

    @Override
    protected void attachWidget()
    {
        pager = (ViewPager) findViewById(R.id.pager);
        indicator = (TabPageIndicator) findViewById(R.id.tabpageindicator);
        moreTagTv = (TextView) findViewById(R.id.tv_more_tag);
        moreTagRlyt = (RelativeLayout) findViewById(R.id.rlyt_tag_more);
        moreTagIv = (ImageView) findViewById(R.id.iv_tag_more);
        tagTitleLayout = (LinearLayout) findViewById(R.id.llyt_tag_title);

    }

    @Override
    protected void initWidgetEvent()
    {
        moreTagRlyt.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                showPopupWidow();
                // categroyTagAdapter is created lazily inside showPopupWidow, so this call must
                // stay after it. The current page index is passed so the grid knows which tag is
                // selected.
                categroyTagAdapter.setNotify(cotegoryTags, pager.getCurrentItem());
                // Shows the "up" arrow and the label while the pop-up is open; the dismiss
                // listener set in showPopupWidow puts both back.
                moreTagIv.setBackgroundResource(R.drawable.rm_mark_top);
                moreTagTv.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    protected void initData()
    {
        categoryModel = (CategoryModel) this.getIntent().getSerializableExtra("category");
        mCustomTitle.setBackgroundColor(Color.WHITE, Color.BLACK);
        mCustomTitle.getLeftIv().setBackgroundResource(R.drawable.ic_title_black_back);
        mCustomTitle.getTitleTv().setTextColor(Color.parseColor("#303030"));
        mCustomTitle.setTilte(categoryModel.getCategory_name());
        adapter = new CattegoryAdapter(getSupportFragmentManager());
        // The adapter starts with zero pages, since getCount is 0 until getData succeeds, so the
        // pager is bound before any data exists.
        pager.setAdapter(adapter);
        indicator.setViewPager(pager);
        // The loading dialog is hidden in both callback branches, so a failed request leaves an
        // empty pager rather than a stuck dialog.
        showDialog();
        getData();
    }

    private void getData()
    {
        VoiceBoxApi.getSleepTag(new ICallback<List<SleepMusicCategory>>()
        {

            @Override
            public void onSuccess(List<SleepMusicCategory> sleepmusicCategoryTemp, int resultCode)
            {
                hideDialog();
                // The list is replaced, not appended to, so a repeated load does not duplicate
                // tabs.
                sleepMusicCategories.clear();
                sleepMusicCategories.addAll(sleepmusicCategoryTemp);
                initFragmentList();
                // Both the pager adapter and the indicator, which initData attached to the same
                // pager, are told the page set changed.
                adapter.notifyDataSetChanged();
                indicator.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int code, String msg, int resultCode)
            {
                hideDialog();
            }
        });
    }

    private void initFragmentList()
    {
        // For a response of three sub-categories, tags 0..2 and fragments 0..2 are built in the
        // same order, so getCount returns 3 and page 1 shows fragment 1 under the title of tag 1.
        fragmentList.clear();
        cotegoryTags.clear();
        for (int i = 0; i < sleepMusicCategories.size(); i++)
        {
            SleepMusicCategory sleepMusicCategory = sleepMusicCategories.get(i);
            CategoryTagModel categoryTagModel = new CategoryTagModel();
            categoryTagModel.setTag_name(sleepMusicCategory.getSubCategoryName());
            cotegoryTags.add(categoryTagModel);

            HetCategoryDetialFragment fragment = new HetCategoryDetialFragment();
            Bundle bundle = new Bundle();
            bundle.putString("categoryTagName", sleepMusicCategory.getSubCategoryName());
            // Integer.parseInt throws NumberFormatException if the sub-category id is not a
            // decimal integer, and the exception escapes the success callback.
            bundle.putInt("categoryId", Integer.parseInt(sleepMusicCategory.getSubCategoryId()));
            fragment.setArguments(bundle);
            fragmentList.add(fragment);
        }
    }

    private void showPopupWidow()
    {
        // The pop-up view, grid and tag adapter are built once and reused on every later open.
        if (mPopupWindow == null)
        {
            View view = LayoutInflater.from(mSelfActivity).inflate(R.layout.popup_vb_tag_layout, null);
            tagGridView = (GridView) view.findViewById(R.id.tag_gridview);
            categroyTagAdapter = new CategroyTagAdapter(mSelfActivity);
            tagGridView.setAdapter(categroyTagAdapter);

            // A full-screen, focusable pop-up, so it takes input while open.
            mPopupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);

            // 实例化一个透明的ColorDrawable
            ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
            mPopupWindow.setBackgroundDrawable(dw);
            // The transparent background drawable, together with outside-touchable, lets a tap
            // outside the content dismiss the pop-up.
            mPopupWindow.setOutsideTouchable(true);
            mPopupWindow.setAnimationStyle(R.style.PopupAnimation);
            // Hands the adapter the pager and the pop-up, so a grid selection can act on both.
            categroyTagAdapter.setPager(pager, mPopupWindow);
        }
        mPopupWindow.showAsDropDown(tagTitleLayout, 0, 0);
        // The listener is set again on every show. It reverses the icon and label changes made in
        // the click handler.
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener()
        {

            @Override
            public void onDismiss()
            {
                moreTagIv.setBackgroundResource(R.drawable.rm__mark_bottum);
                moreTagTv.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Serves pages from fragmentList and titles from cotegoryTags by position.
     */
    class CattegoryAdapter extends FragmentPagerAdapter
    {

        public CattegoryAdapter(FragmentManager fm)
        {
            super(fm);
        }

        @Override
        public Fragment getItem(int position)
        {
            // The null branch only applies when no data has loaded, and getCount is then 0, so the
            // pager does not ask for an item.
            return fragmentList.size() == 0 ? null : fragmentList.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position)
        {
            return cotegoryTags.get(position).getTag_name();
        }

        @Override
        public int getCount()
        {
            return cotegoryTags.size();
        }

    }
}
