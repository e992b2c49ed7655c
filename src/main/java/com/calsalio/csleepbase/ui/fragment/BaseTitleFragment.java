/*
 * Fragment base that builds a vertical LinearLayout with a CustomTitle bar on top and the subclass
 * content below it. It then calls attachWidget, initWidgetEvent and initData in that order. The
 * title is 50dp tall; on API 19 and above, the status-bar height is added to it as top padding.
 * Page start and end are reported to Umeng's MobclickAgent on resume and pause. A loading dialog
 * is created lazily and dropped on hide.
 */
package com.calsalio.csleepbase.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.calsalio.common.resource.widget.pop.CommonLoadingDialog;
import com.calsalio.common.utils.LogUtils;
import com.calsalio.common.utils.ScreenUtils;
import com.calsalio.csleepbase.common.widget.CustomTitle;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseTitleFragment extends Fragment implements View
        .OnClickListener {

    /**
     * 标题
     */
    protected CustomTitle mCustomTitle;
    /**
     * Root view built anew on every onCreateView call; it holds the title first and the content
     * second.
     */
    private LinearLayout baseLayout;

    /**
     * Set only in onAttach, so it is null before attach, and onCreateView depends on it.
     */
    protected Context mContext;
    protected Resources mResources;// 资源文件控制类
    protected LayoutInflater mInflater;

    private int titleHeight;//标题高度
    private int topPpadding;//顶部距离
    private LinearLayout.LayoutParams parentParams;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
        mResources = mContext.getResources();
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {

        // Built with mContext from onAttach rather than the inflater or container passed in.
        baseLayout = new LinearLayout(mContext);

        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(LinearLayout.LayoutParams
                .MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        baseLayout.setOrientation(LinearLayout.VERTICAL);
        baseLayout.setLayoutParams(layoutParams);

        // The title is added before the content so it sits on top; both exist before attachWidget
        // receives the whole root, and events are wired before data is loaded.
        initContentView();

        setContentView();

        attachWidget(baseLayout);

        initWidgetEvent();

        initData();

        return baseLayout;

    }

    private void initContentView() {
        // 标题栏
        titleHeight = (int) (50 * getResources()
                .getDisplayMetrics().density);
        topPpadding = 0;

        if (Build.VERSION.SDK_INT >= 19) {
            topPpadding = ScreenUtils.getStatusBarHeight(mContext);
            titleHeight += topPpadding;
        }

        mCustomTitle = new CustomTitle(mContext);

        parentParams = new LinearLayout
                .LayoutParams(LinearLayout.LayoutParams
                .MATCH_PARENT, titleHeight);
        mCustomTitle.setLayoutParams(parentParams);
        // Keeps children from drawing into the padded status-bar strip.
        mCustomTitle.setClipToPadding(true);
        mCustomTitle.setPadding(0, topPpadding, 0, 0);

        baseLayout.addView(mCustomTitle);
    }

    private void setContentView() {
        // Calls the abstract one-argument overload with the inflater saved in onAttach, not the
        // framework's three-argument onCreateView.
        View view = onCreateView(mInflater);
        baseLayout.addView(view);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The concrete subclass name serves as the page name, so each start pairs with the end in
        // onPause.
        MobclickAgent.onPageStart(this.getClass().getName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getName());
    }


    /**
     * Empty default, so subclasses can register this fragment as a listener and override it only
     * when needed.
     */
    @Override
    public void onClick(View v) {

    }


    /**
     * 绑定控件
     */
    protected abstract void attachWidget(View view);

    /**
     * 初始化数据
     */
    protected abstract void initData();

    /**
     * 各控件及适配器的 事件设置
     */
    protected abstract void initWidgetEvent();

    protected abstract View onCreateView(LayoutInflater inflater);


    /****************************************************************************************/
    /******-------------------加载框-------------------------*****************************/
    /****************************************************************************************/
    protected CommonLoadingDialog.LoadingDialog mCommonLoadingDialog;

    /**
     * Creates the dialog on first use and reuses it afterwards; the cast selects the String
     * overload of show for a null title.
     */
    public void showDialog() {

        if (mCommonLoadingDialog == null) {
            mCommonLoadingDialog = CommonLoadingDialog
                    .newInstance(mContext);
        }
        mCommonLoadingDialog.show((String) null);

    }

    public void showDialog(String title) {

        if (mCommonLoadingDialog == null) {
            mCommonLoadingDialog = CommonLoadingDialog
                    .newInstance(mContext);
        }
        mCommonLoadingDialog.show(title);

    }

    public void hideDialog() {

        // After hiding, the reference is dropped so the next showDialog builds a fresh dialog; a
        // dialog that exists but is not showing is kept.
        if (mCommonLoadingDialog != null && mCommonLoadingDialog.isShowing()) {
            LogUtils.e("login====hideDialog:");
            mCommonLoadingDialog.hide();

            mCommonLoadingDialog = null;
        }

    }

    /**
     * Reports whether a dialog object exists, not whether it is visible.
     */
    public boolean isDialogShow() {
        return mCommonLoadingDialog != null;
    }

}
