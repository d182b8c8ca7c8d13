/*
 * Holds the SMS events that share one id, and compares groups by id alone, so a list can find a
 * group through indexOf with a fresh probe group.
 */
package com.v3d.equalcore.internal.scenario.step.sms.model;

import java.util.ArrayList;
import java.util.List;

public class SmsEventGroup {

    public int id;
    public List<EQSMSEvent> events;

    public SmsEventGroup(int id) {
        this.id = id;
    }

    public List<EQSMSEvent> getEvents() {
        // Null until the first addEvent.
        return events;
    }

    public int getId() {
        return id;
    }

    @Override
    public boolean equals(Object o) {
        // Two groups with the same id are equal whatever events they hold.
        return this.id == ((SmsEventGroup) o).getId();
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();

        if (events != null && events.size() > 0) {
            for (EQSMSEvent event : events) {
                builder.append("\nEvent=")
                        .append(event);
            }
        } else {
            builder.append("\nNo Events");
        }

        return builder.toString();
    }

    public void addEvent(EQSMSEvent event) {
        if (events == null)
            events = new ArrayList();

        events.add(event);
    }
}
