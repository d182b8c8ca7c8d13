package com.v3d.equalcore.internal.task.trigger.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.v3d.equalcore.internal.TestKernel;
import com.v3d.equalcore.internal.TimeoutSemaphore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPowerManager;

import java.util.concurrent.TimeUnit;

/** Scheduler alarms reach the manifest receiver; while the licence keeps the kernel unstarted no task runs and the lock is freed. */
@RunWith(RobolectricTestRunner.class)
public class SchedulerAlarmReceiverTest {

    private TestKernel kernel;

    @After
    public void tearDown() {
        if (kernel != null) kernel.close();
    }

    @Test
    public void alarmWhileKernelNotStartedReleasesWakeLockAndSemaphore() throws Exception {
        kernel = new TestKernel(ex -> null);
        for (String action : new String[]{"com.v3d.equalone.TaskScheduler.exactAlarm", "com.v3d.equalone.TaskScheduler.inexactAlarm"}) {
            RuntimeEnvironment.getApplication().sendBroadcast(
                    new Intent(action).setPackage(RuntimeEnvironment.getApplication().getPackageName()));
            ShadowLooper.idleMainLooper();
            SchedulerAlarmReceiver.EXECUTOR_SERVICE.submit(() -> { }).get(10, TimeUnit.SECONDS);
            assertNotNull(ShadowPowerManager.getLatestWakeLock());
            assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        }
        TimeoutSemaphore semaphore = TimeoutSemaphore.getDefaultInstance();
        assertTrue(semaphore.tryAcquire());
        semaphore.release();
    }
}
