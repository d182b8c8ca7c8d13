/*
 * Application volume alert: the default constructor installs six rules (volume threshold, period,
 * application, historical data, notification and SIM) and tries to fetch the application volume
 * cube from the monitoring database. computeValue queries that cube for the billing period and
 * SIM, reads one RESULT value from the first row and turns it into a ratio through the volume
 * threshold rule. The cube is not part of the parcel, so an alert rebuilt from a parcel has no
 * cube until computeValue loads it.
 */
package com.v3d.equalcore.internal.alerting.engine.alert;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.external.EQService;
import com.v3d.equalcore.external.manager.alerting.alert.EQApplicationVolumeAlert;
import com.v3d.equalcore.external.manager.user.EQBillingPeriod;
import com.v3d.equalcore.internal.alerting.cube.volume.AppsVolumeAlertingCube;
import com.v3d.equalcore.internal.alerting.engine.rules.ApplicationRule;
import com.v3d.equalcore.internal.alerting.engine.rules.PeriodRule;
import com.v3d.equalcore.internal.alerting.engine.rules.ShowNotificationRule;
import com.v3d.equalcore.internal.alerting.engine.rules.SimRule;
import com.v3d.equalcore.internal.alerting.engine.rules.UseHistoricalDataRule;
import com.v3d.equalcore.internal.alerting.engine.rules.VolumeThresholdRule;
import com.v3d.equalcore.internal.cube.exception.NotInitializedException;
import com.v3d.equalcore.internal.database2.DatabaseManager;

public class ApplicationVolumeAlert extends BaseAlert implements EQApplicationVolumeAlert {

    /**
     * Android uses this to rebuild alerts from a Parcel; each instance goes through the parcel
     * constructor, which leaves the data cube unset.
     */
    public final static Parcelable.Creator<ApplicationVolumeAlert> CREATOR = new Parcelable.Creator<ApplicationVolumeAlert>() {
        @Override
        public ApplicationVolumeAlert createFromParcel(Parcel in) {
            return new ApplicationVolumeAlert(in);
        }

        @Override
        public ApplicationVolumeAlert[] newArray(int size) {
            return new ApplicationVolumeAlert[size];
        }
    };


    /**
     * Each rule is kept in its own typed field and also appended to the shared rules list, so
     * getRules sees it.
     */
    public ApplicationVolumeAlert() {
        service = EQService.APPLICATIONS_STATISTICS;
        alertRule = new VolumeThresholdRule();
        rules.add(alertRule);
        periodRule = new PeriodRule();
        rules.add(periodRule);
        applicationRule = new ApplicationRule();
        rules.add(applicationRule);
        useHistoricalDataRule = new UseHistoricalDataRule();
        rules.add(useHistoricalDataRule);
        showNotificationRule = new ShowNotificationRule();
        rules.add(showNotificationRule);
        simRule = new SimRule();
        rules.add(simRule);
        // If the database is not initialized, dataCube stays null and computeValue tries again
        // later.
        initDataCube();
    }

    @Override
    public double computeValue(EQBillingPeriod billingPeriod) {
        // Retry loading the data cube if it is not available yet
        if (dataCube == null) {
            initDataCube();
        }
        if (dataCube != null) {
            // The query receives the alert itself, the billing period and the SIM rule's value.
            Cursor cursor = dataCube.queryCursorWithId(this, billingPeriod, simRule.getValue());
            // The checks run left to right, so moveToFirst is only called on an open, non-empty
            // cursor. Any failed check falls through to the 0 return.
            if (cursor != null && !cursor.isClosed() && cursor.getCount() > 0 && cursor.moveToFirst()) {
                // Only the first row's RESULT column is read, as a long.
                long result = cursor.getLong(cursor.getColumnIndex("RESULT"));
                cursor.close();
                // compute corresponding pct
                return ((VolumeThresholdRule) alertRule).computeRatio(result);
            }
            // This closes the cursor when no row was read; the success branch has already closed
            // it and returned.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return 0;
    }

    /*--------------------------------------------*/
    /*-----------Parcelable create-----------*/
    /*--------------------------------------------*/
    public ApplicationVolumeAlert(Parcel in) {
        // This restores the fields and rules through BaseAlert; initDataCube is not called, so the
        // first computeValue loads the cube.
        super(in);
    }


    /**
     * Only NotInitializedException is caught and logged; other unchecked exceptions propagate to
     * the caller.
     */
    private void initDataCube() {
        try {
            setDataCube(DatabaseManager.getInstance().getMonitoringDatabase()
                    .getCube(AppsVolumeAlertingCube.class));
        } catch (NotInitializedException e) {
            EQLog.w("ALERTING_VOLUME_APPLICATION", "Can't be initialize cube Volume : " +
                    e.getMessage());
        }
    }
}
