/*
 * One page of scene execution logs: the log entries plus a pager that says where this page sits in
 * the whole result. Both parts are plain serializable beans filled from a response; nothing here
 * checks that the list size agrees with pageRows.
 */
package com.calsalio.c_sleep.model;

import java.io.Serializable;
import java.util.List;

/**
 * A page of scene execution logs.
 */
public class ScenesLogListModel implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Entries of this page only; the whole result spans totalRows entries over totalPages pages.
     */
    private List<ScenesLogModel> list;
    /**
     * May be null if the response had no paging block, so read it with a null check.
     */
    private PagerModel pager;

    public List<ScenesLogModel> getList() {
        return list;
    }

    public void setList(List<ScenesLogModel> list) {
        this.list = list;
    }

    public PagerModel getPager() {
        return pager;
    }

    public void setPager(PagerModel pager) {
        this.pager = pager;
    }

    /**
     * Paging of the log list.
     */
    public static class PagerModel implements Serializable {
        /**
         * Nested pager of this list; ScenesLogListModelV12 has its own separate PagerModel type,
         * so the two cannot stand in for each other.
         */
        private static final long serialVersionUID = 1L;

        private int pageIndex;
        private int pageRows;
        private int totalRows;
        private int totalPages;
        /**
         * Lets a caller decide whether to ask for another page without working it out from
         * pageIndex and totalPages.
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
