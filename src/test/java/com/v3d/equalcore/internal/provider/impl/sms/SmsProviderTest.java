package com.v3d.equalcore.internal.provider.impl.sms;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.Telephony;
import android.telephony.TelephonyManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.v3d.android.library.core.anonymous.KpiAnonymousFilter;
import com.v3d.equalcore.external.EQService;
import com.v3d.equalcore.external.EQServiceMode;
import com.v3d.equalcore.internal.KernelApi;
import com.v3d.equalcore.internal.api.ManagerRegistry;
import com.v3d.equalcore.internal.configuration.model.GpsConfig;
import com.v3d.equalcore.internal.configuration.model.settings.ServiceConfig;
import com.v3d.equalcore.internal.kpi.EQKpiInterface;
import com.v3d.equalcore.internal.kpi.base.EQSmsKpi;
import com.v3d.equalcore.internal.kpi.enums.EQDirection;
import com.v3d.equalcore.internal.provider.Providers;
import com.v3d.equalcore.internal.scenario.sms.SmsSessionTask;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/** Job "SMS": the SMS broadcasts and the content://sms/ observer become an SMS KPI in the SDK's results store. */
@RunWith(RobolectricTestRunner.class)
public class SmsProviderTest {

    /** The phone's SMS store (content://sms), as the messaging app fills it. */
    public static class SmsStore extends ContentProvider {
        final List<Object[]> rows = new ArrayList<>();
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(new String[]{"_id", "address", "date", "type", "body", "sub_id"});
            for (int i = rows.size() - 1; i >= 0; i--) c.addRow(rows.get(i));
            return c;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    // a GSM SMS-DELIVER PDU from +31641600986: "How are you?"
    private static final String PDU = "07911326040000F0040B911346610089F60000208062917314080CC8F71D14969741F977FD07";

    private static byte[] hex(String s) {
        byte[] b = new byte[s.length() / 2];
        for (int i = 0; i < b.length; i++) b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        return b;
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private final SmsStore store = new SmsStore();
    private ManagerRegistry registry;

    @After
    public void tearDown() { KernelApi.release(); }

    /** The kernel's registry, and the SMS provider started by the ProviderService as the engine starts it. */
    private void start() throws Exception {
        registry = Providers.kernel();
        shadowOf(app).grantPermissions(Manifest.permission.RECEIVE_SMS, Manifest.permission.SEND_SMS, Manifest.permission.READ_SMS);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setIsSmsCapable(true);
        ShadowContentResolver.registerProviderInternal("sms", store);
        registry.getResultsDao().setEnabled(EQServiceMode.SLM, EQService.SMS);
        Providers.service(new KpiAnonymousFilter(false, Collections.<String>emptyList()), registry,
                new ServiceConfig(true, new HashMap<>(), new GpsConfig())).start();
        ShadowLooper.idleMainLooper();
    }

    /** The messaging app writes or changes row id: the observer is told. */
    private void row(int id, String number, int type) {
        store.rows.removeIf(r -> (int) r[0] == id);
        store.rows.add(new Object[]{id, number, System.currentTimeMillis(), type, "How are you?", 0});
        app.getContentResolver().notifyChange(Uri.parse("content://sms/"), null);
        ShadowLooper.idleMainLooper();
    }

    private List<EQSmsKpi> stored() {
        List<EQSmsKpi> sms = new ArrayList<>();
        for (EQKpiInterface kpi : registry.getResultsDao().getUnsentKpis()) if (kpi instanceof EQSmsKpi) sms.add((EQSmsKpi) kpi);
        return sms;
    }

    @Test
    public void receivedSmsIsStoredAsAnIncomingSmsKpi() throws Exception {
        start();
        app.sendBroadcast(new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION).putExtra("pdus", new Object[]{hex(PDU)}));
        ShadowLooper.idleMainLooper();
        row(12, "+31641600986", 1);

        List<EQSmsKpi> sms = stored();
        assertEquals(1, sms.size());
        assertEquals("+31641600986", sms.get(0).getSmsKpiPart().getPhoneNumber());
        assertEquals((Integer) EQDirection.INCOMING.getKey(), sms.get(0).getSmsKpiPart().getDirection());
    }

    /** Outgoing: a queued try counts as a retry, a failed send ends with id 2; the SDK's own SMS test message is not measured. */
    @Test
    public void outgoingSmsCountsRetriesAndFailureAndSkipsTheSdkSmsTask() throws Exception {
        start();
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent(SmsSessionTask.getOngoingAction()).putExtra("ONGOING_SMS_NUMBER", "0700000000"));
        row(30, "0700000000", 2);
        assertEquals(0, stored().size());

        row(31, "0611223344", 6);
        row(31, "0611223344", 4);
        row(31, "0611223344", 5);
        List<EQSmsKpi> sms = stored();
        assertEquals(1, sms.size());
        assertEquals((Integer) EQDirection.OUTGOING.getKey(), sms.get(0).getSmsKpiPart().getDirection());
        assertEquals(Integer.valueOf(2), sms.get(0).getSmsKpiPart().getEndId());
        assertEquals(Integer.valueOf(1), sms.get(0).getSmsKpiPart().getRetries());
    }
}
