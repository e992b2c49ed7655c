/*
 * Inflates common_item_view and configures a row with a top text, a left image and text, and a
 * right image and text from the ItemView attributes. initView finds the five child views before
 * initData runs, because initData applies every attribute through the public setters, and those
 * setters touch those views. Every show flag defaults to true, so a tag with no attributes shows
 * every part. The setters can be called again later to change a single part.
 */
package com.calsalio.ui.sdk;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 我的 item view
 */
public class ItemView extends FrameLayout {
    private boolean item_showTopText;
    private boolean item_showLeftImage;
    private boolean item_showRightImage;
    private boolean item_showRightText;
    private Drawable leftDrawable;
    private Drawable rightDrawable;
    private String topText;
    private String leftText;
    private String rightText;

    private TextView topTextView, leftTextView, rightTextView;
    private ImageView leftImageView, rightImageView;

    public ItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(attrs);
    }

    public ItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(attrs);
    }

    private void initView(AttributeSet attrs) {
        LayoutInflater.from(getContext()).inflate(R.layout.common_item_view, this);
        topTextView = findViewById(R.id.item_view_top_text);
        leftTextView = findViewById(R.id.item_view_left_text);
        rightTextView = findViewById(R.id.item_view_right_text);
        leftImageView = findViewById(R.id.item_view_left_image);
        rightImageView = findViewById(R.id.item_view_right_image);
        // Must come after the lookups above, since the setters it calls use these view references.
        initData(attrs);
    }

    private void initData(AttributeSet attrs) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.ItemView);
        item_showTopText = typedArray.getBoolean(R.styleable.ItemView_ui_item_showTopText, true);
        item_showLeftImage = typedArray.getBoolean(R.styleable.ItemView_ui_item_showLeftImage, true);
        item_showRightImage = typedArray.getBoolean(R.styleable.ItemView_ui_item_showRightImage, true);
        // A missing show attribute falls back to true, so that part stays visible.
        item_showRightText = typedArray.getBoolean(R.styleable.ItemView_ui_item_showRightText, true);
        leftDrawable = typedArray.getDrawable(R.styleable.ItemView_ui_item_leftImageSrc);
        rightDrawable = typedArray.getDrawable(R.styleable.ItemView_ui_item_rightImageSrc);
        topText = typedArray.getString(R.styleable.ItemView_ui_item_topText);
        leftText = typedArray.getString(R.styleable.ItemView_ui_item_leftText);
        rightText = typedArray.getString(R.styleable.ItemView_ui_item_rightText);
        setItem_showTopText(item_showTopText);
        setItem_showLeftImage(item_showLeftImage);
        setItem_showRightImage(item_showRightImage);
        setItem_showRightText(item_showRightText);
        setLeftDrawable(leftDrawable);
        setRightDrawable(rightDrawable);
        setTopText(topText);
        setLeftText(leftText);
        setRightText(rightText);
        // Recycled last; every value was copied into fields above, so the setters never read the
        // array.
        typedArray.recycle();
    }

    public void setItem_showTopText(boolean item_showTopText) {
        this.item_showTopText = item_showTopText;
        topTextView.setVisibility(item_showTopText ? VISIBLE : GONE);
    }

    public void setItem_showLeftImage(boolean item_showLeftImage) {
        this.item_showLeftImage = item_showLeftImage;
        leftImageView.setVisibility(item_showLeftImage ? VISIBLE : GONE);
    }

    public void setItem_showRightImage(boolean item_showRightImage) {
        this.item_showRightImage = item_showRightImage;
        // Unlike the other flags, a hidden right image becomes INVISIBLE and keeps its space, so
        // the rest of the row does not shift.
        rightImageView.setVisibility(item_showRightImage ? VISIBLE : INVISIBLE);
    }

    public void setLeftDrawable(Drawable leftDrawable) {
        this.leftDrawable = leftDrawable;
        // Null keeps the layout's own drawable rather than clearing the image, although the field
        // still records null; setRightDrawable follows the same rule.
        if (this.leftDrawable != null) leftImageView.setImageDrawable(this.leftDrawable);
    }

    public void setRightDrawable(Drawable rightDrawable) {
        this.rightDrawable = rightDrawable;
        if (this.rightDrawable != null) rightImageView.setImageDrawable(this.rightDrawable);
    }

    public void setTopText(String topText) {
        this.topText = topText;
        // Null leaves the current text unchanged, so a missing attribute keeps the layout's
        // default; the left and right text setters behave the same way.
        if (topText != null) topTextView.setText(topText);
    }

    public void setLeftText(String leftText) {
        this.leftText = leftText;
        if (leftText != null) leftTextView.setText(this.leftText);
    }

    public void setRightText(String rightText) {
        this.rightText = rightText;
        if (rightText != null) rightTextView.setText(this.rightText);
    }

    public void setItem_showRightText(boolean item_showRightText) {
        this.item_showRightText = item_showRightText;
        // GONE removes the right text from the layout, unlike the right image, which only hides.
        rightTextView.setVisibility(item_showRightText ? VISIBLE : GONE);
    }
}
