package com.v3d.equalcore.internal.api;

import com.v3d.equalcore.external.EQService;
import com.v3d.equalcore.external.EQServiceMode;

import java.util.Date;

/**
 * The results manager ("results_manager"): clearing stored KPIs, per mode and service collection
 * flags, event flags and storage limits.
 */
public interface NotifierPollTask {

    void clearResults();

    void clearResults(EQServiceMode serviceMode, EQService service);

    void clearResults(EQServiceMode serviceMode, EQService service, Date date);

    void clearResults(Date date);

    int getMaxStorageTime();

    int getMinStoragePercentage();

    int getMinStorageSize();

    void setMaxStorageTime(int dayTime);

    void setMinStoragePercentage(int sizePercent);

    void setMinStorageSize(int size);

    boolean isEnabled(EQServiceMode serviceMode, EQService service);

    void setEnabled(EQServiceMode serviceMode, EQService... services);

    boolean isEventEnable(int eventSensor);
}
