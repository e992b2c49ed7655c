/*
 * One page of pushed tracks as received: the entries of page currentPage and the totalCount of the
 * whole listing. Each entry can become a TrackModel through PushTrackModel.buildTrack.
 */
package com.calsalio.c_sleep.music.model;

import java.util.List;

public class TrackPageModel {
    private int totalCount;
    private int currentPage;
    /**
     * Has no default and stays null until set, unlike PageModel's list.
     */
    private List<PushTrackModel> list;

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public List<PushTrackModel> getList() {
        return list;
    }

    public void setList(List<PushTrackModel> list) {
        this.list = list;
    }

}
