/*
 * Shows a category screen with one tab and pager page per subcategory, plus a popup grid of all
 * subcategory names. initData reads the CategoryModel extra for the title, attaches a pager
 * adapter that is empty at first, and requests the subcategories. On success, initFragmentList
 * rebuilds fragmentList and cotegoryTags side by side, and both the pager adapter and the tab
 * indicator are told to refresh. The popup's adapter is built lazily, fed cotegoryTags with the
 * current page index, and given the pager and the popup window.
 */
package com.calsalio.roome.soundbox.ui.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calsalio.common.callback.ICallback;
import com.calsalio.WmBox.widget.pageTab.TabPageIndicator;
import com.calsalio.roome.R;
import com.calsalio.roome.business.RoomeApi;
import com.calsalio.roome.model.CategoryModel;
import com.calsalio.roome.model.CategoryTagModel;
import com.calsalio.roome.model.SleepMusicCategory;
import com.calsalio.roome.soundbox.adapter.CategroyTagAdapter;
import com.calsalio.roome.soundbox.ui.fragment.HetCategoryDetialFragment;

import java.util.ArrayList;
import java.util.List;

public class HetCategoryActivity extends RoomeBaseAcitivity {
    private ViewPager pager;
    private TabPageIndicator indicator;
    private FragmentPagerAdapter adapter;
    private TextView moreTagTv;
    private ImageView moreTagIv;
    private RelativeLayout moreTagRlyt;
    private LinearLayout tagTitleLayout;
    private PopupWindow mPopupWindow;
    private GridView tagGridView;
    private CategroyTagAdapter categroyTagAdapter;
    /**
     * Tab titles, one per subcategory, each at the same index as its fragment in fragmentList; the
     * pager's page count is this list's size.
     */
    private List<CategoryTagModel> cotegoryTags = new ArrayList<>();
    private List<HetCategoryDetialFragment> fragmentList = new ArrayList<>();
    private List<SleepMusicCategory> sleepMusicCategories = new ArrayList<>();
    private CategoryModel categoryModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xmly_category);
        initPlayStateLayout(R.id.playstatelayout);
    }

    @Override
    protected void attachWidget() {
        pager = (ViewPager) findViewById(R.id.pager);
        indicator = (TabPageIndicator) findViewById(R.id.tabpageindicator);
        moreTagTv = (TextView) findViewById(R.id.tv_more_tag);
        moreTagRlyt = (RelativeLayout) findViewById(R.id.rlyt_tag_more);
        moreTagIv = (ImageView) findViewById(R.id.iv_tag_more);
        tagTitleLayout = (LinearLayout) findViewById(R.id.llyt_tag_title);
    }

    @Override
    protected void initWidgetEvent() {
        // showPopupWidow must run before setNotify because it creates categroyTagAdapter on first
        // use. The arrow flip and the label shown here are reversed by the popup's dismiss
        // listener.
        moreTagRlyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopupWidow();
                categroyTagAdapter.setNotify(cotegoryTags, pager.getCurrentItem());
                moreTagIv.setBackgroundResource(R.drawable.rm_mark_top);
                moreTagTv.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    protected void initData() {
        // The category comes from the "category" Serializable extra; only its name is used on this
        // screen, as the title.
        categoryModel = (CategoryModel) this.getIntent().getSerializableExtra("category");
        mCustomTitle.setBackgroundColor(Color.WHITE, Color.BLACK);
        mCustomTitle.getLeftIv().setBackgroundResource(R.drawable.ic_title_black_back);
        mCustomTitle.getTitleTv().setTextColor(Color.parseColor("#303030"));
        mCustomTitle.setTilte(categoryModel.getCategory_name());
        // The adapter is attached before any data arrives, so getCount is 0 until getData
        // succeeds.
        adapter = new CattegoryAdapter(getSupportFragmentManager());
        pager.setAdapter(adapter);
        indicator.setViewPager(pager);
        showDialog();
        getData();
    }

    private void getData() {
        RoomeApi.getSleepTag(new ICallback<List<SleepMusicCategory>>() {
            @Override
            public void onFailure(int Code, String msg, int tag) {
                // A failed request only hides the dialog, leaving the pager with no pages.
                hideDialog();

            }

            @Override
            public void onSuccess(final List<SleepMusicCategory> data, int tag) {
                hideDialog();
                // The stored categories are replaced with the response and the fragments rebuilt;
                // notifying both the adapter and the indicator keeps the tab strip's count in step
                // with the pager.
                sleepMusicCategories.clear();
                sleepMusicCategories.addAll(data);
                initFragmentList();
                adapter.notifyDataSetChanged();
                indicator.notifyDataSetChanged();
            }
        });
    }

    /**
     * For each subcategory in order, adds a tag model holding its name and a new fragment whose
     * arguments carry "categoryTagName" and "categoryId". Clearing both lists first keeps a
     * repeated success from duplicating pages. parseInt throws NumberFormatException on a
     * non-numeric id; "12" becomes 12.
     */
    private void initFragmentList() {
        fragmentList.clear();
        cotegoryTags.clear();
        for (int i = 0; i < sleepMusicCategories.size(); i++) {
            SleepMusicCategory sleepMusicCategory = sleepMusicCategories.get(i);
            CategoryTagModel categoryTagModel = new CategoryTagModel();
            categoryTagModel.setTag_name(sleepMusicCategory.getSubCategoryName());
            cotegoryTags.add(categoryTagModel);
            HetCategoryDetialFragment fragment = new HetCategoryDetialFragment();
            Bundle bundle = new Bundle();
            bundle.putString("categoryTagName", sleepMusicCategory.getSubCategoryName());
            bundle.putInt("categoryId", Integer.parseInt(sleepMusicCategory.getSubCategoryId()));
            fragment.setArguments(bundle);
            fragmentList.add(fragment);
        }
    }

    /**
     * Reads the activity's lists directly. FragmentPagerAdapter keeps each fragment it creates in
     * the FragmentManager and reuses it by position, so getItem runs only for positions it has not
     * created yet.
     */
    class CattegoryAdapter extends FragmentPagerAdapter {
        public CattegoryAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Guards the empty fragment list, which is the state until the subcategories load.
            if (fragmentList.size() == 0) {
                return null;
            }
            return fragmentList.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return cotegoryTags.get(position).getTag_name();
        }

        @Override
        public int getCount() {
            return cotegoryTags.size();
        }
    }

    /**
     * The popup is built once and reused: full screen, focusable, with a transparent non-null
     * background and outside touch enabled so a tap outside its content dismisses it. It drops
     * down just below the tag title row.
     */
    private void showPopupWidow() {
        if (mPopupWindow == null) {
            View view = LayoutInflater.from(mSelfActivity).inflate(R.layout.popup_tag_layout, null);
            tagGridView = (GridView) view.findViewById(R.id.tag_gridview);
            categroyTagAdapter = new CategroyTagAdapter(mSelfActivity);
            tagGridView.setAdapter(categroyTagAdapter);
            mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            mPopupWindow.setOutsideTouchable(true);
            mPopupWindow.setAnimationStyle(R.style.PopupAnimation);
            categroyTagAdapter.setPager(pager, mPopupWindow);
        }

        mPopupWindow.showAsDropDown(tagTitleLayout, 0, 0);
        // The dismiss listener is set again on every show; it restores the collapsed arrow and
        // hides the label.
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                moreTagIv.setBackgroundResource(R.drawable.rm__mark_bottum);
                moreTagTv.setVisibility(View.GONE);
            }
        });
    }
}
