/*
 * Queues KPI events as messages and hands them to a listener obtained through getTarget, which may
 * be null. postEvent wraps the timestamp, event and snapshot in an EventMessage and sends it with
 * what code 100, the event type's ordinal in arg1 and the last-of-multiple flag in arg2;
 * onMessageReceived unpacks these back into onEvent. Once stop sets the stopped flag, every later
 * message is dropped.
 */
package com.v3d.equalcore.internal.provider;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.v3d.equalcore.internal.kpi.base.EQSnapshotKpi;
import com.v3d.equalcore.internal.provider.events.EQKpiEventInterface;
import com.v3d.equalcore.internal.utils.WeakReferenceHandler;

/**
 * Special handler to make calls to the KpiProvider.
 *
 */
public class KpiProviderHandler extends WeakReferenceHandler<KpiProviderListener> {

    /**
     * Payload carried in Message.obj so that a single message can transport the timestamp, event
     * and optional snapshot together.
     */
    public class EventMessage {
        public long timestamp;
        public EQKpiEventInterface event;
        public EQSnapshotKpi snapshot;

        public EventMessage(long timestamp, EQKpiEventInterface event, EQSnapshotKpi snapshot) {
            this.timestamp = timestamp;
            this.event = event;
            this.snapshot = snapshot;
        }

        public EQKpiEventInterface getEvent() {
            return event;
        }

        public EQSnapshotKpi getSnapshot() {
            return snapshot;
        }

        public long getTimestamp() {
            return timestamp;
        }
    }

    /** Flag indicating if the handler is stopped. */
    public boolean stopped = false;

    public KpiProviderHandler(KpiProviderListener target, Looper looper) {
        super(target, looper);
    }

    /**
     * Removes queued messages whose what code equals the ordinal of each event type the target
     * subscribes to; does nothing when the target or its event set is null.
     */
    private void removePendingMessages() {
        KpiProviderListener target = getTarget();

        if (target != null && target.getEvents() != null) {
            for (EQKpiEvents type : target.getEvents()) {
                removeMessages(type.ordinal());
            }
        }
    }

    public String getProviderId() {
        if (getTarget() != null) {
            return getTarget().getIdentifier();
        } else {
            return "UNKNOWN";
        }
    }

    /**
     * Stop the handler from processing events.
     */
    public void stop() {
        stopped = true;
        removePendingMessages();
    }

    @Override
    public boolean equals(Object o) {
        // Against any Handler, including another instance of this class, equality holds only for
        // this same object; other types fall through to the inherited comparison.
        if (o instanceof Handler) {
            return this == o;
        }
        return super.equals(o);
    }

    @Override
    public String toString() {
        KpiProviderListener target = getTarget();

        if (target != null) {
            return "EQKpiProviderHandler{" +
                    "ID= " + target.getIdentifier() +
                    ", Events= " + target.getEvents() +
                    '}';
        } else {
            return "EQKpiProviderHandler{null}";
        }

    }

    @Override
    public void onMessageReceived(KpiProviderListener caller, Message msg) {
        // Checked on each message, so events already queued before stop are discarded too.
        if (stopped) {
            return;
        }
        if (msg.what == 100) {
            EventMessage message = (EventMessage) msg.obj;
            // Example: posting a type with ordinal 4 and isLastOfMultipleEvents true gives arg1 4
            // and arg2 1, which map back here to values()[4] and true.
            caller.onEvent(EQKpiEvents.values()[msg.arg1], message.getTimestamp(), msg.arg2 == 1, message.getEvent(), message.getSnapshot());
        }
    }

    public void postEvent(EQKpiEvents type, EQKpiEventInterface event, boolean isLastOfMultipleEvents, long timestamp, EQSnapshotKpi snapshot) {
        EventMessage eventKpiSimple = new EventMessage(timestamp, event, snapshot);
        sendMessage(obtainMessage(100, type.ordinal(), isLastOfMultipleEvents ? 1 : 0, eventKpiSimple));
    }
}
