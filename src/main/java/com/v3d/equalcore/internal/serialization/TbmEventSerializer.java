/*
 * Picks the TimeBasedMonitoringSerializer for one KPI mapping, by the mapping's class when writing
 * or by the "event_type" number in its JSON when reading. Range mappings pair with the group
 * serializer and code 2, formatted mappings with the event serializer and code 1, and anything
 * else gives null.
 */
package com.v3d.equalcore.internal.serialization;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.internal.configuration.model.kpi.KpiMapping;
import com.v3d.equalcore.internal.configuration.model.kpi.mapping.FormattedKpiMapping;
import com.v3d.equalcore.internal.configuration.model.kpi.mapping.RangeKpiMapping;
import com.v3d.equalcore.internal.timebasedmonitoring.serialization.TimeBasedMonitoringEventSerializer;
import com.v3d.equalcore.internal.timebasedmonitoring.serialization.TimeBasedMonitoringGroupSerializer;
import com.v3d.equalcore.internal.timebasedmonitoring.serialization.TimeBasedMonitoringSerializer;

import org.json.JSONException;
import org.json.JSONObject;

public class TbmEventSerializer {

    /**
     * Builds a fresh serializer on each call; a null entity fails both instanceof tests and
     * returns null.
     */
    public TimeBasedMonitoringSerializer serializerFor(KpiMapping entity) {

        TimeBasedMonitoringSerializer serializer = null;

        if (entity instanceof RangeKpiMapping) {
            serializer = new TimeBasedMonitoringGroupSerializer();
        } else if (entity instanceof FormattedKpiMapping) {
            serializer = new TimeBasedMonitoringEventSerializer();
        }

        return serializer;

    }

    /**
     * Takes an already parsed JSONObject, unlike the string-based methods in this package. A
     * missing or non-integer event_type is logged and returns null, as does any code other than 1
     * or 2.
     */
    public TimeBasedMonitoringSerializer fromJson(JSONObject jsonObject) {

        TimeBasedMonitoringSerializer serializer = null;

        try {
            int eventType = jsonObject.getInt("event_type");

            switch (eventType) {
                case 2:
                    serializer = new TimeBasedMonitoringGroupSerializer();
                    break;
                case 1:
                    serializer = new TimeBasedMonitoringEventSerializer();
                    break;
            }

        } catch (JSONException e) {
            EQLog.w("TimeBasedMonitoringEventEntitySerializer", e.getMessage());
        }

        return serializer;

    }

}
