package com.v3d.equalcore.internal.scenario.step.sms.model;

import com.v3d.equalcore.internal.kpi.enums.EQDirection;
import com.v3d.equalcore.internal.kpi.part.EQBatteryKpiPart;
import com.v3d.equalcore.internal.kpi.part.EQGpsKpiPart;
import com.v3d.equalcore.internal.kpi.part.EQRadioKpiPart;
import com.v3d.equalcore.internal.kpi.part.EQSimKpiPart;
import com.v3d.equalcore.internal.kpi.part.EQWiFiKpiPart;

import java.io.Serializable;

/**
 * One observed state of an SMS, tagged with its source.
 */
public class EQSMSEvent implements Serializable {

    /*
     * Source de l'événement SMS
     */
    public enum Provider {
        /**
         * SmsEventTracker files LOG events as network parts and all others as OS parts.
         */
        UNKNOWN,
        BROADCAST,
        DATABASE,
        LOG
    }

    /*
     * Etat du SMS pendant le scénario
     */
    public enum State {
        /**
         * Unknown status.
         */
        UNKNOWN,
        /**
         * Status "transfering".
         */
        TRANSFERING,
        /**
         * Status "transfered".
         */
        TRANSFERED,
        /**
         * Status "failed".
         */
        FAILED,
        /**
         * Status waiting for confirmation.
         */
        WAITING,
        /**
         * Status "draft".
         */
        DRAFT,

        /**
         * Status "acknowledged".
         */
        ACKNOWLEDGE
    }

    // Identifiant unique du SMS
    public int mId;

    // Date de réception/envoi du SMS
    public long mTimestamp;

    // Fournisseur du SMS
    public Provider mProvider;

    // Etat du kpi
    public State mStatus;

    /**
     * The constructor with arguments sets this to UNKNOWN.
     */
    public EQDirection mDirection;

    public int mAndroidId;

    /**
     * Constructor of class
     */
    public EQSMSEvent() {
        new EQGpsKpiPart();
    }

    /**
     * Group key in SmsEventTracker: events with the same id share one SmsEventGroup.
     */
    public int getId() {
        return mId;
    }

    /**
     * return SMS provider of the KPI
     *
     * @return {@link Provider}
     */
    public Provider getProvider() {
        return mProvider;
    }

    /**
     * Return State of {@link EQSMSEvent}
     *
     * @return {@link State}
     */
    public State getStatus() {
        return mStatus;
    }

    /**
     * return timestamp of KPI
     *
     * @return long
     */
    public long getTimestamp() {
        return mTimestamp;
    }

    /**
     * Construct an SMS event
     */
    public EQSMSEvent(long _sessionId, int _id, Provider _cs, State state, EQBatteryKpiPart mBattery, EQRadioKpiPart mCell,
            EQWiFiKpiPart wifi, EQSimKpiPart sim, EQGpsKpiPart gps) {
        new EQGpsKpiPart();
        mProvider = _cs;
        mId = _id;
        mDirection = EQDirection.UNKNOWN;
        // The first argument is stored as the event timestamp, which SmsEventTracker compares and
        // offsets by the session id.
        mTimestamp = _sessionId;
        mStatus = state;
    }

    @Override
    public String toString() {
        return "Id=" + mId + ", " + "Timestamp = " + mTimestamp + ", " + "provider = " + mProvider + ", " + "status = " + mStatus + ", "
                + "direction = " + mDirection + ", " + "smsId = " + mAndroidId;
    }
}
