/*
 * Creates and holds four storage helpers for one Context. The constructor loads the sqlcipher
 * native library first, then builds the KPI, technicals and task-manager helpers and the message
 * store, so the native library is loaded before any helper exists.
 */
package com.v3d.equalcore.internal.storage;

import android.content.Context;

import com.v3d.equalcore.internal.database.KpiDatabaseHelper;
import com.v3d.equalcore.internal.database.TaskManagerDbHelper;
import com.v3d.equalcore.internal.database.TechnicalsDbHelper;
import com.v3d.equalcore.internal.database.message.MessageStore;

import app.sso.util.SsoUtils;

public final class StorageManager {

	public final TechnicalsDbHelper technicalsDatabase;
	
	public final TaskManagerDbHelper taskDatabase;
	
	public final MessageStore messageStore;
	
	public final KpiDatabaseHelper kpiDatabase;
	
	public StorageManager(Context context) {
		
		SsoUtils.loadNativeLibrary(context, "sqlcipher");
		
		kpiDatabase = new KpiDatabaseHelper(context );
		technicalsDatabase = new TechnicalsDbHelper(context);
		taskDatabase = new TaskManagerDbHelper(context);
		messageStore = new MessageStore(context);

	}

	public KpiDatabaseHelper getKpiDatabase() {
		return kpiDatabase;
	}

	public MessageStore getMessageStore() {
		return messageStore;
	}

	/**
	 * Getter names differ from the fields: getSdkDatabase returns taskDatabase and getHelper
	 * returns technicalsDatabase, the same instances as the public fields.
	 */
	public TaskManagerDbHelper getSdkDatabase() {
		return taskDatabase;
	}

	public TechnicalsDbHelper getHelper() {
		return technicalsDatabase;
	}

	

}
