/*
 * Cellular volume alert: it performs the same volume computation as the application alert, against
 * the same cube and service, but without an application rule. The default constructor sets the
 * volume threshold, period, historical data, notification and SIM rules and tries to load the
 * cube. computeValue reloads the cube if missing, queries it for the billing period and SIM, and
 * turns the first row's RESULT into a ratio through the volume threshold rule. Alerts rebuilt from
 * a parcel start without a cube.
 */
package com.v3d.equalcore.internal.alerting.engine.alert;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.external.EQService;
import com.v3d.equalcore.external.manager.alerting.alert.EQCellularVolumeAlert;
import com.v3d.equalcore.external.manager.user.EQBillingPeriod;
import com.v3d.equalcore.internal.alerting.cube.volume.AppsVolumeAlertingCube;
import com.v3d.equalcore.internal.alerting.engine.rules.PeriodRule;
import com.v3d.equalcore.internal.alerting.engine.rules.ShowNotificationRule;
import com.v3d.equalcore.internal.alerting.engine.rules.SimRule;
import com.v3d.equalcore.internal.alerting.engine.rules.UseHistoricalDataRule;
import com.v3d.equalcore.internal.alerting.engine.rules.VolumeThresholdRule;
import com.v3d.equalcore.internal.cube.exception.NotInitializedException;
import com.v3d.equalcore.internal.database2.DatabaseManager;

public class CellularVolumeAlert extends BaseAlert implements EQCellularVolumeAlert {

    public final static Parcelable.Creator<CellularVolumeAlert> CREATOR = new Parcelable.Creator<CellularVolumeAlert>() {
        @Override
        public CellularVolumeAlert createFromParcel(Parcel in) {
            return new CellularVolumeAlert(in);
        }

        @Override
        public CellularVolumeAlert[] newArray(int size) {
            return new CellularVolumeAlert[size];
        }
    };


    /**
     * applicationRule stays null, so getApplicationRule returns null for this alert.
     */
    public CellularVolumeAlert() {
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
        // This may leave dataCube null if the monitoring database is not initialized.
        initDataCube();
    }

    @Override
    public double computeValue(EQBillingPeriod billingPeriod) {
        // Retry loading the data cube if it is not available yet
        if (dataCube == null) {
            initDataCube();
        }
        if (dataCube != null) {
            // The query receives this alert together with the billing period and the SIM rule's
            // value.
            Cursor cursor = dataCube.queryCursorWithId(this, billingPeriod, simRule.getValue());
            // If any of these checks fails, the method returns 0 below.
            if (cursor != null && !cursor.isClosed() && cursor.getCount() > 0 && cursor.moveToFirst()) {
                long result = cursor.getLong(cursor.getColumnIndex("RESULT"));
                cursor.close();
                // compute corresponding pct
                return ((VolumeThresholdRule) alertRule).computeRatio(result);
            }
            // This closes a cursor that was opened but held no usable row.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return 0;
    }

    /*--------------------------------------------*/
    /*-----------Parcelable create-----------*/
    /*--------------------------------------------*/
    public CellularVolumeAlert(Parcel in) {
        // No cube is loaded here; the first computeValue call does it.
        super(in);
    }


    /**
     * Only NotInitializedException is caught; it is logged under the mobile volume tag.
     */
    private void initDataCube() {
        try {
            setDataCube(DatabaseManager.getInstance().getMonitoringDatabase()
                    .getCube(AppsVolumeAlertingCube.class));
        } catch (NotInitializedException e) {
            EQLog.w("ALERTING_VOLUME_MOBILE", "Can't be initialize cube Volume : " +
                    e.getMessage());
        }
    }
}
