/*
 * Serializable result of one paged query: a Pager with paging figures and a list of DayData
 * entries, each holding only a time and a level. The outer class has getters and setters for both
 * parts. Neither nested class overrides toString, so in this class's toString they print as a
 * class name and hash code.
 */
package com.calsalio.device.sleepbox.model;

import java.io.Serializable;
import java.util.List;

public class DayDataPageListModel implements Serializable {
    private static final long serialVersionUID = 1L;
    private Pager pager;
    private List<DayData> dataList;

    public Pager getPager() {
        return pager;
    }

    public void setPager(Pager pager) {
        this.pager = pager;
    }

    public List<DayData> getDataList() {
        return dataList;
    }

    public void setDataList(List<DayData> dataList) {
        this.dataList = dataList;
    }

    /**
     * DayData carries the same time and level strings as DayDataDetailModel, without the readings.
     */
    public static class DayData implements Serializable {
        private static final long serialVersionUID = 1L;
        private String dataTime;
        private String level;

        public String getDataTime() {
            return dataTime;
        }

        public void setDataTime(String dataTime) {
            this.dataTime = dataTime;
        }

        public String getLevel() {
            return level;
        }

        public void setLevel(String level) {
            this.level = level;
        }
    }

    /**
     * Pager's fields have no setters in this class; its getters return 0 and false until something
     * outside the class fills the fields.
     */
    public static class Pager implements Serializable {
        private static final long serialVersionUID = 1L;
        private int pageIndex;
        private int pageRows;
        private int totalRows;
        private boolean hasNextPage;

        public int getPageIndex() {
            return pageIndex;
        }

        public int getPageRows() {
            return pageRows;
        }

        public int getTotalRows() {
            return totalRows;
        }

        public boolean isHasNextPage() {
            return hasNextPage;
        }
    }

    @Override
    public String toString() {
        return "DayDataPageListModel{" +
                "pager=" + pager +
                ", dataList=" + dataList +
                "}";
    }
}
