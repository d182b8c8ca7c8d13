package com.v3d.equalcore.internal.provider;


import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Looper;

import com.v3d.equalcore.internal.api.ManagerRegistry;

import com.v3d.android.library.core.anonymous.KpiAnonymousFilter;
import com.v3d.equalcore.inpc.server.BroadcastSender;
import com.v3d.equalcore.internal.KpiCollector;
import com.v3d.equalcore.internal.utils.safemode.SafeModeManager;
import com.v3d.equalcore.internal.configuration.customer.EqualoneConfig;
import com.v3d.equalcore.internal.engine.EngineController;
import com.v3d.equalcore.internal.engine.observer.ConfigurationObservable;
import com.v3d.equalcore.internal.guard.rules.BatteryThreshold;
import com.v3d.equalcore.internal.kernel.KernelMode;
import com.v3d.equalcore.internal.license2.LicenseEditor;
import com.v3d.equalcore.internal.license2.LicenseProvider;
import com.v3d.equalcore.internal.configuration.model.ServerUrls;
import com.v3d.equalcore.internal.http.ServiceRegistry;
import java.net.MalformedURLException;
import java.net.URL;
import com.v3d.equalcore.internal.configuration.model.rule.ComponentListConfig;
import com.v3d.equalcore.internal.configuration.model.settings.Settings2;
import com.v3d.equalcore.external.manager.RoamingMode;
import com.v3d.equalcore.internal.configuration.model.settings.BeaconFlag;
import com.v3d.equalcore.internal.configuration.model.settings.CallFlag;
import com.v3d.equalcore.internal.configuration.model.settings.RoamingConfig;
import com.v3d.equalcore.internal.configuration.model.settings.RoamingSettings;
import com.v3d.equalcore.internal.database2.DatabaseManager;
import com.v3d.equalcore.internal.kpi.base.EQSnapshotKpi;
import com.v3d.equalcore.internal.provider.events.EQKpiEventInterface;
import com.v3d.equalcore.internal.provider.impl.sim.SimInfoManager;
import com.v3d.equalcore.internal.utils.c0.PermissionContext;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

/** Test harness: builds the ProviderService as ManagerFactory.createProviderManager does, from config components. */
public final class Providers {
    private Providers() { }

    /** A device whose location is allowed, with the GPS and network providers on or off; returns its LocationManager. */
    public static LocationManager location(boolean providersOn) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_LOCATION, true);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, providersOn);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, providersOn);
        return lm;
    }

    /** The snapshot every event carries needs the Wi-Fi, network, battery and connection providers: they are always configured. */
    public static ProviderService service(Settings2... extra) {
        return service(new KpiAnonymousFilter(false, Collections.<String>emptyList()), extra);
    }

    /** With the anonymity filter ManagerFactory builds from the customer config. */
    public static ProviderService service(KpiAnonymousFilter anonymous, Settings2... extra) {
        return service(anonymous, null, extra);
    }

    /** With the kernel's ManagerRegistry (see {@link #kernel()}), where finished KPIs are stored and spooled. */
    public static ProviderService service(KpiAnonymousFilter anonymous, ManagerRegistry registry, Settings2... extra) {
        ArrayList<Settings2> components = new ArrayList<>(Arrays.asList(new RoamingConfig(true, false, false, RoamingMode.OFF),
                new CallFlag(true), new BeaconFlag(true), new RoamingSettings(true, false, false, RoamingMode.OFF)));
        components.addAll(Arrays.asList(extra));
        Context c = RuntimeEnvironment.getApplication();
        EqualoneConfig config = new EqualoneConfig(c);
        ServiceRegistry services;
        try { // the SDK's own services, on a closed local port: no lookup leaves this machine
            services = new ServiceRegistry(new ServerUrls(new URL("http://127.0.0.1:9/"), null), config, null);
        } catch (MalformedURLException e) { throw new AssertionError(e); }
        SafeModeManager.init(c, config); // as KernelFactory does
        BroadcastSender sender = new BroadcastSender(config);
        PermissionContext permissions = new PermissionContext(c);
        LicenseProvider license = new LicenseProvider(c, config);
        // as CoreKernel builds its engine and the KPI collector before the managers
        EngineController engine = new EngineController(c, Looper.getMainLooper(), license, new LicenseEditor(c, license), config,
                sender, permissions, KernelMode.FULL, true, null, new BatteryThreshold(), ConfigurationObservable.getInstance());
        KpiCollector.init(engine, engine.getState());
        return new ProviderService(c, Looper.getMainLooper(),
                new ComponentListConfig(true, components),
                engine, null, registry, null, null, null, sender, services, permissions, anonymous, new SimInfoManager(c, anonymous), new DatabaseManager(c));
    }

    /** The FULL kernel initialised as CoreApiProxy does (its server on a closed local port); returns its ManagerRegistry. */
    public static ManagerRegistry kernel() throws InterruptedException {
        return com.v3d.equalcore.internal.TestKernel.init("http://127.0.0.1:9");
    }

    /** A listener as the SDK's managers register it: records each event it is handed. */
    public static class Recorder implements KpiProviderListener {
        public final List<EQKpiEvents> types = new ArrayList<>();
        public final List<EQKpiEventInterface> events = new ArrayList<>();
        public final List<EQSnapshotKpi> snapshots = new ArrayList<>();
        /** The flag each event came with: true for the last value replayed from the cache. */
        public final List<Boolean> replayed = new ArrayList<>();
        private final HashSet<EQKpiEvents> wanted;

        public Recorder(EQKpiEvents... wanted) { this.wanted = new HashSet<>(Arrays.asList(wanted)); }

        @Override
        public void onEvent(EQKpiEvents type, long timestamp, boolean last, EQKpiEventInterface event, EQSnapshotKpi kpi) {
            types.add(type);
            events.add(event);
            snapshots.add(kpi);
            replayed.add(last);
        }

        @Override public HashSet<EQKpiEvents> getEvents() { return wanted; }
        @Override public String getIdentifier() { return "test-recorder"; }
    }
}
