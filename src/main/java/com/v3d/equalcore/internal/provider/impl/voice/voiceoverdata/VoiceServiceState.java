/*
 * Wraps InternalTelephony probes that may return null and turns them into plain booleans for VoLTE
 * and Wi-Fi calling decisions. VoLTE capability is fixed at construction. It is true only if at
 * least one call-capability probe and at least one registration probe give a non-null answer. The
 * other queries call the probes each time and treat null as false, or as -1 for the feature value.
 */
package com.v3d.equalcore.internal.provider.impl.voice.voiceoverdata;

import android.telephony.TelephonyManager;

import com.v3d.equalcore.internal.utils.e0.InternalTelephony;

public class VoiceServiceState {

    public final InternalTelephony imsInfo;
    public final boolean voLteCapable;

    public VoiceServiceState(TelephonyManager telephonyManager) {
        this(new InternalTelephony(telephonyManager));
    }

    public VoiceServiceState(InternalTelephony imsInfo) {
        this.imsInfo = imsInfo;
        this.voLteCapable = computeVoiceAvailability();
    }

    private boolean computeVoiceAvailability() {
        // This checks only whether the probes answer (non-null), not their values, so a device
        // whose probes report false still counts as capable.
        boolean volteDiscoveredCaps = imsInfo.isCurrentCallImsDetected() != null || imsInfo.isVolteAvailable() != null || imsInfo.isImsCall() != null;
        boolean volteDiscoveredStates = imsInfo.isVolteImsRegistered() != null || imsInfo.isImsRegistered() != null;
        return volteDiscoveredCaps && volteDiscoveredStates;
    }


    /**
     * True when any of the three probes returns TRUE. A null from a probe counts as false, so the
     * next probe is tried.
     */
    public boolean isCurrentCallImsDetected() {
        Boolean imsInfoResult = imsInfo.isCurrentCallImsDetected();
        if (imsInfoResult != null && imsInfoResult) {
            return true;
        }

        Boolean imsVoiceAvailable = imsInfo.isVolteAvailable();
        Boolean imsDataAvailable = imsInfo.isImsCall();

        return (imsVoiceAvailable != null && imsVoiceAvailable) || (imsDataAvailable != null && imsDataAvailable);
    }

    public int getImsRegisteredFeature() {
        Integer imsRegisteredFeature = imsInfo.getImsRegisteredFeature();
        return imsRegisteredFeature != null ? imsRegisteredFeature : -1;
    }

    /**
     * The first non-null probe decides. For example, if the VoLTE probe gives false and the IMS
     * probe gives true, the result is false.
     */
    public boolean isVolteImsRegistered() {
        Boolean isImsAvailable = imsInfo.isVolteImsRegistered();
        if (isImsAvailable != null) return isImsAvailable;

        Boolean isImsRegistered = imsInfo.isImsRegistered();
        if (isImsRegistered != null) return isImsRegistered;

        return false;
    }

    public boolean isVoLTECapable() {
        return voLteCapable;
    }

    public boolean isWifiCallingAvailable() {
        Boolean isWiFiCallingAvailableResult = imsInfo.isWifiCallingAvailable();
        return isWiFiCallingAvailableResult != null && isWiFiCallingAvailableResult;
    }

}
