/*
 * Two callbacks that signal a finished scan or a failed one with its error text.
 */
package com.v3d.equalcore.internal.provider.impl.wifi;

public interface ScanCallback {
    void onScanFinished();
    void onScanError(String error);
}
