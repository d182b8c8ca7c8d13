package com.orange.monreseau.pairing.utils;

/**
 * Shared definitions of the Wi-Fi pairing screens.
 */
public final class PairingUtils {

    /**
     * Home gateway models the pairing assistant knows how to guide; OTHER is a box the user named
     * as unknown to the assistant, UNKNOWN means no choice was made yet. The pairing screens
     * switch on the ordinals, so the declaration order is fixed.
     */
    public enum BoxType {
        UNKNOWN, LIVEBOX_2, LIVEBOX_PLAY, LIVEBOX_PRO_V2, LIVEBOX_PRO_V3, LIVEBOX_4, OTHER
    }
}
