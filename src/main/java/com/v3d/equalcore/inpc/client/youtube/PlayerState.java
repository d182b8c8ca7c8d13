package com.v3d.equalcore.inpc.client.youtube;

public enum PlayerState {

    /**
     * States are matched as text, so "-1" matches Unstarted while "01" or " 1" yields Unknown.
     */
    Unstarted("-1"), Ended("0"), Playing("1"), Paused("2"), Buffering("3"), Queued("5"), Unknown("unknown");

    /**
     * Javascript code
     */
    public String mJavascriptCode;

    /**
     * Constructor
     * 
     * @param inCode code
     */
    PlayerState(String inCode) {
        mJavascriptCode = inCode;
    }

    /**
     * Method to get player state according to javascript code
     * 
     * @param inJavascriptCode javascript code
     * @return PlayerState
     */
    public static PlayerState getPlayerState(String inJavascriptCode) {
        // Null or unmatched input returns Unknown.
        PlayerState lResult = Unknown;

        if (inJavascriptCode != null) {
            for (PlayerState lPlayerState : PlayerState.values()) {
                if (inJavascriptCode.equals(lPlayerState.mJavascriptCode)) {
                    lResult = lPlayerState;
                    break;
                }
            }
        }
        return lResult;
    }
}
