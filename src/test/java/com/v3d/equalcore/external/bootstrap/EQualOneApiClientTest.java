package com.v3d.equalcore.external.bootstrap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(application = SdkHostApp.class)
public class EQualOneApiClientTest {

    @Test
    public void appLaunchConnectsToTheSdkService() throws Exception {
        SdkHostApp app = ((SdkHostApp) RuntimeEnvironment.getApplication()).awaitConnected();
        assertTrue(app.isConnected);
        assertTrue(app.getCoreClient().isConnected());
        // initialised, not collecting until the DQA id is accepted
        assertEquals(2, app.getCoreClient().getStatus());
    }

    /** dataCollect is set in equalone_config: onConnected asks for the DQA id; unanswered, it schedules the retry job. */
    @Test
    public void unansweredDqaIdRequestSchedulesTheRetryJob() throws Exception {
        SdkHostApp app = ((SdkHostApp) RuntimeEnvironment.getApplication()).awaitConnected();
        JobScheduler js = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        for (int i = 0; i < 3000 && js.getPendingJob(4567) == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        JobInfo job = js.getPendingJob(4567);
        assertEquals(EQRetryJobService.class.getName(), job.getService().getClassName());
        assertEquals(JobInfo.NETWORK_TYPE_ANY, job.getNetworkType());
    }
}
