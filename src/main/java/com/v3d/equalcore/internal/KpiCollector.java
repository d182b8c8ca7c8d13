package com.v3d.equalcore.internal;

import com.v3d.equalcore.internal.configuration.model.rule.Configuration;
import com.v3d.equalcore.internal.configuration.model.rule.EndpointRule;
import com.v3d.equalcore.internal.engine.EngineSnapshot;
import com.v3d.equalcore.internal.engine.result.ObservableBase;
import com.v3d.equalcore.internal.engine.result.StatusResult;
import com.v3d.equalcore.internal.enums.EQBootFlag;
import com.v3d.equalcore.internal.kpi.DeviceInformationKpiPart;
import com.v3d.equalcore.internal.kpi.EQKpiBase;
import com.v3d.equalcore.internal.kpi.EQKpiBaseFull;
import com.v3d.equalcore.internal.kpi.base.EQBootKpi;
import com.v3d.equalcore.internal.kpi.base.EQSnapshotKpi;
import com.v3d.equalcore.internal.kpi.part.EQApnKpiPart;
import com.v3d.equalcore.internal.kpi.part.EQBatteryKpiPart;
import com.v3d.equalcore.internal.kpi.part.EQRadioKpiPart;
import com.v3d.equalcore.internal.kpi.part.EQSimKpiPart;
import com.v3d.equalcore.internal.kpi.part.EQTechnologyKpiPart;
import com.v3d.equalcore.internal.kpi.part.EQWiFiKpiPart;
import com.v3d.equalcore.internal.provider.ProviderService;
import com.v3d.equalcore.internal.tasks.usermetrics.UserMetricsService;
import com.v3d.equalcore.internal.tasks.usermetrics.processor.UserMetricsProcessor;

import java.util.Observable;
import java.util.Observer;

/**
 * Observes the engine and swaps in each new snapshot it reports. Session fields and boot KPIs read
 * whichever snapshot is current.
 */
public class KpiCollector implements Observer {

    public EngineSnapshot config;

    public static KpiCollector instance;
    public static final Object lock = new Object();

    /**
     * Registers with the engine before setting config. This public constructor bypasses the
     * singleton in init.
     */
    public KpiCollector(ObservableBase engine, EngineSnapshot config) {
        engine.addObserver(this);
        this.config = config;
    }

    /**
     * The first call wins. Later calls return the existing instance and ignore their engine and
     * config arguments.
     */
    public static KpiCollector init(ObservableBase engine, EngineSnapshot config) {
        synchronized (lock) {
            if (instance == null) instance = new KpiCollector(engine, config);
            return instance;
        }
    }

    /**
     * SIM info has no start/end pair, so it is set only here. copyEndInfo leaves it untouched.
     */
    public void copyStartInfo(EQKpiBase kpi, EQSnapshotKpi snapshot) {
        kpi.setRadioInfoStart(snapshot.getRadioInfo());
        kpi.setWifiInfoStart(snapshot.getWiFiInfo());
        kpi.setSimInfos(snapshot.getSimInfo());
        kpi.setBatteryInfoStart(snapshot.getBatteryInfo());
        kpi.setTechnologyStart(snapshot.getTechnologyInfo());
    }

    @Override
    public void update(Observable o, Object arg) {
        // Arguments that are not a StatusResult are ignored, and the current config is kept.
        if (arg instanceof StatusResult)
            config = ((StatusResult) arg).getResult();
    }

    /**
     * Returns null until init has run.
     */
    public static KpiCollector getInstance() {
        synchronized (lock) {
            return instance;
        }
    }

    /**
     * Build an EQBootKpi, unless the flag is technical and the debug manager configuration does not allow it
     *
     * @param flag EQBootFlag
     * @return EQBootKpi or Null
     */
    public EQBootKpi createBootKpi(EQBootFlag flag, ProviderService providerService, UserMetricsService userMetrics) {
        // With no config there is nothing to check the debug rule against, so no boot KPI is
        // built.
        if (config == null) return null;

        Configuration configuration = config.findConfig("debug_manager");
        // If the found config is null or of any other type, no boot KPI is built for technical
        // flags.
        if (configuration instanceof EndpointRule) {
            // A log level below 5 enables technical flags. For example, 4 allows them and 5 blocks
            // them. Non-technical flags pass either way.
            boolean csiEnabled = ((EndpointRule) configuration).getLogLevel() < 5;

            if (flag.isTechnical() && !csiEnabled) return null;
        } else if (flag.isTechnical()) return null;


        final EQBootKpi bootKpi = new EQBootKpi(flag);
        // The session id is the current epoch time in milliseconds.
        bootKpi.setSessionId(System.currentTimeMillis());
        providerService.fillKpi(bootKpi.getDeviceKpiPart());
        providerService.fillKpi(bootKpi.getSimInfos());
        // The bearer stays unset when there is no metrics service or it yields no processor.
        if (userMetrics != null) {
            UserMetricsProcessor test = userMetrics.startInternal();
            if (test != null) {
                bootKpi.setBestCustomerBearer(test.getValue());
            }
        }

        return bootKpi;
    }

    /**
     * Add all kpi part for this kpi
     * Only kpi part are COPY
     *
     * @param kpi       {@link EQKpiBaseFull}
     * @param sessionId sessionId
     * @param flowId    flowId
     */
    public void recordFullKpi(EQKpiBaseFull kpi, long sessionId, long flowId, ProviderService providerService) {
        // -1 means "no iteration", so applySessionInfo leaves the iteration unset.
        recordFullKpiWithIteration(kpi, sessionId, flowId, -1, providerService);
    }

    /**
     * Add all kpi parts for this kpi with iteration param
     * Only kpi part are COPY
     *
     * @param kpi       {@link EQKpiBaseFull}
     * @param sessionId sessionId
     * @param flowId    flowId
     * @param iteration iteration number
     */
    public void recordFullKpiWithIteration(EQKpiBaseFull kpi, long sessionId, long flowId, int iteration, ProviderService providerService) {
        applySessionInfo(kpi, sessionId, flowId, iteration);
        // This passes technology before device info, which is the order addPartsWithIndex expects.
        // A null slot selects the non-slot fills. The APN is written into the end radio part.
        addPartsWithIndex(providerService,
                kpi.getRadioInfoStart(),
                kpi.getWifiInfoStart(),
                kpi.getSimInfos(),
                kpi.getBatteryInfoStart(),
                kpi.getRadioInfoEnd(), //Apn Available in RadioEnd
                kpi.getTechnologyStart(),
                kpi.getDeviceInformationKpiPart(),
                null);
    }

    /**
     * Add all kpi part for this kpi
     * Only kpi part are COPY
     *
     * @param kpi       {@link EQKpiBase}
     * @param sessionId sessionId
     * @param flowId    flowId
     */
    public void recordKpi(EQKpiBase kpi, long sessionId, long flowId, ProviderService providerService) {
        recordKpiWithIteration(kpi, sessionId, flowId, -1, providerService);
    }

    /**
     * Add all kpi parts for this kpi with iteration param
     * Only kpi part are COPY
     *
     * @param kpi       {@link EQKpiBase}
     * @param sessionId sessionId
     * @param flowId    flowId
     * @param iteration iteration number
     */
    public void recordKpiWithIteration(EQKpiBase kpi, long sessionId, long flowId, int iteration, ProviderService providerService) {
        applySessionInfo(kpi, sessionId, flowId, iteration);
        // addParts takes device info before technology. No end radio part is given, so the APN is
        // queried but not stored.
        addParts(providerService,
                kpi.getRadioInfoStart(),
                kpi.getWifiInfoStart(),
                kpi.getSimInfos(),
                kpi.getBatteryInfoStart(),
                null, //Apn Available in RadioEnd
                kpi.getDeviceInformationKpiPart(),
                kpi.getTechnologyStart());
    }

    /**
     * Add all kpi parts for this kpi with iteration param and simIndex
     * Only kpi part are COPY
     *
     * @param kpi        {@link EQKpiBase}
     * @param sessionId  sessionId
     * @param flowId     flowId
     * @param iteration  iteration number
     * @param simSlotNum sim slot number
     */
    public void recordKpiWithIndex(EQKpiBase kpi, long sessionId, long flowId, int iteration, int simSlotNum, ProviderService providerService) {
        applySessionInfo(kpi, sessionId, flowId, iteration);
        // Radio, SIM and technology are filled for the given slot. No APN is recorded.
        addPartsWithIndex(providerService,
                kpi.getRadioInfoStart(),
                kpi.getWifiInfoStart(),
                kpi.getSimInfos(),
                kpi.getBatteryInfoStart(),
                null, //Apn Available in RadioEnd
                kpi.getTechnologyStart(),
                kpi.getDeviceInformationKpiPart(),
                simSlotNum);
    }

    public void setSessionInfo(EQKpiBase kpi, long sessionId, long flowId) {
        applySessionInfo(kpi, sessionId, flowId, -1);
    }

    public void applySessionInfo(EQKpiBase kpi, long sessionId, long flowId, int iteration) {
        kpi.setSessionId(sessionId);
        kpi.setScenarioId(flowId);
        // Only -1 is treated as "no iteration". Any other value, including other negatives, is
        // set.
        if (iteration != -1) kpi.setIteration(iteration);
        // With no config, the campaign and group ids keep their previous values.
        if (config != null) {
            kpi.setCampaignId(config.getCampaignId());
            kpi.setGroupId(config.getGroupId());
        }
    }

    /**
     * Add all end kpi part for this kpi
     * /!\ Only kpi part EndInfo are copied
     *
     * @param kpi {@link EQKpiBase}
     */
    public void recordEndKpis(EQKpiBase kpi, ProviderService providerService) {
        // SIM info is not refilled at the end. Device info is refilled here.
        providerService.fillKpi(kpi.getBatteryInfoEnd());
        providerService.fillKpi(kpi.getRadioInfoEnd());
        providerService.fillKpi(kpi.getTechnologyEnd());
        providerService.fillKpi(kpi.getWifiInfoEnd());
        providerService.fillKpi(kpi.getDeviceInformationKpiPart());
    }

    /**
     * Add all end kpi part for this kpi
     * /!\ Only kpi part EndInfo are copied
     *
     * @param kpi        {@link EQKpiBase}
     * @param simSlotNum sim slot number
     */
    public void recordEndKpisWithIndex(EQKpiBase kpi, int simSlotNum, ProviderService providerService) {
        // Only radio and technology are slot-specific. SIM and device info are not refilled.
        providerService.fillKpiForSlot(simSlotNum, kpi.getRadioInfoEnd());
        providerService.fillKpiForSlot(simSlotNum, kpi.getTechnologyEnd());
        providerService.fillKpi(kpi.getBatteryInfoEnd());
        providerService.fillKpi(kpi.getWifiInfoEnd());
    }

    /**
     * Full End Kpi
     */
    public void recordFullEndKpis(EQKpiBaseFull kpi, ProviderService providerService) {
        // The end radio part is both filled and given the APN. The APN is written after that fill.
        addParts(providerService,
                kpi.getRadioInfoEnd(),
                kpi.getWifiInfoEnd(),
                kpi.getSimInfos(),
                kpi.getBatteryInfoEnd(),
                kpi.getRadioInfoEnd(), //Apn Available in RadioEnd
                kpi.getDeviceInformationKpiPart(),
                kpi.getTechnologyEnd());
    }

    /**
     * Full End Kpi with simIndex
     */
    public void recordFullEndKpisWithIndex(EQKpiBaseFull kpi, int simSlotNum, ProviderService providerService) {
        addPartsWithIndex(providerService,
                kpi.getRadioInfoEnd(),
                kpi.getWifiInfoEnd(),
                kpi.getSimInfos(),
                kpi.getBatteryInfoEnd(),
                kpi.getRadioInfoEnd(), //Apn Available in RadioEnd
                kpi.getTechnologyEnd(),
                kpi.getDeviceInformationKpiPart(),
                simSlotNum);
    }

    /**
     * Copy components from snapshot to kpi
     *
     * @param kpi  {@link EQKpiBase}
     * @param snapshot {@link EQSnapshotKpi}
     */
    public void copyEndInfo(EQKpiBase kpi, EQSnapshotKpi snapshot) {
        // SIM info is not copied here. Only copyStartInfo sets it.
        kpi.setRadioInfoEnd(snapshot.getRadioInfo());
        kpi.setWifiInfoEnd(snapshot.getWiFiInfo());
        kpi.setBatteryInfoEnd(snapshot.getBatteryInfo());
        kpi.setTechnologyEnd(snapshot.getTechnologyInfo());
    }

    /**
     * Add all Kpi Parts without Index
     *
     * @param radioInfoStart radioInfoStart
     * @param wifiInfoStart  wifiInfoStart
     * @param simInfo        simInfo
     * @param batteryInfo    batteryInfo
     * @param radioInfoEnd   radioInfoEnd
     * @param deviceInfo     deviceInfo
     * @param technology     technology
     */
    public void addParts(ProviderService providerService, EQRadioKpiPart radioInfoStart,
                         EQWiFiKpiPart wifiInfoStart,
                         EQSimKpiPart simInfo,
                         EQBatteryKpiPart batteryInfo,
                         EQRadioKpiPart radioInfoEnd,
                         DeviceInformationKpiPart deviceInfo,
                         EQTechnologyKpiPart technology) {
        // The last arguments are reordered: addPartsWithIndex takes technology before device info.
        // A null index selects the non-slot fills.
        addPartsWithIndex(providerService, radioInfoStart, wifiInfoStart, simInfo, batteryInfo, radioInfoEnd, technology, deviceInfo, null);
    }

    /**
     * Add all Kpi Parts with Index
     *
     * @param radioInfoStart radioInfoStart
     * @param wifiInfoStart  wifiInfoStart
     * @param simInfo        simInfo
     * @param batteryInfo    batteryInfo
     * @param radioInfoEnd   radioInfoEnd
     * @param deviceInfo     deviceInfo
     * @param simIndex       simIndex
     * @param technology     technology
     */
    public void addPartsWithIndex(ProviderService providerService, EQRadioKpiPart radioInfoStart,
                                  EQWiFiKpiPart wifiInfoStart,
                                  EQSimKpiPart simInfo,
                                  EQBatteryKpiPart batteryInfo,
                                  EQRadioKpiPart radioInfoEnd,
                                  EQTechnologyKpiPart technology,
                                  DeviceInformationKpiPart deviceInfo,
                                  Integer simIndex) {
        // Every part is optional, and null parts are skipped. Wi-Fi, battery and device info are
        // never filled per slot.
        if (radioInfoStart != null) {
            if (simIndex != null) {
                providerService.fillKpiForSlot(simIndex, radioInfoStart);
            } else {
                providerService.fillKpi(radioInfoStart);
            }
        }
        if (wifiInfoStart != null) providerService.fillKpi(wifiInfoStart);
        if (simInfo != null) {
            if (simIndex != null) {
                providerService.fillKpiForSlot(simIndex, simInfo);
            } else {
                providerService.fillKpi(simInfo);
            }
        }
        if (batteryInfo != null) providerService.fillKpi(batteryInfo);
        if (technology != null) {
            if (simIndex != null) {
                providerService.fillKpiForSlot(simIndex, technology);
            } else {
                providerService.fillKpi(technology);
            }
        }

        //Add Apn Information
        final EQApnKpiPart apnPart = providerService.fillKpi(new EQApnKpiPart());
        // The label is set only when a fetched APN exists and an end radio part was given.
        if (apnPart != null && apnPart.getApn() != null && radioInfoEnd != null) {
            radioInfoEnd.getRadioKpiPartExtended().setApn(apnPart.getApn().getApnLabel());
        }
        if (deviceInfo != null) providerService.fillKpi(deviceInfo);
    }

    /**
     * The timestamp is taken before the parts are filled. Radio, SIM and technology come from the
     * given slot.
     */
    public EQSnapshotKpi fillSnapshotWithIndex(EQSnapshotKpi kpi, int simIndex, ProviderService providerService) {
        kpi.setTimeStamp(System.currentTimeMillis());
        providerService.fillKpiForSlot(simIndex, kpi.getRadioInfo());
        providerService.fillKpi(kpi.getWiFiInfo());
        providerService.fillKpiForSlot(simIndex, kpi.getSimInfo());
        providerService.fillKpi(kpi.getBatteryInfo());
        providerService.fillKpiForSlot(simIndex, kpi.getTechnologyInfo());
        return kpi;
    }

    /**
     * No end radio part and no device info are passed, so the APN is queried but not stored.
     */
    public EQSnapshotKpi fillSnapshot(EQSnapshotKpi kpi, ProviderService providerService) {
        kpi.setTimeStamp(System.currentTimeMillis());
        addParts(providerService,
                kpi.getRadioInfo(),
                kpi.getWiFiInfo(),
                kpi.getSimInfo(),
                kpi.getBatteryInfo(),
                null,
                null,
                kpi.getTechnologyInfo());
        return kpi;
    }
}
