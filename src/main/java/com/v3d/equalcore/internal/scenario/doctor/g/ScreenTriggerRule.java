/*
 * Accepts when the step has no triggers, or when any trigger's event matches the current screen
 * state: SCREEN_ON with the screen on, or SCREEN_OFF with the screen off. Otherwise it rejects
 * with FILTERS_CONDITIONS_NOT_MET.
 */
package com.v3d.equalcore.internal.scenario.doctor.g;

import com.v3d.equalcore.internal.configuration.model.scenario.StepTriggerConfig;
import com.v3d.equalcore.internal.provider.EQKpiEvents;
import com.v3d.equalcore.internal.scenario.doctor.CheckResult;
import com.v3d.equalcore.internal.scenario.doctor.NetworkSnapshot;
import com.v3d.equalcore.internal.scenario.doctor.RejectedReason;

import java.util.List;

public class ScreenTriggerRule implements Rule {

    public final List<StepTriggerConfig> triggers;

    public ScreenTriggerRule(List<StepTriggerConfig> triggers) {

        this.triggers = triggers;
    }

    @Override
    public CheckResult check(NetworkSnapshot snapshot) {

        // No triggers means no screen restriction.
        if (triggers.isEmpty())
            return CheckResult.accepted();

        boolean screenOn = snapshot.isScreenOn();

        for (StepTriggerConfig trigger : triggers) {

            EQKpiEvents eventType = trigger.getEvent();

            // Example: triggers [SCREEN_OFF] with the screen on match nothing and reject, and a
            // non-empty list holding only other events always rejects.
            if ((screenOn && eventType == EQKpiEvents.SCREEN_ON) || (!screenOn && eventType == EQKpiEvents.SCREEN_OFF)) {
                return CheckResult.accepted();
            }

        }

        // Reached only when the list is non-empty and no trigger matches.
        return CheckResult.rejected(RejectedReason.FILTERS_CONDITIONS_NOT_MET);

    }
}
