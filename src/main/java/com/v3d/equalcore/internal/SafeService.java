/*
 * Initializes SafeModeManager during service creation and passes the same EqualoneConfig on to the
 * subclass.
 */
package com.v3d.equalcore.internal;

import android.app.Service;

import com.v3d.equalcore.internal.configuration.customer.EqualoneConfig;
import com.v3d.equalcore.internal.utils.safemode.SafeModeManager;

/**
 * Service used for Safe-Mode
 */
public abstract class SafeService extends Service {

    /**
     * Final so subclass creation logic goes in onServiceCreated, which runs after the base
     * onCreate and the safe-mode setup.
     */
    @Override
    public final void onCreate() {
        super.onCreate();

        EqualoneConfig config = new EqualoneConfig(getApplicationContext());
        SafeModeManager.init(getApplicationContext(), config);
        onServiceCreated(config);
    }

    public abstract void onServiceCreated(EqualoneConfig config);

}
