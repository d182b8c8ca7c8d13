package com.v3d.equalcore.internal.anite.client.handler;

/**
 * A request of the Anite client, answered through the listener once processed.
 */
public interface AniteOperation {
    void process(OperationResponseListener listener);
}
