package com.v3d.equalcore.external.bootstrap;

import android.app.job.JobParameters;
import android.app.job.JobService;

import com.v3d.equalcore.external.EQDqaIdListener;
import com.v3d.equalcore.external.exception.EQError;

/**
 * Retry JobService implementation service
 */
public class EQRetryJobService extends JobService implements EQConnectionCallbacks {

    /**
     * Reference to the jobParam
     */
    public JobParameters mJobParameters ;

    public EQualOneApiClient mCoreClient ;


    @Override
    public boolean onStartJob(JobParameters jobParameters) {
        mJobParameters = jobParameters ;

        //Connect client
        mCoreClient = new EQualOneApiClient.Builder(getApplicationContext()).addCallback(this).build();
        mCoreClient.connect();

        // true keeps the job running until one of the connection callbacks calls jobFinished.
        return true ;
    }

    /**
     * The engine is connected
     */
    private void retryDqaIdProcess(){
        if(mCoreClient != null && mCoreClient.getStatus() == 2)
        {
            // autoRetry is false so a failure does not schedule another job from inside this job.
            // Retries come from jobFinished with reschedule set to true.
            mCoreClient.retryDqaIdRequest(new EQDqaIdListener() {
                @Override
                public void onDqaIdAccepted() {
                    //Stop connection to disable the reception of the next wifi notification
                    jobFinished(mJobParameters, false);
                }

                @Override
                public void onError(EQError e) {
                    // true asks the scheduler to run the job again under its backoff policy.
                    jobFinished(mJobParameters, true);
                }

                public void onCouponFailed(EQError e) {
                }

                public void onCouponSuccess() {
                }
            },false);
        }else{
            //Stop connection to disable the reception of the next wifi notification
            jobFinished(mJobParameters, false);
        }
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        // true asks for the job to be rescheduled if the system stops it before jobFinished.
        return true ;
    }

    @Override
    public void onConnected() {
        // Any status other than 2 ends the job without rescheduling.
        if(mCoreClient != null && mCoreClient.getStatus() == 2)
        {
            //Try to retry the id request
            retryDqaIdProcess() ;
        }
        else
        {
            //Stop connection to disable the reception of the next wifi notification
            jobFinished(mJobParameters, false);
        }
    }

    @Override
    public void onDisconnected(int errorCode) {
        //Stop connection to disable the reception of the next wifi notification
        jobFinished(mJobParameters, false);
    }
}
