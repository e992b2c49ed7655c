package com.calsalio.csleepbase.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.widget.FrameLayout;

import com.calsalio.csleepbase.R;
import com.calsalio.csleepbase.ui.base.BaseActivity;

/**
 * 此Activity用为Fragment的使用参照
 */

public class BaseTestActivity extends BaseActivity {

    private FragmentManager fragmentManager;
    private FragmentTest fragmentTest;
    private FrameLayout frameLayout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView inflates into the base content frame and then calls attachWidget,
        // initWidgetEvent and initData, so the fragment is added from initData only after the
        // layout exists.
        setContentView(R.layout.activity_base_test);

    }

    @Override
    protected void attachWidget() {
        frameLayout = (FrameLayout) findViewById(R.id.content_frag);
    }

    @Override
    protected void initWidgetEvent() {

    }

    @Override
    protected void initData() {
        removeTitle();
        fragmentManager = getSupportFragmentManager();
        fragmentTest = new FragmentTest();
        // Adds without checking savedInstanceState, so after recreation a second FragmentTest can
        // stack in content_frag.
        fragmentManager.beginTransaction().add(R.id.content_frag,fragmentTest).commit();
    }


}
