/*
 * Accepts only strings of exactly 15 characters. Null input throws.
 */
package com.v3d.equalcore.internal.agent.cluster.imei.validators;

public final class LengthImeiValidator extends ImeiValidator {

    @Override
    public boolean isValid(String imei) {
        return imei.length() == 15;
    }
}
