package com.v3d.equalcore.internal.utils.ip;

import com.v3d.equalcore.internal.utils.ip.collector.IpCollectCallback;

/**
 * Collection of the public IP model (see collector.IpModelManager).
 */
public final class IpModelCollector {

    private IpModelCollector() {
    }

    /** Receives the collected model (null when none could be collected). */
    public interface Listener extends IpCollectCallback {
    }
}
