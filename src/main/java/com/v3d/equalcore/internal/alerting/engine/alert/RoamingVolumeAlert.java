/*
 * Roaming volume alert: it is built like the cellular volume alert, on the same application volume
 * cube and APPLICATIONS_STATISTICS service. It has a volume threshold rule plus period, historical
 * data, notification and SIM rules, and no application rule. computeValue loads the cube if it is
 * missing, queries it with this alert, the billing period and the SIM rule value, and returns the
 * first row's RESULT as a ratio from the volume threshold rule. It returns 0 when no cube or no
 * row is available.
 */
package com.v3d.equalcore.internal.alerting.engine.alert;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.external.EQService;
import com.v3d.equalcore.external.manager.alerting.alert.EQRoamingVolumeAlert;
import com.v3d.equalcore.external.manager.user.EQBillingPeriod;
import com.v3d.equalcore.internal.alerting.cube.volume.AppsVolumeAlertingCube;
import com.v3d.equalcore.internal.alerting.engine.rules.PeriodRule;
import com.v3d.equalcore.internal.alerting.engine.rules.ShowNotificationRule;
import com.v3d.equalcore.internal.alerting.engine.rules.SimRule;
import com.v3d.equalcore.internal.alerting.engine.rules.UseHistoricalDataRule;
import com.v3d.equalcore.internal.alerting.engine.rules.VolumeThresholdRule;
import com.v3d.equalcore.internal.cube.exception.NotInitializedException;
import com.v3d.equalcore.internal.database2.DatabaseManager;

public class RoamingVolumeAlert extends BaseAlert implements EQRoamingVolumeAlert {

    /**
     * Instances created here go through BaseAlert's parcel constructor and have no cube until
     * computeValue loads it.
     */
    public final static Parcelable.Creator<RoamingVolumeAlert> CREATOR = new Parcelable.Creator<RoamingVolumeAlert>() {
        @Override
        public RoamingVolumeAlert createFromParcel(Parcel in) {
            return new RoamingVolumeAlert(in);
        }

        @Override
        public RoamingVolumeAlert[] newArray(int size) {
            return new RoamingVolumeAlert[size];
        }
    };


    /**
     * The rule list order here is threshold, period, historical data, notification, SIM. After a
     * parcel round trip, BaseAlert rebuilds it as threshold, period, SIM, historical data,
     * notification.
     */
    public RoamingVolumeAlert() {
        service = EQService.APPLICATIONS_STATISTICS;
        alertRule = new VolumeThresholdRule();
        rules.add(alertRule);
        periodRule = new PeriodRule();
        rules.add(periodRule);
        useHistoricalDataRule = new UseHistoricalDataRule();
        rules.add(useHistoricalDataRule);
        showNotificationRule = new ShowNotificationRule();
        rules.add(showNotificationRule);
        simRule = new SimRule();
        rules.add(simRule);
        // This leaves dataCube null if the database is not initialized.
        initDataCube();
    }

    @Override
    public double computeValue(EQBillingPeriod billingPeriod) {
        // Retry loading the data cube if it is not available yet
        if (dataCube == null) {
            initDataCube();
        }
        if (dataCube != null) {
            // The alert itself is handed to the cube together with the billing period and SIM
            // value.
            Cursor cursor = dataCube.queryCursorWithId(this, billingPeriod, simRule.getValue());
            // Only an open cursor with at least one row reaches the RESULT read.
            if (cursor != null && !cursor.isClosed() && cursor.getCount() > 0 && cursor.moveToFirst()) {
                long result = cursor.getLong(cursor.getColumnIndex("RESULT"));
                cursor.close();
                // compute corresponding pct
                return ((VolumeThresholdRule) alertRule).computeRatio(result);
            }
            // This closes the cursor on the empty-result path.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return 0;
    }

    /*--------------------------------------------*/
    /*-----------Parcelable create-----------*/
    /*--------------------------------------------*/
    public RoamingVolumeAlert(Parcel in) {
        super(in);
    }


    /**
     * A NotInitializedException is logged under the roaming tag; other unchecked exceptions
     * propagate.
     */
    private void initDataCube() {
        try {
            setDataCube(DatabaseManager.getInstance().getMonitoringDatabase()
                    .getCube(AppsVolumeAlertingCube.class));
        } catch (NotInitializedException e) {
            EQLog.w("ALERTING_VOLUME_ROAMING", "Can't be initialize cube Volume : " +
                    e.getMessage());
        }
    }
}
