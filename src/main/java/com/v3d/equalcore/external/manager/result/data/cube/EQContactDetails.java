package com.v3d.equalcore.external.manager.result.data.cube;

/**
 * Single accessor. A national-format number carries no international dialling prefix.
 */
public interface EQContactDetails {

    /**
     *
     * @return mobile number in national format
     */
    public String getPhoneNumber();
}
