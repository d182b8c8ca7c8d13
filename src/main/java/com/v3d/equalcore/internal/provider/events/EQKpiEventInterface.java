package com.v3d.equalcore.internal.provider.events;

import java.io.Serializable;

/**
 * Event raised by a KPI provider; serializable so that it can travel in broadcasts.
 */
public interface EQKpiEventInterface extends Serializable {

    int getIntValue();

    String formatString();

    long getDate();
}
