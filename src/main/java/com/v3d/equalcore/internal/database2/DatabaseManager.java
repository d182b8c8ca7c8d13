package com.v3d.equalcore.internal.database2;

import android.content.Context;
import android.content.ContextWrapper;

import com.v3d.equalcore.internal.alerting.cube.volume.AppsVolumeAlertingCube;
import com.v3d.equalcore.internal.alerting.engine.database.AlertingDatabase;
import com.v3d.equalcore.internal.cube.CubeProvider.CubeListener;
import com.v3d.equalcore.internal.database.cube.CubeDatabase;
import com.v3d.equalcore.internal.database.cube.SdkCubeDatabase;
import com.v3d.equalcore.internal.cube.battery.DeviceBatteryCube;
import com.v3d.equalcore.internal.coverage.cube.CoverageTable;
import com.v3d.equalcore.internal.cube2.PerformanceTable;
import com.v3d.equalcore.internal.cube.techno.TechnoTable;
import com.v3d.equalcore.internal.cube.voice.VoiceTable;
import com.v3d.equalcore.internal.storage.StorageManager;
import com.v3d.equalcore.internal.handsfreedetection.cube.HandsFreeDetectionCube;
import com.v3d.equalcore.internal.handsfreedetection.cube.aggregation.HandsFreeCubeStore;
import com.v3d.equalcore.internal.alerting.database.AlertingCubeDatabase;
import com.v3d.equalcore.internal.alerting.battery.BatteryAlertCube;
import com.v3d.equalcore.internal.alerting.voice.VoiceAlertCube;
import com.v3d.equalcore.internal.provider.impl.applications.volume.SubscriptionIdResolver;
import com.v3d.equalcore.internal.provider.impl.applications.volume.cube.ApplicationVolumeCube;
import com.v3d.equalcore.internal.provider.impl.radio.monitoring.v2.cube.CellIdLookup;
import com.v3d.equalcore.internal.services.application.statistics.cube.ApplicationStatisticsCube;
import com.v3d.equalcore.internal.services.application.statistics.cube.ApplicationStatisticsUserInterfaceCube;
import com.v3d.equalcore.internal.services.usermetrics.cubes.bearer.BestCustomerBearerMetricCube;
import com.v3d.equalcore.internal.timebasedmonitoring.dat.aggregation.DatKpiStore;
import com.v3d.equalcore.internal.timebasedmonitoring.rat.aggregation.RatKpiAggregator;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * Database manager. Creates the SDK databases and registers their cubes.
 *
 */
public final class DatabaseManager extends ContextWrapper {

    /**
     * Mutable resource locker
     */
    public static final Object lock = new Object();
    /**
     * Database manager instance
     */
    public static DatabaseManager instance = null;
    /**
     * SDK cube database
     */
    public final SdkCubeDatabase sdkDatabase;
    /**
     * Alerting database
     */
    public final AlertingDatabase alertEngine;
    /**
     * Cube database
     */
    public final CubeDatabase cubeDatabase;
    /**
     * Storage manager
     */
    public final StorageManager cacheManager;
    /**
     * Monitoring database
     */
    public final AlertingCubeDatabase monitoringDatabase;
    /**
     * Volume tracker shared with the monitoring cubes
     */
    public final SubscriptionIdResolver volumeTracker;

    /**
     * Order matters: the storage cleanup runs before any database is opened, and volumeTracker is
     * assigned before the monitoring listener that captures it is registered.
     */
    public DatabaseManager(Context context) {
        super(context);

        // Storage manager (Cache)
        cacheManager = new StorageManager(context);
        // General cleanup
        cacheManager.getKpiDatabase().cleanUp();

        // Alerting database
        alertEngine = new AlertingDatabase(context);

        // Volume tracker
        volumeTracker = new SubscriptionIdResolver(context);
        // Create cube database
        sdkDatabase = new SdkCubeDatabase(context);
        // Add listener to register all standard cube provider
        sdkDatabase.addListener(new CubeListener() {
            @Override
            public void onDatabaseOpened(SQLiteDatabase database) {

                // All cubes are added before forceUpgrade so the upgrade sees every table of this
                // database; add a new cube above that call, not after it.
                getSdkDatabase().addCube(new RatKpiAggregator(database));

                getSdkDatabase().addCube(new DatKpiStore(database));

                getSdkDatabase().addCube(new ApplicationVolumeCube(database));

                getSdkDatabase().addCube(new ApplicationStatisticsCube(database));

                getSdkDatabase().addCube(new HandsFreeDetectionCube(database));

                getSdkDatabase().addCube(new BestCustomerBearerMetricCube(database));

                getSdkDatabase().addCube(new CellIdLookup(database));

                // Runs last in the ready callback, after the seven cubes above are registered.
                getSdkDatabase().forceUpgrade();
            }

            @Override
            public void onInitialized() {
                // Nothing to release
            }
        });

        // Create cube database
        cubeDatabase = new CubeDatabase(context);
        // Add listener to register all standard cube provider
        cubeDatabase.addListener(new CubeListener() {
            @Override
            public void onDatabaseOpened(SQLiteDatabase database) {

                // Applications usage cube
                getCubeDatabase().addCube(new ApplicationStatisticsUserInterfaceCube(database));

                // Hand free detection
                getCubeDatabase().addCube(new HandsFreeCubeStore(database));

                // Voice
                getCubeDatabase().addCube(new VoiceTable(database));

                // Coverage
                getCubeDatabase().addCube(new CoverageTable(database));

                // Techno
                getCubeDatabase().addCube(new TechnoTable(database));

                //Performance
                getCubeDatabase().addCube(new PerformanceTable(database));

                // Device battery
                getCubeDatabase().addCube(new DeviceBatteryCube(database));

                // Must stay after the last addCube, or cubes added later miss this upgrade.
                getCubeDatabase().forceUpgrade();
            }

            @Override
            public void onInitialized() {
                // Nothing to release
            }
        });

        // Create monitoring database
        monitoringDatabase = new AlertingCubeDatabase(context);
        // Add listener to register all standard cube provider
        monitoringDatabase.addListener(new CubeListener() {
            @Override
            public void onDatabaseOpened(SQLiteDatabase database) {
                // Uses the constructor's context argument, not this wrapper.
                getMonitoringDatabase().addCube(new BatteryAlertCube(context, database));
                // The voice and apps volume cubes share one SubscriptionIdResolver instance
                // created in the constructor.
                getMonitoringDatabase().addCube(new VoiceAlertCube(database, volumeTracker));
                getMonitoringDatabase().addCube(new AppsVolumeAlertingCube(database, volumeTracker));
                getMonitoringDatabase().forceUpgrade();
            }

            @Override
            public void onInitialized() {
                // Nothing to release
            }
        });
    }

    /**
     * @return Database manager instance, or null if not initialized yet
     */
    public static DatabaseManager getInstance() {
        // Returns null until initialize has run; callers must check.
        synchronized (lock) {
            return instance;
        }
    }

    /**
     * Create global instance of the database manager if it does not exist yet.
     *
     * @param context Application context, not activity context.
     */
    public static void initialize(Context context) {
        // Only the first call builds the manager; later calls keep it and ignore their context.
        synchronized (lock) {
            if (instance == null) {
                instance = new DatabaseManager(context);
            }
        }
    }

    /**
     * @return Alerting database
     */
    public AlertingDatabase getAlertEngine() {
        return alertEngine;
    }

    /**
     * Get the sdk cube database used to manipulate cube used in SDK.
     *
     * @return Cube database used in SDK.
     */
    public SdkCubeDatabase getSdkDatabase() {
        return sdkDatabase;
    }

    /**
     * Get the cube database used to manipulate cube.
     *
     * @return Cube database used in SDK.
     */
    public CubeDatabase getCubeDatabase() {
        return cubeDatabase;
    }

    /**
     * Get the storage manager.
     *
     * @return Storage manager used in SDK.
     */
    public StorageManager getCacheManager() {
        return cacheManager;
    }

    /**
     * Get the monitoring database.
     *
     * @return Monitoring tables.
     */
    public AlertingCubeDatabase getMonitoringDatabase() {
        return monitoringDatabase;
    }
}
