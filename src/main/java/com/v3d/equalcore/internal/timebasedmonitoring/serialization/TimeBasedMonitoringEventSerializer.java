/*
 * Converts a FormattedKpiMapping to and from JSON: the main event's server id goes under
 * "event_id" and the sub-event ids under "sub_events". As a TimeBasedMonitoringSerializer, it can
 * produce the "event_configuration" body that the event map serializer writes.
 */
package com.v3d.equalcore.internal.timebasedmonitoring.serialization;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.internal.configuration.model.kpi.mapping.FormattedKpiMapping;
import com.v3d.equalcore.internal.provider.EQKpiEvents;

import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Formatted event map
 */
public class TimeBasedMonitoringEventSerializer implements TimeBasedMonitoringSerializer<FormattedKpiMapping> {
    @Override
    public JSONObject toJson(FormattedKpiMapping formattedKpiMapping) {
        JSONObject json = new JSONObject();
        try {
            // getEvent is not null-checked, so the mapping must carry a main event.
            json.put("event_id", formattedKpiMapping.getEvent().getServerId());

            JSONArray subEventsJson = new JSONArray();
            // A null sub-event collection is written as an empty array, so fromJson still finds
            // "sub_events".
            if (formattedKpiMapping.getEvents() != null) {
                for (EQKpiEvents eventEntity : formattedKpiMapping.getEvents()) {
                    subEventsJson.put(eventEntity.getServerId());
                }
            }

            json.put("sub_events", subEventsJson);
        } catch (JSONException e) {
            EQLog.w("TimeBasedMonitoringEventEntitySerializer", e.getMessage());
        }
        return json;
    }

    @Override
    public FormattedKpiMapping fromJson(JSONObject json) {
        try {
            EQKpiEvents event = EQKpiEvents.fromInt(json.getInt("event_id"));
            if (event != null) {
                JSONArray subEventArray = json.getJSONArray("sub_events");
                if (subEventArray != null) {
                    HashSet<EQKpiEvents> subEvents = new HashSet<>();
                    for (int i = 0; i < subEventArray.length(); i++) {
                        subEvents.add(EQKpiEvents.fromInt(subEventArray.getInt(i)));
                    }

                    return new FormattedKpiMapping(event, subEvents);
                }
            }
        } catch (JSONException e) {
            EQLog.w("TimeBasedMonitoringEventEntitySerializer", e.getMessage());
        }
        return null;
    }
}
