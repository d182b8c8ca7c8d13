/*
 * Converts ReportEntry lists to a JSON array of filter objects and back. Each entry's id, tags,
 * label and enabled flag are stored under type, values, operator and reverse_filter. fromJson
 * restores them into the same constructor positions.
 */
package com.v3d.equalcore.internal.serializer.step;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.internal.configuration.model.rule.report.ReportEntry;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TransitionFilterSerializer {

    public TransitionFilterSerializer(){

    }

    public JSONArray toJson(List<ReportEntry> entries){
        JSONArray arr = new JSONArray();

        for(ReportEntry re:entries){

            // Errors are caught per entry, so a failing entry is dropped while later ones are
            // still written.
            try {
                JSONObject obj = new JSONObject();
                obj.put("type",re.getId());

                JSONArray vArray = new JSONArray();
                for(String s:re.getTags()){
                    vArray.put(s);
                }
                obj.put("values",vArray);
                // When getLabel returns null, org.json's put removes the key instead of storing
                // null. fromJson then reads the missing key back as null through optString.
                obj.put("operator",re.getLabel());
                obj.put("reverse_filter",re.isEnabled());

                arr.put(obj);

            } catch (JSONException e) {
                EQLog.w("SsmStepEntitySerializer", e.getMessage());
            }
        }

        return arr;
    }

    public List<ReportEntry> fromJson(JSONArray json){
        List<ReportEntry> res = new ArrayList<>();

        if(json != null) {
            // Unlike toJson, the try wraps the whole loop, so the first bad element stops parsing
            // and only the entries built before it are returned. For example, if the third of five
            // objects lacks type, the result holds two entries.
            try {
                for (int i = 0; i < json.length(); i++) {

                    JSONObject obj = json.getJSONObject(i);

                    JSONArray a = obj.getJSONArray("values");
                    LinkedList<String> values = new LinkedList<>();

                    if (a != null) {
                        for (int z = 0; z < a.length(); z++) {
                            values.add(String.valueOf(a.getString(z)));
                        }
                    }

                    // type and values are required, while operator defaults to null and
                    // reverse_filter to false when absent.
                    res.add(new ReportEntry(obj.getString("type"), values, obj.optString("operator", null),
                            obj.optBoolean("reverse_filter", false)));
                }
            } catch (JSONException e) {
                EQLog.w("SsmStepEntitySerializer", e.getMessage());
            }
        }
        return res;
    }

}
