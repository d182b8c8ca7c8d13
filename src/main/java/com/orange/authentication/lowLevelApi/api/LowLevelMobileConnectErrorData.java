package com.orange.authentication.lowLevelApi.api;

/** Error of a Mobile Connect request: back-end code and message. */
public interface LowLevelMobileConnectErrorData {
    int getCode();

    String getMessage();
}
