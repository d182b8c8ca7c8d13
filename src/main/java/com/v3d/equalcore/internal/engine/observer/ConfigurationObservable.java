package com.v3d.equalcore.internal.engine.observer;

import java.util.Observable;

/**
 * Process-wide observable through which new configurations reach the engine controllers.
 */
public class ConfigurationObservable extends Observable {

    private static final ConfigurationObservable INSTANCE = new ConfigurationObservable();

    public static ConfigurationObservable getInstance() {
        return INSTANCE;
    }

    @Override
    public void notifyObservers(Object arg) {
        setChanged();
        super.notifyObservers(arg);
    }
}
