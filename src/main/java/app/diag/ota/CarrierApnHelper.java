/*
 * Reads and writes the device's APN tables through the telephony carriers content provider. Two
 * static checks compare stored entries with SdkConfig values: hasMatchingApn scans carriers for
 * the MMS entry, and isPreferApnMatch inspects the preferred APN for internet settings. Each
 * returns TRUE, FALSE, or null when no answer could be read. The instance methods use the context
 * captured by the constructor. findOrInsertApnId returns an existing or newly inserted row id,
 * which setPreferredApn can then mark as preferred.
 */
package app.diag.ota;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import app.resources.SdkConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CarrierApnHelper {
    
    public Context context;
    /**
     * Created lazily by getInstance and kept thereafter, so later calls ignore the context they
     * pass.
     */
    public static CarrierApnHelper instance;
    
    public CarrierApnHelper(Context context) {
        this.context = context;
    }
    
    public static CarrierApnHelper getInstance(Context context) {
        if (instance == null) {
            instance = new CarrierApnHelper(context);
        }
        return instance;
    }
    
    public static final Uri carriersUri = Uri.parse("content://telephony/carriers");      /*all carriers available*/
    public static final Uri preferApnUri = Uri.parse("content://telephony/carriers/preferapn");  /*Default APN setting for device*/
    
    /**
     * TRUE when a carriers row matches the configured MMS APN in type, apn, mcc, mnc, one of two
     * MMSC values, one of two proxies and the port. FALSE after every row is read without a match.
     * Null when the query gives no cursor or throws SecurityException.
     */
    public static Boolean hasMatchingApn(Context context) {
        // lookups use the context held by the shared instance
        context = getInstance(context).context;
    	Boolean matches = null;
    	// The probe sets only apn, mcc, mnc and mmsPort, so toSelectionString filters on those
    	// four. Type, MMSC and proxy are checked row by row below, because each accepts a list or
    	// a pair of values.
    	final ApnConfig mmsAp = new ApnConfig(null, SdkConfig.getInstance(context).apnMms, null, null, 
    			SdkConfig.getInstance(context).apnMmsMcc, SdkConfig.getInstance(context).apnMmsMnc, null, null, null, SdkConfig.getInstance(context).mmsPort); 

        final ContentResolver cr = context.getContentResolver();
        Cursor crsr = null;

        try {
            crsr = cr.query(carriersUri, null /* projection */, mmsAp.toSelectionString() /*selection*/, null, null);
            
            if (crsr != null) {
                while (crsr.moveToNext()) {
                    final String tmpApnType = crsr.getString(crsr.getColumnIndex("type"));
                    if (tmpApnType != null) {
                        // Splits on commas and trims surrounding spaces, e.g. " default, mms
                        // ,supl" becomes [default, mms, supl], so each type is matched exactly.
                        String[] apnTypeList = tmpApnType.trim().split("\\s*,\\s*"); /* Comma-delimited list of APN types*/
                        List<String> apnTypeLst = new ArrayList<String>(Arrays.asList(apnTypeList)); 
                        if (apnTypeLst.contains(SdkConfig.getInstance(context).apnMmsType)) {
                        
                            final String tmpApn = crsr.getString(crsr.getColumnIndex("apn"));
                            
                            // SdkConfig values are the receivers of equals, so they must be
                            // non-null; a null column value simply fails the match.
                            if (SdkConfig.getInstance(context).apnMms.equals(tmpApn)
                                    && SdkConfig.getInstance(context).apnMmsMcc.equals(crsr.getString(crsr.getColumnIndex("mcc")))
                                    && SdkConfig.getInstance(context).apnMmsMnc.equals(crsr.getString(crsr.getColumnIndex("mnc")))) {
                                final String curMmsc = crsr.getString(crsr.getColumnIndex("mmsc"));
                                // Either configured MMSC is accepted; any other value, including
                                // null, skips to the next row.
                                if (!SdkConfig.getInstance(context).mmscFirst.equals(curMmsc) && !SdkConfig.getInstance(context).mmscSecond.equals(curMmsc)) {
                                    continue;
                                }
                                final String curMmsproxy = crsr.getString(crsr.getColumnIndex("mmsproxy"));
                                if (!SdkConfig.getInstance(context).proxyFirst.equals(curMmsproxy) && !SdkConfig.getInstance(context).proxySecond.equals(curMmsproxy)) {
                                    continue;
                                }
                                // A port mismatch lets the loop go on to the next row.
                                if (SdkConfig.getInstance(context).mmsPort.equals(crsr.getString(crsr.getColumnIndex("mmsport")))) {
                                    matches = Boolean.TRUE;
                                    break;
                                }
                            }
                        }
                    }
                }
                // all rows read without a match
                if (matches == null) {
                    matches = Boolean.FALSE;
                }
            }
        } catch (SecurityException ignore) {
            
        }
        finally {
            if (crsr != null) {
                crsr.close();
            }
        }
        return matches;
    }
    
    
    /**
     * Reads only the first row of the preferred-APN view. It sets FALSE at the first failing test:
     * type list lacks the internet type, apn is neither configured value, or mcc or mnc differs.
     * TRUE when all pass. Null when there is no cursor, no row, or a SecurityException.
     */
    public static Boolean isPreferApnMatch(Context context) {
        // lookups use the context held by the shared instance
        context = getInstance(context).context;
        Boolean matches = null;
        final ContentResolver cr = context.getContentResolver();
        Cursor crsr = null;
        
        try {
            crsr = cr.query(preferApnUri, null /* projection */, null /*selection*/, null, null);
            
            if (crsr != null && crsr.moveToFirst()) {
                final String tmpApnType = crsr.getString(crsr.getColumnIndex("type"));
                if (tmpApnType == null) {
                    matches = Boolean.FALSE;
                }
                else {
                    String[] apnTypeList = tmpApnType.trim().split("\\s*,\\s*"); 
                    List<String> apnTypeLst = new ArrayList<String>(Arrays.asList(apnTypeList)); 
                    if (!apnTypeLst.contains(SdkConfig.getInstance(context).apnInternetType)) {
                        matches = Boolean.FALSE;
                    }
                    else {
                        final String tmpApn = crsr.getString(crsr.getColumnIndex("apn"));
                        if (!SdkConfig.getInstance(context).apnInternetFirst.equals(tmpApn) && !SdkConfig.getInstance(context).apnInternetSecond.equals(tmpApn)) {
                            matches = Boolean.FALSE;
                        }
                        else {
                            final String tmpMcc = crsr.getString(crsr.getColumnIndex("mcc"));
                            if (!SdkConfig.getInstance(context).apnInternetMcc.equals(tmpMcc)) {
                                matches = Boolean.FALSE;
                            }
                            else {
                                final String tmpMnc = crsr.getString(crsr.getColumnIndex("mnc"));
                                if (!SdkConfig.getInstance(context).apnInternetMnc.equals(tmpMnc)) {
                                    matches = Boolean.FALSE;
                                }
                                else {
                                    matches = Boolean.TRUE;
                                }
                            }
                        }
                    }
                }
            }
        } catch (SecurityException ignore) {
            
        }
        finally {
            if (crsr != null) {
                crsr.close();
            }
        }
        return matches;
    }
    
    /**
     * Returns the id of the APN matching the given configuration,
     * inserting it into the carriers table when none exists.
     */

    public final int findOrInsertApnId(ApnConfig apn) {
        int attId = -1;
        Cursor cr = null;
        try {
            final ContentResolver cResolver = context.getContentResolver();
            
            // look for same apn in the database
            
            final String selection = apn.toLookupSelection();
            // The lookup selection makes null fields match empty columns; when several rows match,
            // the first row's _id is used.
            cr = cResolver.query(carriersUri, new String[] {"_id", "name"}, selection, null, null);
            
            if (cr != null && cr.moveToFirst()) {
                final int columnIdx = cr.getColumnIndex("_id");
                attId = cr.getInt(columnIdx);
            }
        }
        finally {
            if (cr != null) {
                cr.close();
            }
        }
        // Any id of 0 or more returns at once; -1 means nothing matched, so an insert follows.
        if (attId >= 0) {
            return attId;
        }

        // if not found, insert the new apn
        int insertedId = -1;
        cr = null;
        try {
            final ContentResolver cResolver = context.getContentResolver();
            // Inserts the non-null fields, then queries the returned row URI to read its _id. The
            // result stays -1 if there is no URI, no row or no _id column.
            final Uri uri = cResolver.insert(carriersUri, apn.toContentValues());
            if (uri != null) {
                cr = cResolver.query(uri, null, null, null, null);
                if (cr != null && cr.moveToFirst()) {
                    final int columnIdx = cr.getColumnIndex("_id");
                    // getColumnIndex returns -1 for a missing column, which this range check
                    // rejects.
                    if (columnIdx >= 0 && columnIdx < cr.getColumnCount()) {
                        insertedId = cr.getInt(columnIdx);
                    }
                }
            }
        } finally {
            if (cr != null) {
                cr.close();
            }
        }

        return insertedId;
    }
    
    /**
     * Writes apnId into the preferred-APN entry, then queries that view for _id equal to apnId.
     * Returns true only when that query yields at least one row.
     */
    public final boolean setPreferredApn(int apnId) {
        // set preferred apn
        boolean success = false;
        final ContentResolver cResolver = context.getContentResolver();
        
        final ContentValues values = new ContentValues();
        values.put("apn_id", apnId);

        cResolver.update(preferApnUri, values, null, null);
        final Cursor cur = cResolver.query(preferApnUri, new String[] {"name", "apn"}, "_id= ?", new String[] {Integer.toString(apnId)}, null);
        
        if (cur != null && cur.getCount() > 0) {
            success = true;
        }
        if(cur != null)
            cur.close();

        return success;
    }

}
