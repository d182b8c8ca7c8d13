package com.v3d.equalcore.internal.scenario.ping;

import android.os.SystemClock;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.internal.configuration.model.scenario.step.PingStepConfig;
import com.v3d.equalcore.internal.kpi.base.EQPingKpi;
import com.v3d.equalcore.internal.kpi.part.EQPingKpiPart;
import com.v3d.equalcore.internal.scenario.pause.PauseHandler;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Socket;
import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Task executed inside its own thread.
 * Do the ping operation and fill the KPI at the same time.
 */
public class PingTask extends Thread {

    /**
     * TAG
     */
    private static final String TAG = "V3D-EQ-PING-SSM";

    /**
     * Pause handler
     */
    public PauseHandler handler;

    /**
     * Used to stores result into Ping fields
     */
    public EQPingKpiPart pingKpiPart;

    /**
     * Used to stores abort reason
     */
    public String abortReason;

    /**
     * Timeout timer
     */
    public Timer timeoutTimer;

    /**
     * Socket used to connect
     */
    public Socket socket;

    /**
     * Used to know if ping has been aborted
     */
    public boolean aborted = false;

    /**
     * Used to know if timer has expired
     */
    public boolean timedOut = false;

    /**
     * Used to store test params
     */
    public PingStepConfig config;

    /**
     * Constructor
     *
     * @param pHandler Pause handler
     * @param pKpi     The kpi to fill
     * @param pConfig  The test params
     */
    public PingTask(PauseHandler pHandler, EQPingKpi pKpi, PingStepConfig pConfig) {
        // Used to fill Ping kpi part
        pingKpiPart = pKpi.getPingKpiPart();
        // Used to dispatch result
        handler = pHandler;
        // Store test params
        config = pConfig;
    }

    /**
     * Signal the end of the test
     */
    private void notifyFinished() {
        EQLog.v(TAG, "Test is finished");
        // The PauseHandler turns this into onTick on the executor's looper thread.
        handler.scheduleTick();
    }

    /**
     * Connect the socket to the remote server
     *
     * @throws IOException Something went wrong while doing the work
     */
    private void connectSocket() throws IOException {
        try {
            // Get endpoint's IP address and port from its URL
            URL url = new URL(config.getUrl());
            String host = url.getHost();
            int port = url.getPort();
            // URL.getPort returns -1 when no port is written in the URL. The scheme's default is
            // used instead, for example 80 for http or 443 for https.
            if (port == -1) {
                port = url.getDefaultPort();
            }

            // Resolve host name
            InetAddress resolvedHost = InetAddress.getByName(host);
            // Store fetched values
            pingKpiPart.setIpAdress(resolvedHost.getHostAddress());
            // The IP and port are stored before connecting, so they stay in the KPI even if the
            // connect fails or times out.
            pingKpiPart.setPort(port);

            InetSocketAddress socketAddress = new InetSocketAddress(resolvedHost, port);
            socket = new Socket();

            // Open socket
            // The timeout here is expressed in SECONDS. The  socket.connect() signature
            // takes milliseconds as a parameter
            long start = SystemClock.elapsedRealtime();
            // For example, a timeout of 5 seconds gives 5000 ms.
            socket.connect(socketAddress, config.getTimeout() * 1000);

            // Store end
            pingKpiPart.setPingTime(SystemClock.elapsedRealtime() - start);
        } catch (SecurityException e) {
            // Rethrow
            throw new IOException(e);
        } finally {
            // Make sure to always close the socket
            try {
                // The socket is still null if URL parsing or host resolution threw before it was
                // created.
                if (socket != null)
                    socket.close();
            } catch (IOException e) {
                EQLog.w(TAG, e, "Exception throw when close the socket buffer");
            }
        }
    }

    /**
     * Run the test
     */
    private void runPing() {
        EQLog.v(TAG, "Start the test");

        // Init Kpi params
        pingKpiPart.setUrl(config.getUrl());
        pingKpiPart.setTimeout(config.getTimeout());
        pingKpiPart.setEndId(1);

        // End id 1 stays only for a successful connect. The checks below replace it with 2 on
        // error, 4 on timeout and 5 on abort.
        try {
            // Try to connect socket
            connectSocket();
        } catch (MalformedURLException mue) {
            // Exception handling
            EQLog.w(TAG, mue, "EQError during the ping process (MalformedURL)");
            // MalformedURLException is a subclass of IOException, so it must be caught before the
            // IOException clause.
            pingKpiPart.setTerminaisonCode(mue.getMessage());
            pingKpiPart.setEndId(2);
        } catch (IOException ioe) {
            // Exception handling
            EQLog.w(TAG, ioe, "EQError during the ping process (IOException)");
            pingKpiPart.setTerminaisonCode(ioe.getMessage());
            pingKpiPart.setEndId(2);
        } finally {
            try {
                if (socket != null) {
                    socket.close();
                }
            } catch (IOException e) {
                EQLog.w(TAG, e, "Exception throw when close the socket buffer");
            }
        }

        // Ping duration is in ms, the timeout in seconds

        Long durationPing = pingKpiPart.getPingTime();
        // Multiplied as a long: a 3 second timeout gives 3000 ms.
        long milliTimeout = config.getTimeout() * 1000L;

        // Timeout expired or connection reached the timeout?
        if (timedOut || (durationPing != null && durationPing >= milliTimeout)) {
            // Store end
            pingKpiPart.setPingTime(milliTimeout);
            // A run that timed out reports its ping time clamped to the timeout. For example, a 3
            // s timeout gives 3000, together with end id 4 and an empty code.
            pingKpiPart.setEndId(4);
            pingKpiPart.setTerminaisonCode("");
        }

        // This check comes last, so a cancel overrides a timeout result.
        if (aborted) {
            pingKpiPart.setEndId(5);
            // Appending "" turns a null reason into the text "null".
            pingKpiPart.setTerminaisonCode(abortReason + "");
        }
    }

    // ---------- Timeout timer handling ---------

    /**
     * Cancels the timeout timer
     */
    private void cancelTimeoutTimer() {
        EQLog.v(TAG, "Stop timeout timer");
        if (timeoutTimer != null) {
            // Cancelled once the ping is over, so the timer does not fire abort(1) after the
            // result has been set.
            timeoutTimer.cancel();
        }
    }

    /**
     * The timer starts before the ping, so a blocked connect is ended by abort(1) closing the
     * socket. The timer is then cancelled before the end is signalled.
     */
    @Override
    public void run() {
        // Start timeout timer
        startTimeoutTimer(config.getTimeout());

        // Run test
        runPing();

        // Cancel timeout timer
        cancelTimeoutTimer();

        // Signal test end
        notifyFinished();
    }

    /**
     * Stop ping task
     *
     * @param pAbortType Abort type (1 = timeout, otherwise cancelled)
     * @param pReason    Abort reason
     */
    public void abort(int pAbortType, String pReason) {
        EQLog.v(TAG, "abort session (" + pReason + ")");
        abortReason = pReason;

        // Type 1 comes only from the timeout timer. Any other value, such as the 2 sent by the
        // executor, counts as a cancel.
        if (pAbortType == 1) {
            timedOut = true;
        } else {
            aborted = true;
            abortReason = pReason;
        }

        try {
            // Closing the socket from another thread makes a blocking connect throw. runPing then
            // goes on to its result checks.
            if (socket != null)
                socket.close();
        } catch (IOException e) {
            EQLog.w(TAG, e, "Exception throw when close the socket buffer");
        }
    }

    /**
     * Starts the timeout timer
     */
    private void startTimeoutTimer(int pSeconds) {
        EQLog.v(TAG, "Start timeout timer");

        // Make sure to end previous timer
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
        }

        // Create the timeout timer
        timeoutTimer = new Timer("TIMER_PingTask_StartTimeout_" + Thread.currentThread().getName());
        // The task runs on the Timer's own thread after pSeconds, for example 10 seconds gives
        // 10000 ms.
        timeoutTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                EQLog.v(TAG, "Time's up!");
                abort(1, "");
            }
        }, pSeconds * 1000L);
    }
}
