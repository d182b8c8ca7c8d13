/*
 * Runs shared setup on every broadcast: SafeModeManager, then KernelRepository, are initialized
 * before the intent reaches the subclass through onReceiveProtected.
 */
package com.v3d.equalcore.internal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.v3d.equalcore.internal.configuration.customer.EqualoneConfig;
import com.v3d.equalcore.internal.kernel.runtime.KernelRepository;
import com.v3d.equalcore.internal.utils.safemode.SafeModeManager;

/**
 * BroadcastReceiver used for Safe-Mode and Kernel
 */
public abstract class SafeBroadcastReceiver extends BroadcastReceiver {
    /**
     * Final so subclasses cannot skip this setup; their handling belongs in onReceiveProtected
     * instead.
     */
    @Override
    public final void onReceive(Context context, Intent intent) {
        SafeModeManager.init(context, new EqualoneConfig(context));
        KernelRepository.initialize(context);
        onReceiveProtected(context, intent);
    }

    public abstract void onReceiveProtected(Context context, Intent intent);
}
