/*
 * Collects the SMS events of one step into groups keyed by event id, splitting LOG-provider events
 * from all others, and turns them into SMS KPI fields. Callers feed events through addEvent and
 * set the successful part count, config, end-to-end end time and device-connected time before
 * fillKpi. fillKpi derives end status, retries, transfer time and end-to-end timing relative to
 * the KPI session id.
 */
package com.v3d.equalcore.internal.scenario.step.sms.model;

import com.v3d.equalcore.internal.configuration.model.scenario.step.SmsStepConfig;
import com.v3d.equalcore.internal.kpi.base.EQSmsKpi;

import java.util.ArrayList;

public class SmsEventTracker {

    /**
     * Epoch millis of the end-to-end completion
     */
    public long e2eEndTime;

    /**
     * Groups of non-LOG events, null until the first such event.
     */
    public ArrayList<SmsEventGroup> osParts;
    /**
     * Groups of LOG-provider events, null until the first such event.
     */
    public ArrayList<SmsEventGroup> networkParts;
    public int successfulParts;
    public SmsStepConfig config;
    public long deviceConnectedTimestamp;

    /**
     * An event joins the group with its id, found through SmsEventGroup.equals, or else starts a
     * new group at the end of the list.
     */
    public void addEvent(EQSMSEvent event) {
        if (event.getProvider() == EQSMSEvent.Provider.LOG) {
            int index = -1;
            if (networkParts == null) {
                networkParts = new ArrayList();
            } else {
                index = networkParts.indexOf(new SmsEventGroup(event.getId()));
            }

            if (index != -1) {
                networkParts.get(index)
                        .addEvent(event);
            } else {
                SmsEventGroup group = new SmsEventGroup(event.getId());
                group.addEvent(event);
                networkParts.add(group);
            }

        } else {
            int index = -1;
            if (osParts == null) {
                osParts = new ArrayList();
            } else {
                index = osParts.indexOf(new SmsEventGroup(event.getId()));
            }

            if (index != -1) {
                osParts.get(index)
                        .addEvent(event);
            } else {
                SmsEventGroup group = new SmsEventGroup(event.getId());
                group.addEvent(event);
                osParts.add(group);
            }
        }
    }

    public void setE2eEndTime(long e2eEndTime) {
        this.e2eEndTime = e2eEndTime;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        if (networkParts != null && networkParts.size() > 0) {
            for (SmsEventGroup group : networkParts) {
                builder.append("\nNetwork part = ")
                        .append(group);
            }
        } else {
            builder.append("\nNo Network part");
        }

        if (osParts != null && osParts.size() > 0) {
            for (SmsEventGroup group : osParts) {
                builder.append("\nOS part = ")
                        .append(group);
            }
        } else {
            builder.append("\nNo OS part");
        }

        return builder.toString();
    }

    /**
     * Returns null and leaves the KPI untouched when no OS event was recorded, otherwise fills and
     * returns the given KPI.
     */
    public EQSmsKpi fillKpi(EQSmsKpi _smsKpi) {
        EQSmsKpi kpi = null;
        // Stays 1 unless an OS event failed, in which case end id 2 is written.
        int lastStatus = 1;
        int retries = 0;
        int networkRetries = 0;

        long transferTime = 0;

        if (osParts == null || osParts.size() == 0) {
            return kpi;
        }

        long firstOsTimestamp = 0;
        for (SmsEventGroup group : osParts) {
            for (EQSMSEvent event : group.getEvents()) {

                // Remember the timestamp of the first event
                if (firstOsTimestamp == 0) {
                    firstOsTimestamp = event.getTimestamp();
                }

                if (event.getStatus() == EQSMSEvent.State.WAITING) {
                    retries++;
                }

                if (event.getStatus() == EQSMSEvent.State.FAILED) {
                    lastStatus = 2;
                }

                // transferTime ends as the latest timestamp across all events: session id 1000 and
                // a latest event at 4500 give 3500.
                if (transferTime < event.getTimestamp()) {
                    transferTime = event.getTimestamp();
                }

            }

        }

        if (networkParts != null) {
            long firstNetworkTimestamp = 0;
            for (SmsEventGroup group : networkParts) {
                for (EQSMSEvent event : group.getEvents()) {

                    // Remember the timestamp of the first event
                    if (firstNetworkTimestamp == 0) {
                        firstNetworkTimestamp = event.getTimestamp();
                    }

                    // Each failed network event counts as a network retry.
                    if (event.getStatus() == EQSMSEvent.State.FAILED) {
                        networkRetries++;
                    }

                    if (transferTime < event.getTimestamp()) {
                        transferTime = event.getTimestamp();
                    }

                }

            }

        }

        // affect last status of sms
        if (lastStatus == 2) {
            _smsKpi.getSmsKpiPart()
                    .setEndId(lastStatus);
        }

        // affect transfert time of sms
        _smsKpi.getSmsKpiPart()
                .setTransferTime(transferTime - _smsKpi.getSessionId());

        _smsKpi.getSmsKpiPart()
                .setPartsSuccess(successfulParts);

        // affect retries of sms
        _smsKpi.getSmsKpiPart()
                .setNetworkRetries(networkRetries > 0 ? networkRetries - 1 : networkRetries);
        // Both retry counts are reported one lower than counted and never below 0, so three
        // WAITING events give 2 retries.
        _smsKpi.getSmsKpiPart()
                .setRetries(retries > 0 ? retries - 1 : retries);

        // set end to end time
        if (e2eEndTime > 0) {
            // E2e and device-connection times are written only when positive relative to the
            // session id. config must be set by now, because its timeout is read.
            if ((e2eEndTime - _smsKpi.getSessionId()) > 0) {
                _smsKpi.getSmsKpiPart()
                        .setE2eTime(e2eEndTime - _smsKpi.getSessionId());
            }
            if (deviceConnectedTimestamp > 0 && (deviceConnectedTimestamp - _smsKpi.getSessionId()) > 0) {
                _smsKpi.getSmsKpiPart()
                        .setDeviceConnectionTime(deviceConnectedTimestamp - _smsKpi.getSessionId());
            }
            //check timeout from config
            if (_smsKpi.getSmsKpiPart()
                    .getE2eTime().intValue() > config.getTimeout() * 1000) {
                // An e2e time past the timeout in seconds sets end id 4 and a Sync code holding
                // the current time minus the session id: with timeout 30, any e2e over 30000 ms.
                _smsKpi.getSmsKpiPart()
                        .setEndId(4);
                _smsKpi.getSmsKpiPart()
                        .setTerminaisonCode("Sync[" + (System.currentTimeMillis() - _smsKpi.getSessionId()) + "]");
            }

            else if (_smsKpi.getSmsKpiPart()
                    .getE2eTime().intValue() < 0) {
                // A negative e2e time is cleared to null.
                _smsKpi.getSmsKpiPart()
                        .setE2eTime(null);
                _smsKpi.getSmsKpiPart()
                        .setTerminaisonCode("Sync[" + (System.currentTimeMillis() - _smsKpi.getSessionId()) + "]");
            }
        } else {
            // Without an end-to-end end time the e2e field is cleared.
            _smsKpi.getSmsKpiPart()
                    .setE2eTime(null);
        }

        return _smsKpi;
    }

    public int getSuccessfulParts() {
        return successfulParts;
    }

    public void setSuccessfulParts(int successfulParts) {
        this.successfulParts = successfulParts;
    }

    public void setConfig(SmsStepConfig config) {
        this.config = config;
    }

    public void setDeviceConnectedTimestamp(long deviceConnectedTimestamp) {
        this.deviceConnectedTimestamp = deviceConnectedTimestamp;
    }
}
