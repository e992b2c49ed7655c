/*
 * Generic paging holder: modelList carries one page and totalCount gives the size of the whole
 * list, so a caller can compare the two to tell whether more pages remain.
 */
package com.calsalio.c_sleep.music.model;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of a locally kept list and the size of the whole list.
 */
public class PageModel<T> {
    private int totalCount;
    /**
     * Starts empty, so getModelList returns non-null unless setModelList is given null.
     */
    private List<T> modelList = new ArrayList<>();

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public List<T> getModelList() {
        return modelList;
    }

    public void setModelList(List<T> modelList) {
        this.modelList = modelList;
    }
}
