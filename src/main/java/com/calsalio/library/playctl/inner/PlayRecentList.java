/*
 * Keeps recently played entries newest first, with at most one entry per id. add removes any
 * earlier entry with the same id and puts the new one at the front, so adding B to [A, B, C] gives
 * [B, A, C]. Entries that are null or have a null id are skipped, and getAll returns the live
 * list.
 */
package com.calsalio.library.playctl.inner;

import android.content.Context;

import com.calsalio.library.playctl.model.PlayMediaInfo;

import java.util.ArrayList;
import java.util.List;

public class PlayRecentList {
    private static final int MAX_COUNT = 200;
    private static final int MAX_COUNT_REMOVE_WHEN_FULL=10;
    private static final String KEY_RECENT_LIST="recent_list";
    List<PlayMediaInfo> mRecentPlayList;
    Context mContext;
    public PlayRecentList() {
        mRecentPlayList = new ArrayList<PlayMediaInfo>();
        loadList();

    }
    public void add(PlayMediaInfo playMediaInfo){
        if(playMediaInfo==null||playMediaInfo.getId()==null){
            return;
        }
        int position=-1;
        for (int i=0;i<mRecentPlayList.size();++i){
           if(playMediaInfo.getId().equals(mRecentPlayList.get(i).getId())){
               position=i;
               break;
           }
        }
        if(position!=-1){
            mRecentPlayList.remove(position);
        }
        mRecentPlayList.add(0, playMediaInfo);
        saveList(playMediaInfo);
    }
    public List<PlayMediaInfo> getAll(){
        return mRecentPlayList;
    }
    private void saveList(PlayMediaInfo playMediaInfo) {
    }

    private void loadList() {
    }
}
