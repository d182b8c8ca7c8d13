/*
 * Folds one grouped cursor row into an ApplicationsDataUsage, adding its volume both to the
 * per-date item in the volume history and to the overall totals. NetworkCodeMapper turns the row's
 * bearer code into a generation, which chooses Wi-Fi or mobile. For mobile rows, the mapped
 * roaming code chooses the bucket. The method is called once per row, so rows sharing a DATE add
 * into the same item.
 */
package com.v3d.equalcore.internal.services.application.statistics.cube.read;

import com.v3d.equalcore.external.manager.applicationstatistics.ApplicationDataUsageItem;
import com.v3d.equalcore.external.manager.applicationstatistics.ApplicationsDataUsage;
import com.v3d.equalcore.external.manager.result.enums.EQNetworkGeneration;
import com.v3d.equalcore.internal.services.application.statistics.mapping.NetworkCodeMapper;

import java.util.Date;

import net.sqlcipher.Cursor;

public class ApplicationsDataUsageParser {

    public final NetworkCodeMapper networkMapper = new NetworkCodeMapper();

    public ApplicationsDataUsage accumulateVolumes(Cursor cursor, String volumeColumn, ApplicationsDataUsage usage){
        long timestamp = cursor.getLong(cursor.getColumnIndex("DATE"));
        Date date = new Date(timestamp);
        // An existing item for this date is reused. Otherwise a fresh one is created, and the put
        // at the end stores it.
        ApplicationDataUsageItem item = usage.getVolumeHistory().get(date);
        if(item == null){
            item = new ApplicationDataUsageItem();
        }
        // Then we check the network generation
        EQNetworkGeneration networkGeneration = networkMapper.getNetworkGeneration(cursor.getInt(cursor.getColumnIndex("AGGREGATE_BEARER")));
        int roamingCode = networkMapper.toDataStatusCode(cursor.getInt(cursor.getColumnIndex("ROAMING")));

        // Accumulate in the correct place
        long total = cursor.getLong(cursor.getColumnIndex(volumeColumn));
        // Wi-Fi volume goes only to the Wi-Fi counters. Every other generation counts as mobile
        // usage under the roaming code.
        if (networkGeneration == EQNetworkGeneration.WIFI) {
            item.addWifi(total);
            usage.addWifiBytes(total);
        } else {
            item.addMobileUsageForNetstate(roamingCode, total);
            usage.addMobileUsage(roamingCode, total);
        }

        // Insert the date
        usage.getVolumeHistory().put(date, item);

        return usage;
    }
}
