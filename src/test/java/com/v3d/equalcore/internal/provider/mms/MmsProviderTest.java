package com.v3d.equalcore.internal.provider.mms;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.Telephony;
import android.telephony.TelephonyManager;

import com.v3d.android.library.core.anonymous.KpiAnonymousFilter;
import com.v3d.equalcore.external.EQService;
import com.v3d.equalcore.external.EQServiceMode;
import com.v3d.equalcore.internal.KernelApi;
import com.v3d.equalcore.internal.api.ManagerRegistry;
import com.v3d.equalcore.internal.configuration.model.GpsConfig;
import com.v3d.equalcore.internal.configuration.model.settings.ProfileSettings;
import com.v3d.equalcore.internal.kpi.EQKpiInterface;
import com.v3d.equalcore.internal.kpi.base.EQMmsKpi;
import com.v3d.equalcore.internal.kpi.enums.EQDirection;
import com.v3d.equalcore.internal.provider.Providers;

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
import java.util.Map;

/** Job "MMS": MMS rows appearing in the phone's MMS store become MMS KPIs in the SDK's results store. */
@RunWith(RobolectricTestRunner.class)
public class MmsProviderTest {

    /** The phone's MMS store (content://mms): one row per box, and the addresses of each message. */
    public static class MmsStore extends ContentProvider {
        final Map<String, Object[]> boxes = new HashMap<>();
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            String first = u.getPathSegments().get(0);
            if (u.getPathSegments().size() > 1) {
                MatrixCursor c = new MatrixCursor(new String[]{"address"});
                c.addRow(new Object[]{"+33612345678"});
                return c;
            }
            MatrixCursor c = new MatrixCursor(new String[]{"_id", "tr_id", "date", "m_size", "m_type"});
            if (boxes.containsKey(first)) c.addRow(boxes.get(first));
            return c;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @After
    public void tearDown() { KernelApi.release(); }

    @Test
    public void downloadedAndSentMmsAreStoredAsKpis() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ManagerRegistry registry = Providers.kernel();
        shadowOf(app).grantPermissions(Manifest.permission.RECEIVE_SMS, Manifest.permission.SEND_SMS, Manifest.permission.READ_SMS, Manifest.permission.RECEIVE_MMS);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setIsSmsCapable(true);
        MmsStore store = new MmsStore();
        ShadowContentResolver.registerProviderInternal("mms", store);
        registry.getResultsDao().setEnabled(EQServiceMode.SLM, EQService.MMS);
        Providers.service(new KpiAnonymousFilter(false, Collections.<String>emptyList()), registry,
                new ProfileSettings(true, new HashMap<>(), new GpsConfig())).start();
        ShadowLooper.idleMainLooper();
        long now = System.currentTimeMillis() / 1000;

        store.boxes.put("inbox", new Object[]{5, "T1", now, 0, 130}); // notification of an MMS
        change(app);
        assertEquals(0, stored(registry).size());
        store.boxes.put("inbox", new Object[]{5, "T1", now + 3, 2048, 132}); // downloaded
        change(app);
        store.boxes.put("outbox", new Object[]{6, "T2", now, 512, 128});
        change(app);
        store.boxes.remove("outbox");
        store.boxes.put("sent", new Object[]{6, "T2", now, 512, 128});
        change(app);

        List<EQMmsKpi> mms = stored(registry);
        assertEquals(2, mms.size());
        EQMmsKpi in = mms.get(0).getMmsKpiPart().getDirection() == EQDirection.INCOMING.getKey() ? mms.get(0) : mms.get(1);
        EQMmsKpi out = in == mms.get(0) ? mms.get(1) : mms.get(0);
        assertEquals("33612345678", in.getMmsKpiPart().getPhoneNumber());
        assertEquals(Integer.valueOf(2048), in.getMmsKpiPart().getContentLength());
        assertEquals(Integer.valueOf(1), in.getMmsKpiPart().getEndId());
        assertEquals((Integer) EQDirection.OUTGOING.getKey(), out.getMmsKpiPart().getDirection());
        assertEquals(Integer.valueOf(512), out.getMmsKpiPart().getContentLength());
    }

    private static void change(Application app) {
        app.getContentResolver().notifyChange(Telephony.MmsSms.CONTENT_URI, null);
        ShadowLooper.idleMainLooper();
    }

    private static List<EQMmsKpi> stored(ManagerRegistry registry) {
        List<EQMmsKpi> mms = new ArrayList<>();
        for (EQKpiInterface kpi : registry.getResultsDao().getUnsentKpis()) if (kpi instanceof EQMmsKpi) mms.add((EQMmsKpi) kpi);
        return mms;
    }
}
