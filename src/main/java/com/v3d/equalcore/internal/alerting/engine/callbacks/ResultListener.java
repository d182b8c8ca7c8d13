/*
 * Callback reporting an operation code with its long result.
 */
package com.v3d.equalcore.internal.alerting.engine.callbacks;

public interface ResultListener
{
    void onResult(int opCode, long result);
}
