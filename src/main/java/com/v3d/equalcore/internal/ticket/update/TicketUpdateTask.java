/*
 * A scheduled task that runs one ticket fetch with connectivity constraints enforced. Whatever
 * outcome reaches its listener, it asks the scheduler to run it again. stop cancels the fetch in
 * progress.
 */
package com.v3d.equalcore.internal.ticket.update;

import com.v3d.equalcore.external.exception.EQError;
import com.v3d.equalcore.external.manager.ticket.EQTicket;
import com.v3d.equalcore.external.manager.ticket.listener.EQTicketUpdateListener;
import com.v3d.equalcore.internal.scheduler2.ScheduledTask;
import com.v3d.equalcore.internal.scheduler2.TaskScheduler;

import java.util.List;
import java.util.concurrent.Future;

public class TicketUpdateTask implements ScheduledTask {
    public final TicketFetcher fetcher;
    public Future<?> future;

    public TicketUpdateTask(TicketFetcher fetcher) {
        this.fetcher = fetcher;
    }

    @Override
    public void executeTask(TaskScheduler callback) {
        // The Future is kept so stop can cancel it. It is null when fetchTickets submitted
        // nothing.
        future = fetcher.fetchTickets(false, new EQTicketUpdateListener() {
            @Override
            public void onNewMessagesAvailable(List<EQTicket> ticketList) {
                // Every listener outcome, whether success, up-to-date or failure, simply
                // reschedules this same task. The scheduler decides when it runs next.
                callback.schedule(TicketUpdateTask.this);
            }

            @Override
            public void onUptodate() {
                callback.schedule(TicketUpdateTask.this);
            }

            @Override
            public void onFailed(EQError error) {
                callback.schedule(TicketUpdateTask.this);
            }

            @Override
            public void onTicketStatusChanged(List<EQTicket> ticketList) {
                callback.schedule(TicketUpdateTask.this);
            }
        });
    }

    @Override
    public void stop() {
        // cancel(true) interrupts the task's thread if it is already running. The null check
        // covers runs where no task was submitted.
        if(future!=null) future.cancel(true);
    }
}
