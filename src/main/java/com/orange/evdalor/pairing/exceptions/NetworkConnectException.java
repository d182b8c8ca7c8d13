/*
 * Checked exception that carries only a message; the Wi-Fi configuration exceptions extend it.
 */
package com.orange.evdalor.pairing.exceptions;

public class NetworkConnectException extends Exception {
    public NetworkConnectException(String message) {
        super(message);
    }
}
