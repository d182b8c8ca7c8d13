/*
 * Gives access to stored results, counting, listing and clearing them by service mode and service,
 * optionally narrowed by time range, map area and an int cause. It also holds storage limits by
 * time, percentage and size, per-service enabling, and broadcast actions for storage limits being
 * reached.
 */
package com.v3d.equalcore.external.manager;

import com.v3d.equalcore.external.EQService;
import com.v3d.equalcore.external.EQServiceMode;
import com.v3d.equalcore.external.manager.result.EQPinPoint;
import com.v3d.equalcore.external.manager.result.data.EQCommonData;
import java.util.Date;
import java.util.List;

/**
 * Interface to get Results from EQSDK <br/>
 *
 */
public interface EQResultManager extends EQManagerInterface {

    String ACTION_NEW_EVENT = "com.v3d.equalone.ACTION_NEW_EVENT";

    String ACTION_NEW_RESULT = "com.v3d.equalone.ACTION_NEW_RESULT";

    String ACTION_MAX_STORAGE_REACHED = "com.v3d.equalone.ACTION_MAX_STORAGE_REACHED";

    String ACTION_NO_STORAGE_LEFT = "com.v3d.equalone.ACTION_NO_STORAGE_LEFT";

    /**
     * Short keys for size, time and percent, paralleling the three storage limit setters below.
     */
    String STORAGE_SIZE = "SIZE";

    String STORAGE_TIME = "TIME";

    String STORAGE_PERCENT = "PERCENT";

    String EXTRA_RESULT = "com.v3d.eqcore.equalone.EXTRA_RESULT";

    boolean isEventEnable(int event);

    void clearResult(EQCommonData u);

    void clearResults(EQServiceMode m, EQService s);

    int count(EQServiceMode m, EQService s);

    int getMaxStorageTime();

    int getMinStoragePercentage();

    int getMinStorageSize();

    boolean isEnabled(EQServiceMode m, EQService s);

    List<EQCommonData> list(EQServiceMode m, EQService s, boolean noSync);

    /**
     * Takes varargs, so several services can be enabled for one mode in a single call.
     */
    void setEnabled(EQServiceMode m, EQService... services);

    void setMaxStorageTime(int time);

    void setMinStoragePercentage(int percent);

    void setMinStorageSize(int size);

    void clearResults(EQServiceMode m, EQService s, Date d);

    int count(EQServiceMode m, EQService s, int nCause);

    void clearResults(Date d);

    void clearResults();

    /**
     * The count overloads pair mode and service with any mix of time range, area and cause; the
     * last overload takes all three.
     */
    int count(EQServiceMode m, EQService s, Date startTime, Date endTime);

    List<EQCommonData> list(EQServiceMode m, EQService s, boolean noSync, Date startDate, Date endDate);

    int count(EQServiceMode m, EQService s, Date startTime, Date endTime, int nCause);

    /**
     * The pin point pair gives opposite corners of an area, north-west then south-east by
     * parameter order.
     */
    int count(EQServiceMode m, EQService s, EQPinPoint locNW, EQPinPoint locSE);

    int count(EQServiceMode m, EQService s, EQPinPoint locNW, EQPinPoint locSE, int nCause);

    int count(EQServiceMode m, EQService s, Date startTime, Date endTime, EQPinPoint locNW, EQPinPoint locSE);

    int count(EQServiceMode m, EQService s, Date startTime, Date endTime, EQPinPoint locNW, EQPinPoint locSE, int nCause);
}
