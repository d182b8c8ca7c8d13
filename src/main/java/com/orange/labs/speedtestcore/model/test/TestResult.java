/*
 * Models one speed test run: the ping and rates, the network type code, the device and network
 * identifiers, the location, offer and sending flags. createTestResult builds a result from the
 * current system state and leaves the measurements at zero. Identity rests on the start timestamp
 * alone, because equals and hashCode compare only date, so two results made in the same
 * millisecond count as the same test.
 */
package com.orange.labs.speedtestcore.model.test;

import com.orange.labs.mrnetworkcore.connectivity.MRSystemCapture;
import com.orange.labs.speedtestcore.model.location.UserLocation;
import com.orange.labs.speedtestcore.model.offer.OfferCapture;

import app.network.info.NetworkInfoCollector;
import app.speedtest2.UserAgentProvider;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;

public class TestResult implements Serializable {
    public static final long serialVersionUID = 1L;
    /**
     * The pattern gives the day, month and two-digit year, then a dash, then the hour and minutes
     * with a literal h between them.
     */
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yy - HH'h'mm");
    public long date;
    public int mPing;
    public float mDownloadRate;
    public float mUploadRate;
    /**
     * Network type code, turned into a label by getStringType.
     */
    public int type;
    public Boolean checked;
    public TestCapture mTestCapture;
    public int mEnvironment = 9;
    public OfferCapture mOfferCapture = null;
    public boolean mTestCorrect = true;
    public boolean testSend = false;
    /** Indique si le test est sélectionné */
    public boolean selected = false;
    /** Indique si un handover à eu lieu lors du déroulement du test. */
    public boolean handover = false;
    public LinkedHashMap<String, Integer> mUsageMap;
    public int mStatusId = 2;
    public String mSpeedTestServer = null;
    public UserLocation mUserLocation;
    public String mIpPrivateAddress = null;
    public String mIpExtAddress = null;

    public String getStringType() {
        return TestResult.getStringType(this.type);
    }

    /**
     * Codes 5 and 6 and any unlisted value give an empty string. For example, 9 gives 4G+ and 10
     * gives 5G.
     */
    public static String getStringType(int type) {
        switch(type) {
            case 1:
                return "2G";
            case 2:
                return "3G";
            case 3:
                return "3G+";
            case 4:
                return "Wifi";
            case 7:
                return "H+";
            case 8:
                return "4G";
            case 9:
                return "4G+";
            case 10:
                return "5G";
            default:
                return "";
        }
    }

    /**
     * Returns null when there is no provider. Otherwise it captures the network state from the
     * provider's context, copies the network type and identifiers, stamps the current time, and
     * records the configured principal server URL.
     */
    public static TestResult createTestResult(UserAgentProvider userAgentProvider) {
        TestResult testResult = null;
        if (userAgentProvider != null) {
            MRSystemCapture systemCapture = NetworkInfoCollector.capture(userAgentProvider.context);
            int type = systemCapture.networkType;
            testResult = new TestResult();
            testResult.type = type;
            testResult.mTestCapture = new TestCapture(systemCapture);
            testResult.date = System.currentTimeMillis();
            // Environment 9 matches the field default, and the offer starts empty with a null
            // label and zero rate.
            testResult.mEnvironment = 9;
            testResult.mOfferCapture = new OfferCapture();

            testResult.mSpeedTestServer = userAgentProvider.speedTestConfig.principalUrl;

        }

        return testResult;
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (o == null) {
            return false;
        } else if (TestResult.class != o.getClass()) {
            return false;
        } else {
            TestResult other = (TestResult)o;
            // Only date is compared, which keeps equals consistent with hashCode below.
            return this.date == other.date;
        }
    }

    public int hashCode() {
        long date = this.date;
        // Folds the 64-bit date into an int by XORing its high and low halves, the same formula as
        // Long.hashCode, and adds the seed 31 of a one-field hash.
        return 31 + (int)(date ^ date >>> 32);
    }

    public String toString() {
        StringBuilder builder = new StringBuilder();
        // Gives "Test du " followed by the formatted date, using the default time zone and locale.
        return builder.append("Test du ").append(dateFormat.format(new Date(this.date))).toString();
    }
}
