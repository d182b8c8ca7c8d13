/*
 * Computes how far the Wi-Fi application data volume for a billing period has reached a configured
 * volume limit. The default constructor registers four rules in the inherited rules list, with a
 * VolumeThresholdRule as the alert rule, and then tries to obtain the volume alerting cube.
 * computeValue queries that cube with this alert and the given period, reads one summed volume and
 * hands it to the threshold rule, which records it and returns the used-to-limit ratio. If the
 * cube could not be obtained earlier, computeValue tries again, so a failed start is retried on
 * each evaluation.
 */
package com.v3d.equalcore.internal.alerting.engine.alert;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.external.EQService;
import com.v3d.equalcore.external.manager.alerting.alert.EQWiFiVolumeAlert;
import com.v3d.equalcore.external.manager.user.EQBillingPeriod;
import com.v3d.equalcore.internal.alerting.cube.volume.AppsVolumeAlertingCube;
import com.v3d.equalcore.internal.alerting.engine.rules.PeriodRule;
import com.v3d.equalcore.internal.alerting.engine.rules.ShowNotificationRule;
import com.v3d.equalcore.internal.alerting.engine.rules.UseHistoricalDataRule;
import com.v3d.equalcore.internal.alerting.engine.rules.VolumeThresholdRule;
import com.v3d.equalcore.internal.cube.exception.NotInitializedException;
import com.v3d.equalcore.internal.database2.DatabaseManager;

public class WifiVolumeAlert extends BaseAlert implements EQWiFiVolumeAlert
{

    public static final Parcelable.Creator<WifiVolumeAlert> CREATOR = new Parcelable.Creator<WifiVolumeAlert>()
    {
        @Override
        public WifiVolumeAlert createFromParcel(Parcel source)
        {
            return new WifiVolumeAlert(source);
        }

        @Override
        public WifiVolumeAlert[] newArray(int size)
        {
            return new WifiVolumeAlert[size];
        }
    };

    /**
     * Fetches the apps volume cube from the monitoring database into dataCube; if the database
     * isn't initialized it only logs a warning and dataCube keeps its previous value, which
     * computeValue treats as unavailable when null.
     */
    private void rebuildRulesInternal()
    {
        // Init the Query Manager
        try
        {
            dataCube = DatabaseManager.getInstance().getMonitoringDatabase().getCube(AppsVolumeAlertingCube.class);
        }
        catch(NotInitializedException e)
        {
            EQLog.w("ALERTING_VOLUME_WIFI", "Can't be initialize cube Volume : "+e.getMessage());
        }
    }


    /**
     * Returns the ratio from VolumeThresholdRule.computeRatio, e.g. a RESULT of 500 against a
     * limit of 1000 gives 0.5, and also stores 500 as the rule's used value.
     */
    @Override
    public double computeValue(EQBillingPeriod dataPeriod)
    {

        // Request the cube to ask for the data
        if(dataCube == null)
        {
            rebuildRulesInternal();
        }

        // ok rebuild success
        if(dataCube != null)
        {
            // The cursor is closed on both the success path and the no-row path below, so each
            // query releases it before returning.
            Cursor c = dataCube.queryCursor(this, dataPeriod);

            // return a valid value
            if(c != null && !c.isClosed() && c.getCount() > 0 && c.moveToFirst()) {

                // Only the first row is read; the cube is expected to return the total in a column
                // named RESULT.
                long result = c.getLong(c.getColumnIndex("RESULT"));

                // Close the cursor
                c.close();

                // Return the ratio
                return ((VolumeThresholdRule) alertRule).computeRatio(result);

            }

            // Release a cursor that held no usable row
            if(c != null && !c.isClosed())
            {
                c.close();
            }
        }

        // Reached when no cube can be obtained or the cursor is null, closed or empty; the used
        // value on the rule is then left untouched.
        return 0.0;
    }

    public WifiVolumeAlert()
    {
        service = EQService.APPLICATIONS_STATISTICS;

        // Instanciate the different rules
        alertRule = new VolumeThresholdRule();
        rules.add(alertRule);

        periodRule = new PeriodRule();
        rules.add(periodRule);

        useHistoricalDataRule = new UseHistoricalDataRule();
        rules.add(useHistoricalDataRule);

        showNotificationRule = new ShowNotificationRule();
        rules.add(showNotificationRule);

        // Called last so a failure here still leaves every rule registered; computeValue retries
        // later.
        rebuildRulesInternal();
    }

    public WifiVolumeAlert(Parcel source)
    {
        super(source);
    }
}
