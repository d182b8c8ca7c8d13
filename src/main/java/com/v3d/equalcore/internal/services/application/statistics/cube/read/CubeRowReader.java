package com.v3d.equalcore.internal.services.application.statistics.cube.read;

import com.v3d.equalcore.external.manager.result.enums.EQNetworkGeneration;
import com.v3d.equalcore.internal.services.application.statistics.mapping.NetworkCodeMapper;

import net.sqlcipher.Cursor;

/**
 * @name CubeRowReader
 * 
 * Object used to read row values
 */
public class CubeRowReader {

    /**
     * Mapper object used to convert stored codes
     * */
    public NetworkCodeMapper mMapper;

    /**
     * Constructor
     */
    public CubeRowReader() { mMapper = new NetworkCodeMapper(); }

    /**
     * Read upload percentile over the table
     * @param pCursor : Current cursor to read
     */
    private int[] readUploadPercentiles(Cursor pCursor) {

        // Expects ten columns PERCENTILE_UPLOAD_0 to PERCENTILE_UPLOAD_9 in the row; the array
        // length alone sets how many are read.
        int lPercentileUploadValues[] = new int[10];
        for (int i = 0; i < lPercentileUploadValues.length; i++) {
            lPercentileUploadValues[i] = pCursor.getInt(pCursor.getColumnIndex("PERCENTILE_UPLOAD_" + i));
        }
        return lPercentileUploadValues;
    }

    /**
     * Read download percentile over the table
     * @param pCursor : Current cursor to read
     */
    private int[] readDownloadPercentiles(Cursor pCursor) {

        int lPercentileDownloadValues[] = new int[10];
        for (int i = 0; i < lPercentileDownloadValues.length; i++) {
            lPercentileDownloadValues[i] = pCursor.getInt(pCursor.getColumnIndex("PERCENTILE_DOWNLOAD_" + i));
        }
        return lPercentileDownloadValues;
    }


    /**
     * Read usage percentile over the table
     * @param pCursor : Current cursor to read
     */
    private int[] readUsagePercentiles(Cursor pCursor) {

        // Six usage columns, PERCENTILE_USAGE_0 to PERCENTILE_USAGE_5. CubeMerger sums these
        // arrays element by element, so every record must carry the same length.
        int lPercentileUsageValues[] = new int[6];
        for (int i = 0; i < lPercentileUsageValues.length; i++) {
            lPercentileUsageValues[i] = pCursor.getInt(pCursor.getColumnIndex("PERCENTILE_USAGE_" + i));
        }
        return lPercentileUsageValues;
    }

    /** Read a cursor row
     *
     * @param pCursor : Cursor to read
     * @return ApplicationStatisticsCubeModel : Result
     */
    public ApplicationStatisticsCubeModel readRecord(Cursor pCursor, Integer pDefaultNetworkType, Integer pDefaultSubscriptionId) {

        // Get subscription id used for this slot
        int lSubscriptionId = pCursor.getInt(pCursor.getColumnIndex("SUBSCRIPTION_ID"));

        // pDefaultNetworkType is only tested for null below; its value is never compared with this
        // column.
        int lNetworkType = pCursor.getInt(pCursor.getColumnIndex("AGGREGATE_BEARER"));
        
        // Mapped before the volume rule because WIFI rows report volumes whatever their
        // subscription id.
        EQNetworkGeneration lNetworkGeneration = mMapper.getNetworkGeneration(lNetworkType);

        // Volumes are reported when there is no default network type, for the default subscription id
		// or for WIFI data no matter to which subscription id the informations are related
		boolean lHasToReportVolume = (pDefaultNetworkType == null || (pDefaultSubscriptionId != null && lSubscriptionId == pDefaultSubscriptionId) || lNetworkGeneration == EQNetworkGeneration.WIFI);
		
        // The result becomes the first model argument, which CubeMerger later reads back through
        // getParsingMethod.
        int lNetworkGenerationCode = mMapper.toGenerationCode(pCursor.getInt(pCursor.getColumnIndex("PARSING_METHOD")));

        String lAppPackageName = pCursor.getString(pCursor.getColumnIndex("PACKAGE_NAME"));
        String lAppLabel = pCursor.getString(pCursor.getColumnIndex("APP_NAME"));
        String lAppVersion = pCursor.getString(pCursor.getColumnIndex("PACKAGE_VERSION"));

        int lRoamingStatus = mMapper.toDataStatusCode(pCursor.getInt(pCursor.getColumnIndex("ROAMING")));

        long lBeginTimestamp = pCursor.getLong(pCursor.getColumnIndex("DATE"));
        // End is start plus measure time, so both columns must share a unit, e.g. DATE 1000 and
        // MEASURE_TIME 60 give 1060.
        long lEndTimestamp = pCursor.getLong(pCursor.getColumnIndex("DATE")) + pCursor.getLong(pCursor.getColumnIndex("MEASURE_TIME"));

        // Get subscriber id
        String lSubscriberId = pCursor.getString(pCursor.getColumnIndex("SUBSCRIBER_ID"));

        // Extract volumes in background
        long lDownloadVolumeInBackground = lHasToReportVolume ? pCursor.getLong(pCursor.getColumnIndex("DOWNLOADED_BACKGROUND_VOLUME")) : 0L;
        // When volumes are not reported, all four background and foreground volumes are zero
        // rather than read.
        long lUploadVolumeInBackground = lHasToReportVolume ? pCursor.getLong(pCursor.getColumnIndex("UPLOADED_BACKGROUND_VOLUME")) : 0L;

        // Extract volumes in foreground
        long lDownloadVolumeInForeground = lHasToReportVolume ? pCursor.getLong(pCursor.getColumnIndex("DOWNLOADED_FOREGROUND_VOLUME")) : 0L;
        long lUploadVolumeInForeground = lHasToReportVolume ? pCursor.getLong(pCursor.getColumnIndex("UPLOADED_FOREGROUND_VOLUME")) : 0L;

        int lTotalUseDuration = pCursor.getInt(pCursor.getColumnIndex("DURATION"));
        int lTotalApplicationLaunches = pCursor.getInt(pCursor.getColumnIndex("LAUNCHES"));
        int[] lPercentileUsageValues = readUsagePercentiles(pCursor);
        
        // Activity times, volumes and throughputs
        int lDownloadActivityDuration = pCursor.getInt(pCursor.getColumnIndex("DOWNLOAD_DATA_ACTIVITY_TIME"));
        int lUploadActivityDuration = pCursor.getInt(pCursor.getColumnIndex("UPLOAD_DATA_ACTIVITY_TIME"));
        // Activity volumes below are always read and are not gated by lHasToReportVolume.
        long lDownloadActivityVolume = pCursor.getLong(pCursor.getColumnIndex("VOLUME_DOWNLOADED"));
        long lUploadActivityVolume = pCursor.getLong(pCursor.getColumnIndex("VOLUME_UPLOADED"));
        long lScreenOnDownloadActivityVolume = pCursor.getLong(pCursor.getColumnIndex("SCREEN_ON_DOWNLOADED_VOLUME"));
        long lScreenOnUploadActivityVolume = pCursor.getLong(pCursor.getColumnIndex("SCREEN_ON_UPLOADED_VOLUME"));
        // CubeFilter compares only the download maximum against its throughput threshold.
        double lTransferRateDownload = pCursor.getDouble(pCursor.getColumnIndex("MAXIMUM_DOWNLOAD_THROUGHPUT"));
        double lTransferRateUpload = pCursor.getDouble(pCursor.getColumnIndex("MAXIMUM_UPLOAD_THROUGHPUT"));

        // Read download percentiles
        int[] lPercentileDownloadValues = readDownloadPercentiles(pCursor);

        // Read upload percentiles
        int[] lPercentileUploadValues = readUploadPercentiles(pCursor);

        // Create associated object
        return new ApplicationStatisticsCubeModel(lNetworkGenerationCode, lAppPackageName, lAppLabel, lAppVersion, lRoamingStatus, lNetworkGeneration, lBeginTimestamp, 
        		lEndTimestamp, lSubscriberId, lSubscriptionId, lDownloadVolumeInBackground, lUploadVolumeInBackground, lDownloadVolumeInForeground, lUploadVolumeInForeground,
        		lTotalUseDuration, lTotalApplicationLaunches, lPercentileUsageValues, lDownloadActivityDuration, 
        		lUploadActivityDuration, lDownloadActivityVolume, lUploadActivityVolume, lScreenOnDownloadActivityVolume, lScreenOnUploadActivityVolume, 
        		lTransferRateDownload, lTransferRateUpload, lPercentileDownloadValues, lPercentileUploadValues);
    }

}
