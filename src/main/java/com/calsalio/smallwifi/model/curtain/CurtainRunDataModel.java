/*
 * Carries a curtain's run state as three strings, station, nowAm and ifctram, with plain
 * accessors. Nothing here parses or checks the values, so each field stays null until set, and
 * toString prints it as "null".
 */
package com.calsalio.smallwifi.model.curtain;

import java.io.Serializable;
import java.util.List;

public class CurtainRunDataModel implements Serializable {
    private static final long serialVersionUID = 1L;
    private String station;
    private String nowAm;
    private String ifctram;

    public String getStation() {
        return station;
    }

    public void setStation(String station) {
        this.station = station;
    }

    public String getNowAm() {
        return nowAm;
    }

    public void setNowAm(String nowAm) {
        this.nowAm = nowAm;
    }

    public String getIfctram() {
        return ifctram;
    }

    public void setIfctram(String ifctram) {
        this.ifctram = ifctram;
    }

    @Override
    public String toString() {
        return "CurtainRunDataModel{" +
                "station=" + station +
                ", nowAm=" + nowAm +
                ", ifctram=" + ifctram +
                "}";
    }
}
