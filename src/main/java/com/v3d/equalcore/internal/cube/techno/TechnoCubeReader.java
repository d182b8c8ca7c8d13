package com.v3d.equalcore.internal.cube.techno;

import android.content.Context;
import android.database.Cursor;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.external.manager.result.data.cube.EQLatLngBounds;
import com.v3d.equalcore.external.manager.result.data.cube.EQTechnology;
import com.v3d.equalcore.external.manager.result.data.cube.EQTechnologyCounts;
import com.v3d.equalcore.internal.provider.impl.applications.volume.SubscriptionIdResolver;
import com.v3d.equalcore.internal.cube.results2.BestTechnologyResults;
import com.v3d.equalcore.internal.cube.results2.MeanTechnologyResults;
import com.v3d.equalcore.internal.cube.results2.TechnologyCounts;
import com.v3d.equalcore.internal.database.encryption.EncryptedDatabaseHelper;
import com.v3d.equalcore.internal.utils.b0.ParcelableLatLngBounds;
import com.v3d.equalcore.internal.utils.b0.QuadKeys;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * Reads a Techno cube table from CubeDatabase.db and folds its rows into per-tile technology
 * results at a chosen zoom level.
 */
public class TechnoCubeReader {

	/**
	 *  Database helper
	 */
	public final CubeDatabaseHelper cubeDatabase;

	/**
	 * Table name
	 */
	public final String tableName;

    /**
     * Subscription Resolver
     */
	public final SubscriptionIdResolver subscriptionIdResolver;

	/**
	 * Begin cube database helper
	 */
	public class CubeDatabaseHelper extends EncryptedDatabaseHelper {

        public CubeDatabaseHelper(Context pContext, String pName, SQLiteDatabase.CursorFactory pFactory, int pVersion) {
            super(pContext, pName, pFactory, pVersion);
        }

		/**
		 * Creation and upgrade only log. This helper never builds or migrates the schema, so the
		 * queried table must already exist.
		 */
		@Override
		public void onCreate(SQLiteDatabase pSqLiteDatabase) {
			EQLog.v("EQ-V3D-TECHNOLOGY-CUBE", "CubeDatabase.db needs to be created");
		}

		@Override
		public void onUpgrade(SQLiteDatabase pSqLiteDatabase, int oldVersion, int newVersion) {
			EQLog.v("EQ-V3D-TECHNOLOGY-CUBE", "CubeDatabase.db needs to be upgraded");
		}
	}
	/**
	 * End cube database helper
	 */

	/**
	 * Constructor
	 * @param pContext Context to acces database
	 * @param pTableName Table name we want to read
	 */
	public TechnoCubeReader(Context pContext, String pTableName) {

		// Initialize database
		cubeDatabase = new CubeDatabaseHelper(pContext, "CubeDatabase.db", null, 15);

		// Save table name
		tableName = pTableName;

        // Create volume resolver
        subscriptionIdResolver = new SubscriptionIdResolver(pContext);

	}

	/**
	 * Get best technology results for your quadkey
     * @param pZoom zoom level, pDate minimum date, pSlot SIM slot : conditions for query
     * @return BestTechnologyResults
     */
	public BestTechnologyResults getBestTechnoMap(int pZoom, long pDate, Integer pSlot) {

		// Create return results
		BestTechnologyResults aResults = new BestTechnologyResults();

		SQLiteDatabase cubeDB = cubeDatabase.openReadableDatabase();

		String requestQuery = "SELECT " + "QUADKEY" + " AS " + "QUADKEY" +
				", SUM("+ "NETWORK_2G" +") AS " + "NETWORK_2G" +
				", SUM("+ "NETWORK_3G" +") AS " + "NETWORK_3G" +
				", SUM("+ "NETWORK_4G" +") AS " + "NETWORK_4G" +
				", SUM("+ "NETWORK_5G" +") AS " + "NETWORK_5G" +
				", SUM("+ "NETWORK_NC" +") AS " + "NETWORK_NC" +
				" FROM " + tableName + " " +
				"WHERE " + "DATE" + " >= " + pDate + " ";

		// add slot
		Object mSlotId = subscriptionIdResolver.getSubscriptionIdForSlot(pSlot);
		// A null subscription id matches the rows stored with -1, the column default.
		mSlotId = (mSlotId == null)?"-1":mSlotId;
		requestQuery = requestQuery + "AND "+"SUBSCRIPTION_ID"+" = "+mSlotId+" ";
		// Gives one row per stored quadkey, with the counts of all its dated rows summed.
		requestQuery+="GROUP BY "+ "QUADKEY"; requestQuery+=";";

		EQLog.v("EQ-V3D-TECHNOLOGY-CUBE", "getBestTechnoMap: " + requestQuery);

		// Make query
		Cursor curs = cubeDB.rawQuery(requestQuery, null);

		if(curs.getCount() > 0)
		{
			// Fill return struct
			if(curs.moveToFirst())
			{
				do{

					// Get columns values
					int NETWORK_5G = curs.getInt(curs.getColumnIndex("NETWORK_5G"));
					int NETWORK_4G = curs.getInt(curs.getColumnIndex("NETWORK_4G"));
					int NETWORK_3G = curs.getInt(curs.getColumnIndex("NETWORK_3G"));
					int NETWORK_2G = curs.getInt(curs.getColumnIndex("NETWORK_2G"));
					int NETWORK_NC = curs.getInt(curs.getColumnIndex("NETWORK_NC"));

					// Compute best technology
					EQTechnology technology;
					// The highest generation with any count wins, whatever the amounts: 5G=1 and
					// 4G=90 gives 5G. A row with every count at zero hits continue, which still
					// goes through moveToNext in the while condition.
					if (NETWORK_5G > 0) {
						technology = EQTechnology.techno5G;
					}else if (NETWORK_4G > 0) {
						technology = EQTechnology.techno4G;
					}else if(NETWORK_3G > 0){
						technology = EQTechnology.techno3G;
					}else if(NETWORK_2G > 0){
						technology = EQTechnology.techno2G;
					}else if(NETWORK_NC > 0){
						technology = EQTechnology.technoNC;
					}else{
						// no technology --> no returns
						continue;
					}

					// Hash key
					String hashedQuadkeyString = curs.getString(curs.getColumnIndex("QUADKEY"));

					// Check ZoomLevel
					ParcelableLatLngBounds mLatLngBounds = QuadKeys.boundsForQuadKey(hashedQuadkeyString, pZoom);
					// At a coarse zoom, several quadkeys can share the same bounds. Rows whose
					// bounds come back null are dropped.
					if(mLatLngBounds  != null){

						// Add the data in the hashmap if the technology is better
						if(aResults.mBestTechnologies.containsKey(mLatLngBounds)){

							// get previous
							EQTechnology previousTechno = aResults.mBestTechnologies.get(mLatLngBounds);

							// Keeps the generation with the higher getValue() across quadkeys with
							// the same bounds. On a tie the earlier entry stays.
							if( previousTechno.getValue() < technology.getValue()){
								aResults.mBestTechnologies.put(mLatLngBounds, technology);
							}

						}else{

							// Add to hashmap
							aResults.mBestTechnologies.put(mLatLngBounds, technology);

						}

					}

				}while(curs.moveToNext());
			}
		}

		// close
		curs.close();

		return aResults;

	}

	/**
	 * Get mean technology results for your quadkey
     * @param pZoom zoom level, pDate minimum date, pSlot SIM slot : conditions for query
     * @return MeanTechnologyResults
     */
	public MeanTechnologyResults getMeanTechnoMap(int pZoom, long pDate, Integer pSlot) {

		// Create return results
		MeanTechnologyResults aResults = new MeanTechnologyResults();

		SQLiteDatabase cubeDB = cubeDatabase.openReadableDatabase();

		// Same aggregation as getBestTechnoMap, but rows with every count at zero are filtered out
		// in SQL before summing.
		String requestQuery = "SELECT " + "QUADKEY" + " AS " + "QUADKEY" +
				", SUM("+ "NETWORK_2G" +") AS " + "NETWORK_2G" +
				", SUM("+ "NETWORK_3G" +") AS " + "NETWORK_3G" +
				", SUM("+ "NETWORK_4G" +") AS " + "NETWORK_4G" +
				", SUM("+ "NETWORK_5G" +") AS " + "NETWORK_5G" +
				", SUM("+ "NETWORK_NC" +") AS " + "NETWORK_NC" +
				" FROM " + tableName + " " +
				"WHERE " + "DATE" + " >= " + pDate + " " +

				// If all technos are zero it's pointless to compute the mean
				" AND (" + "NETWORK_NC" + " > 0"
				+ " OR " + "NETWORK_2G" + " > 0"
				+ " OR " + "NETWORK_3G" + " > 0"
				+ " OR " + "NETWORK_4G" + " > 0"
				+ " OR " + "NETWORK_5G" + " > 0) ";


		// add slot
		Object mSlotId = subscriptionIdResolver.getSubscriptionIdForSlot(pSlot);
		// A null subscription id matches the rows stored with -1, the column default.
		mSlotId = (mSlotId == null)?"-1":mSlotId;
		requestQuery = requestQuery + "AND "+"SUBSCRIPTION_ID"+" = "+mSlotId+" ";
		requestQuery+="GROUP BY "+ "QUADKEY"; requestQuery+=";";

		EQLog.v("EQ-V3D-TECHNOLOGY-CUBE", "getMeanTechnoMap: " + requestQuery);



		// Make query
		Cursor curs = cubeDB.rawQuery(requestQuery, null);

		if(curs.getCount() > 0)
		{
			// Fill return struct
			if(curs.moveToFirst())
			{
				do{

					// Get columns values
					int NETWORK_5G = curs.getInt(curs.getColumnIndex("NETWORK_5G"));
					int NETWORK_4G = curs.getInt(curs.getColumnIndex("NETWORK_4G"));
					int NETWORK_3G = curs.getInt(curs.getColumnIndex("NETWORK_3G"));
					int NETWORK_2G = curs.getInt(curs.getColumnIndex("NETWORK_2G"));
					int NETWORK_NC = curs.getInt(curs.getColumnIndex("NETWORK_NC"));

					// Hash key
					String hashedQuadkeyString = curs.getString(curs.getColumnIndex("QUADKEY"));

					// Check ZoomLevel
					ParcelableLatLngBounds mLatLngBounds = QuadKeys.boundsForQuadKey(hashedQuadkeyString, pZoom);
					if(mLatLngBounds  != null) {

						// Counts from every quadkey that maps to these bounds are added together
						// before the dominant technology is chosen.
						if (!aResults.meanTechnologies.containsKey(mLatLngBounds)) {
							aResults.meanTechnologies.put(mLatLngBounds, new TechnologyCounts());
						}

						// Get associate quadkey
						EQTechnologyCounts meanTechno = aResults.meanTechnologies.get(mLatLngBounds);
						if (meanTechno != null) {

							// Modify values
							int NEW_NETWORK_5G = NETWORK_5G + meanTechno.getTotal5G();
							int NEW_NETWORK_4G = NETWORK_4G + meanTechno.getTotal4G();
							int NEW_NETWORK_3G = NETWORK_3G + meanTechno.getTotal3G();
							int NEW_NETWORK_2G = NETWORK_2G + meanTechno.getTotal2G();
							int NEW_NETWORK_NC = NETWORK_NC + meanTechno.getTotalNC();

							// Save
							aResults.meanTechnologies.put(mLatLngBounds,
								new TechnologyCounts(
										NEW_NETWORK_2G,
										NEW_NETWORK_3G,
										NEW_NETWORK_4G,
										NEW_NETWORK_5G,
										NEW_NETWORK_NC,
										meanTechno.getMeanTechnology()
								));
						}
					}
				}while(curs.moveToNext());
			}
		}

		// close
		curs.close();

		// Finally compute the mean technology
		for(EQLatLngBounds quadkeyLocation : aResults.meanTechnologies.keySet()){

			// Get quadkey Value
			EQTechnologyCounts quadkeyValues = aResults.meanTechnologies.get(quadkeyLocation);

			// compute mean technology
			EQTechnology mappedTechnology = EQTechnology.technoNC;
			// Picks the generation with the largest total, checked from NC up to 5G. Only a
			// strictly greater count replaces the pick, so ties keep the older generation: 2G=4,
			// 4G=4, 5G=1 gives 2G. All zeros gives NC. Putting a value for an existing key is not
			// a structural change, so iterating keySet stays valid.
			int previousEventCount = 0;

			// First check if more NC
			if( quadkeyValues.getTotalNC() > 0 ){
				mappedTechnology = EQTechnology.technoNC;
				previousEventCount = quadkeyValues.getTotalNC();
			}
			// Check 2G
			if( quadkeyValues.getTotal2G() > previousEventCount ){
				mappedTechnology = EQTechnology.techno2G;
				previousEventCount = quadkeyValues.getTotal2G();
			}
			// Check 3G
			if( quadkeyValues.getTotal3G() > previousEventCount ){
				mappedTechnology = EQTechnology.techno3G;
				previousEventCount = quadkeyValues.getTotal3G();
			}
			// Check 4G
			if( quadkeyValues.getTotal4G() > previousEventCount ){
				mappedTechnology = EQTechnology.techno4G;
				previousEventCount = quadkeyValues.getTotal4G();
			}
			// Check 5G
			if( quadkeyValues.getTotal5G() > previousEventCount ){
				mappedTechnology = EQTechnology.techno5G;
			}


			// Set the mean technology on location
			aResults.meanTechnologies.put(quadkeyLocation, new TechnologyCounts(
					quadkeyValues.getTotal2G(),
					quadkeyValues.getTotal3G(),
					quadkeyValues.getTotal4G(),
					quadkeyValues.getTotal5G(),
					quadkeyValues.getTotalNC(),
					mappedTechnology
			));

		}

		return aResults;
	}

}
