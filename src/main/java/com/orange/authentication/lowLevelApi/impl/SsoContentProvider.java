/*
 * Exposes the SSO SQLite tables (Identities, SsoParameters, FingerPrints and a read-only Version
 * table) through an Android content provider. attachInfo fills the static SsoUris URIs and matcher
 * from the manifest authority, and every CRUD method routes on that matcher's code; each of them,
 * but not getType, first checks the caller's signing certificate. Identities and FingerPrints
 * values are encrypted by SsoUtils on insert and update and decrypted in query results, while
 * SsoParameters are stored as given. Item URIs end in a numeric row id that becomes an equality
 * clause on the table's key column.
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

import auth.mobileconnect.SsoDatabaseHelper;
import auth.mobileconnect.SsoUris;
import sso.common.text.builders.StringUtils;

import app.sso.util.SsoUtils;

public class SsoContentProvider extends ContentProvider {
	/**
	 * Created in onCreate; every data method opens its database through it.
	 */
	public SsoDatabaseHelper databaseHelper;

	// Only callers signed with the same certificate as this app may use the provider.
	public final void checkCallerSignature() {
		int selfUid = getContext().getApplicationInfo().uid;
		// Binder.getCallingUid is the uid of the process making the current IPC call; calls made
		// from inside this process see the app's own uid and pass.
		if (getContext().getPackageManager().checkSignatures(selfUid, Binder.getCallingUid()) != PackageManager.SIGNATURE_MATCH) {
			throw new SecurityException("Access deny, NOT granted to Sso Content Provider.");
		}
	}

	@Override
	public void attachInfo(Context context, ProviderInfo info) {
		super.attachInfo(context, info);
		// The URIs and matcher are static fields on SsoUris, filled when the system attaches the
		// provider, before any CRUD call, and shared with any code in the process that reads
		// SsoUris.
		SsoUris.authority = info.authority;
		SsoUris.baseUri = Uri.parse(StringUtils.newBuilder("content://").append(SsoUris.authority).toString());
		SsoUris.ssoParameterUri = Uri.parse(StringUtils.newBuilder("content://").append(SsoUris.authority).append("/").append("ssoparameter").toString());
		SsoUris.fingerprintUri = Uri.parse(StringUtils.newBuilder("content://").append(SsoUris.authority).append("/").append("fingerprint").toString());
		SsoUris.versionUri = Uri.parse(StringUtils.newBuilder("content://").append(SsoUris.authority).append("/").append("version").toString());
		// Route codes: 1 Identities table, 2 one identity by id, 3 and 4 SsoParameters table and
		// row, 5 and 6 FingerPrints table and row, 7 Version; -1 means no match.
		SsoUris.uriMatcher = new UriMatcher(-1);
		SsoUris.uriMatcher.addURI(SsoUris.authority, null, 1);
		SsoUris.uriMatcher.addURI(SsoUris.authority, "#", 2);
		SsoUris.uriMatcher.addURI(SsoUris.authority, "ssoparameter", 3);
		SsoUris.uriMatcher.addURI(SsoUris.authority, "ssoparameter/#", 4);
		SsoUris.uriMatcher.addURI(SsoUris.authority, "fingerprint", 5);
		SsoUris.uriMatcher.addURI(SsoUris.authority, "fingerprint/#", 6);
		SsoUris.uriMatcher.addURI(SsoUris.authority, "version", 7);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int deleteCount = 0;
		SQLiteDatabase db = this.databaseHelper.getWritableDatabase();
		checkCallerSignature();
		if (SsoUris.uriMatcher.match(uri) == 2) {
			deleteCount = db.delete("Identities", StringUtils.buildEqualsClause("a=", ContentUris.parseId(uri)), null);
		} else if (SsoUris.uriMatcher.match(uri) == 1) {
			deleteCount = db.delete("Identities", selection, selectionArgs);
		} else if (SsoUris.uriMatcher.match(uri) == 4) {
			deleteCount = db.delete("SsoParameters", StringUtils.buildEqualsClause("h=", ContentUris.parseId(uri)), null);
		} else if (SsoUris.uriMatcher.match(uri) == 3) {
			deleteCount = db.delete("SsoParameters", selection, selectionArgs);
		} else if (SsoUris.uriMatcher.match(uri) == 6) {
			deleteCount = db.delete("FingerPrints", StringUtils.buildEqualsClause("k=", ContentUris.parseId(uri)), null);
		} else if (SsoUris.uriMatcher.match(uri) == 5) {
			deleteCount = db.delete("FingerPrints", selection, selectionArgs);
		} else {
			// Version (code 7) and unmatched URIs reach this branch, so they cannot be deleted.
			throw new IllegalArgumentException(StringUtils.concatMessage("Unknown URI ", uri));
		}
		return deleteCount;
	}

	@Override
	public String getType(Uri uri) {
		String type = null;
		// Code 7 and unmatched URIs fall out of the switch and return null; no caller check is
		// done here.
		switch (SsoUris.uriMatcher.match(uri)) {
		case 1: 
			type = "vnd.android.cursor.dir/sso_identities";
			break;
		case 2: 
			type = "vnd.android.cursor.item/sso_identities";
			break;
		case 3: 
			type = "vnd.android.cursor.dir/sso_parameters";
			break;
		case 4: 
			type = "vnd.android.cursor.item/sso_parameters";
			break;
		case 5: 
			type = "vnd.android.cursor.dir/sso_fingerprints";
			break;
		case 6: 
			type = "vnd.android.cursor.item/sso_fingerprints";
		}
		return type;
	}

	@Override
	public Uri insert(Uri uri, ContentValues initialValues) {
		SQLiteDatabase db = this.databaseHelper.getWritableDatabase();
		checkCallerSignature();
		// Checked after the signature check, so an unsigned caller gets SecurityException even
		// with null values.
		if (initialValues == null) {
			throw new IllegalArgumentException("Could not insert empty values.");
		}
		Uri tableUri = null;
		long rowId = -1;
		if (SsoUris.uriMatcher.match(uri) == 1) {
			// Identity and fingerprint values pass through SsoUtils.encryptValues before storage;
			// SsoParameters at the next branch are written unchanged.
			rowId = db.insert("Identities", null, SsoUtils.encryptValues(getContext(), initialValues));
			// SQLiteDatabase.insert returns -1 on failure, which becomes an SQLException here.
			if (rowId <= 0) {
				throw new SQLException(StringUtils.concatMessage("Failed to insert row into ", uri));
			}
			tableUri = SsoUris.baseUri;
		} else if (SsoUris.uriMatcher.match(uri) == 3) {
			rowId = db.insert("SsoParameters", null, initialValues);
			if (rowId <= 0) {
				throw new SQLException(StringUtils.concatMessage("Failed to insert row into ", uri));
			}
			tableUri = SsoUris.ssoParameterUri;
		} else if (SsoUris.uriMatcher.match(uri) == 5) {
			rowId = db.insert("FingerPrints", null, SsoUtils.encryptValues(getContext(), initialValues));
			if (rowId <= 0) {
				throw new SQLException(StringUtils.concatMessage("Failed to insert row into ", uri));
			}
			tableUri = SsoUris.fingerprintUri;
		} else {
			throw new IllegalArgumentException(StringUtils.concatMessage("Unknown URI ", uri));
		}
		return ContentUris.withAppendedId(tableUri, rowId);
	}

	@Override
	public boolean onCreate() {
		this.databaseHelper = new SsoDatabaseHelper(getContext());
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		SQLiteDatabase db = this.databaseHelper.getReadableDatabase();
		SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
		Cursor returnCursor = null;
		checkCallerSignature();
		if (SsoUris.uriMatcher.match(uri) == 1) {
			queryBuilder.setTables("Identities");
			returnCursor = queryBuilder.query(db, projection, selection, selectionArgs, null, null, sortOrder);
			// Decryption runs only when rows came back; an empty cursor is returned as is.
			if ((returnCursor != null) && (returnCursor.getCount() > 0)) {
				SsoUtils.decryptCursorExtras(getContext(), returnCursor);
			}
		} else if (SsoUris.uriMatcher.match(uri) == 3) {
			queryBuilder.setTables("SsoParameters");
			returnCursor = queryBuilder.query(db, projection, selection, selectionArgs, null, null, sortOrder);
		} else if (SsoUris.uriMatcher.match(uri) == 5) {
			queryBuilder.setTables("FingerPrints");
			returnCursor = queryBuilder.query(db, projection, selection, selectionArgs, null, null, sortOrder);
			if ((returnCursor != null) && (returnCursor.getCount() > 0)) {
				SsoUtils.decryptCursorExtras(getContext(), returnCursor);
			}
		} else if (SsoUris.uriMatcher.match(uri) == 7) {
			queryBuilder.setTables("Version");
			// The Version query fixes the projection to column n and ignores the caller's
			// selection and sort order.
			returnCursor = queryBuilder.query(db, new String[] { "n" }, null, null, null, null, null);
		} else {
			throw new IllegalArgumentException(StringUtils.concatMessage("Unknown URI ", uri));
		}
		// Registers the cursor for change notifications on the requested URI.
		returnCursor.setNotificationUri(getContext().getContentResolver(), uri);
		return returnCursor;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int updateCount = 0;
		long itemId = ContentUris.parseId(uri);
		checkCallerSignature();
		SQLiteDatabase db = this.databaseHelper.getWritableDatabase();
		String where = "";
		if (SsoUris.uriMatcher.match(uri) == 2) {
			// Identity values are encrypted as on insert; the SsoParameters branch writes values
			// as given.
			values = SsoUtils.encryptValues(getContext(), values);
			where = StringUtils.buildEqualsClause("a=", itemId);
			updateCount = db.update("Identities", values, where, null);
		} else if (SsoUris.uriMatcher.match(uri) == 4) {
			where = StringUtils.buildEqualsClause("h=", itemId);
			updateCount = db.update("SsoParameters", values, where, null);
		} else if (SsoUris.uriMatcher.match(uri) == 6) {
			values = SsoUtils.encryptValues(getContext(), values);
			where = StringUtils.buildEqualsClause("k=", itemId);
			updateCount = db.update("FingerPrints", values, where, null);
		} else {
			throw new IllegalArgumentException(StringUtils.concatMessage("Invalid URI ", uri));
		}
		return updateCount;
	}
}
