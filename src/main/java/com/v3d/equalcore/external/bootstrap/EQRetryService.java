/*
 * Retries the DQA ID request in the background. onCreate builds a client with this service as its
 * callback, creates a connectivity receiver and connects. onConnected registers that receiver when
 * the status is 2, and each active network event then asks for the ID again. The receiver is
 * unregistered and the service stops once the ID is accepted, the status is not 2, or the engine
 * disconnects.
 */
package com.v3d.equalcore.external.bootstrap;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;

import com.v3d.equalcore.external.EQDqaIdListener;
import com.v3d.equalcore.external.exception.EQError;

/**
 * Retry Service implementation service
 */
public class EQRetryService extends Service implements EQConnectionCallbacks {

    /**
     * Reference to the connection broadcast
     */
    public BroadcastReceiver mBroadcastReceiver ;

    public EQualOneApiClient mCoreClient ;

    @Override
    public IBinder onBind(Intent intent) {
        // Binding throws, so this service works only when started.
        throw new UnsupportedOperationException();
    }

    /**
     * The engine is connected
     */
    private void retryDqaIdProcess(){
        // Passing autoRetry false means a failed request schedules no retry job, so retries depend
        // only on the connectivity receiver.
        if(mCoreClient.getStatus() == 2)
        {
            mCoreClient.retryDqaIdRequest(new EQDqaIdListener() {
                @Override
                public void onDqaIdAccepted() {
                    try {
                        // Android throws IllegalArgumentException when the receiver is not
                        // registered; ignoring it lets stopSelf still run.
                        getApplicationContext().unregisterReceiver(mBroadcastReceiver) ;
                    } catch (IllegalArgumentException e){}

                    //Stop connection to disable the reception of the next wifi notification
                    stopSelf();
                }

                public void onCouponFailed(EQError e) {
                }

                public void onCouponSuccess() {
                }

                // Errors leave the receiver registered, so the next connectivity change triggers
                // another attempt.
                @Override
                public void onError(EQError e) {
                }
            }, false);
        }else{
            try {
                getApplicationContext().unregisterReceiver(mBroadcastReceiver) ;
            } catch (IllegalArgumentException e){}

            //Stop connection to disable the reception of the next wifi notification
            stopSelf();
        }
    }

    @Override
    public void onConnected() {
        // Registering here rather than in onCreate means connectivity events arrive only after the
        // client reports connected.
        if(mCoreClient.getStatus() == 2)
        {
            //Register the receiver
            getApplicationContext().registerReceiver(mBroadcastReceiver, new IntentFilter(android.net.ConnectivityManager.CONNECTIVITY_ACTION)) ;
        }
        else
        {
            // No receiver was registered in this branch, so the service only stops.
            stopSelf();
        }
    }

    @Override
    public void onDisconnected(int errorCode) {
        try {
            getApplicationContext().unregisterReceiver(mBroadcastReceiver) ;
        } catch (IllegalArgumentException e){}

        stopSelf();
    }

    @Override
    public void onCreate() {
        super.onCreate();

        //Init Core client
        mCoreClient = new EQualOneApiClient.Builder(getApplicationContext()).addCallback(this).build();

        // The receiver is created before connect() so it already exists when onConnected registers
        // it.
        mBroadcastReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                if (connectivityManager != null) {
                    NetworkInfo info = connectivityManager.getActiveNetworkInfo();
                    if (info != null) {
                        // isConnectedOrConnecting is also true for a connected network, so a
                        // network that is still connecting triggers a retry as well.
                        if (info.isConnected() || info.isConnectedOrConnecting()) {
                            //Try to retry the id request
                            retryDqaIdProcess();
                        }
                    }
                }
            }
        };

        //Connect client
        mCoreClient.connect();
    }
}
