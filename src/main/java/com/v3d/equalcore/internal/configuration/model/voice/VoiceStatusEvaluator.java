package com.v3d.equalcore.internal.configuration.model.voice;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.internal.kpi.base.EQVoiceKpi;
import com.v3d.equalcore.internal.kpi.enums.EQDirection;
import com.v3d.equalcore.internal.kpi.part.EQVoiceKpiPart;

/**
 * In charge of evaluating the status of a call for the voice rules.
 *
 * Returned statuses: 1 for success, 2 for unqualified, 3 for cancel.
 */
public class VoiceStatusEvaluator {

    /**
     * Verifies if the call is an early Hangup and expressed a risk of having a false failure.
     *
     * This will happen when this is an outgoing call which did not start under coverage,
     * without having connected time and before a given time.
     * @param voiceKpi The given voiceKpi from which we will verify the early qualification.
     * @param maxTime The max time given by the blanket rules.
     * @return A voice status
     */
    public int evaluateEarlyCall(EQVoiceKpi voiceKpi, Integer maxTime)
    {
        //If this is an outgoing call which did not start under coverage and has no connected time,
        //keep the call unqualified
        if (voiceKpi.getVoiceKpiPart().getDirection().intValue() == EQDirection.OUTGOING.getKey()
                && !voiceKpi.getRadioInfoStart().isUnderCoverage()
                && voiceKpi.getVoiceKpiPart().getConnectedTimeAgg() == 0
                && (maxTime == null || voiceKpi.getSessionTime() <= maxTime))
        {
            // All four conditions must hold. A null maxTime removes the time limit, so any
            // outgoing call that started uncovered with zero connected time stays unqualified.
            return 2;
        }
        return 1;
    }

    /**
     * Evaluates the status of a call based on its kpi ending coverage. In order to discard a possible
     * false failure any call that has ended under coverage is considered a success.
     *
     * @param voiceKpi The given voice kpi
     * @param voiceRule The voice rule retrieved from configuration
     * @param infiniteMaxTime Boolean to indicate if the qualification time is infinite. When this
     *                        value is false the status will immediately cancel the qualification.
     * @return A voice status
     */
    public int evaluateEndCoverage(EQVoiceKpi voiceKpi, VoiceRule voiceRule, boolean infiniteMaxTime)
    {
        //If it ended under coverage and was not out of coverage after hangup, we have no risk of doing a false failure
        if(voiceKpi.getRadioInfoEnd().isUnderCoverage() && !hasUncoveredRadioAfterHangup(voiceKpi.getVoiceKpiPart()))
        {
            return 1;
        }
        // Reached only when the call ended uncovered, or when the first radio after hangup was
        // uncovered.
        if(!infiniteMaxTime)
        {
            return 3;
        }
        // With an unbounded qualify time, CAF_MAX_QUALIFY_TIME decides the result, which is either
        // unqualified or cancel and never success.
        return evaluateMaxQualifyTime(voiceKpi, voiceRule);
    }

    /**
     * Private method used to check the radio after hangup, if this was done without coverage
     * we risk a false failure.
     * @param voiceKpiPart The voiceKPi from which we will retrieve the radio after hangup
     * @return Boolean expressing wether or not the call was not under coverage after hangup.
     */
    private boolean hasUncoveredRadioAfterHangup(EQVoiceKpiPart voiceKpiPart)
    {
        // A missing part or a missing post-hangup radio counts as covered, so only an explicit
        // uncovered reading after hangup returns true.
        return voiceKpiPart != null && voiceKpiPart.getFirstRadioAfterHangup() != null && !voiceKpiPart.getFirstRadioAfterHangup().isUnderCoverage();
    }

    /**
     * Evaluates the status of an outgoing call against the CAF_MAX_QUALIFY_TIME parameter of the rule.
     * @param voiceKpi The given voice kpi
     * @param qualifyRule The rule holding the CAF_MAX_QUALIFY_TIME parameter
     * @return Unqualified when the call had no connected time within the max time, cancel otherwise
     */
    public int evaluateMaxQualifyTime(EQVoiceKpi voiceKpi, VoiceRule qualifyRule)
    {
        //If the time is infinite but this is an outgoing call and the conditions to enter on
        //blanket rules are met, this call should receive the unqualified status.
        if(voiceKpi.getVoiceKpiPart().getDirection().intValue() == EQDirection.OUTGOING.getKey() && qualifyRule != null)
        {
            EQLog.i("V3D-EQ-VOICE-SLM", "CAF_MAX_QUALIFY_TIME = " + qualifyRule.getIntParam("CAF_MAX_QUALIFY_TIME"));
            // getIntParam yields null when the parameter is absent or not an integer, and null
            // leads to cancel below.
            Integer CAF_MAX_QUALIFY_TIME = qualifyRule.getIntParam("CAF_MAX_QUALIFY_TIME");
            if(voiceKpi.getVoiceKpiPart().getConnectedTimeAgg() == 0 && CAF_MAX_QUALIFY_TIME != null)
            {
                // The bound is inclusive: with CAF_MAX_QUALIFY_TIME 30, a session time of 30 is
                // unqualified and 31 is cancelled.
                if(voiceKpi.getSessionTime() <= CAF_MAX_QUALIFY_TIME)
                {
                    return 2;
                }
            }
        }
        return 3;
    }
}
