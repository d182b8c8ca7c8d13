/*
 * Races one connection attempt per (URL, address) pair and reports either the first success or a
 * single combined error once every attempt has failed. start creates a ServerConnectionTask for
 * each pair and runs each one on its own thread. The tasks call onSetupDone or onError from those
 * threads, so errorCount, finished and errorCodes are shared between them. The finished flag lets
 * only one outcome through, and ResultHandler delivers it to the listener on the looper given to
 * start. start must run before any task reports back, because handler is null until then.
 */
package com.v3d.equalcore.internal.scenario.bestserver.task;

import android.os.Looper;
import android.os.Message;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.internal.scenario.bestserver.listener.UrlSetupListener;
import com.v3d.equalcore.internal.scenario.bestserver.task.callback.ServerSetupCallback;
import com.v3d.equalcore.internal.scenario.step.shooter.bestserver.sockets.exceptions.ServerSocketException;
import com.v3d.equalcore.internal.utils.WeakReferenceHandler;

import androidx.core.util.Pair;

import java.net.InetAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import com.v3d.equalcore.internal.utils.StringUtils;

public class BestServerSelector implements ServerSetupCallback {
    private static final String TAG = "ACME-BEST-SERVER";

    public ArrayList<ServerConnectionTask> tasks = new ArrayList<>();
    /**
     * Counts failed attempts across all task threads; onError compares it with the size of targets
     * to tell when no attempt is left.
     */
    public AtomicInteger errorCount = new AtomicInteger();
    public UrlSetupListener listener = EMPTY_LISTENER;
    /**
     * Set once, by the first success or by the last failure, whichever comes first; any later
     * result is ignored.
     */
    public AtomicBoolean finished = new AtomicBoolean();
    public ResultHandler handler;
    /**
     * Socket status of each failure in arrival order, read by notifyFailure to choose the reported
     * error.
     */
    public ArrayList<Integer> errorCodes = new ArrayList<>();
    public ArrayList<Pair<URL, InetAddress>> targets = new ArrayList<>(0);
    /**
     * No-op listener that drops both notifications; it stays in place until start installs the
     * caller's listener.
     */
    public final static UrlSetupListener EMPTY_LISTENER = new UrlSetupListener() {
        @Override
        public void notifySetupDone(URL sURL, long duration) {

        }

        @Override
        public void notifyError(int errorCode, String errorString) {

        }
    };

    public BestServerSelector() {
        errorCount.set(0);
        finished.set(false);
    }

    /**
     * All tasks are built before any thread starts, so the tasks list is complete by the time
     * cancelAll walks it. Every thread gets the same name.
     */
    public void start(ArrayList<Pair<URL, InetAddress>> addresses, Looper looper, UrlSetupListener listener) {
        this.listener = listener;
        handler = new ResultHandler(listener, looper);
        this.targets = addresses;
        for (Pair<URL, InetAddress> address : addresses) {
            ServerConnectionTask addressTage = new ServerConnectionTask(address.second, address.first, this);
            tasks.add(addressTage);
        }

        for (ServerConnectionTask task : tasks) {
            new Thread(task, StringUtils.toText(StringUtils.builder("THREAD_best_mscore_server_StartTask_"))).start();
        }
    }

    /**
     * Chooses one error by priority, not by count: any busy server (2) wins, then any HTTP failure
     * (1), otherwise socket failure (3). For codes [3, 1, 3] the listener gets 1 with "Http setup
     * failed".
     */
    private void notifyFailure(ArrayList<Integer> errorCodes) {
        ErrorMessage error;
        if (errorCodes.contains(2)) {
            error = new ErrorMessage(2, "Server is busy");
        } else if (errorCodes.contains(1)) {
            error = new ErrorMessage(1, "Http setup failed");
        } else {
            error = new ErrorMessage(3, "Socket connection failed");
        }
        handler.sendMessage(handler.obtainMessage(ResultHandler.ERROR, error));
    }

    private void cancelAll() {
        for (ServerConnectionTask task : tasks) {
            task.cancel();
        }
    }

    @Override
    public void onSetupDone(URL url, long setupLatency) {
        EQLog.v(TAG, "onSetupDone()");
        // Only the first success posts DONE. The other tasks are not cancelled here; their later
        // results are dropped by the finished check.
        if (finished.compareAndSet(false, true)) {
            handler.sendMessage(handler.obtainMessage(ResultHandler.DONE, new DoneMessage(url, setupLatency)));
        }
    }

    @Override
    public void onError(URL url, ServerSocketException e) {
        int errorCount = this.errorCount.incrementAndGet();
        EQLog.v(TAG, StringUtils
                .builder("onError() ").append(errorCount).append(" , for reason : ")
                .append(e.getMessage())
                .append(" + with Http Code : ")
                .append(e.getHttpCode())
                .toString());
        errorCodes.add(e.getSocketStatus());
        // True on the last expected failure, for example the third error out of three targets. If
        // a success has already set finished, nothing is posted.
        if (errorCount >= targets.size()) {
            if (finished.compareAndSet(false, true)) {
                // Cancelling swaps each task's callback for a no-op and closes its socket before
                // the failure is posted.
                cancelAll();
                notifyFailure(errorCodes);
            }
        }
    }

    /**
     * Turns DONE and ERROR messages into the matching listener call; messages with any other code
     * are ignored.
     */
    public static class ResultHandler extends WeakReferenceHandler<UrlSetupListener> {
        private static final int DONE = 10;
        private static final int ERROR = 20;

        public ResultHandler(UrlSetupListener reference, Looper looper) {
            super(reference, looper);
        }

        @Override
        public void onMessageReceived(UrlSetupListener reference, Message message) {
            switch (message.what) {
                case DONE:
                    DoneMessage doneMessage = (DoneMessage) message.obj;
                    reference.notifySetupDone(doneMessage.url, doneMessage.setupTime);
                    break;
                case ERROR:
                    ErrorMessage errorMessage = (ErrorMessage) message.obj;
                    reference.notifyError(errorMessage.getCode(), errorMessage.getMessage());
                    break;
            }
        }
    }

    /**
     * equals needs the exact same class, code and message, and treats two null messages as equal;
     * hashCode combines the same two fields, so equal messages hash alike.
     */
    public static class ErrorMessage {
        public final int code;
        public final String message;

        public ErrorMessage(int code, String message) {
            this.code = code;
            this.message = message;
        }

        public int getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }

        @Override
        @SuppressWarnings("SimplifiableIfStatement")
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || o.getClass() != ErrorMessage.class) return false;

            ErrorMessage that = (ErrorMessage) o;

            if (code != that.code) return false;
            return message != null ? message.equals(that.message) : that.message == null;

        }

        @Override
        public int hashCode() {
            int result = code;
            result = 31 * result + (message != null ? message.hashCode() : 0);
            return result;
        }

    }

    /**
     * setupTime holds the value the task passed as setupLatency: the wall-clock time just before
     * its request was sent.
     */
    public static class DoneMessage {
        public final URL url;
        public final long setupTime;

        public DoneMessage(URL url, long setupTime) {
            this.url = url;
            this.setupTime = setupTime;
        }
    }
}
