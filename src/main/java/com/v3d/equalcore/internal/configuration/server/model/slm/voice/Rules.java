package com.v3d.equalcore.internal.configuration.server.model.slm.voice;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Rules configuration tag
 *
 */
public class Rules {

    @SerializedName("rule")
    @Expose
    public ArrayList<Rule> rule = new ArrayList<>();

    /**
     * Get the rule
     *
     * @return The rule
     */
    public List<Rule> getRule() {
        // Exposes the stored ArrayList through the List type, so edits go straight into this
        // object.
        return rule;
    }

    /**
     * Set the rule
     *
     * @param rule rule
     */
    public void setRule(ArrayList<Rule> rule) {
        this.rule = rule;
    }

}
