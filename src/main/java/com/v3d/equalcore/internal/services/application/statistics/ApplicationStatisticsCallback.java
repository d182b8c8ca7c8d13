package com.v3d.equalcore.internal.services.application.statistics;

/**
 * Outcome of an application statistics action run by ApplicationStatisticsActionExecutor.
 */
public interface ApplicationStatisticsCallback {

    void onSuccess();

    void onFailure();
}
