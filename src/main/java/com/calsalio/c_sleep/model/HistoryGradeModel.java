/*
 * Holds one page of nightly scores plus the paging state that came with it. Grade and GradePager
 * are nested Serializable classes, so the whole page serializes together, and neither the list nor
 * the pager is filled or checked here.
 */
package com.calsalio.c_sleep.model;

import java.io.Serializable;
import java.util.List;

/**
 * A page of the history of nightly scores.
 */
public class HistoryGradeModel implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<Grade> list;
    private GradePager pager;

    /**
     * Null until set, so an empty response page must be checked before iterating.
     */
    public List<Grade> getList() {
        return list;
    }

    public void setList(List<Grade> list) {
        this.list = list;
    }

    public GradePager getPager() {
        return pager;
    }

    public void setPager(GradePager pager) {
        this.pager = pager;
    }

    /**
     * Score of one night.
     */
    public static class Grade implements Serializable {
        private static final long serialVersionUID = 1L;

        private String dataTime;
        /**
         * An int, so an absent value reads as 0, not null.
         */
        private int sleepQuality;

        public String getDataTime() {
            return dataTime;
        }

        public void setDataTime(String dataTime) {
            this.dataTime = dataTime;
        }

        public int getSleepQuality() {
            return sleepQuality;
        }

        public void setSleepQuality(int sleepQuality) {
            this.sleepQuality = sleepQuality;
        }

    }

    /**
     * Paging of the score list.
     */
    public static class GradePager implements Serializable {
        private static final long serialVersionUID = 1L;

        /**
         * The four counts are stored as received; none is derived from another, so e.g. totalRows
         * 45 with pageRows 20 does not set totalPages to 3 here.
         */
        private int pageIndex;
        private int pageRows;
        private int totalRows;
        private int totalPages;
        /**
         * The getter is isHasNextPage, the JavaBean name for a boolean property hasNextPage; it
         * defaults to false, so an unset pager reads as having no next page.
         */
        private boolean hasNextPage;

        public int getPageIndex() {
            return pageIndex;
        }

        public void setPageIndex(int pageIndex) {
            this.pageIndex = pageIndex;
        }

        public int getPageRows() {
            return pageRows;
        }

        public void setPageRows(int pageRows) {
            this.pageRows = pageRows;
        }

        public int getTotalRows() {
            return totalRows;
        }

        public void setTotalRows(int totalRows) {
            this.totalRows = totalRows;
        }

        public int getTotalPages() {
            return totalPages;
        }

        public void setTotalPages(int totalPages) {
            this.totalPages = totalPages;
        }

        public boolean isHasNextPage() {
            return hasNextPage;
        }

        public void setHasNextPage(boolean hasNextPage) {
            this.hasNextPage = hasNextPage;
        }

    }
}
