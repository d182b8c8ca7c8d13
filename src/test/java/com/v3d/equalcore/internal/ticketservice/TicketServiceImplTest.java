package com.v3d.equalcore.internal.ticketservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.v3d.equalcore.external.exception.EQError;
import com.v3d.equalcore.external.manager.ticket.EQTicket;
import com.v3d.equalcore.external.manager.ticket.listener.EQTicketUpdateListener;
import com.v3d.equalcore.internal.KernelApi;
import com.v3d.equalcore.internal.TestKernel;
import com.v3d.equalcore.internal.configuration.model.rule.ScanProfile;
import com.v3d.equalcore.internal.exception.EQFunctionalException;
import com.v3d.equalcore.internal.exception.EQTechnicalException;
import com.v3d.equalcore.internal.http.service.TicketRequest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.xml.parsers.SAXParserFactory;

/** Customer-care tickets: disabled until the server configuration enables them; the sync task reads /ws/4/ticket. */
@RunWith(RobolectricTestRunner.class)
public class TicketServiceImplTest {

    private TestKernel kernel;

    @After
    public void tearDown() {
        if (kernel != null) kernel.close();
    }

    @Test
    public void ticketsAreRefusedWhileDisabledAndSyncReportsServerErrors() throws Exception {
        List<String> paths = new CopyOnWriteArrayList<>();
        String[] answer = {null};
        kernel = new TestKernel(ex -> {
            paths.add(ex.getRequestURI().getPath());
            return answer[0];
        });
        TicketServiceImpl tickets = (TicketServiceImpl) KernelApi.getManagerByName("ticket_manager");
        try {
            tickets.initNewTicket();
            fail();
        } catch (EQFunctionalException e) {
            assertEquals(14000, e.getCodeError());
        }
        BlockingQueue<Object> listed = new LinkedBlockingQueue<>();
        tickets.updateTicketsList(new EQTicketUpdateListener() {
            public void onTicketStatusChanged(List<EQTicket> list) { listed.add(list); }
            public void onNewMessagesAvailable(List<EQTicket> list) { listed.add(list); }
            public void onFailed(EQError error) { listed.add(error.getErrorCode()); }
            public void onUptodate() { listed.add("uptodate"); }
        });
        assertEquals(14000, listed.poll(5, TimeUnit.SECONDS));
        assertTrue(paths.isEmpty());

        BlockingQueue<Object> synced = new LinkedBlockingQueue<>();
        TicketCallback callback = new TicketCallback() {
            public void onTicketsReceived(ArrayList<EQTicket> list) { synced.add(list); }
            public void onTicketsUpdated(ArrayList<EQTicket> list) { synced.add(list); }
            public void onFailed(EQTechnicalException e) { synced.add(e.getCodeError()); }
            public void onCompleted() { }
        };
        TicketRequest request = (TicketRequest) KernelApi.getKernel().dataManager.getService("ticket");
        new TicketSyncTask(request, tickets.getConfig(), tickets.ticketSyncer,
                KernelApi.getKernel().kernelThread.getLooper(), callback).run();
        assertEquals(14001, synced.poll(5, TimeUnit.SECONDS));
        assertEquals("/ws/4/ticket", paths.get(0));
        answer[0] = "<response><ticket id=\"7\" status=\"x\"/></response>";
        new TicketSyncTask(request, tickets.getConfig(), tickets.ticketSyncer,
                KernelApi.getKernel().kernelThread.getLooper(), callback).run();
        assertEquals(6000, synced.poll(5, TimeUnit.SECONDS));
    }

    @Test
    public void eachParsedTicketGetsOnlyItsOwnAnswers() throws Exception {
        TicketResponseParser parser = new TicketResponseParser(new ScanProfile());
        SAXParserFactory.newInstance().newSAXParser().parse(new ByteArrayInputStream(("<response>"
                + "<ticket id=\"1\" status=\"1\"><answer id=\"a\" created=\"2024-01-01 10:00:00\">one</answer></ticket>"
                + "<ticket id=\"2\" status=\"1\"><answer id=\"b\" created=\"2024-01-01 11:00:00\">two</answer></ticket>"
                + "</response>").getBytes()), parser);
        List<TicketServerData> parsed = parser.getTickets();
        assertEquals(1, parsed.get(0).getMessages().size());
        assertEquals("one", parsed.get(0).getMessages().get(0).getContent());
        assertEquals(1, parsed.get(1).getMessages().size());
        assertEquals("two", parsed.get(1).getMessages().get(0).getContent());
    }
}
