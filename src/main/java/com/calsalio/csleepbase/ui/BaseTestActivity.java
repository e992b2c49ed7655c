/*
 * Hosts one FragmentTest in the content_frag frame and hides the base title bar. The hooks run
 * inside the setContentView call, so the fragment is added during onCreate.
 */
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

    /**
     * Filled in initData; it is not read again in this class.
     */
    private FragmentManager fragmentManager;
    private FragmentTest fragmentTest;
    private FrameLayout frameLayout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // BaseActivity's override inflates this layout into its content frame and then calls
        // attachWidget, initWidgetEvent and initData, in that order, before returning.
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
        // Removes child 0 of the base root, which is the CustomTitle, so only the content frame is
        // left.
        removeTitle();
        fragmentManager = getSupportFragmentManager();
        // Adds only when content_frag is empty, so after recreation the restored FragmentTest is
        // kept instead of stacking a second one.
        if (fragmentManager.findFragmentById(R.id.content_frag) == null) {
            fragmentTest = new FragmentTest();
            fragmentManager.beginTransaction().add(R.id.content_frag,fragmentTest).commit();
        }
    }


}
