package com.v3d.equalcore.internal.provider.impl.voice;

import android.Manifest;
import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.v3d.android.library.core.anonymous.KpiAnonymousFilter;
import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.external.EQServiceMode;
import com.v3d.equalcore.internal.api.ManagerRegistry;
import com.v3d.equalcore.internal.configuration.model.settings.ProfileConfig;
import com.v3d.equalcore.internal.engine.EngineController;
import com.v3d.equalcore.internal.kpi.EQKpiInterface;
import com.v3d.equalcore.internal.kpi.base.EQSnapshotKpi;
import com.v3d.equalcore.internal.kpi.base.EQVoiceKpi;
import com.v3d.equalcore.internal.kpi.enums.EQDirection;
import com.v3d.equalcore.internal.provider.EQKpiEvents;
import com.v3d.equalcore.internal.provider.KpiProviderListener;
import com.v3d.equalcore.internal.provider.ProviderService;
import com.v3d.equalcore.internal.provider.events.EQKpiEventInterface;
import com.v3d.equalcore.internal.provider.events.EQVoiceCallHangup;
import com.v3d.equalcore.internal.provider.events.EQVoiceCallStarted;
import com.v3d.equalcore.internal.provider.events.EQVoiceCallStateChanged;
import com.v3d.equalcore.internal.provider.impl.voice.voiceoverdata.HandOverTracker;
import com.v3d.equalcore.internal.provider.impl.voice.voiceoverdata.TechnologyBearerUpdater;
import com.v3d.equalcore.internal.provider.impl.voice.voiceoverdata.VoWifiDurationCalculator;
import com.v3d.equalcore.internal.provider.impl.voice.voiceoverdata.VoiceCallCategorizer;
import com.v3d.equalcore.internal.provider.impl.voice.voiceoverdata.VoiceOverDataFilter;
import com.v3d.equalcore.internal.provider.impl.voice.voiceoverdata.VoiceOverDataResolver;
import com.v3d.equalcore.internal.provider.impl.voice.voiceoverdata.VoiceOverDataTracker;
import com.v3d.equalcore.internal.provider.impl.voice.voiceoverdata.VoiceServiceState;
import com.v3d.equalcore.internal.provider.impl.voice.voiceoverdata.VoiceSettingsReader;
import com.v3d.equalcore.internal.provider.impl.voice.voiceoverdata.j.ExtraCollector;
import com.v3d.equalcore.internal.utils.c0.PermissionContext;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * Voice provider of the apps without the platform signature: the per-SIM call state
 * (VOICE_CALL_STATE_CHANGED of SimVoiceProvider) drives one VoiceSessionTracker per call, from
 * ringing or off-hook to idle. The finished EQVoiceKpi is tagged with GPS and stored, and
 * VOICE_CALL_STARTED / VOICE_CALL_HANGUP are raised.
 */
public class VoiceKpiProvider extends SimVoiceProvider {

    private static final String TAG = "V3D-EQ-VOICE-SLM";
    private static final String[] REQUIRED_PERMISSIONS = {Manifest.permission.READ_PHONE_STATE};

    private final KpiAnonymousFilter anonymousFilter;
    private final ManagerRegistry registry;
    private final VoiceKpiSender kpiSender = new VoiceKpiSender();
    private VoiceSessionTracker session;
    private int lastState = TelephonyManager.CALL_STATE_IDLE;

    private final KpiProviderListener callStateListener = new KpiProviderListener() {
        @Override
        public void onEvent(EQKpiEvents type, long timestamp, boolean isLast, EQKpiEventInterface event, EQSnapshotKpi snapshot) {
            if (event instanceof EQVoiceCallStateChanged) {
                onCallState(((EQVoiceCallStateChanged) event).getState(), timestamp);
            }
        }

        @Override
        public HashSet<EQKpiEvents> getEvents() {
            HashSet<EQKpiEvents> events = new HashSet<>(1);
            events.add(EQKpiEvents.VOICE_CALL_STATE_CHANGED);
            return events;
        }

        @Override
        public String getIdentifier() {
            return "VOICE_CALL_STATE";
        }
    };

    public VoiceKpiProvider(Context context, ProfileConfig config, KpiAnonymousFilter anonymousFilter, EngineController engineController,
                            PermissionContext permissionContext, ProviderService.ProviderEventListener listener, ProviderService providerService,
                            ManagerRegistry registry, Looper looper) {
        super(context, config, engineController, permissionContext, providerService, looper, listener, 2);
        this.anonymousFilter = anonymousFilter;
        this.registry = registry;
    }

    @Override
    public String[] getRequiredPermissions() {
        return REQUIRED_PERMISSIONS;
    }

    @Override
    public HashSet<EQKpiEvents> getSubscribedEvents() {
        HashSet<EQKpiEvents> events = super.getSubscribedEvents();
        events.add(EQKpiEvents.VOICE_CALL_STARTED);
        events.add(EQKpiEvents.VOICE_CALL_HANGUP);
        events.add(EQKpiEvents.VOICE_CALL_ENDED_NO_VSC);
        return events;
    }

    @Override
    public ArrayList<Class<? extends EQKpiInterface>> getKpiClasses() {
        ArrayList<Class<? extends EQKpiInterface>> classes = new ArrayList<>(1);
        classes.add(EQVoiceKpi.class);
        return classes;
    }

    @Override
    public void start() {
        if (running.get() || !isEnabledByConfig()) {
            return;
        }
        if (!isAvailable()) {
            EQLog.i(TAG, "Missing READ_PHONE_STATE permission");
            return;
        }
        running.set(true);
        super.start();
        getHandler().registerListener(callStateListener);
    }

    @Override
    public void stop() {
        getHandler().unregisterListener(callStateListener);
        super.stop();
        synchronized (this) {
            if (session != null) {
                session.stopCall(null);
                session.stopRadioCollection();
                session.releaseSession();
                session = null;
            }
        }
        running.set(false);
    }

    private synchronized void onCallState(int state, long timestamp) {
        EQLog.i(TAG, "Call state " + lastState + " -> " + state);
        if (state == TelephonyManager.CALL_STATE_RINGING) {
            if (session == null) {
                session = newSession(EQDirection.INCOMING, timestamp);
            }
            session.setAlertingTime(timestamp);
        } else if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
            if (session == null) {
                session = newSession(EQDirection.OUTGOING, timestamp);
            }
            session.setOffhookTime(timestamp);
        } else if (state == TelephonyManager.CALL_STATE_IDLE && session != null) {
            VoiceSessionTracker ended = session;
            session = null;
            ended.setHangUpTime(timestamp);
            ended.stopCall(null);
            ended.stopRadioCollection();
            ended.refreshRadioInfoEnd();
            EQVoiceKpi kpi = ended.finalizeSession();
            EQVoiceCallHangup hangup = new EQVoiceCallHangup(kpi, ended.getSimIdentifier());
            dispatchEvent(EQKpiEvents.VOICE_CALL_HANGUP, hangup, timestamp);
            dispatchEvent(EQKpiEvents.VOICE_CALL_ENDED_NO_VSC, hangup, timestamp);
            send(kpi);
        }
        lastState = state;
    }

    private VoiceSessionTracker newSession(EQDirection direction, long timestamp) {
        EQVoiceKpi kpi = new EQVoiceKpi(EQServiceMode.SLM);
        VoiceOverDataResolver resolver = new VoiceOverDataResolver(new VoiceServiceState((TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE)));
        VoiceSettingsReader settings = new VoiceSettingsReader(getContext().getContentResolver());
        VoiceSessionTracker tracker = new VoiceSessionTracker(getContext(), getConfig(), EQServiceMode.SLM, direction, 0, timestamp, timestamp, kpi,
                new VoWifiDurationCalculator(), new VoiceCallCategorizer(resolver), new VoiceOverDataTracker(resolver, settings), resolver,
                new VoiceOverDataFilter(), new TechnologyBearerUpdater(), new ExtraCollector(resolver, getHandler(), settings),
                getHandler(), getHandler().simSource, new HandOverTracker(getHandler(), kpi.getNetworkInfos()), anonymousFilter);
        tracker.setCallStartTime(timestamp);
        tracker.startRadioPolling();
        dispatchEvent(EQKpiEvents.VOICE_CALL_STARTED, new EQVoiceCallStarted(timestamp, null, direction), timestamp);
        return tracker;
    }

    /** The KPI is stored once GPS is collected (when the config asks for it). */
    private void send(EQVoiceKpi kpi) {
        if (getConfig().getGps().isEnabled()) {
            kpi.setExtraRadioCollected(true);
            startGpsCollection(kpi);
        } else {
            kpiSender.sendKpi(kpi, registry);
        }
    }

    @Override
    public EQKpiInterface processKpi(EQKpiInterface kpi) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isActiveFor(EQKpiInterface kpi) {
        return false;
    }

    @Override
    public boolean isInactiveFor(EQKpiInterface kpi) {
        return false;
    }
}
