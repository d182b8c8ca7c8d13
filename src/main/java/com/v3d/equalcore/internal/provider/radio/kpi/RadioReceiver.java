/*
 * Broadcast receiver that the radio provider registers for vendor LTE actions and, on Sony
 * devices, SERVICE_STATE; it logs an action name and reads no extras.
 */
package com.v3d.equalcore.internal.provider.radio.kpi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.v3d.android.library.logger.EQLog;

/**
 * Listen radio component<br/><b>LTE</b>
 * <ul><li><b>"com.sec.android.LTE_CA_PARAMETER"</b></li>
 * <li><b>"com.sec.android.LTE_WIDEBAND_INFO"</b></li>
 * <li><b>"com.lge.systemui.ACTION_Italy_CAT_6_CA_INDICATOR"</b></li>
 * <li><b>"android.intent.action.SERVICE_STATE"</b> : <i>Sony</i></li></ul>
 *
 */
public class RadioReceiver extends BroadcastReceiver {

    public boolean actionReceived;

    @Override
    public void onReceive(Context paramContext, Intent paramIntent) {
        String action = paramIntent.getAction();

        // Nothing in this class clears the flag, so only the first broadcast is logged.
        if(!this.actionReceived) {
            EQLog.e(RadioStateListener.TAG, "receiving action "+ action);
            this.actionReceived = true;
        }
    }

}
