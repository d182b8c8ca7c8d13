package com.v3d.equalcore.result;

/** Results storage (RESULT_MANAGER). */
interface ResultManagerApi {
    void setResultIds(int modeOrdinal, in int[] resultIdOrdinal);
    void clearResults();
    boolean hasResult(int modeOrdinal, int resultIdOrdinal);
    void setEventEnable(int modeOrdinal, int resultIdOrdinal);
    int getMaxStorageTime();
    int getMinStoragePercentage();
    int getMinStorageSize();
    boolean isEventEnable(int id);
    void setMaxStorageTime(int hoursNumber);
    void setMinStoragePercentage(int percentage);
    void setMinStorageSize(int minSizeMO);
    void resetEvent(int eventName);
    void deleteResultsBefore(long beforeDate);
    void addResult(int modeOrdinal, int resultIdOrdinal, long date);
}
