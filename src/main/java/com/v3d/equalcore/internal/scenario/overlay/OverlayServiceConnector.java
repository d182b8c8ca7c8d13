/*
 * Binds to OverlayStepService and registers for its results. connect starts the bind and puts the
 * service type in the intent. When the binding arrives, the connection sends a register message
 * carrying config, with replyMessenger as the reply address. The service then starts the step and
 * sends progress and finish messages back to the OverlayEventHandler given at construction.
 */
package com.v3d.equalcore.internal.scenario.overlay;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.external.EQService;
import com.v3d.equalcore.internal.configuration.model.scenario.step.BaseStepConfig;

/**
 * Connector to {@link OverlayStepService}
 */
public class OverlayServiceConnector{

    /**
     * Connection to {@link OverlayStepService}
     */
    public final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            serviceMessenger = new Messenger(service);
            // 1: register client
            Message msg = Message.obtain(null, 1, config);
            // The service adds replyTo to its client list, so without it no result would come back
            // to this side.
            msg.replyTo = replyMessenger;
            try {
                serviceMessenger.send(msg);
            } catch (RemoteException e) {
                EQLog.w("OVERLAY-BINDER", e.getMessage());
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            serviceMessenger = null;
        }
    };

    public final Context context;
    public final Messenger replyMessenger;
    public final BaseStepConfig config;
    public Messenger serviceMessenger = null;

    public OverlayServiceConnector(Context context, OverlayEventHandler overlayEventHandler, BaseStepConfig config) {
        this.context = context;
        this.replyMessenger = new Messenger(overlayEventHandler);
        this.config = config;
    }

    public void connect(EQService service){
        Intent intent = new Intent(context, OverlayStepService.class);
        intent.putExtra("SERVICE_KEY-BINDER", service);
        context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }

    public void disconnect(){
        try {
            // unbindService throws IllegalArgumentException when the connection is not bound, for
            // example before connect or on a second call, and ignoring it makes disconnect
            // harmless then.
            context.unbindService(connection);
        } catch (IllegalArgumentException ignored){}
    }

}
