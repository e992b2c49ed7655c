/*
 * Holds one page of messages along with the paging figures that came with it. The list and the
 * PagerModel are set separately through setters, and nothing here ties the pager's counts to the
 * list's size, so a caller reading both must not assume they agree. Every paging figure is kept as
 * a String, so arithmetic such as moving to the next page needs the caller to parse it first. Both
 * classes are Serializable, which at serialization time also requires the stored list and its
 * MessageModel elements to be serializable.
 */
package com.calsalio.c_sleep.model;

import java.io.Serializable;
import java.util.List;

/**
 * 消息列表模型
 * <p/>
 */
public class MessageListModel implements Serializable {

    /**
     * Fixed at 1, so serialized instances stay readable while the fields stay compatible; changing
     * it makes earlier serialized data fail to load.
     */
    private static final long serialVersionUID = 1L;

    public List<MessageModel> getList() {
        return list;
    }

    public void setList(List<MessageModel> list) {
        this.list = list;
    }

    private List<MessageModel> list;
    /**
     * Typed with a public inner class, so code outside this file can name its type and call its
     * getters.
     */
    private PagerModel pager;

    public PagerModel getPager() {
        return pager;
    }

    public void setPager(PagerModel pager) {
        this.pager = pager;
    }

    /**
     * Being a non-static inner class, a PagerModel can only be built through an enclosing
     * MessageListModel instance, and serializing one also writes that enclosing instance.
     * hasPrevPage and hasNextPage are Strings too, so testing them needs a string comparison
     * rather than a boolean check.
     */
    public class PagerModel implements Serializable {

        private static final long serialVersionUID = 1L;
        private String pageIndex;

        private String pageRows;

        private String totalRows;

        private String totalPages;

        private String defaultPageRows;

        private String currPageRows;

        private String pageStartRow;

        private String pageEndRow;

        private String hasPrevPage;

        private String hasNextPage;

        public PagerModel() {}

        public String getPageIndex() {
            return pageIndex;
        }

        public void setPageIndex(String pageIndex) {
            this.pageIndex = pageIndex;
        }

        public String getPageRows() {
            return pageRows;
        }

        public void setPageRows(String pageRows) {
            this.pageRows = pageRows;
        }

        public String getTotalRows() {
            return totalRows;
        }

        public void setTotalRows(String totalRows) {
            this.totalRows = totalRows;
        }

        public String getTotalPages() {
            return totalPages;
        }

        public void setTotalPages(String totalPages) {
            this.totalPages = totalPages;
        }

        public String getDefaultPageRows() {
            return defaultPageRows;
        }

        public void setDefaultPageRows(String defaultPageRows) {
            this.defaultPageRows = defaultPageRows;
        }

        public String getCurrPageRows() {
            return currPageRows;
        }

        public void setCurrPageRows(String currPageRows) {
            this.currPageRows = currPageRows;
        }

        public String getPageStartRow() {
            return pageStartRow;
        }

        public void setPageStartRow(String pageStartRow) {
            this.pageStartRow = pageStartRow;
        }

        public String getPageEndRow() {
            return pageEndRow;
        }

        public void setPageEndRow(String pageEndRow) {
            this.pageEndRow = pageEndRow;
        }

        public String getHasPrevPage() {
            return hasPrevPage;
        }

        public void setHasPrevPage(String hasPrevPage) {
            this.hasPrevPage = hasPrevPage;
        }

        public String getHasNextPage() {
            return hasNextPage;
        }

        public void setHasNextPage(String hasNextPage) {
            this.hasNextPage = hasNextPage;
        }

    }
}
