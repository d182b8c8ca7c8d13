package com.v3d.equalcore.internal.task;

import com.v3d.equalcore.internal.kernel.KernelMode;

/**
 * Anything that tells the kernel mode a task runs in.
 */
public interface ModeSource {
    KernelMode getMode();
}
