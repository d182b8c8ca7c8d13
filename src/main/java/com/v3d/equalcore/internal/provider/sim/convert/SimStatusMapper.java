/*
 * Translates the radio library's SimStatus into the EQSimStatus exposed to callers. ABSENT,
 * NETWORK_LOCKED, PIN_REQUIRE, PUK_REQUIRE and READY map by name, and any other value becomes
 * UNKNOWN.
 */
package com.v3d.equalcore.internal.provider.sim.convert;

import com.v3d.android.library.radio.sim.SimStatus;
import com.v3d.equalcore.external.manager.result.enums.EQSimStatus;

public class SimStatusMapper
{
    public static EQSimStatus convertStatus(SimStatus simStatus)
    {
        EQSimStatus result = null;
        // Switching on a null enum throws NullPointerException, so callers must pass a non-null
        // status.
        switch (simStatus)
        {
            case ABSENT:
                result = EQSimStatus.ABSENT;
                break;
            case NETWORK_LOCKED:
                result = EQSimStatus.NETWORK_LOCKED;
                break;
            case PIN_REQUIRE:
                result = EQSimStatus.PIN_REQUIRE;
                break;
            case PUK_REQUIRE:
                result = EQSimStatus.PUK_REQUIRE;
                break;
            case READY:
                result = EQSimStatus.READY;
                break;
            // Any other constant falls here, so a non-null input never produces a null result.
            default:
                result = EQSimStatus.UNKNOWN;
                break;
        }
        return result;
    }
}
