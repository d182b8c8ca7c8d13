package com.v3d.equalcore.internal.configuration.model.voice.resolver;

import com.v3d.equalcore.internal.configuration.exception.ConfigurationParsingException;

/**
 * Gives the evaluation type of a server voice rule. The known rule types are 1 to 5 (see VoiceRule).
 */
public class RuleIndexResolver {

    public int resolve(int ruleId) throws ConfigurationParsingException {
        if (ruleId < 1 || ruleId > 5) {
            throw new ConfigurationParsingException("Unknown voice rule id " + ruleId);
        }
        return ruleId;
    }
}
