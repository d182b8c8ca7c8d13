/*
 * Maps player error codes received as strings to enum constants. Each constant lists its codes,
 * and getPlayerError scans every list, falling back to Unknown, whose list is empty.
 */
package com.v3d.equalcore.inpc.client.youtube;

public enum PlayerError {

    InvalidParam(new String[] { "2" }), HTML5Error(new String[] { "5" }), VideoNotFound(new String[] { "100", "105" }), NotEmbeddable(
            new String[] { "101" }), Unknown(new String[] {});

    /**
     * Javascript codes
     */
    public final String[] mJavascriptCodes;

    /**
     * Constructor
     * 
     * @param inJavascriptCodes javascript codes
     */
    PlayerError(String[] inJavascriptCodes) {
        mJavascriptCodes = inJavascriptCodes;
    }

    /**
     * Get player error according to javascript code
     * 
     * @param inJavascriptCode javascript code
     * @return PlayerError
     */
    public static PlayerError getPlayerError(String inJavascriptCode) {
        PlayerError lResult = Unknown;

        if (inJavascriptCode != null) {
            for (PlayerError lPlayerError : PlayerError.values()) {
                for (String lJavascriptCode : lPlayerError.mJavascriptCodes) {
                    if (inJavascriptCode.equals(lJavascriptCode)) {
                        lResult = lPlayerError;
                        // This break leaves only the inner loop, so scanning continues through
                        // later constants; for example "105" yields VideoNotFound and "3" yields
                        // Unknown.
                        break;
                    }
                }
            }
        }
        return lResult;
    }

}
