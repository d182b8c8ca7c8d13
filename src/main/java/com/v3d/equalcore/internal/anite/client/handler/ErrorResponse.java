package com.v3d.equalcore.internal.anite.client.handler;

/**
 * Operation standing for a request that failed before it could be processed.
 */
public class ErrorResponse implements AniteOperation {
    @Override
    public void process(OperationResponseListener listener) {
        listener.onResponse(this, 500, "Internal error");
    }
}
