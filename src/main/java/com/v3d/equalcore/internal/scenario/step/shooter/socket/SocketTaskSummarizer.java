/*
 * Folds the per-socket information list into one SocketTaskSummary.
 */
package com.v3d.equalcore.internal.scenario.step.shooter.socket;

import java.util.ArrayList;

public class SocketTaskSummarizer {

    public SocketTaskSummary summarize(ArrayList<ShooterSocketInformation> informations) {
        int codeErrorDescriptor = -1;
        String description = "";
        long duration = 0;
        int state = -1;
        long minTime = 0;
        for (ShooterSocketInformation socketInformation : informations) {
            // Keeping the highest transfer state
            state = Math.max(state, socketInformation.getTransferState().ordinal());
            
            // minTime keeps the smallest non-negative time seen, with 0 meaning none yet, and
            // negative times are skipped.
            if (minTime == 0 && socketInformation.getTime() >= 0){
                minTime = socketInformation.getTime();
            }
            if(socketInformation.getTime() >= 0){
                minTime = Math.min(minTime, socketInformation.getTime());
            }
            // adding duration of executed sockets
            duration += socketInformation.getDuration();
            // Code and description are overwritten on each pass, so the last entry's values win.
            codeErrorDescriptor = socketInformation.getCode();
            description = socketInformation.getDescription();
        }
        // An empty list leaves state at -1, so this lookup throws ArrayIndexOutOfBoundsException.
        return new SocketTaskSummary(informations, ShooterSocketInformation.TransferState.values()[state], codeErrorDescriptor, description, duration, minTime);
    }
}
