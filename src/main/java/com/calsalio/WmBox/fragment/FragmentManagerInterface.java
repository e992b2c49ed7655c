/*
 * Declares what a fragment host must offer: taking the play screen's views and animators, and
 * popping, swapping and back-handling fragments.
 */
package com.calsalio.WmBox.fragment;

import android.animation.ObjectAnimator;
import android.support.v4.app.Fragment;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.WmBox.widget.WifiMusicPlayAnimation;

public interface FragmentManagerInterface {
    /**
     * Hands over the player views, from progress bar to animator, so the implementer can drive
     * them.
     */
    public void setPlayFragmentView(
    ProgressBar progess,
    TextView title_, SimpleDraweeView cover, SimpleDraweeView bkGounrd,
    TextView artist, TextView duration, ImageView play, ImageView next,
    WifiMusicPlayAnimation animation, ObjectAnimator animator);

    public void popFragment(Fragment fragment);

    public void switchFragment(Fragment fragmentPop, Fragment fragmentPush);

    public void handleFragmentBack();

}
