/*
 * A centered share item: this RelativeLayout inflates an icon-and-title layout, reads the
 * CommonShareView XML attributes and pushes the image, text, text color and text size into the
 * inflated child views. Each of the four setters stores its value and, once initView has found the
 * child views, also applies it to them. All three constructors lead into initView, which must find
 * the child views before it calls the setters, then recycles the attribute array and adds the
 * item.
 */
package com.calsalio.share.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calsalio.share.R;

public class CommonShareView extends RelativeLayout{
    /**
     * Read from share_bg_color, with the white color resource as the fallback.
     */
    private int shareBgColor;
    /**
     * Set from share_layout_width and share_layout_height, with WRAP_CONTENT as the default when
     * either is absent.
     */
    private float shareLayoutWidth;
    private float shareLayoutHeight;
    private Drawable shareDrawable;
    private String shareText;
    private int shareTextColor;
    private float shareTextSize;

    /**
     * The child views are looked up in initView and stay null until then, which is why each setter
     * checks them before applying a value.
     */
    private ImageView mShareDrawable;
    private TextView mShareTitle;

    public void setShareDrawable(Drawable shareDrawable) {
        this.shareDrawable = shareDrawable;
        if(mShareDrawable != null)
        mShareDrawable.setImageDrawable(shareDrawable);
    }

    public void setShareText(String shareText) {
        this.shareText = shareText;
        if(mShareTitle != null)
        mShareTitle.setText(shareText);
    }

    public void setShareTextColor(int shareTextColor) {
        this.shareTextColor = shareTextColor;
        if(mShareTitle != null)
        mShareTitle.setTextColor(shareTextColor);
    }

    public void setShareTextSize(float shareTextSize) {
        this.shareTextSize = shareTextSize;
        if(mShareTitle != null)
        mShareTitle.setTextSize(shareTextSize);
    }

    public CommonShareView(Context context) {
        this(context,null);
    }

    public CommonShareView(Context context, AttributeSet attrs) {
        this(context, attrs,-1);
    }

    public CommonShareView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context,attrs,defStyleAttr);
    }

    private void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        Resources mResources = context.getResources();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // The metrics of the default display supply the density and scaledDensity used below to
        // turn pixel sizes back into text size units.
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        manager.getDefaultDisplay().getMetrics(displayMetrics);
        // Inflated with no parent, so the item layout's own root layout params are not applied;
        // the final addView attaches it with this layout's default params instead.
        View view = LayoutInflater.from(context).inflate(R.layout.common_share_widget_share_item,null);
        mShareDrawable = view.findViewById(R.id.share_item_drawable);
        mShareTitle = view.findViewById(R.id.share_item_title);

        // Attributes come from the CommonShareView styleable; the fallbacks are a white background
        // and black text, and the default text size comes from a dimen resource.
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs,R.styleable.CommonShareView);
        //布局的默认大小
        shareLayoutWidth = mTypedArray.getLayoutDimension(R.styleable.CommonShareView_share_layout_width,ViewGroup.LayoutParams.WRAP_CONTENT);
        shareLayoutHeight = mTypedArray.getLayoutDimension(R.styleable.CommonShareView_share_layout_height,ViewGroup.LayoutParams.WRAP_CONTENT);
        //布局的背景颜色
        shareBgColor = mTypedArray.getColor(R.styleable.CommonShareView_share_bg_color,mResources.getColor(R.color.common_share_white));
        //图片
        shareDrawable = mTypedArray.getDrawable(R.styleable.CommonShareView_share_img);
        //文本
        shareText = mTypedArray.getString(R.styleable.CommonShareView_share_text);
        //文字颜色
        shareTextColor = mTypedArray.getColor(R.styleable.CommonShareView_share_textColor,mResources.getColor(R.color.common_share_black_text));
        //文字大小
        shareTextSize = mTypedArray.hasValue(R.styleable.CommonShareView_share_textSize) ? mTypedArray.getDimensionPixelSize(R.styleable.CommonShareView_share_textSize, 0) / displayMetrics.scaledDensity : (int) (mResources.getDimension(R.dimen.common_share_textSize14)/ displayMetrics.density+0.5F);

        // The setters run only after the child views were found, so each value read above reaches
        // the screen. The text size computed just above is in sp. A share_textSize of 42 px with
        // scaledDensity 3 gives 14. When the attribute is absent, the default dimen is divided by
        // density and rounded, so 42 / 3 + 0.5 = 14.5 truncates to 14. setTextSize(float) then
        // reads the value as sp.
        setShareDrawable(shareDrawable);
        setShareText(shareText);
        setShareTextColor(shareTextColor);
        setShareTextSize(shareTextSize);

        //回收
        mTypedArray.recycle();

        // Center gravity places the single inflated item in the middle of this layout.
        setGravity(Gravity.CENTER);
        addView(view);
    }
}
