/*
 * Runs a TcpServer on its own thread. Interrupting it stops the server by closing its socket.
 */
package com.v3d.equalcore.internal.anite.client;

public class ServerThread extends Thread {

    public final TcpServer server;

    public ServerThread(TcpServer server) {
        super(server);
        this.server = server;
    }

    @Override
    public void interrupt() {
        server.stop();
    }
}
