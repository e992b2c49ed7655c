package com.calsalio.ui.sdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Title bar: a back button on the left, a centred title, and a text or image option on the
 * right. The back button finishes the activity unless setLeftClick gives it another action.
 */
public class CommonTopBar extends RelativeLayout {

    /** Mode with the back button shown. */
    public static final int MODE_NAVIGATE = 1;

    protected TextView mTitle;
    protected TextView mLeftBack;
    protected View mLeftRedDot;
    protected TextView mRightText;
    protected ImageView mRightImg;
    private int mMode;

    public CommonTopBar(Context context) {
        this(context, null);
    }

    public CommonTopBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonTopBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private int dp(float v) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
    }

    private void initView(Context context) {
        if (getMinimumHeight() == 0) {
            setMinimumHeight(dp(48));
        }
        LinearLayout left = new LinearLayout(context);
        left.setOrientation(LinearLayout.HORIZONTAL);
        left.setGravity(Gravity.CENTER_VERTICAL);
        mLeftBack = new TextView(context);
        mLeftBack.setText("<");
        mLeftBack.setTextSize(22);
        mLeftBack.setTextColor(Color.BLACK);
        mLeftBack.setPadding(dp(14), dp(8), dp(14), dp(8));
        mLeftBack.setVisibility(GONE);
        mLeftBack.setContentDescription("back");
        mLeftBack.setId(R.id.left_click);
        mLeftBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getContext() instanceof Activity) {
                    ((Activity) getContext()).finish();
                }
            }
        });
        left.addView(mLeftBack);
        mLeftRedDot = new View(context);
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(Color.RED);
        mLeftRedDot.setBackground(dot);
        mLeftRedDot.setVisibility(GONE);
        left.addView(mLeftRedDot, new LinearLayout.LayoutParams(dp(8), dp(8)));
        LayoutParams leftParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        leftParams.addRule(ALIGN_PARENT_LEFT);
        leftParams.addRule(CENTER_VERTICAL);
        addView(left, leftParams);

        mTitle = new TextView(context);
        mTitle.setTextSize(18);
        mTitle.setTextColor(Color.BLACK);
        mTitle.setSingleLine(true);
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleParams.addRule(CENTER_IN_PARENT);
        addView(mTitle, titleParams);

        mRightText = new TextView(context);
        mRightText.setTextSize(16);
        mRightText.setTextColor(Color.BLACK);
        mRightText.setPadding(dp(14), dp(8), dp(14), dp(8));
        mRightText.setVisibility(GONE);
        mRightText.setId(R.id.right_text);
        LayoutParams rightParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rightParams.addRule(ALIGN_PARENT_RIGHT);
        rightParams.addRule(CENTER_VERTICAL);
        addView(mRightText, rightParams);

        mRightImg = new ImageView(context);
        mRightImg.setPadding(dp(12), dp(8), dp(12), dp(8));
        mRightImg.setVisibility(GONE);
        mRightImg.setId(R.id.right_img_one);
        LayoutParams imgParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        imgParams.addRule(ALIGN_PARENT_RIGHT);
        imgParams.addRule(CENTER_VERTICAL);
        addView(mRightImg, imgParams);
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    public void setTitle(int resId) {
        mTitle.setText(resId);
    }

    public String getTitle() {
        return mTitle.getText().toString();
    }

    public TextView getTitleView() {
        return mTitle;
    }

    public void setTitleColor(int color) {
        mTitle.setTextColor(color);
    }

    /**
     * Shows the back button, which finishes the activity.
     */
    public void setUpNavigateMode() {
        setMode(MODE_NAVIGATE);
    }

    /**
     * MODE_NAVIGATE shows the back button; any other mode hides it.
     */
    public void setMode(int mode) {
        mMode = mode;
        mLeftBack.setVisibility(mode == MODE_NAVIGATE ? VISIBLE : GONE);
    }

    public int getMode() {
        return mMode;
    }

    /**
     * Shows the back button with its own action instead of finishing the activity.
     */
    public void setLeftClick(OnClickListener listener) {
        mLeftBack.setVisibility(VISIBLE);
        mLeftBack.setOnClickListener(listener);
    }

    public void setLeftRedDot(boolean show) {
        mLeftRedDot.setVisibility(show ? VISIBLE : GONE);
    }

    /**
     * Right text option; a colour of -1 keeps the default colour.
     */
    public void setUpTextOption(int color, String text, OnClickListener listener) {
        if (color != -1) {
            mRightText.setTextColor(color);
        }
        setUpTextOption(text, listener);
    }

    public void setUpTextOption(String text, OnClickListener listener) {
        mRightImg.setVisibility(GONE);
        mRightText.setText(text);
        mRightText.setVisibility(VISIBLE);
        mRightText.setOnClickListener(listener);
    }

    public void setUpImgOption(int resId, OnClickListener listener) {
        mRightText.setVisibility(GONE);
        mRightImg.setImageResource(resId);
        mRightImg.setVisibility(VISIBLE);
        mRightImg.setOnClickListener(listener);
    }

    public TextView getRightText() {
        return mRightText;
    }

    public ImageView getRightImg() {
        return mRightImg;
    }
}
