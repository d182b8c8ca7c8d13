package com.v3d.equalcore.internal.provider.impl.sim.telephony.reader;

import android.telephony.TelephonyManager;

import androidx.annotation.Nullable;

import com.v3d.equalcore.internal.provider.impl.sim.telephony.SimTelephonyInfo;

/**
 * Extractor for SIM line 1 number String
 */
public class Line1NumberReader extends TelephonyReaderBase<String>{

    @Override
    public Object extract(Object input) {
        return getLine1Number((SimTelephonyInfo) input);
    }

    /**
     * Get the line 1 number
     * @param input The {@link SimTelephonyInfo} for the SIM.
     * @return The line1Number.
     */
    @Nullable
    public String getLine1Number(SimTelephonyInfo input){
        String returnValue = null;
        // No exception handling here: a failure from getLine1Number, e.g. a SecurityException
        // without phone permissions, reaches the caller.
        TelephonyManager telephonyManager = getTelephonyManager(input);
        if(telephonyManager != null){
            returnValue = telephonyManager.getLine1Number();
        }
        return returnValue;
    }
}
