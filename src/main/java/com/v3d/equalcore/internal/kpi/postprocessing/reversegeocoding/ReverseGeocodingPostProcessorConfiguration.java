package com.v3d.equalcore.internal.kpi.postprocessing.reversegeocoding;

import android.content.Context;

import com.v3d.android.library.core.anonymous.KpiAnonymousFilter;
import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.internal.kpi.postprocessing.KpiPostProcessingTrackerFile;
import com.v3d.equalcore.internal.kpi.postprocessing.KpiPostProcessorCallback;
import com.v3d.equalcore.internal.kpi.postprocessing.KpiPostProcessorConfiguration;
import com.v3d.postprocessingkpi.proto.model.ReverseGeocodingConfiguration;

import fr.v3d.model.proto.Gps;
import fr.v3d.model.proto.Kpi;

import java.util.List;

/**
 * Custom configuration for reverse geocoding post processing.
 */
public class ReverseGeocodingPostProcessorConfiguration extends KpiPostProcessorConfiguration<ReverseGeocodingPostProcessor> {

    /**
     * Used only when the protobuf max_retries is null.
     */
    public static final int DEFAULT_MAX_RETRIES = 5;
    /**
     * Reverse geocoding encapsulated configurations.
     */
    public final ReverseGeocodingConfiguration mReverseGeocodingConfiguration;


    /**
     * Constructor which will initialize {@link KpiPostProcessorConfiguration} default configurations.
     * @param currentRetry The current retry count for reverse geocoding execution
     * @param maxRetries The max retries count for reverse geocoding execution
     * @param annexMetricsProfiles        Other post processor configurations passed to the parent configuration.
     * @param reverseGeocodingConfiguration Reverse geocoding encapsulated configurations object
     */
    public ReverseGeocodingPostProcessorConfiguration(int currentRetry, int maxRetries, List<KpiPostProcessorConfiguration<?>> annexMetricsProfiles,
                                                       ReverseGeocodingConfiguration reverseGeocodingConfiguration) {
        // Init current number of retries for post process
        super(currentRetry, maxRetries, annexMetricsProfiles);
        // reverseGeocodingConfiguration must not be null. It is dereferenced here before the field
        // is set. The logged value is the protobuf retry, which can differ from the currentRetry
        // argument.
        EQLog.d("V3D-KPI-POSTPROCESSING", "init reverse geocoding post process config with retry count :"+reverseGeocodingConfiguration.retry);
        mReverseGeocodingConfiguration = reverseGeocodingConfiguration;
    }

    /**
     * Wrapping protocol buffer as java pojo
     * @param reverseGeocodingConfiguration Post processing configuration protocol buffer object
     */
    public ReverseGeocodingPostProcessorConfiguration(ReverseGeocodingConfiguration reverseGeocodingConfiguration) {
        // Null protobuf counters are defaulted. For example, retry null and max_retries null give
        // 0 and DEFAULT_MAX_RETRIES (5). The annex profiles are always null on this path.
        this(reverseGeocodingConfiguration.retry != null ? reverseGeocodingConfiguration.retry : 0,
                reverseGeocodingConfiguration.max_retries != null ? reverseGeocodingConfiguration.max_retries : DEFAULT_MAX_RETRIES, null,
                reverseGeocodingConfiguration);
    }

    /**
     * Check if mandatory (latitude and longitude) kpis related to gps information are missing or not.
     * @param kpi The kpi to be checked
     * @return true if they are missing, false in other case.
     */
    private boolean areMandatoryGpsFieldsMissing(Gps kpi){
        // This is true if either coordinate is missing. A Gps with only a latitude is not
        // geocoded.
        return (kpi.gps_lat ==null ||
                kpi.gps_lon ==null);
    }

    /**
     * Evaluate if non mandatory reverse geocoded location infos are present or not.
     * @param kpi The kpi to be evaluated.
     * @return true if all non mandatory fields are missing, false in other case.
     */
    private boolean areReverseLocationFieldsEmpty(Gps kpi){
        // This is true only when all four fields are null. A kpi with just a city set counts as
        // already geocoded and is not processed again.
        return         (kpi.address==null &&
                        kpi.city==null &&
                        kpi.country_code==null &&
                        kpi.zip_code==null);
    }

    /**
     * Decide upon configuration expiration to return true if post processor can be executed,false in other cases.
     * @return true if can be executed, false in other cases.
     */
    private boolean isNotOutdated() {
        // The check is against wall-clock milliseconds, and it is strict. A configuration whose
        // expiration_date equals the current time is already outdated, and a device clock change
        // moves the cut-off.
        return System.currentTimeMillis() < mReverseGeocodingConfiguration.expiration_date;
    }


    /**
     * @return the configuration expiration timestamp in milliseconds.
     */
    public long getExpirationTimestamp() {
        return mReverseGeocodingConfiguration.expiration_date;
    }

    /**
     * Evaluate if a gps kpi needs to be reverse geocoded.
     * @param kpi The kpi to be checked
     */
    @Override
    public boolean shouldPostProcessKpi(Kpi kpi){
        // kpi itself must not be null. Processing needs a gps with both coordinates, no address
        // fields at all, and an unexpired configuration. For example, lat/lon set, city set:
        // false.
        Gps gps = kpi.gps;
        return gps !=null &&
                !areMandatoryGpsFieldsMissing(gps) && areReverseLocationFieldsEmpty(gps) &&
                isNotOutdated();
    }

    @Override
    public String toString() {
        return "ReverseGeocodingPostProcessorConfiguration{" +
                "mReverseGeocodingConfiguration=" + mReverseGeocodingConfiguration +
                '}';
    }


    @Override
    public ReverseGeocodingPostProcessor getPostProcessor(Context context, KpiPostProcessingTrackerFile tracker, KpiPostProcessorCallback callback, KpiAnonymousFilter kpiAnonymousFilter) {
        // The context is passed on so the processor can create its Geocoder.
        return new ReverseGeocodingPostProcessor(context, tracker, this, callback);
    }
}
