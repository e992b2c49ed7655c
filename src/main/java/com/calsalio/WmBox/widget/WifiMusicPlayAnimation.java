/*
 * Wraps an ObjectAnimator that the caller builds. It keeps the played time across a pause, and
 * play goes on from that time by calling start and then setCurrentPlayTime. If this object is also
 * registered as the animator's update listener, an update that arrives while paused saves the time
 * and cancels the run.
 */
package com.calsalio.WmBox.widget;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;

/**
 * The turning cover of the playing song: play starts (or goes on from where it paused), pause
 * holds the cover at its angle.
 */
public class WifiMusicPlayAnimation implements ValueAnimator.AnimatorUpdateListener {
    private ObjectAnimator mAnimator;
    private boolean mIsPlay;
    private boolean mIsPause;
    private long mPausedTime;

    public WifiMusicPlayAnimation(ObjectAnimator animator) {
        mAnimator = animator;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        if (mIsPause) {
            mPausedTime = animation.getCurrentPlayTime();
            animation.cancel();
        }
    }

    public void play() {
        mIsPlay = true;
        mIsPause = false;
        if (mAnimator != null) {
            mAnimator.start();
            // Called after start because start rewinds to 0; on the first play mPausedTime is 0,
            // so the animation begins at its start.
            mAnimator.setCurrentPlayTime(mPausedTime);
        }
    }

    public void pause() {
        // Only a running animator's time is saved, so a second pause keeps the time saved by the
        // first.
        if (mAnimator != null && mAnimator.isRunning()) {
            mPausedTime = mAnimator.getCurrentPlayTime();
            mAnimator.cancel();
        }
        mIsPlay = false;
        mIsPause = true;
    }

    public boolean isPlay() {
        return mIsPlay;
    }

    public boolean isPause() {
        return mIsPause;
    }
}
