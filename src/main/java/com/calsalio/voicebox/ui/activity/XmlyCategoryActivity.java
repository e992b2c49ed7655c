/*
 * Shows one category's tags as swipeable pages. initData reads the CategoryModel passed under the
 * "category" extra, attaches a pager adapter and tab indicator, then requests the tag list. On
 * success the tags replace cotegoryTags, one CategoryDetialFragment is built per tag, and both the
 * adapter and the indicator are refreshed. A drop-down popup grid lists the same tags with the
 * current page highlighted, and tapping a tag moves the pager. cotegoryTags and fragmentList are
 * shared by the pager adapter, the popup and the fetch callback, and their indexes must line up
 * one to one.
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
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.utils.GsonUtil;
import com.calsalio.WmBox.widget.pageTab.TabPageIndicator;
import com.calsalio.voicebox.R;
import com.calsalio.voicebox.business.VoiceBoxApi;
import com.calsalio.voicebox.custom.PlayStateLayout;
import com.calsalio.roome.model.CategoryModel;
import com.calsalio.roome.model.CategoryTagModel;
import com.calsalio.voicebox.ui.adapter.CategroyTagAdapter;
import com.calsalio.voicebox.ui.fragment.CategoryDetialFragment;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 分类页面
 *
 */


public class XmlyCategoryActivity extends VoiceBoxBaseAcitivity {


    private ViewPager             pager;
    private TabPageIndicator      indicator;

    private TextView              moreTagTv;

    private RelativeLayout        moreTagRlyt;
    private ImageView             moreTagIv;

    /**
     * Replaced by a new list object on each successful fetch. The pager's page count, its titles
     * and the popup grid all read whatever list this field holds when they are called.
     */
    private List<CategoryTagModel>    cotegoryTags   = new ArrayList<>();
    private FragmentPagerAdapter      adapter;
    //每个标签对应的Fragment
    private List<CategoryDetialFragment> fragmentList = new ArrayList<>();
    private GridView                  tagGridView;
    private CategroyTagAdapter        categroyTagAdapter;
    private LinearLayout              tagTitleLayout;
    /**
     * Set from the launching intent. initData and getData dereference it, so the activity cannot
     * start without a "category" extra.
     */
    private CategoryModel             categoryModel;       //当前的分类
    /**
     * Built on the first tap of the more-tags row and reused on every later tap.
     */
    private PopupWindow               mPopupWindow;        //标签pop
    private PlayStateLayout           playStateLayout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vb_xmly_category);
        initPlayStateLayout(R.id.playt_state_layout);

    }

    @Override
    protected void attachWidget() {

        pager = (ViewPager) findViewById(R.id.pager);
        indicator = (TabPageIndicator) findViewById(R.id.tabpageindicator);

        moreTagTv = (TextView) findViewById(R.id.tv_more_tag);
        moreTagRlyt = (RelativeLayout) findViewById(R.id.rlyt_tag_more);
        moreTagIv = (ImageView) findViewById(R.id.iv_tag_more);
        tagTitleLayout = (LinearLayout) findViewById(R.id.llyt_tag_title);
        playStateLayout = (PlayStateLayout) findViewById(R.id.playt_state_layout);
    }

    @Override
    protected void initWidgetEvent() {
        // showPopupWidow must run first, because it creates categroyTagAdapter on the first tap.
        // The grid then gets the latest tag list, with the current page as its highlighted index.
        // The arrow flips up and the hint text appears.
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
        categoryModel = (CategoryModel) getIntent().getSerializableExtra("category");
        mCustomTitle.setBackgroundColor(0xFFFFFFFF, 0xFF000000);
        mCustomTitle.getLeftIv().setBackgroundResource(R.drawable.ic_title_black_back);
        mCustomTitle.getTitleTv().setTextColor(Color.parseColor("#303030"));
        mCustomTitle.setTilte(categoryModel.getCategory_name());
        adapter = new CattegoryAdapter(getSupportFragmentManager());
        pager.setAdapter(adapter);
        indicator.setViewPager(pager);
        // The pager starts with zero pages and fills only when getData's success callback runs.
        getData();
    }

    private void getData() {
        // The progress dialog stays up until one of the two callbacks hides it.
        showDialog();
        VoiceBoxApi.getMusicTag(new ICallback<String>() {
            @Override
            public void onSuccess(String result, int code) {
                hideDialog();
                Type type = new TypeToken<List<CategoryTagModel>>() {}.getType();
                cotegoryTags.clear();
                // Parses the response as a JSON array of tags, and the new list replaces the old
                // reference.
                cotegoryTags = GsonUtil.getGsonInstance().fromJson(result, type);

                // Fragments must be rebuilt before the notify calls so that getItem finds one per
                // tag. For example, 5 tags give 5 fragments at positions 0 to 4.
                initFragmentList();
                adapter.notifyDataSetChanged();
                indicator.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int code, String error,int errorType) {
                // On failure only the dialog closes, and the tags and pages keep their previous
                // contents.
                hideDialog();
            }

        }, categoryModel.getId());

    }


    /**
     * Builds fragment i from tag i, passing the tag name and the category id as arguments, so
     * fragment positions match tag positions.
     */
    private void initFragmentList() {
        fragmentList.clear();
        for (int i = 0; i < cotegoryTags.size(); i++) {
            CategoryDetialFragment fg = new CategoryDetialFragment();
            Bundle bundle = new Bundle();
            bundle.putString("categoryTagName", cotegoryTags.get(i).getTag_name());
            bundle.putInt("categoryId", categoryModel.getId());
            fg.setArguments(bundle);
            fragmentList.add(fg);
        }
    }

    private void showPopupWidow() {
        if (mPopupWindow == null) {
            View view = LayoutInflater.from(mSelfActivity).inflate(R.layout.popup_vb_tag_layout,
                    null);
            tagGridView = (GridView) view.findViewById(R.id.tag_gridview);
            categroyTagAdapter = new CategroyTagAdapter(mSelfActivity);
            tagGridView.setAdapter(categroyTagAdapter);


            mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, true);
            mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            mPopupWindow.setOutsideTouchable(true);
            // 设置点back键和其他地方使其消失,设置了这个才能触发OnDismisslistener ，设置其他控件变化等操作
            // 设置好参数之后再show
            mPopupWindow.setAnimationStyle(R.style.PopupAnimation);
            categroyTagAdapter.setPager(pager, mPopupWindow);
        }
        // Anchored directly below the tag title bar, with zero x and y offset.
        mPopupWindow.showAsDropDown(tagTitleLayout, 0, 0);

        // Runs however the popup closes: a tag pick, the back key or an outside touch. It flips
        // the arrow back and hides the hint, undoing what the click handler set.
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                moreTagIv.setBackgroundResource(R.drawable.rm__mark_bottum);
                moreTagTv.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the play-state listener under this activity's local class name.
        playStateLayout.unRegistPlayStateListener(getLocalClassName());

    }

    //分类适配器
    class CattegoryAdapter extends FragmentPagerAdapter {

        public CattegoryAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns null only while fragmentList is empty. Otherwise the position picks the
            // fragment built from the tag at that same index.
            return fragmentList.size() == 0 ? null : fragmentList.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Tab titles are the tag names, read by position from the current tag list.
            return cotegoryTags.get(position).getTag_name();
        }

        @Override
        public int getCount() {
            // The page count follows the tag list, so it is 0 before the first successful fetch.
            return cotegoryTags.size();
        }
    }


}
