package com.orange.authentication.lowLevelApi.api;

/** Polling session of a started Mobile Connect authentication. */
public interface LowLeveLMobileConnectPollingData {
    int getDelay();

    int getPeriod();

    String getPath();

    String getLogin();

    boolean getLongCookie();
}
