/*
 * Converts a map from KPI event to KpiMapping into a JSON array and back, with one object per
 * entry. For each mapping or array object, TbmEventSerializer picks the
 * TimeBasedMonitoringSerializer to use. The picked serializer encodes or decodes the mapping body
 * under "event_configuration", while this class writes the event identifiers around it.
 */
package com.v3d.equalcore.internal.timebasedmonitoring.serialization;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.internal.configuration.model.kpi.KpiMapping;
import com.v3d.equalcore.internal.serialization.TbmEventSerializer;
import com.v3d.equalcore.internal.provider.EQKpiEvents;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TimeBasedMonitoringEventMapSerializer {
    /**
     * Entries follow HashMap iteration order, so the array order is not fixed. A null map is not
     * checked.
     */
    public JSONArray toJsonArray(HashMap<EQKpiEvents, KpiMapping> tbmEventHashMap) {
        JSONArray jsonAll = new JSONArray();

        for (Map.Entry<EQKpiEvents, KpiMapping> entry : tbmEventHashMap.entrySet()) {
            try {
                JSONObject json = new JSONObject();
                EQKpiEvents eventType = entry.getKey();
                KpiMapping tbmMappingEvent = entry.getValue();

                // "event" is written for every entry. The remaining keys are added only when a
                // serializer is found.
                json.put("event", eventType.getServerId());

                TimeBasedMonitoringSerializer tbmEventSerializer = new TbmEventSerializer().serializerFor(tbmMappingEvent);
                // When no serializer matches, the object is still added, holding only the "event"
                // key.
                if (tbmEventSerializer != null) {
                    json.put("event_type", 1);

                    json.put("event_id", eventType.getServerId());
                    json.put("event_configuration", tbmEventSerializer.toJson(tbmMappingEvent));
                }

                jsonAll.put(json);
            } catch (JSONException e) {
                // A failing entry is dropped from the array and the loop continues with the next
                // one.
                e.printStackTrace();
            }
        }

        return jsonAll;
    }

    /**
     * A null array gives an empty map. An object for which no serializer is found, or one with a
     * JSON error, is skipped. If two objects share an event_id, the later one replaces the
     * earlier.
     */
    public HashMap<EQKpiEvents, KpiMapping> fromJsonArray(JSONArray jsonArray) {

        HashMap<EQKpiEvents, KpiMapping> kpiMappingHashMap = new HashMap<>();
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    final JSONObject conf = jsonArray.getJSONObject(i);
                    TimeBasedMonitoringSerializer eventSerializer = new TbmEventSerializer().fromJson(conf);
                    if (eventSerializer != null) {
                        EQKpiEvents eventType = EQKpiEvents.fromInt(conf.getInt("event_id"));
                        KpiMapping tbmMappingEvent = (KpiMapping) eventSerializer.fromJson(conf.getJSONObject("event_configuration"));

                        kpiMappingHashMap.put(eventType, tbmMappingEvent);
                    }
                } catch (JSONException e) {
                    EQLog.w("SsmStepEntitySerializer", e.getLocalizedMessage());
                }
            }
        }

        return kpiMappingHashMap;
    }
}
