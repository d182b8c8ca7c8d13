package com.v3d.equalcore.internal.rule.config;

/**
 * A weekly time slot: a weekday (Calendar.DAY_OF_WEEK) with start and end times as configured.
 */
public class SchedulePeriod {

    public final int day;
    public final String startTime;
    public final String endTime;

    public SchedulePeriod(int day, String startTime, String endTime) {
        this.day = day;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public int getDay() {
        return day;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }
}
