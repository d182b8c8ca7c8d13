package app.diag.ota;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;

import app.diag.internet.ConnectionMonitor;
import app.diag.model.Problem;
import app.diag.model.ProblemRegistry;
import app.resources.SdkConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CarrierApnHelperTest {

    /** The phone's APN table, as the system telephony provider keeps it. */
    public static class Carriers extends ContentProvider {
        SQLiteDatabase db;
        long preferred = -1;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE carriers(_id INTEGER PRIMARY KEY, name, apn, user, password, mmsc, mmsproxy, mmsport, mcc, mnc, type, numeric)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String sel, String[] args, String order) {
            String where = uri.getPath().endsWith("preferapn") ? "_id = " + preferred : null;
            if (sel != null) where = where == null ? sel : where + " AND " + sel;
            return db.query("carriers", projection, where, args, null, null, order);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return ContentUris.withAppendedId(uri, db.insert("carriers", null, values));
        }

        @Override
        public int update(Uri uri, ContentValues values, String sel, String[] args) {
            preferred = values.getAsLong("apn_id");
            return 1;
        }

        @Override
        public int delete(Uri uri, String sel, String[] args) { return 0; }

        @Override
        public String getType(Uri uri) { return null; }

        long add(String apn, String type, String mnc, String mmsc) {
            ContentValues v = new ContentValues();
            v.put("apn", apn);
            v.put("type", type);
            v.put("mcc", "208");
            v.put("mnc", mnc);
            v.put("mmsc", mmsc);
            v.put("mmsproxy", "127.0.0.1");
            v.put("mmsport", "8080");
            return db.insert("carriers", null, v);
        }
    }

    /** The preferred APN decides the internet APN problem; a matching MMS APN anywhere clears the MMS one. */
    @Test
    public void apnTablesGiveTheApnVerdicts() {
        Context ctx = RuntimeEnvironment.getApplication();
        Carriers phone = Robolectric.setupContentProvider(Carriers.class, "telephony");
        assertNull(CarrierApnHelper.isPreferApnMatch(ctx)); // none preferred: unknown
        phone.preferred = phone.add("internet", "default,supl", "01", null);
        assertEquals(Boolean.TRUE, CarrierApnHelper.isPreferApnMatch(ctx));
        phone.preferred = phone.add("internet2", "default", "01", null); // the second accepted name
        assertEquals(Boolean.TRUE, CarrierApnHelper.isPreferApnMatch(ctx));
        phone.preferred = phone.add("web.other", "default", "01", null);
        assertEquals(Boolean.FALSE, CarrierApnHelper.isPreferApnMatch(ctx));
        phone.preferred = phone.add("internet", "mms", "01", null);
        assertEquals(Boolean.FALSE, CarrierApnHelper.isPreferApnMatch(ctx));
        phone.preferred = phone.add("internet", "default", "10", null); // another operator's network
        assertEquals(Boolean.FALSE, CarrierApnHelper.isPreferApnMatch(ctx));

        assertEquals(Boolean.FALSE, CarrierApnHelper.hasMatchingApn(ctx));
        phone.add("mms", "mms", "01", "http://other/mms");
        assertEquals(Boolean.FALSE, CarrierApnHelper.hasMatchingApn(ctx));
        phone.add("mms", "default,mms", "01", "http://127.0.0.1:8082/mms");
        assertEquals(Boolean.TRUE, CarrierApnHelper.hasMatchingApn(ctx));
    }

    /** Starting the messaging checks on the operator's network without its MMS APN reports MMS_APN_KO. */
    @Test
    public void missingMmsApnIsReported() {
        Context ctx = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(Carriers.class, "telephony").add("mms", "mms", "01", "http://other/mms");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TelephonyManager tm = ctx.getSystemService(TelephonyManager.class);
        shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_READY);
        shadowOf(tm).setSimOperator(SdkConfig.getInstance(ctx).operatorMccMnc);
        ServiceState inService = new ServiceState();
        inService.setState(ServiceState.STATE_IN_SERVICE);
        shadowOf(tm).setServiceState(inService);
        ConnectionMonitor.getInstance(ctx).enableSms();
        Problem p = ProblemRegistry.getInstance(ctx).problems.get("MMS_MMS_APN_KO");
        assertEquals("Réglages MMS incorrects", p.title);
    }
}
