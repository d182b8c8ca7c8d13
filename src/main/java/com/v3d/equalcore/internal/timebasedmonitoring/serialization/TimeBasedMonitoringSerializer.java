/*
 * Encodes one KpiMapping subtype to a JSONObject and decodes it back from one.
 */
package com.v3d.equalcore.internal.timebasedmonitoring.serialization;

import com.v3d.equalcore.internal.configuration.model.kpi.KpiMapping;

import org.json.JSONObject;

public interface TimeBasedMonitoringSerializer<T extends KpiMapping> {


    JSONObject toJson(T event);

    T fromJson(JSONObject json);
}
