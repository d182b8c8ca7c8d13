package com.v3d.equalcore.internal.provider.impl.sim.telephony.reader;

import android.telephony.TelephonyManager;

import com.v3d.equalcore.internal.indicator.IndicatorExtractor2;
import com.v3d.equalcore.internal.provider.impl.sim.telephony.SimTelephonyInfo;

/**
 * Base class for extractor that needs a TelephonyManager.
 */
abstract public class TelephonyReaderBase<O> implements IndicatorExtractor2 {

    /**
     * Return the {@link TelephonyManager} for the given {@link SimTelephonyInfo} SIM.
     *
     * @param simInfo The {@link SimTelephonyInfo} for the SIM.
     *
     * @return The {@link TelephonyManager}.
     */
    public TelephonyManager getTelephonyManager(SimTelephonyInfo simInfo){

        // Prefers the manager bound to this SIM's subscription.
        TelephonyManager returnValue = simInfo.getSubscriptionTelephonyManager();
        if(returnValue == null){
            // Falls back to the shared manager only when the default subscription id is 1 or the
            // SIM has no identifier; otherwise null, and each reader then returns null.
            if(simInfo.getDefaultSubscriptionId() == 1 || simInfo.getSimIdentifier() == null){
                returnValue = simInfo.getTelephonyManager();
            } else {
                returnValue = null;
            }
        }
        return returnValue;
    }

    @Override
    public abstract Object extract(Object input);
}
