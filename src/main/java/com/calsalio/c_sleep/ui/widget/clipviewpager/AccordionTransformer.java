/*
 * Squeezes ViewPager pages horizontally as they slide. A page leaving to the left narrows toward
 * its right edge, and one coming from the right widens from its left edge. Pages more than one
 * slot away are reset to full width about their center.
 */
package com.calsalio.c_sleep.ui.widget.clipviewpager;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.nineoldandroids.view.ViewHelper;

public class AccordionTransformer implements ViewPager.PageTransformer {

    public void transformPage(View view, float position) {

        if (position < -1.f) {
            ViewHelper.setPivotX(view, view.getMeasuredWidth() * 0.5f);
            ViewHelper.setPivotY(view, view.getMeasuredHeight() * 0.5f);
            ViewHelper.setScaleX(view, 1);
        } else if (position <= 0.f) {
            ViewHelper.setPivotX(view, view.getMeasuredWidth());
            ViewHelper.setPivotY(view, 0);
            // The width follows the distance from center, e.g. position -0.25 gives scale 0.75 and
            // -1 collapses to 0.
            ViewHelper.setScaleX(view, 1f + position);
        } else if (position <= 1.f) {
            ViewHelper.setPivotX(view, 0);
            ViewHelper.setPivotY(view, 0);
            ViewHelper.setScaleX(view, 1f - position);
        } else {
            ViewHelper.setPivotX(view, view.getMeasuredWidth() * 0.5f);
            ViewHelper.setPivotY(view, view.getMeasuredHeight() * 0.5f);
            ViewHelper.setScaleX(view, 1);
        }

    }
}
