package com.v3d.equalcore.internal.spooler;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.internal.agent.ClusterIdManager;
import com.v3d.equalcore.internal.api.ManagerRegistry;
import com.v3d.equalcore.internal.configuration.model.rule.ProbeConfig;
import com.v3d.equalcore.internal.database.dao.ResultManager;
import com.v3d.equalcore.internal.exception.EQTechnicalException;
import com.v3d.equalcore.internal.http.ServiceRegistry;
import com.v3d.equalcore.internal.http.service.KpiRequest;
import com.v3d.equalcore.internal.kpi.EQKpiBase;
import com.v3d.equalcore.internal.kpi.EQKpiInterface;
import com.v3d.equalcore.internal.kpi.base.EQBootKpi;
import com.v3d.equalcore.internal.kpi.part.EQGpsKpiPart;
import com.v3d.equalcore.internal.kpi.postprocessing.KpiPostProcessingFileUtils;
import com.v3d.equalcore.internal.kpi.postprocessing.KpiPostProcessorEngine;
import com.v3d.equalcore.internal.kpi.proto.adapter.KpiPojoAdapterFactory;
import com.v3d.equalcore.internal.license.LicenseManager;
import com.v3d.equalcore.internal.provider.EQKpiEvents;
import com.v3d.equalcore.internal.provider.ProviderService;
import com.v3d.equalcore.internal.settings.SettingsAgent;
import com.v3d.equalcore.internal.enrichment.KpiFilter;
import com.v3d.equalcore.internal.enrichment.custom.CustomDataFilter;
import com.v3d.equalcore.internal.enrichment.lambert.LambertFilter;
import com.v3d.equalcore.internal.geocoding.GeocodingCallback;
import com.v3d.equalcore.internal.geocoding.GeocodingManager;
import com.v3d.equalcore.internal.tasks.AbstractManager;
import com.v3d.equalcore.internal.utils.EQManagerUtils;
import com.v3d.equalcore.internal.utils.FileUtils;
import com.v3d.equalcore.internal.utils.executor.TaskExecutor;

import fr.v3d.model.proto.Int64Value;
import fr.v3d.model.proto.Kpi;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * KPI spool and send manager.
 */
public class KpiSpooler extends AbstractManager<ProbeConfig> implements GeocodingCallback {

    private static final String TAG = "V3D-EQ-SPOOLER";

    //Executor to access disk
    public final TaskExecutor executor;

    //Reverse geocoding
    public final GeocodingManager geocoder;

    //Folders
    public final SpoolManager folders;

    //Outgoing
    public final com.v3d.equalcore.internal.spooler2.KpiSpooler sender;

    public final ManagerRegistry settings;

    public final ProviderService provider;

    public final Looper looper;

    public final KpiFileReader kpiEnricher;

    /**
     * Initialize a {@code KpiSpooler}
     * @param pContext application context
     * @param pConfig probe configuration
     * @param executor executor
     */
    public KpiSpooler(Context pContext,
                      ProbeConfig pConfig,
                      TaskExecutor executor,
                      TaskExecutor pGeocodingExecutor,
                      ServiceRegistry services,
                      ManagerRegistry pSettings,
                      ProviderService pProvider,
                      LicenseManager pLicenseManager,
                      ClusterIdManager clusterIdManager,
                      Looper looper,
                      KpiPostProcessorEngine postProcessingEngine) {
        super(pContext, pConfig);

        this.executor = executor;
        this.settings = pSettings;
        this.provider = pProvider;
        this.looper = looper;

        //Internal spooled kpis counter
        PendingKpiCounter counter = new PendingKpiCounter(pContext, SpoolManager.spoolDirOf(pContext));

        //Build folders and create them
        this.folders = new SpoolManager(pContext, clusterIdManager, pLicenseManager, counter);
        // Must run before the geocoder and sender are built, as both take these folders; a missing
        // outbox stops construction with a RuntimeException.
        if (!initFolders()) {
            EQLog.e(TAG, "Can't create the folders!");
            throw new RuntimeException("Failed to create spooler folder (%s)" + folders.getOutboxDir());
        }

        //Reverse geocoding
        this.geocoder = new GeocodingManager(getContext(), pGeocodingExecutor,
                                        pSettings, pProvider, getConfig().getGeocodingConfig(),
                                        this, new KpiPostProcessingFileUtils(mContext), postProcessingEngine);

        // The user and cluster identifiers are read once here; the cluster id may be null and
        // later changes are not seen.
        this.kpiEnricher = new KpiFileReader(pLicenseManager.getStoredInfo().getDqaId(),
                clusterIdManager.getClusterIdOrNull(), pConfig.getGroupId());

        SettingsAgent agentSettings = settings.getAgentSettingsManager();

        //association of new kpi event to lambert filter
        if (agentSettings.isLambert2Enabled()) {
            // kpiListeners is initialised before this constructor body runs, despite being
            // declared below it. Lambert is only added if enabled at construction and is then
            // notified before the custom data filter.
            this.addListener(new LambertFilter());
        }

        this.addListener(new CustomDataFilter(pProvider));

        //Build an instance of the sender
        KpiRequest kpiRequest = (KpiRequest)services.getService("kpi");
        // Both flags are read once; changing them later has no effect on this sender.
        boolean encryptionEnabled = agentSettings.isHttpEncryptionEnabled();
        boolean lz4FormatEnabled = agentSettings.isLz4FormatEnabled();
        this.sender = new com.v3d.equalcore.internal.spooler2.KpiSpooler(pContext, executor, kpiRequest, getConfig(), folders, encryptionEnabled, lz4FormatEnabled, this.looper);
    }

    /**
     * Internal KPI listeners
     */
    public final ArrayList<KpiFilter> kpiListeners = new ArrayList<>();

    /**
     * Logs the spool folders and creates the outbox folder if missing
     * @return true if the outbox folder exists otherwise false
     */
    private boolean initFolders() {
        File spoolDir = folders.getSpoolDir();
        File outboxDir = folders.getOutboxDir();
        EQLog.v(TAG, "initFolders(" + spoolDir + " (" + spoolDir.exists() + ", " + spoolDir.isDirectory() + ") & " + outboxDir + " (" + outboxDir.exists() + ", " + outboxDir.isDirectory() + ")");

        // mkdirs also creates any missing parent folders.
        return outboxDir.exists() || outboxDir.mkdirs();
    }

    @Override
    public String getName() {
        return "SPOOLER";
    }

    @Override
    public void start() {
        // Restores KPIs that were waiting for reverse geocoding.
        EQLog.v(TAG, "start()");

        //Restore saved value
        geocoder.restoreKpis();
    }

    @Override
    public void stop(EQKpiEvents pEvent) {
        EQLog.v(TAG, "stop()");
    }

    /**
     * Adds listener
     * @param pListener listener
     */
    private void addListener(KpiFilter pListener) {
        kpiListeners.add(pListener);
    }

    /**
     * Notify all listeners
     * @param kpi kpi just spooled
     */
    private void notifyListeners(EQKpiInterface kpi) {
        for (KpiFilter listener : kpiListeners) {
            listener.accepts(kpi);
        }
    }

    /**
     * Put all kpis in the queue then ask for file spooling
     * @param kpi KPI to spool. It can be a NULL object that will be ignored.
     */
    private void saveAsync(final EQKpiInterface kpi) {
        if(kpi == null) {
            EQLog.w(TAG, "Try to save a kpi that was not initialized");
            return;
        }
        // If the executor reports an exception, the task runs synchronously on the caller's thread
        // instead.
        executor.submit(new SaveKpiTask(kpi), new TaskExecutor.ExceptionCallback() {
            @Override
            public void onException(Exception pE) {
                new SaveKpiTask(kpi).run();
            }
        });
    }

    /**
     * Save kpi.
     * Notifies the filters and updates the database, then either sends the KPI to reverse
     * geocoding or spools it.
     * @param kpi KPI to spool and persist.
     */
    public void saveKpi(final EQKpiInterface kpi) {
        boolean needGeocoding = false;
        boolean alreadyGeocoded = false;

        ResultManager db = settings.getResultsDao();

        if (kpi == null) {
            return;
        }

        //Affect kpi to all listeners
        if (settings.getAgentInfoManager().isLicenseActive() || kpi instanceof EQBootKpi) {
            //Technical kpi
            notifyListeners(kpi);

            //Business kpi
            if (kpi instanceof EQKpiBase) {
                EQKpiBase base = (EQKpiBase) kpi;
                EQGpsKpiPart gpsInfos = base.getGpsInfos();

                // Geocoding needs it allowed, GPS info present, and both coordinates non-zero, so
                // a point with latitude or longitude exactly 0 is never geocoded. Otherwise the
                // KPI is marked sent before discardKpi sees it.
                needGeocoding = (geocoder.isGeocodingAllowed() && gpsInfos != null && gpsInfos.getLatitude() != 0 && gpsInfos.getLongitude() != 0);

                //If there is no geocoding to be executed, set kpi as send to the server
                if (!needGeocoding) {
                    //Mark all kpis as sent
                    base.setSent(true);
                }
            }

        } else {
            EQLog.w(TAG, "un authorize save kpi, user is in IDLE mode and haven't permission");
            return; // Discard kpi because of no permission to have entry in database
        }

        try {
            // A database failure is only logged; the KPI is still spooled or geocoded.
            db.discardKpi(kpi);
        } catch (EQTechnicalException e) {
            EQLog.w(TAG, "updateOrDelete kpi failed (" + e + ")");
        }

        // Counted as geocoded only when GPS info is absent or at least one address field is set.
        if (kpi instanceof EQKpiBase && !isMissingAddress((EQKpiBase) kpi)) {
            alreadyGeocoded = true;
        }

        EQLog.v(TAG, "Reverse Geocoding enabled ? " + needGeocoding + " / kpi already geocoded ? " + alreadyGeocoded);

        // The geocoding path defers spooling to onSuccess; onFailure does nothing, so a KPI that
        // fails geocoding is not spooled here.
        if (needGeocoding && !alreadyGeocoded) {
            //Send to geocoding
            geocoder.addKpi((EQKpiBase) kpi);

        } else {
            //Save kpi directly
            saveAsync(kpi);

        }
    }

    public void saveKpiNow(EQKpiInterface kpi, boolean pFlag) {
        try {
            // Runs on the caller's thread; any exception falls back to the executor path.
            new SaveKpiTask(kpi).run();
        } catch (Exception pE) {
            saveAsync(kpi);
        }
    }

    /**
     * @param kpiBase KPI to investigate
     * @return true if kpi has GPS information but no address information, false otherwise
     */
    private boolean isMissingAddress(EQKpiBase kpiBase) {
        EQGpsKpiPart gpsInfos = kpiBase.getGpsInfos();

        // True only with GPS info present and address, city, country code and zip code all null.
        return (gpsInfos != null &&
                gpsInfos.getAddress() == null &&
                gpsInfos.getCity() == null &&
                gpsInfos.getCountryCode() == null &&
                gpsInfos.getZipCode() == null
        );
    }

    /**
     * Send all kpi registered into the spooler to the backend
     */
    public void sendAllKpis(SendResultListener pResultListener, boolean overCellular) {
        EQLog.v(TAG, "sendAllKpis()");

        //Check connectivity
        try {
            // overCellular skips the connectivity check; if the check returns false nothing is
            // scheduled and the listener is not called.
            if (overCellular || EQManagerUtils.checkConnectivity(getContext(), provider, getConfig().getKpiNotificationConfig().isWifiModeEnabled(), getConfig().getRoamingMode())){
                sender.scheduleSpooling(pResultListener);
            }
        } catch (EQManagerUtils.WiFiModeEnabledException | EQManagerUtils.RoamingModeEnabledException e) {
            // Wi-Fi-only and roaming restrictions are reported as functional errors; a null
            // listener is allowed.
            if(pResultListener != null) {
                pResultListener.onFunctionalError(e);
            }
        }
    }

    /**
     * Callback from geocoding when successful
     * @param kpi KPI sent
     */
    @Override
    public void onSuccess(EQKpiBase kpi) {
        saveAsync(kpi);
    }

    /**
     * Send all kpi registered into the spooler to the backend, checking connectivity first
     */
    public void sendAllKpis(SendResultListener pResultListener) {
        sendAllKpis(pResultListener, false);
    }

    /**
     * Callback from geocoding when failed
     */
    @Override
    public void onFailure() { }

    /**
     * Save kpi task.
     * Saves a kpi to a file.
     * On failure, resubmits itself up to 10 times.
     */
    public class SaveKpiTask implements Runnable {

        public final EQKpiInterface kpi;
        public final int attempt;

        public SaveKpiTask(EQKpiInterface kpi) {
            this.kpi = kpi;
            this.attempt = 0;
        }

        public SaveKpiTask(EQKpiInterface kpi, int attempt) {
            this.kpi = kpi;
            this.attempt = attempt;
        }

        @Override
        public void run() {
            try {
                // A conversion failure is caught below and never retried, since a resubmit would
                // convert the same KPI again.
                Kpi pojo = KpiPojoAdapterFactory.getInstance().generatePojoFromKpi(kpi);
                File spoolDir = folders.getSpoolDir();
                File outboxDir = folders.getOutboxDir();

                //Kpi enrichment with aggregated identifiers
                Kpi enrichedKpi = kpiEnricher.withIdentifiers(pojo);

                // e.g. type "T", creation time 1000 ms and nanoTime 42 give "T_1000_42.kpi"; the
                // nanoTime part makes each call normally write a new file.
                String kpiFileName = toFileName(enrichedKpi);

                EQLog.v(TAG, "saveKpi(" + kpiFileName + " + " + enrichedKpi + ", " + attempt + ")");

                //Append the kpi into an accumulative file
                File dataFile = new File(spoolDir, kpiFileName);

                byte[] content = enrichedKpi.encode();
                FileUtils.appendBytes(dataFile, content);

                boolean dayChanged = hasDayChanged();
                long dataSize = FileUtils.getDirectorySize(spoolDir) - FileUtils.getDirectorySize(outboxDir);

                //Moving kpis file to outbox if day changed or 5 MB are reached
                if (dayChanged || dataSize  >= 5242880L) {
                    EQLog.d(TAG, "Day has changed, close file, move it to outbox, and write in a new one");
                    folders.moveKpisToOutbox();
                }

            } catch (KpiPojoAdapterFactory.PojoAdapterException e) {
                EQLog.w(TAG, "Failed to convert : " + kpi + " + " + kpi.getClass() + " to ProtoBuf message (" + e + ")");

            } catch (Exception e) {
                EQLog.w(TAG, "Failed to save Kpi (" + e + ")");

                //Retry up to 10 times
                if (attempt < 10) {
                    executor.submit(new SaveKpiTask(kpi, attempt + 1));
                } else {
                    EQLog.e(TAG, "Tried to spool : " + kpi + " More than " + ";  " + 10 + " times without success (" + e + ")");
                }
            }
        }

        private String toFileName(Kpi enrichedKpi) {
            ArrayList<String> parts = new ArrayList<>();
            parts.add(enrichedKpi.kpi_type);
            Int64Value timestamp = enrichedKpi.created_at_agent_ms;
            if(timestamp != null) {
                parts.add(String.valueOf(timestamp.value));
            }
            // Always last, so the name stays unique even when the creation time is missing.
            parts.add(String.valueOf(System.nanoTime()));

            return TextUtils.join("_", parts) + ".kpi";
        }
    }

    /**
     * Compares DAY_OF_YEAR only in the default time zone, so the same day one year later counts as
     * unchanged. With no spool file this returns false.
     */
    private boolean hasDayChanged() {
        Calendar calendar = Calendar.getInstance();
        int currentDay = calendar.get(Calendar.DAY_OF_YEAR);

        File spoolFile = folders.getSpoolFile();
        boolean dayChanged = false;
        if (spoolFile.exists()) {
            calendar.setTime(new Date(spoolFile.lastModified()));
            int spooledDay = calendar.get(Calendar.DAY_OF_YEAR);

            //Check if day has changed since the spool file was last modified
            dayChanged = spooledDay != currentDay;
        }

        return dayChanged;
    }
}
