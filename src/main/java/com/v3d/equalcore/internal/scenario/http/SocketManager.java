/*
 * Runs one HTTP throughput test on its own thread. run() resets the counters, then startTest()
 * opens the configured number of GET (incoming) or POST (outgoing) socket tasks, each on its own
 * thread. All tasks share one HttpTaskListener whose callbacks update atomic counters: once
 * connected plus failed reaches the socket count the tasks are resumed, and once finished reaches
 * the connected count finishTest() merges every socket's EQHttpKpiPart and hands it to the
 * HttpResultHandler. While data flows, RawDataTask and PingTask reschedule themselves about every
 * 200 ms to report throughput, progress and latency. A Timer ends the test through stopTest(),
 * whose body runs only once per instance, while finishTest() runs only once per run.
 */
package com.v3d.equalcore.internal.scenario.http;

import android.net.TrafficStats;
import android.os.Process;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.internal.configuration.model.scenario.step.http.HttpStepDetailConfig;
import com.v3d.equalcore.internal.kpi.base.EQHttpKpi;
import com.v3d.equalcore.internal.kpi.enums.EQDirection;
import com.v3d.equalcore.internal.kpi.part.EQHttpKpiPart;
import com.v3d.equalcore.internal.kpi.rawdata.EQHttpRawData;
import com.v3d.equalcore.internal.provider.ProviderService;
import com.v3d.equalcore.internal.scenario.step.http.socket.EQSocketHttpTask;
import com.v3d.equalcore.internal.scenario.step.http.socket.HttpGetTask;
import com.v3d.equalcore.internal.scenario.step.http.socket.HttpPostTask;
import com.v3d.equalcore.internal.scenario.step.http.socket.HttpTaskListener;
import com.v3d.equalcore.internal.utils.DeviceUtils;
import com.v3d.equalcore.internal.utils.HttpUtils;
import com.v3d.equalcore.internal.utils.ListStatsUtils;
import com.v3d.equalcore.internal.utils.NumberFormatUtils;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Class use to compute rawdata on HTTP test.<br>
 * Main class to manage HTTP raw data (Throughput, data size, etc...)
 *
 */
public class SocketManager extends Thread {

    /**
     * TAG use for debugging
     */
    private static final String TAG = "V3D-EQ-HTTP-SSM";

    /**
     * Listener use to communicate with result manager
     */
    private HttpResultHandler listener;

    /**
     * Configuration of HTTP test
     */
    private HttpStepDetailConfig config;

    /**
     * Provider to get traffic information
     */
    private final ProviderService trafficProvider;

    /**
     * Stop request indicator
     */
    private boolean stopRequested = false;

    /**
     * Test suspended indicator
     */
    private boolean suspended = false;

    /**
     * Timeout trigger indicator
     */
    private boolean timedOut = false;

    /**
     * List of HTTP socket to manage
     */
    private final ArrayList<EQSocketHttpTask> sockets = new ArrayList<>(1);

    /**
     * Number of socket connected
     */
    private AtomicInteger connectedCount = new AtomicInteger(0);

    /**
     * Number of socket transferring
     */
    private AtomicInteger transferringCount = new AtomicInteger(0);

    /**
     * Number of socket transferred
     */
    private AtomicInteger transferredCount = new AtomicInteger(0);

    /**
     * Number of socket finished
     */
    private AtomicInteger finishedCount = new AtomicInteger(0);

    /**
     * Number of socket failed
     */
    private AtomicInteger failedCount = new AtomicInteger(0);

    /**
     * Number of socket dropped
     */
    private AtomicInteger droppedCount = new AtomicInteger(0);

    /**
     * Timestamp of the test beginning
     */
    private long startTime = -1;

    /**
     * Timestamp of the first message raw data :
     * Used to calculate transfer time
     */
    private long transferStartTime = -1;

    /**
     * Last Object TimeStamp
     */
    private long lastRawTime = -1;

    /**
     * Last Object Bytes count
     */
    private long lastBytes = -1;

    /**
     * Current total bytes aggregate on all socket
     */
    private long totalBytes = 0;

    /**
     * Tell if we have done the test or not
     */
    private boolean testDone = false;

    /**
     * Store the value of stopTest has been called
     */
    private boolean testStopped = false;

    /**
     * Produced Kpi part use to compute the whole kpi
     */
    private EQHttpKpiPart kpiPart;

    /**
     * Scheduler use to launch raw data computation
     */
    private ScheduledExecutorService rawDataScheduler = new ScheduledThreadPoolExecutor(20, new RejectedExecutionHandler() {
        // A rejected task is put straight onto the executor's work queue, blocking until there is
        // room; if that wait is interrupted the task is dropped and only logged, which ends the
        // raw-data chain it belonged to.
        @Override
        public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
            EQLog.d(TAG, "Thread Execution rejected, try to queue the runnable...");
            try {
                executor.getQueue().put(r);
            } catch (InterruptedException e) {
                EQLog.v(TAG, "Failed to queue runnable from executor");
            }
        }
    }) {
    };

    /**
     * Scheduler use to compute latency (ping)
     */
    private final ScheduledExecutorService pingScheduler = new ScheduledThreadPoolExecutor(1, new RejectedExecutionHandler() {
        // Uses the same requeue-on-rejection policy as the raw-data scheduler. One thread is
        // enough because each PingTask schedules the next one only when it finishes, so pings
        // never overlap.
        @Override
        public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
            EQLog.d(TAG, "Thread Execution rejected ping, try to queue the runnable...");
            try {
                executor.getQueue().put(r);
            } catch (InterruptedException e) {
                EQLog.v(TAG, "Failed to requeue ping runnable from executor");
            }
        }
    });

    /**
     * Boolean to know if raw data are scheduled
     */
    private boolean rawDataScheduled;

    /**
     * Timeout timer use for the manager
     */
    private Timer timeoutTimer;

    /**
     * Time of the latest one-argument onTransferError callback, -1 until then; onSocketConnected
     * subtracts it from the release time to fill IP service access A.
     */
    private long connectStartTime = -1;
    /**
     * Object Lock for mTimeoutTimer
     */
    private final static Object timerLock = new Object();

    /**
     * Kpi of all socket
     */
    private List<EQHttpKpiPart> kpiParts = Collections.synchronizedList(new ArrayList<EQHttpKpiPart>());

    /**
     * Latency samples written by PingTask threads and read by finishTest, so every access holds
     * this list's own monitor.
     */
    private final ArrayList<Long> latencies = new ArrayList<>();

    /**
     * Instant throughput samples from RawDataTask; finishTest sets min and max from them only once
     * more than three exist.
     */
    private final ArrayList<Float> throughputs = new ArrayList<>();

    /**
     * Read only when the first socket starts transferring, in startRawDataCollect, to decide
     * whether the ping chain starts.
     */
    private boolean latencyEnabled = true;

    /**
     * Kpi given to the incoming sockets
     */
    private EQHttpKpi httpKpi;

    /**
     * Construct the socket manager instance
     * @param listener listener to send alert message to result manager
     * @param config config of http step
     * @param http kpi given to the incoming sockets
     * @param trafficProvider provide to use to get traffic information
     */
    public SocketManager(HttpResultHandler listener, HttpStepDetailConfig config, EQHttpKpi http, ProviderService trafficProvider) {
        // Only stores its arguments; nothing is scheduled and no socket is opened until the thread
        // runs.
        this.trafficProvider = trafficProvider;
        this.config = config;
        this.listener = listener;
        httpKpi = http;
    }

    /**
     * Main run method of thread
     */
    @Override
    public void run() {
        EQLog.v(TAG, "run()");

        // resetState must come first: it creates the kpiPart that startTest writes the direction
        // into, replacing any one made by an early stopTest.
        resetState();
        startTest();
    }

    /**
     * Method use when the test trigger a timeout
     */
    private void handleTimeout() {
        // Runs on the Timer thread. Every socket is marked closing before the stop, and the empty
        // code leaves the termination code unset; if finishTest runs afterwards, it reads timedOut
        // when choosing the end id.
        timedOut = true;
        for (EQSocketHttpTask t : sockets) {
        	t.markClosing();
		}

        stopTest("");
    }

    /**
     * Start the raw data and ping schedulers
     */
    private void startRawDataCollect() {
        EQLog.v(TAG, "Start rawdata collect");
        // These are the baselines for the first RawDataTask delta, so bytes counted before this
        // point are left out of throughput and volume.
        this.lastRawTime = System.currentTimeMillis();
        this.lastBytes = readCurrentBytes();

        // rawDataScheduled is both the once-only guard here and the flag each RawDataTask checks
        // before working; stopRawDataCollect clears it to end the chain.
        if (!rawDataScheduled) {
            rawDataScheduled = true;

            // After shutdownNow the executor cannot be reused, so the first sample is scheduled
            // only while it is still live; both branches schedule it 200 ms out.
            if (!rawDataScheduler.isShutdown()) {

                if (config.getSocket() > 1) {
                    rawDataScheduler.schedule(new RawDataTask(System.currentTimeMillis()), 200, TimeUnit.MILLISECONDS);
                } else {
                    rawDataScheduler.schedule(new RawDataTask(System.currentTimeMillis()), 200, TimeUnit.MILLISECONDS);
                }
            } else {
                EQLog.d(TAG, "rawDataScheduler was shutedDown when trying to reschedule rawData task");
            }
        }

        // The ping chain starts on every call, not only the first, and each PingTask reschedules
        // itself; onSocketTransfering calls this method only when the transferring count first
        // becomes 1.
        if (latencyEnabled) {
            //We are running latency asynchronously every 200ms
            config.getNbSockets();
            long sleepTime = 200;
            schedulePing(sleepTime);
        }
    }
    /**
     * Method use to start the test
     */
    private void startTest() {
    	// Holding the sockets monitor makes stopTest, which takes the same lock, wait until the
    	// list is filled and every task thread is started.
    	synchronized (sockets) {
            startTime = System.currentTimeMillis();
            timedOut = false;
            EQLog.v(TAG, "startTest()");
            // One listener instance is shared by every task, and the identifier is only logged, so
            // all routing goes through the shared counters. The one-argument callbacks map to
            // connected, transferred, transferring and the connect start time. The two-argument
            // ones deliver a socket's final kpi part and map, in order, to finished, aborted,
            // failed and dropped.
            HttpTaskListener socketAlertListener = new HttpTaskListener() {
                @Override
                public void onTransferStart(int identifier) {
                    EQLog.v(TAG, "Socket[" + identifier + "] connected");
                    onSocketConnected(identifier);
                }

                @Override
                public void onTransferEnd(int identifier) {
                    EQLog.v(TAG, "Socket[" + identifier + "] transfered");
                    onSocketTransferred(identifier);
                }

                @Override
                public void onTransferUpdate(int identifier) {
                    EQLog.v(TAG, "Socket[" + identifier + "] transfering");
                    onSocketTransfering(identifier);
                }

                @Override
                public void onTransferError(int identifier) {
                    EQLog.v(TAG, "Socket[" + identifier + "] connecting");
                    // Each call overwrites connectStartTime, so the access time measured in
                    // onSocketConnected counts from the latest of these calls.
                    connectStartTime = System.currentTimeMillis();
                }

                @Override
                public void onTransferStart(int identifier, EQHttpKpiPart kpi) {
                    EQLog.v(TAG, "Socket[" + identifier + "] finished");
                    onSocketFinished(identifier, kpi);
                }

                @Override
                public void onTransferEnd(int identifier, EQHttpKpiPart kpi) {
                    EQLog.v(TAG, "Socket[" + identifier + "] aborted");
                    onSocketAborted(identifier, kpi);
                }

                @Override
                public void onTransferUpdate(int identifier, EQHttpKpiPart kpi) {
                    EQLog.v(TAG, "Socket[" + identifier + "] failed");
                    onSocketFailed(identifier, kpi);
                }

                @Override
                public void onTransferError(int identifier, EQHttpKpiPart kpi) {
                    EQLog.v(TAG, "Socket[" + identifier + "] dropped");
                    onSocketDropped(identifier, kpi);
                }
            };

            int nb_socket = config.getSocket();

            EQLog.i(TAG, "Latency enabled = " + latencyEnabled);
            EQLog.i(TAG, "Init " + nb_socket + " sockets");
            // kpiPart was just created by resetState; finishTest sets the direction again before
            // sending.
            kpiPart.setDirection(config.getDirection().getDataKey());

            EQSocketHttpTask task = null;

            // Identifiers run from 0 to nb_socket-1. Incoming tasks receive the shared httpKpi
            // through onKpi before being added, while outgoing tasks are added without it.
            for (int i = 0; i < nb_socket; i++) {

                if (config.getDirection() == EQDirection.INCOMING) {
                    task = new HttpGetTask(i, config, false, config.getUrl(), socketAlertListener, startTime, trafficProvider);
                } else {
                    // Outgoing sockets are added directly, without the kpi
                    sockets.add(new HttpPostTask(i, config, false, config.getUrl(), socketAlertListener, startTime, trafficProvider));
                    task = null;
                }

                if (task != null) {
                    task.onKpi(httpKpi);
                    sockets.add(task);
                }
            }
            // The timer is armed before any socket thread starts, so the connection phase is also
            // bounded by the configured timeout.
            startTimeoutTimer(config.getTimeOut());

            EQLog.i(TAG, "start all sockets");

            // If a stop already arrived, for example requestStop before run, no task thread is
            // started and the fresh kpi part is sent as it is, since the tasks never run to call
            // back.
            if (!testStopped) {
                for (EQSocketHttpTask httpTask : sockets) {
                    Thread thread = new Thread(httpTask, "THREAD_HTTPStepExecutor_StartTask_" + System.currentTimeMillis());
                    thread.start();
                }
            } else {
                listener.sendKpiPart(kpiPart);
            }
		}
    }

    /**
     * Stop all scheduler
     */
    private void stopRawDataCollect() {
        EQLog.v(TAG, "Stop rawdata collect");
        rawDataScheduled = false;
        rawDataScheduler.shutdownNow();
        pingScheduler.shutdownNow();
    }

    /**
     * Stop the timer of test timeout
     */
    private void stopTimeoutTimer() {
        EQLog.v(TAG, "Stop timeout timer");
        // timerLock is static, so every SocketManager instance serializes its timer changes on the
        // same lock.
        synchronized (timerLock) {
            if (timeoutTimer != null) {
                timeoutTimer.cancel();
                timeoutTimer = null;
            }
        }
    }

    /**
     * Notify suspension of the test
     */
    private void suspendTest() {
        // Called from RawDataTask when the volume passes the configured size with more than one
        // socket. Sockets are marked reported first; suspended then freezes the byte baselines and
        // makes finishTest pick end id 1.
        suspended = true;
        for (EQSocketHttpTask t : sockets) {
        	t.markReported();
		}
        stopTest("");
    }

    /**
     * Use to reset all process
     */
    private void resetState() {
        // The counters are replaced with new AtomicIntegers rather than zeroed. testStopped,
        // stopRequested, suspended and the timestamps are left as they are, so a stop that came
        // before run() still holds.
        totalBytes = 0;
        kpiParts.clear();
        kpiPart = new EQHttpKpiPart();
        connectedCount = new AtomicInteger(0);
        transferringCount = new AtomicInteger(0);
        transferredCount = new AtomicInteger(0);
        finishedCount = new AtomicInteger(0);
        failedCount = new AtomicInteger(0);
        droppedCount = new AtomicInteger(0);
        rawDataScheduled = false;
        testDone = false;
    }

    /**
     * Use to stop the test: stops the schedulers and the timeout timer, then kills all sockets
     * @param code error code of the test
     */
    private void stopTest(String code) {
    	synchronized (sockets) {
            EQLog.v(TAG, "stop(" + code + "), mTestStopped = " + testStopped);

            // testStopped lets this body run once: timeout, size limit and requestStop may all
            // arrive, and only the first one's code is recorded.
            if (!testStopped) {
                if (kpiPart == null) {
                    kpiPart = new EQHttpKpiPart();
                }
                // A null or empty code leaves the termination code untouched; handleTimeout and
                // suspendTest both pass an empty string.
                if (code != null && !code.equals("")) {
                    kpiPart.setTerminaisonCode(code);
                }
                testStopped = true;

                stopRawDataCollect();
                stopTimeoutTimer();

                for (EQSocketHttpTask socket : sockets) {
                    EQLog.v(TAG, "Going to kill task");
                    // Notifying under the socket's monitor wakes any thread waiting on that task
                    // object before the kill.
                    synchronized (socket) {
                        socket.notify();
                        socket.killSocket(code);
                    }
                }
            } else {
                EQLog.i(TAG, "Test already stopping");
            }
		}
    }

    /**
     * Alert sockets manager that one of sockets failed
     */
    private void onSocketFailed(int identifier, EQHttpKpiPart kpi) {
        // Alert all of sockets
        EQLog.v(TAG, "alertSocketFailed(" + identifier + ", " + failedCount.get() + ", " + kpi + ")");

        // Before the stop, a failure counts toward the release threshold just like a connection;
        // after the stop it counts as a finished socket instead.
        if (!testStopped) {
            kpiParts.add(kpi);
            final boolean release;
            // The increment and the sum happen under the kpiParts lock, which onSocketConnected
            // also uses, so concurrent connect and fail callbacks see one consistent total. For
            // example, with 3 sockets, 2 connected plus this third one failing gives 2 + 1 = 3 and
            // releases.
            synchronized (kpiParts) {
                release = (connectedCount.get() + failedCount.incrementAndGet()) >= config.getNbSockets();
            }
            if (release) {
                // Resume the test
                EQLog.i(TAG, "All sockets are connected, resume test");
                // When every socket failed there is nothing to resume, so the test finishes at
                // once; otherwise the remaining tasks are resumed and woken.
                if (failedCount.get() == config.getNbSockets()) {
                    finishTest();
                } else {
                    for (EQSocketHttpTask socket : sockets) {
                        socket.resume();
                        synchronized (socket) {
                            socket.notify();
                        }
                    }
                }
            }
        } else {
            // Alert all of sockets
            EQLog.d(TAG, "Test is already done");
            kpiParts.add(kpi);
            // Applies the same finish rule as the other end callbacks: finishedCount against
            // connectedCount.
            if (finishedCount.incrementAndGet() >= connectedCount.get()) {
                EQLog.i(TAG, "All socket are finished, test is finished");
                finishTest();
            }
        }
    }

    /**
     * Alert socket manager that a request stop was done
     * @param code error code of the stop
     */
    public void requestStop(String code) {
        // stopRequested is the first thing finishTest checks, so an external stop yields end id 5
        // whatever else happened.
        stopRequested = true;
        stopTest(code);
    }

    /**
     * Alert sockets manager that one of sockets has connected
     */
    private void onSocketConnected(int identifier) {
        // Alert all of sockets
       EQLog.v(TAG, "alertSocketConnected(" + connectedCount.get() + ")");
        final boolean release;
        synchronized (kpiParts) {
            // Once connected plus failed reaches getNbSockets, the waiting tasks are resumed
            // together. A later connection also passes this test and resumes all sockets again.
            release = (connectedCount.incrementAndGet() + failedCount.get()) >= config.getNbSockets();
        }
        if (release) {
            // Resume the test
            EQLog.i(TAG, "All sockets are connected, resume test");

            // IP service access A is the time in milliseconds from the latest connect-start
            // callback to this release point.
            kpiPart.setIpServiceAccessA(System.currentTimeMillis() - connectStartTime);
            for (EQSocketHttpTask socket : sockets) {
               socket.resume();
               synchronized (socket) {
                   socket.notify();
               }
            }
        }
    }

    /**
     * Alert sockets manager that one of sockets finished
     */
    private void onSocketFinished(int identifier, EQHttpKpiPart kpi) {
        // Alert all of sockets
        EQLog.v(TAG, "alertSocketFinished(" + identifier + ", " + finishedCount.get() + ", " + kpi + ")");
        kpiParts.add(kpi);
        // The threshold is connectedCount, not the socket count, so sockets that failed before the
        // stop do not hold the test open. For example, 4 sockets with 1 failed finish after 3 end
        // callbacks.
        if (finishedCount.incrementAndGet() >= connectedCount.get()) {
            EQLog.i(TAG, "All socket are finished, test is finished");
            //Done test on close
            finishTest();
        }
    }

    /**
     * Restart the timeout timer
     */
    private void onTimeout() {
        // Restarting cancels the connection-phase timer, so the timeout counts again from the
        // first transfer.
        startTimeoutTimer(config.getTimeOut());
    }

    /**
     * Alert sockets manager that one of sockets aborted
     */
    private void onSocketAborted(int identifier, EQHttpKpiPart kpi) {
        // Alert all of sockets
        EQLog.v(TAG, "alertSocketAborted(" + identifier + ", " + finishedCount.get() + ", " + kpi + ")");

        // An aborted socket counts as finished, so its kpi part is still merged.
        kpiParts.add(kpi);
        if (finishedCount.incrementAndGet() >= connectedCount.get()) {
            EQLog.i(TAG, "All socket are finished, test is finished");
            finishTest();
        }
    }

    /**
     * Start the time out timer
     */
    private void startTimeoutTimer(int delay_seconds) {
        EQLog.v(TAG, "Start timeout timer");

        // Any pending timer is cancelled first, so one instance arms at most one timeout. The
        // delay comes in seconds and is converted to milliseconds, for example 30 gives 30000.
        synchronized (timerLock) {
            if (timeoutTimer != null) {
                timeoutTimer.cancel();
                timeoutTimer = null;
            }

            timeoutTimer = new Timer("TIMER_SocketManager_StartTimeout_" + System.currentTimeMillis());
            // The task runs on the Timer's own thread and calls handleTimeout, which stops every
            // socket.
            timeoutTimer.schedule(new TimerTask() {

                @Override
                public void run() {
                    EQLog.v(TAG, "Time's up!");
                    handleTimeout();
                }
            }, delay_seconds * 1000);
        }
    }

    /**
     * Does nothing once pingScheduler is shut down, and that is how the ping chain ends.
     */
    private void schedulePing(long frequency) {
        if (!pingScheduler.isShutdown()) {
            pingScheduler.schedule(new PingTask(), frequency, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * Alert sockets manager that one of sockets was transferred
     */
    private void onSocketTransferred(int identifier) {
        EQLog.v(TAG, "alertSocketTransferred(" + transferredCount.get() + "), identifier:" + identifier);
        // When as many sockets have ended their transfer as connected, progress 100 goes out with
        // code 350 and sampling stops; the kpi itself waits for the finish callbacks.
        if (transferredCount.incrementAndGet() >= connectedCount.get()) {
            EQLog.i(TAG, "All sockets are transferred, test is finished");
            listener.sendRawData(100, 350, null);
            stopRawDataCollect();
        }
    }

    /**
     * Alert sockets manager that one of sockets is transfering
     */
    private void onSocketTransfering(int identifier) {

        // Only the first transferring callback starts measuring: it rearms the timeout, records
        // transferStartTime for transfer time B, reports progress 0 with code 200 and starts
        // sampling. Later calls only raise the active-socket count used in raw data and the kpi.
        if (transferringCount.incrementAndGet() == 1) {
            onTimeout();
            transferStartTime = System.currentTimeMillis();
            listener.sendRawData(0, 200, null);
            startRawDataCollect();
        }
        EQLog.v(TAG, "alertSocketTransfering(" + transferringCount.get() + "), identifier:" + identifier);
    }

    /**
     * Method use to enable or not the latency on rawData
     */
    public void setLatencyEnabled(boolean luc3aEnabled) {
        // Takes effect only if called before the first socket starts transferring, since
        // startRawDataCollect reads the flag at that point.
        this.latencyEnabled = luc3aEnabled;
    }

    /**
     * One sampling step: it measures bytes since the previous step, reports them, and schedules
     * the next step so samples stay about 200 ms apart.
     */
    private class RawDataTask implements Runnable {

        /**
         * Holds the creation time of the task and appears only in log lines.
         */
        private long sequenceNumber;

        RawDataTask(long sequenceNumber) {
            this.sequenceNumber = sequenceNumber;
        }

        @Override
        public void run() {
            Thread.currentThread().setName("SCHEDULE_SocketManager_RawDataTask_" + System.currentTimeMillis());

            // A stop clears rawDataScheduled, so a step already queued ends here without reporting
            // or rescheduling.
            if (rawDataScheduled) {
                // Calculate throughput
                long currentTime = System.currentTimeMillis();
                long currentBytes = readCurrentBytes();
                // Deltas are taken against the previous step, or against the startRawDataCollect
                // baselines for the first step.
                long deltaBytes = currentBytes - lastBytes;
                long deltaTime = currentTime - lastRawTime;

                // if state is paused, no transfert in progress
                if (!suspended) {
                    lastBytes = currentBytes;
                    lastRawTime = currentTime;
                    totalBytes += deltaBytes;
                } else {
                    EQLog.i(TAG, "Size is reach, don't take care about this DataTask iteration");
                }

                long volume = totalBytes;
                // The configured size is multiplied by 1000 to compare it with byte counts, for
                // example size 5000 gives 5,000,000 bytes.
                long sizeB = (config.getSize() * 1000L);

                // The size cap applies only with more than one socket; with a single socket this
                // check never stops the test.
                if (config.getNbSockets() > 1 && volume > sizeB) {
                    EQLog.i(TAG, "[" + sequenceNumber + "] Transfer size reached (" + volume + ")");
                    //Notify finish test
                    suspendTest();
                } else {
                    // Throughput comes from this step's delta bytes over delta time. Percent is
                    // the integer share of totalBytes in the size, for example 1,250,000 of
                    // 5,000,000 bytes gives 25.
                    Float currentThroughput = NumberFormatUtils.computeBitrate(deltaBytes, deltaTime);
                    long percent = (100 * volume) / sizeB;

                    // Each sample uses the step time as its session id and carries live counts of
                    // transferring, dropped and failed sockets.
                    EQHttpRawData rawData = new EQHttpRawData();
                    rawData.setSessionId(currentTime);
                    rawData.setActivityTime(deltaTime);
                    rawData.setBytesTransfered(deltaBytes);
                    rawData.setInstantThroughput(currentThroughput);
                    rawData.setActiveSockets(transferringCount.get());
                    rawData.setDropSockets(droppedCount.get());
                    rawData.setFailSockets(failedCount.get());


                    if (config != null) {
                        rawData.setNbSockets(config.getSocket());
                    }

                    EQLog.v(TAG, "[" + sequenceNumber + "] Total=" + volume + " & " + deltaBytes + " bytes in " + deltaTime + "ms Th=" + currentThroughput + "kbs");
                    EQLog.i(TAG, "Compute percent with transferred " + volume + " bytes and size " + sizeB + " bytes -> " + percent + "% " + (int) percent);

                    listener.sendRawData((int) percent, 300, rawData);

                    // Once finishTest has run, samples are still reported but no longer
                    // aggregated, so the merged kpi is not changed afterwards.
                    if (!testDone) {

                        // Aggregate percentile data
                        if (currentThroughput != null) {
                            // The sample goes into the aggregate part and into every socket part
                            // already reported, so their percentiles see the same series.
                            kpiPart.getPercentile().addPerc(config.getDirection(), currentThroughput);

                            synchronized (kpiParts) {
                                for (EQHttpKpiPart kpi : kpiParts) {
                                    kpi.getPercentile().addPerc(config.getDirection(), currentThroughput);
                                }
                            }
                        }

                        synchronized (throughputs) {
                            Float newThroughput = rawData.getInstantThroughput();

                            if (newThroughput != null) {
                                throughputs.add(newThroughput);
                            }
                        }
                    }

                    // The next delay subtracts this step's run time from 200 ms, for example a 30
                    // ms step waits 170 ms, and it never drops below 0.
                    long finishTime = System.currentTimeMillis();

                    if (!rawDataScheduler.isShutdown()) {
                        if (config.getNbSockets() > 1) {
                            rawDataScheduler.schedule(new RawDataTask(finishTime), Math.max(200 - (finishTime - currentTime), 0), TimeUnit.MILLISECONDS);
                        } else {
                            rawDataScheduler.schedule(new RawDataTask(finishTime), Math.max(200 - (finishTime - currentTime), 0), TimeUnit.MILLISECONDS);
                        }
                    } else {
                        EQLog.d(TAG, "rawDataScheduler was shutdown when trying to reschedule rawData task");
                    }
                }
            } else {
                EQLog.i(TAG, "[" + sequenceNumber + "] Task finished");
            }
        }
    };

    /**
     * Use to read current byte receive from enabled sockets
     */
    private long readCurrentBytes() {

        // With several sockets the count comes from cumulative system counters: TrafficStats total
        // received bytes when incoming, and the process uid's transmitted bytes through
        // DeviceUtils otherwise. Only differences between readings are meaningful. With one socket
        // it is that task's own transferred byte count, and 0 if no task exists yet.
        long totalBytesRx = 0;

        if (config.getNbSockets() > 1) {
            if (config.getDirection() == EQDirection.INCOMING) {
                totalBytesRx = TrafficStats.getTotalRxBytes();
            } else {
                totalBytesRx = DeviceUtils.getTxBytes(Process.myUid());
            }
        } else {
            if (sockets.size() > 0) {
            	totalBytesRx += sockets.get(0).getTransferredBytes();
            }
        }
        return totalBytesRx;
    }

    /**
     * Alert sockets manager that one of sockets dropped
     */
    private void onSocketDropped(int identifier, EQHttpKpiPart kpi) {
        // Dropped sockets also count as finished; droppedCount feeds the raw data and gives end id
        // 3 when it equals the socket count.
        droppedCount.incrementAndGet();
        // Alert all of sockets
        EQLog.v(TAG, "alertSocketDropped(" + identifier + ", " + finishedCount.get() + ", " + kpi + ")");

        kpiParts.add(kpi);
        if (finishedCount.incrementAndGet() >= connectedCount.get()) {
            EQLog.i(TAG, "All socket are finished, test is finished");
            finishTest();
        }
    }

    /**
     * Use to notify the listener that the test is finished + do the merge of all kpi part
     */
    private void finishTest() {

        EQLog.v(TAG, "doneTest()");
        // Sampling stops before the testDone check, so even a repeated call shuts the schedulers
        // down.
        stopRawDataCollect();

        if (!testDone) {

            testDone = true;

            // With exactly one socket part, volume and transfer time B are not set here. Otherwise
            // totalBytes and the span from the first transferring callback to the last sample are
            // used.
            if (kpiParts.size() == 1) {
                kpiPart.setSample(200);
            } else {

                kpiPart.setVolume(totalBytes);

                kpiPart.setSample(200);

                kpiPart.setTransferTimeB(lastRawTime - transferStartTime);
            }
            kpiPart.setAbstractSize(config.getSize());

            // The merge holds the list lock because RawDataTask may be iterating the same list.
            synchronized (kpiParts) {
                kpiPart.merge(kpiParts);
            }
            stopTimeoutTimer();

            EQLog.i(TAG, "populateFromKpiPart: " + kpiPart);
            EQLog.i(TAG, "Socket finished: " + finishedCount.get());
            EQLog.i(TAG, "Socket failed: " + failedCount.get());
            EQLog.i(TAG, "Socket dropped: " + droppedCount.get());
            EQLog.i(TAG, "Socket actives: " + transferringCount.get());

            // Populate kpi
            if (stopRequested) // For stop external research
            {
                // An external stop takes priority over every other outcome.
                kpiPart.setEndId(5);
            } else if (timedOut && config.getType() == 0 && transferringCount.get() > 0) // For timeout expiration during an incomplete download
            {
                // A timeout counts here only when config type is 0 and at least one socket began
                // transferring; otherwise it falls through.
                kpiPart.setEndId(4);
            } else if (suspended) // For normal ending with a partial download (interrupted download)
            {
                // Reached when RawDataTask suspended the test after the configured size was
                // passed.
                kpiPart.setEndId(1);
            } else
            {
                // Data must have moved: not every socket failed, at least one transferred, and the
                // merged volume is set and non-zero. For example, 2 of 2 sockets failing gives end
                // id 2.
                if (failedCount.get() != config.getNbSockets()
                        && transferringCount.get() != 0
                        && kpiPart.getVolume() != null
                        && kpiPart.getVolume() != 0) {
                    // If every socket dropped despite data moving, the end id is 3; otherwise it
                    // is 1.
                    if (droppedCount.get() == config.getNbSockets()) {
                        kpiPart.setEndId(3);
                    } else {
                        kpiPart.setEndId(1);
                    }
                } else {
                    kpiPart.setEndId(2);
                }
            }

            // Populate the kpi part
            kpiPart.setUrl(config.getUrl());
            kpiPart.setTimeout(config.getTimeOut());
            kpiPart.setDirection(config.getDirection().getDataKey());
            // Config type 1 maps to kpi type 2, and every other value maps to 1.
            if (config.getType() != 1) {
                kpiPart.setType(1);
            } else {
                kpiPart.setType(2);
            }
            kpiPart.setRttSize(null);
            kpiPart.setRttType(1);
            kpiPart.setNbSockets(config.getNbSockets());
            kpiPart.setNbActiveSockets(transferringCount.get());
            kpiPart.setNbDropSockets(droppedCount.get());
            kpiPart.setNbFailSockets(failedCount.get());
            // Inactive sockets are the configured count minus those that ever started
            // transferring, for example 4 sockets with 3 transferring gives 1.
            kpiPart.setNbInactiveSockets(config.getNbSockets() - transferringCount.get());

            synchronized (latencies) {

                // Latency min, max and average are set only with more than three samples, so a
                // short test leaves them unset.
                if (latencies.size() > 3) {
                    kpiPart.setMinLatency(Collections.min(latencies));
                    kpiPart.setMaxLatency(Collections.max(latencies));
                    kpiPart.setAvgLatency((long) ListStatsUtils.average(latencies));
                }
            }

            synchronized (throughputs) {

                // Throughput min and max follow the same rule: at least four samples.
                if (throughputs.size() > 3) {
                    kpiPart.setMinTh(Collections.min(throughputs));
                    kpiPart.setMaxTh(Collections.max(throughputs));
                }
            }

            //Compute average throughput
            if (kpiParts.size() == 1) {
                // Average A uses the merged transfer time for a single socket part and transfer
                // time B otherwise; average B always uses transfer time B.
                kpiPart.setAvgThA((float) NumberFormatUtils.computeBitrateValue(kpiPart.getVolume(), kpiPart.getTransferTime()));
            } else {
                kpiPart.setAvgThA((float) NumberFormatUtils.computeBitrateValue(kpiPart.getVolume(), kpiPart.getTransferTimeB()));
            }
            kpiPart.setAvgThB((float) NumberFormatUtils.computeBitrateValue(kpiPart.getVolume(), kpiPart.getTransferTimeB()));

            // Session time runs from startTest to now and includes the connection phase.
            kpiPart.setSessionTime(System.currentTimeMillis() - startTime);

            listener.sendKpiPart(kpiPart);

        } else {
            EQLog.i(TAG, "Test is already done");
        }
    }

    /**
     * One latency probe against the step URL. When it ends, successful or not, it schedules the
     * next probe, so probes start about every 200 ms until pingScheduler is shut down.
     */
    private class PingTask implements Runnable {

        @Override
        public void run() {

            long pingStartTime = System.currentTimeMillis();
            try {
                URL url = new URL(config.getStepUrl());
                // The result goes out as raw data with code 400 even when negative, but only
                // non-negative values are kept for the kpi while the test is not done.
                long latency = HttpUtils.pingUrl(url, 5);

                EQHttpRawData rd = new EQHttpRawData();
                rd.setLatency(latency);
                rd.setRttType(1);

                listener.sendRawData(0, 400, rd);

                if (!testDone) {
                    synchronized (latencies) {
                        Long newVal = rd.getLatency();
                        if (newVal >= 0) {
                            latencies.add(newVal);
                        }
                    }
                }
            } catch (IOException e) {
                // An IOException, which includes a malformed URL, is only logged; the finally
                // block still reschedules.
                EQLog.w(TAG, e, "Error during the ping process (IOException)");
            } finally {
                long pingFinishTime = System.currentTimeMillis();
                long timeElapsed = pingFinishTime - pingStartTime;
                config.getNbSockets();
                long sleepTime = 200;
                // The delay is 200 ms minus the time the probe took, floored at 0, so a probe that
                // took 250 ms starts the next one immediately.
                long newSleepTime = Math.max(sleepTime - timeElapsed, 0);

                EQLog.i(TAG,
                String.format(Locale.getDefault(),
                        "Ping started at %d and finished at %d. Time elapsed = %d and next ping is in %d ms",
                pingStartTime,
                pingFinishTime,
                timeElapsed,
                newSleepTime));

                schedulePing(newSleepTime);
            }
        }
    }
}
