/*
 * Stores one flag, whether fingerprint is mandatory for SSO, in a public boolean read and written
 * through the interface's getter and setter. The flag starts false, and the client configuration's
 * constructor also sets it to false explicitly.
 */
package com.orange.authentication.manager.highLevelApi.client.impl;

import com.orange.authentication.manager.highLevelApi.client.api.ClientAuthenticationApiFingerPrintConfiguration;

/**
 * the Class FingerPrintConfigurationImpl
 * implementation of the interface ClientAuthenticationApiFingerPrintConfiguration.
 */
@Deprecated
public class FingerPrintConfigurationImpl implements ClientAuthenticationApiFingerPrintConfiguration {

    public boolean fingerPrintMandatoryForSso;

    @Override
    public boolean isFingerPrintMandatoryForSso() {
        return fingerPrintMandatoryForSso;
    }

    @Override
    public void setFingerPrintMandatoryForSso(boolean fingerPrintMandatoryForSso) {
        this.fingerPrintMandatoryForSso = fingerPrintMandatoryForSso;
    }
}
