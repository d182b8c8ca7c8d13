/*
 * Builds time-based monitoring settings for battery, aggregate bearer and radio bearer collection
 * from the server configuration. Each public getter first checks four things: reporting is
 * enabled, the provider filter allows that getter's manager key, the configuration has a
 * timebasedmonitoring section, and safe mode is disabled. It then scans the TBM services for one
 * fixed service name. On the first match it combines the GPS setting from the inherited
 * resolveGpsConfig, the service timer and an event mapping from a private helper; otherwise it
 * returns a default-constructed object. The helpers build new maps on every call, and the two
 * bearer helpers group raw network type codes into labelled ranges.
 */
package com.v3d.equalcore.internal.configuration.merger.full;

import com.v3d.equalcore.internal.configuration.model.rule.KpiGpsConfig;
import com.v3d.equalcore.internal.configuration.model.rule.MutableTbmGpsRule;
import com.v3d.equalcore.internal.configuration.model.rule.TbmGpsRule;
import com.v3d.equalcore.internal.configuration.model.kpi.KpiMapping;
import com.v3d.equalcore.internal.configuration.model.kpi.mapping.ValueRange;
import com.v3d.equalcore.internal.configuration.model.kpi.mapping.RangeKpiMapping;
import com.v3d.equalcore.internal.configuration.model.kpi.mapping.FormattedKpiMapping;
import com.v3d.equalcore.internal.configuration.server.model.ServerConfiguration;
import com.v3d.equalcore.internal.configuration.server.model.tbm.Service;
import com.v3d.equalcore.internal.kpi.enums.EQNetworkType;
import com.v3d.equalcore.internal.engine.settings.PrivacySettingsManager;
import com.v3d.equalcore.internal.rule.filter.ProviderFilter;
import com.v3d.equalcore.internal.provider.EQKpiEvents;
import com.v3d.equalcore.internal.timebasedmonitoring.TbmCollectMode;
import com.v3d.equalcore.internal.utils.safemode.SafeModeState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

public class TbmConfigMerger extends AbstractConfigMerger {

    public TbmConfigMerger(ServerConfiguration serverConfiguration, PrivacySettingsManager privacySettingsManager) {
        super(serverConfiguration, privacySettingsManager);
    }

    public KpiGpsConfig getBatteryConfig(ProviderFilter filter, SafeModeState safeModeState) {
        // serverConfiguration is null-checked before any getConfiguration call, so short-circuit
        // evaluation keeps those calls from running when it is absent.
        if (deviceState.isReportDataEnabled() && serverConfiguration != null && filter.allowsManager("tbm_manager_battery") && (serverConfiguration.getConfiguration().getTimebasedmonitoring() != null) && (safeModeState.equals(SafeModeState.DISABLED))) {
            for (Service service : serverConfiguration.getConfiguration().getTimebasedmonitoring().getService()) {
                // Only the first service with this name is used; any later service with the same
                // name is ignored.
                if ("TBM_BATTERY".equals(service.getKpiservicename())) {
                    // The first argument re-reads isReportDataEnabled, which the guard above has
                    // already required to be true here.
                    return new KpiGpsConfig(deviceState.isReportDataEnabled(), resolveGpsConfig(service.getGps()), service.getTimer().getTime(), getBatteryEvents());
                }
            }
        }
        // Reached when any gate fails or no service is named TBM_BATTERY, so callers always get an
        // object, never null.
        return new KpiGpsConfig();
    }

    public TbmGpsRule getBearerAggConfig(ProviderFilter filter, SafeModeState safeModeState) {
        if (deviceState.isReportDataEnabled() && serverConfiguration != null && filter.allowsManager("tbm_manager_dat") && (serverConfiguration.getConfiguration().getTimebasedmonitoring() != null) && (safeModeState.equals(SafeModeState.DISABLED))) {
            for (Service service : serverConfiguration.getConfiguration().getTimebasedmonitoring().getService()) {
                if ("TBM_BEARER_AGG".equals(service.getKpiservicename())) {
                    // getMode is used as an index into TbmCollectMode.values(), so 0 picks the
                    // first constant, and a value outside 0 to values().length - 1 throws
                    // ArrayIndexOutOfBoundsException. Unlike the battery config, this rule also
                    // carries the campaign id.
                    return new TbmGpsRule(deviceState.isReportDataEnabled(), resolveGpsConfig(service.getGps()), service.getTimer().getTime(), TbmCollectMode.values()[service.getMode()], getAggregateBearerEvents(), serverConfiguration.getConfiguration().getCampaignid());
                }
            }
        }
        return new TbmGpsRule();
    }

    public MutableTbmGpsRule getBearerConfig(ProviderFilter filter, SafeModeState safeModeState) {
        if (deviceState.isReportDataEnabled() && serverConfiguration != null && filter.allowsManager("tbm_manager_rat") && (serverConfiguration.getConfiguration().getTimebasedmonitoring() != null) && (safeModeState.equals(SafeModeState.DISABLED))) {
            for (Service service : serverConfiguration.getConfiguration().getTimebasedmonitoring().getService()) {
                if ("TBM_BEARER".equals(service.getKpiservicename())) {
                    // Same shape as the aggregate bearer rule, but it is gated on
                    // "tbm_manager_rat", matches TBM_BEARER and returns the mutable rule type with
                    // the radio bearer mapping.
                    return new MutableTbmGpsRule(deviceState.isReportDataEnabled(), resolveGpsConfig(service.getGps()), service.getTimer().getTime(), TbmCollectMode.values()[service.getMode()], getRadioBearerEvents(), serverConfiguration.getConfiguration().getCampaignid());
                }
            }
        }
        return new MutableTbmGpsRule();
    }

    /**
     * Returns a single entry keyed BATTERY_STATE_CHANGED whose formatted mapping carries a set
     * holding BATTERY_POWER_MODE_CHANGE.
     */
    private HashMap<EQKpiEvents, KpiMapping> getBatteryEvents() {
        HashMap<EQKpiEvents, KpiMapping> abstractKpiTBConfiguration = new HashMap<>();
        HashSet<EQKpiEvents> events = new HashSet<>();
        events.add(EQKpiEvents.BATTERY_POWER_MODE_CHANGE);

        abstractKpiTBConfiguration.put(EQKpiEvents.BATTERY_STATE_CHANGED, new FormattedKpiMapping(EQKpiEvents.BATTERY_STATE_CHANGED, events));
        return abstractKpiTBConfiguration;
    }

    private HashMap<EQKpiEvents, KpiMapping> getAggregateBearerEvents() {
        HashMap<EQKpiEvents, KpiMapping> abstractKpiTBConfiguration = new HashMap<>();
        // The formatted mapping gets null where the battery mapping gets an event set.
        abstractKpiTBConfiguration.put(EQKpiEvents.AGGREGATE_DATA_STATE_CHANGED, new FormattedKpiMapping(EQKpiEvents.AGGREGATE_DATA_STATE_CHANGED, null));
        // Each ValueRange pairs a group code and label with the raw codes listed under it. Each
        // group's own code also appears in its list; for example, 105 sits beside 13 and 31 in the
        // 4G group.
        ArrayList<ValueRange> aggregateList = new ArrayList<>();
        // 2G
        aggregateList.add(new ValueRange(103, "2G", new ArrayList<Integer>() {
            {
                // Double-brace initialisation creates an anonymous ArrayList subclass for each
                // group, each time this helper runs.
                add(1);
                add(2);
                add(103);
            }
        }));
        // 3G
        aggregateList.add(new ValueRange(104, "3G", new ArrayList<Integer>() {
            {
                add(3);
                add(8);
                add(9);
                add(10);
                add(15);
                add(30);
                add(104);

            }
        }));
        // 4G
        aggregateList.add(new ValueRange(105, "4G", new ArrayList<Integer>() {
            {
                add(13);
                add(31);
                add(105);
            }
        }));

        // 5G
        aggregateList.add(new ValueRange(106, "5G", new ArrayList<Integer>() {
            {
                add(80);
                add(106);
            }
        }));

        // WIFI
        aggregateList.add(new ValueRange(100, "WIFI", new ArrayList<Integer>() {
            {
                // Only this aggregate helper defines a WIFI group; the radio bearer helper has
                // none.
                add(100);
            }
        }));

        // Unknown
        aggregateList.add(new ValueRange(0, "UNKNOWN", new ArrayList<Integer>() {
            {
                // The UNKNOWN group uses code 0 and also lists 0 and the UNSUPPORTED key among its
                // raw codes.
                add(EQNetworkType.UNSUPPORTED.getKey());
                add(0);
                add(4);
                add(5);
                add(6);
                add(7);
                add(11);
                add(12);
                add(14);
            }
        }));

        // The range list is attached to AGGREGATE_BEARER_CHANGED. The map therefore holds two
        // entries: the formatted state mapping and this range mapping.
        abstractKpiTBConfiguration.put(EQKpiEvents.AGGREGATE_BEARER_CHANGED, new RangeKpiMapping(EQKpiEvents.AGGREGATE_BEARER_CHANGED, null, aggregateList));

        return abstractKpiTBConfiguration;
    }

    private HashMap<EQKpiEvents, KpiMapping> getRadioBearerEvents() {
        HashMap<EQKpiEvents, KpiMapping> abstractKpiTBConfiguration = new HashMap<>();
        // Mirrors getAggregateBearerEvents but keys the map on the RADIO_ events.
        abstractKpiTBConfiguration.put(EQKpiEvents.RADIO_NETSTAT_CHANGED, new FormattedKpiMapping(EQKpiEvents.RADIO_NETSTAT_CHANGED, null));

        // The groups and codes match the aggregate helper except that there is no WIFI group, so
        // code 100 is in none of these lists.
        ArrayList<ValueRange> aggregateList = new ArrayList<>();
        // 2G
        aggregateList.add(new ValueRange(103, "2G", new ArrayList<Integer>() {
            {
                add(1);
                add(2);
                add(103);
            }
        }));
        // 3G
        aggregateList.add(new ValueRange(104, "3G", new ArrayList<Integer>() {
            {
                add(3);
                add(8);
                add(9);
                add(10);
                add(15);
                add(30);
                add(104);
            }
        }));
        // 4G
        aggregateList.add(new ValueRange(105, "4G", new ArrayList<Integer>() {
            {
                add(13);
                add(31);
                add(105);
            }
        }));

        // 5G
        aggregateList.add(new ValueRange(106, "5G", new ArrayList<Integer>() {
            {
                add(80);
                add(106);
            }
        }));

        // Unknown
        aggregateList.add(new ValueRange(0, "UNKNOWN", new ArrayList<Integer>() {
            {
                // This UNKNOWN group is identical to the one in the aggregate helper.
                add(EQNetworkType.UNSUPPORTED.getKey());
                add(0);
                add(4);
                add(5);
                add(6);
                add(7);
                add(11);
                add(12);
                add(14);
            }
        }));

        // Ends with two entries, the formatted RADIO_NETSTAT_CHANGED mapping and this range
        // mapping.
        abstractKpiTBConfiguration.put(EQKpiEvents.RADIO_BEARER_CHANGED, new RangeKpiMapping(EQKpiEvents.RADIO_BEARER_CHANGED, null, aggregateList));
        return abstractKpiTBConfiguration;
    }
}
