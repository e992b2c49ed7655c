package com.calsalio.c_sleep.ui.widget.menudrawer;

import android.view.animation.Interpolator;

/**
 * Eases progress along half a sine wave, so 0 maps to 0, 0.5 to 0.5 and 1 to 1, slow at both ends.
 */
class SinusoidalInterpolator implements Interpolator {

    @Override
    public float getInterpolation(float input) {

        return (float) ((Math.sin(Math.PI * input - Math.PI / 2) + 1) / 2);
    }
}
