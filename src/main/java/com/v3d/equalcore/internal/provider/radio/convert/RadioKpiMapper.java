package com.v3d.equalcore.internal.provider.radio.convert;

import android.text.TextUtils;

import com.v3d.android.library.radio.radio.model.Band;
import com.v3d.android.library.radio.radio.model.CellInformation;
import com.v3d.android.library.radio.radio.model.Generation;
import com.v3d.android.library.radio.radio.model.NetworkType;
import com.v3d.android.library.radio.radio.model.RadioInformation;
import com.v3d.equalcore.internal.kpi.part.EQRadioKpiPart;

/**
 * Mapper which convert a radio information inside the radio kpi data structure
 */
public class RadioKpiMapper {

    /**
     * One static instance is shared by every RadioKpiMapper.
     */
    public static final RadioKpiExtendedMapper extendedMapper = new RadioKpiExtendedMapper();

    /**
     * Map a RadioInformation signalStrength inside a radio kpi part (Main part)
     * @param pKpiPart the main radio part
     * @param pSignalStrength the radio information object
     * @return updated kpi part
     */
    public EQRadioKpiPart map(EQRadioKpiPart pKpiPart, RadioInformation pSignalStrength) {

        // When the radio information is null, the main fields keep their previous values, but the
        // extended mapper below is still called. pKpiPart is dereferenced there, so it must be
        // non-null in every case.
        if(pSignalStrength != null) {

            pKpiPart.setTimestamp(pSignalStrength.getTimestamp());
            pKpiPart.setDataState(DataStatusMapper.mapDataStatus(pSignalStrength.getDataStatus()));
            pKpiPart.setNetState(NetworkStatusMapper.mapNetworkStatus(pSignalStrength.getNetworkStatus()));

            // Compute network type / Network generation ...
            NetworkType type = pSignalStrength.getNetworkType();
            // The generation is taken from the type, so the two cannot disagree unless the cell
            // fallback below replaces them.
            Generation generation = type != null? type.getGeneration() : null;

            // Get Cell information
            CellInformation cellInformation = pSignalStrength.getCellInformation();
            if(cellInformation != null) {

                // Missing or IWLAN network type
                if(type == null || type == NetworkType.NETWORK_TYPE_IWLAN) {
                    // Fall back to the cell information
                    type = cellInformation.getNetworkType();
                    // The cell's type replaces a missing or IWLAN type even when the cell's type
                    // is null. Example: IWLAN with cell type LTE gives LTE. IWLAN with no cell
                    // type and cell generation 4G gives TYPE_4G.
                    generation = type != null? type.getGeneration() : cellInformation.getGeneration();
                }

                pKpiPart.setCid(cellInformation.getCid());
                pKpiPart.setLac(cellInformation.getLacTac());

                // Rssi in dBm
                pKpiPart.setRssiDbm(cellInformation.getRssiDbm());

                pKpiPart.setRadioOperatorName(cellInformation.getOperatorAlphaLong());

                // Source
                pKpiPart.setSource(CellSourceMapper.toRawSource(cellInformation.getSource()));
                pKpiPart.setEarfcn(cellInformation.getEarfcn());
                pKpiPart.setDistanceFromCell(cellInformation.getDistanceFromCell());

                // LteBandWidth
                pKpiPart.setLteBandWidth(cellInformation.getBandwidth());

                // 5G
                pKpiPart.setNrSsRsrq(cellInformation.getSsRsrq());
                pKpiPart.setNrSsRsrp(cellInformation.getSsRsrp());
                pKpiPart.setNrSsSinr(cellInformation.getSsSinr());

                // Timing advance is only set when available
                Integer timingAdvance = cellInformation.getTimingAdvance();
                // Without a value, the previous timing advance on the part is kept rather than
                // cleared.
                if (timingAdvance != null){
                    pKpiPart.setTimingAdvance(timingAdvance.doubleValue());
                }

                // TelephonyNetworkType
                if(type != null) {
                    // This uses the type after the cell fallback, so an IWLAN report carries the
                    // cell's telephony type.
                    pKpiPart.setTelephonyNetworkType(type.getNetworkType());
                }

                // Mcc
                String mcc = cellInformation.getMcc();
                // Only digit strings are parsed, and leading zeros are lost, so "01" is stored as
                // 1. Any other value keeps the previous Mcc.
                if (!TextUtils.isEmpty(mcc) && TextUtils.isDigitsOnly(mcc)) {
                    pKpiPart.setMcc(Integer.valueOf(mcc));
                }

                // Mnc
                String mnc = cellInformation.getMnc();
                // Same rule as Mcc: "05" is stored as 5.
                if (!TextUtils.isEmpty(mnc) && TextUtils.isDigitsOnly(mnc)) {
                    pKpiPart.setMnc(Integer.valueOf(mnc));
                }

                // Band
                Band band = cellInformation.getBand();
                if(band != null) {
                    pKpiPart.setBand(band.getBand());
                    pKpiPart.setBandLabel(band.getLabel());
                }
            }

            // Finally add information of network type/generation
            pKpiPart.setTechnology(TechnologyMapper.toTechnology(type, generation));
        }

        // Map extended part inside
        pKpiPart.setRadioKpiPartExtended(extendedMapper.map(pKpiPart.getRadioKpiPartExtended(), pSignalStrength));

        // The same instance that was passed in is returned after being mutated.
        return pKpiPart;
    }

}
