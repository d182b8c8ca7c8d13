/*
 * Declares result storage settings: getters and setters for max storage time, min size and min
 * percentage, and four clearResults overloads that narrow by service mode, service and date. It
 * also has per-service enable flags and an event check taking an int.
 */
package com.v3d.equalcore.internal.api;

import com.v3d.equalcore.external.EQService;
import com.v3d.equalcore.external.EQServiceMode;

import java.util.Date;

public interface StorageManager extends Component{
    int getMaxStorageTime();

    void setMaxStorageTime(int maxStorageTime);

    int getMinStorageSize();

    void setMinStorageSize(int minStorageSize);

    void clearResults();

    void clearResults(EQServiceMode mode, EQService service);

    void clearResults(EQServiceMode mode, EQService service, Date date);

    void clearResults(Date date);

    int getMinStoragePercentage();

    void setMinStoragePercentage(int percent);

    boolean isEnabled(EQServiceMode mode, EQService service);

    void setEnabled(EQServiceMode mode, EQService... services);

    boolean isEventEnable(int event);
}
