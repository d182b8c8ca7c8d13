package com.v3d.equalcore.internal.provider.impl.classifier.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the models that work on a list of attributes
 */
public class AttributeClassifier {


    public List<String> attributes 											= 	new ArrayList<>();
    public JSONObject json													= 	null;

    /**
     * Create a new model
     * @param obj Source object definition
     * @throws JSONException If the JSON object is invalid it will generate an JSONException
     */
    public AttributeClassifier(JSONObject obj) throws JSONException {
        this.json = obj;
        // The key is spelled "attributs" and a missing key throws. The order of the names fixes
        // each feature's position in the vectors, and so the indexes of weights and bounds in
        // subclasses.
        JSONArray attrs = json.getJSONArray("attributs");
        for (int i=0; i<attrs.length(); ++i) {
            attributes.add(attrs.getString(i));
        }
    }

    public List<String> getAttributes() {
        return attributes;
    }
}
