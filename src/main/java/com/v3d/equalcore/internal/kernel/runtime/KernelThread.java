package com.v3d.equalcore.internal.kernel.runtime;

import android.os.HandlerThread;

/**
 * Named HandlerThread that adds nothing beyond the name passed to its superclass.
 */
public class KernelThread extends HandlerThread {

    public KernelThread(String name) {
        super(name);
    }
}
