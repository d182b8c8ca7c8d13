package com.orange.authentication.lowLevelApi.api;

/** Told the outcome of certificate pinning on each checked server chain. */
public interface LowLevelAuthenticationCPListener {
    enum CPStatus {
        CP_EXPECTED, CP_TRUST_FAILED, CP_NOT_DONE, CP_EXCEPTION
    }

    void certificatePinningResult(CPStatus status, String fingerprint, String subject);
}
