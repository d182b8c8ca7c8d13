package com.v3d.equalcore.internal.provider.impl.applications.trigger;

import java.util.ArrayList;

/**
 * Builds the triggers of the application statistics providers.
 */
public interface TriggerFactory {

    ArrayList<TriggerLifecycle> createTriggers(TriggerListener triggerListener);
}
