/*
 * A Runnable that, on each run, captures the current voice-over-data type, Wi-Fi KPI data and
 * voice user settings. It bundles them into one VoiceCallEventWrapper, passes it to the listener,
 * and then logs a summary. ExtraCollector schedules it periodically and is its listener.
 */
package com.v3d.equalcore.internal.provider.impl.voice.voiceoverdata.j;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.internal.kpi.part.EQWiFiKpiPart;
import com.v3d.equalcore.internal.provider.ProviderService;
import com.v3d.equalcore.internal.provider.impl.voice.voiceoverdata.VoiceOverDataResolver;
import com.v3d.equalcore.internal.provider.impl.voice.voiceoverdata.VoiceOverDataType;
import com.v3d.equalcore.internal.provider.impl.voice.voiceoverdata.VoiceSettingsReader;
import com.v3d.equalcore.internal.provider.impl.voice.voiceoverdata.k.VoiceCallEventWrapper;
import com.v3d.equalcore.internal.provider.impl.voice.voiceoverdata.k.VoiceUserSettings;

public class ExtraCollectTask implements Runnable {

    public final VoiceOverDataResolver typeSource;
    public final ProviderService wifiProvider;
    public final VoiceSettingsReader settings;
    public final ExtraCollectListener listener;

    public ExtraCollectTask(final VoiceOverDataResolver typeSource, final ProviderService wifiProvider, final VoiceSettingsReader settingsReader, final ExtraCollectListener listener) {

        this.listener = listener;
        this.settings = settingsReader;
        this.wifiProvider = wifiProvider;
        this.typeSource = typeSource;
    }

    @Override
    public void run() {

        // The type is taken from the current IMS state.
        final VoiceOverDataType voiceType = typeSource.resolveFromImsState();
        // A new part is created on each run and filled by the Wi-Fi provider. The log line below
        // reads its status from this same object.
        final EQWiFiKpiPart kpiPart = new EQWiFiKpiPart();
        // The timestamp is wall-clock milliseconds. The KPI event is null because this event is
        // not tied to one. Settings are passed in the order option preference, user preference,
        // VoLTE preference.
        listener.onEventCollected(new VoiceCallEventWrapper(
                System.currentTimeMillis(),
                null,
                wifiProvider.fillKpi(kpiPart),
                voiceType,
                new VoiceUserSettings(
                        settings.getWifiCallingOptionUserPreference(),
                        settings.getWifiCallingUserPreference(),
                        settings.getVoLteUserPreference())));

        // The preferences are read again for logging, so they may differ from the stored event if
        // a setting changed in between.
        EQLog.i("V3D-EQ-VOICE-SLM", "Add extra event, voice type : " + voiceType + ", wfc user enabled: " + settings.getWifiCallingUserPreference() + ", wfc prefs : " + settings.getWifiCallingOptionUserPreference() + ", volte user pref : " + settings.getVoLteUserPreference() + ",  wifi status : " + kpiPart.getStatus());
    }
}
