/*
 * Sets up a CubeCache table of per-application statistics stored in an SQLCipher database. The
 * constructor builds the dimension columns through createTable and the value columns from the
 * Volume, Usage and Throughput column sets, then registers both lists with addFields. Each record
 * passed to insertData is logged and then handed unchanged to the CubeCache base.
 */
package com.v3d.equalcore.internal.services.application.statistics.cube;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.internal.cube.CubeCache;
import com.v3d.equalcore.internal.cube.Criteria;
import com.v3d.equalcore.internal.cube.FormattedColumn;
import com.v3d.equalcore.internal.cube.SelectableColumn;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

public class ApplicationStatisticsUserInterfaceCube extends CubeCache {

	private static final String TAG = "V3D-APP-STATS";

	public ApplicationStatisticsUserInterfaceCube(SQLiteDatabase pDb) {
	   	// The base class receives the database, the table name and a fixed 30L value, and this
	   	// call runs before either column list below is built.
	   	super(pDb, "ApplicationStatisticsCubeUserInterface", 30L);

        // Init. dimensions
        List<SelectableColumn> dimensions = createTable();

        // Init. fields
        ArrayList<FormattedColumn> fields = new ArrayList<>(3);
        // Fields are added group by group: six volume columns, then two usage columns plus six
        // usage percentiles, then eight throughput columns plus twenty percentile columns, 42 in
        // all. The initial capacity of 3 is only a sizing hint.
        fields.add(ApplicationsStatisticsValues$Volume.uploadedForegroundVolume);
        fields.add(ApplicationsStatisticsValues$Volume.downloadedForegroundVolume);
        fields.add(ApplicationsStatisticsValues$Volume.uploadedBackgroundVolume);
        fields.add(ApplicationsStatisticsValues$Volume.downloadedBackgroundVolume);
        fields.add(ApplicationsStatisticsValues$Volume.measureTime);
        fields.add(ApplicationsStatisticsValues$Volume.parsingMethod);

        fields.add(ApplicationsStatisticsValues$Usage.duration);
        fields.add(ApplicationsStatisticsValues$Usage.launches);
        fields.addAll(ApplicationsStatisticsValues$Usage.percentileUsages);

        fields.add(ApplicationsStatisticsValues$Throughput.screenOnDownloadedVolume);
        fields.add(ApplicationsStatisticsValues$Throughput.screenOnUploadedVolume);
        fields.add(ApplicationsStatisticsValues$Throughput.downloadedVolume);
        fields.add(ApplicationsStatisticsValues$Throughput.maximumDownloadThroughput);
        fields.add(ApplicationsStatisticsValues$Throughput.uploadedVolume);
        fields.add(ApplicationsStatisticsValues$Throughput.maximumUploadThroughput);
        fields.add(ApplicationsStatisticsValues$Throughput.downloadDataActivityTime);
        fields.add(ApplicationsStatisticsValues$Throughput.uploadDataActivityTime);
        fields.addAll(ApplicationsStatisticsValues$Throughput.percentileDownloadVolumes);
        fields.addAll(ApplicationsStatisticsValues$Throughput.percentileUploadVolumes);

        // Dimensions and fields are registered together, and only after both lists are complete.
        addFields(dimensions, fields);
	}

    @Override
    public void insertData(Criteria pCriteria, String pInfo) {
        // Logs the record at verbose level, then leaves all storage work to CubeCache.
        EQLog.v(TAG, "onNewResult(" + pInfo + " + " + pCriteria + ")");
        super.insertData(pCriteria, pInfo);
    }

    /**
	 * Initialization
	 */
	public List<SelectableColumn> createTable() {
		// There are eight dimensions, in this order: day, package version, app name, package name,
		// aggregate bearer, roaming, subscriber and subscription id. The list is returned to the
		// constructor rather than stored.
		ArrayList<SelectableColumn> lDimension = new ArrayList<>(6);
		lDimension.add(ApplicationsStatisticsDimensions.DAY);
		lDimension.add(ApplicationsStatisticsDimensions.PACKAGE_VERSION);
		lDimension.add(ApplicationsStatisticsDimensions.APP_NAME);
		lDimension.add(ApplicationsStatisticsDimensions.PACKAGE_NAME);
		lDimension.add(ApplicationsStatisticsDimensions.AGGREGATE_BEARER);
		lDimension.add(ApplicationsStatisticsDimensions.ROAMING);
		lDimension.add(ApplicationsStatisticsDimensions.SUBSCRIBER_ID);
		lDimension.add(ApplicationsStatisticsDimensions.SUBSCRIPTION_ID);
		return lDimension;
	}
}
