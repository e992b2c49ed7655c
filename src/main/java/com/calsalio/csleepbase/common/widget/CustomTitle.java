/*
 * Wraps an inflated title-bar layout in a RelativeLayout and offers setters that choose what shows
 * in its left, centre and right slots. Each setter toggles the visibility of the slot's text and
 * icon views for one arrangement, then sets the text or drawable. It attaches the click listener
 * to the slot's enclosing LinearLayout rather than to the single view. A null listener leaves any
 * listener set earlier in place, and text setters that also take a listener turn a null string
 * into empty text. Getters hand out the child views themselves or their current text.
 */
package com.calsalio.csleepbase.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calsalio.csleepbase.R;

/**
 * @ClassName: CustomTitle
 * @Description: 标题布局
 */
public class CustomTitle extends RelativeLayout {

    /**
     * The same object as this, since inflate attaches the layout to this view and returns that
     * root.
     */
    private View view;

    private TextView leftTv;
    private TextView titleTv;
    private TextView rightLeftTv;
    private TextView rightTv;
    private ImageView leftIv;
    private ImageView centerLeftIv;
    private ImageView centerRightIv;
    private ImageView rightIv;
    private LinearLayout leftLayout;
    private LinearLayout centerLayout;
    private LinearLayout rightLayout;
    private ImageView rightIv2;
    /**
     * Click target for rightIv2, separate from rightLayout.
     */
    private LinearLayout right_iv_layout;
    private RelativeLayout contentRlyt;//除状态栏的整个titlebar
    private Context context;

    public CustomTitle(Context context) {
        this(context, null);
    }

    public CustomTitle(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomTitle(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        // init must run before anything else so that the child views exist before any setter is
        // used.
        init(context);
        // The bar's colour unless its layout or screen gives one; the white titles read on it.
        if (getBackground() == null) {
            setBackgroundResource(R.color.common_top_bar_bg);
        }

    }

    /**
     * Each lookup must find a view in base_custom_title; otherwise the field stays null and the
     * setter that uses it throws a NullPointerException.
     */
    private void init(Context context) {
        view = LayoutInflater.from(context).inflate(
                R.layout.base_custom_title, this);
        leftTv = (TextView) view.findViewById(R.id.tv_left);
        titleTv = (TextView) view.findViewById(R.id.tv_center);
        rightLeftTv = (TextView) view.findViewById(R.id.tv_right_left);
        rightTv = (TextView) view.findViewById(R.id.tv_right);
        leftIv = (ImageView) view.findViewById(R.id.iv_left);
        centerLeftIv = (ImageView) view.findViewById(R.id.iv_center_left);
        centerRightIv = (ImageView) view.findViewById(R.id.iv_center_right);
        rightIv = (ImageView) view.findViewById(R.id.iv_right);
        leftLayout = (LinearLayout) view.findViewById(R.id.layout_left);
        centerLayout = (LinearLayout) view.findViewById(R.id.layout_center);
        rightLayout = (LinearLayout) view.findViewById(R.id.layout_right);
        rightIv2 = (ImageView) view.findViewById(R.id.img_icon);
        right_iv_layout = (LinearLayout) view
                .findViewById(R.id.right_iv_layout);
        contentRlyt=(RelativeLayout)view.findViewById(R.id.content_rlyt);
    }
    /**
     * 左侧图标
     *
     * @param resid
     * @param listener
     */
    public void setBack(int resid, View.OnClickListener listener) {
        // Icons here and in the other setters are set as the view background rather than its image
        // source, so they fill the view's bounds. The left text is hidden so that the icon shows
        // alone.
        leftIv.setBackgroundResource(resid);
        leftTv.setVisibility(View.GONE);
        leftIv.setVisibility(View.VISIBLE);
        if (listener != null) {
            leftLayout.setOnClickListener(listener);
        }
    }

    /**
     * 左侧图标
     *
     * @param contetString
     * @param resid
     * @param listener
     */
    public void setBackAndText(String contetString, int resid,
                               final OnClickListener listener) {
        // Unlike setBack, the left text stays visible next to the icon.
        if (contetString == null)
            contetString = "";
        leftTv.setText(contetString);
        leftTv.setVisibility(View.VISIBLE);

        leftIv.setVisibility(View.VISIBLE);
        leftIv.setBackgroundResource(resid);
        if (listener != null) {
            leftLayout.setOnClickListener(listener);
        }
    }

    /**
     * 左侧文字
     *
     * @param contetString
     * @param listener
     */
    public void setLeftText(String contetString, final OnClickListener listener) {
        if (contetString == null) {
            contetString = "";
        }
        // Text-only left slot; any icon set earlier is hidden.
        leftIv.setVisibility(View.GONE);
        leftTv.setVisibility(View.VISIBLE);
        leftTv.setText(contetString);
        if (listener != null) {
            leftLayout.setOnClickListener(listener);
        }
    }

    /**
     * 中间标题
     */
    public void setTitle(String contentString) {
        if (contentString == null) {
            contentString = "";
        }
        // Plain title: both centre icons are hidden, so calling this after setTitleAndImage or
        // setImageAndTitle removes their icon.
        centerLeftIv.setVisibility(View.GONE);
        centerRightIv.setVisibility(View.GONE);
        titleTv.setVisibility(View.VISIBLE);

        titleTv.setText(contentString);
    }

    /**
     * 中间标题
     */
    public void setTilte(String contentString) {
        // Both setTilte overloads go through setTitle, so they hide the icons the same way; only
        // the two-argument form attaches a listener to centerLayout.
        setTilte(contentString, null);
    }

    /**
     * 中间标题
     */
    public void setTilte(String contentString, final OnClickListener listener) {
        setTitle(contentString == null ? "" : contentString);
        if (listener != null) {
            centerLayout.setOnClickListener(listener);
        }
    }

    /**
     * 中间标题和图片
     *
     * @param contetString
     * @param resid
     * @param listener
     */
    public void setTitleAndImage(String contetString, int resid,
                                 final OnClickListener listener) {
        if (contetString == null)
            contetString = "";
        // Shows the icon on the title's right-hand side; setImageAndTitle is the mirror case,
        // using the left-hand icon.
        centerLeftIv.setVisibility(View.GONE);
        centerRightIv.setVisibility(View.VISIBLE);
        titleTv.setVisibility(View.VISIBLE);

        titleTv.setText(contetString);
        centerRightIv.setBackgroundResource(resid);
        if (listener != null) {
            centerLayout.setOnClickListener(listener);
        }
    }

    /**
     * 图片和中间标题
     *
     * @param contetString
     * @param resid
     * @param listener
     */
    public void setImageAndTitle(String contetString, int resid,
                                 final OnClickListener listener) {
        if (contetString == null)
            contetString = "";
        centerLeftIv.setVisibility(View.VISIBLE);
        centerRightIv.setVisibility(View.GONE);
        titleTv.setVisibility(View.VISIBLE);

        titleTv.setText(contetString);
        centerLeftIv.setBackgroundResource(resid);
        if (listener != null) {
            centerLayout.setOnClickListener(listener);
        }
    }

    /**
     * 右侧文字
     *
     * @param contetString
     * @param listener
     */
    public void setRightText(String contetString, final OnClickListener listener) {
        if (contetString == null)
            contetString = "";
        // The right slot has three arrangements: text only in rightTv, icon only, and text with
        // the icon. In the last case, setRightTextAndImage uses rightLeftTv and
        // setRightImageAndText uses rightTv, and each setter hides the views its arrangement does
        // not use.
        rightIv.setVisibility(View.GONE);
        rightLeftTv.setVisibility(View.GONE);
        rightTv.setVisibility(View.VISIBLE);
        rightTv.setText(contetString);
        if (listener != null) {
            rightLayout.setOnClickListener(listener);
        }
    }

    /**
     * 右侧图标
     */
    public void setRightImage(int resid, final OnClickListener listener) {
        rightIv.setVisibility(View.VISIBLE);
        rightLeftTv.setVisibility(View.GONE);
        rightTv.setVisibility(View.GONE);
        rightIv.setBackgroundResource(resid);
        if (listener != null) {
            rightLayout.setOnClickListener(listener);
        }
    }

    /**
     * 右侧文字和图片
     *
     * @param contetString
     * @param resid
     * @param listener
     */
    public void setRightTextAndImage(String contetString, int resid,
                                     final OnClickListener listener) {
        if (contetString == null)
            contetString = "";
        rightIv.setVisibility(View.VISIBLE);
        rightLeftTv.setVisibility(View.VISIBLE);
        rightTv.setVisibility(View.GONE);
        rightIv.setBackgroundResource(resid);
        rightLeftTv.setText(contetString);
        if (listener != null) {
            rightLayout.setOnClickListener(listener);
        }
    }

    /**
     * 右侧图片和文字
     *
     * @param contetString
     * @param resid
     * @param listener
     */
    public void setRightImageAndText(String contetString, int resid,
                                     final OnClickListener listener) {
        if (contetString == null)
            contetString = "";
        rightIv.setVisibility(View.VISIBLE);
        rightLeftTv.setVisibility(View.GONE);
        rightTv.setVisibility(View.VISIBLE);
        rightIv.setBackgroundResource(resid);
        rightTv.setText(contetString);
        if (listener != null) {
            rightLayout.setOnClickListener(listener);
        }
    }

    /**
     * 获取左侧的View
     */
    public TextView getLeftTv() {
        // These getters return the live child views, so changes made through them can be
        // overwritten by the next setter call.
        return leftTv;
    }

    /**
     * 获取中间的View
     */
    public TextView getTitleTv() {
        return titleTv;
    }

    /**
     * 获取右侧文字的View
     */
    public TextView getRightLeftTv() {
        return rightLeftTv;
    }

    /**
     * 获取右侧文字的View
     */
    public TextView getRightTv() {
        return rightTv;
    }

    /**
     * 获取左侧的图标View
     */
    public ImageView getLeftIv() {
        return leftIv;
    }

    /**
     * 获取右侧的图标View
     */
    public ImageView getRightIv() {
        return rightIv;
    }

    /**
     * 获取右侧文字的内容
     */
    public String getRightLeftText() {
        // Returns whatever rightLeftTv holds, even while it is hidden.
        return rightLeftTv.getText().toString();
    }

    /**
     * 设置右侧文字的内容
     *
     * @param contetString
     */
    public void setRightLeftText(String contetString) {
        // Null is ignored here and visibility is left untouched, unlike setRightTextAndImage,
        // which maps null to empty text and shows the view.
        if (contetString != null) {
            rightLeftTv.setText(contetString);
        }
    }

    /**
     * 获取右侧文字的内容
     */
    public String getRightText() {
        return rightTv.getText().toString();
    }

    /**
     * 设置右侧文字的内容
     *
     * @param contetString
     */
    public void setRightText(String contetString) {
        // Same rule for rightTv: only the text changes, and null keeps the current text.
        if (contetString != null) {
            rightTv.setText(contetString);
        }
    }

    /**
     * 获取中间标题
     */
    public String getTitle() {
        return titleTv.getText().toString();
    }

    /**
     * 获取左边文字的内容
     */
    public String getLeftText() {
        return leftTv.getText().toString();
    }

    /**
     * 设置左边文字的内容
     *
     * @param contetString
     */
    public void setLeftText(String contetString) {
        // Same rule for leftTv: the text changes without changing visibility, and null is ignored.
        if (contetString != null) {
            leftTv.setText(contetString);
        }
    }
    /**
     * 设置右侧第二张图片
     *
     * @param resid
     * @param listener
     */
    public void setRightIv2(int resid, final OnClickListener listener) {
        // rightIv2 is only ever made visible; no setter here hides it again.
        rightIv2.setBackgroundResource(resid);
        rightIv2.setVisibility(View.VISIBLE);
        if (listener != null) {
            right_iv_layout.setOnClickListener(listener);
        }
    }


    /**
     * 设置内容区域背景颜色
     */
    public void setContentBg(int color){
        // Colours the inner content area only; the outer view's own background shows wherever
        // contentRlyt does not cover it.
        contentRlyt.setBackgroundColor(color);
    }

    /**
     * 设置标题栏颜色
     */
    public void setBackgroundColor(int color,int status){
        //设置状态栏颜色
        setBackgroundColor(status);
        //设置内容栏颜色
        setContentBg(color);
    }
}
