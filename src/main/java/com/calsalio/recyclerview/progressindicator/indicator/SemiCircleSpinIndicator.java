/*
 * Spinner indicator that draws a 120-degree arc over the full width and height, while
 * createAnimation builds, starts and returns one endless rotation animator.
 */
package com.calsalio.recyclerview.progressindicator.indicator;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

public class SemiCircleSpinIndicator extends BaseIndicatorController {
    @Override
    public void draw(Canvas canvas, Paint paint) {
        RectF rectF = new RectF(0, 0, getWidth(), getHeight());
        // Starting at -60 degrees and sweeping 120 covers -60 to +60, an arc centred on the 3
        // o'clock direction; useCenter false draws only the curve, not a wedge.
        canvas.drawArc(rectF, -60, 120, false, paint);
    }


    @Override
    public List<Animator> createAnimation() {
        List<Animator> animatorList = new ArrayList<>();
        // Keyframes 0, 180 and 360 over 600 ms give one full turn per cycle.
        ObjectAnimator rotateAnimator = ObjectAnimator.ofFloat(getTarget(), "rotation", 0f, 180f, 360f);
        rotateAnimator.setDuration(600);
        // Repeats the animation indefinitely.
        rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
        rotateAnimator.start();
        animatorList.add(rotateAnimator);
        return animatorList;
    }
}
