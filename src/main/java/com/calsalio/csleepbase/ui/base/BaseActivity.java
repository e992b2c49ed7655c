/*
 * A base for the app's activities. It builds a vertical root holding a CustomTitle bar and a
 * content FrameLayout. setContentView(int) inflates into that frame and then runs attachWidget,
 * initWidgetEvent and initData, in that order. Each instance is registered with ActivityManager
 * while it lives. Pause and resume go to BaseProxy and MobclickAgent, and Weibo results are routed
 * through CommonShareProxy. It also holds a loading dialog, hides the keyboard on taps outside an
 * EditText, and shares views through ShareManager.
 */
package com.calsalio.csleepbase.ui.base;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.calsalio.common.base.BaseProxy;
import com.calsalio.common.event.BaseEvent;
import com.calsalio.common.resource.widget.pop.CommonLoadingDialog;
import com.calsalio.common.utils.LogUtils;
import com.calsalio.common.utils.ScreenUtils;
import com.calsalio.csleepbase.R;
import com.calsalio.csleepbase.common.widget.CustomTitle;
import com.calsalio.csleepbase.manager.ActivityManager;
import com.calsalio.csleepbase.manager.ShareManager;
import com.calsalio.share.dialog.CommonShareDialog;
import com.calsalio.share.utils.CommonShareProxy;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseActivity extends FragmentActivity implements OnClickListener, IWeiboHandler.Response {

    /**
     * Lets anonymous inner classes in subclasses reach the activity as BaseActivity.
     */
    protected BaseActivity mSelfActivity;
    public CommonLoadingDialog.LoadingDialog mCommonLoadingDialog;
    protected CustomTitle mCustomTitle;
    private FrameLayout contentLayout;
    private LinearLayout parentLayout;//最外层布局
    private LinearLayout.LayoutParams parentParams;
    private int titleHeight;//标题栏高度
    /**
     * Status bar height when the translucent status bar is enabled, otherwise 0. It becomes the
     * title's top padding.
     */
    private int topPpadding = 0;
    private CommonShareProxy mCommonShareProxy;
    protected BaseProxy mProxy;
    protected ShareManager shareManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must precede any content being set. initContentView calls super.setContentView below, so
        // this order cannot change.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        com.calsalio.csleepbase.manager.ActivityManager.getManager().addActivity(this);
        mSelfActivity = this;

        // 50 dp in pixels, truncated. At density 3.0 this is 150 px.
        titleHeight = (int) (50 * this.getResources().getDisplayMetrics().density);

        //4.4及以上版本开启
        if (android.os.Build.VERSION.SDK_INT >= 19) {
            Window window = this.getWindow();
            //透明状态栏
            window.setFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            //获取状态栏高度
            topPpadding = ScreenUtils.getStatusBarHeight(this);
            // The title sits under a translucent status bar, so it grows by that height. With a 72
            // px status bar, 150 px becomes 222 px, with 72 px of top padding.
            titleHeight += topPpadding;
        }

        // Must finish before a subclass calls setContentView, because the override needs
        // contentLayout.
        initContentView();

        mProxy = new BaseProxy(this);
        MobclickAgent.openActivityDurationTrack(true);//友盟统计
        //微博第三方登录
        mCommonShareProxy = new CommonShareProxy(this, this);
        mCommonShareProxy.onCreate(savedInstanceState);
    }

    private void initContentView() {
        parentLayout = new LinearLayout(this);
        parentLayout.setOrientation(LinearLayout.VERTICAL);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        parentLayout.setLayoutParams(layoutParams);

        mCustomTitle = new CustomTitle(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, titleHeight);
        mCustomTitle.setLayoutParams(params);
        mCustomTitle.setClipToPadding(true);
        mCustomTitle.setPadding(0, topPpadding, 0, 0);
        parentLayout.addView(mCustomTitle);

        contentLayout = new FrameLayout(this);
        LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        contentLayout.setLayoutParams(contentParams);

        parentLayout.addView(contentLayout);
        // Calls FragmentActivity's version directly. This class's own override would inflate a
        // layout id into contentLayout and fire the hooks.
        super.setContentView(parentLayout);

        initCustomTitleConfig();
    }


    /**
     * custom标题栏默认配置
     */
    private void initCustomTitleConfig() {
        mCustomTitle.setBackgroundColor(Color.parseColor("#0356b4"));
        // The default back arrow calls onBackPressed, so a subclass that overrides it gets the
        // same behaviour from the arrow.
        mCustomTitle.setBackAndText("", R.drawable.ic_title_back, new OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    protected abstract void attachWidget();

    protected abstract void initWidgetEvent();

    protected abstract void initData();

    @Override
    protected void onPause() {
        super.onPause();
        mProxy.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mProxy.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onDestroy() {
        // Unregisters from ActivityManager before the framework teardown.
        com.calsalio.csleepbase.manager.ActivityManager.getManager().finishActivity(this);
        super.onDestroy();
    }

    @Override
    public void setContentView(int layoutResID) {
        // Inflated with a null parent and appended. A second call adds a second view and runs all
        // three hooks again. Subclass fields set after this call in onCreate are still unset
        // inside the hooks.
        contentLayout.addView(LayoutInflater.from(this).inflate(layoutResID, null));
        attachWidget();
        initWidgetEvent();
        initData();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        //微博第三方登录
        mCommonShareProxy.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //微博第三方登录
        mCommonShareProxy.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResponse(BaseResponse baseResponse) {
        // 微博分享返回
        CommonShareDialog.sinaOnResp(baseResponse);
    }

    /**
     * Empty by default; subclasses override it to handle BaseEvent.
     */
    public void onEvent(BaseEvent event) {
    }


    public void removeTitle() {
        // Removes whatever is at index 0. The first call removes the title; a second call would
        // remove contentLayout.
        parentLayout.removeViewAt(0);
    }

    @Override
    public void onClick(View v) {

    }

    public void showTip(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }

    public void showDialog() {
        // Created lazily and reused until hideDialog clears it.
        if (mCommonLoadingDialog == null) {
            mCommonLoadingDialog = CommonLoadingDialog.newInstance(this);
        }
        // A null title is passed when no text is given.
        mCommonLoadingDialog.show(null);
    }

    public void showDialog(String title) {
        if (mCommonLoadingDialog == null) {
            mCommonLoadingDialog = CommonLoadingDialog.newInstance(this);
        }
        mCommonLoadingDialog.show(title);
    }

    public void hideDialog() {
        if (mCommonLoadingDialog != null && mCommonLoadingDialog.isShowing()) {
            LogUtils.e("login====hideDialog:");
            mCommonLoadingDialog.hide();
            // Cleared after hiding, so the next showDialog builds a fresh dialog.
            mCommonLoadingDialog = null;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only a finger-down is checked. The event is always passed on to super afterwards, so the
        // tapped view still gets it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                hideSoftInput(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * True only when the focused view is an EditText and the touch falls outside its window
     * bounds. For a view at left 100, top 400, size 600×120, a touch at (50, 450) hides the
     * keyboard and one at (300, 450) does not. The bounds are strict, so a touch exactly on an
     * edge counts as outside.
     */
    private boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0],
                    top = l[1],
                    bottom = top + v.getHeight(),
                    right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // If点击的是EditText本身，则不隐藏键盘
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    private void hideSoftInput(IBinder token) {
        // A view that is not attached has no token; in that case nothing is done.
        if (token != null) {
            InputMethodManager im = (InputMethodManager)
                    getSystemService(Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public void share(View view) {
        // Created on the first share and reused after that.
        if (shareManager == null) {
            shareManager = new ShareManager(this);
        }
        shareManager.Share(view);
    }

    @Override
    public Resources getResources() {
        // Each call resets the configuration to defaults (font scale 1.0, among others), so the
        // system font size setting does not change text size. This includes the density read in
        // onCreate.
        Resources res = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }
}
