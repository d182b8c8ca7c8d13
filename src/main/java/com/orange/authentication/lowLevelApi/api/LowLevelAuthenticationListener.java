package com.orange.authentication.lowLevelApi.api;

/** Result of a low-level authentication request, keyed by its request id. */
public interface LowLevelAuthenticationListener {
    void onAuthenticationSuccess(String requestId);

    void onAuthenticationFailure(String requestId, LowLevelAuthenticationApiErrorData error);
}
