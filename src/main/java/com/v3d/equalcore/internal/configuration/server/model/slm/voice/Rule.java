package com.v3d.equalcore.internal.configuration.server.model.slm.voice;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Rule configuration tag
 *
 */
public class Rule {

    @SerializedName("id")
    @Expose
    public int id;
    /**
     * Priority is only stored. Nothing here sorts or compares rules by it.
     */
    @SerializedName("priority")
    @Expose
    public int priority;
    /**
     * Read from the key "rulearg". It starts empty, so a rule without arguments gives an empty
     * list, and getRuleArg returns this same list, not a copy.
     */
    @SerializedName("rulearg")
    @Expose
    public ArrayList<RuleArg> mRuleArg = new ArrayList<>();

    /**
     * Get id
     *
     * @return id
     */
    public int getId() {
        return id;
    }

    /**
     * Get priority
     *
     * @return priority
     */
    public int getPriority() {
        return priority;
    }

    /**
     * Get rule argument
     *
     * @return rule argument
     */
    public ArrayList<RuleArg> getRuleArg() {
        return mRuleArg;
    }

    /**
     * Set the id
     *
     * @param id id
     */
    public void setId(int id) {
        this.id = id;
    }

    /**
     * Set the priority
     *
     * @param priority priority
     */
    public void setPriority(int priority) {
        this.priority = priority;
    }

    /**
     * Set the rule arguments
     *
     * @param ruleArg rule argument
     */
    public void setRuleArg(ArrayList<RuleArg> ruleArg) {
        this.mRuleArg = ruleArg;
    }

}
