package com.v3d.equalcore.internal.comlink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.v3d.equalcore.external.manager.message.EQMessage;
import com.v3d.equalcore.internal.KernelApi;
import com.v3d.equalcore.internal.TestKernel;
import com.v3d.equalcore.internal.api.MessageManager;
import com.v3d.equalcore.internal.exception.EQFunctionalException;
import com.v3d.equalcore.internal.exception.EQTechnicalException;
import com.v3d.equalcore.internal.http.service.MessageService;
import com.v3d.equalcore.internal.kpi.base.EQComlinkKpi;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** Server messages (/ws/4/message): refused while disabled; the loader sends read ids and parses the answer. */
@RunWith(RobolectricTestRunner.class)
public class ComlinkMessageManagerTest {

    private TestKernel kernel;

    @After
    public void tearDown() {
        if (kernel != null) kernel.close();
    }

    @Test
    public void messagesAreFetchedAndReadIdsReported() throws Exception {
        List<String> bodies = new CopyOnWriteArrayList<>();
        String[] answer = {"<response><message id=\"42\" title=\"Bienvenue\" expires=\"2099-01-01T00:00\">Bonjour</message>"
                + "<message id=\"0\">sans id</message></response>"};
        kernel = new TestKernel(ex -> {
            if (!ex.getRequestURI().getPath().equals("/ws/4/message")) return null;
            bodies.add(TestKernel.body(ex));
            return answer[0];
        });
        // no server configuration enables messages yet: refused without a request
        MessageManager manager = (MessageManager) KernelApi.getManagerByName("comlink_manager");
        assertEquals("t8000", fetch(manager));
        assertTrue(bodies.isEmpty());

        // the loader the manager runs, with the kernel's message service and looper
        MessageService service = (MessageService) KernelApi.getKernel().dataManager.getService("message");
        BlockingQueue<Object> result = new LinkedBlockingQueue<>();
        ComlinkKpiListener listener = new ComlinkKpiListener() {
            public void onComlinkKpisLoaded(ArrayList<EQComlinkKpi> list) { result.add(list); }
            public void onTechnicalError(EQTechnicalException e) { result.add("t" + e.getCodeError()); }
        };
        new ComlinkLoader(service, "12,34,", KernelApi.getKernel().getManager().getProviderManager(),
                KernelApi.getKernel().kernelThread.getLooper(), listener).run();
        List<?> messages = (List<?>) result.poll(10, TimeUnit.SECONDS);
        assertTrue(bodies.get(0), bodies.get(0).contains("12%2C34%2C"));
        assertEquals(1, messages.size());
        EQMessage message = (EQMessage) messages.get(0);
        assertEquals(42, message.getMessageId());
        assertEquals("Bienvenue", message.getTitle());
        assertEquals("Bonjour", message.getContent());
        answer[0] = "<html>";
        new ComlinkLoader(service, "", KernelApi.getKernel().getManager().getProviderManager(),
                KernelApi.getKernel().kernelThread.getLooper(), listener).run();
        assertEquals("t5000", result.poll(10, TimeUnit.SECONDS));
    }

    private static Object fetch(MessageManager manager) throws InterruptedException {
        BlockingQueue<Object> result = new LinkedBlockingQueue<>();
        manager.fetchMessages(new ComlinkMessageListener() {
            public void onMessagesReceived(List<EQMessage> list) { result.add(list); }
            public void onNoNewMessages() { result.add("none"); }
            public void onFunctionalError(EQFunctionalException e) { result.add("f" + e.getCodeError()); }
            public void onTechnicalError(EQTechnicalException e) { result.add("t" + e.getCodeError()); }
        });
        return result.poll(10, TimeUnit.SECONDS);
    }
}
