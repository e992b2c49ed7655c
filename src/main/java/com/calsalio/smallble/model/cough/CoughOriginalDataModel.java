/*
 * Serializable raw cough record: box id, time, count, decibels, time zone, peak time, duration and
 * upload time, all kept as unparsed strings. Getters and setters only store and return references,
 * and nothing ties the fields together, so pairing coughTime with timeZone is left to the caller.
 */
package com.calsalio.smallble.model.cough;

import java.io.Serializable;

public class CoughOriginalDataModel implements Serializable {
	/**
	 * Fixed serialization id; changing it makes earlier serialized records unreadable.
	 */
	private static final long serialVersionUID = 5597052106646537742L;
	
	private String coughBoxId;
    private String coughTime;
    private String coughAmount;
    private String coughDecibels;
    /**
     * Kept separately from coughTime, so a time string is not adjusted by this class.
     */
    private String timeZone;
    private String peakTime;
    private String continuedTime;
    private String uploadTime;

    public String getCoughBoxId() {
        return coughBoxId;
    }

    public void setCoughBoxId(String coughBoxId) {
        this.coughBoxId = coughBoxId;
    }

    public String getCoughTime() {
        return coughTime;
    }

    public void setCoughTime(String coughTime) {
        this.coughTime = coughTime;
    }

    public String getCoughAmount() {
        return coughAmount;
    }

    public void setCoughAmount(String coughAmount) {
        this.coughAmount = coughAmount;
    }

    public String getCoughDecibels() {
        return coughDecibels;
    }

    public void setCoughDecibels(String coughDecibels) {
        this.coughDecibels = coughDecibels;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public String getPeakTime() {
        return peakTime;
    }

    public void setPeakTime(String peakTime) {
        this.peakTime = peakTime;
    }

    public String getContinuedTime() {
        return continuedTime;
    }

    public void setContinuedTime(String continuedTime) {
        this.continuedTime = continuedTime;
    }
    /**
     * Plain accessor; uploadTime starts as null like every other field here.
     */
    public String getUploadTime() {
		return uploadTime;
	}

	public void setUploadTime(String uploadTime) {
		this.uploadTime = uploadTime;
	}

	/**
	 * Prints every field unquoted in declaration order, so an unset coughAmount shows as
	 * coughAmount=null.
	 */
	@Override
	public String toString() {
		return "CoughOriginalDataModel [coughBoxId=" + coughBoxId
				+ ", coughTime=" + coughTime + ", coughAmount=" + coughAmount
				+ ", coughDecibels=" + coughDecibels + ", timeZone=" + timeZone
				+ ", peakTime=" + peakTime + ", continuedTime=" + continuedTime
				+ ", uploadTime=" + uploadTime + "]";
	}

	
}
