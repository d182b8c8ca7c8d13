package com.orange.authentication.manager.highLevelApi.client.api;

/** Receives each sign-in error or cancellation, with the login concerned when known. */
public interface ClientAuthenticationApiErrorListener {
    void traceError(ClientAuthenticationApiErrorData error, String identity);
}
