/*
 * A ViewPager that hooks a page transformer into every scroll step. The transformer rotates or
 * scales each visible page according to the chosen TransitionEffect and the page's offset from the
 * centre. Standard leaves pages flat. Objects registered per position are kept in a map keyed by
 * position.
 */
package com.calsalio.alarm.widget.JazzyViewPager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashMap;

/**
 * A ViewPager whose pages turn with a 3D effect as they are swiped.
 */
public class JazzyViewPager extends ViewPager {

    public enum TransitionEffect {
        Standard, CubeIn, CubeOut, ZoomIn, ZoomOut
    }

    private final HashMap<Integer, Object> mObjs = new HashMap<>();
    private TransitionEffect mEffect = TransitionEffect.Standard;

    public JazzyViewPager(Context context) {
        this(context, null);
    }

    public JazzyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // false keeps the pager's normal drawing order of pages.
        setPageTransformer(false, new PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                transform(page, position);
            }
        });
    }

    /**
     * Takes effect on the next scroll step; nothing is redrawn here.
     */
    public void setTransitionEffect(TransitionEffect effect) {
        mEffect = effect;
    }

    /** the adapter tells which object shows the page at position */
    public void setObjectForPosition(Object obj, int position) {
        // A second call for the same position replaces the earlier object.
        mObjs.put(position, obj);
    }

    private void transform(View page, float position) {
        // Pages are reused while scrolling, so rotation and scale from an earlier step or effect
        // are cleared first. Pages more than one width away stay flat.
        page.setRotationY(0);
        page.setScaleX(1);
        page.setScaleY(1);
        if (position < -1 || position > 1) {
            return;
        }
        switch (mEffect) {
            case CubeOut:
            case CubeIn:
                float sign = mEffect == TransitionEffect.CubeOut ? 1 : -1;
                // The hinge is the edge shared with the neighbouring page: the right edge for a
                // page left of centre, the left edge otherwise. At position -0.5, CubeOut turns
                // the page -45 degrees and CubeIn turns it +45.
                page.setPivotX(position < 0 ? page.getWidth() : 0);
                page.setPivotY(page.getHeight() * 0.5f);
                page.setRotationY(sign * 90f * position);
                break;
            case ZoomIn:
            case ZoomOut:
                // At an offset of 0.5, ZoomIn scales to 1.25 and ZoomOut to 0.75; the centred page
                // stays at 1.
                float scale = mEffect == TransitionEffect.ZoomIn ? 1 + Math.abs(position) * 0.5f : 1 - Math.abs(position) * 0.5f;
                page.setScaleX(scale);
                page.setScaleY(scale);
                break;
            default:
                break;
        }
    }
}
