/*
 * Starts a background ticket synchronisation and relays its outcome. fetchTickets checks
 * connectivity against the scan profile's Wi-Fi and roaming rules, unless told to bypass them,
 * then submits a TicketSyncTask to the executor. The task's TicketCallback results go to the
 * caller's EQTicketUpdateListener. When tickets arrive or change, the list is also broadcast as an
 * ACTION_TICKETS_UPDATED intent. configuration and context are mutable fields that are read again
 * on each fetch.
 */
package com.v3d.equalcore.internal.ticket.update;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.external.manager.ticket.EQTicket;
import com.v3d.equalcore.external.manager.ticket.listener.EQTicketUpdateListener;
import com.v3d.equalcore.inpc.server.BroadcastSender;
import com.v3d.equalcore.internal.configuration.model.rule.ScanProfile;
import com.v3d.equalcore.internal.exception.EQTechnicalException;
import com.v3d.equalcore.internal.exception.ParcelableEQError;
import com.v3d.equalcore.internal.http.service.TicketRequest;
import com.v3d.equalcore.internal.provider.ProviderService;
import com.v3d.equalcore.internal.ticketservice.TicketCallback;
import com.v3d.equalcore.internal.ticketservice.TicketSyncTask;
import com.v3d.equalcore.internal.ticketservice.TicketSynchronizer;
import com.v3d.equalcore.internal.utils.BundleBuilder;
import com.v3d.equalcore.internal.utils.EQManagerUtils;
import com.v3d.equalcore.internal.utils.executor.TaskExecutor;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;

public class TicketFetcher {

    public final ProviderService provider;
    public final TicketRequest ticketService;
    public final TaskExecutor executor;
    public final Looper looper;
    public final TicketSynchronizer synchronizer;
    public final BroadcastSender broadcaster;
    public ScanProfile configuration;
    public Context context;

    public TicketFetcher(Context context, ScanProfile configuration,
                         TaskExecutor executor, ProviderService provider,
                         TicketRequest ticketService,
                         TicketSynchronizer synchronizer,
                         BroadcastSender broadcaster,
                         Looper looper) {
        this.context=context;
        this.configuration=configuration;
        this.executor=executor;
        this.provider=provider;
        this.ticketService=ticketService;
        this.looper=looper;
        this.synchronizer=synchronizer;
        this.broadcaster=broadcaster;
    }

    public Future<?> fetchTickets(boolean bypassConstraints, EQTicketUpdateListener listener) {
        try {
            // With bypassConstraints set, the connectivity check is skipped. If checkConnectivity
            // returns false, nothing is submitted and the listener is not called.
            if (bypassConstraints || EQManagerUtils.checkConnectivity(context, provider, configuration.isWifiModeEnabled(), configuration.getRoamingMode())) {
                // An exception inside the submitted task is reported to the listener as error code
                // 1 with the exception's message.
                return executor.submit(createTicketTask(listener), new TaskExecutor.ExceptionCallback() {
                    @Override
                    public void onException(Exception e) {
                        EQLog.i("ACME-EQ-TICKET", " task execution failed for reason : " + e);
                        listener.onFailed(new ParcelableEQError(1, e.getMessage()));
                    }
                });
            }
        } catch (EQManagerUtils.WiFiModeEnabledException | EQManagerUtils.RoamingModeEnabledException e) {
            // A Wi-Fi-only or roaming restriction is reported with the code carried by its
            // exception.
            listener.onFailed(new ParcelableEQError(e.getCodeError(), e.getMessage()));
        }
        // A null result means no task was submitted, so callers must handle null.
        return null;
    }

    private TicketSyncTask createTicketTask(final EQTicketUpdateListener listener) {
        return new TicketSyncTask(ticketService,
                configuration,
                synchronizer,
                looper,
                new TicketCallback() {

                    @Override
                    public void onTicketsReceived(ArrayList<EQTicket> ticketList) {
                        // An empty list is reported as up to date and triggers no broadcast.
                        if (!ticketList.isEmpty()) {
                            listener.onNewMessagesAvailable(ticketList);
                            // New tickets are broadcast with the event label "PERCENT", and status
                            // changes use "TIME".
                            notifyUpdate("PERCENT", ticketList);
                        } else {
                            listener.onUptodate();
                        }
                    }

                    @Override
                    public void onTicketsUpdated(ArrayList<EQTicket> ticketList) {
                        if (!ticketList.isEmpty()) {
                            EQLog.i("ACME-EQ-TICKET", "receiveNewTicketStatus list size: " + ticketList.size());
                            listener.onTicketStatusChanged(ticketList);
                            notifyUpdate("TIME", ticketList);
                        } else {
                            listener.onUptodate();
                        }
                    }

                    @Override
                    public void onFailed(EQTechnicalException error) {
                        EQLog.i("ACME-EQ-TICKET", "error : " + error);
                        listener.onFailed(new ParcelableEQError(error.getCodeError(), error.getMessage()));
                    }

                    @Override
                    public void onCompleted() {
                        listener.onUptodate();
                    }
                });
    }

    private void notifyUpdate(String event, List<EQTicket> ticketList) {
        broadcastTickets(event, ticketList);
    }

    /**
     * The tickets are copied into a new ArrayList so the bundle holds an ArrayList whatever list
     * type was passed in. An empty list sends no broadcast.
     */
    private void broadcastTickets(String event, List<EQTicket> tickets) {
        if(!tickets.isEmpty()) {
            final Bundle extras = new BundleBuilder()
                    .put("com.v3d.eqcore.equalone.EXTRA_TICKETS", new ArrayList<>(tickets))
                    .put("com.v3d.eqcore.equalone.EXTRA_EVENT", event)
                    .getBundle();
            broadcaster.sendBroadcastWithExtras(context, "com.v3d.equalone.ACTION_TICKETS_UPDATED", extras);
        }
    }

}
