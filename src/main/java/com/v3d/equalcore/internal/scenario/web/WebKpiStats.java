/*
 * Collects the measurements of one web run and copies them into an EQWebKpiPart. It holds start
 * and end times, the received and sent byte counters of this app's UID read through DeviceUtils,
 * the content size, an error count and a set of distinct element names. The caller takes both
 * snapshots and sets both times, then calls fillPart or fillPartWithSessionTime to derive session
 * time, sizes and mean rate.
 */
package com.v3d.equalcore.internal.scenario.web;

import android.os.Process;

import com.v3d.equalcore.internal.kpi.part.EQWebKpiPart;
import com.v3d.equalcore.internal.utils.DeviceUtils;
import com.v3d.equalcore.internal.utils.NumberFormatUtils;

import java.util.HashSet;

public class WebKpiStats {

    public long startTime = 0;
    public long endTime = 0;

    /**
     * -1 marks a counter that has not been read yet; both size getters return 0 while either
     * snapshot of their pair is still -1.
     */
    public long downStartBytes = -1;
    public long downEndBytes = -1;
    public long upStartBytes = -1;
    public long upEndBytes = -1;
    public int contentSize = -1;
    public int errorCount = 0;

    /**
     * Being a set, adding the same element twice counts it once in setElementNumber.
     */
    public HashSet<String> elements = new HashSet<>();

    public void addElement(String element) {
        elements.add(element);
    }

    /**
     * Example: a start snapshot of 1000 and an end snapshot of 4500 give 3500 bytes.
     */
    public long getDownloadedSize() {
        if(downEndBytes < 0 || downStartBytes < 0) {
            return 0;
        }
        return downEndBytes - downStartBytes;
    }

    public long getUploadedSize() {
        if(upEndBytes < 0 || upStartBytes < 0) {
            return 0;
        }
        return upEndBytes - upStartBytes;
    }

    public long getStartTime() {
        return startTime;
    }

    /**
     * The counters are per UID, so traffic from any part of the app between the two snapshots is
     * included in the difference.
     */
    public void takeStartSnapshot() {
        downStartBytes = DeviceUtils.getRxBytes(Process.myUid());
        upStartBytes = DeviceUtils.getTxBytes(Process.myUid());
    }

    public void takeEndSnapshot() {
        downEndBytes = DeviceUtils.getRxBytes(Process.myUid());
        upEndBytes = DeviceUtils.getTxBytes(Process.myUid());
    }

    public void incrementErrorCount() {
        errorCount++;
    }

    public void setEndTime(long endTime){
        this.endTime = endTime;
    }

    public void setContentSize(int contentSize) {
        this.contentSize = contentSize;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void fillPart(EQWebKpiPart part) {
        fillPartWithSessionTime(part, Long.MAX_VALUE);
    }

    // Long.MAX_VALUE means the session time is computed from start and end times
    public void fillPartWithSessionTime(EQWebKpiPart part, long sessionTime) {
        // With the sentinel, session time is end minus start (e.g. 5000 - 2000 = 3000) only when
        // both are positive; otherwise the part keeps whatever session time it already had.
        if(sessionTime == Long.MAX_VALUE) {
            if(endTime > 0 && startTime > 0)
                part.setSessionTime(endTime - startTime);
        } else
            part.setSessionTime(sessionTime);

        if(contentSize != -1)
            part.setContentSize(contentSize);

        part.setDownloadedSize(getDownloadedSize());
        part.setUploadedSize(getUploadedSize());
        // The rate reads the session time back from the part, so a value set earlier by the caller
        // is used too; no rate is set when it is zero or negative.
        if(part.getSessionTime() > 0)
            part.setMeanDataRateA((float) NumberFormatUtils.computeBitrateValue(getDownloadedSize(), part.getSessionTime()));
        part.setElementNumber(elements.size());
        part.setElementNumberError(errorCount);
    }

}
