package com.v3d.equalcore.internal.kpi.postprocessing.reversegeocoding;

import android.content.Context;
import android.location.Geocoder;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.internal.geocoding.GpsGeocoder;
import com.v3d.equalcore.internal.kpi.part.EQGpsKpiPart;
import com.v3d.equalcore.internal.kpi.postprocessing.KpiPostProcessingTrackerFile;
import com.v3d.equalcore.internal.kpi.postprocessing.KpiPostProcessor;
import com.v3d.equalcore.internal.kpi.postprocessing.KpiPostProcessorCallback;
import com.v3d.equalcore.internal.kpi.postprocessing.KpiPostProcessorResult;
import com.v3d.equalcore.internal.kpi.proto.adapter.kpiparts.GpsPojoAdapter;
import com.v3d.postprocessingkpi.proto.model.PostProcessingTracker;

import fr.v3d.model.proto.Gps;

import java.util.Locale;
import java.util.concurrent.Callable;

/**
 * Post processor in charge of executing reverse geocoding.
 */
public class ReverseGeocodingPostProcessor extends KpiPostProcessor<ReverseGeocodingPostProcessorConfiguration, Gps> {

    /*
     * LOG tag
     */
    public String TAG = "V3D-KPI-POSTPROCESSING";

    /**
     * Android application context for location service access.
     */
    public final Context mContext;

    /**
     * @param tracker The file tracker of current post processor
     * @param callback the callback to be called when process completed with result
     */
    public ReverseGeocodingPostProcessor(Context context, KpiPostProcessingTrackerFile tracker,
                                         ReverseGeocodingPostProcessorConfiguration configuration, KpiPostProcessorCallback callback) {
        super(tracker, configuration, callback);
        // The context is kept only to build a Geocoder each time getCallable() runs.
        mContext = context;
    }

    /**
     * Check if a gps object is not empty, so containing at least a latitude and longitude value.
     * @param gps The gps object to be checked.
     * @return true if not empty,false in other cases.
     */
    private boolean isNotEmpty(Gps gps) {
        // Only the coordinates decide here. A Gps with address, city or zip code but no latitude
        // or longitude still counts as empty.
        return gps.gps_lat !=null && gps.gps_lon !=null;
    }

    /**
     * Post process task responsible for executing reverse geocoding in async mode when necessary.
     * Look at {@link GeocodingCallableTask} for more information.
     */
    @Override
    public Callable<KpiPostProcessorResult> getCallable() {
        // The Gps is read from the tracker when the callable is built. A tracker update made
        // before call() runs is not seen by the task.
        PostProcessingTracker postProcessingTracker = mKpiPostProcessingTrackerFile.getPostProcessingTracker();
        // Get last gps infos from current tracked KPIs
        Gps gps = postProcessingTracker.kpi.gps;
        // Convert gps object to kpi part
        EQGpsKpiPart gpsKpiPart = new GpsPojoAdapter().generateKpiFromProtocolBuffer(gps);
        // The Geocoder takes the device default locale when the callable is built, not when it
        // runs. Address text follows the locale current at this moment.
        Geocoder geocoder = new Geocoder(mContext, Locale.getDefault());
        // Init reverse geocoder
        GpsGeocoder gpsReverseGeocoder = new GpsGeocoder(geocoder);
        // Create callable task and return it
        return new GeocodingCallableTask(gpsReverseGeocoder, gpsKpiPart);
    }

    /**
     * {@inheritDoc}
     * @param kpiPart to be analyzed in post process service.
     */
    @Override
    public PostProcessingTracker internalUpdate(Gps kpiPart) {
        EQLog.v(TAG, "updateInternal() with Gps infos : " + kpiPart);
        PostProcessingTracker postProcessingTracker = mKpiPostProcessingTrackerFile.getPostProcessingTracker();

        // Defaults to an unchanged copy of the current tracker
        PostProcessingTracker  updatedPostProcessingTracker = postProcessingTracker.newBuilder().build();
        // update monitoring with new extracted KPIs
        if (isNotEmpty(kpiPart)){
            // The stored gps is replaced only when the new one has coordinates. Otherwise the
            // unchanged copy is returned, so a result without latitude or longitude cannot erase
            // the coordinates already tracked.
            updatedPostProcessingTracker = postProcessingTracker.newBuilder()
                    .kpi(postProcessingTracker.kpi.newBuilder()
                            .gps(kpiPart)
                            .build())
                    .build();
        }

        EQLog.v(TAG, "Will return post processing tracker :" + updatedPostProcessingTracker);
        return updatedPostProcessingTracker;
    }

    /**
     * This task execute a reverse geocoding on an existing {@link EQGpsKpiPart}.
     * It synchronously gets addresses using {@link GpsGeocoder}
     * and creates a new {@link EQGpsKpiPart} with these results.
     *
     * Then update the current {@link Gps}.
     * It finally creates and returns a {@link KpiPostProcessorResult}.
     */
    public class GeocodingCallableTask implements Callable<KpiPostProcessorResult>{

        /*
         * LOG tag
         */
        public static final String TAG = "V3D-KPI-POSTPROCESSING";

        /**
         * Max addresses to retrieve from EQ android geocoder.
         */
        public static final int MAX_ADDRESSES = 1;

        /**
         * EQ android Reverse Geocoder.
         */
        public final GpsGeocoder mReverseGeocoder;

        /**
         * Gps reference to reverse geocode
         */
        public final EQGpsKpiPart mGpsKpiPart;

        /**
         * @param reverseGeocoder  {@link #mReverseGeocoder}
         * @param gpsKpiPart  {@link #mGpsKpiPart}
         */
        public GeocodingCallableTask(GpsGeocoder reverseGeocoder, EQGpsKpiPart gpsKpiPart) {
            mReverseGeocoder = reverseGeocoder;
            mGpsKpiPart = gpsKpiPart;
        }

        /**
         * Calls reverse geocoder on mGpsKpiPart.
         * @return the post processing result.
         */
        @Override
        public KpiPostProcessorResult call() throws Exception {
            // The thread id goes into the name so log lines from concurrent tasks can be told
            // apart. The name stays on the thread after the task returns.
            Thread.currentThread().setName("reversegeocoding_post_processor_thread_" + Thread.currentThread().getId());
            EQLog.v(TAG, "ReverseGeocoding post process task will execute, try to reverse geocode Gps info : " + mGpsKpiPart);
            // Create result with default "empty" gps value
            EQGpsKpiPart reverseGeocodedGpsPart = new EQGpsKpiPart();
            // Reverse only if a Gps has already been set
            if (mGpsKpiPart != null) {
                // Reverse geocode the tracked Gps
                reverseGeocodedGpsPart = mReverseGeocoder.reverseGeocode(mGpsKpiPart, MAX_ADDRESSES);
            }

            // Update current post processing tracker file with the new Gps result
            update(new GpsPojoAdapter().generateProtocolBufferFromKpi(reverseGeocodedGpsPart));

            // This reads the tracker back after update(), instead of logging the local geocoding
            // result.
            EQLog.v(TAG, "Updated kpi : " + mKpiPostProcessingTrackerFile.getPostProcessingTracker().kpi);

            // The result carries the tracker file, the enclosing processor and its configuration.
            // This inner task can reach them because it is not static.
            return new KpiPostProcessorResult(mKpiPostProcessingTrackerFile, ReverseGeocodingPostProcessor.this, mConfiguration);
        }
    }
}
