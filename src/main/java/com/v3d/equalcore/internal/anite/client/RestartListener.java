/*
 * Callback fired when the TCP server's accept loop ends and the server may need restarting.
 */
package com.v3d.equalcore.internal.anite.client;

public interface RestartListener {

    void onServerFailure();

}
