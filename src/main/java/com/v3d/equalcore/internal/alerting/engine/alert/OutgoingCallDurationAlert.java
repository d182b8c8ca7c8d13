/*
 * Outgoing call duration alert for the VOICE service: the default constructor installs a time
 * threshold rule plus period, historical data, notification and SIM rules, then tries to load the
 * voice cube from the monitoring database. computeValue reloads the cube when missing, queries it
 * for the billing period and SIM rule value, reads a long RESULT from the first row and converts
 * it into a ratio with the time threshold rule. It returns 0 when the cube is unavailable or the
 * query yields no row.
 */
package com.v3d.equalcore.internal.alerting.engine.alert;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.external.EQService;
import com.v3d.equalcore.external.manager.alerting.alert.EQOutgoingCallDurationAlert;
import com.v3d.equalcore.external.manager.user.EQBillingPeriod;
import com.v3d.equalcore.internal.alerting.engine.rules.PeriodRule;
import com.v3d.equalcore.internal.alerting.engine.rules.ShowNotificationRule;
import com.v3d.equalcore.internal.alerting.engine.rules.SimRule;
import com.v3d.equalcore.internal.alerting.engine.rules.TimeThresholdRule;
import com.v3d.equalcore.internal.alerting.engine.rules.UseHistoricalDataRule;
import com.v3d.equalcore.internal.cube.exception.NotInitializedException;
import com.v3d.equalcore.internal.database2.DatabaseManager;
import com.v3d.equalcore.internal.alerting.voice.VoiceAlertCube;

public class OutgoingCallDurationAlert extends BaseAlert implements EQOutgoingCallDurationAlert {

    /**
     * Instances rebuilt from a parcel skip initDataCube, so their cube is loaded on the first
     * computeValue.
     */
    public final static Parcelable.Creator<OutgoingCallDurationAlert> CREATOR = new Parcelable.Creator<OutgoingCallDurationAlert>() {
        @Override
        public OutgoingCallDurationAlert createFromParcel(Parcel in) {
            return new OutgoingCallDurationAlert(in);
        }

        @Override
        public OutgoingCallDurationAlert[] newArray(int size) {
            return new OutgoingCallDurationAlert[size];
        }
    };


    public OutgoingCallDurationAlert() {
        // Set the service responsible for updating the alert
        service = EQService.VOICE;
        // Set the alert specific rules
        alertRule = new TimeThresholdRule();
        rules.add(alertRule);
        // Set the other additional parameters with their default value
        periodRule = new PeriodRule();
        rules.add(periodRule);
        useHistoricalDataRule = new UseHistoricalDataRule();
        rules.add(useHistoricalDataRule);
        showNotificationRule = new ShowNotificationRule();
        rules.add(showNotificationRule);
        simRule = new SimRule();
        rules.add(simRule);
        // A failure here is only logged and leaves dataCube null.
        initDataCube();
    }

    @Override
    public double computeValue(EQBillingPeriod billingPeriod) {
        // Retry loading the data cube if it is not available yet
        if (dataCube == null) {
            initDataCube();
        }
        if (dataCube != null) {
            // The SIM rule's value is passed as the id argument, alongside the alert itself and
            // the billing period.
            Cursor cursor = dataCube.queryCursorWithId(this, billingPeriod, simRule.getValue());
            // The checks run left to right, so moveToFirst is only called on an open, non-empty
            // cursor.
            if (cursor != null && !cursor.isClosed() && cursor.getCount() > 0 && cursor.moveToFirst()) {
                // The value is read as a long from the first row only.
                long result = cursor.getLong(cursor.getColumnIndex("RESULT"));
                cursor.close();
                // compute corresponding pct
                return ((TimeThresholdRule) alertRule).computeRatio(result);
            }
            // This handles the no-row case; a successful read has already closed the cursor and
            // returned.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return 0;
    }

    /*--------------------------------------------*/
    /*-----------Parcelable -----------*/
    /*--------------------------------------------*/

    public OutgoingCallDurationAlert(Parcel in) {
        // Everything is delegated to BaseAlert, and no data cube is set.
        super(in);
    }


    /**
     * Only a NotInitializedException is caught; it is logged under the voice tag.
     */
    private void initDataCube() {
        try {
            setDataCube(DatabaseManager.getInstance().getMonitoringDatabase()
                    .getCube(VoiceAlertCube.class));
        } catch (NotInitializedException e) {
            EQLog.w("ALERTING_VOICE", "Can't be initialize cube Voice : " +
                    e.getMessage());
        }
    }

}
