package com.v3d.equalcore.internal.scenario.bestserver.task.callback;

import com.v3d.equalcore.internal.scenario.step.shooter.bestserver.sockets.exceptions.ServerSocketException;

import java.net.URL;

/**
 * Callback to let know server setup phase is over
 */

public interface ServerSetupCallback {

    /**
     * Called when a server has been set up
     *
     * @param url          Setup done URL
     * @param setupLatency Time stamp in milliseconds taken before the request was sent to the server
     */
    void onSetupDone(URL url, long setupLatency);

    /**
     * Called when the setup of a server failed
     *
     * @param url URL in error
     */
    void onError(URL url, ServerSocketException exception);
}
