package com.v3d.equalcore.internal.kpi;

import com.j256.ormlite.field.DatabaseField;
import com.v3d.equalcore.external.EQService;
import com.v3d.equalcore.external.EQServiceMode;
import com.v3d.equalcore.internal.kpi.enums.EQPriorirtyAggregate;
import com.v3d.equalcore.internal.kpi.part.EQNetworkKpiPart;
import com.v3d.equalcore.internal.kpi.part.EQRadioKpiPartExtended;
import com.v3d.equalcore.internal.utils.NetworkEnumMapper;

/**
 * This represents aEQKpiBase entity.
 * <p/>
 * It corresponds to a service usage and is able to store all the data produced by it.
 * <p/>
 */

public abstract class EQKpiBaseFull extends EQKpiBase implements EQKpiInterface {

    public static final long serialVersionUID = 1L;

    /**
     * Value object from network infos KPI group.
     */
    @DatabaseField(columnName = "kpibase_network_infos", foreign = true, canBeNull = false, foreignAutoRefresh = true, foreignAutoCreate = true)
    public EQNetworkKpiPart mNetworkInfos;

    /**
     * CONSTRUCTOR.
     *
     * @param service      The service of this KPI
     * @param serviceState The STATE of this KPI
     * @param priority     The aggregate priority of the network part
     */
    public EQKpiBaseFull(final EQService service, final EQServiceMode serviceState, EQPriorirtyAggregate priority) {

        super(service, serviceState);
        // Every KPI built here gets a network part, as the non-null foreign column needs. ORMLite
        // creates that row on save and reloads it on read.
        mNetworkInfos = new EQNetworkKpiPart(priority);
    }

    /**
     * Leaves mNetworkInfos null until ORMLite fills it from the row.
     */
    public EQKpiBaseFull() {
        // For ormlite
    }

    /**
     * Value object from network infos KPI group.
     *
     * @return the network part
     */
    public EQNetworkKpiPart getNetworkInfos() {
        return mNetworkInfos;
    }

    /**
     * Value object from network infos KPI group; ignored when null.
     *
     * @param networkInfos the network part to set
     */
    public void setNetworkInfos(EQNetworkKpiPart networkInfos) {
        // Null is ignored, so the non-null network column cannot be cleared here.
        if (networkInfos != null) {
            mNetworkInfos = networkInfos;
        }
    }

    @Override
    public String formatKpi() {
        // Fields are ';'-separated in a fixed order: global info, battery start and end, SIM,
        // technology start and end, radio start with its extended part, radio end with its
        // extended part, WiFi start and end, network, GPS, activity, custom part, then the crafted
        // KPI. Reordering shifts every later field.
        StringBuilder builder = new StringBuilder();

        builder.append(globalInfoToString());
        // Battery
        builder.append(this.getBatteryInfoStart());
        builder.append(";");
        builder.append(this.getBatteryInfoEnd());
        builder.append(";");

        // SIM card
        builder.append(this.getSimInfos());

        // Technologies
        if (getService() == EQService.VOICE ||
                getService() == EQService.SMS ||
                getService() == EQService.MMS
                || getService() == EQService.ISHO) {
            // For VOICE, SMS, MMS and ISHO the technology is the network type mapped from the
            // radio norm. These branches need non-null radio start and end parts.
            builder.append(";");
            builder.append(NetworkEnumMapper.NetworkGenerationMapper.networkGenerationToNetworkType(NetworkEnumMapper.NetworkGenerationMapper.detailedToNetworkGeneration(this.getRadioInfoStart().getTechnology().getNorm())));
            builder.append(";");
            builder.append(NetworkEnumMapper.NetworkGenerationMapper.networkGenerationToNetworkType(NetworkEnumMapper.NetworkGenerationMapper.detailedToNetworkGeneration(this.getRadioInfoEnd().getTechnology().getNorm())));
        } else if (getService() == EQService.COVERAGE
                || getService() == EQService.NETSTAT) {
            // COVERAGE and NETSTAT write the raw technology key instead.
            builder.append(";");
            builder.append(this.getRadioInfoStart().getTechnology().getKey());
            builder.append(";");
            builder.append(this.getRadioInfoEnd().getTechnology().getKey());
        } else {
            // Other services use the stored start and end technologies.
            builder.append(";");
            builder.append(this.getTechnologyStart());
            builder.append(";");
            builder.append(this.getTechnologyEnd());
        }


        // RADIO INFORMATION
        builder.append(";");
        builder.append(this.getRadioInfoStart());
        builder.append(";");
        // A missing radio part prints as "null", while its extended field prints an empty
        // EQRadioKpiPartExtended.
        builder.append((this.getRadioInfoStart() != null) ? this.getRadioInfoStart().getRadioKpiPartExtended() : new EQRadioKpiPartExtended());
        builder.append(";");
        builder.append(this.getRadioInfoEnd());
        builder.append(";");
        builder.append((this.getRadioInfoEnd() != null) ? this.getRadioInfoEnd().getRadioKpiPartExtended() : new EQRadioKpiPartExtended());

        // WIFI INFORMATION
        builder.append(";");
        builder.append(this.getWifiInfoStart());
        builder.append(";");
        builder.append(this.getWifiInfoEnd());

        // NETWORK INFORMATION
        builder.append(";");
        builder.append(this.getNetworkInfos());

        // GPS INFORMATION
        builder.append(";");
        builder.append(this.getGpsInfos());

        // DETECTED ACTIVITY
        builder.append(";");
        builder.append(this.getActivity());

        // CUSTOM KPI
        builder.append(";");
        builder.append(this.getCustomKpiPart());
        // Added with its own separator only when non-null, so KPIs without it have one field
        // fewer.
        String craftedKpi = this.getFormattedKpi();
        if (craftedKpi != null) {
            builder.append(";");
            builder.append(craftedKpi);
        }

        return builder.toString();
    }


    @Override
    public String toString() {
        return "EQKpiBaseFull{" +
                "mNetworkInfos=" + mNetworkInfos +
                "} " + super.toString();
    }
}
