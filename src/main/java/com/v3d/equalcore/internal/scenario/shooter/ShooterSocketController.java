/*
 * Coordinates the socket tasks of a shooter transfer and tells a ShooterSetupListener when they
 * are ready and when they are done. SocketTaskFactory builds the tasks with this controller as
 * their listener, and startTasks runs each one on its own thread. connectedCount and finishedCount
 * are updated under the informations lock. When their sum reaches the task count, onComplete fires
 * and each task is resumed and notified; when every task has finished, the collected results are
 * summarized and passed to onResult.
 */
package com.v3d.equalcore.internal.scenario.shooter;

import android.net.TrafficStats;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.internal.kpi.enums.EQDirection;
import com.v3d.equalcore.internal.scenario.step.shooter.socket.ShooterSocketInformation;
import com.v3d.equalcore.internal.scenario.step.shooter.socket.ShooterSocketTask;
import com.v3d.equalcore.internal.scenario.step.shooter.socket.SocketTaskFactory;
import com.v3d.equalcore.internal.scenario.step.shooter.socket.SocketTaskListener;
import com.v3d.equalcore.internal.scenario.step.shooter.socket.SocketTaskSummarizer;
import com.v3d.equalcore.internal.utils.DeviceUtils;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Starts and stops the shooter socket tasks. Once every task is connected or finished, all tasks
 * are resumed together; when all have finished, their information is summarized for the listener.
 */
public final class ShooterSocketController implements SocketTaskListener {

    public final ArrayList<ShooterSocketTask> tasks;

    public final ShooterSetupListener callback;

    public final ArrayList<ShooterSocketInformation> informations;

    /**
     * Both counters only grow, so their sum equals the task count at one call at most.
     */
    public AtomicInteger connectedCount = new AtomicInteger(0);

    public AtomicInteger finishedCount = new AtomicInteger(0);

    public SocketTaskSummarizer aggregator;

    public ShooterSocketController(ShooterSetupListener listener, int connectionCount, String uploadUrl, EQDirection pDirection, long pUploadedThreadSize) {
        callback = listener;
        tasks = new SocketTaskFactory().createTasks(connectionCount, pDirection, pUploadedThreadSize, uploadUrl, this);

        // Sized for one result per connection.
        informations = new ArrayList<>(connectionCount);
        aggregator = new SocketTaskSummarizer();
    }

    public void startTasks() {
        synchronized (tasks) {
            EQLog.i("", "Start " + tasks.size() + " sockets");
            for (ShooterSocketTask task : tasks) {
                // Each task gets its own thread, named with the start time in milliseconds.
                new Thread(task, System.currentTimeMillis() + "_MSCORE_THREAD_Socket_StartTask_").start();
            }
        }
    }

    public void stopTasks() {
        for (ShooterSocketTask task : tasks) {
            synchronized (task) {
                EQLog.v("", "Notify thread to stop");
                // notify requires holding the task's monitor; it wakes a task waiting on itself
                // before abort runs.
                task.notify();
                EQLog.v("", "Going to kill task");
                task.abort();
            }
        }
    }

    @Override
    public void onStateChanged(int pId) {
        EQLog.i("", "onConnected(" + pId + ") : connected " + connectedCount.get() + " + finished " + finishedCount.get() + " --> " +  tasks.size());
        final boolean release;
        synchronized (informations) {
            // For example, with 3 tasks, 1 finished and 1 connected, the next connection makes 1 +
            // 2 = 3 and releases all tasks.
            release = (finishedCount.get() + connectedCount.incrementAndGet()) == tasks.size();
        }
        if (release) {
            callback.onComplete();
            for (final ShooterSocketTask task : tasks) {
                task.resume();
                synchronized (task) {
                    task.notify();
                }
            }
        }
    }

    @Override
    public void onInformation(int pId, ShooterSocketInformation pResult) {
        EQLog.i("", "onFinished(" + pId + ") : finished " + finishedCount.get() + " --> " +  tasks.size());
        final int finished;
        final boolean release;
        synchronized (informations) {
            informations.add(pResult);
            finished = finishedCount.incrementAndGet();
            release = (finished + connectedCount.get()) == tasks.size();
        }
        // When the last task finishes, the summary goes to onResult instead of a release.
        if (finished == tasks.size()) {
            callback.onResult(aggregator.summarize(informations));
        }
        else if (release) {
            callback.onComplete();
            for (final ShooterSocketTask task : tasks) {
                task.resume();
                synchronized (task) {
                    task.notify();
                }
            }
        }
    }

    public long getTotalBytes(boolean pIsDirectionDownload) {
        if (pIsDirectionDownload) {
            // A download over a single socket uses that task's expected size; over several it uses
            // the device-wide received byte count. An upload uses the transmitted bytes for this
            // process's uid.
            if (tasks.size() == 1) {
                return tasks.get(0).getExpectedSize();
            }
            else {
                return TrafficStats.getTotalRxBytes();
            }
        }
        else {
            return DeviceUtils.getTxBytes(android.os.Process.myUid());
        }
    }
}
