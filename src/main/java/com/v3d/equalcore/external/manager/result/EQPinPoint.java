package com.v3d.equalcore.external.manager.result;

public class EQPinPoint {

    public float mLatitude;
    public float mLongitude;

    /**
     * Return a new instance from a String, shaped like {latitude}/{longitude}
     *
     * @param string : {latitude}/{longitude} String to be split
     */
    public EQPinPoint(String string) {

        // Expects the {latitude}/{longitude} shape. Without a slash, split[1] throws
        // ArrayIndexOutOfBoundsException. Anything after a second slash is ignored.
        String[] split = string.split("/");

        // Float.valueOf throws NumberFormatException on a part that is not a number, so a
        // malformed string produces no instance.
        mLatitude = Float.valueOf(split[0]);
        mLongitude = Float.valueOf(split[1]);
    }

    /**
     * Get Latitude
     *
     * @return latitude {Float}
     */
    public float getLatitude() {
        return mLatitude;
    }

    /**
     * Get Longitude
     *
     * @return longitude {Float}
     */
    public float getLongitude() {
        return mLongitude;
    }

    /**
     * Set the latitude
     *
     * @param lat
     */
    public void setLatitude(float lat) {
        mLatitude = lat;
    }

    /**
     * Set the longitude
     *
     * @param lon
     */
    public void setLongitude(float lon) {
        mLongitude = lon;
    }

    /**
     * @return formated String in the shape {latitude}/{longitude} (insert in ContentProvider)
     */
    public String toContentProviderString() {
        // Writes the same shape the String constructor parses, so the coordinates read back
        // unchanged.
        return String.valueOf(mLatitude) + "/" + String.valueOf(mLongitude);
    }
}
