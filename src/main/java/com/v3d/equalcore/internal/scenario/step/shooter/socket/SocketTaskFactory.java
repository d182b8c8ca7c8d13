/*
 * Builds a list of download or upload socket tasks, numbered 0 to count-1, that share one size,
 * listener and base URL.
 */
package com.v3d.equalcore.internal.scenario.step.shooter.socket;

import com.v3d.equalcore.internal.kpi.enums.EQDirection;

import java.util.ArrayList;
import java.util.Locale;

public final class SocketTaskFactory {

    private ShooterSocketTask createTask(int index, EQDirection direction, long dataSize, String url, SocketTaskListener listener) {
        if (direction == EQDirection.INCOMING) {
            // A random query parameter makes each task's URL distinct. INCOMING gives a download
            // task and any other direction gives an upload.
            return new IncomingSocketTask(index, dataSize, url + "&random=" + Math.random(), listener);
        } else {
            return new OutgoingSocketTask(index, dataSize, url + "&random=" + Math.random(), listener);
        }
    }

    public ArrayList<ShooterSocketTask> createTasks(int count, EQDirection direction, long dataSize, String url, SocketTaskListener listener) {
        // At least one task is required, so zero or a negative count throws.
        if (count < 1) {
            throw new IllegalArgumentException(String.format(Locale.getDefault(), "Can't generate %s sockets", count));
        }

        ArrayList<ShooterSocketTask> toReturn = new ArrayList<>(count);

        for (int i = 0; i < count; i++) {
            toReturn.add(createTask(i, direction, dataSize, url, listener));
        }
        return toReturn;
    }
}
