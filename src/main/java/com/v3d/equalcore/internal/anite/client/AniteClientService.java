/*
 * Runs a local TCP server on its own thread while tracking is enabled, and restarts it when it
 * fails. start builds a TcpServer with a restart callback and runs it in a ServerThread. stop
 * interrupts that thread, which closes the listening socket. When the server's accept loop ends,
 * the callback increments restartCount, drops the thread and calls start again, but only while the
 * count is at most five.
 */
package com.v3d.equalcore.internal.anite.client;

import android.content.Context;
import android.os.Looper;

import com.v3d.android.library.core.anonymous.KpiAnonymousFilter;
import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.internal.api.DataComponent;
import com.v3d.equalcore.internal.api.ManagerRegistry;
import com.v3d.equalcore.internal.configuration.model.rule.TrackingConfig;
import com.v3d.equalcore.internal.provider.EQKpiEvents;
import com.v3d.equalcore.internal.provider.ProviderService;
import com.v3d.equalcore.internal.tasks.AbstractManager;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Anite Manager
 */
public class AniteClientService extends AbstractManager<TrackingConfig> implements DataComponent, RestartListener {

    //Registry
    public final ManagerRegistry managerRegistry;
    public final ProviderService provider;
    public final KpiAnonymousFilter anonymousFilter;
    public final Looper looper;

    //Server
    public final AtomicInteger restartCount = new AtomicInteger(0);
    public ServerThread serverThread;

    /**
     * Initialize Anite manager
     *
     * @param context  Context
     * @param managerRegistry Sdk manager registry
     */
    public AniteClientService(Context context,
                        TrackingConfig config,
                        ManagerRegistry managerRegistry,
                        ProviderService provider,
                        KpiAnonymousFilter anonymousFilter,
                        Looper looper) {
        super(context, config);
        this.managerRegistry = managerRegistry;
        this.provider = provider;
        this.anonymousFilter = anonymousFilter;
        this.looper = looper;
    }

    @Override
    public void onServerFailure() {
        // Stops with the kill cause and then starts again. start builds a new server only when
        // serverThread is null or no longer alive.
        stop(EQKpiEvents.DQA_STOPPED_OR_KILLED);
        start();
    }

    /**
     * Start manager and the anite local server
     */
    @Override
    public void start() {

        //Initialize TCP server
        if (getConfig().isEnabled() && (serverThread == null || !serverThread.isAlive())) {
            try {
                TcpServer server = new TcpServer(getContext(), getConfig(),
                        managerRegistry, provider, anonymousFilter, looper, new RestartListener() {
                    @Override
                    public void onServerFailure() {
                        // Example: the sixth failure gives a count of 6, so the thread is cleared
                        // but start is not called and the server stays down.
                        int count = restartCount.incrementAndGet();
                        if (serverThread != null)
                            serverThread.interrupt();
                        serverThread = null;
                        if (count <= 5)
                            start();

                    }
                });
                serverThread = new ServerThread(server);
                if (!serverThread.isAlive()) {
                    serverThread.start();
                }
            } catch (Exception e) {
                // Construction fails here when the ServerSocket cannot be opened, for example when
                // the port is taken. No thread is started and serverThread keeps its earlier
                // value.
                EQLog.e("V3D-EQ-MANAGER", "Failed to init local server : "+e);
            }
        }
    }

    /**
     * Stop service
     *
     * @param cause
     */
    @Override
    public void stop(EQKpiEvents cause) {
        // Interrupting a ServerThread closes the server socket instead of setting the thread's
        // interrupt flag. serverThread itself is not cleared here.
        if (serverThread != null)
            serverThread.interrupt();
        EQLog.i("V3D-EQ-MANAGER", "Service stopped");
    }

    @Override
    public String getName() {
        return "ANITE CLIENT";
    }

}
