/*
 * Immutable set of hint values that reaches a configuration request through NetworkConfigLoader's
 * cachedHint pair. NetworkConfigLoader sends its token, id, name and label as OS version,
 * manufacturer, model and agent version. It also takes SIM MCC and MNC from the first thresholds
 * pair.
 */
package com.v3d.equalcore.internal.configuration.server;

import com.v3d.equalcore.internal.kpi.part.EQGpsKpiPart;

import java.util.List;

/**
 * Optional hint provided for a config request
 *
 */
public class RequestContext {

    public final EQGpsKpiPart gpsPart;
    public final long timestamp;
    public final String id;
    public final String name;
    public final String token;
    public final boolean enabled;
    /**
     * Stored as passed, so later changes to the caller's list show through here. It must be
     * non-null when used as a hint, because NetworkConfigLoader calls isEmpty on it directly.
     */
    public final List<androidx.core.util.Pair<Integer, Integer>> thresholds;
    public final String label;
    public final String description;
    public final boolean active;

    public RequestContext(EQGpsKpiPart gpsPart, long timestamp, String id, String name, String token,
                          boolean enabled, List<androidx.core.util.Pair<Integer, Integer>> thresholds, String label, String description, boolean active) {
        this.gpsPart = gpsPart;
        this.timestamp = timestamp;
        this.id = id;
        this.name = name;
        this.token = token;
        this.enabled = enabled;
        this.thresholds = thresholds;
        this.label = label;
        this.description = description;
        this.active = active;
    }

    public String getLabel() {
        return label;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public EQGpsKpiPart getGpsPart() {
        return gpsPart;
    }

    public String getId() {
        return id;
    }

    public String getToken() {
        return token;
    }

    public List<androidx.core.util.Pair<Integer, Integer>> getThresholds() {
        return thresholds;
    }

    public boolean isActive() {
        return active;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
