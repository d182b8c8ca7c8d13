package com.v3d.equalcore.internal.storage;

import android.content.Context;

import com.v3d.equalcore.internal.database.KpiDatabaseHelper;
import com.v3d.equalcore.internal.database.TaskManagerDbHelper;
import com.v3d.equalcore.internal.database.TechnicalsDbHelper;
import com.v3d.equalcore.internal.database.message.MessageStore;

import app.sso.util.SsoUtils;

/**
 * Holds the four database helpers, each created once per instance.
 */
public final class StorageManager {

	public final TechnicalsDbHelper generalRepository;
	
	public final TaskManagerDbHelper issuesRepository;
	
	public final MessageStore handsFreeRepository;
	
	public final KpiDatabaseHelper topContactsRepository;
	
	public StorageManager(Context context) {
		
		SsoUtils.reportEvent(context, "sqlcipher");
		
		// All fields are assigned in the constructor, so none of them is null once it returns.
		topContactsRepository = new KpiDatabaseHelper(context );
		generalRepository = new TechnicalsDbHelper(context);
		issuesRepository = new TaskManagerDbHelper(context);
		handsFreeRepository = new MessageStore(context);

	}

	public KpiDatabaseHelper getKpiDatabase() {
		return topContactsRepository;
	}

	public MessageStore getTopContactsRepository() {
		return handsFreeRepository;
	}

	public TaskManagerDbHelper getSdkDatabase() {
		return issuesRepository;
	}

	public TechnicalsDbHelper getHelper() {
		return generalRepository;
	}

	

}
