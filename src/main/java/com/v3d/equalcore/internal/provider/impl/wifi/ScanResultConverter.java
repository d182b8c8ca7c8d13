/*
 * Converts platform scan results into ScanResultItem values using one shared WiFiUtils; a null
 * input list yields an empty list.
 */
package com.v3d.equalcore.internal.provider.impl.wifi;

import android.net.wifi.ScanResult;

import com.v3d.equalcore.internal.utils.WiFiUtils;

import java.util.ArrayList;
import java.util.List;

public class ScanResultConverter {
    /**
     * Static, so every converter instance uses the same helper.
     */
    public static final WiFiUtils wifiUtils=new WiFiUtils();

    private ScanResultItem convertResult(ScanResult r) {
        return ScanResultItem.fromScanResult(r, wifiUtils);
    }
    public List<ScanResultItem> convertResults(List<ScanResult> source) {
        List<ScanResultItem> list = new ArrayList<ScanResultItem>();
        if (source != null) {
            for (ScanResult r : source) {
                list.add(convertResult(r));
            }
        }
        return list;
    }
}
