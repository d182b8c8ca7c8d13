/*
 * Keeps everything after the first three characters of a SIM operator string as the mobile network
 * code.
 */
package com.v3d.equalcore.internal.provider.impl.sim.telephony.converter;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.v3d.equalcore.internal.indicator.IndicatorConverter2;
import com.v3d.equalcore.internal.provider.impl.sim.telephony.SimTelephonyInfo;

/**
 * Extracts the MNC in a SIM operator String
 */
public class MncExtractor implements IndicatorConverter2<SimTelephonyInfo, String, String>  {

    @Override
    public String convert(@Nullable String simOperator, SimTelephonyInfo raw) {
        // Null, empty or input of three characters or fewer gives null; digits are not checked
        // here, so "20801" gives "01" and "208AB" gives "AB".
        if(TextUtils.isEmpty(simOperator) || simOperator.length() <= 3){
            return null;
        } else {
            try{
                return simOperator.substring(3);
            } catch (NumberFormatException e){
                return null;
            }

        }
    }
}
