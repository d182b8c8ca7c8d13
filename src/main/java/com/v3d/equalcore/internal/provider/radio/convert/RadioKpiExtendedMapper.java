package com.v3d.equalcore.internal.provider.radio.convert;

import com.v3d.android.library.radio.radio.model.CellInformation;
import com.v3d.android.library.radio.radio.model.RadioInformation;
import com.v3d.equalcore.internal.kpi.part.EQRadioKpiPartExtended;

/**
 * Extension mapper to complete the EQRadioKpiPartExtended Object
 */
public class RadioKpiExtendedMapper {

    /**
     * Map a RadioInformation to its extended element in the RadioKpiPart
     * @param pKpiPartExtended the extended part to update
     * @param pRadioInformation the radio information object to get the data from
     * @return EQRadioKpiPartExtended
     */
    public EQRadioKpiPartExtended map(EQRadioKpiPartExtended pKpiPartExtended, RadioInformation pRadioInformation) {

        // A null radio or cell information returns the part untouched. The part is not
        // dereferenced on that path, so a null part passes through.
        if(pRadioInformation != null) {

            CellInformation cellInformation = pRadioInformation.getCellInformation();
            if(cellInformation != null) {
                pKpiPartExtended.setPsc(cellInformation.getPsc());
                pKpiPartExtended.setRnc(cellInformation.getRnc());
                pKpiPartExtended.setCqi(cellInformation.getCqi());
                pKpiPartExtended.setPci(cellInformation.getPci());
                pKpiPartExtended.setEnodeB(cellInformation.getENodeB());
                pKpiPartExtended.setCI(cellInformation.getCid4G());

                // Optional values are only set when present
                Integer servedSignal = cellInformation.getServedSignal();
                // Integer values are widened to float. Absent values keep whatever the part
                // already held.
                if(servedSignal != null) {
                    pKpiPartExtended.setServedSignal(servedSignal.floatValue());
                }
                Integer servedQuality = cellInformation.getServedQuality();
                if(servedQuality != null) {
                    pKpiPartExtended.setServedQuality(servedQuality.floatValue());
                }
                Integer snr = cellInformation.getSnr();
                if(snr != null) {
                    pKpiPartExtended.setSnr(snr.floatValue());
                }
            }
        }
        // The input instance is returned, whether or not it was modified.
        return pKpiPartExtended;
    }
}
