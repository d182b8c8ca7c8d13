/*
 * Polls cell information as a fallback for devices where the phone state listener's cell info
 * callback never delivers a list. start creates a named Timer and schedules a one-shot check after
 * 3 s: if the listener has reported cell info by then, the timer is stopped, otherwise the polling
 * task runs every second. Each tick hands its work to a single-thread executor, whose results go
 * to RadioInformationManager.computeCellInfos with the network type and service state. start, stop
 * and the one-shot check all lock this instance, so a stop that wins the race leaves timer null
 * and the check schedules nothing.
 */
package com.v3d.android.library.radio.radio;

import android.content.ContextWrapper;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;
import android.telephony.CellInfo;
import android.telephony.TelephonyManager;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class RadioInformationProviderTimer extends ContextWrapper {
    public static final Companion Companion = new Companion();
    /**
     * Wait in milliseconds before deciding whether polling is needed at all.
     */
    public static final long TIMER_TASK_DELAY = 3000;
    /**
     * Polling interval in milliseconds once polling starts.
     */
    public static final long TIMER_TASK_PERIOD = 1000;
    public final RadioInformationManager radioInformationManager;
    public final RadioPhoneStateListener radioPhoneStateListener;
    public final RadioSimInformationProvider radioSimInformationProvider;
    public final TelephonyManager telephonyManager;
    /**
     * Non-null from start until stop, including the 3 s wait before any polling; isRunning relies
     * on this.
     */
    public Timer timer;
    public TimerTask timerTask;
    /**
     * One worker thread, so the cell info work queued by successive ticks and update callbacks
     * runs one item at a time.
     */
    public final ExecutorService executorService;

    public RadioInformationProviderTimer(RadioSimInformationProvider radioSimInformationProvider, TelephonyManager telephonyManager, RadioInformationManager radioInformationManager, RadioPhoneStateListener radioPhoneStateListener) {
        super(radioSimInformationProvider);
        this.radioSimInformationProvider = radioSimInformationProvider;
        this.telephonyManager = telephonyManager;
        this.radioInformationManager = radioInformationManager;
        this.radioPhoneStateListener = radioPhoneStateListener;
        this.executorService = Executors.newSingleThreadExecutor();
    }

    public final boolean isRunning() {
        return this.timer != null;
    }

    public final synchronized boolean start() {
        // A second start while running returns false and schedules nothing.
        if (this.timer == null) {
            this.timer = new Timer(getClass().getSimpleName());
            // The polling task is created here but only scheduled by the one-shot check below.
            this.timerTask = new RadioInformationProviderTimerTask(this.radioSimInformationProvider, this.telephonyManager, this.executorService, this.radioInformationManager, this.radioPhoneStateListener);
            // After the delay, poll periodically only if the listener's cell info callback never fired
            TimerTask startTask = new TimerTask() {
                @Override
                public void run() {
                    synchronized (RadioInformationProviderTimer.this) {
                        if (!RadioInformationProviderTimer.this.radioPhoneStateListener.getCellInfoCallbackWorks()) {
                            Timer currentTimer = RadioInformationProviderTimer.this.timer;
                            if (currentTimer != null) {
                                // Initial delay is 0 because the 3 s wait has already elapsed; a
                                // fixed rate means delayed ticks are run back to back to catch up.
                                currentTimer.scheduleAtFixedRate(RadioInformationProviderTimer.this.timerTask, 0L, TIMER_TASK_PERIOD);
                            }
                        } else {
                            // The listener already delivers cell info, so polling is unnecessary;
                            // the monitor is reentrant, so calling the synchronized stop here does
                            // not block.
                            RadioInformationProviderTimer.this.stop();
                        }
                    }
                }
            };
            Timer currentTimer = this.timer;
            if (currentTimer != null) {
                currentTimer.schedule(startTask, TIMER_TASK_DELAY);
            }
            return true;
        }
        return false;
    }

    /**
     * A cancelled Timer cannot be reused, so timer is cleared and a later start builds a fresh
     * Timer and task.
     */
    public final synchronized void stop() {
        if (this.timer != null) {
            TimerTask currentTimerTask = this.timerTask;
            if (currentTimerTask != null) {
                currentTimerTask.cancel();
                this.timerTask = null;
            }
            Timer currentTimer = this.timer;
            if (currentTimer != null) {
                currentTimer.cancel();
            }
            this.timer = null;
        }
    }

    /**
     * Each tick checks the listener flag again, so once the listener starts reporting, the ticks
     * do nothing even while the timer keeps firing.
     */
    public static final class RadioInformationProviderTimerTask extends TimerTask {
        public final ExecutorService executorService;
        public final RadioInformationManager radioInformationManager;
        public final RadioPhoneStateListener radioPhoneStateListener;
        public final RadioSimInformationProvider radioSimInformationProvider;
        public final TelephonyManager telephonyManager;

        public RadioInformationProviderTimerTask(RadioSimInformationProvider radioSimInformationProvider, TelephonyManager telephonyManager, ExecutorService executorService, RadioInformationManager radioInformationManager, RadioPhoneStateListener radioPhoneStateListener) {
            super();
            this.radioSimInformationProvider = radioSimInformationProvider;
            this.telephonyManager = telephonyManager;
            this.executorService = executorService;
            this.radioInformationManager = radioInformationManager;
            this.radioPhoneStateListener = radioPhoneStateListener;
        }

        @Override
        public void run() {
            if (!this.radioPhoneStateListener.getCellInfoCallbackWorks()) {
                // With fine location on API 29+, a fresh update is requested. With only coarse
                // location, the cached cell info is read instead. With neither, the tick does
                // nothing.
                if (this.radioSimInformationProvider.checkPermission("android.permission.ACCESS_FINE_LOCATION", Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    TelephonyManager.CellInfoCallback cellInfoCallback = new TelephonyManager.CellInfoCallback() {
                        @Override
                        public void onCellInfo(List<CellInfo> cellInfos) {
                            // Permission is checked again when the answer arrives, because it can
                            // change between the request and the callback.
                            if (RadioInformationProviderTimerTask.this.radioSimInformationProvider.checkPermission("android.permission.ACCESS_FINE_LOCATION", Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED) {
                                RadioInformationProviderTimerTask.this.radioInformationManager.computeCellInfos(cellInfos,
                                        RadioInformationProviderTimerTask.this.telephonyManager.getNetworkType(),
                                        RadioInformationProviderTimerTask.this.radioSimInformationProvider.getServiceState$radio_release());
                            }
                        }
                    };
                    // The callback runs on executorService, not on the timer thread.
                    this.telephonyManager.requestCellInfoUpdate(this.executorService, cellInfoCallback);
                } else if (this.radioSimInformationProvider.checkPermission("android.permission.ACCESS_COARSE_LOCATION", Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED) {
                    // getAllCellInfo and the computation run on the executor, so a slow call does
                    // not delay the timer thread.
                    this.executorService.submit(new Runnable() {
                        @Override
                        public final void run() {
                            if (RadioInformationProviderTimerTask.this.radioSimInformationProvider.checkPermission("android.permission.ACCESS_COARSE_LOCATION", Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED) {
                                RadioInformationProviderTimerTask.this.radioInformationManager.computeCellInfos(RadioInformationProviderTimerTask.this.telephonyManager.getAllCellInfo(),
                                        RadioInformationProviderTimerTask.this.telephonyManager.getNetworkType(),
                                        RadioInformationProviderTimerTask.this.radioSimInformationProvider.getServiceState$radio_release());
                            }
                        }
                    });
                }
            }
        }
    }

    public static final class Companion {
        public Companion() {
        }
    }
}
