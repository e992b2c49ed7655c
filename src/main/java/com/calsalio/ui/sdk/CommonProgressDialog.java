/*
 * Shows a non-cancelable loading dialog with a frame animation and a line of tip text. show starts
 * the animation before the window appears and dismiss stops it before closing, so the animation
 * runs only while the dialog is shown. The show overloads set the tip first, falling back to a
 * default string for null or empty text; one of them also swaps in a different animation resource.
 */
package com.calsalio.ui.sdk;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 通用加载提示框
 *
 */
public class CommonProgressDialog extends BaseDialog {

    private Context mContext;
    private TextView mTipTv;//文本
    private View mContentView;
    private ImageView mLoadingAnimation;
    private AnimationDrawable mAnimationDrawable;

    public CommonProgressDialog(Context context) {
        this(context, R.style.HetUi_DialogFadeIn);
    }

    public CommonProgressDialog(Context context, int style) {
        super(context, style);
        init(context);
    }

    private void init(Context context) {

        mContext = context;

        //创建自定义弹窗的dialog
        View dlgView = LayoutInflater.from(mContext).inflate(R.layout.commonprogress_loading_view, null);
        mContentView = dlgView.findViewById(R.id.contentView);
        mLoadingAnimation = (ImageView) dlgView.findViewById(R.id.loading_animation);
        // Relies on the layout's image holding an AnimationDrawable, since the cast fails
        // otherwise.
        mAnimationDrawable = (AnimationDrawable) mLoadingAnimation.getDrawable();

        mTipTv = (TextView) dlgView.findViewById(R.id.process_loading_view_text);
        setContentView(dlgView);
        // The user cannot back out of this dialog, so callers must dismiss it.
        setCancelable(false);
    }

    @Override
    public void show() {
        startAnimation();
        super.show();
    }

    public void show(String msg) {
        mTipTv.setText(TextUtils.isEmpty(msg) ? mContext.getResources().getString(R.string.common_progress_text) : msg);
        show();
    }

    public void show(String msg, int animationResId) {
        mTipTv.setText(TextUtils.isEmpty(msg) ? mContext.getResources().getString(R.string.common_progress_text) : msg);
        mLoadingAnimation.setImageResource(animationResId);
        try{
            // Re-read after the image changes so that start and stop act on the new animation. A
            // resource that is not an animation raises a cast failure, which is printed, and the
            // dialog is still shown.
            mAnimationDrawable = (AnimationDrawable) mLoadingAnimation.getDrawable();
        }catch (Exception e){
            e.printStackTrace();
        }

        show();
    }

    @Override
    public void dismiss() {
        stopAnimation();
        super.dismiss();
    }

    /**
     * 设置背景图
     *
     * @param resId
     */
    public void setContentViewBackground(int resId) {
        mContentView.setBackgroundResource(resId);
    }

    /**
     * 设置文字颜色
     */
    public void setMsgColor(int color) {
        mTipTv.setTextColor(color);
    }

    private void startAnimation() {
        // Starting is skipped when no animation is held or it is already running.
        if (mAnimationDrawable != null && !mAnimationDrawable.isRunning()){
            mAnimationDrawable.start();
        }
    }

    private void stopAnimation() {
        if (mAnimationDrawable != null && mAnimationDrawable.isRunning()){
            mAnimationDrawable.stop();
        }
    }
}
