/*
 * Reads a voice Rule from a JSON object: an optional integer id and priority, then its "rulearg"
 * entries, each handed back to the Gson context as a RuleArg.
 */
package com.v3d.equalcore.internal.configuration.server.deserializer;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.v3d.equalcore.internal.configuration.server.model.slm.voice.Rule;
import com.v3d.equalcore.internal.configuration.server.model.slm.voice.RuleArg;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class RuleDeserializer implements JsonDeserializer<Rule> {
    @Override
    public Rule deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        Rule rule = new Rule();
        JsonObject jsonObject = (JsonObject) json;
        // An absent "id" or "priority" key leaves the Rule's own default for that field untouched.
        if (jsonObject.has("id")) {
            rule.setId(jsonObject.get("id").getAsInt());
        }
        if (jsonObject.has("priority")) {
            rule.setPriority(jsonObject.get("priority").getAsInt());
        }
        ArrayList<RuleArg> ruleArgs = new ArrayList<RuleArg>();
        JsonElement ruleArgsElement = jsonObject.get("rulearg");
        // A single argument arrives as an object and several arrive as an array. A missing key or
        // any other element type leaves the list empty, but setRuleArg is still called with it.
        if(ruleArgsElement instanceof JsonObject) {
            ruleArgs.add((RuleArg) context.deserialize(ruleArgsElement, RuleArg.class));
        } else if(ruleArgsElement instanceof JsonArray){
            JsonArray ruleArgsArray = (JsonArray) ruleArgsElement;
            for (int i = 0; i < ruleArgsArray.size(); i++) {
                ruleArgs.add((RuleArg)context.deserialize(ruleArgsArray.get(i), RuleArg.class));
            }
        }
        rule.setRuleArg(ruleArgs);
        return rule;
    }
}
