/*
 * Serializable record of one speed test shown on the map: time, coordinates, download and upload
 * rates and ping as display strings, environment, a type label, a Wi-Fi flag and an ordered usage
 * map. getHumanString builds the text for a detail dialog from the formatted date and the two
 * rates. SpeedTestComparator orders instances by mDate.
 */
package com.orange.evdalor.map.model.speedtest;

import android.content.Context;

import com.orange.wifiorange.R;

import app.network.tiles.NetworkUtils;

import java.io.Serializable;
import java.util.Date;
import java.util.LinkedHashMap;

public class NetworkMapSpeedTest implements Serializable {

    public static final long serialVersionUID = 1L;

    public static final int HASH_CONSTANT = 32;

    /**
     * Epoch time in milliseconds, wrapped in java.util.Date for display and compared by equals and
     * by the comparator.
     */
    public long mDate;
    public double mLatitude;
    public double mLongitude;

    public String mDownloadRate;
    public String mUploadRate;
    public String mPing;
    public String mEnvironment;

    public String mStringType;

    public boolean mIsWifiTest;

    /**
     * Insertion-ordered map from usage label to count; it stays null until setUsagesList is
     * called.
     */
    public LinkedHashMap<String, Integer> mUsagesList = null;

    /**
     * Two tests are equal when they are the same instance, or are exactly this class with the same
     * mDate; getClass is compared rather than instanceof, so subclasses never match. Coordinates
     * and rates are not compared.
     */
    @Override
    public boolean equals(Object obj) {

        boolean result = true;
        if (this == obj){
            return true;
        } else{
            if (null == obj){
                return false;
            }

            if (obj.getClass() != NetworkMapSpeedTest.class) {
                return false;
            }
        }

        // Comparison
        final NetworkMapSpeedTest other = (NetworkMapSpeedTest) obj;
        if (this.mDate != other.mDate) {
            result = false;
        }

        return result;

    }

    public long getDate() {
        return mDate;
    }

    public String getDownloadRate() {
        return mDownloadRate;
    }

    public String getEnvironment() {
        return mEnvironment;
    }

    /**
     * Builds the date, a blank line, the localized download label and rate, another blank line,
     * then the upload label and rate; ping, environment and usages are left out.
     */
    public String getHumanString(Context context) {

        String usagesStringFormatted;

        usagesStringFormatted = getStringDate();

        usagesStringFormatted += "\n\n";
        usagesStringFormatted += context.getString(R.string.map_speedtest_dialog_detail_download) + " " + getDownloadRate() + "\n\n";
        usagesStringFormatted += context.getString(R.string.map_speedtest_dialog_detail_upload) + " " + getUploadRate();

        return usagesStringFormatted;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public double getLongitude() {
        return mLongitude;
    }

    public String getPing() {
        return mPing;
    }

    public String getStringDate() {

        // Formats mDate with the shared day format held in NetworkUtils, so the text follows that
        // formatter's pattern.
        return NetworkUtils.dayFormat.format(new Date(mDate));
    }

    public String getStringType() {
        return mStringType;
    }

    public String getUploadRate() {
        return mUploadRate;
    }

    public LinkedHashMap<String, Integer> getUsagesList() {
        return mUsagesList;
    }

    /**
     * Truncates each coordinate toward zero before mixing: for latitude 48.85 and longitude 2.35
     * the hash is 31*1+48 = 79, plus 2 gives 81, plus HASH_CONSTANT gives 113, so tests with the
     * same whole-degree parts share a hash.
     */
    @Override
    public int hashCode() {

        final int prime = 31;
        int hash = 1;

        // Hash
        hash = prime * hash + (int) this.mLatitude;
        hash += (int) this.mLongitude;
        hash += HASH_CONSTANT;

        return hash;
    }

    public boolean isWifiType() {
        return mIsWifiTest;
    }

    public void setDate(long date) {
        this.mDate = date;
    }

    public void setDownloadRate(String rate) {
        this.mDownloadRate = rate;
    }

    public void setEnvironment(String environment) {
        this.mEnvironment = environment;
    }

    public void setLatitude(double latitude) {
        this.mLatitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.mLongitude = longitude;
    }

    public void setPing(String ping) {
        this.mPing = ping;
    }

    public void setStringType(String stringType) {
        this.mStringType = stringType;
    }

    public void setUploadRate(String rate) {
        this.mUploadRate = rate;
    }

    public void setUsagesList(LinkedHashMap<String, Integer> usagesList) {
        this.mUsagesList = usagesList;
    }

    public void setWifiType(boolean isWifiTest) {
        this.mIsWifiTest = isWifiTest;
    }

    @Override
    public String toString() {
        // Returns Object's default form, the class name and hex hash code, which here comes from
        // the coordinate-based hashCode.
        return super.toString();
    }
}
