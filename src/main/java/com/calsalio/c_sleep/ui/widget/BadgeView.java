/*
 * A TextView badge with white 11sp text on a rounded background, hidden until show is called.
 * Given a target, it takes the target's place in its parent: a new FrameLayout gets the target's
 * index and layout params, the target fills it, and the badge sits on top. setBadgePosition and
 * show set the badge's gravity in that FrameLayout; show, hide and toggle switch visibility
 * together with mShown.
 */
package com.calsalio.c_sleep.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A small marker laid over a target view: the target is wrapped in a FrameLayout that also holds
 * the badge, placed in one of the corners or the centre.
 */
public class BadgeView extends TextView {

    /**
     * Position codes for setBadgePosition; any other value places the badge at the top right.
     */
    public static final int POSITION_TOP_LEFT = 1;
    public static final int POSITION_TOP_RIGHT = 2;
    public static final int POSITION_BOTTOM_LEFT = 3;
    public static final int POSITION_BOTTOM_RIGHT = 4;
    public static final int POSITION_CENTER = 5;

    private View mTarget;
    private int mBadgePosition = POSITION_TOP_RIGHT;
    private int mBadgeColor = Color.RED;
    /**
     * Records show and hide calls separately from the view's own visibility.
     */
    private boolean mShown;

    public BadgeView(Context context) {
        // The cast selects the AttributeSet constructor, since a bare null would match both
        // two-argument constructors.
        this(context, (AttributeSet) null);
    }

    public BadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BadgeView(Context context, View target) {
        super(context);
        init();
        // Without a target the badge is only styled, and the caller must add it to a layout.
        mTarget = target;
        if (target != null) {
            attach(target);
        }
    }

    private void init() {
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        setGravity(Gravity.CENTER);
        setBadgeBackgroundColor(mBadgeColor);
        setVisibility(GONE);
    }

    private void attach(View target) {
        // With no parent the container is still built and holds both views, but it is not part of
        // any layout.
        ViewGroup parent = (ViewGroup) target.getParent();
        FrameLayout container = new FrameLayout(getContext());
        if (parent != null) {
            int index = parent.indexOfChild(target);
            ViewGroup.LayoutParams lp = target.getLayoutParams();
            // The target is removed first, because a view can have only one parent. The container
            // then takes its index and params, so it sits where the target was.
            parent.removeView(target);
            parent.addView(container, index, lp);
        }
        // The target fills the container, and the badge is added last so it draws above the
        // target.
        container.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        container.addView(this);
    }

    public View getTarget() {
        return mTarget;
    }

    public void setBadgeBackgroundColor(int color) {
        mBadgeColor = color;
        GradientDrawable bg = new GradientDrawable();
        // A 100px radius exceeds half the height of a small badge, so its ends are fully rounded.
        bg.setCornerRadius(100);
        bg.setColor(color);
        setBackgroundDrawable(bg);
    }

    public int getBadgeBackgroundColor() {
        return mBadgeColor;
    }

    public void setBadgePosition(int position) {
        mBadgePosition = position;
        applyPosition();
    }

    public int getBadgePosition() {
        return mBadgePosition;
    }

    private void applyPosition() {
        // Until the badge sits in a FrameLayout, the position is only stored; the next show
        // applies it.
        if (!(getLayoutParams() instanceof FrameLayout.LayoutParams)) {
            return;
        }
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        switch (mBadgePosition) {
            case POSITION_TOP_LEFT:
                lp.gravity = Gravity.LEFT | Gravity.TOP;
                break;
            case POSITION_BOTTOM_LEFT:
                lp.gravity = Gravity.LEFT | Gravity.BOTTOM;
                break;
            case POSITION_BOTTOM_RIGHT:
                lp.gravity = Gravity.RIGHT | Gravity.BOTTOM;
                break;
            case POSITION_CENTER:
                lp.gravity = Gravity.CENTER;
                break;
            default:
                lp.gravity = Gravity.RIGHT | Gravity.TOP;
                break;
        }
        setLayoutParams(lp);
    }

    public void show() {
        applyPosition();
        setVisibility(VISIBLE);
        mShown = true;
    }

    public void hide() {
        setVisibility(GONE);
        mShown = false;
    }

    public void toggle() {
        if (mShown) {
            hide();
        } else {
            show();
        }
    }

    public boolean isShown() {
        // True only after show, and only while this view and all its ancestors are visible, as
        // View.isShown checks.
        return mShown && super.isShown();
    }
}
