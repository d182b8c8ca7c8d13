package com.v3d.equalcore.service.binding;

/**
 * Callback event for connection
 */
public interface ConnectorCallback {

    /**
     * This event is notified from the connector when the binding is established
     * @param connector The notifying connector
     */
    public void onConnected(ContextHolder connector);

    /**
     * This event is notified when the binding is not established or lost
     * @param connector The notifying connector
     */
    public void onDisconnected(ContextHolder connector);
}
