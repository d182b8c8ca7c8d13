/*
 * Declares one callback, onConfigReady, receiving a ConfigurationListener.
 */
package com.v3d.equalcore.internal;

import com.v3d.equalcore.internal.engine.ConfigurationListener;

public interface ConfigListener {
    void onConfigReady(ConfigurationListener configurationListener);
}
