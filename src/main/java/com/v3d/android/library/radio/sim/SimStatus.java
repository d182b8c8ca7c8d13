/*
 * Lists SIM card states; the Companion maps integer status codes 0 to 9 onto them and maps any
 * other code to UNKNOWN.
 */
package com.v3d.android.library.radio.sim;

public enum SimStatus {
    UNKNOWN,
    ABSENT,
    NETWORK_LOCKED,
    PIN_REQUIRE,
    PUK_REQUIRE,
    READY,
    NOT_READY,
    PERMANENTLY_DISABLED,
    CARD_IO_ERROR,
    CARD_RESTRICTED;
    
    public static final Companion Companion = new Companion();

    public static final class Companion {
        public Companion() {
        }

        /**
         * Codes do not follow declaration order: 2 maps to PIN_REQUIRE, 3 to PUK_REQUIRE and 4 to
         * NETWORK_LOCKED, whose ordinals are 3, 4 and 2, so values()[status] would give wrong
         * results.
         */
        public final SimStatus getSimStatus(int status) {
            if (status == 0) {
                // valueOf looks constants up by name, so renaming a constant makes this call throw
                // IllegalArgumentException at runtime.
                return SimStatus.valueOf("UNKNOWN");
            }
            if (status == 1) {
                return SimStatus.valueOf("ABSENT");
            }
            if (status == 4) {
                return SimStatus.valueOf("NETWORK_LOCKED");
            }
            if (status == 5) {
                return SimStatus.valueOf("READY");
            }
            if (status == 6) {
                return SimStatus.valueOf("NOT_READY");
            }
            if (status == 7) {
                return SimStatus.valueOf("PERMANENTLY_DISABLED");
            }
            switch (status) {
                case 2:
                    return SimStatus.valueOf("PIN_REQUIRE");
                case 3:
                    return SimStatus.valueOf("PUK_REQUIRE");
                default:
                    // Codes below 0 or above 9, negatives included, reach the default branch here.
                    switch (status) {
                        case 8:
                            return SimStatus.valueOf("CARD_IO_ERROR");
                        case 9:
                            return SimStatus.valueOf("CARD_RESTRICTED");
                        default:
                            return SimStatus.valueOf("UNKNOWN");
                    }
            }
        }
    }
}
