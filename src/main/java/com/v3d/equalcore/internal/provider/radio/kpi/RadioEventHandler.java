/*
 * Links a radio collector to a looper. Queued messages carrying a RadioEventMessage update the
 * collector's kpi, while postEvent calls the collector right away.
 */
package com.v3d.equalcore.internal.provider.radio.kpi;

import android.os.Looper;
import android.os.Message;

import com.v3d.equalcore.internal.kpi.part.EQRadioKpiPart;
import com.v3d.equalcore.internal.utils.WeakReferenceHandler;

public class RadioEventHandler extends WeakReferenceHandler<RadioKpiCollector>{


    public RadioEventHandler(RadioKpiCollector kpiCollector, Looper looper) {
        super(kpiCollector, looper);
    }

    @Override
    public void onMessageReceived(RadioKpiCollector target, Message msg) {
        // Every message's obj must be a RadioEventMessage, or this cast throws.
        RadioEventMessage message = (RadioEventMessage) msg.obj;
        target.updateRadioKpi(message.timestamp, message.kpiPart);
    }

    public void postEvent(String eventName, long eventTimestamp){
        RadioKpiCollector target = getTarget();
        // Once getTarget returns null, the event is dropped silently.
        if(target!=null){
            target.collectRadioKpi(new EQRadioKpiPart(), eventName, eventTimestamp);
        }
    }

    public static class RadioEventMessage {
        public long timestamp;
        public EQRadioKpiPart kpiPart;
    }

}
