/*
 * Accumulates a list of tracks for downloading that callers build up one by one or in bulk.
 */
package com.calsalio.c_sleep.music.event;

import com.calsalio.c_sleep.music.model.TrackModel;

import java.util.ArrayList;
import java.util.List;

public class DownEvent {

    private List<TrackModel> downList = new ArrayList<>();

    public List<TrackModel> getDownList() {
        return downList;
    }

    /**
     * Appends instead of replacing, so repeated calls keep growing the same list.
     */
    public void setDownList(List<TrackModel> downList) {
        this.downList.addAll(downList);
    }
    /**
     * Null tracks are skipped; removeDown drops only the first element equal to the argument.
     */
    public void addDown(TrackModel down){
        if(down!=null){
            this.downList.add(down);
        }
    }

    public void removeDown(TrackModel down){
        if(down!=null){
            this.downList.remove(down);
        }
    }
}
