/*
 * Maps a ReportBatch to an object holding its count as id and its items as transition_filters,
 * delegating the list to TransitionFilterSerializer.
 */
package com.v3d.equalcore.internal.serializer.step;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.internal.configuration.model.rule.report.ReportBatch;

import org.json.JSONException;
import org.json.JSONObject;

public class TransitionSerializer {

    public TransitionSerializer(){

    }

    public JSONObject toJson(ReportBatch rb){
        JSONObject obj = new JSONObject();

        try {
            obj.put("id",rb.getCount());
            obj.put("transition_filters",new TransitionFilterSerializer().toJson(rb.getItems()));

        } catch (JSONException e) {
            EQLog.w("SsmStepEntitySerializer", e.getMessage());
        }

        return obj;
    }

    public ReportBatch fromJson(JSONObject json){

        // Returns null, not a default batch, when json is null or when id or transition_filters is
        // missing.
        if(json != null) {

            try {
                return new ReportBatch(json.getInt("id"), new TransitionFilterSerializer().fromJson(json.getJSONArray("transition_filters")));
            } catch (JSONException e) {
                EQLog.w("SsmStepEntitySerializer", e.getMessage());
            }
        }
        return null;
    }
}
