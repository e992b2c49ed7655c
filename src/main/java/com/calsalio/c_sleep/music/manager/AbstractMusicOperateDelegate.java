/*
 * Base for views that control playback: it holds the container view and the starting track, and
 * subclasses get progress and state callbacks through two package-private abstract methods.
 */
package com.calsalio.c_sleep.music.manager;

import android.view.ViewGroup;

import com.calsalio.csleepbase.model.MusicInfo;

public abstract class AbstractMusicOperateDelegate {

    public ViewGroup operateViewGroup;

    public MusicInfo initMusic;

    public AbstractMusicOperateDelegate(ViewGroup operateViewGroup,MusicInfo info){

        this.operateViewGroup=operateViewGroup;
        this.initMusic=info;

    }

    abstract void onProgress(float progress, int currentTime, int allTime);

    abstract void onStateChange(MusicState state);

}
