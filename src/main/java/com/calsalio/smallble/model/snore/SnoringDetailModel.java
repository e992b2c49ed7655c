/*
 * Pairs one day's SnoringDataModel summary with a list of SnoringItem points, each holding a time,
 * a decibel value and a snore count as strings. The fields have package access, so code in the
 * same package can read and assign them without the accessors.
 */
package com.calsalio.smallble.model.snore;

import java.io.Serializable;
import java.util.List;

public class SnoringDetailModel implements Serializable {


    /**
     * Null until set. The accessors store and return the reference as is.
     */
    SnoringDataModel dayData;
    List<SnoringItem> detail;

    public List<SnoringItem> getDetail() {
        return detail;
    }

    public void setDetail(List<SnoringItem> detail) {
        this.detail = detail;
    }

    public SnoringDataModel getDayData() {
        return dayData;
    }

    public void setDayData(SnoringDataModel dayData) {
        this.dayData = dayData;
    }


    /**
     * One point on the timeline. All three values are unparsed strings.
     */
    public static class SnoringItem implements Serializable {
        String dataTime;
        String decibel;
        String snoreTimes;

        public String getDataTime() {
            return dataTime;
        }

        public void setDataTime(String dataTime) {
            this.dataTime = dataTime;
        }

        public String getDecibel() {
            return decibel;
        }

        public void setDecibel(String decibel) {
            this.decibel = decibel;
        }

        public String getSnoreTimes() {
            return snoreTimes;
        }

        public void setSnoreTimes(String snoreTimes) {
            this.snoreTimes = snoreTimes;
        }

        /**
         * An explicit stream version, so serialized items stay readable while this value is
         * unchanged.
         */
        private static final long serialVersionUID = -8774515559772361165L;
    }

    private static final long serialVersionUID = 530407079952271101L;
}
