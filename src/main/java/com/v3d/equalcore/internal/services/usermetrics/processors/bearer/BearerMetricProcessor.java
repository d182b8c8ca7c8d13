package com.v3d.equalcore.internal.services.usermetrics.processors.bearer;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.internal.cube.CubeCache;
import com.v3d.equalcore.internal.cube.Criteria;
import com.v3d.equalcore.internal.kpi.base.EQSnapshotKpi;
import com.v3d.equalcore.internal.provider.EQKpiEvents;
import com.v3d.equalcore.internal.provider.KpiProviderListener;
import com.v3d.equalcore.internal.provider.ProviderService;
import com.v3d.equalcore.internal.provider.events.EQKpiEventInterface;
import com.v3d.equalcore.internal.services.usermetrics.cubes.bearer.BestCustomerBearerMetricCube;
import com.v3d.equalcore.internal.services.usermetrics.cubes.bearer.BestCustomerBearerMetricCubeSelector;
import com.v3d.equalcore.internal.services.usermetrics.cubes.bearer.RadioBearerSample;
import com.v3d.equalcore.internal.tasks.usermetrics.bearer.filter.MaxValueSelector;
import com.v3d.equalcore.internal.tasks.usermetrics.bearer.filter.RegisteredCellularFilter;
import com.v3d.equalcore.internal.tasks.usermetrics.boot.BestUserTechnoBootSender;
import com.v3d.equalcore.internal.tasks.usermetrics.processor.UserMetricsProcessor;
import com.v3d.equalcore.internal.utils.NetworkEnumMapper;

import java.util.HashSet;

/**
 * The bearer user metric processor
 */
public class BearerMetricProcessor implements UserMetricsProcessor, KpiProviderListener {
    /** TAG **/
    private final static String TAG = "BearerMetricProcessor";

    /** Filters to apply for a cellular network */
    public final RegisteredCellularFilter radioFilter;

    /** KPI provider selector */
    public final MaxValueSelector kpiProvider;

    /** Best customer bearer generation cube (to store bearer KPIs) */
    public final BestCustomerBearerMetricCube bearerCube;

    /** Best customer bearer cube selector (to get the stored bearer generations) */
    public final BestCustomerBearerMetricCubeSelector cubeSelector;

    /** The boot sender, to send the boot when user changes his bearer generation with one better than the last known */
    public final BestUserTechnoBootSender storage;

    /** The event manager */
    public final ProviderService eventManager;

    /**
     * constructor
     * @param radioFilter to apply
     * @param kpiProvider to handle last known bearer event
     * @param bearerCube to store bearer events
     * @param cubeSelector to select last bearer event
     */
    public BearerMetricProcessor(RegisteredCellularFilter radioFilter, MaxValueSelector kpiProvider,
            BestCustomerBearerMetricCube bearerCube, BestCustomerBearerMetricCubeSelector cubeSelector,
            BestUserTechnoBootSender sender, ProviderService eventService) {
        this.radioFilter = radioFilter;
        this.kpiProvider = kpiProvider;
        this.bearerCube = bearerCube;
        this.cubeSelector = cubeSelector;
        this.storage = sender;
        this.eventManager = eventService;
    }

    /**
     * Start the processor
     */
    @Override
    public void start() {
        // Listening starts only here. The constructor does not register with the event manager.
        EQLog.v(TAG, "startMonitoring()");

        // Register to the provider
        eventManager.registerListener(this);
    }

    @Override
    public HashSet<EQKpiEvents> getEvents() {
        // A new set is built on each call. These are the same two events onEvent tests for.
        return new HashSet<EQKpiEvents>() {{
            add(EQKpiEvents.RADIO_BEARER_CHANGED);
            add(EQKpiEvents.RADIO_NETSTAT_CHANGED);
        }};
    }

    @Override
    public void stop() {
        EQLog.v(TAG, "stopMonitoring()");

        // Unregister from the provider
        eventManager.unregisterListener(this);
    }

    /**
     * Best generation over the retention window ending now. With minEntries 1, an empty table
     * hands an empty list to selectMax.
     */
    @Override
    public Integer getValue() {
        // Get value to send : best bearer generation over the retention period
        return kpiProvider.selectMax(cubeSelector.selectBearerGenerations(System.currentTimeMillis(), 1));
    }

    /**
     * Try to detect bearer KPI was updated in last sample
     */
    public void detectChanges(Integer oldBearer, int newBearer) {
        // Only a strictly higher generation, or a null old value, sends the boot KPI. Going from 3
        // to 4 sends; 4 to 4 or 4 to 3 does not.
        EQLog.v(TAG, "Detect changes : old value = " + oldBearer + ", new value = " + newBearer);
        // If last known bearer is not set, or if last value is better than the last known
        if(oldBearer == null || newBearer > oldBearer) {
            // Refresh bearer generation
            storage.sendBootKpi(0, eventManager.getTelephonyStore());
        }
    }

    /**
     * Samples are stored only while registered on cellular. Other radio states are ignored
     * entirely.
     */
    @Override
    public void onEvent(EQKpiEvents event, long kpiGenerationTimestamp, boolean needSend, EQKpiEventInterface kpi, EQSnapshotKpi snapshot) {
        // Test if it is one of the listened events
        if(event == EQKpiEvents.RADIO_BEARER_CHANGED || event == EQKpiEvents.RADIO_NETSTAT_CHANGED) {
            // test if user is in a network
            if(radioFilter.isRegisteredCellular(snapshot.getRadioInfo())) {
                // Get last value
                final Integer oldValue = getValue();

                // Create sample
                int newBearer = NetworkEnumMapper.NetworkGenerationMapper.networkGenerationToCode(NetworkEnumMapper.NetworkGenerationMapper.detailedToNetworkGeneration(snapshot.getRadioInfo().getProtoTechnologyNorm()));
                // oldValue was read before this sample is stored, so the comparison is against the
                // best value without it. The sample is stamped with the event time, not the
                // current time.
                RadioBearerSample sample = new RadioBearerSample(kpiGenerationTimestamp, newBearer);

                // add to the cube
                final int finalNewBearer = newBearer;
                // The change check runs only after a successful insert. On error only a warning is
                // logged and no boot is sent.
                bearerCube.insertDataAsync(sample, "DATE", new CubeInsertionListener() {
                    @Override
                    public void onInserted(Criteria criteria, long lineId) {
                        // Keeps the base listener's handling before the change check.
                        super.onInserted(criteria, lineId);
                        // detect changes and send a boot if necessary
                        detectChanges(oldValue, finalNewBearer);
                    }
                });
            }
        }
    }

    @Override
    public String getIdentifier() {
        return TAG;
    }

    /**
     * Base listener that adds a warning log when insertion fails. The anonymous listener in
     * onEvent extends it.
     */
    public class CubeInsertionListener extends CubeCache.InsertListener {
        @Override
        public void onInserted(Criteria criteria, long lineId) {
            super.onInserted(criteria, lineId);
        }

        @Override
        public void onError(String message) {
            super.onError(message);
            EQLog.w(TAG, "onInsertionFailed : " + message);
        }
    }

}
