/*
 * Base for loading indicators. A subclass draws the frame and builds its animators, while this
 * class keeps the target view and starts or stops those animators. Size and redraw calls go to the
 * target, so setTarget must come first. initAnimation must run before setAnimationStatus does
 * anything.
 */
package com.calsalio.recyclerview.progressindicator.indicator;

import android.animation.Animator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import java.util.List;

/**
 * Draws a loading indicator on its target view and animates it.
 */
public abstract class BaseIndicatorController {
    private View mTarget;
    private List<Animator> mAnimators;

    public void setTarget(View target) {
        mTarget = target;
    }

    public View getTarget() {
        return mTarget;
    }

    public int getWidth() {
        return mTarget.getWidth();
    }

    public int getHeight() {
        return mTarget.getHeight();
    }

    public void postInvalidate() {
        mTarget.postInvalidate();
    }

    public abstract void draw(Canvas canvas, Paint paint);

    public abstract List<Animator> createAnimation();

    public void initAnimation() {
        // Each call replaces the list with a fresh one from the subclass. Animators from an
        // earlier list are no longer reachable through setAnimationStatus.
        mAnimators = createAnimation();
    }

    /** Starts the animations when the view is shown and stops them when it is hidden. */
    public void setAnimationStatus(boolean start) {
        if (mAnimators == null) return;
        for (Animator a : mAnimators) {
            // Animators that are already running are skipped, so showing the view again does not
            // restart them.
            if (start && !a.isRunning()) a.start();
            // end() jumps each animator to its final values rather than freezing it where it is.
            if (!start) a.end();
        }
    }
}
