package com.orange.authentication.manager.highLevelApi.client.api;

/** Whether SSO accounts need a fingerprint. */
public interface ClientAuthenticationApiFingerPrintConfiguration {
    boolean isFingerPrintMandatoryForSso();

    void setFingerPrintMandatoryForSso(boolean fingerPrintMandatoryForSso);
}
