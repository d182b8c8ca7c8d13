package com.v3d.equalcore.internal.scenario.step.shooter.socket;

import java.util.ArrayList;

/**
 * Aggregate result of a socket task run, built by SocketTaskSummarizer. The information list is
 * held as given. Code and description come from the last socket; duration is the sum of the bytes
 * that the sockets moved.
 */
public class SocketTaskSummary {
    public final ArrayList<ShooterSocketInformation> informations;
    public final ShooterSocketInformation.TransferState state;
    public final int code;
    public final String description;
    public final long duration;
    public final long minTime;

    public SocketTaskSummary(ArrayList<ShooterSocketInformation> informations,
                             ShooterSocketInformation.TransferState state,
                             int code,
                             String description,
                             long duration,
                             long minTime) {
        this.informations = informations;
        this.state = state;
        this.code = code;
        this.description = description;
        this.duration = duration;
        this.minTime = minTime;
    }

    public long getMinTime() {
        return minTime;
    }

    public int getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    public ArrayList<ShooterSocketInformation> getInformations() {
        return informations;
    }

    public ShooterSocketInformation.TransferState getState() {
        return state;
    }

    public long getDuration() {
        return duration;
    }
}
