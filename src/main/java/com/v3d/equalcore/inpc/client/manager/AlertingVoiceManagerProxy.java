/*
 * Reads outgoing-call duration figures through a voice-alerting client. Stored voice data is
 * cleared through the general alerting client, which is shared with the other alerting
 * sub-managers. Availability is always reported as true.
 */
package com.v3d.equalcore.inpc.client.manager;

import com.v3d.equalcore.connection.manager.Availability;
import com.v3d.equalcore.external.manager.alerting.data.EQVoiceGeneralInformationAlerting;
import com.v3d.equalcore.external.manager.alerting.manager.EQAlertingVoiceManager;
import com.v3d.equalcore.inpc.client.endpoint.AlertingClient;
import com.v3d.equalcore.inpc.client.endpoint.VoiceAlertingClient;

import java.util.Date;

/**
 * This class is used by {@link AlertingManagerProxy} to manage
 * Alerting voice data from Aidl
 */

public class AlertingVoiceManagerProxy implements EQAlertingVoiceManager, Availability
{
    //--- ALerting voice cube connector
    public VoiceAlertingClient    mAlertingVoiceCubeConnector;

    //--- General AIDL Alerting proxy
    public AlertingClient mAlertingAIDL;

    /**
     * Constructor
     *
     * @param pAlertingVoiceCB
     * @param pAlertingAIDL
     */
    public AlertingVoiceManagerProxy(VoiceAlertingClient pAlertingVoiceCB, AlertingClient pAlertingAIDL)
    {
        this.mAlertingVoiceCubeConnector = pAlertingVoiceCB;
        this.mAlertingAIDL = pAlertingAIDL;
    }

    /**
     * The start date is forwarded without a null check; the result comes entirely from the
     * voice-alerting client.
     */
    public EQVoiceGeneralInformationAlerting getDurationOutgoingCalls(Date pBeginDate) {
        return mAlertingVoiceCubeConnector.getDurationOutgoingCalls(pBeginDate);
    }

    /**
     * Goes through the general alerting client rather than the voice client, passing the cutoff
     * timestamp unchanged.
     */
    public boolean clearVoiceData(long pLessThanTimestamp) {
        return mAlertingAIDL.clearVoiceCubes(pLessThanTimestamp);
    }

    @Override
    public boolean isAvailable() {
        return true;
    }
}
