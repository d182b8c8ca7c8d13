package com.v3d.equalcore.internal.configuration.server.model.tbm;

import java.util.ArrayList;
import java.util.List;

/**
 * The "timebasedmonitoring" section, filled by TimeBasedMonitoringDeserializer.
 */
public class TimeBasedMonitoring {

    public List<Service> service = new ArrayList<Service>();

    public List<Service> getService() {
        return service;
    }

    public void setService(List<Service> service) {
        this.service = service;
    }
}
