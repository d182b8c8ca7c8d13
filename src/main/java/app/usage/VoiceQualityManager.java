/*
 * Holds the shared voice quality and the state of its check, and maps signal levels to a quality.
 * VoiceQualityTask writes both fields, and UsageManager copies quality onto the call and SMS
 * usages once CATCH_DONE is posted. computeQuality is the fallback used when no registered cell is
 * found.
 */
package app.usage;

import android.os.Build;

import com.orange.labs.mrusagequality.model.Quality;
import com.orange.evdalor.common.model.connectivity.MRNetworkInfo;
import com.orange.evdalor.common.otto.event.VoiceResultEvent;

import app.analytics.AbstractAnalytics;
import e.a.e.h.event.MainThreadBus;
import app.connectivity.NetworkStateMonitor;

public class VoiceQualityManager extends AbstractAnalytics {


    public static VoiceQualityManager instance = null;
    public VoiceResultEvent.State state = VoiceResultEvent.State.UNKNOWN;
    public Quality quality = Quality.UNKNOW;

    public VoiceQualityManager(){
        MainThreadBus.getInstance().register(this);

    }

    public static synchronized VoiceQualityManager getInstance() {
        VoiceQualityManager retValue = instance;
        if (retValue == null) {
            retValue = new VoiceQualityManager();
            instance = retValue;
        }
        return retValue;
    }

    /**
     * Derives quality from the mobile signal strengths and leaves it unchanged when the network or
     * mobile info is missing. From API 29, the LTE value is passed straight to qualityForLevel.
     */
    public final void computeQuality() {

        // Avoid computeQuality if unknown network
        MRNetworkInfo networkInfo = NetworkStateMonitor.getInstance().networkInfo;
        if (networkInfo != null && networkInfo.getMRMobileInfo() != null) {

            int gsmSignalStrength = networkInfo.getMRMobileInfo().getGsmSignalStrength();
            int lteSignalStrength = networkInfo.getMRMobileInfo().getLteSignalStrength();
            int signalStrength = 0;

            if (Build.VERSION.SDK_INT >= 29) {

                signalStrength = lteSignalStrength;
                quality = qualityForLevel(signalStrength);
            }
            else {

                // 99 means the signal strength is unknown
                if (gsmSignalStrength == 99) {
                    signalStrength = lteSignalStrength;

                } else {
                    // LTE wins only when it is both stronger and known: gsm 6 with lte 99 keeps 6.
                    signalStrength = lteSignalStrength > gsmSignalStrength
                            && lteSignalStrength != 99 ? lteSignalStrength
                            : gsmSignalStrength;
                }

                // Up to 2 or 99 maps to level 0, 3–4 to 1, 5–7 to 2, 8–11 to 3, and 12 and up to
                // 4. For example, 10 gives level 3, which becomes GOOD.
                if (signalStrength <= 2 || signalStrength == 99) {
                    quality = qualityForLevel(0);
                } else if (signalStrength >= 12) {
                    quality = qualityForLevel(4);
                } else if (signalStrength >= 8) {
                    quality = qualityForLevel(3);
                } else if (signalStrength >= 5) {
                    quality = qualityForLevel(2);
                } else {
                    quality = qualityForLevel(1);
                }

            }

        }
    }

    /**
     * Only 0 maps to BAD and 1 to MEDIUM; every other value, including 2 to 4 and negatives, gives
     * GOOD.
     */
    public final Quality qualityForLevel(int level) {
        Quality qualityForLevel = null;

        switch (level) {
            case 1:
                qualityForLevel = Quality.MEDIUM;
                break;
            case 0:
                qualityForLevel = Quality.BAD;
                break;
            default:
                qualityForLevel = Quality.GOOD;
                break;
        }
        return qualityForLevel;
    }


}
