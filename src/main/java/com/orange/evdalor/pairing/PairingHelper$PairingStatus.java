package com.orange.evdalor.pairing;

/**
 * Enumeration describing the pairing result
 */
public enum  PairingHelper$PairingStatus {
    /**
     * OK is the only success value; each NOK_ value is logged under its own name.
     */
    OK, NOK_NO_IP, NOK_TIMEOUT, NOK_OTHER_NETWORK, NOK_BAD_KEY
}
