package com.v3d.equalcore.internal.provider.impl.sim.telephony.reader;

import android.telephony.SubscriptionManager;

import androidx.annotation.Nullable;

import com.v3d.equalcore.internal.provider.impl.sim.telephony.SimTelephonyInfo;

/**
 * Reader for dual sim default sms sub id.
 */
public class DefaultSmsSubIdReader extends TelephonyReaderBase<Integer> {


    @Nullable
    @Override
    public Object extract(Object input) {
        // The input must be a SimTelephonyInfo; any other type throws ClassCastException.
        return getDefaultSmsSubscriptionId((SimTelephonyInfo) input);
    }

    /**
     * Get default sms subscription id.
     *
     * @param input The {@link SimTelephonyInfo} for the SIM.
     * @return {@link Integer} The default sms subscription id, or null below API 24.
     */
    @Nullable
    public Integer getDefaultSmsSubscriptionId(SimTelephonyInfo input) {
        Integer returnValue;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N){

            // Static call: the result is the device-wide default SMS subscription and does not
            // depend on input.
            returnValue = SubscriptionManager.getDefaultSmsSubscriptionId();
        } else {
            // Not available below API 24.
            returnValue = null;
        }

        return returnValue;
    }
}
