package com.v3d.equalcore.internal.provider.impl.applications.trigger;

/**
 * Told of each change of the state the application statistics are attributed to.
 */
public interface TriggersCallback {

    void onScreenChanged(TriggerData previousState, TriggerData currentState);

    void onDataActivityChanged(TriggerData previousState, TriggerData currentState);

    void onForegroundChanged(TriggerData currentState);

    void onApplicationChanged(TriggerData previousState, TriggerData currentState);

    void onTetheringChanged(TriggerData previousState, TriggerData currentState);

    void onRoamingChanged(TriggerData previousState, TriggerData currentState);

    void onGenerationChanged(TriggerData previousState, TriggerData currentState);
}
