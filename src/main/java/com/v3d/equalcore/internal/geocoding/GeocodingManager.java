/*
 * Reverse-geocodes KPIs in the background and records follow-ups for those that fail. addKpi keeps
 * each KPI in queuedKpis until it succeeds, and in pendingKpis while a GeocodingTask for it is
 * submitted, so a KPI already in flight gets no second task. On success both lists drop the KPI,
 * it is marked sent and the outer callback is told. On failure only pendingKpis drops it, so it
 * stays queued, and a post-processing tracker file is saved for later retries. Both lists are
 * guarded by this object's monitor.
 */
package com.v3d.equalcore.internal.geocoding;

import android.content.Context;
import android.location.Geocoder;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.internal.configuration.model.RoamingSettings;
import com.v3d.equalcore.internal.kpi.EQKpiBase;
import com.v3d.equalcore.internal.kpi.EQKpiInterface;
import com.v3d.equalcore.internal.kpi.postprocessing.KpiPostProcessingFileUtils;
import com.v3d.equalcore.internal.kpi.postprocessing.KpiPostProcessingTrackerFile;
import com.v3d.equalcore.internal.kpi.postprocessing.KpiPostProcessorEngine;
import com.v3d.equalcore.internal.kpi.proto.adapter.KpiPojoAdapterFactory;
import com.v3d.equalcore.internal.provider.ProviderService;
import com.v3d.equalcore.internal.utils.EQManagerUtils;
import com.v3d.equalcore.internal.utils.executor.TaskExecutor;
import com.v3d.equalcore.internal.api.ManagerRegistry;
import com.v3d.postprocessingkpi.proto.model.PostProcessingTracker;
import com.v3d.postprocessingkpi.proto.model.ReverseGeocodingConfiguration;

import fr.v3d.model.proto.Int32Value;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class GeocodingManager
{
    private static final String TAG = "V3D-EQ-GEOCODING";

    //Context
    private final Context context;

    //Kpis queue
    private final ArrayList<EQKpiInterface> queuedKpis = new ArrayList<>();
    /**
     * KPIs with a submitted task that has not finished; membership is tested with equals, through
     * contains and remove.
     */
    private final ArrayList<EQKpiInterface> pendingKpis = new ArrayList<>();

    //KpiProvider
    private final ManagerRegistry managerRegistry;

    //Executor running the geocoding tasks
    private final TaskExecutor executor;

    //Provider service
    private final ProviderService providerManager;

    //Configuration manager
    private final RoamingSettings configuration;

    //Geocoder
    private final Geocoder geocoder;

    //Post processing engine
    private final KpiPostProcessorEngine postProcessorEngine;

    //Geocoding callback
    private final GeocodingCallback callback;

    /**
     * 10 * 24 * 60 * 60 * 1000 = 864,000,000 ms, added to the current time to give a tracker's
     * expiration date.
     */
    private long expirationDelayMillis = 10 * 24 * 60 * 60 * 1000L; // 10 days


    public GeocodingManager(Context pContext, TaskExecutor pExecutor, ManagerRegistry pManagerRegistry, ProviderService pProviderManager, RoamingSettings pConfigurationManager, GeocodingCallback pCallback, KpiPostProcessingFileUtils pFileUtils, KpiPostProcessorEngine pPostProcessorEngine) {
        context = pContext;
        executor = pExecutor;
        managerRegistry = pManagerRegistry;
        providerManager = pProviderManager;
        geocoder = new Geocoder(pContext, Locale.getDefault());
        configuration = pConfigurationManager;
        callback = pCallback;
        postProcessorEngine = pPostProcessorEngine;
    }

    public void restoreKpis() {
        // The DAO result is cast to ArrayList, and a null list adds nothing. Restored KPIs only
        // enter queuedKpis; no task starts until addKpi is called for them.
        ArrayList<EQKpiInterface> listOfKpis = (ArrayList<EQKpiInterface>) fetchKpisFromProvider();

        if (listOfKpis != null) {
            synchronized (this) {
                queuedKpis.addAll(listOfKpis);
            }
        }
    }

    private List<EQKpiInterface> fetchKpisFromProvider() {
        return managerRegistry.getResultsDao().getUnsentKpis();
    }

    public boolean isGeocodingAllowed()
    {
        try {
            // Needs the configuration enabled and the connectivity check to pass. The Wi-Fi-mode
            // and roaming-mode exceptions from that check both mean geocoding is not allowed.
            return configuration.isEnabled() && EQManagerUtils.checkConnectivity(context, providerManager, configuration.isReportOnly(), configuration.getRoamingMode());
        } catch (EQManagerUtils.WiFiModeEnabledException e) {
            return false;
        } catch (EQManagerUtils.RoamingModeEnabledException e) {
            return false;
        }
    }


    /**
     * Create a tracker for post processing
     * @param pKpi Kpi to track
     * @return tracker
     */
    private PostProcessingTracker createTracker(EQKpiBase pKpi) {

        try {

            // The tracker starts with retry 0, a limit of 5 retries and an expiration ten days
            // from now. If the KPI cannot be converted to a pojo, the warning is logged and null
            // is returned.
            return new PostProcessingTracker.Builder().storage_id(new Int32Value.Builder().value(pKpi.getId()).build())
                    .kpi(KpiPojoAdapterFactory.getInstance().generatePojoFromKpi(pKpi))
                    .reverse_geocoding_configuration(new ReverseGeocodingConfiguration.Builder().retry(0).max_retries(5).expiration_date(computeExpirationDate()).build())
                    .build();

        } catch (KpiPojoAdapterFactory.PojoAdapterException e) {
            EQLog.w(TAG, e.getMessage());
        }

        //Fail
        return null;
    }


    /** Adds a Kpi to the Jobqueue for processing */
    public synchronized void addKpi(final EQKpiBase pKpi) {
        if (pKpi != null) {
            // A KPI stays in queuedKpis across failures, so the contains check stops a retried KPI
            // from being listed twice.
            if (!queuedKpis.contains(pKpi))  queuedKpis.add(pKpi);

            if (!pendingKpis.contains(pKpi)) {

                EQLog.i(TAG, "addGeocodingTask");

                // The callback methods run on whatever thread runs the task, so they take the
                // manager's monitor again before touching the lists.
                GeocodingTask task = new GeocodingTask(new GpsGeocoder(geocoder), pKpi, new GeocodingCallback() {
                    @Override
                    public void onSuccess(EQKpiBase pKpi) {
                        EQLog.v(TAG, "Remove KPI from task");
                        synchronized (GeocodingManager.this) {
                            pendingKpis.remove(pKpi);
                            queuedKpis.remove(pKpi);
                        }
                        // The KPI is marked sent and the outer callback is notified outside the
                        // lock, after the KPI has left both lists.
                        pKpi.setSent(true);
                        callback.onSuccess(pKpi);
                    }
                    @Override
                    public void onFailure() {

                        EQLog.i(TAG, "Failed ! Let the KPI in the queue");

                        // Create reverse geocoding follow up
                        PostProcessingTracker tracker = createTracker(pKpi);
                        if (tracker != null) {
                            // The file name joins the service name and the current time in
                            // milliseconds, so repeated failures of one KPI write separate files.
                            KpiPostProcessingTrackerFile trackerFile = new KpiPostProcessingTrackerFile(new KpiPostProcessingFileUtils(context).getPostProcessingFileForName(pKpi.getServiceName() + "_" + System.currentTimeMillis()), tracker);
                            postProcessorEngine.saveFollowUp(trackerFile);
                        }

                        synchronized (GeocodingManager.this) {
                            pendingKpis.remove(pKpi);
                        }

                        callback.onFailure();
                    }
                });

                // The KPI is added before submitting. Because addKpi still holds the monitor, a
                // callback that fires at once waits, then finds the KPI to remove.
                pendingKpis.add(pKpi);
                executor.submit(task, new TaskExecutor.ExceptionCallback() {
                    @Override
                    public void onException(Exception pE) {
                        // An exception from the task clears pendingKpis and reports failure but,
                        // unlike onFailure, saves no tracker file.
                        EQLog.w(TAG, "Failed ! Let the KPI in the queue : %" + pE.getMessage());
                        synchronized (GeocodingManager.this) {
                            pendingKpis.remove(pKpi);
                        }
                        callback.onFailure();
                    }
                });
            } else {
                EQLog.i(TAG, "KPI is already in the queue");
            }
        } else {
            EQLog.w(TAG, "KPI is null");
        }
    }

    private long computeExpirationDate() {
        return System.currentTimeMillis() + expirationDelayMillis;
    }
}
