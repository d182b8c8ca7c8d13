package com.v3d.equalcore.internal.provider.impl.sim.telephony.reader;

import android.telephony.TelephonyManager;

import androidx.annotation.Nullable;

import com.v3d.equalcore.internal.provider.impl.sim.telephony.SimTelephonyInfo;

/**
 * Extractor for sim count.
 */
public class PhoneCountReader extends TelephonyReaderBase<Integer> {

    @Override
    public Object extract(Object input) {
        return getPhoneCount((SimTelephonyInfo) input);
    }

    /**
     * Get the phone counts.
     * @param input The {@link SimTelephonyInfo} for the SIM.
     * @return The phone counts.
     */
    @Nullable
    public Integer getPhoneCount(SimTelephonyInfo input){
        Integer returnValue = null;
        TelephonyManager telephonyManager = getTelephonyManager(input);
        if(telephonyManager != null){
            // Number of SIM slots the device supports, boxed into Integer; null only when no
            // TelephonyManager resolves for this SIM.
            returnValue = telephonyManager.getPhoneCount();
        }
        return returnValue;
    }
}
