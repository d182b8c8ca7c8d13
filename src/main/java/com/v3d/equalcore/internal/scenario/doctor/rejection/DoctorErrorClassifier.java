package com.v3d.equalcore.internal.scenario.doctor.rejection;

import com.v3d.equalcore.internal.scenario.doctor.RejectedReason;

/**
 * Gives the KPI end id of a doctor rejection: 5 (test aborted) when the network or the data
 * connection was missing, 0 (no end id to set) for any other reason.
 */
public class DoctorErrorClassifier {

    public int classify(RejectedReason reason) {
        switch (reason) {
            case NETWORK_NO_SIM_AVAILABLE:
            case NETWORK_NO_COVERAGE:
            case NETWORK_AIRPLANE_MODE:
            case DATA_NOT_AVAILABLE:
            case DATA_DISABLED_BY_USER:
            case DATA_NOT_AVAILABLE_FROM_DETAILED:
            case DATA_DISABLED_BY_DATA_SAVER:
            case DATA_DISABLED_BY_DOZE_MODE:
                return 5;
            default:
                return 0;
        }
    }
}
