package com.v3d.equalcore.external;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.external.bootstrap.EQConnectionCallbacks;
import com.v3d.equalcore.external.bootstrap.EQualOneApiClient;

/**
 * BroadcastReceiver to receive actions from EQcore
 * <br>Usage:<br>
 * <code>
 * private final EQBroadcastReceiver mEQConnection = new EQBroadcastReceiver()
 * {
 *      {@literal @}Override
 *      public void onReceiveConnected(Context pContext, Intent pIntent)
 *      {
 *          // Handle the connection
 *      }
 *
 *      {@literal @}Override
 *      public void onReceiveDisconnected(Context pContext, Intent pIntent)
 *      {
 *          // Handle the disconnection
 *      }
 * };
 * mEQConnection.onReceive(this, getIntent());
 * </code>
 */
abstract public class EQBroadcastReceiver extends BroadcastReceiver {
    /**
     * @param context    context
     * @param pIntentArg intent
     */
    @Override
    public void onReceive(final Context context, final Intent pIntentArg) {
        // A fresh client is built and connected on every broadcast. The subclass hooks run only
        // from the connection callbacks, which capture this context and intent.
        EQualOneApiClient client = new EQualOneApiClient.Builder(context.getApplicationContext())
                .addCallback(new EQConnectionCallbacks() {
                    @Override
                    public void onConnected() {
                        EQLog.v("OREO", "onConnected()");
                        onReceiveConnected(context, pIntentArg);
                    }

                    @Override
                    public void onDisconnected(int errorCode) {
                        EQLog.v("OREO", "onDisconnected()");
                        onReceiveDisconnected(context, pIntentArg);
                    }
                }).build();

        // pIntentArg must not be null: getAction is called on it before connecting.
        EQLog.v("OREO", "connectBroadcast()" + pIntentArg.getAction());
        client.connect();
    }

    /**
     * Intent sent when service is connected
     *
     * @param context    context
     * @param pIntentArg intent
     */
    abstract public void onReceiveConnected(Context context, Intent pIntentArg);

    /**
     * Intent sent when service is disconnected
     *
     * @param context    context
     * @param pIntentArg intent
     */
    abstract public void onReceiveDisconnected(Context context, Intent pIntentArg);

}
