/*
 * Converts a RangeKpiMapping to and from JSON. The JSON holds the main event id, the sub-event ids
 * and a "group_list" of value ranges. Each range has "detail_id", "detail_label" and an integer
 * array "detail_values". serializeDetail and parseGroup handle one range each, and toJson and
 * fromJson call them once per range in list order.
 */
package com.v3d.equalcore.internal.timebasedmonitoring.serialization;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.internal.configuration.model.kpi.mapping.RangeKpiMapping;
import com.v3d.equalcore.internal.configuration.model.kpi.mapping.ValueRange;
import com.v3d.equalcore.internal.provider.EQKpiEvents;

import java.util.ArrayList;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Range values events map
 */
public class TimeBasedMonitoringGroupSerializer implements TimeBasedMonitoringSerializer<RangeKpiMapping> {

    /**
     * For example, {"detail_id":2,"detail_label":"low","detail_values":[10,20]} becomes a
     * ValueRange with code 2, label "low" and values [10, 20]. A missing key or a value that is
     * not an int is logged and gives null.
     */
    private ValueRange parseGroup(JSONObject json) {
        try {
            JSONArray eventArray = json.getJSONArray("detail_values");
            if (eventArray != null) {
                final ArrayList<Integer> eventAry= new ArrayList<>();
                for (int i = 0; i < eventArray.length(); i++) {
                    eventAry.add(eventArray.getInt(i));
                }

                return new ValueRange(json.getInt("detail_id"), json.getString("detail_label"),  eventAry);
            }
        } catch (JSONException e) {
            EQLog.w("TimeBasedMonitoringEventEntitySerializer", e.getMessage());
        }
        return null;
    }


    /**
     * Values are written in the iteration order of getValues, which parseGroup keeps when it reads
     * them back.
     */
    private JSONObject serializeDetail(ValueRange detail){
        JSONObject json = new JSONObject();

        try {
            json.put("detail_id", detail.getCode());
            json.put("detail_label", detail.getLabel());
            JSONArray subevents = new JSONArray();
            for(Integer event : detail.getValues()){
                subevents.put(event);
            }

            json.put("detail_values",subevents);
        } catch (JSONException e) {
            EQLog.w("TimeBasedMonitoringEventEntitySerializer", e.getMessage());
        }

        return json;
    }

    /**
     * The main event must be present, because getEvent().getServerId() is called without a check.
     * A null sub-event collection becomes an empty array.
     */
    @Override
    public JSONObject toJson(RangeKpiMapping rangeKpiMapping) {

        JSONObject json = new JSONObject();
        try {

            json.put("event_id", rangeKpiMapping.getEvent().getServerId());

            JSONArray subEventsJson = new JSONArray();
            if (rangeKpiMapping.getEvents() != null) {
                for (EQKpiEvents eventEntity : rangeKpiMapping.getEvents()) {
                    subEventsJson.put(eventEntity.getServerId());
                }
            }

            json.put("sub_events", subEventsJson);

            JSONArray groupsJson = new JSONArray();
            // Each range becomes one group_list entry, and the list order is kept for fromJson.
            for (ValueRange detail : rangeKpiMapping.getRanges()) {
                groupsJson.put(serializeDetail(detail));
            }

            json.put("group_list", groupsJson);

        } catch (JSONException e) {
            EQLog.w("TimeBasedMonitoringEventEntitySerializer", e.getMessage());
        }
        return json;
    }

    @Override
    public RangeKpiMapping fromJson(JSONObject json) {

        try {
            EQKpiEvents event = EQKpiEvents.fromInt(json.getInt("event_id"));

            if (event != null) {
                HashSet<EQKpiEvents> subEvents = new HashSet<>();
                ArrayList<ValueRange> eventGroups = new ArrayList<>();


                JSONArray subEventArray = json.getJSONArray("sub_events");
                JSONArray eventGroupArray = json.getJSONArray("group_list");

                if (subEventArray != null) {
                    for (int i = 0; i < subEventArray.length(); i++) {
                        subEvents.add(EQKpiEvents.fromInt(subEventArray.getInt(i)));
                    }
                }

                if (eventGroupArray != null) {
                    for (int i = 0; i < eventGroupArray.length(); i++) {
                        // A group that parseGroup cannot read adds null to the list rather than
                        // being skipped. The list therefore keeps one slot per JSON entry, and
                        // consumers may see null ranges.
                        eventGroups.add(parseGroup(eventGroupArray.getJSONObject(i)));
                    }
                }

                return new RangeKpiMapping(event, subEvents, eventGroups);
            }
        } catch (JSONException e) {
            EQLog.w("TimeBasedMonitoringEventEntitySerializer", e.getMessage());
        }

        return null;
    }
}
