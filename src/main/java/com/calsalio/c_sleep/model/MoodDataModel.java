/*
 * Pairs a date string with the mood entries recorded for it; the constructor takes both, and
 * either can be replaced later through its setter.
 */
package com.calsalio.c_sleep.model;

import java.util.List;

public class MoodDataModel {

    private List<MoodModel> list;
    private String dataTime;

    public MoodDataModel(String dataTime, List<MoodModel> list) {
        this.dataTime = dataTime;
        this.list = list;
    }

    public String getDataTime() {
        return dataTime;
    }

    public void setDataTime(String dataTime) {
        this.dataTime = dataTime;
    }

    public List<MoodModel> getList() {
        return list;
    }

    public void setList(List<MoodModel> list) {
        this.list = list;
    }

    /**
     * Non-static inner class, so creating one needs an enclosing MoodDataModel instance; moodId
     * starts at 0 and the strings at null until assigned.
     */
    public class MoodModel {
        public int moodId;
        public String moodName;
        public String moodDesc;
        public String icon;
    }
}
