/*
 * Supplies WiFi KPI parts and WiFi events to the engine. start registers a status receiver whose
 * handler feeds onWifiStateChanged, and tag changes add or remove an RSSI receiver that feeds
 * onRssiChanged. Each of these dispatches an event only when the value differs from the last one
 * stored in wifiStatus or rssi. processKpi sends EQWiFiKpiPart to fillWifiKpi, which reads a
 * WifiStatusReader snapshot and prefers the matching scan result found by the
 * ChannelOverlapAnalyzer. It sends WifiAccessPointsKpiPart to computeKpi for channel, peer and
 * repeater figures. The public IP collector is reset on each status change and on stop, and
 * removeEventsMatching either answers from it or starts a collection.
 */
package com.v3d.equalcore.internal.provider.impl.wifi;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.util.Pair;

import androidx.annotation.Nullable;

import com.v3d.android.library.core.anonymous.AnonymousFilter;
import com.v3d.android.library.core.anonymous.KpiAnonymousFilter;
import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.external.manager.result.enums.EQWiFiStatus;
import com.v3d.equalcore.external.manager.result.enums.WiFiBand;
import com.v3d.equalcore.internal.configuration.model.settings.RoamingConfig;
import com.v3d.equalcore.internal.engine.EngineController;
import com.v3d.equalcore.internal.http.ServiceRegistry;
import com.v3d.equalcore.internal.http.service.IpService;
import com.v3d.equalcore.internal.kpi.EQKpiInterface;
import com.v3d.equalcore.internal.kpi.part.EQWiFiKpiPart;
import com.v3d.equalcore.internal.kpi.part.WifiAccessPointsKpiPart;
import com.v3d.equalcore.internal.provider.BaseKpiProvider;
import com.v3d.equalcore.internal.provider.EQKpiEvents;
import com.v3d.equalcore.internal.provider.EventStore;
import com.v3d.equalcore.internal.provider.KpiCalculator;
import com.v3d.equalcore.internal.provider.ProviderService;
import com.v3d.equalcore.internal.provider.events.EQWiFiRssiChanged;
import com.v3d.equalcore.internal.provider.events.EQWiFiStatusChanged;
import com.v3d.equalcore.internal.utils.WiFiUtils;
import com.v3d.equalcore.internal.utils.ip.IpModel;
import com.v3d.equalcore.internal.utils.ip.IpModelCache;
import com.v3d.equalcore.internal.utils.ip.IpRequestOptions;
import com.v3d.equalcore.internal.utils.ip.IpRoamingState;
import com.v3d.equalcore.internal.utils.ip.collector.IpCollectCallback;
import com.v3d.equalcore.internal.utils.ip.collector.IpModelManager;
import com.v3d.equalcore.internal.utils.c0.PermissionContext;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * WIFI Provider.
 * Notifies WiFi status and RSSI changes and fills WiFi KPIs.
 */
public class WifiKpiProvider extends BaseKpiProvider<RoamingConfig>
        implements EventStore<IpModel>, KpiCalculator {

    /**
     * Logger tag.
     */
    private static final String LOG_TAG = "V3D-EQ-WIFI";

    /**
     * Returned by getRequiredPermissions; the scan receiver below checks the same permission
     * before touching scan results.
     */
    public static final String[] REQUIRED_PERMISSIONS = new String[] {
            Manifest.permission.ACCESS_WIFI_STATE
    };

    /*
     *  ----------------
     *   Attributes
     *  ----------------
     */
    /**
     * Wifi RSSI changed broadcast receiver
     */
    public WifiStateReceiver rssiReceiver;

    /**
     * Wifi state broadcast receiver
     */
    public WifiStateReceiver statusReceiver;

    /**
     * Shared with the scan receiver. processScanResults runs on start, in fillWifiKpi and in
     * computeKpi so lookups see current results, and stopScan runs on stop.
     */
    public final WifiAccessPointScanner listener;
    /**
     * Finds the connected access point among scan results by snapshot key, and computes the
     * channel, peer and repeater figures used by computeKpi.
     */
    public final ChannelOverlapAnalyzer analyzer;

    /**
     * keep last wifi state (hold on Wifistate)
     */
    public EQWiFiStatus wifiStatus;

    /**
     * keep last wifi state (hold on RRSI dBm)
     */
    public int rssi;
    /**
     * Source of every live snapshot taken by this provider.
     */
    public final WifiStatusReader wifiReader;
    /**
     * WIFI utils to calculate RRSI / ChannelWidth / ChannelFrequency.
     */
    public final WiFiUtils wifiUtils;
    /**
     * Collector of public IP
     */
    public IpModelManager ipCollector;
    /**
     * Each receiver has its own handler. rssiHandler also serves as the lock that guards
     * rssiReceiver in onTagsAdded and onTagsRemoved.
     */
    public final WifiHandler statusHandler, rssiHandler;
    /**
     * Decides whether SSID and BSSID are written into filled KPI parts.
     */
    public final KpiAnonymousFilter anonymousFilter;

    /*
     *  ----------------
     *   Constructor
     *  ----------------
     */
    public WifiKpiProvider(Context context,
                           RoamingConfig config,
                           EngineController engineController,
                           PermissionContext permissionHelper,
                           ProviderService.ProviderEventListener providerEventListener,
                           KpiAnonymousFilter anonymousFilter,
                           ServiceRegistry serviceRegistry,
                           IpModelCache cache,
                           ProviderService providerService,
                           Looper mainLooper,
                           WifiAccessPointScanner listener,
                           ChannelOverlapAnalyzer analyzer) {
        super(context, config, engineController, permissionHelper, providerService, mainLooper, providerEventListener, 1);

        // Receiver processing new scan results
        BroadcastReceiver wifiHandler = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (action != null && action.equals(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)) {
                    // Do nothing if we don't have permission
                    if (!permissionChecker.isPermissionAllowed(Manifest.permission.ACCESS_WIFI_STATE)) {
                        return;
                    }

                    // Per the Android API, EXTRA_RESULTS_UPDATED is false when the scan did not
                    // complete and the results are stale, so only fresh results are processed.
                    boolean isScanSuccessful = intent.getBooleanExtra(WifiManager.EXTRA_RESULTS_UPDATED, false);

                    if (isScanSuccessful) {
                        listener.processScanResults();
                    }
                }
            }
        };
        // Set up here so that fillWifiKpi can later call DeviceCompatibilityCache.getInstance().
        DeviceCompatibilityCache.initialize(context);
        this.wifiReader = new WifiStatusReader(context);
        this.statusHandler = new WifiHandler(this, mainLooper);
        this.rssiHandler = new WifiHandler(this, mainLooper);
        this.wifiUtils = new WiFiUtils();
        this.listener = listener;
        this.analyzer = analyzer;
        // Public IP requests bypass the request cache and force a refresh only when roaming is
        // allowed. The same isRoamingAllowed flag decides in removeEventsMatching whether ISP
        // collection happens at all.
        IpRequestOptions requestOptions = new IpRequestOptions.Builder()
                .forceRefresh(config.isRoamingAllowed())
                .useCache(false)
                .build();
        // Roaming context for the IP collector, built from the config's international roaming flag
        // and roaming mode.
        IpRoamingState roamingState = new IpRoamingState(config.isInternationalRoaming(), config.getRoamingMode());
        this.ipCollector = new IpModelManager(
                context,
                roamingState,
                (IpService) serviceRegistry.getService("ip"),
                requestOptions,
                cache,
                providerService);
        this.anonymousFilter = anonymousFilter;
    }

    @Override
    public String[] getRequiredPermissions() {
        return REQUIRED_PERMISSIONS;
    }

    /*
     *  ----------------
     * Public methods
     *  ----------------
     */

    @Override
    public HashSet<EQKpiEvents> getSubscribedEvents() {
        // Besides the two events this provider dispatches itself, it also subscribes to public IP
        // changes and completed scans.
        HashSet<EQKpiEvents> events = new HashSet<>();
        events.add(EQKpiEvents.WIFI_RSSI_CHANGED);
        events.add(EQKpiEvents.WIFI_STATUS_CHANGED);
        events.add(EQKpiEvents.IP_PUBLIC_CHANGED);
        events.add(EQKpiEvents.WIFI_SCAN_COMPLETED);

        return events;
    }

    @Override
    public ArrayList<Class<? extends EQKpiInterface>> getKpiClasses() {
        ArrayList<Class<? extends EQKpiInterface>> kpiClasses = new ArrayList<>(1);
        kpiClasses.add(EQWiFiKpiPart.class);
        kpiClasses.add(WifiAccessPointsKpiPart.class);
        return kpiClasses;
    }

    @Override
    public boolean checkPreconditions() {
        // Depends only on the device having WiFi hardware, not on permissions or on WiFi being
        // switched on.
        return getContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_WIFI);
    }

    @Override
    public void start() {
        // The checks run in order: already running, disabled by config, then not available. Each
        // of them returns before any receiver is registered.
        if (running.get()) {
            EQLog.w(LOG_TAG, "WiFi service is already running");
            return;
        }

        if (!isEnabledByConfig()) {
            EQLog.i(LOG_TAG, "Service disabled");
            return;
        }

        // If miss the ACCESS_WIFI_STATE, we say that we are not available
        if (!isAvailable()) {
            EQLog.w(LOG_TAG, "Miss the ACCESS_WIFI_STATE permission to listen the wifi information");
            return;
        }

        // One receiver instance is registered for both actions, so the single unregisterReceiver
        // call in stop removes both registrations.
        statusReceiver = new WifiStateReceiver(statusHandler);
        // Register a broadcast receiver for wifi change
        getContext().registerReceiver(statusReceiver, new IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION));
        // Register a broadcast receiver for network connectivity change changes
        getContext().registerReceiver(statusReceiver, new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION));

        // Flag service as running
        running.set(true);

        // Provide the most recent scan results when service starts
        listener.processScanResults();
    }

    @Override
    public void stop() {
        if (statusReceiver != null) {
            // stopScan sits in finally so scanning stops even when the receiver was never
            // registered and unregistering throws IllegalArgumentException.
            try {
                getContext().unregisterReceiver(statusReceiver);
            } catch (IllegalArgumentException e) {
                EQLog.v(LOG_TAG, "Try to unregister a no registered broadcast receiver" );
            } finally {
                listener.stopScan();
            }
            statusReceiver.disable();
        }

        statusReceiver = null;
        // Clears the public IP state so a value from this run is not reused after a restart;
        // running is cleared even if start had returned early.
        ipCollector.reset();
        running.set(false);
    }

    @Override
    public EQKpiInterface processKpi(EQKpiInterface kpi) {
        if (kpi instanceof EQWiFiKpiPart) {
            return fillWifiKpi((EQWiFiKpiPart) kpi);
        } else if (kpi instanceof WifiAccessPointsKpiPart) {
            // Access point KPIs use the default channel set, -70 as both the peer and the
            // interferer minimum level, 15 as both interference bounds, and no scan restart.
            return computeKpi(kpi, WiFiChannels.DEFAULT_CHANNELS, -70, -70, 15, 15, false);
        }
        // Any other KPI type yields null.
        return null;
    }

    @Override
    public void onTagsAdded(ArrayList<String> addedTags) {
        String cat = LOG_TAG;
        EQLog.v(cat, "Register WifiManager.RSSI_CHANGED_ACTION");
        // Holding the lock across the null check and the registration means repeated tag additions
        // register the RSSI receiver at most once.
        synchronized (rssiHandler) {
            if (rssiReceiver == null) {
                rssiReceiver = new WifiStateReceiver(rssiHandler);
                getContext().registerReceiver(rssiReceiver, new IntentFilter(WifiManager.RSSI_CHANGED_ACTION));
            }
        }
    }

    @Override
    public void onTagsRemoved(ArrayList<String> removedTags) {
        // Unregisters only when registered, so a second removal does nothing instead of throwing.
        synchronized (rssiHandler) {
            if (rssiReceiver != null) {
                String cat = LOG_TAG;
                EQLog.v(cat, "Unregister WifiManager.RSSI_CHANGED_ACTION");
                getContext().unregisterReceiver(rssiReceiver);
                rssiReceiver = null;
            }
        }
    }

    /*
     *  ---------------------
     * Fill EQWiFiKpiPart
     *  ---------------------
     */
    public EQWiFiKpiPart fillWifiKpi(EQWiFiKpiPart kpi) {
        // When the provider is not available, the part is returned exactly as it was passed in.
        if (isAvailable()) {
            listener.processScanResults();
            WifiStatusReader.WifiWrapper wrapper = wifiReader.getWifiSnapshot();
            // A matching scan result also supplies connected devices and spectral occupancy;
            // without one, the part is filled from the connection snapshot.
            ScanResultItem result = analyzer.findByNetworkKey(wrapper);
            if (result != null) {
                fillFromScanResult(result, kpi);
            } else {
                fillFromSnapshot(wrapper, kpi);
            }

            // Status, private IP and link speed always come from the snapshot; the IP and speed
            // are null unless connected.
            kpi.setStatus(wrapper.getStatus());
            kpi.setPrivateIp(wrapper.getIpAddress());
            kpi.setSpeed(wrapper.getLinkSpeed());
            Boolean freq = null;
            // Reads back the frequency just stored by either fill method. For example, 5180 is
            // above 5000, so the band is 5 GHz and compatibility is known to be true. 2437 gives
            // 2.4 GHz, and compatibility then falls back to the adapter query, which is null while
            // WiFi is off.
            Integer frequency = kpi.getProtoFrequency();
            if (frequency != null) {
                // Frequencies above 5000 MHz belong to the 5 GHz band
                if (frequency > 5000) {
                    kpi.setBand(WiFiBand.BAND_5GHz);
                    freq = true;
                } else {
                    kpi.setBand(WiFiBand.BAND_2_4GHz);
                    freq = wifiReader.is5GHzSupported();
                }
            } else {
                freq = wifiReader.is5GHzSupported();
            }
            DeviceCompatibilityCache cache = DeviceCompatibilityCache.getInstance();
            // A null answer leaves the cached flag as it was, so a value learned earlier still
            // reaches the KPI.
            if (freq != null) {
                cache.markFiveGhzCompatible(freq.booleanValue());
            }
            kpi.set5GCompatible(cache.isFiveGhzCompatible());
            // With a cached public IP, the ISP is filled at once. Otherwise a collection may start
            // with a null filter, so the ISP can be cached for a later fill.
            if (ipCollector.hasCachedValue()) {
                kpi.setInternetServiceProvider(ipCollector.getIpModel().getInternetServiceProvider());
            } else {
                removeEventsMatching(null);
            }
        }
        return kpi;
    }

    /*
     *  ----------------
     *   Events
     *  ----------------
     */

    /**
     * Send event corresponding to a Wifi state change.
     *
     * @param wifiState WiFi state
     */
    public synchronized void onWifiStateChanged(int wifiState) {
        // A state of -1 means the WiFi state is read from WifiManager. Any other value is used as
        // given, while connection info and capabilities are still read live.
        WifiStatusReader.WifiWrapper snapshot = (wifiState == -1) ? wifiReader.getWifiSnapshot() : wifiReader.getWifiSnapshotForState(wifiState);
        EQWiFiStatus status = snapshot.getStatus();
        // When wifiStatus is still null this comparison is unequal, so the first call always
        // dispatches; the collector reset comes before the event.
        if (!status.equals(wifiStatus)) {
            EQLog.d(LOG_TAG, "WiFi state change from " + wifiStatus + " to " + status);
            // Reset stored value synchronously
            ipCollector.reset();

            // And send event
            dispatchEvent(EQKpiEvents.WIFI_STATUS_CHANGED, new EQWiFiStatusChanged(status), System.currentTimeMillis());
            // Stored after dispatch, so a repeated identical state sends nothing.
            wifiStatus = status;
        }
    }

    private void fillFromSnapshot(WifiStatusReader.WifiWrapper snapshot, EQWiFiKpiPart kpiPart) {
        // SSID and BSSID are written only when the anonymous filter allows it; otherwise the part
        // keeps whatever it held.
        if (!anonymousFilter.shouldBeAnonymous(AnonymousFilter.BSSID)) {
            kpiPart.setBssid(snapshot.getBssid());
        }
        if (!anonymousFilter.shouldBeAnonymous(AnonymousFilter.SSID)) {
            kpiPart.setSsid(snapshot.getSsid());
        }
        kpiPart.setRssi(snapshot.getRssi());
        Integer frequency = snapshot.getFrequency();
        // The frequency is normalized only when both the snapshot frequency and the analyzer's
        // channel are known. Bandwidth is derived from that channel even when it is null.
        Integer channel = analyzer.findChannelByKey(snapshot);
        if (frequency == null || channel == null) {
            kpiPart.setFrequency(null);
        } else {
            kpiPart.setFrequency(wifiUtils.normalizeFrequency(frequency, channel));
        }

        kpiPart.setBandWidth(wifiUtils.toBandwidth(channel));
        kpiPart.setDistance(snapshot.getDistance());
        // This channel comes from the snapshot's own frequency, not from the analyzer lookup
        // above.
        kpiPart.setChannel(snapshot.getChannel());
    }

    /*
     *  -------------
     *  Private tools
     *  -------------
     */

    /**
     * Fill using the scan result of the current access point.
     *
     * @param result
     * @param kpiPart
     */
    private void fillFromScanResult(ScanResultItem result, EQWiFiKpiPart kpiPart) {
        if (!anonymousFilter.shouldBeAnonymous(AnonymousFilter.BSSID)) {
            kpiPart.setBssid(result.getBssid());
        }
        if (!anonymousFilter.shouldBeAnonymous(AnonymousFilter.SSID)) {
            kpiPart.setSsid(result.getSsid());
        }

        // RSSI, frequency, distance and channel all derive from the scan result; the distance
        // stays unset when it cannot be computed.
        int rssi = result.getLevel();
        int freq = wifiUtils.getFrequency(result);

        kpiPart.setRssi(rssi);
        kpiPart.setFrequency(freq);

        Double distance = wifiUtils.getDistance(rssi, freq);
        if (distance != null) {
            kpiPart.setDistance(distance.intValue());
        }
        // Bandwidth here comes from the scan result's channel width rather than from a channel
        // number.
        kpiPart.setBandWidth(wifiUtils.toBandwidth(result.getChannelWidth()));
        kpiPart.setChannel(wifiUtils.frequencyToChannel(freq));

        // Add new info to kpiPart
        kpiPart.setConnectedDevices(result.getConnectedDevices());
        kpiPart.setSpectralOccupancy(result.getSpectralOccupancy());
    }

    /**
     * Send event corresponding to a RSSI change change.
     *
     * @param rssi current rssi level
     */
    public synchronized void onRssiChanged(int rssi) {
        // Uses the same change-only rule as the status handler. rssi starts at 0, so a first
        // reading of 0 sends no event.
        if (rssi != this.rssi) {
            // Send RSSI changed event
            dispatchEvent(EQKpiEvents.WIFI_RSSI_CHANGED, new EQWiFiRssiChanged(rssi), System.currentTimeMillis());
            this.rssi = rssi;
        }
    }

    @Override
    public void removeEventsMatching(final EventStore.EventFilter<IpModel> filter) {
        // Can fetch public IP Info
        boolean isIspEnabled = getConfig().isRoamingAllowed();
        boolean isValuePresentInCache = ipCollector.hasCachedValue();

        EQLog.v(LOG_TAG, "ISP enabled = " + isIspEnabled + "; value present in cache = " + isValuePresentInCache + " ; current wifi state = " + wifiStatus);

        // Answers at once when ISP lookup is disabled, a value is already cached, or WiFi is not
        // known to be CONNECTED; the filter then gets whatever model the collector holds. A
        // collection starts only when WiFi is connected, ISP lookup is allowed and nothing is
        // cached.
        if (!isIspEnabled || isValuePresentInCache || wifiStatus == null || !wifiStatus.equals(EQWiFiStatus.CONNECTED)) {
            EQLog.v("V3D-EQ-SCENARIO", "IP Collect finished, will send info to : " + filter);
            // A null filter, as passed by fillWifiKpi, receives nothing.
            if (filter != null) {
                filter.matches(ipCollector.getIpModel());
            }
        } else {
            // The callback checks the status again. If WiFi left CONNECTED during collection, the
            // new result is dropped, the collector is reset and the filter gets the reset model
            // instead.
            ipCollector.collect(new IpCollectCallback() {
                @Override
                public void onCollectIsDone(@Nullable IpModel ipModel) {
                    if (filter != null) {
                        if (wifiStatus != null && !wifiStatus.equals(EQWiFiStatus.CONNECTED)) {
                            ipCollector.reset();
                            filter.matches(ipCollector.getIpModel());
                        } else {
                            filter.matches(ipModel);
                        }
                    }
                }
            });
        }
    }

    @Override
    public EQKpiInterface computeKpi(EQKpiInterface event, Set<Integer> allowedChannels, int peerMinLevel, int interfererMinLevel, int interferenceMin, int interferenceMax, boolean reloadScan) {
        // Other event types come back untouched. An access point part comes back with nothing set
        // when the provider is unavailable or the connected network has no scan result.
        if (event instanceof WifiAccessPointsKpiPart) {
            WifiAccessPointsKpiPart wifiKpiPart = (WifiAccessPointsKpiPart) event;
            if (isAvailable()) {
                listener.processScanResults();
                // reloadScan only asks the scanner to restart if it is idle; the figures below
                // still use the results just processed.
                if(reloadScan) {
                    listener.restartScanIfIdle();
                }

                WifiStatusReader.WifiWrapper snapshot = wifiReader.getWifiSnapshot();
                ScanResultItem current = analyzer.findByNetworkKey(snapshot);
                EQLog.v(LOG_TAG, "From " + snapshot + " to " + current);
                EQLog.v(LOG_TAG, "ScanResults: " + ScanResultCache.getInstance().getResults().toString());
                if (current != null) {
                    // Is dual band ?
                    wifiKpiPart.setDualBand(analyzer.hasVendorSibling(current));

                    // Only the current band's free channel count, best channel and margin are
                    // filled; the other band's fields stay unset.
                    boolean is5Ghz = wifiUtils.is5Ghz(current);
                    if (is5Ghz) {
                        // Number of free 5g channels
                        int numberOfFreeChannels = analyzer.countEmptyChannels(current, allowedChannels);
                        wifiKpiPart.setNumberOfFree5GHzChannels(numberOfFreeChannels);

                        // Best channel & margin 5g
                        Pair<Integer, ScanResultItem> bestChannel = analyzer.pickBestChannelCached(current, allowedChannels);
                        // When no best channel is found, the current channel is reported instead.
                        // The margin is the current level minus the level of the best channel's
                        // access point, for example -50 minus -65 gives 15, and it is null when
                        // there is no such access point.
                        wifiKpiPart.setWifi5GHzBestChannel(bestChannel.first != null ? bestChannel.first : wifiUtils.getChannel(current));
                        wifiKpiPart.setWifi5GHzBestChannelMargin(bestChannel.second != null ? current.getLevel() - bestChannel.second.getLevel() : null);
                    } else {
                        // Number of free 2g4 channels
                        int numberOfFreeChannels = analyzer.countEmptyChannelsAll(current);
                        wifiKpiPart.setNumberOfFree24GHzChannels(numberOfFreeChannels);

                        // Best channel & margin 2g
                        Pair<Integer, ScanResultItem> bestChannel = analyzer.pickBestChannelAll(current);
                        wifiKpiPart.setWifi24GHzBestChannel(bestChannel.first != null ? bestChannel.first : wifiUtils.getChannel(current));
                        wifiKpiPart.setWifi24GHzBestChannelMargin(bestChannel.second != null ? current.getLevel() - bestChannel.second.getLevel() : null);
                    }

                    // Strongest peer / margin
                    List<ScanResultItem> allPeers = analyzer.findPeers(current, allowedChannels, WiFiChannels.CONCURRENT_CHANNELS);
                    // The margin is the current level minus the strongest peer level, for example
                    // -55 and -70 give 15. Both fields stay unset when no peer level is found.
                    Integer allPeerStrongestLevel = analyzer.strongestPeerLevel(current, allowedChannels, WiFiChannels.CONCURRENT_CHANNELS);
                    if (allPeerStrongestLevel != null) {
                        wifiKpiPart.setWifiBestConcurrentAccessPointSignalLevel(allPeerStrongestLevel);
                        // Worst interferer margin
                        wifiKpiPart.setWorstInterfererMargin(current.getLevel() - allPeerStrongestLevel);
                    }

                    // Concurrent APs
                    wifiKpiPart.setWifiConcurrentAccessPoints(allPeers.size());

                    // Both band counts use items filtered for uniqueness.
                    boolean filterUnique = true;
                    List<ScanResultItem> all24Aps = analyzer.getNarrowBandItems(filterUnique);
                    List<ScanResultItem> all5Aps = analyzer.getWideBandItems(filterUnique);

                    // Both interferer counts start from the same peer list. One filters against
                    // the current access point using the two interference bounds; the other
                    // filters by the peer and interferer minimum levels.
                    List<ScanResultItem> SINRInterferingAPs = analyzer.filterWithinLevelRange(allPeers,
                            current, interferenceMin, interferenceMax);

                    List<ScanResultItem> RSSIInterferingAPs = analyzer.filterByMinLevel(allPeers,
                            peerMinLevel, interfererMinLevel);

                    List<ScanResultItem> repeaters = analyzer.findSameSsidOthers(current);
                    List<ScanResultItem> repeaters24 = analyzer.findSameSsidUniqueMac(
                            analyzer.getUniqueNarrowItems(), current);
                    List<ScanResultItem> repeaters5 = analyzer.findSameSsidUniqueMac(
                            analyzer.getUniqueWideItems(), current);

                    // The best repeater is searched only among same-SSID access points with unique
                    // MACs on the current band.
                    ScanResultItem strongestRepeater = is5Ghz
                            ? analyzer.findStrongestOther(current, repeaters5)
                            : analyzer.findStrongestOther(current, repeaters24);

                    wifiKpiPart.setAPs24GHz(all24Aps.size());
                    wifiKpiPart.setAPs5GHz(all5Aps.size());
                    wifiKpiPart.setSINRInterferingAPs(SINRInterferingAPs.size());
                    wifiKpiPart.setRSSIInterferingAPs(RSSIInterferingAPs.size());
                    wifiKpiPart.setRepeaters(repeaters.size());
                    wifiKpiPart.set24GHzRepeaters(repeaters24.size());
                    wifiKpiPart.set5GHzRepeaters(repeaters5.size());
                    if (strongestRepeater != null) {
                        // Left unset when there is no repeater on the current band, for example
                        // current -45 and repeater -60 give 15.
                        wifiKpiPart.setBestRepeaterMargin(current.getLevel() - strongestRepeater.getLevel());
                    }
                }
            }
            return wifiKpiPart;
        } else {
            return event;
        }
    }

    @Override
    public boolean isActiveFor(EQKpiInterface kpi) {
        // Always false here and in isInactiveFor, for every KPI.
        return false;
    }

    @Override
    public boolean isInactiveFor(EQKpiInterface kpi) {
        return false;
    }
}
