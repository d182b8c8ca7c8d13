/*
 * Keeps user-defined alerts of seven kinds in a local SQLite database, with one table per kind,
 * and turns the rows back into alert objects. Each nested column class names one table's columns
 * and gives the projection used when reading it. DatabaseHelper creates all seven tables and, when
 * the version changes, drops them and creates them again. For each kind there is a get method that
 * reads every row into new alert objects, plus insert, update and delete methods that write one
 * alert, matched by its id. Booleans are stored as integers, periods as enum ordinals, and
 * application alerts as a package name that PackageManager resolves on each read.
 */
package com.v3d.equalcore.internal.alerting.engine.database;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.external.manager.alerting.EQAlertPeriod;
import com.v3d.equalcore.internal.alerting.engine.alert.ApplicationVolumeAlert;
import com.v3d.equalcore.internal.alerting.engine.alert.BatteryAlert;
import com.v3d.equalcore.internal.alerting.engine.alert.CellularVolumeAlert;
import com.v3d.equalcore.internal.alerting.engine.alert.NoCoverageAlert;
import com.v3d.equalcore.internal.alerting.engine.alert.OutgoingCallDurationAlert;
import com.v3d.equalcore.internal.alerting.engine.alert.RoamingVolumeAlert;
import com.v3d.equalcore.internal.alerting.engine.alert.WifiVolumeAlert;
import com.v3d.equalcore.internal.alerting.engine.rules.PercentageThresholdRule;
import com.v3d.equalcore.internal.alerting.engine.rules.TimeThresholdRule;
import com.v3d.equalcore.internal.alerting.engine.rules.VolumeThresholdRule;

import java.util.ArrayList;

/**
 * One SQLiteOpenHelper sits behind all the methods. Each call fetches the database from helper and
 * never closes it, so the helper decides how long the connection lives. There is no cache of
 * alerts: every get call builds new objects from the rows.
 */
public final class AlertingDatabase {
	
	/**
	 * Column names of the application volume table. ID is private, but the outer class's methods
	 * can still use it, because Java lets an enclosing class reach the private members of its
	 * nested classes.
	 */
	public static final class ApplicationVolumeColumns{
		/**
		 * Primary key that SQLite fills on insert. The insert methods never put it, while the
		 * update and delete methods match rows by it and the readers copy it into the alert with
		 * setAlertId.
		 */
		private static final String ID = "id";
				
		/**
		 * Text column that receives the alert's description, both when writing and when reading.
		 */
		public static final String NAME = "name";
		public static final String CREATION_DATE = "creation_date";
		public static final String LAST_TRIGGERED_DATE = "last_triggered_date";
		public static final String IS_ENABLED = "is_enabled";
		/**
		 * Written from canShowNotification() but read back through setEnabled(). IS_ENABLED is
		 * written from isActive() and read through setActive(). Both pairings must stay matched on
		 * the write side and the read side, or the flags swap meaning after a save and reload.
		 */
		public static final String CAN_SHOW = "can_show";
		/**
		 * Holds the threshold's numeric value. The separate RULE_UNIT integer says what that
		 * number is measured in, so the two columns must always be written and read together.
		 */
		public static final String RULE_VALUE = "rule_value";
		public static final String RULE_UNIT = "rule_unit";
		/**
		 * Holds the ordinal of an EQAlertPeriod constant. Reordering or inserting constants in
		 * that enum changes what every stored row means: a stored 2 is always read back as
		 * values()[2], whichever constant sits at that position.
		 */
		public static final String RULE_PERIOD = "rule_period";
		/**
		 * Only the package name is stored. The full ApplicationInfo is fetched again from
		 * PackageManager on every read.
		 */
		public static final String APPLICATION_PACKAGE = "application_package";
		public static final String USE_HISTORICAL_DATA = "use_historical_data";
		/**
		 * Stores whatever integer the SIM rule holds. No range check is made on write or read.
		 */
		public static final String SIM_SLOT_NUMBER = "sim_slot_number";
		public static final String SHOW_NOTIFICATION = "show_notification";
		
		/**
		 * Projection passed to the query. Values are fetched by name through getColumnIndex, so
		 * this array's order does not have to follow the CREATE TABLE order. Every column the
		 * reader asks for must appear here, however.
		 */
		public static final String[] columns = new String[]{ID,NAME,CREATION_DATE,LAST_TRIGGERED_DATE,IS_ENABLED,CAN_SHOW,
			RULE_VALUE,RULE_UNIT,RULE_PERIOD,APPLICATION_PACKAGE,USE_HISTORICAL_DATA,
			SIM_SLOT_NUMBER,SHOW_NOTIFICATION};
	}
	
	/**
	 * The battery table has no unit, period, SIM or package columns. Its rule is a single
	 * percentage value.
	 */
	public static final class BatteryColumns{
		private static final String ID = "id";
		
		public static final String NAME = "name";
		public static final String CREATION_DATE = "creation_date";
		public static final String LAST_TRIGGERED_DATE = "last_triggered_date";
		public static final String IS_ENABLED = "is_enabled";
		public static final String CAN_SHOW = "can_show";
		/**
		 * Declared INTEGER in the table but written from a double and read back as one. Under
		 * SQLite's INTEGER affinity, a whole value such as 20.0 is stored as 20, a fractional one
		 * such as 20.5 stays REAL, and getDouble returns either one as a double.
		 */
		public static final String RULE_VALUE = "rule_value";
		public static final String USE_HISTORICAL_DATA = "use_historical_data";
		public static final String SHOW_NOTIFICATION = "show_notification";
		
		/**
		 * All nine battery columns. Reads look them up by name, so the missing unit and period
		 * fields need no placeholder here.
		 */
		public static final String[] columns = new String[] { ID, NAME,CREATION_DATE,LAST_TRIGGERED_DATE,IS_ENABLED,CAN_SHOW,RULE_VALUE,USE_HISTORICAL_DATA,SHOW_NOTIFICATION };
	}
	
	/**
	 * Same column set as the roaming and outgoing call duration tables. Here the projection lists
	 * SIM_SLOT_NUMBER after SHOW_NOTIFICATION while the table definition has the reverse order;
	 * this has no effect, because reads resolve columns by name.
	 */
	public static final class CellularVolumeColumns{
		private static final String ID = "id";
		
		public static final String NAME = "name";
		public static final String CREATION_DATE = "creation_date";
		public static final String LAST_TRIGGERED_DATE = "last_triggered_date";
		public static final String IS_ENABLED = "is_enabled";
		public static final String CAN_SHOW = "can_show";
		public static final String RULE_VALUE = "rule_value";
		public static final String RULE_UNIT = "rule_unit";
		public static final String RULE_PERIOD = "rule_period";
		public static final String USE_HISTORICAL_DATA = "use_historical_data";
		public static final String SIM_SLOT_NUMBER = "sim_slot_number";
		public static final String SHOW_NOTIFICATION = "show_notification";
		
		/**
		 * Twelve names, matching the twelve columns created for this table in onCreate.
		 */
		public static final String[] columns = new String[] { ID,
			NAME,CREATION_DATE,LAST_TRIGGERED_DATE,IS_ENABLED,CAN_SHOW,
			RULE_VALUE,RULE_UNIT,RULE_PERIOD,
			USE_HISTORICAL_DATA,SHOW_NOTIFICATION,SIM_SLOT_NUMBER };
	}

	/**
	 * No-coverage rows keep a time threshold with its unit, a SIM slot and the notification flag.
	 * They have no period or historical data column.
	 */
	public static final class NoCoverageColumns{
		private static final String ID = "id";
		
		public static final String NAME = "name";
		public static final String CREATION_DATE = "creation_date";
		public static final String LAST_TRIGGERED_DATE = "last_triggered_date";
		public static final String IS_ENABLED = "is_enabled";
		public static final String CAN_SHOW = "can_show";
		public static final String RULE_VALUE = "rule_value";
		public static final String RULE_UNIT = "rule_unit";
		public static final String SHOW_NOTIFICATION = "show_notification";
		public static final String SIM_SLOT_NUMBER = "sim_slot_number";
		
		/**
		 * Ten columns. The no-coverage reader therefore sets no period or historical data rule,
		 * and those rules keep whatever the alert's constructor gave them.
		 */
		public static final String[] columns = new String[] { ID,
			NAME,CREATION_DATE,LAST_TRIGGERED_DATE,IS_ENABLED,CAN_SHOW,
			RULE_VALUE,RULE_UNIT,SHOW_NOTIFICATION,SIM_SLOT_NUMBER };
	}
	
	/**
	 * Outgoing call duration rows pair a time threshold (value plus unit) with a period ordinal,
	 * so one row holds both a duration limit and the window it applies to.
	 */
	public static final class OutgoingCallDurationColumns{
		private static final String ID = "id";
		
		public static final String NAME = "name";
		public static final String CREATION_DATE = "creation_date";
		public static final String LAST_TRIGGERED_DATE = "last_triggered_date";
		public static final String IS_ENABLED = "is_enabled";
		public static final String CAN_SHOW = "can_show";
		public static final String RULE_VALUE = "rule_value";
		public static final String RULE_UNIT = "rule_unit";
		public static final String RULE_PERIOD = "rule_period";
		public static final String USE_HISTORICAL_DATA = "use_historical_data";
		public static final String SIM_SLOT_NUMBER = "sim_slot_number";
		public static final String SHOW_NOTIFICATION = "show_notification";
		
		public static final String[] columns = new String[] { ID,
			NAME,CREATION_DATE,LAST_TRIGGERED_DATE,IS_ENABLED,CAN_SHOW,
			RULE_VALUE,RULE_UNIT,RULE_PERIOD,
			USE_HISTORICAL_DATA,SHOW_NOTIFICATION,SIM_SLOT_NUMBER };
	}
	
	/**
	 * Same layout as the cellular volume table, stored separately so that roaming alerts and
	 * cellular alerts get independent ids.
	 */
	public static final class RoamingVolumeColumns{
		private static final String ID = "id";
		
		public static final String NAME = "name";
		public static final String CREATION_DATE = "creation_date";
		public static final String LAST_TRIGGERED_DATE = "last_triggered_date";
		public static final String IS_ENABLED = "is_enabled";
		public static final String CAN_SHOW = "can_show";
		public static final String RULE_VALUE = "rule_value";
		public static final String RULE_UNIT = "rule_unit";
		public static final String RULE_PERIOD = "rule_period";
		public static final String USE_HISTORICAL_DATA = "use_historical_data";
		public static final String SHOW_NOTIFICATION = "show_notification";
		public static final String SIM_SLOT_NUMBER = "sim_slot_number";
		
		public static final String[] columns = new String[] { ID,
			NAME,CREATION_DATE,LAST_TRIGGERED_DATE,IS_ENABLED,CAN_SHOW,
			RULE_VALUE,RULE_UNIT,RULE_PERIOD,
			USE_HISTORICAL_DATA,SHOW_NOTIFICATION,SIM_SLOT_NUMBER };
	}

	/**
	 * The one volume table without a SIM slot column. The wifi alert methods neither write nor
	 * read a SIM rule.
	 */
	public static final class WirelessVolumeColumns{
		private static final String ID = "id";
		
		public static final String NAME = "name";
		public static final String CREATION_DATE = "creation_date";
		public static final String LAST_TRIGGERED_DATE = "last_triggered_date";
		public static final String IS_ENABLED = "is_enabled";
		public static final String CAN_SHOW = "can_show";
		public static final String RULE_VALUE = "rule_value";
		public static final String RULE_UNIT = "rule_unit";
		public static final String RULE_PERIOD = "rule_period";
		public static final String USE_HISTORICAL_DATA = "use_historical_data";
		public static final String SHOW_NOTIFICATION = "show_notification";
		
		/**
		 * Eleven columns, with no SIM slot, to match the wireless table created in onCreate.
		 */
		public static final String[] columns = new String[] { ID,
			NAME,CREATION_DATE,LAST_TRIGGERED_DATE,IS_ENABLED,CAN_SHOW,
			RULE_VALUE,RULE_UNIT,RULE_PERIOD,
			USE_HISTORICAL_DATA,SHOW_NOTIFICATION };
	}

	/**
	 * Opens or creates the file named DB_NAME at version DB_VERSION. SQLiteOpenHelper calls
	 * onCreate when the file has no schema yet and onUpgrade when the stored version is lower than
	 * DB_VERSION. Both run lazily, on the first getReadableDatabase or getWritableDatabase call,
	 * not when the helper is constructed.
	 */
	public static final class DatabaseHelper extends SQLiteOpenHelper{

		public DatabaseHelper(final Context context){
			
			// A null factory makes SQLite use its default cursor factory.
			super(context,DB_NAME,null,DB_VERSION);
		}
		
		@Override
		public void onCreate( final SQLiteDatabase db ){
			
			// AUTOINCREMENT makes SQLite hand out ids that are never reused after a row is
			// deleted. An id still held by a deleted alert object therefore cannot later match a
			// different row.
			db.execSQL("CREATE TABLE "+TABLE_APPLICATION_VOLUME+" ("
					+ApplicationVolumeColumns.ID+" INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ApplicationVolumeColumns.NAME+" TEXT,"
					+ApplicationVolumeColumns.CREATION_DATE+" INTEGER,"
					+ApplicationVolumeColumns.LAST_TRIGGERED_DATE+" INTEGER,"
					+ApplicationVolumeColumns.IS_ENABLED+" INTEGER,"
					+ApplicationVolumeColumns.CAN_SHOW+" INTEGER,"
					+ApplicationVolumeColumns.RULE_VALUE+" INTEGER,"
					+ApplicationVolumeColumns.RULE_UNIT+" INTEGER,"
					+ApplicationVolumeColumns.RULE_PERIOD+" INTEGER,"
					+ApplicationVolumeColumns.APPLICATION_PACKAGE+" TEXT,"
					+ApplicationVolumeColumns.USE_HISTORICAL_DATA+" INTEGER,"
					+ApplicationVolumeColumns.SIM_SLOT_NUMBER+" INTEGER,"
					+ApplicationVolumeColumns.SHOW_NOTIFICATION+" INTEGER"
					+")");
			
			// Battery table, with nine columns and no unit, period or SIM slot.
			db.execSQL("CREATE TABLE "+TABLE_BATTERY+" ("
					+BatteryColumns.ID+" INTEGER PRIMARY KEY AUTOINCREMENT,"
					+BatteryColumns.NAME+" TEXT,"
					+BatteryColumns.CREATION_DATE+" INTEGER,"
					+BatteryColumns.LAST_TRIGGERED_DATE+" INTEGER,"
					+BatteryColumns.IS_ENABLED+" INTEGER,"
					+BatteryColumns.CAN_SHOW+" INTEGER,"
					+BatteryColumns.RULE_VALUE+" INTEGER,"
					+BatteryColumns.USE_HISTORICAL_DATA+" INTEGER,"
					+BatteryColumns.SHOW_NOTIFICATION+" INTEGER" 
					+")");

			db.execSQL("CREATE TABLE "+TABLE_CELLULAR_VOLUME+" ("
					+CellularVolumeColumns.ID+" INTEGER PRIMARY KEY AUTOINCREMENT,"
					+CellularVolumeColumns.NAME+" TEXT,"
					+CellularVolumeColumns.CREATION_DATE+" INTEGER,"
					+CellularVolumeColumns.LAST_TRIGGERED_DATE+" INTEGER,"
					+CellularVolumeColumns.IS_ENABLED+" INTEGER,"
					+CellularVolumeColumns.CAN_SHOW+" INTEGER,"
					+CellularVolumeColumns.RULE_VALUE+" INTEGER,"
					+CellularVolumeColumns.RULE_UNIT+" INTEGER,"
					+CellularVolumeColumns.RULE_PERIOD+" INTEGER,"
					+CellularVolumeColumns.USE_HISTORICAL_DATA+" INTEGER,"
					+CellularVolumeColumns.SIM_SLOT_NUMBER+" INTEGER,"
					+CellularVolumeColumns.SHOW_NOTIFICATION+" INTEGER" 
					+")");

			// No-coverage table, with a unit but without period or historical data columns.
			db.execSQL("CREATE TABLE "+TABLE_NO_COVERAGE+" ("
					+NoCoverageColumns.ID+" INTEGER PRIMARY KEY AUTOINCREMENT,"
					+NoCoverageColumns.NAME+" TEXT,"
					+NoCoverageColumns.CREATION_DATE+" INTEGER,"
					+NoCoverageColumns.LAST_TRIGGERED_DATE+" INTEGER,"
					+NoCoverageColumns.IS_ENABLED+" INTEGER,"
					+NoCoverageColumns.CAN_SHOW+" INTEGER,"
					+NoCoverageColumns.RULE_VALUE+" INTEGER,"
					+NoCoverageColumns.RULE_UNIT+" INTEGER,"
					+NoCoverageColumns.SIM_SLOT_NUMBER+" INTEGER,"
					+NoCoverageColumns.SHOW_NOTIFICATION+" INTEGER"
					+")");
			
			db.execSQL("CREATE TABLE "+TABLE_OUTGOING_CALL_DURATION+" ("
					+OutgoingCallDurationColumns.ID+" INTEGER PRIMARY KEY AUTOINCREMENT,"
					+OutgoingCallDurationColumns.NAME+" TEXT,"
					+OutgoingCallDurationColumns.CREATION_DATE+" INTEGER,"
					+OutgoingCallDurationColumns.LAST_TRIGGERED_DATE+" INTEGER,"
					+OutgoingCallDurationColumns.IS_ENABLED+" INTEGER,"
					+OutgoingCallDurationColumns.CAN_SHOW+" INTEGER,"
					+OutgoingCallDurationColumns.RULE_VALUE+" INTEGER,"
					+OutgoingCallDurationColumns.RULE_UNIT+" INTEGER,"
					+OutgoingCallDurationColumns.RULE_PERIOD+" INTEGER,"
					+OutgoingCallDurationColumns.USE_HISTORICAL_DATA+" INTEGER,"
					+OutgoingCallDurationColumns.SIM_SLOT_NUMBER+" INTEGER,"
					+OutgoingCallDurationColumns.SHOW_NOTIFICATION+" INTEGER" 
					+")");
			
			db.execSQL("CREATE TABLE "+TABLE_ROAMING_VOLUME+" ("
					+RoamingVolumeColumns.ID+" INTEGER PRIMARY KEY AUTOINCREMENT,"
					+RoamingVolumeColumns.NAME+" TEXT,"
					+RoamingVolumeColumns.CREATION_DATE+" INTEGER,"
					+RoamingVolumeColumns.LAST_TRIGGERED_DATE+" INTEGER,"
					+RoamingVolumeColumns.IS_ENABLED+" INTEGER,"
					+RoamingVolumeColumns.CAN_SHOW+" INTEGER,"
					+RoamingVolumeColumns.RULE_VALUE+" INTEGER,"
					+RoamingVolumeColumns.RULE_UNIT+" INTEGER,"
					+RoamingVolumeColumns.RULE_PERIOD+" INTEGER,"
					+RoamingVolumeColumns.USE_HISTORICAL_DATA+" INTEGER,"
					+RoamingVolumeColumns.SIM_SLOT_NUMBER+" INTEGER,"
					+RoamingVolumeColumns.SHOW_NOTIFICATION+" INTEGER" 
					+")");

			// Wireless table, the only volume table without a SIM slot column.
			db.execSQL("CREATE TABLE "+TABLE_WIRELESS_VOLUME+" ("
					+WirelessVolumeColumns.ID+" INTEGER PRIMARY KEY AUTOINCREMENT,"
					+WirelessVolumeColumns.NAME+" TEXT,"
					+WirelessVolumeColumns.CREATION_DATE+" INTEGER,"
					+WirelessVolumeColumns.LAST_TRIGGERED_DATE+" INTEGER,"
					+WirelessVolumeColumns.IS_ENABLED+" INTEGER,"
					+WirelessVolumeColumns.CAN_SHOW+" INTEGER,"
					+WirelessVolumeColumns.RULE_VALUE+" INTEGER,"
					+WirelessVolumeColumns.RULE_UNIT+" INTEGER,"
					+WirelessVolumeColumns.RULE_PERIOD+" INTEGER,"
					+WirelessVolumeColumns.USE_HISTORICAL_DATA+" INTEGER,"
					+WirelessVolumeColumns.SHOW_NOTIFICATION+" INTEGER"
					+")");
		}
		
		@Override
		public void onUpgrade( final SQLiteDatabase db,final int oldVersion,final int newVersion ){
			
			// IF EXISTS keeps each drop from failing when a table was never created under the old
			// schema.
			db.execSQL("DROP TABLE IF EXISTS "+TABLE_APPLICATION_VOLUME);
			db.execSQL("DROP TABLE IF EXISTS "+TABLE_BATTERY);
			db.execSQL("DROP TABLE IF EXISTS "+TABLE_CELLULAR_VOLUME);
			db.execSQL("DROP TABLE IF EXISTS "+TABLE_NO_COVERAGE);
			db.execSQL("DROP TABLE IF EXISTS "+TABLE_OUTGOING_CALL_DURATION);
			db.execSQL("DROP TABLE IF EXISTS "+TABLE_ROAMING_VOLUME);
			db.execSQL("DROP TABLE IF EXISTS "+TABLE_WIRELESS_VOLUME);
			
			// Recreating through onCreate keeps one schema definition for both fresh installs and
			// upgrades.
			onCreate(db);
		}
	}
	
	/**
	 * Raising this value runs onUpgrade, which empties every table, on the next database open.
	 */
	private static final int DB_VERSION = 2;
	/**
	 * File name inside the app's private databases directory. Changing it starts from an empty
	 * database and leaves the old file behind.
	 */
	private static final String DB_NAME = "AlertingDatabase.db";
	
	/**
	 * Table names are only ever concatenated into SQL with constant strings, never with input from
	 * callers.
	 */
	private static final String TABLE_APPLICATION_VOLUME = "application_volume_alert";
	private static final String TABLE_BATTERY = "battery_alert";
	private static final String TABLE_CELLULAR_VOLUME = "cellular_volume_alert";
	private static final String TABLE_NO_COVERAGE = "no_coverage_alert";
	private static final String TABLE_OUTGOING_CALL_DURATION = "outgoing_call_duration_alert";
	private static final String TABLE_ROAMING_VOLUME = "roaming_volume_alert";
	private static final String TABLE_WIRELESS_VOLUME = "wireless_volume_alert";
	
	/**
	 * Tag used by logInvalidTable and by the missing-package warning.
	 */
	private static final String LOG_TAG = "ALERTING_DATABASE";
	
	/**
	 * Shared by every read and write method. SQLiteOpenHelper keeps the opened database, so
	 * repeated getReadableDatabase and getWritableDatabase calls reuse one connection.
	 */
	public final DatabaseHelper helper;
	/**
	 * Used only to reach the PackageManager when application volume alerts are read back.
	 */
	public final Context context;
	
	/**
	 * Building the helper does not touch the database file. Creation or upgrade happens on the
	 * first method that asks for a database.
	 */
	public AlertingDatabase(Context context) {
		this.helper = new DatabaseHelper(context);
		this.context = context;
	}

	/**
	 * Reads every row of the application volume table, in whatever order SQLite returns them since
	 * no ORDER BY is given, and builds a new ApplicationVolumeAlert per row. An empty table gives
	 * an empty list. If an IllegalStateException is thrown while reading, the alerts built before
	 * it stay in the returned list, the rest are dropped, and a warning is logged.
	 */
	public ArrayList<ApplicationVolumeAlert> getApplicationVolumeAlerts() {
		
		// A capacity of 4 only presizes the list. It grows past four rows as needed.
		final ArrayList<ApplicationVolumeAlert> alerts = new ArrayList<>(4);
	    final SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
	    queryBuilder.setTables(TABLE_APPLICATION_VOLUME);

	    final SQLiteDatabase db = helper.getReadableDatabase();
	    try {

	        // Selection, grouping, having and sort arguments are all null, so the query returns
	        // every row with the projected columns.
	        Cursor cursor = queryBuilder.query(db,ApplicationVolumeColumns.columns,null,null,null,null,null);

	        // The cursor starts before the first row. moveToNext returns false once the rows run
	        // out, or at once for an empty table.
	        while(cursor.moveToNext()){

	        	ApplicationVolumeAlert alert = new ApplicationVolumeAlert();

	        	alert.setAlertId(cursor.getLong(cursor.getColumnIndex(ApplicationVolumeColumns.ID)));
	        	alert.setDescription(cursor.getString(cursor.getColumnIndex(ApplicationVolumeColumns.NAME)));
	        	alert.setCreationDate(cursor.getLong(cursor.getColumnIndex(ApplicationVolumeColumns.CREATION_DATE)));
	        	alert.setLastTriggeredDate(cursor.getLong(cursor.getColumnIndex(ApplicationVolumeColumns.LAST_TRIGGERED_DATE)));
	        	// Only a stored 1 gives true. A 0, or any other integer such as 2, gives false.
	        	alert.setActive(cursor.getInt(cursor.getColumnIndex(ApplicationVolumeColumns.IS_ENABLED)) == 1);
	        	alert.setEnabled(cursor.getInt(cursor.getColumnIndex(ApplicationVolumeColumns.CAN_SHOW)) == 1);
	        	
	        	// The cast expects the alert's own rule to be a VolumeThresholdRule. The rule is
	        	// filled in place rather than replaced.
	        	final VolumeThresholdRule rule = (VolumeThresholdRule)alert.getAlertRule();
	        	rule.setValue(cursor.getLong(cursor.getColumnIndex(ApplicationVolumeColumns.RULE_VALUE)));
	        	rule.setUnit(cursor.getInt(cursor.getColumnIndex(ApplicationVolumeColumns.RULE_UNIT)));
	        	
	        	// Turns the stored ordinal back into the enum constant. An ordinal outside
	        	// values() throws ArrayIndexOutOfBoundsException, which the IllegalStateException
	        	// handler below does not catch.
	        	alert.getPeriodRule().setValue(EQAlertPeriod.values()[cursor.getInt(cursor.getColumnIndex(ApplicationVolumeColumns.RULE_PERIOD))]);
	        	
	        	// The package name is read before the lookup so that the fallback branch can reuse
	        	// it.
	        	final String packageName = cursor.getString(cursor.getColumnIndex(ApplicationVolumeColumns.APPLICATION_PACKAGE));
	        	try{
	        		// GET_META_DATA also loads the app's manifest meta-data into the returned
	        		// ApplicationInfo. A package that is not installed makes getApplicationInfo
	        		// throw NameNotFoundException.
	        		alert.getApplicationRule().setValue(context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA));
	        	}catch(PackageManager.NameNotFoundException e){
	        		// Only a warning is logged. The alert is still built and returned, instead of
	        		// dropping the row.
	        		EQLog.w(LOG_TAG,e.getMessage());
	        		
	        		// Package not installed: fall back to a placeholder info named after the stored package
	        		final ApplicationInfo dummy = new ApplicationInfo();
	        		// With packageName set to the stored string, a later update writes the same
	        		// package name back, so the row keeps its value while the app is absent.
	        		dummy.name = packageName;
	        		dummy.packageName = packageName;
	        		alert.getApplicationRule().setValue(dummy);
	        	}
	        	
	        	// Restores the SIM slot exactly as stored, with no check against the slots
	        	// actually present.
	        	alert.getSimRule().setValue(cursor.getInt(cursor.getColumnIndex(ApplicationVolumeColumns.SIM_SLOT_NUMBER)));
	        	// Historical data and notification flags follow the same rule: only a stored 1
	        	// means true.
	        	alert.getUseHistoricalDataRule().setValue(cursor.getInt(cursor.getColumnIndex(ApplicationVolumeColumns.USE_HISTORICAL_DATA)) == 1);
	        	alert.getShowNotificationRule().setValue(cursor.getInt(cursor.getColumnIndex(ApplicationVolumeColumns.SHOW_NOTIFICATION)) == 1);
	        	
	            alerts.add(alert);
	        }

	        // Reached only when the loop completes. On this path the cursor is released here.
	        cursor.close();
	    } catch (IllegalStateException e) {
	    	// The table name goes to the log, and the method continues to the return with whatever
	    	// was read.
	    	logInvalidTable(TABLE_APPLICATION_VOLUME,e);
		}

	    return alerts;
	}

	/**
	 * Writes a new row from the alert. On success it stores the id SQLite assigned back into the
	 * alert with setAlertId, so later update and delete calls can match it. Any id the alert held
	 * before is ignored because ID is never put: each call adds a row, and calling it twice for
	 * one alert leaves two rows. Returns false when SQLite reports failure.
	 */
	public boolean insertApplicationVolumeAlert( final ApplicationVolumeAlert alert ){

		final SQLiteDatabase db = helper.getWritableDatabase();
	
	    final ContentValues newValues = new ContentValues();
	    newValues.put(ApplicationVolumeColumns.NAME, alert.getDescription());
	    newValues.put(ApplicationVolumeColumns.CREATION_DATE, alert.getCreationDate());
	    newValues.put(ApplicationVolumeColumns.LAST_TRIGGERED_DATE, alert.getLastTriggeredDate());
	    // ContentValues keeps the boolean, which SQLite stores as 1 or 0. The reader maps it back
	    // with == 1.
	    newValues.put(ApplicationVolumeColumns.IS_ENABLED, alert.isActive());
	    newValues.put(ApplicationVolumeColumns.CAN_SHOW, alert.canShowNotification());
	    
	    final VolumeThresholdRule rule = (VolumeThresholdRule)alert.getAlertRule();
	    newValues.put(ApplicationVolumeColumns.RULE_VALUE, rule.getValue());
	    newValues.put(ApplicationVolumeColumns.RULE_UNIT, rule.getUnit());
	    
	    // Stored as the enum's ordinal and read back with values()[ordinal], so both sides depend
	    // on the enum's declaration order.
	    newValues.put(ApplicationVolumeColumns.RULE_PERIOD, alert.getPeriodRule().getValue().ordinal());
	    // Only the package name is taken from the ApplicationInfo. The cast requires the
	    // application rule to hold an ApplicationInfo.
	    newValues.put(ApplicationVolumeColumns.APPLICATION_PACKAGE, ((ApplicationInfo)alert.getApplicationRule().getValue()).packageName);
	    newValues.put(ApplicationVolumeColumns.USE_HISTORICAL_DATA, alert.getUseHistoricalDataRule().getValue());
	    newValues.put(ApplicationVolumeColumns.SIM_SLOT_NUMBER, alert.getSimRule().getValue());
	    newValues.put(ApplicationVolumeColumns.SHOW_NOTIFICATION, alert.getShowNotificationRule().getValue());

	    
	    // insert returns the new row id, or -1 on failure. The null column hack is never needed,
	    // because the values are never empty.
	    final long result = db.insert(TABLE_APPLICATION_VOLUME, null, newValues);
	    
	    // Example: the first insert into an empty table usually returns 1, so the alert's id
	    // becomes 1 and the method returns true.
	    if( result != -1 ){
	    	alert.setAlertId(result);
	    	return true;
	    }
	    
		return false;
	}

	/**
	 * Overwrites every stored column of the row whose id equals alert.getId() with the alert's
	 * current values. Returns true only when exactly one row changed. Since ID is the primary key
	 * the count is 0 or 1, and 0 means no row has that id, for instance an alert never inserted or
	 * already deleted.
	 */
	public boolean updateApplicationVolumeAlert( final ApplicationVolumeAlert alert ){

		final SQLiteDatabase db = helper.getWritableDatabase();
	
	    final ContentValues values = new ContentValues();

	    values.put(ApplicationVolumeColumns.NAME, alert.getDescription());
	    values.put(ApplicationVolumeColumns.CREATION_DATE, alert.getCreationDate());
	    values.put(ApplicationVolumeColumns.LAST_TRIGGERED_DATE, alert.getLastTriggeredDate());
	    values.put(ApplicationVolumeColumns.IS_ENABLED, alert.isActive());
	    values.put(ApplicationVolumeColumns.CAN_SHOW, alert.canShowNotification());
	    
	    final VolumeThresholdRule rule = (VolumeThresholdRule)alert.getAlertRule();
	    values.put(ApplicationVolumeColumns.RULE_VALUE, rule.getValue());
	    values.put(ApplicationVolumeColumns.RULE_UNIT, rule.getUnit());
	    
	    values.put(ApplicationVolumeColumns.RULE_PERIOD, alert.getPeriodRule().getValue().ordinal());
	    values.put(ApplicationVolumeColumns.APPLICATION_PACKAGE, ((ApplicationInfo)alert.getApplicationRule().getValue()).packageName);
	    values.put(ApplicationVolumeColumns.USE_HISTORICAL_DATA, alert.getUseHistoricalDataRule().getValue());
	    values.put(ApplicationVolumeColumns.SIM_SLOT_NUMBER, alert.getSimRule().getValue());
	    values.put(ApplicationVolumeColumns.SHOW_NOTIFICATION, alert.getShowNotificationRule().getValue());

	    // == is SQLite's equality operator, the same as =. The id goes in as a bound argument:
	    // getId() of 7 becomes "7" and updates the row with id 7 if it exists.
	    int result = db.update(TABLE_APPLICATION_VOLUME, values, ApplicationVolumeColumns.ID+" == ?", new String[]{ String.valueOf(alert.getId()) });
	    
	    return result == 1;
	}

	/**
	 * Removes the row with the alert's id and returns false when no such row exists. The alert
	 * object, including its id, is left as it was.
	 */
	public boolean deleteApplicationVolumeAlert( final ApplicationVolumeAlert alert ){

		final SQLiteDatabase db = helper.getWritableDatabase();
		
		int result = db.delete(TABLE_APPLICATION_VOLUME, ApplicationVolumeColumns.ID+" == ?", new String[]{ String.valueOf(alert.getId()) });
		
	    return result == 1;
	}

	/**
	 * Same read pattern as the application reader, but with one percentage value and no unit,
	 * period, SIM slot or package. The same partial-list behaviour applies when an
	 * IllegalStateException interrupts the loop.
	 */
	public ArrayList<BatteryAlert> getBatteryAlerts() {
		
		final ArrayList<BatteryAlert> alerts = new ArrayList<>(4);
	    final SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
	    queryBuilder.setTables(TABLE_BATTERY);

	    final SQLiteDatabase db = helper.getReadableDatabase();
	    try {

	        Cursor cursor = queryBuilder.query(db,BatteryColumns.columns,null,null,null,null,null);

	        while(cursor.moveToNext()){

	        	BatteryAlert alert = new BatteryAlert();
	        	
	        	alert.setAlertId(cursor.getLong(cursor.getColumnIndex(BatteryColumns.ID)));
	        	alert.setDescription(cursor.getString(cursor.getColumnIndex(BatteryColumns.NAME)));
	        	alert.setCreationDate(cursor.getLong(cursor.getColumnIndex(BatteryColumns.CREATION_DATE)));
	        	alert.setLastTriggeredDate(cursor.getLong(cursor.getColumnIndex(BatteryColumns.LAST_TRIGGERED_DATE)));
	        	alert.setActive(cursor.getInt(cursor.getColumnIndex(BatteryColumns.IS_ENABLED)) == 1);
	        	alert.setEnabled(cursor.getInt(cursor.getColumnIndex(BatteryColumns.CAN_SHOW)) == 1);
	        	
	        	final PercentageThresholdRule rule = (PercentageThresholdRule)alert.getAlertRule();
	        	// Read as a double to match the PercentageThresholdRule, even though the column is
	        	// declared INTEGER.
	        	rule.setValue(cursor.getDouble(cursor.getColumnIndex(BatteryColumns.RULE_VALUE)));
	        	
	        	alert.getUseHistoricalDataRule().setValue(cursor.getInt(cursor.getColumnIndex(BatteryColumns.USE_HISTORICAL_DATA)) == 1);
	        	// Each battery alert keeps only historical data and notification flags alongside
	        	// its percentage.
	        	alert.getShowNotificationRule().setValue(cursor.getInt(cursor.getColumnIndex(BatteryColumns.SHOW_NOTIFICATION)) == 1);
	        	
	            alerts.add(alert);
	        }

	        cursor.close();
	    } catch (IllegalStateException e) {
	    	logInvalidTable(TABLE_BATTERY,e);
		}

	    return alerts;
	}

	/**
	 * Inserts a battery row and copies the new id into the alert on success. Every call adds a new
	 * row, and -1 from SQLite makes the method return false.
	 */
	public boolean insertBatteryAlert( final BatteryAlert alert ){

		final SQLiteDatabase db = helper.getWritableDatabase();
	
	    final ContentValues newValues = new ContentValues();
	    newValues.put(BatteryColumns.NAME, alert.getDescription());
	    newValues.put(BatteryColumns.CREATION_DATE, alert.getCreationDate());
	    newValues.put(BatteryColumns.LAST_TRIGGERED_DATE, alert.getLastTriggeredDate());
	    newValues.put(BatteryColumns.IS_ENABLED, alert.isActive());
	    newValues.put(BatteryColumns.CAN_SHOW, alert.canShowNotification());
	    // The rule is cast inline here, without a local, because only its value is stored.
	    newValues.put(BatteryColumns.RULE_VALUE,((PercentageThresholdRule)alert.getAlertRule()).getValue());
	    
	    newValues.put(BatteryColumns.USE_HISTORICAL_DATA, alert.getUseHistoricalDataRule().getValue());
	    newValues.put(BatteryColumns.SHOW_NOTIFICATION, alert.getShowNotificationRule().getValue());

	    final long result = db.insert(TABLE_BATTERY, null, newValues);
	    
	    if( result != -1 ){
	    	alert.setAlertId(result);
	    	return true;
	    }
	    
		return false;
	}
	
	/**
	 * Rewrites the battery row matching alert.getId(). Returns true only when exactly one row was
	 * changed.
	 */
	public boolean updateBatteryAlert( final BatteryAlert alert ){

		final SQLiteDatabase db = helper.getWritableDatabase();
	
	    final ContentValues values = new ContentValues();

	    values.put(BatteryColumns.NAME, alert.getDescription());
	    values.put(BatteryColumns.CREATION_DATE, alert.getCreationDate());
	    values.put(BatteryColumns.LAST_TRIGGERED_DATE, alert.getLastTriggeredDate());
	    values.put(BatteryColumns.IS_ENABLED, alert.isActive());
	    values.put(BatteryColumns.CAN_SHOW, alert.canShowNotification());
	    values.put(BatteryColumns.RULE_VALUE, ((PercentageThresholdRule)alert.getAlertRule()).getValue());
	    
	    values.put(BatteryColumns.USE_HISTORICAL_DATA, alert.getUseHistoricalDataRule().getValue());
	    values.put(BatteryColumns.SHOW_NOTIFICATION, alert.getShowNotificationRule().getValue());

	    int result = db.update(TABLE_BATTERY, values, BatteryColumns.ID+" == ?", new String[]{ String.valueOf(alert.getId()) });
	    
	    return result == 1;
	}

	/**
	 * Deletes the battery row with the alert's id. Returns false when that id is not in the table.
	 */
	public boolean deleteBatteryAlert( final BatteryAlert alert ){

		final SQLiteDatabase db = helper.getWritableDatabase();
		
		int result = db.delete(TABLE_BATTERY, BatteryColumns.ID+" == ?", new String[]{ String.valueOf(alert.getId()) });
		
	    return result == 1;
	}

	/**
	 * Builds one CellularVolumeAlert per row, with threshold value and unit, period ordinal, SIM
	 * slot and two flags. Returns an empty list for an empty table.
	 */
	public ArrayList<CellularVolumeAlert> getCellularVolumeAlerts() {
		
		final ArrayList<CellularVolumeAlert> alerts = new ArrayList<>(4);
	    final SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
	    queryBuilder.setTables(TABLE_CELLULAR_VOLUME);

	    final SQLiteDatabase db = helper.getReadableDatabase();
	    try {

	        Cursor cursor = queryBuilder.query(db,CellularVolumeColumns.columns,null,null,null,null,null);

	        while(cursor.moveToNext()){

	        	CellularVolumeAlert alert = new CellularVolumeAlert();
	        	
	        	alert.setAlertId(cursor.getLong(cursor.getColumnIndex(CellularVolumeColumns.ID)));
	        	alert.setDescription(cursor.getString(cursor.getColumnIndex(CellularVolumeColumns.NAME)));
	        	alert.setCreationDate(cursor.getLong(cursor.getColumnIndex(CellularVolumeColumns.CREATION_DATE)));
	        	alert.setLastTriggeredDate(cursor.getLong(cursor.getColumnIndex(CellularVolumeColumns.LAST_TRIGGERED_DATE)));
	        	alert.setActive(cursor.getInt(cursor.getColumnIndex(CellularVolumeColumns.IS_ENABLED)) == 1);
	        	alert.setEnabled(cursor.getInt(cursor.getColumnIndex(CellularVolumeColumns.CAN_SHOW)) == 1);
	        	
	        	// Value and unit are set on the alert's existing rule object, so they must be read
	        	// as a pair.
	        	final VolumeThresholdRule rule = (VolumeThresholdRule)alert.getAlertRule();
	        	rule.setValue(cursor.getLong(cursor.getColumnIndex(CellularVolumeColumns.RULE_VALUE)));
	        	rule.setUnit(cursor.getInt(cursor.getColumnIndex(CellularVolumeColumns.RULE_UNIT)));
	        	
	        	// A stored ordinal outside the enum's range throws here, out of this method.
	        	alert.getPeriodRule().setValue(EQAlertPeriod.values()[cursor.getInt(cursor.getColumnIndex(CellularVolumeColumns.RULE_PERIOD))]);
	        	
	        	// The SIM slot integer is taken as stored, with no range check.
	        	alert.getSimRule().setValue(cursor.getInt(cursor.getColumnIndex(CellularVolumeColumns.SIM_SLOT_NUMBER)));
	        	alert.getUseHistoricalDataRule().setValue(cursor.getInt(cursor.getColumnIndex(CellularVolumeColumns.USE_HISTORICAL_DATA)) == 1);
	        	alert.getShowNotificationRule().setValue(cursor.getInt(cursor.getColumnIndex(CellularVolumeColumns.SHOW_NOTIFICATION)) == 1);
	        	
	        	alerts.add(alert);
	        }

	        cursor.close();
	    } catch (IllegalStateException e) {
	    	logInvalidTable(TABLE_CELLULAR_VOLUME,e);
		}

	    return alerts;
	}

	/**
	 * Adds a cellular row and, when SQLite returns an id other than -1, stores that id in the
	 * alert.
	 */
	public boolean insertCellularVolumeAlert( final CellularVolumeAlert alert ){

		final SQLiteDatabase db = helper.getWritableDatabase();
	
	    final ContentValues newValues = new ContentValues();
	    newValues.put(CellularVolumeColumns.NAME, alert.getDescription());
	    newValues.put(CellularVolumeColumns.CREATION_DATE, alert.getCreationDate());
	    newValues.put(CellularVolumeColumns.LAST_TRIGGERED_DATE, alert.getLastTriggeredDate());
	    newValues.put(CellularVolumeColumns.IS_ENABLED, alert.isActive());
	    newValues.put(CellularVolumeColumns.CAN_SHOW, alert.canShowNotification());
	    
	    final VolumeThresholdRule rule = (VolumeThresholdRule)alert.getAlertRule();
	    newValues.put(CellularVolumeColumns.RULE_VALUE, rule.getValue());
	    newValues.put(CellularVolumeColumns.RULE_UNIT, rule.getUnit());
	    
	    // The ordinal written here is what the reader indexes into EQAlertPeriod.values().
	    newValues.put(CellularVolumeColumns.RULE_PERIOD, alert.getPeriodRule().getValue().ordinal());
	    
	    newValues.put(CellularVolumeColumns.USE_HISTORICAL_DATA, alert.getUseHistoricalDataRule().getValue());
	    newValues.put(CellularVolumeColumns.SIM_SLOT_NUMBER, alert.getSimRule().getValue());
	    newValues.put(CellularVolumeColumns.SHOW_NOTIFICATION, alert.getShowNotificationRule().getValue());

	    final long result = db.insert(TABLE_CELLULAR_VOLUME, null, newValues);
	    
	    if( result != -1 ){
	    	alert.setAlertId(result);
	    	return true;
	    }
	    
		return false;
	}
	
	/**
	 * Updates the cellular row matching alert.getId(). Returns false when zero rows match.
	 */
	public boolean updateCellularVolumeAlert( final CellularVolumeAlert alert ){

		final SQLiteDatabase db = helper.getWritableDatabase();
	
	    final ContentValues values = new ContentValues();

	    values.put(CellularVolumeColumns.NAME, alert.getDescription());
	    values.put(CellularVolumeColumns.CREATION_DATE, alert.getCreationDate());
	    values.put(CellularVolumeColumns.LAST_TRIGGERED_DATE, alert.getLastTriggeredDate());
	    values.put(CellularVolumeColumns.IS_ENABLED, alert.isActive());
	    values.put(CellularVolumeColumns.CAN_SHOW, alert.canShowNotification());
	    
	    final VolumeThresholdRule rule = (VolumeThresholdRule)alert.getAlertRule();
	    values.put(CellularVolumeColumns.RULE_VALUE, rule.getValue());
	    values.put(CellularVolumeColumns.RULE_UNIT, rule.getUnit());
	    
	    values.put(CellularVolumeColumns.RULE_PERIOD, alert.getPeriodRule().getValue().ordinal());
	    
	    values.put(CellularVolumeColumns.USE_HISTORICAL_DATA, alert.getUseHistoricalDataRule().getValue());
	    values.put(CellularVolumeColumns.SIM_SLOT_NUMBER, alert.getSimRule().getValue());
	    values.put(CellularVolumeColumns.SHOW_NOTIFICATION, alert.getShowNotificationRule().getValue());

	    int result = db.update(TABLE_CELLULAR_VOLUME, values, CellularVolumeColumns.ID+" == ?", new String[]{ String.valueOf(alert.getId()) });
	    
	    return result == 1;
	}

	/**
	 * Deletes by id. Returns true only when one row was removed.
	 */
	public boolean deleteCellularVolumeAlert( final CellularVolumeAlert alert ){

		final SQLiteDatabase db = helper.getWritableDatabase();
		
		int result = db.delete(TABLE_CELLULAR_VOLUME, CellularVolumeColumns.ID+" == ?", new String[]{ String.valueOf(alert.getId()) });
		
	    return result == 1;
	}

	/**
	 * Reads no-coverage rows. There is no period or historical data column, so only the time rule,
	 * SIM slot and notification flag are restored on top of the shared fields.
	 */
	public ArrayList<NoCoverageAlert> getNoCoverageAlerts() {
		
		final ArrayList<NoCoverageAlert> alerts = new ArrayList<>(4);
	    final SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
	    queryBuilder.setTables(TABLE_NO_COVERAGE);

	    final SQLiteDatabase db = helper.getReadableDatabase();
	    try {

	        Cursor cursor = queryBuilder.query(db,NoCoverageColumns.columns,null,null,null,null,null);

	        while(cursor.moveToNext()){

	        	NoCoverageAlert alert = new NoCoverageAlert();
	        	
	        	alert.setAlertId(cursor.getLong(cursor.getColumnIndex(NoCoverageColumns.ID)));
	        	alert.setDescription(cursor.getString(cursor.getColumnIndex(NoCoverageColumns.NAME)));
	        	alert.setCreationDate(cursor.getLong(cursor.getColumnIndex(NoCoverageColumns.CREATION_DATE)));
	        	alert.setLastTriggeredDate(cursor.getLong(cursor.getColumnIndex(NoCoverageColumns.LAST_TRIGGERED_DATE)));
	        	alert.setActive(cursor.getInt(cursor.getColumnIndex(NoCoverageColumns.IS_ENABLED)) == 1);
	        	alert.setEnabled(cursor.getInt(cursor.getColumnIndex(NoCoverageColumns.CAN_SHOW)) == 1);
	        	
	        	// The cast expects a TimeThresholdRule, whose value and unit together define the
	        	// time limit.
	        	final TimeThresholdRule rule = (TimeThresholdRule)alert.getAlertRule();
	        	rule.setValue(cursor.getLong(cursor.getColumnIndex(NoCoverageColumns.RULE_VALUE)));
	        	rule.setUnit(cursor.getInt(cursor.getColumnIndex(NoCoverageColumns.RULE_UNIT)));
	        	
	        	alert.getSimRule().setValue(cursor.getInt(cursor.getColumnIndex(NoCoverageColumns.SIM_SLOT_NUMBER)));
	        	alert.getShowNotificationRule().setValue(cursor.getInt(cursor.getColumnIndex(NoCoverageColumns.SHOW_NOTIFICATION)) == 1);
	        	
	        	alerts.add(alert);
	        }

	        cursor.close();
	    } catch (IllegalStateException e) {
	    	logInvalidTable(TABLE_NO_COVERAGE,e);
		}

	    return alerts;
	}

	/**
	 * Inserts a no-coverage row, writing neither period nor historical data. On success the new id
	 * goes into the alert.
	 */
	public boolean insertNoCoverageAlert( final NoCoverageAlert alert ){

		final SQLiteDatabase db = helper.getWritableDatabase();
	
	    final ContentValues newValues = new ContentValues();
	    newValues.put(NoCoverageColumns.NAME, alert.getDescription());
	    newValues.put(NoCoverageColumns.CREATION_DATE, alert.getCreationDate());
	    newValues.put(NoCoverageColumns.LAST_TRIGGERED_DATE, alert.getLastTriggeredDate());
	    newValues.put(NoCoverageColumns.IS_ENABLED, alert.isActive());
	    newValues.put(NoCoverageColumns.CAN_SHOW, alert.canShowNotification());
	    
	    final TimeThresholdRule rule = (TimeThresholdRule)alert.getAlertRule();
	    newValues.put(NoCoverageColumns.RULE_VALUE, rule.getValue());
	    newValues.put(NoCoverageColumns.RULE_UNIT, rule.getUnit());
	    
	    // Notification flag and SIM slot are put in the opposite order to the other writers.
	    // Column order in ContentValues has no effect.
	    newValues.put(NoCoverageColumns.SHOW_NOTIFICATION, alert.getShowNotificationRule().getValue());
	    newValues.put(NoCoverageColumns.SIM_SLOT_NUMBER, alert.getSimRule().getValue());

	    final long result = db.insert(TABLE_NO_COVERAGE, null, newValues);
	    
	    if( result != -1 ){
	    	alert.setAlertId(result);
	    	return true;
	    }
	    
		return false;
	}
	
	/**
	 * Updates the no-coverage row by id. Returns true only when exactly one row was changed.
	 */
	public boolean updateNoCoverageAlert( final NoCoverageAlert alert ){

		final SQLiteDatabase db = helper.getWritableDatabase();
	
	    final ContentValues values = new ContentValues();

	    values.put(NoCoverageColumns.NAME, alert.getDescription());
	    values.put(NoCoverageColumns.CREATION_DATE, alert.getCreationDate());
	    values.put(NoCoverageColumns.LAST_TRIGGERED_DATE, alert.getLastTriggeredDate());
	    values.put(NoCoverageColumns.IS_ENABLED, alert.isActive());
	    values.put(NoCoverageColumns.CAN_SHOW, alert.canShowNotification());
	    
	    final TimeThresholdRule rule = (TimeThresholdRule)alert.getAlertRule();
	    values.put(NoCoverageColumns.RULE_VALUE, rule.getValue());
	    values.put(NoCoverageColumns.RULE_UNIT, rule.getUnit());
	    
	    values.put(NoCoverageColumns.SHOW_NOTIFICATION, alert.getShowNotificationRule().getValue());
	    values.put(NoCoverageColumns.SIM_SLOT_NUMBER, alert.getSimRule().getValue());

	    int result = db.update(TABLE_NO_COVERAGE, values, NoCoverageColumns.ID+" == ?", new String[]{ String.valueOf(alert.getId()) });
	    
	    return result == 1;
	}

	/**
	 * Deletes the no-coverage row by id. Returns false if no such row exists.
	 */
	public boolean deleteNoCoverageAlert( final NoCoverageAlert alert ){

		final SQLiteDatabase db = helper.getWritableDatabase();
		
		int result = db.delete(TABLE_NO_COVERAGE, NoCoverageColumns.ID+" == ?", new String[]{ String.valueOf(alert.getId()) });
		
	    return result == 1;
	}

	/**
	 * Reads outgoing call duration rows. Each row restores a time threshold with unit, SIM slot,
	 * period and both flags.
	 */
	public ArrayList<OutgoingCallDurationAlert> getOutgoingCallDurationAlerts() {
		
		final ArrayList<OutgoingCallDurationAlert> alerts = new ArrayList<>(4);
	    final SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
	    queryBuilder.setTables(TABLE_OUTGOING_CALL_DURATION);

	    final SQLiteDatabase db = helper.getReadableDatabase();
	    try {

	        Cursor cursor = queryBuilder.query(db,OutgoingCallDurationColumns.columns,null,null,null,null,null);

	        while(cursor.moveToNext()){

	        	OutgoingCallDurationAlert alert = new OutgoingCallDurationAlert();
	        	
	        	alert.setAlertId(cursor.getLong(cursor.getColumnIndex(OutgoingCallDurationColumns.ID)));
	        	alert.setDescription(cursor.getString(cursor.getColumnIndex(OutgoingCallDurationColumns.NAME)));
	        	alert.setCreationDate(cursor.getLong(cursor.getColumnIndex(OutgoingCallDurationColumns.CREATION_DATE)));
	        	alert.setLastTriggeredDate(cursor.getLong(cursor.getColumnIndex(OutgoingCallDurationColumns.LAST_TRIGGERED_DATE)));
	        	alert.setActive(cursor.getInt(cursor.getColumnIndex(OutgoingCallDurationColumns.IS_ENABLED)) == 1);
	        	alert.setEnabled(cursor.getInt(cursor.getColumnIndex(OutgoingCallDurationColumns.CAN_SHOW)) == 1);
	        	
	        	// Unlike the volume alerts, this threshold is a time value, though it is stored in
	        	// the same integer value and unit columns.
	        	final TimeThresholdRule rule = (TimeThresholdRule)alert.getAlertRule();
	        	rule.setValue(cursor.getLong(cursor.getColumnIndex(OutgoingCallDurationColumns.RULE_VALUE)));
	        	rule.setUnit(cursor.getInt(cursor.getColumnIndex(OutgoingCallDurationColumns.RULE_UNIT)));
	        	
	        	alert.getSimRule().setValue(cursor.getInt(cursor.getColumnIndex(OutgoingCallDurationColumns.SIM_SLOT_NUMBER)));
	        	
	        	// The period is restored after the SIM slot here. Each rule is set on its own, so
	        	// the order of these calls does not matter.
	        	alert.getPeriodRule().setValue(EQAlertPeriod.values()[cursor.getInt(cursor.getColumnIndex(OutgoingCallDurationColumns.RULE_PERIOD))]);
	        	
	        	alert.getUseHistoricalDataRule().setValue(cursor.getInt(cursor.getColumnIndex(OutgoingCallDurationColumns.USE_HISTORICAL_DATA)) == 1);
	        	alert.getShowNotificationRule().setValue(cursor.getInt(cursor.getColumnIndex(OutgoingCallDurationColumns.SHOW_NOTIFICATION)) == 1);
	        	
	        	alerts.add(alert);
	        }

	        cursor.close();
	    } catch (IllegalStateException e) {
	    	logInvalidTable(TABLE_OUTGOING_CALL_DURATION,e);
		}

	    return alerts;
	}

	/**
	 * Inserts an outgoing call duration row, including its period ordinal. On success the new id
	 * goes into the alert.
	 */
	public boolean insertOutgoingCallDurationAlert( final OutgoingCallDurationAlert alert ){

		final SQLiteDatabase db = helper.getWritableDatabase();
	
	    final ContentValues newValues = new ContentValues();
	    newValues.put(OutgoingCallDurationColumns.NAME, alert.getDescription());
	    newValues.put(OutgoingCallDurationColumns.CREATION_DATE, alert.getCreationDate());
	    newValues.put(OutgoingCallDurationColumns.LAST_TRIGGERED_DATE, alert.getLastTriggeredDate());
	    newValues.put(OutgoingCallDurationColumns.IS_ENABLED, alert.isActive());
	    newValues.put(OutgoingCallDurationColumns.CAN_SHOW, alert.canShowNotification());
	    
	    final TimeThresholdRule rule = (TimeThresholdRule)alert.getAlertRule();
	    newValues.put(OutgoingCallDurationColumns.RULE_VALUE, rule.getValue());
	    newValues.put(OutgoingCallDurationColumns.RULE_UNIT, rule.getUnit());
	    
	    newValues.put(OutgoingCallDurationColumns.RULE_PERIOD, alert.getPeriodRule().getValue().ordinal());
	    
	    newValues.put(OutgoingCallDurationColumns.USE_HISTORICAL_DATA, alert.getUseHistoricalDataRule().getValue());
	    newValues.put(OutgoingCallDurationColumns.SIM_SLOT_NUMBER, alert.getSimRule().getValue());
	    newValues.put(OutgoingCallDurationColumns.SHOW_NOTIFICATION, alert.getShowNotificationRule().getValue());

	    final long result = db.insert(TABLE_OUTGOING_CALL_DURATION, null, newValues);
	    
	    if( result != -1 ){
	    	alert.setAlertId(result);
	    	return true;
	    }
	    
		return false;
	}
	
	/**
	 * Rewrites all outgoing call duration columns for the row matching alert.getId(). Returns true
	 * only when exactly one row was changed.
	 */
	public boolean updateOutgoingCallDurationAlert( final OutgoingCallDurationAlert alert ){

		final SQLiteDatabase db = helper.getWritableDatabase();
	
	    final ContentValues values = new ContentValues();

	    values.put(OutgoingCallDurationColumns.NAME, alert.getDescription());
	    values.put(OutgoingCallDurationColumns.CREATION_DATE, alert.getCreationDate());
	    values.put(OutgoingCallDurationColumns.LAST_TRIGGERED_DATE, alert.getLastTriggeredDate());
	    values.put(OutgoingCallDurationColumns.IS_ENABLED, alert.isActive());
	    values.put(OutgoingCallDurationColumns.CAN_SHOW, alert.canShowNotification());
	    
	    final TimeThresholdRule rule = (TimeThresholdRule)alert.getAlertRule();
	    values.put(OutgoingCallDurationColumns.RULE_VALUE, rule.getValue());
	    values.put(OutgoingCallDurationColumns.RULE_UNIT, rule.getUnit());
	    
	    values.put(OutgoingCallDurationColumns.RULE_PERIOD, alert.getPeriodRule().getValue().ordinal());
	    
	    values.put(OutgoingCallDurationColumns.USE_HISTORICAL_DATA, alert.getUseHistoricalDataRule().getValue());
	    values.put(OutgoingCallDurationColumns.SIM_SLOT_NUMBER, alert.getSimRule().getValue());
	    values.put(OutgoingCallDurationColumns.SHOW_NOTIFICATION, alert.getShowNotificationRule().getValue());

	    int result = db.update(TABLE_OUTGOING_CALL_DURATION, values, OutgoingCallDurationColumns.ID+" == ?", new String[]{ String.valueOf(alert.getId()) });
	    
	    return result == 1;
	}

	/**
	 * Deletes by id and reports whether exactly one row went.
	 */
	public boolean deleteOutgoingCallDurationAlert( final OutgoingCallDurationAlert alert ){

		final SQLiteDatabase db = helper.getWritableDatabase();
		
		int result = db.delete(TABLE_OUTGOING_CALL_DURATION, OutgoingCallDurationColumns.ID+" == ?", new String[]{ String.valueOf(alert.getId()) });
		
	    return result == 1;
	}

	/**
	 * Reads roaming volume rows with the same fields as the cellular reader, into
	 * RoamingVolumeAlert objects.
	 */
	public ArrayList<RoamingVolumeAlert> getRoamingVolumeAlerts() {
		
		final ArrayList<RoamingVolumeAlert> alerts = new ArrayList<>(4);
	    final SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
	    queryBuilder.setTables(TABLE_ROAMING_VOLUME);

	    final SQLiteDatabase db = helper.getReadableDatabase();
	    try {

	        Cursor cursor = queryBuilder.query(db,RoamingVolumeColumns.columns,null,null,null,null,null);

	        while(cursor.moveToNext()){
	        	
	        	RoamingVolumeAlert alert = new RoamingVolumeAlert();

	        	alert.setAlertId(cursor.getLong(cursor.getColumnIndex(RoamingVolumeColumns.ID)));
	        	alert.setDescription(cursor.getString(cursor.getColumnIndex(RoamingVolumeColumns.NAME)));
	        	alert.setCreationDate(cursor.getLong(cursor.getColumnIndex(RoamingVolumeColumns.CREATION_DATE)));
	        	alert.setLastTriggeredDate(cursor.getLong(cursor.getColumnIndex(RoamingVolumeColumns.LAST_TRIGGERED_DATE)));
	        	alert.setActive(cursor.getInt(cursor.getColumnIndex(RoamingVolumeColumns.IS_ENABLED)) == 1);
	        	alert.setEnabled(cursor.getInt(cursor.getColumnIndex(RoamingVolumeColumns.CAN_SHOW)) == 1);
	        	
	        	final VolumeThresholdRule rule = (VolumeThresholdRule)alert.getAlertRule();
	        	rule.setValue(cursor.getLong(cursor.getColumnIndex(RoamingVolumeColumns.RULE_VALUE)));
	        	rule.setUnit(cursor.getInt(cursor.getColumnIndex(RoamingVolumeColumns.RULE_UNIT)));
	        	
	        	// SIM slot, period and flags are copied straight from their columns, with no check
	        	// on the SIM value.
	        	alert.getSimRule().setValue(cursor.getInt(cursor.getColumnIndex(RoamingVolumeColumns.SIM_SLOT_NUMBER)));
	        	
	        	// An out-of-range ordinal throws here, like in the other readers.
	        	alert.getPeriodRule().setValue(EQAlertPeriod.values()[cursor.getInt(cursor.getColumnIndex(RoamingVolumeColumns.RULE_PERIOD))]);
	        	alert.getUseHistoricalDataRule().setValue(cursor.getInt(cursor.getColumnIndex(RoamingVolumeColumns.USE_HISTORICAL_DATA)) == 1);
	        	alert.getShowNotificationRule().setValue(cursor.getInt(cursor.getColumnIndex(RoamingVolumeColumns.SHOW_NOTIFICATION)) == 1);
	        	
	        	alerts.add(alert);
	        }

	        cursor.close();
	    } catch (IllegalStateException e) {
	    	logInvalidTable(TABLE_ROAMING_VOLUME,e);
		}

	    return alerts;
	}

	/**
	 * Inserts a roaming row. The new id is stored into the alert only when the insert succeeds.
	 */
	public boolean insertRoamingVolumeAlert( final RoamingVolumeAlert alert ){

		final SQLiteDatabase db = helper.getWritableDatabase();
	
	    final ContentValues newValues = new ContentValues();
	    newValues.put(RoamingVolumeColumns.NAME, alert.getDescription());
	    newValues.put(RoamingVolumeColumns.CREATION_DATE, alert.getCreationDate());
	    newValues.put(RoamingVolumeColumns.LAST_TRIGGERED_DATE, alert.getLastTriggeredDate());
	    newValues.put(RoamingVolumeColumns.IS_ENABLED, alert.isActive());
	    newValues.put(RoamingVolumeColumns.CAN_SHOW, alert.canShowNotification());
	    
	    final VolumeThresholdRule rule = (VolumeThresholdRule)alert.getAlertRule();
	    newValues.put(RoamingVolumeColumns.RULE_VALUE, rule.getValue());
	    newValues.put(RoamingVolumeColumns.RULE_UNIT, rule.getUnit());
	    
	    newValues.put(RoamingVolumeColumns.RULE_PERIOD, alert.getPeriodRule().getValue().ordinal());
	    
	    newValues.put(RoamingVolumeColumns.USE_HISTORICAL_DATA, alert.getUseHistoricalDataRule().getValue());
	    newValues.put(RoamingVolumeColumns.SIM_SLOT_NUMBER, alert.getSimRule().getValue());
	    newValues.put(RoamingVolumeColumns.SHOW_NOTIFICATION, alert.getShowNotificationRule().getValue());

	    final long result = db.insert(TABLE_ROAMING_VOLUME, null, newValues);
	    
	    if( result != -1 ){
	    	alert.setAlertId(result);
	    	return true;
	    }
	    
		return false;
	}
	
	/**
	 * Updates the roaming row by id. Zero affected rows returns false.
	 */
	public boolean updateRoamingVolumeAlert( final RoamingVolumeAlert alert ){

		final SQLiteDatabase db = helper.getWritableDatabase();
	
	    final ContentValues values = new ContentValues();

	    values.put(RoamingVolumeColumns.NAME, alert.getDescription());
	    values.put(RoamingVolumeColumns.CREATION_DATE, alert.getCreationDate());
	    values.put(RoamingVolumeColumns.LAST_TRIGGERED_DATE, alert.getLastTriggeredDate());
	    values.put(RoamingVolumeColumns.IS_ENABLED, alert.isActive());
	    values.put(RoamingVolumeColumns.CAN_SHOW, alert.canShowNotification());
	    
	    final VolumeThresholdRule rule = (VolumeThresholdRule)alert.getAlertRule();
	    values.put(RoamingVolumeColumns.RULE_VALUE, rule.getValue());
	    values.put(RoamingVolumeColumns.RULE_UNIT, rule.getUnit());
	    
	    values.put(RoamingVolumeColumns.RULE_PERIOD, alert.getPeriodRule().getValue().ordinal());
	    
	    values.put(RoamingVolumeColumns.USE_HISTORICAL_DATA, alert.getUseHistoricalDataRule().getValue());
	    values.put(RoamingVolumeColumns.SIM_SLOT_NUMBER, alert.getSimRule().getValue());
	    values.put(RoamingVolumeColumns.SHOW_NOTIFICATION, alert.getShowNotificationRule().getValue());

	    int result = db.update(TABLE_ROAMING_VOLUME, values, RoamingVolumeColumns.ID+" == ?", new String[]{ String.valueOf(alert.getId()) });
	    
	    return result == 1;
	}

	/**
	 * Deletes the roaming row by id. The alert object is left as it was.
	 */
	public boolean deleteRoamingVolumeAlert( final RoamingVolumeAlert alert ){

		final SQLiteDatabase db = helper.getWritableDatabase();
		
		int result = db.delete(TABLE_ROAMING_VOLUME, RoamingVolumeColumns.ID+" == ?", new String[]{ String.valueOf(alert.getId()) });
		
	    return result == 1;
	}

	/**
	 * Reads the wireless table into WifiVolumeAlert objects. No SIM rule is set, because the table
	 * has no SIM column, so each alert keeps whatever SIM value its constructor gave.
	 */
	public ArrayList<WifiVolumeAlert> getWirelessVolumeAlerts() {
		
		final ArrayList<WifiVolumeAlert> alerts = new ArrayList<>(4);
	    final SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
	    queryBuilder.setTables(TABLE_WIRELESS_VOLUME);

	    final SQLiteDatabase db = helper.getReadableDatabase();
	    try {

	        Cursor cursor = queryBuilder.query(db,WirelessVolumeColumns.columns,null,null,null,null,null);

	        while(cursor.moveToNext()){
	        	
	        	WifiVolumeAlert alert = new WifiVolumeAlert();

	        	alert.setAlertId(cursor.getLong(cursor.getColumnIndex(WirelessVolumeColumns.ID)));
	        	alert.setDescription(cursor.getString(cursor.getColumnIndex(WirelessVolumeColumns.NAME)));
	        	alert.setCreationDate(cursor.getLong(cursor.getColumnIndex(WirelessVolumeColumns.CREATION_DATE)));
	        	alert.setLastTriggeredDate(cursor.getLong(cursor.getColumnIndex(WirelessVolumeColumns.LAST_TRIGGERED_DATE)));
	        	alert.setActive(cursor.getInt(cursor.getColumnIndex(WirelessVolumeColumns.IS_ENABLED)) == 1);
	        	alert.setEnabled(cursor.getInt(cursor.getColumnIndex(WirelessVolumeColumns.CAN_SHOW)) == 1);
	        	
	        	final VolumeThresholdRule rule = (VolumeThresholdRule)alert.getAlertRule();
	        	rule.setValue(cursor.getLong(cursor.getColumnIndex(WirelessVolumeColumns.RULE_VALUE)));
	        	rule.setUnit(cursor.getInt(cursor.getColumnIndex(WirelessVolumeColumns.RULE_UNIT)));

	        	// The period is read from the same ordinal column layout as the other volume
	        	// tables.
	        	alert.getPeriodRule().setValue(EQAlertPeriod.values()[cursor.getInt(cursor.getColumnIndex(WirelessVolumeColumns.RULE_PERIOD))]);
	        	alert.getUseHistoricalDataRule().setValue(cursor.getInt(cursor.getColumnIndex(WirelessVolumeColumns.USE_HISTORICAL_DATA)) == 1);
	        	alert.getShowNotificationRule().setValue(cursor.getInt(cursor.getColumnIndex(WirelessVolumeColumns.SHOW_NOTIFICATION)) == 1);
	        	
	        	alerts.add(alert);
	        }

	        cursor.close();
	    } catch (IllegalStateException e) {
	    	logInvalidTable(TABLE_WIRELESS_VOLUME,e);
		}

	    return alerts;
	}

	/**
	 * Inserts a wireless row without a SIM slot. On success it stores the new id into the alert.
	 */
	public boolean insertWirelessVolumeAlert( final WifiVolumeAlert alert ){

		final SQLiteDatabase db = helper.getWritableDatabase();
	
	    final ContentValues newValues = new ContentValues();
	    newValues.put(WirelessVolumeColumns.NAME, alert.getDescription());
	    newValues.put(WirelessVolumeColumns.CREATION_DATE, alert.getCreationDate());
	    newValues.put(WirelessVolumeColumns.LAST_TRIGGERED_DATE, alert.getLastTriggeredDate());
	    newValues.put(WirelessVolumeColumns.IS_ENABLED, alert.isActive());
	    newValues.put(WirelessVolumeColumns.CAN_SHOW, alert.canShowNotification());
	    
	    final VolumeThresholdRule rule = (VolumeThresholdRule)alert.getAlertRule();
	    newValues.put(WirelessVolumeColumns.RULE_VALUE, rule.getValue());
	    newValues.put(WirelessVolumeColumns.RULE_UNIT, rule.getUnit());
	    
	    newValues.put(WirelessVolumeColumns.RULE_PERIOD, alert.getPeriodRule().getValue().ordinal());
	    
	    newValues.put(WirelessVolumeColumns.USE_HISTORICAL_DATA, alert.getUseHistoricalDataRule().getValue());
	    newValues.put(WirelessVolumeColumns.SHOW_NOTIFICATION, alert.getShowNotificationRule().getValue());

	    final long result = db.insert(TABLE_WIRELESS_VOLUME, null, newValues);
	    
	    if( result != -1 ){
	    	alert.setAlertId(result);
	    	return true;
	    }
	    
		return false;
	}
	
	/**
	 * Updates the wireless row by id, leaving out the SIM slot. Returns true only when exactly one
	 * row changed.
	 */
	public boolean updateWirelessVolumeAlert( final WifiVolumeAlert alert ){

		final SQLiteDatabase db = helper.getWritableDatabase();
	
	    final ContentValues values = new ContentValues();

	    values.put(WirelessVolumeColumns.NAME, alert.getDescription());
	    values.put(WirelessVolumeColumns.CREATION_DATE, alert.getCreationDate());
	    values.put(WirelessVolumeColumns.LAST_TRIGGERED_DATE, alert.getLastTriggeredDate());
	    values.put(WirelessVolumeColumns.IS_ENABLED, alert.isActive());
	    values.put(WirelessVolumeColumns.CAN_SHOW, alert.canShowNotification());
	    
	    final VolumeThresholdRule rule = (VolumeThresholdRule)alert.getAlertRule();
	    values.put(WirelessVolumeColumns.RULE_VALUE, rule.getValue());
	    values.put(WirelessVolumeColumns.RULE_UNIT, rule.getUnit());
	    
	    values.put(WirelessVolumeColumns.RULE_PERIOD, alert.getPeriodRule().getValue().ordinal());
	    
	    values.put(WirelessVolumeColumns.USE_HISTORICAL_DATA, alert.getUseHistoricalDataRule().getValue());
	    values.put(WirelessVolumeColumns.SHOW_NOTIFICATION, alert.getShowNotificationRule().getValue());

	    int result = db.update(TABLE_WIRELESS_VOLUME, values, WirelessVolumeColumns.ID+" == ?", new String[]{ String.valueOf(alert.getId()) });
	    
	    return result == 1;
	}

	/**
	 * Deletes the wireless row by id. Returns false if no row matched.
	 */
	public boolean deleteWirelessVolumeAlert( final WifiVolumeAlert alert ){

		final SQLiteDatabase db = helper.getWritableDatabase();
		
		int result = db.delete(TABLE_WIRELESS_VOLUME, WirelessVolumeColumns.ID+" == ?", new String[]{ String.valueOf(alert.getId()) });
		
	    return result == 1;
	}

	/**
	 * Logs two warnings, the table name and then the exception message, and does nothing else.
	 * Callers carry on and return the alerts already read.
	 */
	private void logInvalidTable( final String table , final Exception e ){
		
		EQLog.w(LOG_TAG,table+" is invalid table");
		EQLog.w(LOG_TAG,e.getMessage());
	}
}
