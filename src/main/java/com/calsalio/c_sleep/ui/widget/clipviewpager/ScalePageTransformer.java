/*
 * Scales each ViewPager page uniformly by its distance from the center slot, so the centered page
 * is full size and its neighbours shrink toward MIN_SCALE.
 */
package com.calsalio.c_sleep.ui.widget.clipviewpager;

import android.support.v4.view.ViewPager;
import android.view.View;

public class ScalePageTransformer  implements ViewPager.PageTransformer {

    //设置两个常量记录缩放范围。中心页占mWidth和mHeight的1.0f
    public static final float MAX_SCALE = 1.0f;
    public static final float MIN_SCALE = 0.7f;


    @Override
    public void transformPage(View page, float position) {


        //设置缩放position取值从-1 ，0 ，1 对应滑动时左中右页面，更改offset Scale范围
        if (position < -1) {
            position = -1;
        } else if (position > 1) {
            position = 1;
        }
        // Clamping keeps tempScale within 0..1, e.g. position 0.5 gives 0.5, so the scale is 0.7 +
        // 0.5 * 0.3 = 0.85.
        float tempScale = position < 0 ? 1 + position : 1 - position;
        float slope = (MAX_SCALE - MIN_SCALE) ;
        //计算View scale
        float scaleValue = MIN_SCALE + tempScale * slope;
        //因为缩放以view重心为中心，所以不用调整位移了，确保居中缩放
        page.setScaleX(scaleValue);
        page.setScaleY(scaleValue);
    }
}
