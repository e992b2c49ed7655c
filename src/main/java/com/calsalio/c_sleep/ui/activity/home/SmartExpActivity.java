/*
 * Presents four demo devices as a swipeable image carousel, and tapping a page opens that device's
 * demo screen. mExpDevList (images) and mDevNameArray (names) are parallel by index and the pager
 * position picks from both, so adding a device means extending both lists and the switch in
 * ExpDevAdapter. Touches on the surrounding page container are forwarded to the pager, and each
 * page selection updates the name label and the dot row built by initViewPagerPoint. initData must
 * fill these lists before a page can be selected, since the selection listener indexes
 * mDevNameArray.
 */
package com.calsalio.c_sleep.ui.activity.home;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calsalio.c_sleep.R;
import com.calsalio.c_sleep.ui.activity.demodevice.DemoAirActivity;
import com.calsalio.c_sleep.ui.activity.demodevice.DemoAromaActivity;
import com.calsalio.c_sleep.ui.activity.demodevice.DemoLedActivity;
import com.calsalio.c_sleep.ui.activity.demodevice.DemoMatressActivity;
import com.calsalio.c_sleep.ui.widget.clipviewpager.ScalePageTransformer;
import com.calsalio.csleepbase.common.utils.DensityUtil;
import com.calsalio.csleepbase.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 体验智能
 *
 */
public class SmartExpActivity extends BaseActivity {

    private ImageView mIvSmartExp;
    private ViewPager mVpExpDev;
    private TextView mTvDevName;
    private LinearLayout mPointContainer;

    private List<Integer> mExpDevList;
    private String mDevNameArray[];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        removeTitle();
        setContentView(R.layout.activity_smart_exp);
    }

    @Override
    protected void attachWidget() {
        View stutasView = findViewById(R.id.view_stutas);
        // The status-bar spacer is made visible only on API 19 and later; on older versions it
        // keeps the visibility set in the layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            stutasView.setVisibility(View.VISIBLE);
        }

        ImageView ivBack = (ImageView) findViewById(R.id.icon_back);
        ivBack.setOnClickListener(this);

        mIvSmartExp = (ImageView) findViewById(R.id.iv_smart_exp);


        mVpExpDev = (ViewPager) findViewById(R.id.viewpager_dev);
        mTvDevName = (TextView) findViewById(R.id.tv_dev_name);
        mPointContainer = (LinearLayout) findViewById(R.id.point_container);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.icon_back:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    @Override
    protected void initWidgetEvent() {
        // Forwarding every touch on page_container to the pager lets swipes made beside the
        // visible page still move it; the pager's return value reports whether the touch was
        // consumed.
        findViewById(R.id.page_container).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return mVpExpDev.dispatchTouchEvent(event);
            }
        });


        mVpExpDev.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int
                    positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                mTvDevName.setText(mDevNameArray[position]);
                int childCount = mPointContainer.getChildCount();

                for (int i = 0; i < childCount; i++) {
                    View pointView = mPointContainer.getChildAt(i);
                    pointView.setBackgroundResource(i == position ? R.drawable.point_selected :
                            R.drawable
                            .point_unselect);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void initData() {
        mExpDevList = new ArrayList<>();
        mExpDevList.add(R.drawable.icon_exp_led);
        mExpDevList.add(R.drawable.icon_exp_aroma);
        mExpDevList.add(R.drawable.icon_exp_matress);
        mExpDevList.add(R.drawable.icon_exp_air);

        mDevNameArray = new String[]{"舒睡灯", "香薰机", "睡眠监测器", "智能空调"};

        ExpDevAdapter expDevAdapter = new ExpDevAdapter();
        mVpExpDev.setAdapter(expDevAdapter);
        mVpExpDev.setPageTransformer(true, new ScalePageTransformer());
        // With four devices the limit is four pages on each side, so every page is created once
        // and kept instead of being destroyed when swiped off screen.
        mVpExpDev.setOffscreenPageLimit(mExpDevList.size());
        expDevAdapter.notifyDataSetChanged();

        // Page 0 is shown first, so its name is set directly rather than through onPageSelected.
        mTvDevName.setText(mDevNameArray[0]);
        initViewPagerPoint();
    }


    /**
     * Builds one 8 dp dot per device; every dot after the first gets an 8 dp left gap, and the
     * first starts selected to match page 0. Removing all children first keeps repeat calls from
     * duplicating dots.
     */
    private void initViewPagerPoint() {
        //移除所有点，相当于重置
        mPointContainer.removeAllViews();
        for (int i = 0; i < mExpDevList.size(); i++) {
            View pointView = new View(this);
            //设置未选中的点
            pointView.setBackgroundResource(R.drawable.point_unselect);
            //初始化布局参数
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtil
                    .dip2px(this, 8), DensityUtil.dip2px(this, 8));

            //每个点之间设置距离
            if (i != 0) {
                params.leftMargin = DensityUtil.dip2px(this, 8);
            } else {
                pointView.setBackgroundResource(R.drawable.point_selected);
            }
            mPointContainer.addView(pointView, params);
        }
    }

    private class ExpDevAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // Returns zero until initData has created the list.
            return mExpDevList != null ? mExpDevList.size() : 0;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page's view itself as its key, so an identity comparison
            // is enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            ImageView imageView = new ImageView(SmartExpActivity.this);
            imageView.setTag(position);
            imageView.setImageResource(mExpDevList.get(position));

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Positions follow the image order in initData: 0 opens DemoLedActivity, 1
                    // DemoAromaActivity, 2 DemoMatressActivity and 3 DemoAirActivity; any other
                    // position does nothing.
                    switch (position) {
                        case 0:
                            startActivity(new Intent(SmartExpActivity.this, DemoLedActivity.class));
                            break;
                        case 1:
                            startActivity(new Intent(SmartExpActivity.this, DemoAromaActivity.class));
                            break;
                        case 2:
                            startActivity(new Intent(SmartExpActivity.this, DemoMatressActivity
                                    .class));
                            break;
                        case 3:
                            startActivity(new Intent(SmartExpActivity.this, DemoAirActivity.class));
                            break;
                        default:
                            break;
                    }
                }
            });
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the page view that instantiateItem added to the container.
            container.removeView((View) object);
        }
    }
}
