/*
 * Takes a SIM operator string and keeps its first three characters, the mobile country code, for
 * the mcc value.
 */
package com.v3d.equalcore.internal.provider.impl.sim.telephony.converter;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.v3d.equalcore.internal.indicator.IndicatorConverter2;
import com.v3d.equalcore.internal.provider.impl.sim.telephony.SimTelephonyInfo;

/**
 * Extracts the MCC in a SIM operator String
 */
public class MccExtractor implements IndicatorConverter2<SimTelephonyInfo, String, String> {


    @Override
    public String convert(@Nullable String simOperator, SimTelephonyInfo dataSource) {
        // Input must be non-empty, all digits and longer than three characters: "20801" gives
        // "208", while "208" or "20A01" give null.
        if(TextUtils.isEmpty(simOperator) || simOperator.length() <= 3 || !TextUtils.isDigitsOnly(simOperator)){
            return null;
        } else {
            try{
                return simOperator.substring(0,3);
            } catch (NumberFormatException e){
                return null;
            }

        }
    }
}
