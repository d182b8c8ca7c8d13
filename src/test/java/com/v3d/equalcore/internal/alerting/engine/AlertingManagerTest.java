package com.v3d.equalcore.internal.alerting.engine;

import static com.v3d.equalcore.internal.scenario.ScenarioRig.app;
import static org.junit.Assert.*;

import android.content.Intent;
import android.os.BatteryManager;
import android.os.Parcel;

import com.v3d.equalcore.external.EQService;
import com.v3d.equalcore.internal.alerting.battery.BatteryAlertCube;
import com.v3d.equalcore.internal.alerting.cube.volume.AppsVolumeAlertingCube;
import com.v3d.equalcore.external.manager.result.enums.EQNetworkGeneration;
import com.v3d.equalcore.internal.alerting.engine.alert.ApplicationVolumeAlert;
import com.v3d.equalcore.internal.provider.events.EQVolumePerApplicationChanged;
import com.v3d.equalcore.external.manager.alerting.EQAlertPeriod;
import com.v3d.equalcore.internal.alerting.engine.alert.BatteryAlert;
import com.v3d.equalcore.internal.alerting.engine.alert.CellularVolumeAlert;
import com.v3d.equalcore.internal.alerting.engine.rules.VolumeThresholdRule;
import com.v3d.equalcore.internal.cube.exception.NotInitializedException;
import com.v3d.equalcore.internal.api.ManagerRegistry;
import com.v3d.equalcore.internal.kpi.base.EQTbmKpi;
import com.v3d.equalcore.internal.kpi.part.EQBatteryKpiPart;
import com.v3d.equalcore.internal.scenario.ScenarioRig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** User battery alert: created through the alerting manager, fed by TBM battery results as the result store hands them on. */
@RunWith(RobolectricTestRunner.class)
public class AlertingManagerTest {

    @After
    public void tearDown() {
        ScenarioRig.release(null);
    }

    /** The kernel's alerting manager, started once its cubes have opened in the background. */
    private static AlertingManager alerting(ManagerRegistry registry) throws Exception {
        AlertingManager alerting = registry.getAlertingManager();
        for (long end = System.currentTimeMillis() + 60000; ; Thread.sleep(20)) {
            ShadowLooper.idleMainLooper();
            try {
                alerting.cubeManager.getCube(BatteryAlertCube.class);
                break;
            } catch (NotInitializedException e) {
                if (System.currentTimeMillis() > end) throw e;
            }
        }
        alerting.start();
        return alerting;
    }

    @Test
    public void batteryDrainAboveThresholdCompletesAlert() throws Exception {
        ManagerRegistry registry = ScenarioRig.kernel();
        AlertingManager alerting = alerting(registry);
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100));
        BatteryAlert alert = (BatteryAlert) alerting.prepareBatteryAlert();
        ((com.v3d.equalcore.internal.alerting.engine.rules.PercentageThresholdRule) alert.getAlertRuleInternal()).setValue(10.0);
        alert.getShowNotificationRuleInternal().setValue(true);
        alerting.createOrUpdateAlert(alert);
        assertNotEquals(-1, alert.getId());

        // 90 % half an hour ago, 80 % now: 20 % per hour against a 10 % threshold
        EQTbmKpi kpi = new EQTbmKpi(EQService.TBM_BATTERY);
        kpi.setSessionId(System.currentTimeMillis() - 1800000L);
        EQBatteryKpiPart battery = new EQBatteryKpiPart();
        battery.setBatteryLevel(90);
        kpi.setBatteryInfoEnd(battery);
        // the cube stores each result on its own thread: the same result is handed on again until the alert sees it
        long end = System.currentTimeMillis() + 5000;
        do {
            registry.getResultsDao().saveKpiResult(kpi);
            Thread.sleep(50);
        } while (alert.getCompletion() == 0 && System.currentTimeMillis() < end);
        assertEquals(2.0, alert.getCompletion(), 0.01);
        // completed: notified once (the broadcast targets the app's SDK receiver), then disabled
        assertFalse(alert.canShowNotification());

        // the alert is kept in the alerting database: a restarted manager reloads it
        alerting.stop(null);
        assertTrue(alerting.getAlerts().isEmpty());
        alerting.start();
        BatteryAlert reloaded = (BatteryAlert) alerting.getAlerts().get(0);
        assertEquals(alert.getId(), reloaded.getId());
        assertEquals(10.0, (Double) reloaded.getAlertRuleInternal().getValue(), 0);
        alerting.removeAlert(reloaded);
        assertTrue(alerting.getAlerts().isEmpty());
    }

    /**
     * A cellular data-volume alert stays listed, right away and after a restart, until it is removed. The
     * long-taking calls clear the alerting cubes' data before that time (the volume, voice and battery
     * managers' clear*Data reach them): they leave the alerts alone.
     */
    @Test
    public void cellularVolumeAlertStaysListedUntilRemoved() throws Exception {
        AlertingManager alerting = alerting(ScenarioRig.kernel());
        CellularVolumeAlert alert = (CellularVolumeAlert) alerting.prepareCellularVolumeAlert();
        alert.getPeriodRule().setValue(EQAlertPeriod.SevenDays);
        ((VolumeThresholdRule) alert.getAlertRuleInternal()).setValue(1L);
        alerting.createOrUpdateAlert(alert);
        assertTrue(alerting.isAlertActive(alert.getId()));
        assertEquals(alert.getId(), alerting.getCellularVolumeAlerts().get(0).getId());
        alerting.stop(null);
        alerting.start();
        assertTrue(alerting.deleteAlert(alert.getId()));
        assertEquals(alert.getId(), alerting.getCellularVolumeAlerts().get(0).getId());
        alerting.removeAlert(alerting.getCellularVolumeAlerts().get(0));
        assertTrue(alerting.getCellularVolumeAlerts().isEmpty());
    }

    /** An edited alert handed back as a copy, as the SDK's binder parcels it, replaces the listed one. */
    @Test
    public void updatedAlertReplacesListedOne() throws Exception {
        AlertingManager alerting = alerting(ScenarioRig.kernel());
        CellularVolumeAlert alert = (CellularVolumeAlert) alerting.prepareCellularVolumeAlert();
        alert.getPeriodRule().setValue(EQAlertPeriod.SevenDays);
        ((VolumeThresholdRule) alert.getAlertRuleInternal()).setValue(1L);
        alerting.createOrUpdateAlert(alert);
        Parcel parcel = Parcel.obtain();
        alert.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        CellularVolumeAlert edited = CellularVolumeAlert.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        ((VolumeThresholdRule) edited.getAlertRuleInternal()).setValue(5L);
        alerting.createOrUpdateAlert(edited);
        assertSame(edited, alerting.getAlerts().get(0));
    }

    /** An application's traffic, recorded without a known subscription, counts towards that application's alert. */
    @Test
    public void applicationTrafficFillsApplicationAlert() throws Exception {
        AlertingManager alerting = alerting(ScenarioRig.kernel());
        ApplicationVolumeAlert alert = (ApplicationVolumeAlert) alerting.prepareApplicationVolumeAlert();
        alert.getPeriodRule().setValue(EQAlertPeriod.SevenDays);
        ((VolumeThresholdRule) alert.getAlertRuleInternal()).setValue(1000L);
        alert.getApplicationRule().setValue(app.getApplicationInfo());
        long now = System.currentTimeMillis();
        alerting.cubeManager.getCube(AppsVolumeAlertingCube.class).onVolumeData(new EQVolumePerApplicationChanged(app.getPackageName(),
                "app", "1", 0, 0, EQNetworkGeneration.WIFI, now - 1000, now, 600, 600, null, null));
        double completion = 0;
        for (long end = now + 30000; completion == 0 && System.currentTimeMillis() < end; Thread.sleep(50)) {
            completion = alert.computeValue(alerting.billingInfo.getBillingPeriod());
        }
        assertEquals(1.2, completion, 0.01);
    }

    /** Traffic recorded over 36 hours falls in two day rows that share its volume rather than each holding all of it. */
    @Test
    public void trafficOverTwoDaysCountsOnce() throws Exception {
        AlertingManager alerting = alerting(ScenarioRig.kernel());
        ApplicationVolumeAlert alert = (ApplicationVolumeAlert) alerting.prepareApplicationVolumeAlert();
        alert.getPeriodRule().setValue(EQAlertPeriod.SevenDays);
        alert.getUseHistoricalDataRuleInternal().setValue(true);
        ((VolumeThresholdRule) alert.getAlertRuleInternal()).setValue(1000L);
        alert.getApplicationRule().setValue(app.getApplicationInfo());
        long now = System.currentTimeMillis();
        alerting.cubeManager.getCube(AppsVolumeAlertingCube.class).onVolumeData(new EQVolumePerApplicationChanged(app.getPackageName(),
                "app", "1", 0, 0, EQNetworkGeneration.WIFI, now - 129600000L, now, 600, 600, null, null));
        double completion = 0;
        for (long end = now + 30000; completion == 0 && System.currentTimeMillis() < end; Thread.sleep(50)) {
            completion = alert.computeValue(alerting.billingInfo.getBillingPeriod());
        }
        assertEquals(1.2, completion, 0.01);
    }
}
