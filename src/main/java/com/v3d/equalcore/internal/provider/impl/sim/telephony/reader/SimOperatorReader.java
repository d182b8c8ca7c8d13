package com.v3d.equalcore.internal.provider.impl.sim.telephony.reader;

import android.telephony.TelephonyManager;

import androidx.annotation.Nullable;

import com.v3d.equalcore.internal.provider.impl.sim.telephony.SimTelephonyInfo;

/**
 * Extractor for SIM operator String
 */
public class SimOperatorReader extends TelephonyReaderBase<String>{

    @Override
    public Object extract(Object input) {
        return getSimOperator((SimTelephonyInfo) input);
    }

    /**
     * Get the sim operator concatenating its MCC + MNC given a SIM.
     * @param input The {@link SimTelephonyInfo} for the SIM.
     * @return The sim operator string.
     */
    @Nullable
    public String getSimOperator(SimTelephonyInfo input){
        String returnValue = null;
        TelephonyManager telephonyManager = getTelephonyManager(input);
        if(telephonyManager != null){
            // MCC followed by MNC, e.g. "20801", the format MccExtractor and MncExtractor split.
            // Null when no TelephonyManager resolves for this SIM.
            returnValue = telephonyManager.getSimOperator();
        }
        return returnValue;
    }
}
