/*
 * Runs one HTTP transfer over a raw socket and records its timings and outcome in an EQHttpKpiPart
 * for a listener. run() calls transfer(), which resolves the host, opens a plain or TLS socket,
 * and may wait on this object's monitor while paused. It then hands request building, sending and
 * response reading to the abstract methods, closes everything, and turns the recorded timestamps
 * into durations. finishTest() then refines the end code and picks one listener callback.
 * killSocket() can run on another thread; it marks the task aborted and closes the socket under
 * socketLock, the same lock transfer() holds for its own close.
 */
package com.v3d.equalcore.internal.scenario.step.http.socket;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.internal.utils.HttpUtils;
import com.v3d.equalcore.external.manager.result.enums.EQNetworkDetailedGeneration;
import com.v3d.equalcore.internal.configuration.model.scenario.step.http.HttpStepDetailConfig;
import com.v3d.equalcore.internal.kpi.base.EQHttpKpi;
import com.v3d.equalcore.internal.kpi.part.EQHttpKpiPart;
import com.v3d.equalcore.internal.kpi.part.EQTechnologyKpiPart;
import com.v3d.equalcore.internal.provider.ProviderService;
import com.v3d.equalcore.internal.utils.NumberFormatUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;

import javax.net.SocketFactory;
import javax.net.ssl.SSLSocketFactory;

public abstract class EQSocketHttpTask implements Runnable {
    /**
     * Guards the socket field so that transfer's final close-and-null and a concurrent
     * closeSocket() never act on the socket at the same time.
     */
    public final Object socketLock = new Object();
    public HttpStepDetailConfig stepConfig;
    public HttpTaskListener listener;
    public int index;
    /**
     * Checked once under synchronized(this) after connecting; when true, the transfer thread waits
     * on this object's monitor before preparing the request.
     */
    public boolean paused;
    public int networkGeneration;
    public EQHttpKpiPart kpiPart;
    /**
     * Read to set the volume, the throughput log and the end-code decisions; this class never
     * increments it itself.
     */
    public long transferredBytes;
    public long startTime;
    /**
     * These three timestamps use -1 to mean "not recorded"; each duration derived from them in
     * transfer's finally block falls back to 0 when an endpoint is still -1.
     */
    public long responseStartTime = -1;
    public long transferEndTime = -1;
    public long responseTimestamp = -1;
    public boolean closing;

    public String url;

    /**
     * Of these states, transfer() sets CONNECTING, CONNECTED, WAITING and FAILED, killSocket()
     * sets ABORTED and finishTest() sets FINISHED; TRANSFERING and TRANSFERED are not assigned
     * anywhere in this class.
     */
    public static enum State {
        IDLE,
        CONNECTING,
        CONNECTED,
        WAITING,
        TRANSFERING,
        TRANSFERED,
        FINISHED,
        ABORTED,
        FAILED
    }

    public State state = State.IDLE;

    /**
     * Set only by markReported(); nothing in this class reads it.
     */
    public boolean reported = false;

    public Socket socket;


    /**
     * The task always starts with paused set to true, and the network generation is captured once,
     * here, from the bearer norm the provider reports at construction.
     */
    public EQSocketHttpTask(int index, String url, HttpTaskListener listener, HttpStepDetailConfig stepConfig, boolean paused, long startTime, ProviderService providerService) {
        this.index = index;
        this.listener = listener;

        EQTechnologyKpiPart part = new EQTechnologyKpiPart();
        providerService.fillKpi(part);

        this.networkGeneration = getGenerationCode(part.getTechnologyBearer().getNorm());

        this.kpiPart = new EQHttpKpiPart();

        this.stepConfig = stepConfig;
        this.paused = true;
        this.startTime = startTime;
        this.url = url;
    }

    /**
     * The FINISHED guard makes repeat calls, for example from both killSocket() and run(), log a
     * warning and return without notifying the listener twice.
     */
    private void finishTest() {
        EQLog.d("V3D-EQ-SCENARIO", "finishTest");
        if (state == State.FINISHED) {
            EQLog.w("V3D-EQ-SCENARIO", "[" + index + "] test already stop...");
            return;
        }

        this.state = State.FINISHED;

        // The refinements apply only while the end code is still 1, the provisional value set when
        // transfer() started. A short socket transfer with a type other than 1 becomes 3, and zero
        // bytes becomes 2; the zero check runs second, so with size 500 and 0 bytes the result is
        // 2, not 3.
        if (kpiPart.getEndId() != null && kpiPart.getEndId() == 1) {
            if (transferredBytes < stepConfig.getSize() && stepConfig.getType() != 1 && stepConfig.getSocket() == 1) {
                kpiPart.setEndId(3);
                kpiPart.setTerminaisonCode("unknown");
            }

            if (transferredBytes == 0) {
                kpiPart.setEndId(2);
                kpiPart.setTerminaisonCode("unknown");
            }
        }

        // The timeout is multiplied by 1000 to compare with the millisecond transfer time: with a
        // timeout of 10, a transfer time above 10000 ms sets code 4 unless the type is 1.
        if (kpiPart.getTransferTime() != null && kpiPart.getTransferTime() > 1000 * stepConfig.getTimeOut() && stepConfig.getType() != 1) {
            kpiPart.setEndId(4);
            kpiPart.setTerminaisonCode("");
        }


        EQLog.i("V3D-EQ-SCENARIO", "[" + index + "] EndCode: " + kpiPart.getEndId());
        EQLog.i("V3D-EQ-SCENARIO", "[" + index + "] EndMsg: " + kpiPart.getTerminaisonCode());

        EQLog.i("V3D-EQ-SCENARIO", "[" + index + "] DNSResolveTime: " + kpiPart.getDnsResolveTime() + " ms");
        EQLog.i("V3D-EQ-SCENARIO", "[" + index + "] IPSetupTime: " + kpiPart.getIpSetupTime() + " ms");

        EQLog.i("V3D-EQ-SCENARIO", "[" + index + "] ActivityTime: " + kpiPart.getTransferTime() + " ms");
        EQLog.i("V3D-EQ-SCENARIO", "[" + index + "] ReleaseTime: " + kpiPart.getReleaseTime() + " ms");

        EQLog.i("V3D-EQ-SCENARIO", "[" + index + "] Theorical size: +" + kpiPart.getAbstractSize() + " bytes");
        EQLog.i("V3D-EQ-SCENARIO", "[" + index + "] Tansfered bytes: +" + transferredBytes + " bytes");
        EQLog.i("V3D-EQ-SCENARIO", "[" + index + "] ApplicationThroughput: " + NumberFormatUtils.computeBitrateValue(transferredBytes, kpiPart.getTransferTime()) + " kbps");

        // The end code picks the callback: 2 goes to onTransferUpdate, 3 to onTransferError, 5 to
        // onTransferEnd, and any other code, such as 1 or 4, to onTransferStart.
        if (listener != null) {
            if (kpiPart.getEndId() == 2) {
                listener.onTransferUpdate(index, kpiPart);

            } else if (kpiPart.getEndId() == 3) {
                listener.onTransferError(index, kpiPart);

            } else if (kpiPart.getEndId() == 5) {
                listener.onTransferEnd(index, kpiPart);

            } else {
                listener.onTransferStart(index, kpiPart);
            }
        }
    }

    /**
     * Connect to the URL, send the request and read the response
     */
    public void transfer(long size) {

        // Takes the socket through connect, optional pause, send and receive, then derives every
        // timing field in the finally block whatever the outcome.
        EQLog.v("V3D-EQ-SCENARIO", "[" + index + "] start transfert (" + size + ")");

        // If killSocket() ran before the transfer began, the network work is skipped entirely and
        // only end code 5 is recorded.
        if (state != State.ABORTED) {

            kpiPart.setEndId(1);

            OutputStream     out         = null;
            BufferedReader   in          = null;
            long             openStart   = -1;
            long             prepareStart= -1;
            try {
                this.state = State.CONNECTING;

                // The one-argument listener callbacks mark progress stages: onTransferError here
                // at connecting, onTransferStart once connected and onTransferEnd after the
                // request is sent.
                if (listener != null) {
                    listener.onTransferError(index);
                }

                /*****************************************************
                 * DNS Setup
                 *****************************************************/
                URL url = new URL(this.url);

                EQLog.v("V3D-EQ-SCENARIO", "[" + index + "]  URL: " + url);
                EQLog.v("V3D-EQ-SCENARIO", "[" + index + "]  size: " + stepConfig.getSize());
                EQLog.d("V3D-EQ-SCENARIO", "[" + index + "]  DNS Resolver");

                InetAddress address = resolveAddress(url);
                EQLog.d("V3D-EQ-SCENARIO", "[" + index + "] Connection to the socket");

                // Taken after DNS resolution, so the IP setup time excludes DNS. Because
                // prepareStart is taken after any pause, that setup time also includes time spent
                // waiting.
                openStart = System.currentTimeMillis();

                connectSocket(address, url);

                EQLog.i("V3D-EQ-SCENARIO", "[" + index + "]  Connected to " + url.getHost());

                // Retrieve the out from the connection
                out = this.socket.getOutputStream();

                // Retrieve the in from the connection
                in = new BufferedReader(new InputStreamReader(this.socket.getInputStream()));

                EQLog.d("V3D-EQ-SCENARIO", "[" + index + "] HTTP Setup");
                EQLog.i("V3D-EQ-SCENARIO", "[" + index + "] Wait after all socket are connected");

                /*****************************************************
                 * Setup send HTTP data
                 *****************************************************/
                this.state = State.CONNECTED;

                if (listener != null) {
                    listener.onTransferStart(index);
                }

                // wait() must be called while holding this object's monitor, or it throws
                // IllegalMonitorStateException. The flag is tested once with if, not in a loop.
                synchronized (this) {
                    try {
                        if (paused == true) {
                            this.state = State.WAITING;
                            wait();
                        }
                    } catch (InterruptedException e) {
                        EQLog.d("V3D-EQ-SCENARIO", e, "");
                    }
                }

                prepareStart = System.currentTimeMillis();
                kpiPart.setServiceAccessB(prepareStart - this.startTime);
                long dataLength = prepareRequest(socket, url, size, out);

                // Integer division by 1000: a dataLength of 25600 gives an abstract size of 25.
                kpiPart.setAbstractSize((int) (dataLength / 1000));

                long bytesSent = sendRequest(socket, dataLength, out);
                // This volume is provisional; the finally block replaces it with transferredBytes.
                kpiPart.setVolume(bytesSent);
                if (listener != null) {
                    listener.onTransferEnd(index);
                }

                readResponse(this.socket, in);

            } catch (EQSocketHttpException e) {
                EQLog.d("V3D-EQ-SCENARIO", e, "");
                this.state = State.FAILED;

                kpiPart.setTerminaisonCode(e.getMessage());
                kpiPart.setExtendedCode(e.getExtendedReason().ordinal());

                // DNS, HTTP and socket failures map to end code 2, and every other extended reason
                // to 3; the reason's ordinal is stored as the extended code.
                switch (e.getExtendedReason()) {
                    case DNS_FAILED:
                    case HTTP_FAILED:
                    case SOCKET_FAILED:
                        kpiPart.setEndId(2);
                        break;

                    default:
                        kpiPart.setEndId(3);
                        break;
                }

            } catch (IOException e) {
                EQLog.d("V3D-EQ-SCENARIO", e, "");
                this.state = State.FAILED;

                kpiPart.setTerminaisonCode(e.getMessage());
                kpiPart.setExtendedCode(EQSocketHttpException.ExtendedCode.SOCKET_FAILED.ordinal());

                // A raw IOException is treated as a socket failure: code 3 if any bytes had
                // already moved, otherwise 2.
                if (transferredBytes > 0) {
                    kpiPart.setEndId(3);
                } else {
                    kpiPart.setEndId(2);
                }

            } finally {

                kpiPart.setVolume(transferredBytes);

                long closeTimeStart = System.currentTimeMillis();

                // Held while closing and nulling the socket so that a concurrent closeSocket()
                // sees either the open socket or null, never a socket half-released.
                synchronized (socketLock) {
                    try {
                        if (this.socket != null) {
                            this.socket.close();
                        }
                    } catch (IOException e) {
                        EQLog.w("V3D-EQ-SCENARIO", e, "Exception throw when close the socket buffer");
                    }
                    // Nulling it makes any later closeSocket() return false, so killSocket() falls
                    // through to finishTest() itself.
                    this.socket = null;
                }
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        EQLog.w("V3D-EQ-SCENARIO", e, "Exception throw when close the reader buffer");
                    }
                }
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        EQLog.w("V3D-EQ-SCENARIO", e, "Exception throw when close the writer buffer");
                    }
                }

                // Release time covers closing the socket and both streams.
                kpiPart.setReleaseTime(System.currentTimeMillis() - closeTimeStart);

                if (prepareStart != -1) {
                    kpiPart.setServiceAccessB(prepareStart - this.startTime);
                } else {
                    kpiPart.setServiceAccessB(0L);
                }

                // With openStart 1200 and prepareStart 1500, the IP setup time is 300 ms; if
                // either stamp was never taken, it is 0.
                if (prepareStart != -1 && openStart != -1) {
                    kpiPart.setIpSetupTime(prepareStart - openStart);
                } else {
                    kpiPart.setIpSetupTime(0L);
                }

                if (prepareStart != -1 && responseStartTime != -1) {
                    kpiPart.setHttpSetupTime(responseStartTime - prepareStart);
                } else {
                    kpiPart.setHttpSetupTime(0L);
                }

                // Activity time runs from the first response data to the transfer end, both of
                // which are recorded outside this class's shown methods.
                if (responseStartTime != -1 && transferEndTime != -1) {
                    kpiPart.setTransferTime(transferEndTime - responseStartTime);
                } else {
                    kpiPart.setTransferTime(0L);
                }

                // Measured up to closeTimeStart, so it includes everything after the response
                // timestamp up to the start of cleanup.
                if (responseTimestamp != -1) {
                    kpiPart.setHttpResponseTime(closeTimeStart - responseTimestamp);
                } else {
                    kpiPart.setHttpResponseTime(0L);
                }
            }
        } else {
            EQLog.w("V3D-EQ-SCENARIO", "Test was aborted right before starting");
            // The end code set here is what finishTest() later maps to onTransferEnd.
            if (kpiPart != null) {
                kpiPart.setEndId(5);
            }
        }
    }

    /**
     * Retrieve the size transferred
     *
     * @return the size transferred
     */
    public long getTransferredBytes() {
        return this.transferredBytes;
    }

    /**
     * resume
     */
    public void resume() {

        EQLog.v("V3D-EQ-SCENARIO", "[" + index + "] resume socket");

        // Only clears the flag, so it matters only if the transfer thread has not yet reached the
        // pause check.
        paused = false;
    }


    /**
     * Resolve the host of the URL
     *
     * @return the resolved address
     */
    private InetAddress resolveAddress(URL url) throws EQSocketHttpException {

        InetAddress address = null;
        try {
            // Lookup failures, including a SecurityException, are reported as DNS_FAILED.
            address = InetAddress.getByName(url.getHost());
        } catch (IOException | SecurityException e) {
            throw new EQSocketHttpException(EQSocketHttpException.ExtendedCode.DNS_FAILED, e);
        }

        return address;
    }

    /**
     * Open the socket to the resolved address
     */
    private void connectSocket(InetAddress address, URL url) throws EQSocketHttpException {
        String protocol = url.getProtocol();
        // getPort() returns -1 when the URL gives no port, hence the defaults of 443 for https and
        // 80 otherwise.
        int port = url.getPort();
        try {
            if (protocol.equalsIgnoreCase("https")) {
                SocketFactory factory = SSLSocketFactory.getDefault();
                this.socket = factory.createSocket();
                port = url.getPort() == -1 ? 443 : url.getPort();
            } else {
                this.socket = new Socket();
                port = url.getPort() == -1 ? 80 : url.getPort();
            }

            EQLog.v("V3D-EQ-SCENARIO", "Start Socket with:" + protocol + "://" + address.getHostAddress() + ":" + port);
            // Connection attempts time out after 10000 ms. Any IOException from connecting or from
            // host verification becomes SOCKET_FAILED.
            this.socket.connect(new InetSocketAddress(address, port), 10000);
            HttpUtils.verifyHost(this.socket, url.getHost());

        } catch (IOException e) {
            throw new EQSocketHttpException(EQSocketHttpException.ExtendedCode.SOCKET_FAILED, e);
        }

    }

    /**
     * Kill the socket
     */
    public void killSocket(String type) {
        // Closing the socket makes a blocked read or write on the transfer thread throw, and that
        // thread's catch blocks then set their own end code and state. When there is no socket to
        // close, or closing fails, finishTest() is called here directly.
        EQLog.v("V3D-EQ-SCENARIO", "[" + index + "] kill socket: " + type);
        this.paused = false;
        this.state = State.ABORTED;
        kpiPart.setEndId(5);
        if (!closeSocket()) {
            finishTest();
        }
    }

    /**
     * Returns true only when a socket exists, its output shuts down and it closes without error;
     * on every other path it returns false.
     */
    public boolean closeSocket() {

        synchronized (socketLock) {
            if (this.socket != null) {
                try {
                    if (!shutdownOutput()) {
                        return false;
                    }
                    this.socket.close();
                } catch (IOException e) {
                    EQLog.w("V3D-EQ-SCENARIO", e, "[" + index + "] Can't close socket");

                    return false;
                }
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Maps the bearer norm to the integer stored in networkGeneration.
     */
    public abstract int getGenerationCode(EQNetworkDetailedGeneration norm);

    /**
     * Returns the request data length, which transfer() stores as the abstract size and passes to
     * sendRequest().
     */
    public abstract long prepareRequest(Socket socket, URL url, long size, OutputStream out) throws EQSocketHttpException;

    /**
     * Returns the bytes sent, stored as the volume until the finally block overwrites it.
     */
    public abstract long sendRequest(Socket socket, long dataLength, OutputStream out) throws EQSocketHttpException;

    public abstract void readResponse(Socket socket, BufferedReader in) throws EQSocketHttpException;

    /**
     * Empty hook with no caller in this class.
     */
    public void onKpi(EQHttpKpi httpKpi) {
    }

    /**
     * Half-closes the output first. If that fails, it closes the socket outright and returns
     * false; a null socket also returns false.
     */
    public boolean shutdownOutput() {
        EQLog.d("V3D-EQ-SCENARIO", "shutdownOutputSocket " + socket);

        if (socket != null) {
            try {
                if (!socket.isOutputShutdown()) {
                    socket.shutdownOutput();
                }
            } catch (IOException | UnsupportedOperationException e) {
                EQLog.w("V3D-EQ-SCENARIO", e, "Error shutdown socket");
                try {
                    socket.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
                return false;
            }

            return true;
        }

        return false;
    }

    public void markReported() {
        reported = true;
    }

    /**
     * Sets a flag that nothing in this class reads.
     */
    public void markClosing() {
        closing = true;
    }

    @Override
    public void run() {
        EQLog.v("V3D-EQ-SCENARIO", "[" + index + "] run()");
        if (state != State.ABORTED) {
            // The configured size is scaled by 1000, so 2048 requests 2048000. A negative product
            // falls back to Integer.MAX_VALUE.
            if(stepConfig.getSize() * 1000 >= 0) {
                transfer(stepConfig.getSize() * 1000L);
            } else {
                transfer(Integer.MAX_VALUE);
            }
        }
        // Runs even when the task was aborted before starting, so the listener is notified exactly
        // once.
        finishTest();
    }


}
