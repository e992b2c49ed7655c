/*
 * Hosts the code-download flow for one box: a NoScrollViewPager holds three fragments, two tab
 * labels switch between pages 0 and 1, a link jumps to page 2, and another opens
 * HaveDownLibActivity. Each time the screen resumes, it fetches the box's bound infrared list,
 * gives it to the brand fragment, and caches the first bound minor device id in shared preferences
 * under the box's device id, which is the key IRcodeLearnActivity reads. Back presses are
 * intercepted only while the tab row is visible on page 0.
 */
package com.calsalio.device.sleepbox.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calsalio.common.callback.ICallback;
import com.calsalio.common.utils.SharePreferencesUtil;
import com.calsalio.csleepbase.common.widget.NoScrollViewPager;
import com.calsalio.csleepbase.ui.base.BaseDeviceActivity;
import com.calsalio.csleepbase.ui.fragment.BaseFragment;
import com.calsalio.device.sleepbox.R;
import com.calsalio.device.sleepbox.adapter.CodeDownloadAdapter;
import com.calsalio.device.sleepbox.api.SleepBoxApi;
import com.calsalio.device.sleepbox.fragment.ClassifiedFragment;
import com.calsalio.device.sleepbox.fragment.MatchCodeFragment;
import com.calsalio.device.sleepbox.fragment.SelectBrandFragment;
import com.calsalio.device.sleepbox.model.IRBindInfoModel;
import com.calsalio.device.sleepbox.model.IRDeviceModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Code download screen: page 0 selects a brand, page 1 matches a code, page 2 lists appliances by
 * type (ClassifiedFragment). The static fields carry choices between screens and last beyond this
 * instance.
 */
public class DownloadLibraryActivity extends BaseDeviceActivity {

    /**
     * Shared across screens for one download session; onDestroy replaces it with a fresh instance
     * so the next session starts empty.
     */
    public static IRDeviceModel mIRDeviceModel = new IRDeviceModel();
    public static String mTypeName = "";
    public static String mBrandName = "";

    private NoScrollViewPager mViewPager;
    private MatchCodeFragment matchCodeFragment;
    private SelectBrandFragment selectBrandFragment;
    private ClassifiedFragment classifiedFragment;
    private ImageView ivBack;
    private TextView tvTab1;
    private TextView tvTab2;
    private RelativeLayout mRlyTabSelect;
    private TextView mTvSelectBrand;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        removeTitle();
        setContentView(R.layout.activity_dowmloadlib);
    }

    @Override
    protected void onDestroy() {
        // Reset before super.onDestroy so the static model never outlives the screen that filled
        // it.
        mIRDeviceModel = new IRDeviceModel();
        super.onDestroy();
    }

    @Override
    protected void attachWidget() {
        View stutasView = findViewById(R.id.view_stutas);
        // The status-bar spacer is shown only on API 19 and above; on older versions it keeps its
        // layout visibility.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            stutasView.setVisibility(View.VISIBLE);
        }

        ivBack = ((ImageView) findViewById(R.id.iv_back));
        mRlyTabSelect = ((RelativeLayout) findViewById(R.id.rly_tab_select));
        mTvSelectBrand = ((TextView) findViewById(R.id.tv_select_brand));
        tvTab1 = ((TextView) findViewById(R.id.tv_tab1));
        tvTab2 = ((TextView) findViewById(R.id.tv_tab2));
        // The initial highlight marks tab 1 as selected, matching page 0, which initData selects.
        tvTab1.setTextColor(getResources().getColor(R.color.sleepbox_bar));
        tvTab2.setTextColor(getResources().getColor(R.color.white));
        tvTab1.setBackgroundResource(R.drawable.md_download_selected);
        tvTab2.setBackgroundResource(R.drawable.md_download_classify_unselect);

        mViewPager = (NoScrollViewPager) findViewById(R.id.viewpager_select);
    }

    @Override
    protected void initWidgetEvent() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        tvTab1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvTab1.setTextColor(getResources().getColor(R.color.sleepbox_bar));
                tvTab2.setTextColor(getResources().getColor(R.color.white));
                tvTab1.setBackgroundResource(R.drawable.md_download_selected);
                tvTab2.setBackgroundResource(R.drawable.md_download_classify_unselect);
                mViewPager.setCurrentItem(0);
            }
        });

        tvTab2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tab 1 switches to the md_download_unselect drawable here, while tab 2 uses the
                // classify-specific selected and unselected drawables.
                tvTab2.setTextColor(getResources().getColor(R.color.sleepbox_bar));
                tvTab1.setTextColor(getResources().getColor(R.color.white));
                tvTab1.setBackgroundResource(R.drawable.md_download_unselect);
                tvTab2.setBackgroundResource(R.drawable.md_download_classify_selected);
                mViewPager.setCurrentItem(1);
            }
        });

        // appliances of every type, chosen by type and brand
        findViewById(R.id.tv_classify).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Page 2 has no tab of its own and leaves both tab highlights unchanged.
                mViewPager.setCurrentItem(2);
            }
        });
        // the appliances already bound to this box
        findViewById(R.id.tv_have_down).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DownloadLibraryActivity.this, HaveDownLibActivity.class);
                // Forwards this screen's device model under the key "deviceModel".
                intent.putExtra("deviceModel", mDeviceModel);
                startActivity(intent);
            }
        });
    }


    @Override
    protected void initData() {
        // The order of the adds defines the page indices: 0 is brand selection, 1 is match code,
        // and 2 is classified. The tab handlers, showMatchCode and onBackPressed all depend on
        // these indices.
        ArrayList<BaseFragment> pageViews = new ArrayList<>();
        matchCodeFragment = new MatchCodeFragment();
        selectBrandFragment = new SelectBrandFragment();

        matchCodeFragment.setSleepDeviceModel(mDeviceModel);
        selectBrandFragment.setSleepId(mDeviceModel.getDeviceId());

        pageViews.add(selectBrandFragment);
        pageViews.add(matchCodeFragment);
        classifiedFragment = new ClassifiedFragment();
        classifiedFragment.setSleepId(mDeviceModel.getDeviceId());
        pageViews.add(classifiedFragment);


        CodeDownloadAdapter adapter = new CodeDownloadAdapter(getSupportFragmentManager(), pageViews);
        mViewPager.setAdapter(adapter);

        mViewPager.setCurrentItem(0);
    }

    @Override
    protected void onResume() {
        // Runs before super.onResume on every return to the foreground, so bindings made on
        // another screen refresh the cache and the brand fragment.
        getBindInfraredList();
        super.onResume();
    }

    private void getBindInfraredList() {
        SleepBoxApi.getBindInfraredList(new ICallback<List<IRBindInfoModel>>() {
            @Override
            public void onSuccess(List<IRBindInfoModel> irBindInfoModels, int id) {
                // The fragment gets the list as returned, including null.
                selectBrandFragment.setIrBindInfoModels(irBindInfoModels);
                // Only the first bound entry's minor id is cached. A null or empty list stores
                // null, so a later learn session binds a new infrared device instead of reusing
                // one.
                if (irBindInfoModels==null||irBindInfoModels.size()<=0){
                    SharePreferencesUtil.putString(DownloadLibraryActivity.this, mDeviceModel.getDeviceId(), null);
                }else {
                    IRBindInfoModel irBindInfoModel = irBindInfoModels.get(0);
                    SharePreferencesUtil.putString(DownloadLibraryActivity.this, mDeviceModel.getDeviceId(), irBindInfoModel.getMinorDeviceId());
                }
            }

            @Override
            public void onFailure(int code, String msg, int id) {
                // A failed fetch also clears the cached id, which treats an error the same as
                // having no binding.
                SharePreferencesUtil.putString(DownloadLibraryActivity.this, mDeviceModel.getDeviceId(), null);
            }
        }, mDeviceModel.getDeviceId());
    }

    /**
     * True while the tab row is visible. showTabSelect sets it and showSelectBrand clears it;
     * showMatchCode leaves it unchanged.
     */
    private boolean tabIsShow = false;

    public void showTabSelect(){
        tabIsShow = true;
        mTvSelectBrand.setVisibility(View.INVISIBLE);
        mRlyTabSelect.setVisibility(View.VISIBLE);
    }

    private void showSelectBrand(){
        tabIsShow = false;
        mTvSelectBrand.setVisibility(View.VISIBLE);
        mTvSelectBrand.setText("选择空调品牌");
        mRlyTabSelect.setVisibility(View.GONE);

        // Passes the back press on to the brand fragment so it can step back inside its own view.
        selectBrandFragment.onBackPressed();
    }

    public void showMatchCode(){
        mTvSelectBrand.setVisibility(View.VISIBLE);
        mTvSelectBrand.setText("对码下载");
        mRlyTabSelect.setVisibility(View.GONE);

        // Switches to the match-code page (index 1) with the single title label in place of the
        // tab row.
        mViewPager.setCurrentItem(1);
    }

    @Override
    public void onBackPressed() {
        // Example: with the tab row visible on page 0, back restores the brand title and notifies
        // the fragment. With the tab row visible on page 1, or when it is hidden, back falls
        // through to the default and closes the screen.
        if ( tabIsShow && mViewPager.getCurrentItem() == 0){
            showSelectBrand();
        }else {
            super.onBackPressed();
        }
    }

}
