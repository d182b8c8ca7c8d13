/*
 * Rejects a String holding any ASCII letter and accepts everything else; find() searches anywhere
 * in the value, so "12a3" fails while "123" passes.
 */
package com.v3d.android.library.radio.sim.processing.validators;

import com.v3d.android.library.core.provider.extractor.abstracts.IndicatorValidator;
import com.v3d.android.library.radio.sim.processing.TelephonyManagerWrapper;

import java.util.regex.Pattern;

public final class MsisdnIndicatorValidator implements IndicatorValidator<TelephonyManagerWrapper, String> {
    @Override
    public boolean isValid(String value, TelephonyManagerWrapper source) {
        // An MSISDN must not contain any letter
        return !Pattern.compile("[a-zA-Z]+").matcher(value).find();
    }

}
