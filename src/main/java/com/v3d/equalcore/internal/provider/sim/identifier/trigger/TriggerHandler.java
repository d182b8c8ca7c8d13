/*
 * Moves trigger notifications onto the thread of the given Looper and hands them to a subclass.
 * Each callback method packs a message code, a previous and a current TriggerData and an optional
 * OnDoneCallback into a Bundle. handleMessage unpacks them on the looper thread and passes them to
 * the abstract dispatch. Notifications that carry one state (start, stop, foreground, trigger)
 * store it as both previous and current, so dispatch receives two values for every kind.
 */
package com.v3d.equalcore.internal.provider.sim.identifier.trigger;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.internal.provider.impl.applications.trigger.TriggerData;
import com.v3d.equalcore.internal.provider.impl.applications.trigger.TriggersCallback;

/**
 * Handler dispatching Trigger events
 */
public abstract class TriggerHandler extends Handler implements TriggersCallback {

    /**
     * Messages
     */
    private static final int ON_START_MESSAGE = 100;
    /**
     * Each code is distinct, and dispatch receives exactly one of them as its action.
     */
    private static final int ON_GENERATION_CHANGED_MESSAGE = 200;
    private static final int ON_TETHERING_CHANGED_MESSAGE = 300;
    private static final int ON_FOREGROUND_CHANGED_MESSAGE = 500;
    private static final int ON_ROAMING_CHANGED_MESSAGE = 700;
    private static final int ON_SCREEN_CHANGED_MESSAGE = 800;
    private static final int ON_APPLICATION_CHANGED_MESSAGE = 900;
    private static final int ON_DATA_ACTIVITY_CHANGED_MESSAGE = 950;
    private static final int ON_STOP_MESSAGE = 1000;
    private static final int ON_TRIGGER_MESSAGE = 400;

    /**
     * Parameters
     */
    private static final String PREVIOUS_DATA_KEY = "PREVIOUS_DATA_KEY";
    /**
     * These keys are shared by buildMessage and handleMessage, so both sides must use the same
     * ones.
     */
    private static final String CURRENT_DATA_KEY = "CURRENT_DATA_KEY";
    private static final String CALLBACK_KEY = "CALLBACK_KEY";


    /**
     * Constructor
     * @param looper Looper
     */
    public TriggerHandler(Looper looper) {
        super(looper);
    }


    @Override
    public final void handleMessage(Message msg) {
        int action = msg.what;
        // Both data objects and the callback travel as Serializable Bundle values; a missing or
        // null entry reads back as null.
        TriggerData previousData = (TriggerData) msg.getData().getSerializable(PREVIOUS_DATA_KEY);
        TriggerData currentData = (TriggerData) msg.getData().getSerializable(CURRENT_DATA_KEY);

        OnDoneCallback onDoneCallback =
                (OnDoneCallback) msg.getData().getSerializable(CALLBACK_KEY);

        // A message missing either state is dropped without calling dispatch, and its
        // OnDoneCallback, if any, is not called on this path.
        if (previousData == null || currentData == null) {
            EQLog.w("V3D-APP-STATS",
                    "Failed to perform action with no parameters (should never happens!)");
            return;
        }

        // Runs on the looper thread, one message at a time in queue order.
        dispatch(action, previousData, currentData, onDoneCallback);

    }

    /**
     * Dispatches the message depending on the action needed to be performed
     * @param action Message type
     * @param previousData Previous trigger data
     * @param currentData Current trigger data
     * @param onDoneCallback Callback to notify once done, may be null
     */
    public abstract void dispatch(int action, TriggerData previousData, TriggerData currentData, OnDoneCallback onDoneCallback);


    /**
     * The removed state is sent as both previous and current. onDoneCallback must be non-null,
     * because when the queue rejects the message, done() is called at once so that a caller
     * waiting on it is released.
     */
    public void sendTrigger(final TriggerData stateToRemove,
                             final OnDoneCallback onDoneCallback) {

        if (!sendMessage(buildMessage(ON_TRIGGER_MESSAGE, stateToRemove, stateToRemove, onDoneCallback))) {
            EQLog.w("V3D-APP-STATS",
                    "Message could not have been delivered, release the lock, " +
                            "is thread alive? " + (getLooper() != null ? getLooper().getThread().isAlive() : "false"));
            onDoneCallback.done();
        }
    }

    public void sendOnStart(TriggerData currentData) {
        // No callback is attached, and a false result from sendMessage is not reported back to the
        // caller.
        sendMessage(buildMessage(ON_START_MESSAGE, currentData, currentData, null));
    }

    public void sendOnStop(TriggerData currentState) {
        sendMessage(buildMessage(ON_STOP_MESSAGE, currentState, currentState, null));
    }

    @Override
    public void onScreenChanged(TriggerData previousState, TriggerData currentState) {
        sendMessage(buildMessage(ON_SCREEN_CHANGED_MESSAGE, previousState, currentState, null));
    }

    @Override
    public void onDataActivityChanged(TriggerData previousState, TriggerData currentState) {
        sendMessage(buildMessage(ON_DATA_ACTIVITY_CHANGED_MESSAGE, previousState, currentState, null));
    }

    @Override
    public void onForegroundChanged(TriggerData currentState) {
        // Only the current state is known here, so it fills both slots.
        sendMessage(buildMessage(ON_FOREGROUND_CHANGED_MESSAGE, currentState, currentState, null ));
    }

    @Override
    public void onApplicationChanged(TriggerData previousState, TriggerData currentState) {
        sendMessage(buildMessage(ON_APPLICATION_CHANGED_MESSAGE, previousState, currentState, null));
    }

    @Override
    public void onTetheringChanged(TriggerData previousState, TriggerData currentState) {
        sendMessage(buildMessage(ON_TETHERING_CHANGED_MESSAGE, previousState, currentState, null));
    }

    @Override
    public void onRoamingChanged(TriggerData previousState, TriggerData currentState) {
        sendMessage(buildMessage(ON_ROAMING_CHANGED_MESSAGE, previousState, currentState, null));
    }

    @Override
    public void onGenerationChanged(TriggerData previousState, TriggerData currentState) {
        sendMessage(buildMessage(ON_GENERATION_CHANGED_MESSAGE, previousState, currentState, null));
    }

    private Message buildMessage(final int action,
                                 final TriggerData previousState,
                                 final TriggerData currentState,
                                 final OnDoneCallback onDoneCallback) {

        // obtainMessage takes a pooled Message that targets this handler, with what set to the
        // action.
        Message message = obtainMessage(action);
        Bundle bundle = new Bundle();

        bundle.putSerializable(PREVIOUS_DATA_KEY, previousState);
        bundle.putSerializable(CURRENT_DATA_KEY, currentState);
        // A null callback is stored as null and read back as null in handleMessage.
        bundle.putSerializable(CALLBACK_KEY, onDoneCallback);

        message.setData(bundle);

        return message;
    }
}
