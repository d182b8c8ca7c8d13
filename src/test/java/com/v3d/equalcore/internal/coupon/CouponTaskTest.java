package com.v3d.equalcore.internal.coupon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.v3d.equalcore.internal.KernelApi;
import com.v3d.equalcore.internal.TestKernel;
import com.v3d.equalcore.internal.api.AgentConfiguration;
import com.v3d.equalcore.internal.exception.EQTechnicalException;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** The app validates a coupon through the agent information manager; the server's verdict reaches the listener. */
@RunWith(RobolectricTestRunner.class)
public class CouponTaskTest {

    private TestKernel kernel;

    @After
    public void tearDown() {
        if (kernel != null) kernel.close();
    }

    @Test
    public void couponAnswersOfTheServerReachTheListener() throws Exception {
        String[] answer = {"<response status=\"OK\"/>"};
        List<String> bodies = new CopyOnWriteArrayList<>();
        kernel = new TestKernel(ex -> {
            if (ex.getRequestURI().getPath().endsWith("/ws/4/coupon")) bodies.add(TestKernel.body(ex));
            return answer[0];
        });
        AgentConfiguration agent = (AgentConfiguration) KernelApi.getManagerByName("agent_info_manager");

        assertEquals("ok", send(agent, "ABC123"));
        assertTrue(bodies.get(0), bodies.get(0).contains("ABC123"));
        answer[0] = "<response status=\"KO\" code=\"5\"/>";
        assertEquals("9005", send(agent, "ABC123"));
        answer[0] = "<response status=\"KO\" code=\"4\"/>";
        assertEquals("9001", send(agent, "XYZ"));
        answer[0] = "<response><coupon status=\"KO\" code=\"1\"/></response>";
        assertEquals("9000", send(agent, "XYZ"));
        answer[0] = "not xml";
        assertEquals("6000", send(agent, "XYZ"));
        answer[0] = null; // HTTP 500 without error code
        assertEquals(String.valueOf(Integer.MAX_VALUE), send(agent, "XYZ"));
        // refused before any request
        assertEquals("0", send(agent, "AB-12"));
        assertEquals("0", send(agent, ""));
        assertEquals(6, bodies.size());
    }

    private static String send(AgentConfiguration agent, String code) throws InterruptedException {
        CouponSpooler spooler = KernelApi.getKernel().getManager().getCouponManager();
        for (int i = 0; i < 100 && spooler.executor.getActiveCount() > 0; i++) Thread.sleep(20);
        BlockingQueue<String> result = new LinkedBlockingQueue<>();
        agent.putValue(code, new CouponListener() {
            public void onSuccess() { result.add("ok"); }
            public void onError(EQTechnicalException e) { result.add(String.valueOf(e.getCodeError())); }
        });
        return result.poll(10, TimeUnit.SECONDS);
    }
}
