package com.v3d.equalcore.internal.provider.impl.sim.telephony.reader;

import android.telephony.TelephonyManager;

import androidx.annotation.Nullable;

import com.v3d.equalcore.internal.provider.impl.sim.telephony.SimTelephonyInfo;

/**
 * Extractor for network operator name String
 */
public class NetworkOperatorNameReader extends TelephonyReaderBase<String>{

    @Override
    public Object extract(Object input) {
        return getNetworkOperatorName((SimTelephonyInfo) input);
    }

    /**
     * Get the network operator name
     *
     * @param input The {@link SimTelephonyInfo} for the SIM.
     * @return {@link String} The network operator name.
     */
    @Nullable
    public String getNetworkOperatorName(SimTelephonyInfo input){
        String returnValue = null;
        TelephonyManager telephonyManager = getTelephonyManager(input);
        if(telephonyManager != null){
            // Reads the name of the registered network, not the SIM's home operator, so it can
            // differ when roaming. Null when no TelephonyManager resolves for this SIM.
            returnValue = telephonyManager.getNetworkOperatorName();
        }
        return returnValue;
    }
}
