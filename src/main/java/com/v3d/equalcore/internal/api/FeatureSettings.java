/*
 * Declares string-keyed option setters that each return a boolean, a string option read and write
 * that take a priority, a KPI overload setter, and flags for HTTP encryption and Lambert2.
 */
package com.v3d.equalcore.internal.api;

import com.v3d.equalcore.external.manager.EQKpiOverloadInterface;

public interface FeatureSettings extends Component {
    boolean setOptionalInteger(String key, Integer value);

    boolean setIntOption(String key, int value);

    boolean setIntegerOption(String key, Integer value);

    boolean setStringOption(String key, int priority, String value);

    boolean setKpiOverload(String groupId, EQKpiOverloadInterface interfaceKpi, boolean needNewInterface, Integer rate);

    boolean isHttpEncryptionEnabled();

    String getStringOption(String key, int priority);

    public void setLambert2Enabled(boolean enabled);

    public boolean isLambert2Enabled();
}
