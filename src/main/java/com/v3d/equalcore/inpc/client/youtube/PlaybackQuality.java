package com.v3d.equalcore.inpc.client.youtube;

/**
 * Each quality is tied to the exact string the player's JavaScript uses for it.
 */
public enum PlaybackQuality {

    TINY("tiny"), SMALL("small"), MEDIUM("medium"), LARGE("large"), HD720("hd720"), HD1080("hd1080"), HD1440("hd1440"), HD2160("hd2160"), HighRes(
            "highres"), Auto("auto"), Default("default"), Unknown("unkwnon");

    /**
     * Javascript code
     */
    public String mJavascriptCode;

    /**
     * Constructor
     * 
     * @param inCode
     */
    PlaybackQuality(String inCode) {
        mJavascriptCode = inCode;
    }

    /**
     * Method to get playback quality according to javascript code
     * 
     * @param inJavascriptCode
     *            javascript code
     * @return PlaybackQuality
     */
    public static PlaybackQuality getPlaybackQuality(String inJavascriptCode) {
        // Null or unmatched input yields Unknown. Matching is exact and case-sensitive, so "HD720"
        // does not resolve.
        PlaybackQuality lResult = Unknown;

        if (inJavascriptCode != null) {
            // Stops at the first constant whose code matches, so codes must stay unique.
            for (PlaybackQuality lPlaybackQuality : PlaybackQuality.values()) {
                if (inJavascriptCode.equals(lPlaybackQuality.getJavascriptCode())) {
                    lResult = lPlaybackQuality;
                    break;
                }
            }
        }
        return lResult;
    }

    /**
     * Get Javascript code
     * 
     * @return String
     */
    public String getJavascriptCode() {
        return mJavascriptCode;
    }
}
