/*
 * Serves the Identities and wasParameters tables of the IdentityDbHelper database as an Android
 * content provider, gated by the same signing-certificate check on each data method but not on
 * getType. attachInfo publishes the authority, URIs and matcher into static WasUris fields that
 * all routing depends on. Identity values are encrypted by SsoUtils when written and decrypted in
 * query results; parameters are stored as given. Every successful delete, insert and update
 * notifies content observers.
 */
package com.orange.authentication.lowLevelApi.impl;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.Binder;

import auth.mobileconnect.IdentityDbHelper;
import auth.mobileconnect.WasUris;
import sso.common.text.builders.StringUtils;

import app.sso.util.SsoUtils;

public class WasContentProvider extends ContentProvider {
	/**
	 * Built in onCreate and used by each data method to open the database.
	 */
	public IdentityDbHelper databaseHelper;

	// Only callers signed with the same certificate as this app may use the provider.
	public final void checkCallerSignature() {
		int selfUid = getContext().getApplicationInfo().uid;
		if (getContext().getPackageManager().checkSignatures(selfUid, Binder.getCallingUid()) != PackageManager.SIGNATURE_MATCH) {
			throw new SecurityException("Access deny, NOT granted to Was Content Provider.");
		}
	}

	@Override
	public void attachInfo(Context context, ProviderInfo info) {
		super.attachInfo(context, info);
		// Static fields: set when the provider attaches, before any CRUD call, and visible to all
		// code in the process using WasUris.
		WasUris.authority = info.authority;
		WasUris.baseUri = Uri.parse(StringUtils.newBuilder("content://").append(WasUris.authority).toString());
		WasUris.wasParameterUri = Uri.parse(StringUtils.newBuilder("content://").append(WasUris.authority).append("/").append("wasparameter").toString());
		// Codes: 1 Identities table, 2 one identity by id, 3 wasParameters table, 4 one parameter
		// by id; -1 is no match.
		WasUris.uriMatcher = new UriMatcher(-1);
		WasUris.uriMatcher.addURI(WasUris.authority, null, 1);
		WasUris.uriMatcher.addURI(WasUris.authority, "#", 2);
		WasUris.uriMatcher.addURI(WasUris.authority, "wasparameter", 3);
		WasUris.uriMatcher.addURI(WasUris.authority, "wasparameter/#", 4);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int deleteCount = 0;
		SQLiteDatabase db = this.databaseHelper.getWritableDatabase();
		checkCallerSignature();
		if (WasUris.uriMatcher.match(uri) == 2) {
			deleteCount = db.delete("Identities", StringUtils.buildEqualsClause("zz=", ContentUris.parseId(uri)), null);
		} else if (WasUris.uriMatcher.match(uri) == 1) {
			deleteCount = db.delete("Identities", selection, selectionArgs);
		} else if (WasUris.uriMatcher.match(uri) == 4) {
			deleteCount = db.delete("wasParameters", StringUtils.buildEqualsClause("dd=", ContentUris.parseId(uri)), null);
		} else if (WasUris.uriMatcher.match(uri) == 3) {
			deleteCount = db.delete("wasParameters", selection, selectionArgs);
		} else {
			throw new IllegalArgumentException(StringUtils.concatMessage("Unknown URI ", uri));
		}
		// Observers of the given URI are told after the delete, even when deleteCount is 0.
		getContext().getContentResolver().notifyChange(uri, null);
		return deleteCount;
	}

	@Override
	public String getType(Uri uri) {
		// Unmatched URIs return null; no signature check is made here.
		switch (WasUris.uriMatcher.match(uri)) {
		case 1: 
			return "vnd.android.cursor.dir/was_identities";
		case 2: 
			return "vnd.android.cursor.item/was_identities";
		case 3: 
			return "vnd.android.cursor.dir/was_parameters";
		case 4: 
			return "vnd.android.cursor.item/was_parameters";
		}
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues initialValues) {
		SQLiteDatabase db = this.databaseHelper.getWritableDatabase();
		checkCallerSignature();
		if (initialValues == null) {
			throw new IllegalArgumentException("Could not insert empty values.");
		}
		Uri tableUri = null;
		long rowId = -1;
		if (WasUris.uriMatcher.match(uri) == 1) {
			// Identity values are encrypted by SsoUtils before insert; wasParameters values are
			// stored unchanged.
			rowId = db.insert("Identities", null, SsoUtils.encryptValues(getContext(), initialValues));
			// insert returns -1 on failure, turned into an SQLException.
			if (rowId <= 0) {
				throw new SQLException(StringUtils.concatMessage("Failed to insert row into ", uri));
			}
			tableUri = WasUris.baseUri;
		} else if (WasUris.uriMatcher.match(uri) == 3) {
			rowId = db.insert("wasParameters", null, initialValues);
			if (rowId <= 0) {
				throw new SQLException(StringUtils.concatMessage("Failed to insert row into ", uri));
			}
			tableUri = WasUris.wasParameterUri;
		} else {
			throw new IllegalArgumentException(StringUtils.concatMessage("Unknown URI ", uri));
		}
		Uri itemUri = ContentUris.withAppendedId(tableUri, rowId);
		getContext().getContentResolver().notifyChange(itemUri, null);
		return itemUri;
	}

	@Override
	public boolean onCreate() {
		this.databaseHelper = new IdentityDbHelper(getContext());
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		SQLiteDatabase db = this.databaseHelper.getReadableDatabase();
		SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
		Cursor queryCursor = null;
		checkCallerSignature();
		if (WasUris.uriMatcher.match(uri) == 1) {
			queryBuilder.setTables("Identities");
			queryCursor = queryBuilder.query(db, projection, selection, selectionArgs, null, null, sortOrder);
			// Only non-empty identity results are decrypted; parameter cursors are returned as
			// stored.
			if ((queryCursor != null) && (queryCursor.getCount() > 0)) {
				SsoUtils.decryptCursorExtras(getContext(), queryCursor);
			}
		} else if (WasUris.uriMatcher.match(uri) == 3) {
			queryBuilder.setTables("wasParameters");
			queryCursor = queryBuilder.query(db, projection, selection, selectionArgs, null, null, sortOrder);
		} else {
			throw new IllegalArgumentException(StringUtils.concatMessage("Unknown URI ", uri));
		}
		// Registers the cursor for changes on the requested URI, which the notifyChange calls in
		// this class signal.
		queryCursor.setNotificationUri(getContext().getContentResolver(), uri);
		return queryCursor;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int updateCount = 0;
		long itemId = ContentUris.parseId(uri);
		checkCallerSignature();
		SQLiteDatabase db = this.databaseHelper.getWritableDatabase();
		String where = "";
		String table = "";
		if (WasUris.uriMatcher.match(uri) == 2) {
			// Only identity values are encrypted; the table and clause chosen here feed the single
			// update call below.
			values = SsoUtils.encryptValues(getContext(), values);
			where = StringUtils.buildEqualsClause("zz=", itemId);
			table = "Identities";
		} else if (WasUris.uriMatcher.match(uri) == 4) {
			where = StringUtils.buildEqualsClause("dd=", itemId);
			table = "wasParameters";
		} else {
			throw new IllegalArgumentException(StringUtils.concatMessage("Invalid URI ", uri));
		}
		updateCount = db.update(table, values, where, null);
		// Notifies observers of the item URI even when no row matched.
		getContext().getContentResolver().notifyChange(uri, null);
		return updateCount;
	}
}
