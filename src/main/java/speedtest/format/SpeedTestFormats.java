package speedtest.format;

import android.content.Context;
import android.location.Criteria;
import android.text.Html;

import com.orange.labs.speedtestcore.model.location.LocationCapture;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;

import app.speedtest.ResourceIds;

public final class SpeedTestFormats {

    /**
     * Patterns use the default locale captured when the class loads.
     */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss");
    /**
     * Default-locale instance shared by all callers; formatNumber overwrites its fraction digits
     * on every call, so the setting lasts until the next call.
     */
    public static final NumberFormat numberFormat = NumberFormat
            .getInstance();
    public static final SimpleDateFormat shortDateFormat = new SimpleDateFormat("dd/MM/yyyy");
    public static final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("dd/MM/yy HH:mm:ss");
    public static final SimpleDateFormat timeFormat = new SimpleDateFormat("HH'h'mm");

    public static final Criteria locationCriteria = new Criteria();

    static {
        // Configured once when the class loads; every user of locationCriteria sees the same
        // settings.
        SpeedTestFormats.locationCriteria.setAccuracy(Criteria.ACCURACY_FINE);
        SpeedTestFormats.locationCriteria.setAltitudeRequired(false);
        SpeedTestFormats.locationCriteria.setBearingRequired(false);
        SpeedTestFormats.locationCriteria.setCostAllowed(true);
        SpeedTestFormats.locationCriteria.setPowerRequirement(Criteria.NO_REQUIREMENT);
    }

    /**
     * Create a new LocationCapture object
     *
     * @return LocationCapture object
     */
    public static LocationCapture createLocationCapture(
            double altitude, double latitude, double longitude, float accuracy,
            String addressText, int satellitesNumber) {
        final LocationCapture locationCapture = new LocationCapture();
        locationCapture.mAccuracy = accuracy;
        locationCapture.mAltitude = altitude;
        locationCapture.mLatitude = latitude;
        locationCapture.mLongitude = longitude;
        locationCapture.mAddressText = addressText;
        locationCapture.mSatellitesNumber = satellitesNumber;
        return locationCapture;
    }

    /**
     * Formats a number.
     *
     * @param value         The value.
     * @param fractionDigit The fraction digit count.
     * @return The number string.
     */
    public static String formatNumber(final float value, final int fractionDigit) {
        // Equal minimum and maximum fix the output at exactly fractionDigit digits, e.g. 12.345
        // with 1 gives 12.3 and 12 with 1 gives 12.0 in an English locale.
        SpeedTestFormats.numberFormat
                .setMaximumFractionDigits(fractionDigit);
        SpeedTestFormats.numberFormat
                .setMinimumFractionDigits(fractionDigit);
        return SpeedTestFormats.numberFormat.format(value);
    }


    /**
     * Concatenates formatted transfer rate value with unit such as Mb/s for example.
     *
     * @param context Android context.
     * @param rate    The rate value.
     * @return The rate string with unit.
     */
    public static CharSequence formatRateHtml(final Context context,
                                              final float rate) {
        // check parameters
        if (context == null) {
            // A null context yields null rather than an empty string.
            return null;
        }

        // Scales to the largest unit reached: 1,500,000 gives 1.5 with the Gbit string, 2,500
        // gives 2.5 with Mbit, and 800 stays 800 with Kbit and no decimals.
        CharSequence result = null;

        // check unit
        if (rate >= 1000000) {
            result = Html.fromHtml(context.getResources().getString(ResourceIds.st_test_rate_value_gbits,
                    SpeedTestFormats.formatNumber(rate / 1000000, 1)));
        } else if (rate >= 1000) {
            // Exactly 1000 already switches to the Mbit string, giving 1.0.
            result = Html.fromHtml(context.getResources().getString(ResourceIds.st_test_rate_value_mbits,
                    SpeedTestFormats.formatNumber(rate / 1000, 1)));
        } else {
            result = Html.fromHtml(context.getResources().getString(ResourceIds.st_test_rate_value_kbits,
                    SpeedTestFormats.formatNumber(rate, 0)));
        }

        return result;

    }

    /**
     * Formats a transfer rate value scaled to its unit, without the unit.
     *
     * @param context Android context.
     * @param rate    The rate value.
     * @return The scaled rate string.
     */
    public static CharSequence formatRate(final Context context,
                                          final float rate) {
        // check parameters
        if (context == null) {
            return null;
        }

        // Same thresholds and rounding as formatRateHtml, but only the number is returned, so the
        // caller supplies the unit.
        CharSequence result = null;

        // check unit
        if (rate >= 1000000) {
            result = SpeedTestFormats.formatNumber(rate / 1000000, 1);
        } else if (rate >= 1000) {
            result = SpeedTestFormats.formatNumber(rate / 1000, 1);
        } else {
            result = SpeedTestFormats.formatNumber(rate, 0);
        }

        return result;

    }

    /**
     * Replace per second units from a String
     *
     * @param context Android context.
     * @param s       The String
     * @return The String with replaced units
     */
    public static String replaceUnits(final Context context,
                                      final String s) {
        // check parameters
        if (context == null) {
            // A null context or a null text both yield an empty string.
            return "";
        }

        if (s == null) {
            return "";
        }
        // replaceAll treats each unit string as a regular expression, so any metacharacter in it
        // is interpreted rather than matched literally.
        return s.replaceAll(context.getString(ResourceIds.unit_kbits),
                context.getString(ResourceIds.a11y_kbs))
                .replaceAll(context.getString(ResourceIds.unit_mbits),
                        context.getString(ResourceIds.a11y_mbs))
                .replaceAll(context.getString(ResourceIds.unit_mbits),
                        context.getString(ResourceIds.a11y_mbs));
    }


}
