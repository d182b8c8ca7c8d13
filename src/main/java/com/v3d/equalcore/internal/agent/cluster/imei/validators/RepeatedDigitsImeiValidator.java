package com.v3d.equalcore.internal.agent.cluster.imei.validators;

/**
 * Rejects a string made of one repeated character, such as fifteen zeros. An empty or
 * one-character string is also rejected.
 */
public class RepeatedDigitsImeiValidator extends ImeiValidator {

    @Override
    public boolean isValid(String imei) {
        if(imei.length() > 0) {
            char base = imei.charAt(0);

            // Valid as soon as one character differs from the first one
            for(int i = 1; i < imei.length(); i++) {
                if(base != imei.charAt(i)) {
                    return true;
                }
            }
        }

        return false;
    }
}
