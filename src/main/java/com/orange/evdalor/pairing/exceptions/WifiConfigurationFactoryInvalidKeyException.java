/*
 * Checked NetworkConnectException subtype that carries only a message and differs from its sibling
 * by type alone.
 */
package com.orange.evdalor.pairing.exceptions;

public class WifiConfigurationFactoryInvalidKeyException extends NetworkConnectException {

    public WifiConfigurationFactoryInvalidKeyException(String message) {
        super(message);
    }

}
