package com.v3d.equalcore.internal.provider.impl.sim.telephony.reader;

import android.telephony.TelephonyManager;

import androidx.annotation.Nullable;

import com.v3d.equalcore.internal.provider.impl.sim.telephony.SimTelephonyInfo;

/**
 * Extractor for SIM state
 */
public class SimStateReader extends TelephonyReaderBase<Integer>{

    @Override
    public Object extract(Object input) {
        return getSimState((SimTelephonyInfo) input);
    }

    /**
     * Get the sim current state.
     *
     * @param input The {@link SimTelephonyInfo} for the SIM.
     * @return int {@link Integer} The sim state or null if cannot read.
     */
    @Nullable
    public Integer getSimState(SimTelephonyInfo input){
        Integer returnValue = null;
        TelephonyManager telephonyManager = getTelephonyManager(input);
        if(telephonyManager != null){
            // Raw SIM_STATE_* value such as SIM_STATE_READY; null when no TelephonyManager
            // resolves for this SIM, which callers must handle.
            returnValue = telephonyManager.getSimState();
        }
        return returnValue;
    }
}
