/*
 * Supplies gateway KPI parts by choosing, authenticating and polling a home gateway through two
 * independent pipelines, primary and secondary, each with its own GatewayManager, fetcher, cached
 * RawGateway and last-request time. Each pipeline follows the same path: the manager picks a
 * fetcher from a list of configurations, the fetcher authenticates, and only on success is it
 * stored. After that, fetchKpi callbacks overwrite the cache with each non-null result. The
 * primary pipeline is selected on start() or a Wi-Fi connect and is read and refreshed from
 * enrichKpiPart. The secondary pipeline is selected through selectSecondaryGateway and read
 * through fetchGateways. Readers always get the cached value, and a new request is sent at most
 * once per 500 ms; a Wi-Fi state other than connected drops both pipelines.
 */
package com.v3d.equalcore.internal.provider.impl.gateway;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.v3d.android.library.gateway.GatewayManager;
import com.v3d.android.library.gateway.callback.GatewayDataFetcherSelectorCallback;
import com.v3d.android.library.gateway.model.GatewayDataFetcherConfiguration;
import com.v3d.android.library.gateway.model.abstracts.GatewayDataFetcher;
import com.v3d.android.library.gateway.model.raw.RawGateway;
import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.internal.configuration.model.settings.TagSettings;
import com.v3d.equalcore.internal.engine.EngineController;
import com.v3d.equalcore.internal.kpi.EQKpiInterface;
import com.v3d.equalcore.internal.kpi.base.EQSnapshotKpi;
import com.v3d.equalcore.internal.kpi.part.EQWiFiKpiPart;
import com.v3d.equalcore.internal.kpi.part.GatewayKpiPart;
import com.v3d.equalcore.internal.provider.BaseKpiProvider;
import com.v3d.equalcore.internal.provider.EQKpiEvents;
import com.v3d.equalcore.internal.provider.GatewayFetcher;
import com.v3d.equalcore.internal.provider.KpiProviderListener;
import com.v3d.equalcore.internal.provider.ProviderService;
import com.v3d.equalcore.internal.provider.events.EQKpiEventInterface;
import com.v3d.equalcore.internal.provider.events.EQWiFiStatusChanged;
import com.v3d.equalcore.internal.provider.impl.connection.address.IpAddressUtils;
import com.v3d.equalcore.internal.utils.c0.PermissionContext;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * Provider delivering {@link GatewayKpiPart}
 */
public class GatewayKpiProvider extends BaseKpiProvider<TagSettings> implements KpiProviderListener, GatewayFetcher {

    /**
     * Turns a cached RawGateway plus the device's private IP string into the GatewayKpiPart that
     * enrichKpiPart copies into the caller's part.
     */
    public final GatewayKpiMapper kpiCalculator;

    /**
     * Two managers keep primary and secondary selection apart, so selecting one pipeline never
     * replaces the other's fetcher.
     */
    public final GatewayManager primaryGatewayManager, secondaryGatewayManager;

    /**
     * Set only after a successful authentication and cleared on Wi-Fi loss, on a null selection
     * result and, for the primary, on stop(); while null, the fetch methods send nothing.
     */
    public GatewayDataFetcher primaryFetcher, secondaryFetcher;

    /**
     * Last non-null gateway returned to the primary fetcher; a failed fetch reports null and
     * leaves the previous value in place.
     */
    public RawGateway primaryGateway = null;
    /**
     * Time the last primary request was sent, not when its answer arrived; 0 forces the next
     * enrichKpiPart call to request again.
     */
    public long primaryGatewayTime = 0L;
    public RawGateway secondaryGateway = null;
    public long secondaryGatewayTime = 0L;

    public GatewayKpiProvider(
            Context context,
            TagSettings config,
            EngineController controller,
            PermissionContext permissionProvider,
            ProviderService.ProviderEventListener providerEventListener,
            ProviderService updatableKpi,
            Looper looper) {

        // Both managers share one Handler bound to the given looper, so their callbacks run on
        // that looper's thread.
        super(context, config, controller, permissionProvider, updatableKpi, looper, providerEventListener, 2);

        Handler handler = new Handler(looper);
        primaryGatewayManager = new GatewayManager(context, handler);
        secondaryGatewayManager = new GatewayManager(context, handler);
        kpiCalculator = new GatewayKpiMapper();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ArrayList<Class<? extends EQKpiInterface>> getKpiClasses() {
        return new ArrayList<Class<? extends EQKpiInterface>>() {{
            add(GatewayKpiPart.class);
        }};
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getIdentifier() {
        return "GATEWAY";
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void start() {
        // Check if service is already running
        if (running.get()) {
            // Returns without registering again, so the listener is added at most once while
            // running is set.
            EQLog.w("V3D-EQ-KPI-PROVIDER", "Battery service is already running");
            return;
        }

        // Is the service enabled by configuration?
        if (isEnabledByConfig()) {
            EQLog.v("V3D-EQ-KPI-PROVIDER", "Service started");

            // Register ourself
            getHandler().registerListener(this);

            // Selection starts right away, so a fetcher may already be ready when the first KPI
            // part is processed.
            selectPrimaryGateway();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void stop() {
        // Unregister ourself
        getHandler().unregisterListener(this);
        // Only primary state is reset here; the secondary fetcher and its cached gateway stay
        // until a Wi-Fi disconnect event.
        primaryFetcher = null;
        primaryGateway = null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isActiveFor(EQKpiInterface kpi) {
        // Returning false for every KPI means activity is never reported from this provider.
        return false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isInactiveFor(EQKpiInterface kpi) {
        return false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public EQKpiInterface processKpi(EQKpiInterface kpi) {
        if (kpi instanceof GatewayKpiPart) {
            return enrichKpiPart((GatewayKpiPart) kpi);
        }

        // Only GatewayKpiPart is listed in getKpiClasses, so any other KPI type reaching here is
        // rejected.
        throw new UnsupportedOperationException();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public HashSet<EQKpiEvents> getEvents() {
        // Wi-Fi status changes are the only event this provider listens to; onEvent uses them to
        // reselect or drop gateways.
        HashSet<EQKpiEvents> result = new HashSet<>();
        result.add(EQKpiEvents.WIFI_STATUS_CHANGED);
        return result;
    }

    /**
     * The config argument is not used; the secondary fetcher chosen by selectSecondaryGateway
     * decides what is fetched.
     */
    @Override
    public RawGateway fetchGateways(List<GatewayDataFetcherConfiguration> config) {
        // The value is read before any refresh, so a caller gets the previously cached gateway.
        // Example: a first call returns null and sends a request, a call 200 ms later returns
        // whatever the callback stored, and a call at 600 ms sends a new request.
        RawGateway gateway = secondaryGateway;
        if (null == gateway || (System.currentTimeMillis() - secondaryGatewayTime) >= 500) {
            // Secondary gateway has never been acquired or more than 500ms occurs since last secondary gateway request
            fetchSecondaryKpi();
        }

        // If no secondary fetcher exists, no request time is recorded, so every call keeps trying
        // until selection succeeds.
        return gateway;
    }

    // --------------------------------
    // Private methods
    // --------------------------------
    private List<GatewayDataFetcherConfiguration.BoxType> parseBoxTypes(List<String> boxTypeUrlList) {
        // Strings that getBoxType does not recognise return null and are skipped; duplicates are
        // kept, and an empty input gives an empty list.
        ArrayList<GatewayDataFetcherConfiguration.BoxType> boxTypes = new ArrayList<>();
        GatewayDataFetcherConfiguration.BoxType computedBoxType;

        for (String val : boxTypeUrlList) {
            computedBoxType = GatewayDataFetcherConfiguration.BoxType.getBoxType(val);
            if (null != computedBoxType) {
                boxTypes.add(computedBoxType);
            }
        }
        return boxTypes;
    }

    /**
     * Builds one URL-less configuration for each parsed box type and each protocol, then adds one
     * HTTPS configuration per known URL for BBOX and BBOX_DIGEST, but only if the tags named them.
     * Example: tags naming only BBOX give one entry per protocol, then one per BBOX URL.
     */
    private List<GatewayDataFetcherConfiguration> buildConfigurations(List<String> tagBoxUrls) {
        ArrayList<GatewayDataFetcherConfiguration> configs = new ArrayList<>();
        List<GatewayDataFetcherConfiguration.BoxType> boxTypes = parseBoxTypes(tagBoxUrls);

        for (GatewayDataFetcherConfiguration.BoxType tmpBoxType : boxTypes) {
            for (GatewayDataFetcherConfiguration.Protocol tmpProtocol : GatewayDataFetcherConfiguration.Protocol.values()) {
                configs.add(new GatewayDataFetcherConfiguration(tmpBoxType, tmpProtocol, null));
            }
        }

        // Add bbox and bbox-digest urls
        ArrayList<GatewayDataFetcherConfiguration.BoxType> boxTypesFromTag = new ArrayList<>(
                Arrays.asList(GatewayDataFetcherConfiguration.BoxType.BBOX,
                        GatewayDataFetcherConfiguration.BoxType.BBOX_DIGEST));

        // retain bbox and bbox-digest if they are in the boxType list from Tag
        Iterator<GatewayDataFetcherConfiguration.BoxType> boxTypeIterator = boxTypesFromTag.iterator();
        while (boxTypeIterator.hasNext()) {
            GatewayDataFetcherConfiguration.BoxType tmpBoxType = boxTypeIterator.next();
            // Removing the entries not found in the parsed tags keeps URL-specific configurations
            // limited to the box types the configuration asked for.
            if (!boxTypes.contains(tmpBoxType)) {
                boxTypeIterator.remove();
            }
        }

        for (GatewayDataFetcherConfiguration.BoxType tmpBoxType : boxTypesFromTag) {
            List<String> urls = GatewayDataFetcherConfiguration.BoxType.getUrlsFromBoxType(tmpBoxType);
            for (String tmpUrl : urls) {
                configs.add(new GatewayDataFetcherConfiguration(tmpBoxType, GatewayDataFetcherConfiguration.Protocol.HTTPS, tmpUrl));
            }
        }

        return configs;
    }

    /**
     * Used when no tags are configured: every box type is paired with every protocol, then the
     * BBOX and BBOX_DIGEST URL configurations are always appended.
     */
    private List<GatewayDataFetcherConfiguration> getAllConfigurations() {
        ArrayList<GatewayDataFetcherConfiguration> configurations = new ArrayList<>();

        for (GatewayDataFetcherConfiguration.BoxType tmpBoxType : GatewayDataFetcherConfiguration.BoxType.values()) {
            for (GatewayDataFetcherConfiguration.Protocol tmpProtocol : GatewayDataFetcherConfiguration.Protocol.values()) {
                configurations.add(new GatewayDataFetcherConfiguration(tmpBoxType, tmpProtocol, null));
            }
        }

        List<GatewayDataFetcherConfiguration.BoxType> boxTypesToBeTried = Arrays.asList(GatewayDataFetcherConfiguration.BoxType.BBOX,
                GatewayDataFetcherConfiguration.BoxType.BBOX_DIGEST);
        for (GatewayDataFetcherConfiguration.BoxType tmpBoxType : boxTypesToBeTried) {
            List<String> urls = GatewayDataFetcherConfiguration.BoxType.getUrlsFromBoxType(tmpBoxType);
            for (String tmpUrl : urls) {
                configurations.add(new GatewayDataFetcherConfiguration(tmpBoxType, GatewayDataFetcherConfiguration.Protocol.HTTPS, tmpUrl));
            }

        }
        return configurations;
    }

    private List<GatewayDataFetcherConfiguration> getConfigurations() {
        List<String> tagBoxTypes = getConfig().getTags();
        // A null tag list means every configuration is tried, while an empty list builds no
        // configurations at all.
        List<GatewayDataFetcherConfiguration> configs = (tagBoxTypes != null) ? buildConfigurations(tagBoxTypes) : getAllConfigurations();
        return configs;
    }

    /**
     * Clearing the cache and request time first makes the next enrichKpiPart call request fresh
     * data once a new fetcher is stored.
     */
    private void selectPrimaryGateway() {
        primaryGateway = null;
        primaryGatewayTime = 0L;
        List<GatewayDataFetcherConfiguration> configs = getConfigurations();

        // The callback goes through authenticatePrimary, so a selected fetcher is only used after
        // it authenticates successfully.
        primaryGatewayManager.selectGateway(configs, this::authenticatePrimary);
    }

    /**
     * Synchronized with fetchPrimaryKpi on this provider. The callback ignores null results, so
     * the last good gateway survives a failed fetch.
     */
    private synchronized void fetchSecondaryKpi() {
        GatewayDataFetcher.GatewayDataFetcherCallback<RawGateway> listener = (fetcher, rawGateway) -> {
            if (null != rawGateway) {
                secondaryGateway = rawGateway;
            }
        };

        if (null != secondaryFetcher) {
            secondaryGatewayTime = System.currentTimeMillis();
            secondaryFetcher.fetchKpi(listener);
        }
    }

    /**
     * The request time is set before fetchKpi is called, which gives the 500 ms throttle in
     * enrichKpiPart its starting point.
     */
    private synchronized void fetchPrimaryKpi() {
        GatewayDataFetcher.GatewayDataFetcherCallback<RawGateway> listener = (fetcher, rawGateway) -> {
            if (null != rawGateway) {
                primaryGateway = rawGateway;
            }
        };

        if (null != primaryFetcher) {
            primaryGatewayTime = System.currentTimeMillis();
            primaryFetcher.fetchKpi(listener);
        }
    }

    private GatewayKpiPart enrichKpiPart(GatewayKpiPart part) {
        // Gateway IP
        EQWiFiKpiPart wiFiKpiPart = new EQWiFiKpiPart();
        // Filling a fresh Wi-Fi part is only a way to read the device's private IP for the mapper.
        handler.fillKpi(wiFiKpiPart);

        RawGateway gateway = primaryGateway;
        // Only data whose own timestamp is at most 60000 ms old is copied. For example, a gateway
        // read 61 s ago leaves the part returned unchanged.
        if (null != gateway && (System.currentTimeMillis() - gateway.getTimestamp()) <= 60000) {
            part.copy(kpiCalculator.createKpiPart(gateway, IpAddressUtils.toAddressString(wiFiKpiPart.getPrivateIp())));
        }

        // Select the primary fetcher again if it is missing
        if (null == primaryFetcher) {
            // If selection has not yet stored a fetcher, the fetch below does nothing and a later
            // call tries again.
            selectPrimaryGateway();
        }

        // Fetch the primary gateway if it is missing or if 500ms passed since the last request
        if (null == primaryGateway || (System.currentTimeMillis() - primaryGatewayTime) >= 500) {
            // The result of this request fills the cache for later calls, not for the part
            // returned now.
            fetchPrimaryKpi();
        }

        return part;
    }

    /**
     * A null selection result means no gateway matched, so any earlier primary fetcher is dropped.
     */
    private void authenticatePrimary(GatewayDataFetcher dataFetcher) {
        if (dataFetcher != null) {
            dataFetcher.authenticate(success -> onPrimaryAuthenticated(dataFetcher, success));
        } else {
            primaryFetcher = null;
        }
    }

    /**
     * Public entry for the secondary pipeline. The given list is copied, and a null list falls
     * back to the same configurations as the primary.
     */
    public void selectSecondaryGateway(List<GatewayDataFetcherConfiguration> config, GatewayDataFetcherSelectorCallback listener) {
        secondaryGateway = null;
        secondaryGatewayTime = 0L;
        List<GatewayDataFetcherConfiguration> configs = (config != null) ? new ArrayList<>(config) : getConfigurations();

        secondaryGatewayManager.selectGateway(configs, check -> authenticateSecondary(listener, check));
    }

    /**
     * When selection yields null, the listener is never called and the secondary fetcher is
     * cleared.
     */
    private void authenticateSecondary(GatewayDataFetcherSelectorCallback listener, GatewayDataFetcher dataFetcher) {
        if (dataFetcher != null) {
            dataFetcher.authenticate(success -> onSecondaryAuthenticated(dataFetcher, listener, success));
        } else {
            secondaryFetcher = null;
        }
    }

    /**
     * On a failed authentication the earlier primary fetcher, if any, is kept.
     */
    private void onPrimaryAuthenticated(GatewayDataFetcher dataFetcher, boolean success) {
        if (success) {
            primaryFetcher = dataFetcher;
        }
    }

    /**
     * On success the first secondary fetch is sent before the listener is told, so fetchGateways
     * can return data sooner; on failure the listener gets no call.
     */
    private void onSecondaryAuthenticated(GatewayDataFetcher dataFetcher,
                                          GatewayDataFetcherSelectorCallback listener, boolean success) {
        if (success) {
            secondaryFetcher = dataFetcher;
            fetchSecondaryKpi();

            if (null != listener) {
                listener.onSelectionComplete(dataFetcher);
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onEvent(EQKpiEvents eventName, long timestamp, boolean lastEvent, EQKpiEventInterface eQKpiEvent, EQSnapshotKpi snapshotKpi) {
        switch (eventName) {
            case WIFI_STATUS_CHANGED:
                if (eQKpiEvent instanceof EQWiFiStatusChanged) {
                    EQWiFiStatusChanged wiFiStatusChanged = (EQWiFiStatusChanged) eQKpiEvent;

                    switch (wiFiStatusChanged.getState()) {
                        case CONNECTED:
                            // A new connection reselects only the primary pipeline; the secondary
                            // one waits for another selectSecondaryGateway call.
                            selectPrimaryGateway();
                            break;
                        default:
                            // Every state other than CONNECTED clears both fetchers and caches,
                            // while the request times are left as they were.
                            primaryFetcher = null;
                            primaryGateway = null;
                            secondaryFetcher = null;
                            secondaryGateway = null;
                            break;
                    }
                }
                break;
            default:
                break;
        }
    }

}
