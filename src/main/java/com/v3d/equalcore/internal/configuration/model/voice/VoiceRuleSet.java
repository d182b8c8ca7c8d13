/*
 * Groups the configured voice rules by id with a threshold map, a version and two flags. On
 * construction it sets rule 7 aside as the default rule and strips it from both maps. The maps
 * passed in are kept by reference, so callers see these removals. matches compares two sets field
 * by field, down to each rule's own matches.
 */
package com.v3d.equalcore.internal.configuration.model.voice;

import java.util.HashMap;
import java.util.Map;

public class VoiceRuleSet {

    /**
     * Map entry of voice rules, these are the rules that run when a call is put up.
     * They are associated by their VOICE_CALL_RULE id.
     */
    public final HashMap<Integer, VoiceRule> rules;
    /**
     * Maps Integer to Integer. hasThresholdValue searches the values of this map, not its keys.
     */
    public final HashMap<Integer, Integer> thresholds;
    public final int version;
    public final VoiceRule defaultRule;
    public final boolean fallbackEnabled;
    public final boolean strictMode;

    public VoiceRuleSet()
    {
        // Builds empty maps, version 0 and both flags false, so defaultRule ends up null.
        this(new HashMap<Integer, VoiceRule>(), new HashMap<Integer, Integer>(), 0, false, false);
    }

    public VoiceRuleSet(HashMap<Integer, VoiceRule> rules, HashMap<Integer, Integer> thresholds, int version, boolean fallbackEnabled, boolean strictMode) {
        this.rules = rules;
        this.thresholds = thresholds;
        this.version = version;
        this.fallbackEnabled = fallbackEnabled;
        this.strictMode = strictMode;
        // Rule 7 is kept apart as the default rule
        Integer defaultRuleId = 7;
        // The default rule is read before its removal; afterwards getRule(7) returns null.
        this.defaultRule = this.rules.get(defaultRuleId);
        this.rules.remove(defaultRuleId);
        // Removes only one entry whose value is 7, the first one the map iterates over, whatever
        // its key; an entry with key 7 is left in place.
        this.thresholds.values().remove(defaultRuleId);
    }

    public HashMap<Integer, Integer> getThresholds() {
        return thresholds;
    }

    public boolean hasDefaultRule()
    {
        return defaultRule != null;
    }

    public VoiceRule getRule(int actingRule) {
        return this.rules.get(actingRule);
    }

    public boolean hasThresholdValue(int callCriteria)
    {
        // Scans the values linearly rather than looking up a key.
        return thresholds.containsValue(callCriteria);
    }

    public boolean isFallbackEnabled() {
        return fallbackEnabled;
    }

    public boolean isStrictMode() {
        return strictMode;
    }

    public VoiceRule getDefaultRule() {
        return defaultRule;
    }

    public int getVersion() {
        return version;
    }

    /**
     * The argument must not be null, since it is dereferenced at once. The checks run from the
     * cheapest up: flags, version, default rule, thresholds, then rules.
     */
    public boolean matches(VoiceRuleSet voiceRuleSet) {
        if(strictMode != voiceRuleSet.isStrictMode())
        {
            return false;
        }
        if(fallbackEnabled != voiceRuleSet.isFallbackEnabled())
        {
            return false;
        }
        if(version != voiceRuleSet.version)
        {
            return false;
        }
        // Two null default rules count as matching, while exactly one null is a mismatch.
        if(defaultRule != null)
        {
            if(voiceRuleSet.defaultRule != null)
            {
                if(!defaultRule.matches(voiceRuleSet.defaultRule))
                {
                    return false;
                }
            }
            else
            {
                return false;
            }
        }
        else
        {
            if(voiceRuleSet.defaultRule != null)
            {
                return false;
            }
        }
        if(thresholds.size() != voiceRuleSet.getThresholds().size())
        {
            return false;
        }
        else
        {
            for(Map.Entry<Integer, Integer> entry : thresholds.entrySet())
            {
                // A key absent from the other map yields null there, which never equals a stored
                // value, so the sets do not match.
                if(!entry.getValue().equals(voiceRuleSet.getThresholds().get(entry.getKey())))
                {
                    return false;
                }
            }
        }
        if(rules.size() != voiceRuleSet.rules.size())
        {
            return false;
        }
        else
        {
            for(Map.Entry<Integer, VoiceRule> entry : rules.entrySet())
            {
                // A rule id absent from the other set passes null to VoiceRule.matches, which
                // returns false.
                if(!entry.getValue().matches(voiceRuleSet.rules.get(entry.getKey())))
                {
                    return false;
                }
            }
        }
        return true;
    }
}
