/*
 * Checked subtype of NetworkConnectException that carries only a message, so a handler catching
 * the parent also catches it.
 */
package com.orange.evdalor.pairing.exceptions;

public class WifiConfigurationFactoryException extends NetworkConnectException {

    public WifiConfigurationFactoryException(String message) {
        super(message);
    }

}
