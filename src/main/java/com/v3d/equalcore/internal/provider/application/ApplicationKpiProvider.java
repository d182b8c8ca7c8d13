package com.v3d.equalcore.internal.provider.application;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.TrafficStats;
import android.os.Handler;
import android.os.Looper;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.external.EQServiceMode;
import com.v3d.equalcore.internal.KpiCollector;
import com.v3d.equalcore.internal.api.ManagerRegistry;
import com.v3d.equalcore.internal.configuration.model.cell.CellLocation2;
import com.v3d.equalcore.internal.configuration.model.settings.CellSettings;
import com.v3d.equalcore.internal.engine.EngineController;
import com.v3d.equalcore.internal.kpi.EQKpiInterface;
import com.v3d.equalcore.internal.kpi.base.EQApplicationKpi;
import com.v3d.equalcore.internal.kpi.part.EQApplicationKpiPart;
import com.v3d.equalcore.internal.provider.BaseKpiProvider;
import com.v3d.equalcore.internal.provider.ProviderService;
import com.v3d.equalcore.internal.utils.c0.PermissionContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.PatternSyntaxException;

/**
 * Application KPI: watches the data traffic of the monitored applications (package name regex
 * of the config) every refresh period. A session opens when an application moves data and closes
 * at the first period without traffic; it then yields an EQApplicationKpi (volumes, throughputs,
 * durations) tagged with GPS and stored.
 */
public class ApplicationKpiProvider extends BaseKpiProvider<CellSettings> {

    private static final String TAG = "V3D-EQ-APPLICATION";
    private static final long DEFAULT_PERIOD_MS = 60000L;

    private final Handler handler;
    private final Map<Integer, Session> sessions = new HashMap<>();
    private final Map<Integer, long[]> lastCounters = new HashMap<>();

    private final Runnable poll = new Runnable() {
        @Override
        public void run() {
            pollApplications();
            if (running.get()) {
                handler.postDelayed(this, getPeriod());
            }
        }
    };

    public ApplicationKpiProvider(Context context, CellSettings config, EngineController engine, PermissionContext permissionContext,
                                  ProviderService.ProviderEventListener listener, ProviderService providerService, Looper looper, ManagerRegistry registry) {
        super(context, config, engine, permissionContext, providerService, looper, listener, 1);
        this.handler = new Handler(looper);
    }

    private long getPeriod() {
        int seconds = getConfig().rank > 0 ? getConfig().rank : getConfig().count;
        return seconds > 0 ? seconds * 1000L : DEFAULT_PERIOD_MS;
    }

    @Override
    public ArrayList<Class<? extends EQKpiInterface>> getKpiClasses() {
        return new ArrayList<>(0);
    }

    @Override
    public void start() {
        if (!isEnabledByConfig() || running.get()) {
            return;
        }
        running.set(true);
        handler.post(poll);
    }

    @Override
    public void stop() {
        running.set(false);
        handler.removeCallbacks(poll);
        synchronized (sessions) {
            for (Session session : new ArrayList<>(sessions.values())) {
                closeSession(session, EQApplicationKpiPart.END_ID_CANCEL);
            }
            sessions.clear();
            lastCounters.clear();
        }
    }

    /** The installed applications whose package or label matches a monitored entry. */
    private Map<ApplicationInfo, CellLocation2> findMonitoredApplications(PackageManager pm) {
        Map<ApplicationInfo, CellLocation2> found = new HashMap<>();
        for (ApplicationInfo info : pm.getInstalledApplications(0)) {
            for (CellLocation2 entry : getConfig().cells) {
                String regex = entry.getName();
                try {
                    if (regex != null && (info.packageName.matches(regex) || String.valueOf(pm.getApplicationLabel(info)).matches(regex))) {
                        found.put(info, entry);
                        break;
                    }
                } catch (PatternSyntaxException e) {
                    EQLog.w(TAG, "Invalid application pattern " + regex);
                }
            }
        }
        return found;
    }

    private void pollApplications() {
        PackageManager pm = getContext().getPackageManager();
        long now = System.currentTimeMillis();
        synchronized (sessions) {
            for (ApplicationInfo info : findMonitoredApplications(pm).keySet()) {
                long rx = TrafficStats.getUidRxBytes(info.uid);
                long tx = TrafficStats.getUidTxBytes(info.uid);
                if (rx < 0 || tx < 0) {
                    continue;
                }
                long[] previous = lastCounters.put(info.uid, new long[]{rx, tx});
                if (previous == null) {
                    continue;
                }
                long dl = Math.max(0, rx - previous[0]);
                long ul = Math.max(0, tx - previous[1]);
                Session session = sessions.get(info.uid);
                if (dl + ul > 0) {
                    if (session == null) {
                        session = openSession(pm, info, now);
                        sessions.put(info.uid, session);
                    }
                    session.add(dl, ul, getPeriod(), now);
                } else if (session != null) {
                    sessions.remove(info.uid);
                    closeSession(session, 1);
                }
            }
        }
    }

    private Session openSession(PackageManager pm, ApplicationInfo info, long now) {
        Session session = new Session(now - getPeriod());
        EQApplicationKpiPart part = session.kpi.getApplicationKpiPart();
        part.setAppPackage(info.packageName);
        part.setAppName(String.valueOf(pm.getApplicationLabel(info)));
        try {
            part.setAppVersion(pm.getPackageInfo(info.packageName, 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            EQLog.w(TAG, "No version for " + info.packageName);
        }
        KpiCollector collector = KpiCollector.getInstance();
        if (collector != null) {
            collector.recordKpi(session.kpi, now, now, getHandler());
        }
        return session;
    }

    private void closeSession(Session session, int endId) {
        EQApplicationKpiPart part = session.kpi.getApplicationKpiPart();
        part.setTerminaisonId(endId);
        part.setVolDo(session.dl);
        part.setVolUp(session.ul);
        part.setActivityTimeDo(session.dlTime);
        part.setActivityTimeUp(session.ulTime);
        part.setRunTime(session.last - session.start);
        part.setFgTime(session.last - session.start);
        part.setDoTh(throughput(session.dl, session.dlTime));
        part.setUpTh(throughput(session.ul, session.ulTime));
        part.setMaxDoTh(session.maxDl);
        part.setMaxUpTh(session.maxUl);
        part.setMinDoTh(session.minDl);
        part.setMinUpTh(session.minUl);
        KpiCollector collector = KpiCollector.getInstance();
        if (collector != null) {
            collector.recordEndKpis(session.kpi, getHandler());
        }
        EQLog.i(TAG, "Application session ended for " + part.getAppPackage());
        startGpsCollection(session.kpi);
    }

    /** Throughput in kbit/s of a volume in bytes moved in the given milliseconds. */
    private static Float throughput(long bytes, long ms) {
        return ms > 0 ? (bytes * 8f) / ms : null;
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

    private static final class Session {
        final EQApplicationKpi kpi = new EQApplicationKpi(EQServiceMode.SLM);
        final long start;
        long last;
        long dl;
        long ul;
        long dlTime;
        long ulTime;
        Float minDl;
        Float maxDl;
        Float minUl;
        Float maxUl;

        Session(long start) {
            this.start = start;
            this.last = start;
        }

        void add(long dlBytes, long ulBytes, long period, long now) {
            last = now;
            if (dlBytes > 0) {
                dl += dlBytes;
                dlTime += period;
                float th = throughput(dlBytes, period);
                minDl = minDl == null ? th : Math.min(minDl, th);
                maxDl = maxDl == null ? th : Math.max(maxDl, th);
            }
            if (ulBytes > 0) {
                ul += ulBytes;
                ulTime += period;
                float th = throughput(ulBytes, period);
                minUl = minUl == null ? th : Math.min(minUl, th);
                maxUl = maxUl == null ? th : Math.max(maxUl, th);
            }
        }
    }
}
