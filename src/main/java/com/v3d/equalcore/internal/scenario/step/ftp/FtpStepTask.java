/*
 * Measures one FTP transfer as a KPI. It runs DNS lookup, connect, login, directory change and
 * file transfer in that order and times each phase into the KPI's FTP part; subclasses supply the
 * protocol-specific steps and the abort. run() arms a one-shot timeout timer, calls runTransfer(),
 * cancels the timer and then calls finish(), which sets the session time, settles the end code in
 * sendResult() and notifies the handler. While data flows, RawDataTask samples the app's traffic
 * counters every second and reports throughput, progress and ping RTT. The timer thread, sampling
 * threads and transfer thread share the KPI and the ended, failed and timedOut flags.
 */
package com.v3d.equalcore.internal.scenario.step.ftp;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.external.manager.result.enums.EQNetworkDetailedGeneration;
import com.v3d.equalcore.internal.configuration.model.scenario.step.ftp.FtpStepDetailConfig;
import com.v3d.equalcore.internal.exception.EQFunctionalException;
import com.v3d.equalcore.internal.kpi.base.EQFtpKpi;
import com.v3d.equalcore.internal.kpi.enums.EQDirection;
import com.v3d.equalcore.internal.kpi.rawdata.EQFtpRawData;
import com.v3d.equalcore.internal.scenario.step.ftp.utils.FtpClient;
import com.v3d.equalcore.internal.scenario.step.ftp.utils.FtpSocketUtils;
import com.v3d.equalcore.internal.utils.HttpUtils;
import com.v3d.equalcore.internal.utils.NumberFormatUtils;
import com.v3d.equalcore.internal.utils.TrafficUtils;

import java.io.IOException;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Subclasses implement the six abstract steps. The constructor calls setNetworkGeneration before
 * any subclass field initializer has run, because Java builds the superclass part first, so an
 * override must not rely on the subclass's own fields.
 */
@SuppressWarnings("WeakerAccess")
public abstract class FtpStepTask implements Runnable {
    /**
     * Time out timer
     */
    public Timer timeoutTimer;

    /**
     * Boolean to know if test is finished
     */
    public boolean ended;

    /**
     * Boolean to know the transfer failed
     */
    public boolean failed;

    /**
     * Boolean to know we have a time out
     */
    public boolean timedOut;

    /***
     * The KPI to populate
     */
    public EQFtpKpi kpi;

    /**
     * Step configuration
     */
    public FtpStepDetailConfig config;

    /**
     * Ftp handler
     */
    public FtpStepExecutor.FtpTaskHandler handler;

    /**
     * FTP Client
     */
    public FtpClient connection;

    /**
     * Transfer start time
     */
    public long transferStartTime;

    /**
     * RawData schedulled executor
     */
    public ScheduledExecutorService scheduler;

    /**
     * Rawdata enable
     */
    public boolean rawDataEnabled = true;

    /**
     * Error detail of the failure
     */
    public String errorDetail;

    /**
     * Task used to get RawData every second
     */
    public class RawDataTask extends TimerTask {

        /**
         * Server to ping
         */
        public java.net.URL mServer;

        /**
         * Used only to file each throughput sample in the percentile set for this direction;
         * rescheduled tasks are built with config.getDirection() rather than this field.
         */
        public EQDirection mDirection;

        public RawDataTask(java.net.URL pServer, EQDirection pDirection) {
            mServer = pServer;
            mDirection = pDirection;
        }

        @Override
        public void run() {
            Thread.currentThread().setName(new StringBuilder("SCHEDULE_FTPTask_RawDataTask_").append(System.currentTimeMillis()).toString());

            // Reschedule the same stuff
            if (FtpStepTask.this.scheduler == null || FtpStepTask.this.scheduler.isShutdown()) {
                EQLog.d("V3D-EQ-FTP-SSM", "rawDataScheduler was shutedDown when trying to reschedule rawData task");
            } else {
                // The next sample is scheduled before the ping below, which can block for up to 30
                // s, so sampling keeps a one-second rhythm; the pool's 20 threads let such runs
                // overlap. Once stopRawDataCollect has shut the scheduler down, the chain ends
                // here.
                FtpStepTask.this.scheduler.schedule(new RawDataTask(mServer, config.getDirection()), 1000, TimeUnit.MILLISECONDS);
            }

            long lCurrentTime = System.currentTimeMillis();


            // Reads the whole-app counter for the configured direction, not a per-socket count, so
            // any other traffic under this app's UID lands in the sample too.
            long bytecount = getUidByteCount();


            // Deltas are taken against the previous sample, or against the baseline set in
            // startRawDataCollect for the first run; e.g. counters of 5,200,000 then 5,450,000
            // bytes, 1000 ms apart, give 250,000 bytes in 1000 ms.
            long lBytesTransfered = bytecount - FtpStepTask.this.lastByteCount;
            long lActivityTime = lCurrentTime - FtpStepTask.this.lastSampleTime;

            // The baseline moves forward here so the next run measures only its own interval.
            FtpStepTask.this.lastByteCount = bytecount;
            FtpStepTask.this.lastSampleTime = lCurrentTime;

            double throughput = NumberFormatUtils.computeThroughput(lBytesTransfered, lActivityTime);

            // Every one-second throughput value is added to the percentile set for mDirection,
            // whether or not the ping below succeeds.
            kpi.getFtpKpiPart().getPercentile().addPerc(mDirection, throughput);

            StringBuilder builder = new StringBuilder();
            builder.append(lBytesTransfered).append(" bytes in ").append(lActivityTime).append("ms Th=").append(throughput).append("kbs");
            EQLog.v("V3D-EQ-FTP-SSM", builder.toString());

            EQFtpRawData lRawData = new EQFtpRawData();
            lRawData.setSessionId(lCurrentTime);
            // RTT stays null so that the progress-300 message carries the sample without a ping;
            // it is filled in only after the ping returns.
            lRawData.setRTT(null);
            lRawData.setBytesTransfered(lBytesTransfered);
            lRawData.setActivityTime(lActivityTime);
            lRawData.setTotalBytesTransferred(transferredBytes);
            lRawData.setTotalTime(System.currentTimeMillis() - FtpStepTask.this.transferStartTime);

            // The KPI size is multiplied by 1000 to compare it with a byte count: a size of 500
            // with 250,000 bytes transferred gives 25,000,000 / 500,000 = 50 percent.
            long lProgress = ((transferredBytes * 100) / (kpi.getFtpKpiPart().getSize().intValue() * 1000));

            // Progress is withheld once finish() has set ended or handleFailure has set failed.
            if(ended || failed){
                EQLog.w("V3D-EQ-FTP-SSM", "RawDataTask ran while test is done, don't send progress info");
            }else {

                // Code 300 tags the throughput-only message sent before the ping; code 400 below
                // tags the one that carries the RTT and a stored raw data record.
                handler.sendProgress((int) lProgress, 300, lRawData);
            }

            if(rawDataEnabled){
                try {
                    long lTemp = HttpUtils.pingUrl(mServer, 30000);

                    // Checked again after the ping because finish() may have run while it was
                    // blocked; in that case the record is dropped instead of being added to a KPI
                    // that has already been reported.
                    if (!ended) {
                        // Locking kpi makes setting the RTT, appending the record and notifying
                        // the handler one unit with respect to other code that locks kpi, such as
                        // overlapping sample runs.
                        synchronized (kpi) {
                            lRawData.setRTT(lTemp);

                            kpi.addRawData(lRawData);

                            // Notify RawData to the executor:
                            handler.sendProgress((int) lProgress, 400, lRawData);
                        }
                    }
                } catch (IOException e) {
                    // A failed ping loses only this sample's raw data record; its throughput has
                    // already been counted and its progress-300 message already sent.
                    EQLog.w("V3D-EQ-FTP-SSM", new StringBuilder().append("Error during the ping process (").append(e).append(")").toString());
                }

            }
        }
    }

    /**
     * Last raw data sample time
     */
    public long lastSampleTime;

    /**
     * Byte count at the last raw data sample
     */
    public long lastByteCount;

    /**
     * Total bytes transfered
     */
    public long transferredBytes;

    /**
     * Expected file size
     */
    public long expectedFileSize;

    /**
     * Buffer to store transfered bytes
     */
    public byte[] payloadBuffer;

    /**
     * Run the FTP test
     */
    @Override
    public void run() {
        // Set request timout
        startTimeoutTimer(kpi.getFtpKpiPart().getTimeout().intValue());

        // Reset timeout indicator
        this.timedOut = false;

        // Run the test
        runTransfer();

        // Stop timer
        stopTimeoutTimer();

        // Get test result
        finish();
    }

    /**
     * @throws EQFunctionalException
     */
    public FtpStepTask(final FtpStepExecutor.FtpTaskHandler pHandler, EQFtpKpi pKpi, FtpStepDetailConfig pConfig) throws EQFunctionalException {
        // Save variables
        this.config = pConfig;
        this.kpi = pKpi;
        this.handler = pHandler;
        this.ended = false;
        this.failed = false;
        this.timedOut = false;
        // Passes the bearer norm recorded at technology start.
        setNetworkGeneration(pKpi.getTechnologyStart().getTechnologyBearer().getNorm());
        this.connection = new FtpClient();

        // Initialize the scheduler
        this.scheduler = new ScheduledThreadPoolExecutor(20, new RejectedExecutionHandler() {
            @Override
            public void rejectedExecution(Runnable runnable, ThreadPoolExecutor threadPoolExecutor) {

                EQLog.d("V3D-EQ-FTP-SSM", "Thread Execution rejected, try to queue the runnable...");
                //this does blocking
                try {
                    // When the executor rejects a task, this handler blocks while putting the task
                    // straight into the executor's work queue; if the thread is interrupted while
                    // it waits, the task is dropped with only a log line.
                    threadPoolExecutor.getQueue().put(runnable);
                } catch (InterruptedException e) {
                    EQLog.v("V3D-EQ-FTP-SSM", "Failed to queue runnable from executor");
                }
            }
        });
    }

    /**
     * FTP transfer
     */
    public void runTransfer() {

        EQLog.v("V3D-EQ-FTP-SSM", "start transfer");

        // Stays empty if a phase fails before changeDirectory returns.
        String normalizedDirPath = "";

        // Each start marker stays -1 until its phase begins and is reset to -1 when the phase
        // completes. The finally block charges any phase still open with the time up to the
        // failure; e.g. a login that starts at 10,000 ms and throws at 10,400 ms records 400 ms.
        long lStartDNSTime = -1;
        long lStartIPSetupTime = -1;
        long lStartLoginTime = -1;
        long lStartTransferTime = -1;
        long lStartTransferTimeB = -1;
        long lStartServiceAccessTime = -1;

        // End id 1 is the default outcome; the catch blocks and sendResult replace it on failure
        // or on a size mismatch.
        kpi.getFtpKpiPart().setEndId(1);

        try {
            // Each check of failed lets handleFailure, running on the timer thread, stop the
            // sequence between phases; the finally block still runs on these early returns.
            if (FtpStepTask.this.failed) {
                EQLog.d("V3D-EQ-FTP-SSM", "Stop Transfer.");
                return;
            }

            URL url = new URL(kpi.getFtpKpiPart().getServer());
            EQLog.v("V3D-EQ-FTP-SSM", "URL: " + url);
            EQLog.v("V3D-EQ-FTP-SSM", "Size: " + kpi.getFtpKpiPart().getSize());

            if (FtpStepTask.this.failed) {
                EQLog.d("V3D-EQ-FTP-SSM", "Stop Transfer.");
                return;
            }

            // DNS resolving
            EQLog.d("V3D-EQ-FTP-SSM", "DNS Resolver");
            lStartDNSTime = System.currentTimeMillis();
            resolveDns(url);
            kpi.getFtpKpiPart().setDNSResolveTime(System.currentTimeMillis() - lStartDNSTime);
            // Completed steps are reset so that the finally block does not overwrite their times
            lStartDNSTime = -1;

            if (FtpStepTask.this.failed) {
                EQLog.d("V3D-EQ-FTP-SSM", "Stop Transfert.");
                return;
            }

            EQLog.d("V3D-EQ-FTP-SSM", "Connect to the FTP");
            lStartIPSetupTime = System.currentTimeMillis();
            // Service access is timed from the start of connect to the end of login, so it shares
            // its starting point with IP setup.
            lStartServiceAccessTime = lStartIPSetupTime;
            // config.getTimeOut() is in seconds; e.g. 20 becomes a 20,000 ms connect timeout.
            connect(connection, url, config.getTimeOut() * 1000);
            EQLog.i("V3D-EQ-FTP-SSM", "Connected to " + url + " on " + connection.getRemoteAddress());

            if (FtpStepTask.this.failed) {
                EQLog.d("V3D-EQ-FTP-SSM", "Stop Transfer.");
                return;
            }

            // Login
            EQLog.d("V3D-EQ-FTP-SSM", "Login on the FTP");
            lStartLoginTime = System.currentTimeMillis();
            // Transfer time B runs from the start of login to the end of the data transfer, so it
            // also covers the directory change and retrieval setup.
            lStartTransferTimeB = lStartLoginTime;
            login(connection, config.getLogin(), config.getPassword());
            kpi.getFtpKpiPart().setLoginTime(System.currentTimeMillis() - lStartLoginTime);
            kpi.getFtpKpiPart().setIPServiceAccessA(System.currentTimeMillis() - lStartServiceAccessTime);
            lStartLoginTime = -1;
            lStartServiceAccessTime = -1;

            if (FtpStepTask.this.failed) {
                EQLog.d("V3D-EQ-FTP-SSM", "Stop Transfer.");
                return;
            }

            // Change PWD
            EQLog.d("V3D-EQ-FTP-SSM", "Change pwd to " + url.getPath());
            // The returned path is what retrieveFile and verifyFileSize receive.
            normalizedDirPath = changeDirectory(connection, url.getPath());
            // IP setup covers connect, login and directory change together.
            kpi.getFtpKpiPart().setIPSetupTime(System.currentTimeMillis() - lStartIPSetupTime);
            lStartIPSetupTime = -1;

            if (FtpStepTask.this.failed) {
                EQLog.d("V3D-EQ-FTP-SSM", "Stop Transfer.");
                return;
            }

            // Retrieve file
            if (handler != null) {
                // Tells the handler, with the technology at start, that the transfer is about to
                // begin; skipped when no handler was given.
                EQFtpRawData lRawData = new EQFtpRawData();
                lRawData.setTechno(kpi.getTechnologyStart().getTechnologyBearer().getNorm());
                handler.sendTransferStarted(lRawData);
            }
            // Retrieval is issued before raw data collection starts and before transferStartTime
            // is taken, so its setup falls outside transfer time but inside transfer time B.
            retrieveFile(connection, normalizedDirPath);

            // Init the raw data scheduler and start it
            startRawDataCollect(url);

            // Get data
            EQLog.d("V3D-EQ-FTP-SSM", "Transfer data");
            lStartTransferTime = System.currentTimeMillis();
            // RawDataTask reads this value to compute each record's total time.
            transferStartTime = lStartTransferTime;
            // Transfer time is measured around getTransferredBytes, and its return value becomes
            // the KPI volume.
            kpi.getFtpKpiPart().setVolume(getTransferredBytes(connection));
            kpi.getFtpKpiPart().setTransfertTime(System.currentTimeMillis() - lStartTransferTime);
            kpi.getFtpKpiPart().setTransferTimeB(System.currentTimeMillis() - lStartTransferTimeB);
            lStartTransferTime = -1;
            lStartTransferTimeB = -1;

            // Stop raw data collection
            this.stopRawDataCollect();

            EQLog.i("V3D-EQ-FTP-SSM", "Tranfer finished, bytes transferred: " + kpi.getFtpKpiPart().getVolume());

            EQLog.d("V3D-EQ-FTP-SSM", "Get response");
            // readResponse and verifyFileSize run after all timings are taken, so they count
            // toward no measured phase; a failure in either still reaches the EQFtpException
            // branch.
            readResponse(connection);
            verifyFileSize(connection, normalizedDirPath);

            // Logout
            EQLog.d("V3D-EQ-FTP-SSM", "Logout from the FTP");
            try {
                // A failed logout is only logged, so a transfer that got this far keeps end id 1.
                logout(this.connection);
            } catch (EQFtpException e) {
                EQLog.w("V3D-EQ-FTP-SSM", "Exception throw when logout from FTP (" + e + ")");
            }

            EQLog.d("V3D-EQ-FTP-SSM", "File size get by FTP command SIZE " + expectedFileSize);

        } catch (MalformedURLException e) {
            EQLog.w("V3D-EQ-FTP-SSM", e,"");

            // A malformed server URL gives end id 2 with extended code HTTP_FAILED; no timeout
            // check is made on this path.
            kpi.getFtpKpiPart().setEndId(2);
            kpi.getFtpKpiPart().setTerminaisonCode(e.getMessage());
            kpi.getFtpKpiPart().setExtendedCode(EQFtpException.EQExtendedCode.HTTP_FAILED.ordinal());

        } catch (EQFtpException ex) {
            EQLog.w("V3D-EQ-FTP-SSM",ex, "");
            // If raw data collection never started, shutting the scheduler down only stops it from
            // accepting later tasks.
            this.stopRawDataCollect();


            kpi.getFtpKpiPart().setTerminaisonCode(ex.getMessage());
            // The stored extended code is the enum ordinal, so reordering the EQExtendedCode
            // constants changes the stored values.
            kpi.getFtpKpiPart().setExtendedCode(ex.getExtendedReason().ordinal());

            // Check if error is DNS, HTTP or SOCKET
            switch (ex.getExtendedReason()) {
                case SOCKET_FAILED:
                case HTTP_FAILED:
                case DNS_FAILED:
                    kpi.getFtpKpiPart().setEndId(2);
                    break;
                default:
                    break;
            }

            // Check for time out
            if (this.timedOut) {
                // Runs after the switch: a timeout gives end id 4 with "TimeOut" as the
                // termination code, and anything else gives 3.
                kpi.getFtpKpiPart().setEndId(4);
                kpi.getFtpKpiPart().setTerminaisonCode("TimeOut");
            } else {
                kpi.getFtpKpiPart().setEndId(3);
            }
        } catch (NullPointerException e) {
            EQLog.w("V3D-EQ-FTP-SSM", e,"");
            this.stopRawDataCollect();
        } finally {
            // A single end time closes every unfinished phase; it is taken before disconnect so
            // that release time is measured separately.
            long lEndTime = System.currentTimeMillis();

            long lStartReleaseTime2 = System.currentTimeMillis();
            try {
                // Disconnect runs on every path, including early returns and after a successful
                // logout; its duration is stored as the release time.
                this.connection.disconnect();
            } catch (IOException e) {
                EQLog.w("V3D-EQ-FTP-SSM", "Exception throw when close the FTP connection (" + e + ")");
            }
            kpi.getFtpKpiPart().setReleaseTime(System.currentTimeMillis() - lStartReleaseTime2);

            if (lStartDNSTime != -1) {
                kpi.getFtpKpiPart().setDNSResolveTime(lEndTime - lStartDNSTime);
            }
            if (lStartIPSetupTime != -1) {
                kpi.getFtpKpiPart().setIPSetupTime(lEndTime - lStartIPSetupTime);
            }
            if (lStartLoginTime != -1) {
                kpi.getFtpKpiPart().setLoginTime(lEndTime - lStartLoginTime);
            }
            if (lStartTransferTime != -1) {
                kpi.getFtpKpiPart().setTransfertTime(lEndTime - lStartTransferTime);
            }
            if (lStartTransferTimeB != -1) {
                kpi.getFtpKpiPart().setTransferTimeB(lEndTime - lStartTransferTimeB);
            }
            if (lStartServiceAccessTime != -1) {
                kpi.getFtpKpiPart().setIPServiceAccessA(lEndTime - lStartServiceAccessTime);
            }
        }

        EQLog.i("V3D-EQ-FTP-SSM", kpi.getFtpKpiPart().getVolume() + " kbytes in " + kpi.getFtpKpiPart().getTransfertTime() + " ms = " + kpi.getFtpKpiPart().getMeanThroughputA() + " kpbs");

    }

    /**
     * Logout from the FTP
     *
     * @throws EQFtpException
     */
    public void logout(FtpClient pConnection) throws EQFtpException {
        try {
            pConnection.logout();
        } catch (IOException e) {
            // Wrapped as RELEASE_FAILED; runTransfer catches this one itself, so it never reaches
            // the end-code handling.
            throw new EQFtpException(EQFtpException.EQExtendedCode.RELEASE_FAILED, e);
        }
    }

    /**
     * Resolve DNS URL
     *
     * @throws EQFtpException
     */
    public void resolveDns(URL pUrlToResolve) throws EQFtpException {
        try {
            // The lookup result is discarded; the call only times resolution and turns a failure
            // into DNS_FAILED, and the connection is later made by host name.
            InetAddress.getByName(pUrlToResolve.getHost());
        } catch (IOException | SecurityException e) {
            throw new EQFtpException(EQFtpException.EQExtendedCode.DNS_FAILED, e);
        }
    }

    /**
     * Connect to the FTP server
     *
     * @throws EQFtpException
     */
    public void connect(FtpClient pConnection, URL pUrlToResolve, int pTimeOutMs) throws EQFtpException {
        try {
            pConnection.setConnectTimeout(pTimeOutMs);
            // URL.getPort() returns -1 when the URL names no port, and that value is passed to
            // FtpClient unchanged.
            pConnection.connect(pUrlToResolve.getHost(), pUrlToResolve.getPort());

            int lReply = pConnection.getReplyCode();

            // Any reply outside the positive-completion range counts as a refusal: the connection
            // is closed and the catch below rewraps the IOException as SOCKET_FAILED.
            if (!FtpSocketUtils.isPositiveCompletion(lReply)) {
                pConnection.disconnect();
                throw new IOException("FTP server refused connection.");
            }
        } catch (IOException e) {
            throw new EQFtpException(EQFtpException.EQExtendedCode.SOCKET_FAILED, e);
        }
    }

    /**
     * Initiate FTP login
     *
     * @throws EQFtpException
     */
    public void login(FtpClient pConnection, String pLogin, String pPassword) throws EQFtpException {
        try {
            // A rejected login logs out first; that rejection and any IOException from either call
            // all become HTTP_FAILED.
            if (!pConnection.login(pLogin, pPassword)) {
                pConnection.logout();
                throw new IOException("Login failed");
            }
        } catch (IOException e) {
            throw new EQFtpException(EQFtpException.EQExtendedCode.HTTP_FAILED, e);
        }
    }

    /**
     * Change directory on the remote server
     *
     * @throws EQFtpException
     */
    public abstract String changeDirectory(FtpClient pConnection, String pDirectory) throws EQFtpException;

    /**
     * Retrieve the file from the remote server
     *
     * @throws EQFtpException
     */
    public abstract void retrieveFile(FtpClient pConnection, String pFileName) throws EQFtpException;

    /**
     * Read the server response
     *
     * @throws EQFtpException
     */
    public abstract void readResponse(FtpClient pConnection) throws EQFtpException;

    /**
     * Verify the file size on the remote server
     *
     * @throws EQFtpException
     */
    public abstract void verifyFileSize(FtpClient pConnection, String pFileName) throws EQFtpException;

    /**
     * Get transfered bytes counter
     *
     * @return the number of transferred bytes
     * @throws EQFtpException
     */
    public abstract long getTransferredBytes(FtpClient pConnection) throws EQFtpException;

    /**
     * Get the byte count of this application for the configured direction
     */
    public long getUidByteCount() {
        // INCOMING reads received bytes; any other direction reads transmitted bytes.
        if (config.getDirection() == EQDirection.INCOMING) {
            return TrafficUtils.getUidRxBytes(android.os.Process.myUid());
        }
        return TrafficUtils.getUidTxBytes(android.os.Process.myUid());
    }

    /**
     * Start the raw data collection
     */
    private void startRawDataCollect(java.net.URL pURL) {
        EQLog.v("V3D-EQ-FTP-SSM", "Start rawdata collect");

        // Init some vars for throughput
        this.lastSampleTime = System.currentTimeMillis();

        // Sets the baselines so that the first sample, run 1000 ms later, covers the first second
        // of the transfer.
        this.lastByteCount = getUidByteCount();


        // Create and start the rawData transfer task
        if (!this.scheduler.isShutdown()) {
            // The first task runs after one second and then reschedules itself.
            this.scheduler.schedule(new FtpStepTask.RawDataTask(pURL, config.getDirection()), 1000, TimeUnit.MILLISECONDS);
        } else {
            EQLog.d("V3D-EQ-FTP-SSM", "rawDataScheduler was shutedDown when trying to reschedule rawData task");
        }

    }

    /**
     * Stop the timeout timer
     */
    private void stopTimeoutTimer() {
        EQLog.v("V3D-EQ-FTP-SSM", "Stop timeout timer");
        // Stop timer
        if (null != this.timeoutTimer) {
            this.timeoutTimer.cancel();
        }
    }

    /**
     * Stop the raw data collection
     */
    private void stopRawDataCollect() {
        EQLog.v("V3D-EQ-FTP-SSM", "Stop rawdata collect");
        // Stop schedulers
        if (this.scheduler != null) {
            // shutdown() is one-way, so raw data can be collected only once per task object. Under
            // the executor's default policy, a delayed task already queued still runs once after
            // shutdown; it then sees isShutdown and does not reschedule.
            this.scheduler.shutdown();
        }
    }

    /**
     * Enable / Disable rawdata collection
     *
     * @param pEnable true to enable rawdata collection, false otherwise
     */
    public void setRawDataEnabled(boolean pEnable) {
        // Read on each RawDataTask run; false skips the ping and the stored raw data record but
        // still sends the progress-300 message.
        this.rawDataEnabled = pEnable;
    }

    /**
     * Set network generation
     */
    public abstract void setNetworkGeneration(EQNetworkDetailedGeneration pDetailedGen);

    /**
     * Abort the FTP transfer
     */
    public abstract void abortTransfer(FtpClient connection);

    /**
     * Handle failure of this task
     */
    public void handleFailure(String pDetail) {
        // Reached from the timer thread when the timeout fires, while runTransfer may still be
        // running.
        EQLog.i("V3D-EQ-FTP-SSM", "pDetail:=" + pDetail);

        // Stop timeout timer
        stopTimeoutTimer();

        // Use the counted bytes when no volume was set
        if (kpi.getFtpKpiPart().getVolume().longValue() == 0) {
            long lBuff = transferredBytes;
            // e.g. a transfer that timed out before getTransferredBytes returned reports the bytes
            // counted so far.
            kpi.getFtpKpiPart().setVolume(lBuff);
        }

        // Check for time out
        if (this.timedOut) {
            // On timeout failed is not set; timedOut alone leads to end id 4 in runTransfer and
            // sendResult.
            EQLog.i("V3D-EQ-FTP-SSM", "TIMEOUT");
        } else if (!this.connection.isConnected()) {
            EQLog.i("V3D-EQ-FTP-SSM", "SOCKET FAILURE");
            // failed makes runTransfer stop at its next check, and it makes sendResult use
            // errorDetail as the termination code and end id 5.
            this.failed = true;
            this.errorDetail = pDetail;
            // update status of this FTP Kpi
            kpi.getFtpKpiPart().setExtendedCode(EQFtpException.EQExtendedCode.SOCKET_FAILED.ordinal());
        } else {
            EQLog.i("V3D-EQ-FTP-SSM", "UNKNOWN");
            this.failed = true;
            this.errorDetail = pDetail;
        }

        // Now abort the FTP transfer
        this.abortTransfer(this.connection);

    }

    /**
     * Start timeout timer
     */
    private void startTimeoutTimer(int pTimeoutSeconds) {
        EQLog.v("V3D-EQ-FTP-SSM", "Start timeout timer");
        // Stop previous timer
        if (this.timeoutTimer != null) {
            this.timeoutTimer.cancel();
        }

        // Creates a new Timer, with its own thread, on each start; any previous one has been
        // cancelled first, so only one timeout is armed.
        this.timeoutTimer = new Timer(new StringBuilder("TIMER_FtpTask_StartTimeOut_").append(System.currentTimeMillis()).toString());
        // Fires once after pTimeoutSeconds; multiplying by 1000L keeps the delay in long
        // arithmetic.
        this.timeoutTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Set before handleFailure runs so that method takes its timeout branch.
                FtpStepTask.this.timedOut = true;
                EQLog.v("V3D-EQ-FTP-SSM", "Time's up!");
                handleFailure("TimeOut");
            }
        }, pTimeoutSeconds * 1000L);
    }

    /**
     * Share the FTP result
     */
    private void sendResult() {

        // Check if difference in size
        long lSize = kpi.getFtpKpiPart().getVolume() / 1000;
        // Both sizes are compared in whole thousands of bytes, so small differences pass:
        // 1,500,400 and 1,500,000 both give 1500, while 1,499,999 gives 1499 and counts as a
        // mismatch.
        long lSizeExcpted = this.expectedFileSize / 1000;
        // Only a run still at end id 1 is rechecked; outcomes already classified in runTransfer
        // keep their code.
        if (kpi.getFtpKpiPart().getEndId().intValue() == 1) {
            // No mismatch is flagged when the expected size is unknown, meaning 0 or less.
            if (this.expectedFileSize > 0 && lSize != lSizeExcpted) {
                // Check for time out
                if (this.timedOut) {
                    kpi.getFtpKpiPart().setEndId(4);
                    kpi.getFtpKpiPart().setTerminaisonCode("TimeOut");
                } else {
                    kpi.getFtpKpiPart().setEndId(3);
                    kpi.getFtpKpiPart().setTerminaisonCode("unknown");
                }
            }

            // Checked after the mismatch test, so an empty transfer ends as 2 even if 3 or 4 was
            // just set; e.g. a volume of 999 bytes rounds down to 0.
            if (lSize == 0) {
                kpi.getFtpKpiPart().setEndId(2);
                kpi.getFtpKpiPart().setTerminaisonCode("unknown");
            }
        }

        if (this.failed) {
            // The detail recorded by handleFailure replaces any termination code set above.
            kpi.getFtpKpiPart().setTerminaisonCode(errorDetail);
        }

        // Compute latency & throughput results
        kpi.populateLatency();
        // Latency and throughput are computed from the raw data and percentiles gathered during
        // the transfer, once the end codes are settled.
        kpi.populateThroughput();

        EQLog.i("V3D-EQ-FTP-SSM", "EndCode: " + kpi.getFtpKpiPart().getEndId());
        EQLog.i("V3D-EQ-FTP-SSM", "EndMsg: " + kpi.getFtpKpiPart().getTerminaisonCode());
        EQLog.i("V3D-EQ-FTP-SSM", "DNSResolveTime: " + kpi.getFtpKpiPart().getDNSResolveTime() + "ms");
        EQLog.i("V3D-EQ-FTP-SSM", "IPSetupTime: " + kpi.getFtpKpiPart().getIPSetupTime() + "ms");
        EQLog.i("V3D-EQ-FTP-SSM", "ActivityTime: " + kpi.getFtpKpiPart().getTransfertTime() + "ms");
        EQLog.i("V3D-EQ-FTP-SSM", "ReleaseTime: " + kpi.getFtpKpiPart().getReleaseTime() + "ms");
        EQLog.i("V3D-EQ-FTP-SSM", "SessionTime: " + kpi.getFtpKpiPart().getSessionTime() + "ms");
        EQLog.i("V3D-EQ-FTP-SSM", "AbstractSize: " + kpi.getFtpKpiPart().getSize() + "kb");
        EQLog.i("V3D-EQ-FTP-SSM", "Tansfered bytes: " + kpi.getFtpKpiPart().getVolume() + "kb");
        EQLog.i("V3D-EQ-FTP-SSM", "ApplicationThroughput: " + kpi.getFtpKpiPart().getMeanThroughputA() + "kbps");

        // Applied after the log lines, so the "EndCode" line shows the value from before a failure
        // forces end id 5.
        if (failed) {
            kpi.getFtpKpiPart().setEndId(5);
        }

        //Call the listener
        if (handler != null) {
            // The handler's finished notice is the last step of the task.
            handler.sendFinished();
        } else {
            EQLog.w("V3D-EQ-FTP-SSM", "Ftp Handler is null");
        }
    }

    /**
     * Finish the processing of the task
     */
    public void finish() {
        EQLog.v("V3D-EQ-FTP-SSM", "setEnd");
        // Check if end call

        if (this.ended) {
            // A repeated call only logs, so session time and the result are not computed twice.
            EQLog.w("V3D-EQ-FTP-SSM", "setEnd->already stop...");
        } else {
            // Setting ended also stops any RawDataTask still running from sending progress or
            // storing raw data.
            this.ended = true;
            // Update session duration
            kpi.getFtpKpiPart().setSessionTime(
                    System.currentTimeMillis() - kpi.getSessionId());
            sendResult();

        }
    }

}
