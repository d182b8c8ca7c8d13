package com.orange.authentication.lowLevelApi.api;

/** Results of the Mobile Connect availability check and of a Mobile Connect authentication start. */
public interface LowLevelMobileConnectAvailableListener {
    void onMobileConnectAvailable(String requestId, String presentationEpId);

    void onMobileConnectUnAvailable(String requestId, String txtLabel, boolean isLiveBox);

    void onMobileConnectAuthentStart(String requestId, LowLeveLMobileConnectPollingData data);

    void onMobileConnectAuthentError(String requestId, LowLevelMobileConnectErrorData error);
}
