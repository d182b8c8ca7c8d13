package com.v3d.equalcore.internal.anite.client.handler;

/**
 * Receives the HTTP status and body answering an operation.
 */
public interface OperationResponseListener {
    void onResponse(AniteOperation operation, int status, String body);
}
