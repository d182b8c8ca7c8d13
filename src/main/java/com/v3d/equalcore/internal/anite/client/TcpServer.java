/*
 * Runs a TCP listener on the port given by the tracking config and wraps each accepted socket in a
 * ClientHandler that shares this server's context, managers, provider, filter and looper. Handlers
 * are kept in a list guarded by its own monitor, and they are removed when they call back through
 * onClientClosed. Calling stop clears the running flag before closing the socket, so the exception
 * that ends accept is logged as a normal stop. Any other socket failure is reported to the restart
 * listener.
 */
package com.v3d.equalcore.internal.anite.client;

import android.content.Context;
import android.os.Looper;

import com.v3d.android.library.core.anonymous.KpiAnonymousFilter;
import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.internal.api.ManagerRegistry;
import com.v3d.equalcore.internal.configuration.model.rule.TrackingConfig;
import com.v3d.equalcore.internal.provider.ProviderService;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * TCP Server
 *
 *
 */
public class TcpServer implements Runnable, ClientListener {

    //running
    public final AtomicBoolean running = new AtomicBoolean(false);
    /**
     * Guarded by synchronizing on the list itself, because additions happen on the accept thread
     * and removals come from handler callbacks.
     */
    public final ArrayList<ClientHandler> clients = new ArrayList<ClientHandler>();


    public final Context context;
    public final TrackingConfig config;
    public final ServerSocket serverSocket;
    public final ManagerRegistry managerRegistry;
    public final ProviderService provider;
    public final KpiAnonymousFilter anonymousFilter;
    public final Looper looper;


    //Restart
    public final RestartListener restartListener;

    /**
     * Construct server with port to connect with
     *
     */
    public TcpServer(Context context,
                     TrackingConfig config,
                     ManagerRegistry managerRegistry,
                     ProviderService provider,
                     KpiAnonymousFilter anonymousFilter,
                     Looper looper,
                     RestartListener listener) throws Exception {
        this.context = context;
        this.config = config;
        // A launch port of zero or below leaves the socket null, so run returns at once and stop
        // skips the close.
        this.serverSocket = config.getLaunchPort() > 0 ? new ServerSocket(config.getLaunchPort()) : null;
        this.managerRegistry = managerRegistry;
        this.provider = provider;
        this.anonymousFilter = anonymousFilter;
        this.looper = looper;
        this.restartListener = listener;
    }

    /**
     * Stop server
     */
    public void stop() {
        EQLog.i("ANITE-SERVER", "Server::Interrupt()");
        // Cleared before closing, so the SocketException thrown by a blocked accept is treated as
        // a normal stop and not as a failure.
        running.set(false);
        try {
            if (serverSocket != null) {
                serverSocket.close();
            }
        } catch (IOException e) {
            // ignore
        }

    }

    @Override
    public void run() {

        // The constructor leaves the socket null when no positive port was configured.
        if (serverSocket == null) {
            EQLog.i("ANITE-SERVER", "Failed to init anite server");
            return;
        }

        EQLog.i("ANITE-SERVER", "Server::TCP server is running on "+serverSocket.getLocalPort());

        //set is running
        running.set(true);

        //Start server while its not been stopped
        try {
            while (running.get()) {
                // Blocks until a client connects; closing the socket from stop ends the wait with
                // a SocketException.
                Socket clientSocket = serverSocket.accept();

                //To manager multiple anite client
                ClientHandler handler = new ClientHandler(context, managerRegistry, provider, anonymousFilter, looper, clientSocket, config, this);
                synchronized (clients) {
                    clients.add(handler);
                }
                handler.handleConnection(clientSocket);
            }
        } catch (SocketException se) {
            // If running is still true, the socket failed on its own, so the listener is asked to
            // restart the server.
            if (!running.get()) {
                EQLog.d("ANITE-SERVER", "Server::stopped normally");
            } else {
                EQLog.e("ANITE-SERVER", "Server::stopped abnormally "+se);
                restartListener.onServerFailure();
            }
        } catch (IOException e) {
            EQLog.e("ANITE-SERVER", "Server::Error "+e.getMessage());
            restartListener.onServerFailure();
        } finally {
            try {
                // Closes on every exit path so the port is released; errors from closing are
                // ignored.
                serverSocket.close();
            } catch (IOException e) {
            }
        }
    }

    @Override
    public void onClientClosed(ClientHandler clientHandler) {
        synchronized (clients) {
            clients.remove(clientHandler);
        }
    }
}
