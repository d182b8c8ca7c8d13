/*
 * Copies the fields of a SimInformationExtended onto the given EQSimKpiPart and returns that same
 * part; with null SIM info the part is returned untouched. The status is translated through
 * SimStatusMapper. MCC and MNC are set only when they are non-empty digit strings; otherwise the
 * part keeps its previous values.
 */
package com.v3d.equalcore.internal.provider.sim.convert;

import android.text.TextUtils;

import com.v3d.android.library.radio.sim.SimInformationExtended;
import com.v3d.equalcore.internal.kpi.part.EQSimKpiPart;

public class SimKpiFiller
{

    public EQSimKpiPart fillFromSimInfo(EQSimKpiPart kpiPart, SimInformationExtended simInformation)
    {
        if (simInformation != null)
        {
            // convertStatus switches on the status, so a null status here throws
            // NullPointerException.
            kpiPart.setStatus(SimStatusMapper.convertStatus(simInformation.getSimStatus()));
            kpiPart.setSubscriptionId(simInformation.getSubscriptionIdentifier());
            kpiPart.setSlotNumber(simInformation.getSlotIndex());
            kpiPart.setOperatorLabel(simInformation.getOperatorLabel());
            kpiPart.setImsi(simInformation.getImsi());
            kpiPart.setMsisdn(simInformation.getMsisdn());
            kpiPart.setUserPreferenceData(simInformation.isDataEnabled());
            kpiPart.setUserPreferenceVoice(simInformation.isVoiceEnabled());
            kpiPart.setUserPreferenceMessage(simInformation.isMessageEnabled());

            String mccValue = simInformation.getMcc();
            // Example: "208" sets 208, while "" or "20a" leave the MCC unset; a digit string too
            // long for an int makes Integer.valueOf throw NumberFormatException.
            if (!TextUtils.isEmpty(mccValue))
            {
                if (TextUtils.isDigitsOnly(mccValue))
                {
                    kpiPart.setMcc(Integer.valueOf(mccValue));
                }
            }
            String mncValue = simInformation.getMnc();
            if (!TextUtils.isEmpty(mncValue)) {
                // Parsing as an integer drops leading zeros, so "01" and "001" both become 1.
                if (TextUtils.isDigitsOnly(mncValue)) {
                    kpiPart.setMnc(Integer.valueOf(mncValue));
                }
            }
        }
        return kpiPart;
    }
}
