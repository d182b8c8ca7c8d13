/*
 * Reads hands-free detection statistics from an encrypted SQLCipher cube database and returns them
 * as maps of counts or as a list of data objects. One CubeDatabaseHelper is created per
 * repository. Each public method opens the readable database with the key from
 * EncryptedDatabaseHelper.getDatabaseKey() and logs if the handle is not open. It then hands the
 * time bounds, SIM slot, database and the table name HandsFreeDetectionCubeUserInterface to a
 * static method of HandsFreeDetectionCubeQueries. The methods share no state besides the helper
 * and need no particular call order.
 */
package com.v3d.equalcore.internal.database;

import android.content.Context;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.external.manager.result.data.full.EQHandsFreeData;
import com.v3d.equalcore.external.manager.result.enums.EQNetworkGeneration;
import com.v3d.equalcore.external.manager.result.enums.EQNetworkStatus;
import com.v3d.equalcore.external.manager.result.enums.EQWiFiStatus;
import com.v3d.equalcore.external.manager.result.enums.HandsFreeType;
import com.v3d.equalcore.external.manager.result.enums.HandsFreeVoiceStatus;
import com.v3d.equalcore.external.manager.result.enums.ProximityType;
import com.v3d.equalcore.internal.handsfreedetection.cube.HandsFreeDetectionCubeQueries;
import com.v3d.equalcore.internal.handsfreedetection.cube.HandsFreeDetectionModel;
import com.v3d.equalcore.internal.kpi.base.EQHandsFreeKpi;
import com.v3d.equalcore.internal.database.encryption.EncryptedDatabaseHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

public class HandsFreeCubeRepository {

	/**
	 * Non-static inner class, so each instance keeps a reference to its enclosing repository; its
	 * constructor only forwards its arguments to EncryptedDatabaseHelper.
	 */
	public class CubeDatabaseHelper extends EncryptedDatabaseHelper {

		public CubeDatabaseHelper(Context context, String name, 
				SQLiteDatabase.CursorFactory factory, int version) {
			super(context, name, factory, version);

		}

		@Override
		public void onCreate(SQLiteDatabase db) {

		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		}
	}
	
	/**
	 * Public and final: bound once in the constructor, and callers may reach the same helper
	 * directly.
	 */
	public final CubeDatabaseHelper database;
	/**
	 * The constructor itself calls no open method; the database is first requested when a query
	 * method calls getReadableDatabase.
	 */
	public HandsFreeCubeRepository(Context context) {
		// The version of CubeDatabase, with a null cursor factory, which selects the default cursor.
		database = new CubeDatabaseHelper(context, "CubeDatabase.db", null,
				15);
		

       
		
	}

	/**
	 * Counts per EQNetworkGeneration; startTime, endTime and simSlot are passed through unchanged,
	 * so what a null bound or slot selects is decided inside HandsFreeDetectionCubeQueries.
	 */
	public HashMap<EQNetworkGeneration, Long> countByNetworkGeneration(Long startTime, Long endTime, Integer simSlot) {
		SQLiteDatabase db = database.getReadableDatabase(EncryptedDatabaseHelper.getDatabaseKey());

		// The check only logs at verbose level; execution continues and the same handle is still
		// passed to the query, as in every method below.
		if (!db.isOpen()) {
			EQLog.v("CORE-HANDSFREE", "DataBase not open");
		}
		return HandsFreeDetectionCubeQueries.getCountsByNetworkGeneration(startTime, endTime, db,
				"HandsFreeDetectionCubeUserInterface", simSlot);

	}

	public HashMap<HandsFreeType, Long> countByHandsFreeType(Long startTime, Long endTime,
			Integer simSlot) {

		SQLiteDatabase db = database.getReadableDatabase(EncryptedDatabaseHelper.getDatabaseKey());

		if (!db.isOpen()) {
			EQLog.v("CORE-HANDSFREE", "DataBase not open");
		}
		return HandsFreeDetectionCubeQueries.getCountsByHandsFreeType(startTime, endTime, db,
				"HandsFreeDetectionCubeUserInterface", simSlot);

	}

	public HashMap<EQNetworkStatus, Long> countByNetworkStatus(Long startTime, Long endTime, Integer simSlot) {
		SQLiteDatabase db = database.getReadableDatabase(EncryptedDatabaseHelper.getDatabaseKey());

		if (!db.isOpen()) {
			EQLog.v("CORE-HANDSFREE", "DataBase not open");
		}
		return HandsFreeDetectionCubeQueries.getCountsByNetworkStatus(startTime, endTime, db,
				"HandsFreeDetectionCubeUserInterface", simSlot);
	}
	
	/**
	 * Delegates to getCountsByProximity, whose name differs from this method's; the keys are
	 * ProximityType values.
	 */
	public HashMap<ProximityType, Long> countByProximityType(Long startTime, Long endTime, Integer simSlot) {
		
		SQLiteDatabase db = database.getReadableDatabase(EncryptedDatabaseHelper.getDatabaseKey());

		if (!db.isOpen()) {
			EQLog.v("CORE-HANDSFREE", "DataBase not open");
		}
		return HandsFreeDetectionCubeQueries.getCountsByProximity(startTime, endTime, db,
				"HandsFreeDetectionCubeUserInterface", simSlot);
	}

	/**
	 * Keys are plain Integer values from getCountsByColumn; the column being counted is chosen
	 * inside that query, not by a parameter here.
	 */
	public HashMap<Integer, Long> countByIntegerKey(Long startTime,
			Long endTime, Integer simSlot) {

		SQLiteDatabase db = database.getReadableDatabase(EncryptedDatabaseHelper.getDatabaseKey());

		if (!db.isOpen()) {
			EQLog.v("CORE-HANDSFREE", "DataBase not open");
		}
		return HandsFreeDetectionCubeQueries.getCountsByColumn(startTime, endTime, db,
				"HandsFreeDetectionCubeUserInterface",
				simSlot);
	}


	/**
	 * Returns the same map type as countByNetworkStatus but calls getCountsByNetworkState, a
	 * different query, so the two results need not match.
	 */
	public HashMap<EQNetworkStatus, Long> countByNetworkStatusDistribution(Long startTime,
			Long endTime,
			Integer simSlot) {
		SQLiteDatabase db = database.getReadableDatabase(EncryptedDatabaseHelper.getDatabaseKey());

		if (!db.isOpen()) {
			EQLog.v("CORE-HANDSFREE", "DataBase not open");
		}
		return HandsFreeDetectionCubeQueries.getCountsByNetworkState(startTime, endTime, db,
				"HandsFreeDetectionCubeUserInterface",
				simSlot);
	}

	public HashMap<HandsFreeVoiceStatus, Long> countByHandsFreeVoiceStatus(Long startTime, Long endTime, Integer simSlot) {

		SQLiteDatabase db = database.getReadableDatabase(EncryptedDatabaseHelper.getDatabaseKey());

		if (!db.isOpen()) {
			EQLog.v("CORE-HANDSFREE", "DataBase not open");
		}
		return HandsFreeDetectionCubeQueries.getCountsByVoiceStatus(startTime, endTime, db,
				"HandsFreeDetectionCubeUserInterface", simSlot);

	}

	public HashMap<EQWiFiStatus, Long> countByWiFiStatus(Long startTime,
			Long endTime, Integer simSlot) {
		SQLiteDatabase db = database.getReadableDatabase(EncryptedDatabaseHelper.getDatabaseKey());

		if (!db.isOpen()) {
			EQLog.v("CORE-HANDSFREE", "DataBase not open");
		}
		return HandsFreeDetectionCubeQueries.getCountsByWiFiStatus(startTime, endTime, db,
				"HandsFreeDetectionCubeUserInterface",
				simSlot);
	}

	/**
	 * Unlike the count methods, fetches full rows through queryModels and wraps each
	 * HandsFreeDetectionModel in an EQHandsFreeKpi, keeping the order of the query result. No
	 * models gives an empty list.
	 */
	public List<EQHandsFreeData> getHandsFreeData(Long startTime, Long endTime, Integer simSlot) {
		SQLiteDatabase db = database.getReadableDatabase(EncryptedDatabaseHelper.getDatabaseKey());

		if (!db.isOpen()) {
			EQLog.v("CORE-HANDSFREE", "DataBase not open");
		}
		List<HandsFreeDetectionModel> models = HandsFreeDetectionCubeQueries.queryModels(startTime, endTime, db,
				"HandsFreeDetectionCubeUserInterface", simSlot);
		List<EQHandsFreeData> eqHandsFreeDataList = new ArrayList<>();
		for (HandsFreeDetectionModel model: models) {
			eqHandsFreeDataList.add(new EQHandsFreeKpi(model));
		}
		return eqHandsFreeDataList;
	}   
}
