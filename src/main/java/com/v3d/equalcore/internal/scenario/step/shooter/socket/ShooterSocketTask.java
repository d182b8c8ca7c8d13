/*
 * Runs one timed HTTP or HTTPS socket exchange on the thread that calls run() and reports a single
 * ShooterSocketInformation result through SocketTaskListener. run() calls startTest, which
 * resolves DNS and opens the socket through a one-thread executor within a shared 10-second
 * budget, tells the listener it is connected and blocks while paused. It then hands the request,
 * the transfer and the response parsing to the abstract methods a subclass provides. abort()
 * closes the socket and schedules a forced report 500 ms later; finishTest lets only the first of
 * run() and that report reach the listener, then shuts down both executors.
 */
package com.v3d.equalcore.internal.scenario.step.shooter.socket;

import android.util.Pair;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.internal.utils.HttpUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.net.ssl.SSLSocketFactory;

public abstract class ShooterSocketTask implements Runnable {

    /**
     * Static, so it is shared by every task. Socket closing in closeSocket() and in the finally
     * block of startTest is serialized across all instances.
     */
    public static final Object lock = new Object();

    /**
     * abort's delayed report treats TRANSFERED and FINISHED as a completed transfer and every
     * other value as aborted.
     */
    public enum State {
        IDLE, CONNECTING, CONNECTED, WAITING, TRANSFERING, TRANSFERED, FINISHED, ABORTED, FAILED
    }

    public final SocketTaskListener callback;
    /**
     * Read by run() and startTest to skip work after abort(), and by the delayed report in abort
     * to choose its outcome.
     */
    public State state = State.IDLE;

    public Socket socket = null;
    /**
     * Stays -1 until sendRequest, readResponse or a ShooterSocketException sets it.
     */
    public int httpCode = -1;
    public String httpMessage = "";
    public Throwable cause = null;


    public long sizeBytes = 0;
    // Time at which this socket got connected
    public long connectTime = -1;

    // Resubmits rejected tasks as long as the executor is not shut down
    public static final RejectedExecutionHandler rejectionHandler = new RejectedExecutionHandler() {
        @Override
        public void rejectedExecution(Runnable runnable, ThreadPoolExecutor threadPoolExecutor) {
            // Without this check, submitting to an executor already stopped by finishTest's
            // shutdownNow would be rejected again and loop back here.
            if (!threadPoolExecutor.isShutdown()) {
                threadPoolExecutor.submit(runnable);
            }
        }
    };

    /**
     * One thread and an unbounded queue, so resolveDns and openSocket run one at a time off the
     * caller's thread, and the caller can stop waiting on them through Future.get timeouts.
     */
    public final ExecutorService executor = new ThreadPoolExecutor(1 /* corePoolSize */,
            1 /* maximumPoolSize */,
            0L /* keepAliveTime */,
            TimeUnit.MILLISECONDS,
            new LinkedBlockingQueue<Runnable>() /* workQueue */,
            rejectionHandler);

    // Handler in case of timeout
    public final ScheduledExecutorService timeoutScheduler = new ScheduledThreadPoolExecutor(1, rejectionHandler);
    /**
     * Set only by abort(); finishTest cancels it so the forced report does not run after a normal
     * finish.
     */
    public ScheduledFuture timeoutFuture;

    public final int taskIndex;
    public final long timeoutMillis;
    public final String url;

    /**
     * Guards finishTest: compareAndSet lets only the first caller notify the listener.
     */
    public final AtomicBoolean finished = new AtomicBoolean(false);
    /**
     * Whether the task waits once connected
     */
    public boolean paused = true;

    /**
     * Static readers of another task's fields, used by the delayed report built in abort().
     */
    public static int getHttpCode(ShooterSocketTask t) {
        return t.httpCode;
    }

    public static String getHttpMessage(ShooterSocketTask t) {
        return t.httpMessage;
    }

    public static long getConnectTime(ShooterSocketTask t) {
        return t.connectTime;
    }

    public static Throwable getCause(ShooterSocketTask t) {
        return t.cause;
    }

    /**
     * Routes the delayed report in abort() to the private finishTest.
     */
    public static void reportFinish(ShooterSocketTask t, ShooterSocketInformation information) {
        t.finishTest(information);
    }

    /**
     * timeout is the limit later passed to sendRequest; a negative value makes run() report
     * INVALID_PARAMETERS without connecting.
     */
    public ShooterSocketTask(int index, String url, SocketTaskListener l, long timeout) {
        this.taskIndex = index;
        this.timeoutMillis = timeout;
        this.callback = l;
        this.paused = true;
        this.url = url;
    }

    @Override
    public void run() {
        EQLog.v(TAG, "[" + taskIndex + "] run()");
        ShooterSocketInformation information;
        // A task aborted before it started reports ABORTED at once without touching the network.
        if (state != State.ABORTED) {
            if (timeoutMillis >= 0) {
                information = startTest(timeoutMillis, url);
            } else {
                information = new ShooterSocketInformation(ShooterSocketInformation.TransferState.INVALID_PARAMETERS, -1, "", sizeBytes, -1, null);
            }
        } else {
            information = new ShooterSocketInformation(ShooterSocketInformation.TransferState.ABORTED, -1, "", sizeBytes, -1, null);
        }

        // Reached on every path, so the listener gets exactly one result unless the forced report
        // from abort() got there first.
        finishTest(information);
    }

    public void abort() {
        EQLog.v(TAG, "[" + taskIndex + "] kill socket");
        // Clears paused so a task that has not yet reached the wait in startTest goes straight on
        // instead of waiting.
        paused = false;
        state = State.ABORTED;
        closeSocket();
        // The forced report gives the task 500 ms to wind down on its own after its socket is
        // closed; whichever of run() and this report calls finishTest first decides the result.
        if (!finished.get()) {
            timeoutFuture = timeoutScheduler.schedule(new Runnable() {
                @Override
                public void run() {
                    EQLog.v(TAG, "Finish Test after timeout");
                    ShooterSocketInformation.TransferState transferState = ShooterSocketInformation.TransferState.ABORTED;
                    if (state == State.TRANSFERED || state == State.FINISHED) {
                        transferState = ShooterSocketInformation.TransferState.TRANSFER_FINISHED;
                    }
                    reportFinish(ShooterSocketTask.this, new ShooterSocketInformation(transferState, getHttpCode(ShooterSocketTask.this), getHttpMessage(ShooterSocketTask.this), sizeBytes, getConnectTime(ShooterSocketTask.this), getCause(ShooterSocketTask.this)));
                }
            }, 500, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * Called from startTest once the streams are open and connectTime is set, just before the
     * pause; always returns true.
     */
    public boolean notifyConnected() {
        callback.onStateChanged(taskIndex);
        return true;
    }

    /**
     * Only clears paused: a task that checks the flag afterwards skips the wait, while one already
     * in wait() stays there until this object is notified or its thread is interrupted.
     */
    public void resume() {
        EQLog.v(TAG, "[" + taskIndex + "] resume socket");
        paused = false;
    }

    /**
     * Stops both executors with shutdownNow, which interrupts a pending DNS lookup, connect or
     * delayed report, and sets state FINISHED before handing the result to the listener.
     */
    private void finishTest(ShooterSocketInformation information) {
        EQLog.d(TAG, "finishTest");
        if (finished.compareAndSet(false, true)) {
            if (timeoutFuture != null) {
                timeoutFuture.cancel(true);
            }
            executor.shutdownNow();
            timeoutScheduler.shutdownNow();
            state = State.FINISHED;
            callback.onInformation(taskIndex, information);
        } else {
            EQLog.w(TAG, "[" + taskIndex + "] test already stop...");
        }
    }

    /**
     * Half-closes output first so the peer sees end of stream, then closes; returns true only when
     * both steps succeed. Closing from abort() makes blocking reads or writes on the task thread
     * fail, which ends startTest.
     */
    private boolean closeSocket() {
        synchronized (lock) {
            if (socket != null) {
                try {
                    if (shutdownOutputSocket()) {
                        socket.close();
                        return true;
                    }
                } catch (IOException e) {
                    EQLog.w(TAG, "[" + taskIndex + "] Can't close socket (" + e + ")");
                    return false;
                }
            }
            return false;
        }
    }

    public abstract long getExpectedSize();

    /**
     * Called after the pause with the caller's full timeout; startTest takes first as the expected
     * transfer size (zero or less means unknown) and second as the HTTP code.
     */
    public abstract Pair<Long, Integer> sendRequest(Socket socket, URL url, long timeoutMillis, OutputStream out) throws ShooterSocketException;

    /**
     * startTest replaces httpCode with this result unless it is -1.
     */
    public abstract int readResponse(Socket socket, BufferedReader input) throws ShooterSocketException;

    /**
     * Receives Long.MAX_VALUE when sendRequest gave no positive size; startTest only logs the
     * returned count.
     */
    public abstract long transfer(Socket socket, long size, OutputStream out) throws ShooterSocketException;


    /**
     * Returns true when output is shut down, now or earlier; on failure it closes the socket
     * itself and returns false, and a null socket gives false. UnsupportedOperationException is
     * caught because SSL sockets do not support shutdownOutput.
     */
    private boolean shutdownOutputSocket() {
        EQLog.d(TAG, "[" + taskIndex + "] shutdownOutputSocket");
        if (socket != null) {
            try {
                if (!socket.isOutputShutdown()) {
                    socket.shutdownOutput();
                }
                return true;
            } catch (IOException | UnsupportedOperationException e) {
                EQLog.w(TAG, "Error shutdown socket (" + e + ")");
                try {
                    socket.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Runs the lookup on executor and waits at most 10 s. A timeout gives RESOLVE_DNS_TIMEOUT; a
     * failure inside the lookup arrives wrapped in ExecutionException, is logged, and like an
     * interrupted wait ends as RESOLVE_DNS_EXCEPTION with no cause.
     */
    public InetAddress resolveDns(final URL url) throws ShooterSocketException {
        Future<InetAddress> future = executor.submit(new Callable<InetAddress>() {
            @Override
            public InetAddress call() throws ShooterSocketException {
                try {
                    return InetAddress.getByName(url.getHost());
                } catch (IOException | SecurityException e) {
                    throw new ShooterSocketException(ShooterSocketException.ExtendedCode.RESOLVE_DNS_EXCEPTION, e);
                }
            }
        });

        InetAddress inetAddress = null;
        try {
            inetAddress = future.get(10000L, TimeUnit.MILLISECONDS);
        } catch (InterruptedException | ExecutionException e) {
            EQLog.i(TAG, "[" + taskIndex + "] Exception during DNS resolution (" + e.getLocalizedMessage() + ")");
        } catch (TimeoutException e) {
            throw new ShooterSocketException(ShooterSocketException.ExtendedCode.RESOLVE_DNS_TIMEOUT, e);
        }
        if (inetAddress == null) {
            throw new ShooterSocketException(ShooterSocketException.ExtendedCode.RESOLVE_DNS_EXCEPTION, null);
        }

        return inetAddress;
    }

    /**
     * Connects on executor so the caller's wait is bounded by remainingTimeout even though
     * connect() itself is given no timeout. Errors map as in resolveDns: a timeout to
     * OPEN_SOCKET_TIMEOUT, anything else to OPEN_SOCKET_EXCEPTION with no cause.
     */
    public Socket openSocket(final InetAddress inetAddress, final URL url, final long remainingTimeout) throws ShooterSocketException {
        Future<Socket> future = executor.submit(new Callable<Socket>() {
            @Override
            public Socket call() throws ShooterSocketException {
                Socket newSocket = null;
                try {
                    String protocol = url.getProtocol();
                    int port = url.getPort();

                    if (protocol.equalsIgnoreCase("https")) {
                        newSocket = SSLSocketFactory.getDefault().createSocket();
                        if (port == -1) {
                            port = 443;
                        }
                    } else {
                        newSocket = new Socket();
                        if (port == -1) {
                            port = 80;
                        }
                    }

                    EQLog.v(TAG, "Start Socket with: " + protocol + "://" + inetAddress.getHostAddress() + ":" + port);
                    newSocket.connect(new InetSocketAddress(inetAddress, port));
                    // The read timeout is what is left of the 10 s budget; coming from startTest
                    // it is at most 10000 ms, so the int cast keeps its value.
                    newSocket.setSoTimeout((int) remainingTimeout);
                    HttpUtils.verifyHost(newSocket, url.getHost());
                } catch (IOException e) {
                    // The half-made socket is closed here because it is never returned for
                    // startTest to close.
                    if (newSocket != null) {
                        try {
                            newSocket.close();
                        } catch (Exception e1) {
                            // ignore
                        }
                    }
                    throw new ShooterSocketException(ShooterSocketException.ExtendedCode.OPEN_SOCKET_EXCEPTION, e);
                }
                return newSocket;
            }
        });

        Socket newSocket = null;
        try {
            newSocket = future.get(remainingTimeout, TimeUnit.MILLISECONDS);
        } catch (InterruptedException | ExecutionException e) {
            EQLog.i(TAG, "[" + taskIndex + "] Exception during connection (" + e.getLocalizedMessage() + ")");
        } catch (TimeoutException e) {
            throw new ShooterSocketException(ShooterSocketException.ExtendedCode.OPEN_SOCKET_TIMEOUT, e);
        }
        if (newSocket == null) {
            throw new ShooterSocketException(ShooterSocketException.ExtendedCode.OPEN_SOCKET_EXCEPTION, null);
        }
        return newSocket;
    }

    /**
     * Only 10 sec are allocated to the DNS/Handshake phase.
     */
    public ShooterSocketInformation startTest(long timeout, String url) {
        // Stays ABORTED if the task was aborted, or if a ShooterSocketException reason has no case
        // in the switch below.
        ShooterSocketInformation.TransferState transferState = ShooterSocketInformation.TransferState.ABORTED;

        EQLog.v(TAG, "[" + taskIndex + "] startTest(" + timeout + " + " + url + ")");
        // abort() can set ABORTED between run()'s check and this one.
        if (state == State.ABORTED) {
            EQLog.w(TAG, "Test was aborted right before starting");
        } else {
            BufferedReader input = null;
            OutputStream out = null;
            try {
                state = State.CONNECTING;
                URL urlObject = new URL(url);
                EQLog.d(TAG, "[" + taskIndex + "] Perform DNS resolution");
                long startResolveDnsTime = System.currentTimeMillis();

                InetAddress inetAddress = resolveDns(urlObject);
                // DNS and connect share one 10 s budget: if the lookup took 3200 ms, 6800 ms
                // remain for connecting and become the socket read timeout. A lookup that used the
                // whole budget is reported as a DNS timeout.
                long remainingTimeout = 10000L - (System.currentTimeMillis() - startResolveDnsTime);
                if (remainingTimeout <= 0) {
                    throw new ShooterSocketException(ShooterSocketException.ExtendedCode.RESOLVE_DNS_TIMEOUT, null);
                }
                EQLog.d(TAG, "[" + taskIndex + "] Connection to the socket");
                socket = openSocket(inetAddress, urlObject, remainingTimeout);

                EQLog.i(TAG, "[" + taskIndex + "] Connected");
                out = socket.getOutputStream();

                input = new BufferedReader(new InputStreamReader(socket.getInputStream()));
                EQLog.i(TAG, "[" + taskIndex + "] Wait after all socket are connected");
                state = State.CONNECTED;

                connectTime = System.currentTimeMillis();
                notifyConnected();
                // The flag is checked under this object's monitor; a waiting task goes on after a
                // notify on this object, and an interrupt ends the wait just as a release would.
                synchronized (this) {
                    if (paused) {
                        try {
                            state = State.WAITING;
                            EQLog.v(TAG, "[" + taskIndex + "] Wait for socket");
                            wait();
                            EQLog.v(TAG, "[" + taskIndex + "] Waiting finished for socket");
                        } catch (InterruptedException e) {
                            EQLog.d(TAG, e, "");
                        }
                    }
                }
                // Gets the caller's full timeout, not what is left of the handshake budget.
                Pair<Long, Integer> request = sendRequest(socket, urlObject, timeout, out);
                this.httpCode = request.second.intValue();
                long expectedSize = request.first.longValue();
                // A size of 0 or less is replaced by Long.MAX_VALUE so transfer gets no upper
                // bound from the request.
                if (expectedSize <= 0) {
                    expectedSize = Long.MAX_VALUE;
                }
                long transferredSize = transfer(socket, expectedSize, out);
                EQLog.d(TAG, "[" + taskIndex + "] transfer size= " + transferredSize + " bytes");
                int responseCode = readResponse(socket, input);
                // -1 means readResponse found no code, so the code from sendRequest is kept.
                if (responseCode != -1) {
                    this.httpCode = responseCode;
                }
                transferState = ShooterSocketInformation.TransferState.TRANSFER_FINISHED;
            } catch (ShooterSocketException e) {
                EQLog.d(TAG, "Socket Error = [code: " + e.getHttpCode() + " + reason: " + e.getExtendedReason() + "]");
                state = State.FAILED;
                this.httpCode = e.getHttpCode();
                this.httpMessage = e.getHttpMessage();
                this.cause = e.getCause();
                switch (e.getExtendedReason()) {
                    case RESOLVE_DNS_EXCEPTION:
                        transferState = ShooterSocketInformation.TransferState.DNS_FAILED_EXCEPTION;
                        break;

                    case RESOLVE_DNS_TIMEOUT:
                        transferState = ShooterSocketInformation.TransferState.DNS_FAILED_TIMEOUT;
                        break;

                    case OPEN_SOCKET_EXCEPTION:
                        transferState = ShooterSocketInformation.TransferState.CONNECTION_FAILED_EXCEPTION;
                        break;

                    case OPEN_SOCKET_TIMEOUT:
                        transferState = ShooterSocketInformation.TransferState.CONNECTION_FAILED_TIMEOUT;
                        break;

                    case TRANSFER_FAILED_EXCEPTION:
                        transferState = ShooterSocketInformation.TransferState.TRANSFER_EXCEPTION;
                        break;

                    case HTTP_SETUP_EXCEPTION:
                        transferState = ShooterSocketInformation.TransferState.HTTP_SETUP_EXCEPTION;
                        break;

                    case MSCORE_HEADER_NOT_FOUND:
                        transferState = ShooterSocketInformation.TransferState.MSCORE_HEADER_NOT_FOUND;
                        break;
                }
            } catch (IOException e) {
                EQLog.d(TAG, e, "");
                state = State.FAILED;
                this.cause = e;
                transferState = ShooterSocketInformation.TransferState.CONNECTION_FAILED_EXCEPTION;
            } finally {
                // Closed under the shared lock so it does not overlap closeSocket() called from
                // abort() on another thread; the reader and writer are closed after it.
                synchronized (lock) {
                    try {
                        if (socket != null) {
                            socket.close();
                        }
                    } catch (IOException e) {
                        EQLog.w(TAG, "Exception throw when close the socket buffer (" + e + ")");
                    }
                }
                if (input != null) {
                    try {
                        input.close();
                    } catch (IOException e) {
                        EQLog.w(TAG, "Exception throw when close the reader buffer (" + e + ")");
                    }
                }
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        EQLog.w(TAG, "Exception throw when close the writer buffer (" + e + ")");
                    }
                }
            }
        }

        // sizeBytes is reported as it stands, since nothing in startTest changes it.
        return new ShooterSocketInformation(transferState, this.httpCode, this.httpMessage, sizeBytes, connectTime, this.cause);
    }

    private static final String TAG = "V3D-EQ-SCENARIO";
}
