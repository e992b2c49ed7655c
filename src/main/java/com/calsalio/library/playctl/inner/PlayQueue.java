/*
 * Holds the queue as an ArrayList and a current index that starts at -1, meaning nothing is
 * selected. Callers add or remove entries, pick an index with setPlayIndex, and step with next and
 * pre, which wrap around at both ends. They read the selected entry with getCurPlayInfo, which
 * returns null whenever the index is outside the list.
 */
package com.calsalio.library.playctl.inner;

import android.util.Log;

import com.calsalio.library.playctl.common.PlayMode;
import com.calsalio.library.playctl.model.PlayMediaInfo;

import java.util.ArrayList;
import java.util.List;

public class PlayQueue implements IPlayQueue {
    protected List<PlayMediaInfo> mPlayQueue=new ArrayList<PlayMediaInfo>();
    protected PlayMode mPlayMode= PlayMode.ORDER;
    protected int mCurIndex=-1;

    @Override
    public boolean isEmpty() {
        return mPlayQueue.size()==0;
    }

    @Override
    public List<PlayMediaInfo> getPlayList() {
        // Returns the live list, so changes made through it change the queue.
        return  mPlayQueue;
    }

    @Override
    public void clear() {
        mPlayQueue.clear();
        mCurIndex=-1;
    }

    @Override
    public void add(PlayMediaInfo song,int index) {
        if(song!=null){
            // ArrayList.add throws IndexOutOfBoundsException unless 0 <= index <= size; a null
            // song is skipped.
            mPlayQueue.add(index,song);
        }
    }

    @Override
    public void add(List<PlayMediaInfo> songs, int index) {
        if(songs!=null&&songs.size()>0){
            mPlayQueue.addAll(index,songs);
        }
    }

    @Override
    public void remove(int index) {
        if(mPlayQueue.size()==0){
            return;
        }
        if(index>=0&&index<mPlayQueue.size()){
            // mCurIndex is left as is, so after removing the current entry it points at the one
            // that followed.
            mPlayQueue.remove(index);
        }
    }

    @Override
    public void setPlayMode(PlayMode playMode) {
       mPlayMode = playMode;
    }

    @Override
    public PlayMode getPlayMode() {
        return mPlayMode;
    }

    @Override
    public void setPlayIndex(int index) {
        if(mPlayQueue.size()==0){
            return;
        }
        // An out-of-range index is ignored and the previous selection stays.
        if(index>=0&&index<mPlayQueue.size()){
            mCurIndex = index;
        }
    }

    @Override
    public void next() {
        if(mPlayQueue.size()==0){
            return;
        }
        // With 3 entries, index 2 wraps to 0, and from -1 the first step goes to 0.
        if(mCurIndex<mPlayQueue.size()-1){
            mCurIndex++;
        }else {
            mCurIndex =0;
        }

    }

    @Override
    public void pre() {
        if(mPlayQueue.size()==0){
            return;
        }
        if(mCurIndex>=1){
            mCurIndex--;
        }else {
            // Covers both index 0 and the unselected -1: with 3 entries either one goes to 2.
            mCurIndex =mPlayQueue.size()-1;
        }
    }

    @Override
    public int getCurPlayIndex() {
        return mCurIndex;
    }

    @Override
    public PlayMediaInfo getCurPlayInfo() {
        if(mPlayQueue.size()==0){
            return null;
        }
        if(mCurIndex<0||mCurIndex>=mPlayQueue.size()){
            return null;
        }else {
        Log.e("aaaaagetCurPlayInfo","  "+mCurIndex+"  "+ mPlayQueue.get(mCurIndex));

            return mPlayQueue.get(mCurIndex);
        }
    }
}
