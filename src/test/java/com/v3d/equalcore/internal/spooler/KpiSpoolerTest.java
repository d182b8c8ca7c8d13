package com.v3d.equalcore.internal.spooler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.v3d.equalcore.internal.KernelApi;
import com.v3d.equalcore.internal.KpiCollector;
import com.v3d.equalcore.internal.TestKernel;
import com.v3d.equalcore.internal.api.ManagerRegistry;
import com.v3d.equalcore.internal.enums.EQBootFlag;
import com.v3d.equalcore.internal.exception.EQFunctionalException;
import com.v3d.equalcore.internal.exception.EQTechnicalException;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** A boot KPI is spooled to a .kpi file and POSTed to /ws/4/kpi; the server's "ok" removes it. */
@RunWith(RobolectricTestRunner.class)
public class KpiSpoolerTest {

    private TestKernel kernel;

    @After
    public void tearDown() {
        if (kernel != null) kernel.close();
    }

    @Test
    public void bootKpiIsSpooledAndUploaded() throws Exception {
        List<String> uploads = new CopyOnWriteArrayList<>();
        // a registered device (DQA id from /ws/4/customer)
        RuntimeEnvironment.getApplication().getSharedPreferences("com.v3d.eqcore.LICENSE", 0).edit()
                .putString("v3d_id", "0123456789ABCDEF").commit();
        kernel = new TestKernel(ex -> {
            if (!ex.getRequestURI().getPath().equals("/ws/4/kpi")) return null;
            uploads.add(TestKernel.body(ex));
            return "<response status=\"ok\"/>";
        });
        ManagerRegistry registry = KernelApi.getKernel().getManager();
        KpiSpooler spooler = registry.getSpoolerManager();
        spooler.saveKpi(KpiCollector.getInstance().createBootKpi(EQBootFlag.OPTIN,
                registry.getProviderManager(), registry.getUserMetricsManager()));
        File spool = spooler.folders.getSpoolDir();
        for (int i = 0; i < 100 && count(spool) == 0; i++) Thread.sleep(50);
        assertEquals(1, count(spool));

        BlockingQueue<String> result = sendAll(spooler);
        assertEquals("sent", result.poll(15, TimeUnit.SECONDS));
        assertEquals(1, uploads.size());
        assertTrue(uploads.get(0).length() > 0);
        assertEquals(0, count(spool) + count(spooler.folders.getOutboxDir()));
    }

    @Test
    public void serverErrorKeepsTheKpisForARetry() throws Exception {
        KpiSpooler spooler = spoolBootKpi();
        BlockingQueue<String> result = sendAll(spooler);
        assertNotNull(result.poll(15, TimeUnit.SECONDS));
        assertEquals(1, spooler.folders.getOutboxDir().listFiles().length);
    }

    @Test
    public void failedOutboxWriteEndsTheMove() throws Exception {
        KpiSpooler spooler = spoolBootKpi();
        assertTrue(spooler.folders.getOutboxDir().delete());
        Thread move = new Thread(spooler.folders::moveKpisToOutbox);
        move.setDaemon(true);
        move.start();
        move.join(30000);
        assertFalse(move.isAlive());
        assertEquals(1, count(spooler.folders.getSpoolDir()));
    }

    /** A registered device whose back end answers 500 to everything, with one boot KPI spooled. */
    private KpiSpooler spoolBootKpi() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("com.v3d.eqcore.LICENSE", 0).edit()
                .putString("v3d_id", "0123456789ABCDEF").commit();
        kernel = new TestKernel(ex -> null);
        ManagerRegistry registry = KernelApi.getKernel().getManager();
        KpiSpooler spooler = registry.getSpoolerManager();
        spooler.saveKpi(KpiCollector.getInstance().createBootKpi(EQBootFlag.OPTIN,
                registry.getProviderManager(), registry.getUserMetricsManager()));
        for (int i = 0; i < 100 && count(spooler.folders.getSpoolDir()) == 0; i++) Thread.sleep(50);
        assertEquals(1, count(spooler.folders.getSpoolDir()));
        return spooler;
    }

    private static int count(File dir) {
        File[] files = dir.listFiles(f -> f.isFile() && f.getName().endsWith(".kpi"));
        return files == null ? 0 : files.length;
    }

    private static BlockingQueue<String> sendAll(KpiSpooler spooler) {
        BlockingQueue<String> result = new LinkedBlockingQueue<>();
        spooler.sendAllKpis(new SendResultListener() {
            public void onSuccess() { result.add("sent"); }
            public void onTechnicalError(EQTechnicalException e) { result.add("t" + e.getCodeError()); }
            public void onFunctionalError(EQFunctionalException e) { result.add("f" + e.getCodeError()); }
            public void onNoDataToSend() { result.add("none"); }
        }, true);
        return result;
    }
}
