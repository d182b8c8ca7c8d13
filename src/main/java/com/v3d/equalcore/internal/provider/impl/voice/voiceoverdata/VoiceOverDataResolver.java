/*
 * Decides a VoiceOverDataType from the IMS and Wi-Fi calling state in VoiceServiceState. During a
 * call, IMS detection is combined with registration or a 4G bearer. When idle, only availability
 * and registration are used.
 */
package com.v3d.equalcore.internal.provider.impl.voice.voiceoverdata;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.external.manager.result.enums.EQNetworkGeneration;
import com.v3d.equalcore.internal.kpi.enums.EQNetworkType;

/**
 * Class used to resolve the correct VoiceOverDataType
 */
public class VoiceOverDataResolver {

    public final VoiceServiceState serviceState;

    public VoiceOverDataResolver(VoiceServiceState serviceState) {
        this.serviceState = serviceState;
    }

    /**
     * VoWiFi needs both Wi-Fi calling availability and an IMS call. VoLTE needs an IMS call plus
     * either VoLTE IMS registration or a 4G bearer. A null bearer counts as not 4G.
     */
    public VoiceOverDataType resolveFromNetwork(EQNetworkType bearerNetworkType) {
        logServiceState();
        if (serviceState.isWifiCallingAvailable() && serviceState.isCurrentCallImsDetected()) {
            return VoiceOverDataType.VOWIFI;
        }

        boolean is4G = bearerNetworkType != null && bearerNetworkType.getGeneration() == EQNetworkGeneration.NORM_4G;

        if (serviceState.isVolteImsRegistered() && serviceState.isCurrentCallImsDetected() || (serviceState.isCurrentCallImsDetected() && is4G)) {
            return VoiceOverDataType.VOLTE;
        }
        return VoiceOverDataType.CIRCUIT_CALL;
    }

    /**
     * Used for the idle state, with no call to detect: Wi-Fi calling availability alone gives
     * VOWIFI, and registration alone gives VOLTE.
     */
    public VoiceOverDataType resolveFromImsState() {
        logServiceState();
        if (serviceState.isWifiCallingAvailable()) {
            return VoiceOverDataType.VOWIFI;
        } else if (serviceState.isVolteImsRegistered()) {
            return VoiceOverDataType.VOLTE;
        } else {
            return VoiceOverDataType.CIRCUIT_CALL;
        }
    }

    public boolean isVoLTECapable() {
        return serviceState.isVoLTECapable();
    }

    public boolean isWifiCallingAvailable() {
        return serviceState.isWifiCallingAvailable();
    }

    public boolean isCurrentCallImsDetected2() {
        return serviceState.isCurrentCallImsDetected();
    }

    private void logServiceState() {
        EQLog.v("V3D-EQ-VOICE-SLM", "isWifiCallingAvailable() : " + serviceState.isWifiCallingAvailable() +
                ", isVoLTECapable() : " + serviceState.isVoLTECapable() +
                ", isVolteImsRegistered() : " + serviceState.isVolteImsRegistered() +
                ", isCurrentCallImsDetected() : " + serviceState.isCurrentCallImsDetected() +
                ", getImsRegisteredFeature() : " + serviceState.getImsRegisteredFeature());
    }
}
