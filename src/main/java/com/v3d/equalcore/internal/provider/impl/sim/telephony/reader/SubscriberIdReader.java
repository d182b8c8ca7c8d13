package com.v3d.equalcore.internal.provider.impl.sim.telephony.reader;

import android.telephony.TelephonyManager;

import androidx.annotation.Nullable;

import com.v3d.equalcore.internal.provider.impl.sim.telephony.SimTelephonyInfo;

/**
 * Extractor for SIM subscriberId String
 */
public class SubscriberIdReader extends TelephonyReaderBase<String>{

    @Nullable
    @Override
    public Object extract(Object input) {
        return getSubscriberId((SimTelephonyInfo) input);
    }

    /**
     * Get the SIM subscriber Id given a {@link SimTelephonyInfo} for the SIM
     * @param input The {@link SimTelephonyInfo} for the SIM.
     * @return The subscriber Id.
     */
    @Nullable
    public String getSubscriberId(SimTelephonyInfo input){
        String returnValue = null;
        // Any Exception, such as a SecurityException when phone-state permission is missing, is
        // swallowed and yields null, so this method never lets one escape.
        try {
            TelephonyManager telephonyManager = getTelephonyManager(input);
            if(telephonyManager != null){
                returnValue = telephonyManager.getSubscriberId();
            }
        } catch (Exception ex) {
            //Since it may fail, just suppress the error.
        }
        return returnValue;
    }

}
