/*
 * Holds the last valid GPS reading in one lazily created shared instance, and getInstance creates
 * it under LOCK so concurrent first calls get the same object.
 */
package com.v3d.equalcore.internal.tasks.config;

import com.v3d.equalcore.internal.kpi.part.EQGpsKpiPart;

public class GpsPositionHolder {
    public static GpsPositionHolder instance;
    public EQGpsKpiPart gpsKpiPart;

    public static final Object LOCK = new Object();
    public static GpsPositionHolder getInstance() {
        synchronized (LOCK) {
            if (instance == null) {
                instance = new GpsPositionHolder();
            }
            return instance;
        }
    }

    public EQGpsKpiPart getGpsKpiPart() {
        return gpsKpiPart;
    }

    public void setGpsKpiPart(EQGpsKpiPart gpsKpiPart) {
        // Invalid readings are ignored, so the previous valid one is kept.
        if (gpsKpiPart.isValid()) {
            this.gpsKpiPart = gpsKpiPart;
        }
    }
}
