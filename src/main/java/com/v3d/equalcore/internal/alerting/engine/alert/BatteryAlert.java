/*
 * Battery alert: the default constructor installs a percentage threshold rule, a historical data
 * rule and a notification rule, with no period, application or SIM rule. It also tries to fetch
 * the battery cube from the monitoring database. computeValue asks the cube for a cursor over the
 * billing period, reads a double RESULT from the first row and converts it into a percentage
 * through the threshold rule, keeping only positive results.
 */
package com.v3d.equalcore.internal.alerting.engine.alert;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.external.EQService;
import com.v3d.equalcore.external.manager.alerting.alert.EQBatteryAlert;
import com.v3d.equalcore.external.manager.user.EQBillingPeriod;
import com.v3d.equalcore.internal.alerting.engine.rules.PercentageThresholdRule;
import com.v3d.equalcore.internal.alerting.engine.rules.ShowNotificationRule;
import com.v3d.equalcore.internal.alerting.engine.rules.UseHistoricalDataRule;
import com.v3d.equalcore.internal.cube.exception.NotInitializedException;
import com.v3d.equalcore.internal.database2.DatabaseManager;
import com.v3d.equalcore.internal.alerting.battery.BatteryAlertCube;

public class BatteryAlert extends BaseAlert implements EQBatteryAlert {

    /**
     * This rebuilds a battery alert through BaseAlert's parcel constructor, without a data cube.
     */
    public final static Parcelable.Creator<BatteryAlert> CREATOR = new Parcelable.Creator<BatteryAlert>() {
        @Override
        public BatteryAlert createFromParcel(Parcel in) {
            return new BatteryAlert(in);
        }

        @Override
        public BatteryAlert[] newArray(int size) {
            return new BatteryAlert[size];
        }
    };


    public BatteryAlert() {
        service = EQService.TBM_BATTERY;
        alertRule = new PercentageThresholdRule();
        rules.add(alertRule);
        useHistoricalDataRule = new UseHistoricalDataRule();
        rules.add(useHistoricalDataRule);
        showNotificationRule = new ShowNotificationRule();
        rules.add(showNotificationRule);
        // dataCube stays null when the database is not initialized; computeValue retries.
        initDataCube();
    }

    @Override
    public double computeValue(EQBillingPeriod billingPeriod) {
        // Retry loading the data cube if it is not available yet
        if (dataCube == null) {
            initDataCube();
        }
        // pct stays 0 when there is no cube or no row, or when the computed percentage is zero or
        // negative.
        double pct = 0;
        if (dataCube != null) {
            // Unlike the volume and call alerts, no SIM value is passed to the query.
            Cursor cursor = dataCube.queryCursor(this, billingPeriod);
            if (cursor != null && !cursor.isClosed() && cursor.getCount() > 0 && cursor.moveToFirst()) {
                double result = cursor.getDouble(cursor.getColumnIndex("RESULT"));
                cursor.close();
                // compute corresponding pct, only positive values are kept
                double percentage = ((PercentageThresholdRule) alertRule).computePercentage(result);
                // For example, a computed percentage of -5 or 0 leaves pct at 0.
                if (percentage > 0) {
                    pct = percentage;
                }
            }
            // The success branch has already closed the cursor and falls through here, so this
            // only closes a cursor whose row was not read.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return pct;
    }

    /**
     * This one is public, unlike the other alerts' initDataCube; a NotInitializedException is only
     * logged.
     */
    public void initDataCube() {
        try {
            setDataCube(DatabaseManager.getInstance().getMonitoringDatabase()
                    .getCube(BatteryAlertCube.class));
        } catch (NotInitializedException e) {
            EQLog.w("ALERTING_BATTERY", "Can't be initialize cube Battery : " +
                    e.getMessage());
        }
    }

    /*--------------------------------------------*/
    /*-----------Parcelable create-----------*/
    /*--------------------------------------------*/
    public BatteryAlert(Parcel in) {
        super(in);
    }
}
