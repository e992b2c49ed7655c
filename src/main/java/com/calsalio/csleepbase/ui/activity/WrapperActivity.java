/*
 * A generic host for a fragment. It creates the Fragment class named in its intent (see UiSwitch)
 * and adds it to R.id.container. It hides the soft keyboard on pause, leaves with a slide-out
 * animation on back, and offers finishActivity to return RESULT_OK.
 */
package com.calsalio.csleepbase.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.calsalio.csleepbase.R;
import com.calsalio.csleepbase.ui.base.BaseActivity;

/**
 * 一般用于放置Fragmeng的容器
 */
public class WrapperActivity extends BaseActivity {
    /**
     * The intent extra key for the fragment class. UiSwitch writes it and onCreate reads it.
     */
    public static final String name = "class";
    private Class<Fragment> fClass;
    private Fragment frg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wrapper);
        // Runs after setContentView has already called the empty hooks. It removes the base title
        // bar.
        removeTitle();
        // Unchecked cast. A class that is not a Fragment, or one without an accessible no-arg
        // constructor, fails inside the try. The exception is only printed, and the container
        // stays empty.
        fClass = (Class) getIntent().getSerializableExtra(name);
        try {
            if(fClass!=null){
                // A new instance is made on every onCreate. On recreation it is not added, because
                // the fragment manager restores the earlier one; frg then does not refer to the
                // fragment on screen.
                frg = fClass.newInstance();
                //只在第一次调用时
                if (savedInstanceState == null) {
                    getSupportFragmentManager().beginTransaction().add(R.id.container, frg).commit();
                }
            }else{
                Toast.makeText(this, "请传正确的Class参数!",Toast.LENGTH_LONG).show();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    public void onBackPressed() {
        // The default handling may only pop a fragment back stack entry. The finish() that follows
        // still closes the activity, so back always leaves.
        super.onBackPressed();
        this.finish();
        // 0 means no enter animation for the screen below; only this one slides out to the right.
        overridePendingTransition(0, R.anim.slide_out_to_right);
    }

    @Override
    protected void onPause() {
        // Called before super.onPause while the focused view and its window token are still
        // present.
        hideSoftKeyBoard(this);
        super.onPause();
    }

    @Override
    protected void attachWidget() {
    }

    @Override
    protected void initWidgetEvent() {
    }

    @Override
    protected void initData() {

    }

    /**
     * 隐藏软键盘
     *
     * @param act
     */
    protected void hideSoftKeyBoard(Activity act) {
        // act is used only for the system service; the focus check and token come from this
        // activity.
        if (getCurrentFocus() != null) //若该Fragment及其上层容器没有获得焦点，则输入法所在的窗口是没有被创建的。这时还强制隐藏输入法将导致错误。
        {
            InputMethodManager imm = (InputMethodManager) act.getSystemService(INPUT_METHOD_SERVICE);

            imm.hideSoftInputFromWindow(
                    getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS
            );
        }
    }

    /**
     * For callers that started this activity for a result: they get RESULT_OK with no data.
     */
    public void finishActivity() {
        setResult(Activity.RESULT_OK);
        finish();
    }
}
