/*
 * Callback through which a handler reports that its client socket has been closed.
 */
package com.v3d.equalcore.internal.anite.client;

public interface ClientListener {

    public void onClientClosed(ClientHandler clientHandler);


}
