package com.v3d.equalcore.internal.engine.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.v3d.equalcore.internal.KernelApi;
import com.v3d.equalcore.internal.TestKernel;
import com.v3d.equalcore.internal.exception.EQFunctionalException;
import com.v3d.equalcore.internal.exception.EQTechnicalException;
import com.v3d.equalcore.internal.license.DqaCallback;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** Accepting the EULA registers the device (/ws/4/customer) and then downloads the configuration. */
@RunWith(RobolectricTestRunner.class)
public class ConfigUpdateManagerTest {

    private TestKernel kernel;

    @After
    public void tearDown() {
        if (kernel != null) kernel.close();
    }

    @Test
    public void dqaIdIsStoredAndConfigurationIsRequested() throws Exception {
        List<String> calls = new CopyOnWriteArrayList<>();
        int[] configStatus = {500};
        kernel = new TestKernel(ex -> {
            String path = ex.getRequestURI().getPath();
            calls.add(path + " " + TestKernel.body(ex));
            if (path.endsWith("/customer")) return "<response dqaid=\"0123456789ABCDEF\"/>";
            return configStatus[0] == 500 ? null : "";
        });
        assertEquals("4000", accept());
        assertEquals("0123456789ABCDEF", RuntimeEnvironment.getApplication()
                .getSharedPreferences("com.v3d.eqcore.LICENSE", 0).getString("v3d_id", null));
        assertTrue(calls.toString(), calls.get(0).startsWith("/ws/4/customer "));
        assertTrue(calls.toString(), calls.get(1).startsWith("/ws/4/configuration "));
        // registered: no second customer call; an empty configuration is refused
        configStatus[0] = 200;
        assertEquals("4000", accept());
        assertEquals(calls.toString(), 3, calls.size());
        assertTrue(calls.get(2), calls.get(2).startsWith("/ws/4/configuration "));
        assertEquals(2, KernelApi.getStatus());
    }

    private static String accept() throws InterruptedException {
        BlockingQueue<String> result = new LinkedBlockingQueue<>();
        KernelApi.acceptCgu("token", new DqaCallback() {
            public void onDqaIdAccepted() { result.add("accepted"); }
            public void onTechnicalError(EQTechnicalException e) { result.add(String.valueOf(e.getCodeError())); }
            public void onFunctionalError(EQFunctionalException e) { result.add("f" + e.getCodeError()); }
        });
        return result.poll(15, TimeUnit.SECONDS);
    }
}
