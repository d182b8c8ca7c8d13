/*
 * Turns the "rule" member of a JSON object into a Rules holder, filling its list by delegating
 * each entry to the context's Rule deserialization.
 */
package com.v3d.equalcore.internal.configuration.server.deserializer;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.v3d.equalcore.internal.configuration.server.model.slm.voice.Rule;
import com.v3d.equalcore.internal.configuration.server.model.slm.voice.Rules;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class RulesDeserializer implements JsonDeserializer<Rules>{
    @Override
    public Rules deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        Rules rules = new Rules();
        JsonObject jsonObject = (JsonObject) json;
        ArrayList<Rule> ruleList = new ArrayList<Rule>();
        JsonElement ruleElement = jsonObject.get("rule");
        // One object yields a one-rule list and an array yields one rule per element, kept in
        // order. A missing or differently typed member yields an empty, non-null list that is
        // still passed to setRule.
        if(ruleElement instanceof JsonObject) {
            ruleList.add((Rule)context.deserialize(ruleElement, Rule.class));
        } else if(ruleElement instanceof JsonArray){
            JsonArray ruleArray = (JsonArray) ruleElement;
            for (int i = 0; i < ruleArray.size(); i++) {
                ruleList.add((Rule)context.deserialize(ruleArray.get(i), Rule.class));
            }
        }
        rules.setRule(ruleList);
        return rules;
    }
}
