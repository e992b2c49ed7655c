/*
 * Shows one category, passed as the "category" extra, as a row of swipeable tag pages, plus a
 * popup grid for picking a tag. initData sets up the title and attaches CattegoryAdapter to the
 * pager and the tab indicator while the tag list is still empty, then getData fetches the
 * category's tags. On success the tag list is replaced, one CategoryDetialFragment is built per
 * tag, and both the adapter and the indicator are told to refresh. The popup is built on first use
 * and its grid adapter is given the same pager.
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
import com.calsalio.roome.R;
import com.calsalio.roome.business.RoomeApi;
import com.calsalio.roome.model.CategoryModel;
import com.calsalio.roome.model.CategoryTagModel;
import com.calsalio.roome.soundbox.adapter.CategroyTagAdapter;
import com.calsalio.roome.soundbox.ui.fragment.CategoryDetialFragment;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>分类页面详情</p>
 * Package Name:com.calsalio.roome.soundbox.ui.activity <p></p>
 */

public class XmlyCategoryActivity extends RoomeBaseAcitivity {


    private TabPageIndicator indicator;
    private ViewPager pager;
    /**
     * Tags of the category in page order; CattegoryAdapter reads the count and titles from this
     * field, so reassigning it changes what the pager shows after a refresh.
     */
    private List<CategoryTagModel> cotegoryTags = new ArrayList<>();
    private FragmentPagerAdapter adapter;
    private TextView moreTagTv;
    private CategoryModel categoryModel;
    /**
     * One fragment per tag, at the same index as its tag in cotegoryTags.
     */
    private List<CategoryDetialFragment> fragmentList = new ArrayList<>();
    private RelativeLayout moreTagRlyt;
    private GridView tagGridView;
    private CategroyTagAdapter categroyTagAdapter;
    private PopupWindow mPopupWindow;
    private ImageView moreTagIv;
    private LinearLayout tagTitleLayout;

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
        moreTagRlyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // showPopupWidow must run first because it creates categroyTagAdapter on the first
                // click, so calling setNotify before it would use a null adapter. The grid then
                // gets the current tags and the pager's current index.
                showPopupWidow();
                categroyTagAdapter.setNotify(cotegoryTags,pager.getCurrentItem());
                // The arrow and label switch to the open state here; the dismiss listener switches
                // them back.
                moreTagIv.setBackgroundResource(R.drawable.rm_mark_top);
                moreTagTv.setVisibility(View.VISIBLE);

            }
        });
    }

    @Override
    protected void initData() {
        categoryModel = (CategoryModel)getIntent().getSerializableExtra("category");
        mCustomTitle.setBackgroundColor(Color.WHITE, Color.BLACK);
        mCustomTitle.getLeftIv().setBackgroundResource(R.drawable.ic_title_black_back);
        mCustomTitle.getTitleTv().setTextColor(Color.parseColor("#303030"));
        mCustomTitle.setTilte(categoryModel.getCategory_name());
        // The adapter is attached before any tags arrive, so the pager starts with zero pages.
        adapter = new CattegoryAdapter(getSupportFragmentManager());
        pager.setAdapter(adapter);
        indicator.setViewPager(pager);
        getData();
    }

    private void getData() {
        showDialog();
        RoomeApi.getMusicTag(new ICallback<String>() {
            @Override
            public void onSuccess(String data, int requestId) {
                hideDialog();
                Type type = new TypeToken<List<CategoryTagModel>>(){}.getType();
                // Clearing before reassignment empties the old list object; the field then points
                // at the freshly parsed list.
                cotegoryTags.clear();
                cotegoryTags = GsonUtil.getGsonInstance().fromJson(data, type);
                // Fragments are rebuilt before the adapters are notified, so getItem finds a
                // fragment for every tag.
                initFragmentList();
                adapter.notifyDataSetChanged();
                indicator.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int i, String s, int requestId) {
                hideDialog();
            }
        }, categoryModel.getId());
    }

    private void initFragmentList() {
        fragmentList.clear();
        for (int i=0;i < cotegoryTags.size(); i++){
            CategoryDetialFragment fg = new CategoryDetialFragment();
            Bundle bundle = new Bundle();
            // Each fragment receives its tag name and the parent category id through its
            // arguments.
            bundle.putString("categoryTagName",cotegoryTags.get(i).getTag_name());
            bundle.putInt("categoryId",categoryModel.getId());
            fg.setArguments(bundle);
            fragmentList.add(fg);
        }
    }



    class CattegoryAdapter extends FragmentPagerAdapter{

        public CattegoryAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Positions index fragmentList directly, which works because initFragmentList builds
            // exactly one fragment per tag; the result is null only when no fragments have been
            // built.
            return fragmentList.size() == 0 ?null:fragmentList.get(position);
        }

        @Override
        public CharSequence getPageTitle(int i) {

            return cotegoryTags.get(i).getTag_name();

        }

        @Override
        public int getCount() {
            // The page count follows the tag list, so it stays zero until getData succeeds.
            return cotegoryTags.size();
        }
    }


  /*====popupwidow===*/
    private void showPopupWidow() {
        // The popup view, grid and adapter are built once and reused on later clicks.
        if (mPopupWindow == null) {
            View view = LayoutInflater.from(mSelfActivity).inflate(R.layout.popup_tag_layout, null);
            tagGridView = (GridView) view.findViewById(R.id.tag_gridview);
            categroyTagAdapter = new CategroyTagAdapter(mSelfActivity);
            tagGridView.setAdapter(categroyTagAdapter);
            // Full-screen and focusable; the transparent background together with outside touch
            // lets a tap outside dismiss it.
            mPopupWindow =  new PopupWindow(view, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT, true);
            mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            mPopupWindow.setOutsideTouchable(true);
            mPopupWindow.setAnimationStyle(R.style.PopupAnimation);
            categroyTagAdapter.setPager(pager,mPopupWindow);

        }
        mPopupWindow.showAsDropDown(tagTitleLayout, 0, 0);
        // The listener is set again on every show; dismissing restores the closed-state arrow and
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
