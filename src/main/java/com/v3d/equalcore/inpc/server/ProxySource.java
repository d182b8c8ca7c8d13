/*
 * Supplies the binder object a bound client uses for remote calls.
 */
package com.v3d.equalcore.inpc.server;

public interface ProxySource {
    public Object getBinder();
}
