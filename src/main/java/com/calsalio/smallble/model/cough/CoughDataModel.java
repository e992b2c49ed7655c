/*
 * Serializable daily cough summary: date, count and decibel figures as strings, plus an hourly
 * breakdown list and a list of raw records. The hourly list has two getter and setter pairs,
 * getDetailsByHour and getDetailsByHours, that both read and write the same detailsByHour field,
 * so a value set through either is seen through both. Lists are stored by reference and no field
 * is parsed or checked.
 */
package com.calsalio.smallble.model.cough;

import java.io.Serializable;
import java.util.List;

public class CoughDataModel implements Serializable {

	/**
	 * Fixed serialization id; keep it unchanged so stored copies can still be read back.
	 */
	private static final long serialVersionUID = -7135384856739528062L;
	String coughDate;//日期
	String coughAmount;//咳嗽次数
	String coughDecibels;//最大分贝(最大分贝的总汇)
	String coughDecibelsAvg;//平均分贝
	String coughDecibelsMax;//最大分贝
	/**
	 * Backs both accessor pairs; null until either setter runs.
	 */
	List<DetailsByHour> detailsByHour;
	//原始记录
	List<CoughOriginalDataModel> coughDataList;

	public String getCoughDate() {
		return coughDate;
	}
	public void setCoughDate(String coughDate) {
		this.coughDate = coughDate;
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

	/**
	 * Plural-named accessor; same field as getDetailsByHour further down.
	 */
	public List<DetailsByHour> getDetailsByHours() {
		return detailsByHour;
	}
	public void setDetailsByHours(List<DetailsByHour> detailsByHour) {
		this.detailsByHour = detailsByHour;
	}
	public String getCoughDecibelsAvg() {
		return coughDecibelsAvg;
	}
	public void setCoughDecibelsAvg(String coughDecibelsAvg) {
		this.coughDecibelsAvg = coughDecibelsAvg;
	}
	public String getCoughDecibelsMax() {
		return coughDecibelsMax;
	}
	public void setCoughDecibelsMax(String coughDecibelsMax) {
		this.coughDecibelsMax = coughDecibelsMax;
	}
	public List<DetailsByHour> getDetailsByHour() {
		return detailsByHour;
	}
	public void setDetailsByHour(List<DetailsByHour> detailsByHour) {
		this.detailsByHour = detailsByHour;
	}
	public List<CoughOriginalDataModel> getCoughDataList() {
		return coughDataList;
	}
	public void setCoughDataList(List<CoughOriginalDataModel> coughDataList) {
		this.coughDataList = coughDataList;
	}
	/**
	 * Lists are printed through their own toString, so each DetailsByHour and
	 * CoughOriginalDataModel element appears in its bracketed form.
	 */
	@Override
	public String toString() {
		return "CoughDataModel [coughDate=" + coughDate + ", coughAmount="
				+ coughAmount + ", coughDecibels=" + coughDecibels
				+ ", coughDecibelsAvg=" + coughDecibelsAvg
				+ ", coughDecibelsMax=" + coughDecibelsMax + ", detailsByHour="
				+ detailsByHour + ", coughDataList=" + coughDataList + "]";
	}
	//24小时每小时对应的咳嗽次数和最大分贝
	public static class DetailsByHour implements Serializable {

		/**
		 * Fixed id for the nested class, independent of the outer one; each hourly entry exposes
		 * public string fields with no checks.
		 */
		private static final long serialVersionUID = 7085818518201344569L;
		public String hour;
		public String amount;
		public String decibels;
		public String decibelsMax;
		public String decibelsAvg;
		/**
		 * Adds nothing beyond the implicit default constructor; all five fields start as null.
		 */
		public DetailsByHour() {
			super();
		}
		@Override
		public String toString() {
			return "DetailsByHour [hour=" + hour + ", amount=" + amount
					+ ", decibels=" + decibels + ", decibelsMax=" + decibelsMax
					+ ", decibelsAvg=" + decibelsAvg + "]";
		}
		
	}
}
