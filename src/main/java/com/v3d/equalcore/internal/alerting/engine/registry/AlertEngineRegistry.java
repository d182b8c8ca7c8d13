package com.v3d.equalcore.internal.alerting.engine.registry;

import java.util.Observable;

/**
 * Process-wide observable through which the result store hands each new KPI to the alerting engine.
 */
public class AlertEngineRegistry extends Observable {

    private static final AlertEngineRegistry INSTANCE = new AlertEngineRegistry();

    public static AlertEngineRegistry getInstance() {
        return INSTANCE;
    }

    @Override
    public void notifyObservers(Object data) {
        setChanged();
        super.notifyObservers(data);
    }
}
