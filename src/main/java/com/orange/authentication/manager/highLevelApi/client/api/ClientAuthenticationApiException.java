package com.orange.authentication.manager.highLevelApi.client.api;

/** Thrown by the client API when it is misconfigured or asked something it cannot do. */
public class ClientAuthenticationApiException extends Exception {
    public ClientAuthenticationApiException(String message) {
        super(message);
    }
}
