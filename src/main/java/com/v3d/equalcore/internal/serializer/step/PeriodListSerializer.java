/*
 * Writes each SchedulePeriod as an object with weekday, period_start and period_end, and reads
 * such an array back into a list.
 */
package com.v3d.equalcore.internal.serializer.step;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.internal.rule.config.SchedulePeriod;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PeriodListSerializer {

    public JSONArray toJson(List<SchedulePeriod> periods){

        JSONArray arr = new JSONArray();

        for(SchedulePeriod sp:periods){
            // The try is per element, so one failing period is logged and dropped while the rest
            // are still written.
            try {
                JSONObject obj = new JSONObject();
                obj.put("weekday",sp.getDay());
                obj.put("period_start",sp.getStartTime());
                obj.put("period_end",sp.getEndTime());
                arr.put(obj);
            } catch (JSONException e) {
                EQLog.w("SsmStepEntitySerializer", e.getMessage());
            }

        }

        return arr;
    }

    public List<SchedulePeriod> fromJson(JSONArray json){

        List<SchedulePeriod> periods = new ArrayList<>();

        if(json != null) {
            for (int i = 0; i < json.length(); i++) {
                JSONObject sp;
                try {
                    sp = json.getJSONObject(i);
                    // weekday must be an int and both bounds strings. An element that is not an
                    // object or lacks one of these is logged and skipped without stopping the
                    // loop. For example, three objects where the second lacks period_end give a
                    // list of two.
                    periods.add(new SchedulePeriod(sp.getInt("weekday"), sp.getString("period_start"),
                                sp.getString("period_end")));
                } catch (JSONException e) {
                    EQLog.w("SsmStepEntitySerializer", e.getLocalizedMessage());
                }
            }
        }

        return periods;
    }

}
