/*
 * Inflates a settings-style row with an icon, a title, one or two message lines and an optional
 * right image, and fills it from XML attributes. initView inflates common_item_icon_view, finds
 * the child views, then passes the open TypedArray to initData and recycles it only afterwards.
 * initData sends each attribute value through the public setters, so values from XML and values
 * set in code take the same path to the child views.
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
 * 我的 item view  带小图标 两行信息
 */
public class ItemIconMesView extends FrameLayout {
    private Drawable item_icon;
    private String item_title;
    private String item_mes1;
    private String item_mes2;
    private boolean item_show_right_image;
    /**
     * Read from item_mes_type: OneMes (0) hides the second message line and TwoMes (1) shows it.
     * Any other value also hides it.
     */
    private int mesType;

    private ImageView iconImageView, rightImageView;
    private TextView titleTextView;
    private TextView mesTextView, mesTextView2;

    private final int OneMes = 0;
    private final int TwoMes = 1;

    public ItemIconMesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Set before initView because initView uses it as the fallback when item_mes_type is
        // missing.
        mesType = OneMes;
        initView(attrs);
    }

    public ItemIconMesView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mesType = OneMes;
        initView(attrs);
    }

    private void initView(AttributeSet attrs) {
        LayoutInflater.from(getContext()).inflate(R.layout.common_item_icon_view, this);
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.ItemIconMesView);
        mesType = typedArray.getInt(R.styleable.ItemIconMesView_item_mes_type, mesType);
        iconImageView = findViewById(R.id.item_icon_view_icon);
        titleTextView = findViewById(R.id.item_icon_view_title);
        mesTextView = findViewById(R.id.item_icon_view_mes);
        mesTextView2 = findViewById(R.id.item_icon_view_mes2);
        rightImageView = findViewById(R.id.item_icon_view_right_image);
        // Visibility of the second line is fixed here; setItem_mes2 changes only its text.
        mesTextView2.setVisibility(mesType == TwoMes ? VISIBLE : GONE);
        initData(typedArray);
        typedArray.recycle();

    }

    /**
     * Runs while the caller still holds the TypedArray open; the caller recycles it afterwards.
     */
    private void initData(TypedArray typedArray) {
        item_icon = typedArray.getDrawable(R.styleable.ItemIconMesView_item_icon);
        item_title = typedArray.getString(R.styleable.ItemIconMesView_item_title);
        item_mes1 = typedArray.getString(R.styleable.ItemIconMesView_item_mes);
        item_mes2 = typedArray.getString(R.styleable.ItemIconMesView_item_mes2);
        // The right image shows unless the attribute explicitly sets it to false.
        item_show_right_image = typedArray.getBoolean(R.styleable.ItemIconMesView_item_show_right_image, true);
        setItem_icon(item_icon);
        setItem_title(item_title);
        setItem_mes1(item_mes1);
        setItem_mes2(item_mes2);
        setItem_show_right_image(item_show_right_image);
    }

    public void setItem_icon(Drawable item_icon) {
        this.item_icon = item_icon;
        // A null drawable leaves the icon from the inflated layout in place instead of clearing
        // it.
        if (item_icon != null) iconImageView.setImageDrawable(item_icon);
    }

    public void setItem_title(String item_title) {
        this.item_title = item_title;
        // Null text, as from a missing attribute, keeps whatever text the layout already has; the
        // same rule holds for both message setters.
        if (item_title != null) titleTextView.setText(item_title);
    }

    public void setItem_mes1(String item_mes1) {
        this.item_mes1 = item_mes1;
        if (item_mes1 != null) mesTextView.setText(item_mes1);
    }

    public void setItem_mes2(String item_mes2) {
        this.item_mes2 = item_mes2;
        if (item_mes2 != null) mesTextView2.setText(item_mes2);
    }

    public void setItem_show_right_image(boolean item_show_right_image) {
        this.item_show_right_image = item_show_right_image;
        // GONE, so the hidden image takes up no space in the row.
        rightImageView.setVisibility(item_show_right_image ? VISIBLE : GONE);
    }

}
