/*
 * Runs one comlink message fetch as a scheduled task and gives itself back to the calling
 * scheduler whenever the fetch reports a result, whatever that result is. The fetch is not forced,
 * so the manager's connectivity check applies. The Future that the manager returns is kept so that
 * stop can cancel a fetch still in progress.
 */
package com.v3d.equalcore.internal.comlink2;

import com.v3d.equalcore.external.manager.message.EQMessage;
import com.v3d.equalcore.internal.comlink.ComlinkMessageListener;
import com.v3d.equalcore.internal.exception.EQFunctionalException;
import com.v3d.equalcore.internal.exception.EQTechnicalException;
import com.v3d.equalcore.internal.scheduler2.ScheduledTask;
import com.v3d.equalcore.internal.scheduler2.TaskScheduler;

import java.util.List;
import java.util.concurrent.Future;

public class MessageFetchTask implements ScheduledTask {

    public final ComlinkMessageManager manager;

    /**
     * Null when fetchMessages started no task, for example when messages are disabled or the
     * connectivity check fails; stop checks for this.
     */
    public Future<?> future;

    public MessageFetchTask(ComlinkMessageManager manager) {
        this.manager = manager;
    }

    @Override
    public void executeTask(final TaskScheduler scheduler) {
        // All four callbacks reschedule this same instance, so new messages, an empty result and
        // both kinds of error all lead to another run.
        future = manager.fetchMessages(false, new ComlinkMessageListener() {
            @Override
            public void onMessagesReceived(List<EQMessage> messages) {
                scheduler.schedule(MessageFetchTask.this);
            }

            @Override
            public void onNoNewMessages() {
                scheduler.schedule(MessageFetchTask.this);
            }

            @Override
            public void onTechnicalError(EQTechnicalException exception) {
                scheduler.schedule(MessageFetchTask.this);
            }

            @Override
            public void onFunctionalError(EQFunctionalException exception) {
                scheduler.schedule(MessageFetchTask.this);
            }
        });
    }

    @Override
    public void stop() {
        if (future != null) {
            future.cancel(true);
        }
    }
}
