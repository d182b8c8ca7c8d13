package com.v3d.equalcore.internal.configuration.server.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 
 * Period settings
 * 
 */
public class Period {

	/**
	 * start and end are kept as raw strings; no format is parsed or checked here.
	 */
	@Expose
	@SerializedName("start")
	public String start;
	
	@Expose
	@SerializedName("end")
	public String end;
	
	/**
	 * 0 when "weekday" is absent; this class does not define how days are numbered.
	 */
	@Expose
	@SerializedName("weekday")
	public int weekday;
	
	/**
	 * @return the end.
	 */
	public String getEnd() {
		return end;
	}
	/**
	 * @return the start.
	 */
	public String getStart() {
		return start;
	}
	/**
	 * @return the weekday.
	 */
	public int getWeekday() {
		return weekday;
	}
	/**
	 * @param end The end to set.
	 */
	public void setEnd(String end) {
		this.end = end;
	}
	/**
	 * @param start The start to set.
	 */
	public void setStart(String start) {
		this.start = start;
	}
	/**
	 * @param weekday The weekday to set.
	 */
	public void setWeekday(int weekday) {
		this.weekday = weekday;
	}
	
	
}
