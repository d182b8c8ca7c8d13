package com.v3d.equalcore.internal.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.v3d.android.library.logger.EQLog;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * This class contains utils functions for device usage
 * 
 */
public class DeviceUtils {

    /**
     * Tag for logs
     */
    public final static String TAG = "ACME-EQ-DEVICE-UTILS";

    /**
     * @return the free space of the internal memory.
     */
    public static double getInternalFreeMemory() {
        EQLog.v(TAG, "getInternalFree");
        // Measures the data partition.
        return getMemoryFree(Environment.getDataDirectory().getAbsolutePath());
    }

    /**
     * @return the free in percent to the internal memory.
     * Ex: if 5% return 5.
     */
    public static int getInternalFreePercent() {
        EQLog.v(TAG, "getInternalFree");
        // Both values use the same unit, which cancels out. The cast truncates, so 5.9% gives 5.
        return (int) (getInternalFreeMemory() * 100 / getInternalSize());
    }

    /**
     * @return Total size of the internal memory.
     */
    public static double getInternalSize() {
        EQLog.v(TAG, "getInternalSize");
        return getMemorySize(Environment.getDataDirectory().getAbsolutePath());
    }

    /**
     * @param pPath
     *            the path of the filesystem to inspect.
     * @return the free space of the filesystem.
     */
    public static double getMemoryFree(String pPath) {
        EQLog.v(TAG, "getMemoryFree(" + pPath + ")");
        StatFs mStatFs = new StatFs(pPath);
        // The block count and block size are multiplied as doubles.
        double sdAvailSize = (double) mStatFs.getAvailableBlocksLong() * mStatFs.getBlockSizeLong();

        EQLog.v(TAG, "MemorySize = " + sdAvailSize / 1073741824 * 1000);
        // Result is bytes / 2^30 * 10^6, so 2 GiB (2147483648 bytes) returns 2000000. The logged
        // value is this divided by 1000.
        return sdAvailSize / 1073741824 * 1000 * 1000;
    }

    /**
     * @param pPath
     *            the path of the filesystem to inspect.
     * @return the total size of the filesystem.
     */
    public static double getMemorySize(String pPath) {
        EQLog.v(TAG, "getMemorySize(" + pPath + ")");
        StatFs mStatFs = new StatFs(pPath);
        double sdTotalSize = (double) mStatFs.getBlockCountLong() * mStatFs.getBlockSizeLong();

        EQLog.v(TAG, "MemorySize= " + sdTotalSize / 1073741824 * 1000);
        return sdTotalSize / 1073741824 * 1000 * 1000;
    }

    /**
     * Diagnostic method used to check if Mobile network is available.
     *
     * @param context
     * @return true if Mobile network available, false otherwise.
     */
    public static boolean hasMobileConnectivity(Context context) {

        PackageManager packageManager = context.getPackageManager();
        // Any telephony feature returns true at once. Only devices without one have their current
        // networks scanned for a mobile network.
        if (!(packageManager.hasSystemFeature(PackageManager.FEATURE_TELEPHONY) ||
                packageManager.hasSystemFeature(PackageManager.FEATURE_TELEPHONY_CDMA) ||
                packageManager.hasSystemFeature(PackageManager.FEATURE_TELEPHONY_GSM))) {
            EQLog.d(TAG, "Device has no FEATURE_TELEPHONY");

            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            Network[] networkList = connectivityManager.getAllNetworks();
            for (Network network : networkList) {
                NetworkInfo networkInfo = connectivityManager.getNetworkInfo(network);

                // Networks whose info is null are logged and skipped.
                EQLog.v(TAG, null != networkInfo ? networkInfo.toString() : "No network info");

                if (null != networkInfo && ConnectivityManager.TYPE_MOBILE == networkInfo.getType()) {
                    return true;
                }
            }
        } else {
            return true;
        }

        return false;
    }

    /**
     * Diagnostic method used to check if the device have phonetype
     *
     * @param context
     * @return true if the device has a phone call activation)
     */
    public static boolean isPhoneDevice(Context context){
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        // A missing TelephonyManager counts as not a phone.
        return tm != null && tm.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
    }

    /**
     * Read an a {@link Long} value from a file
     *
     * @param path the path of the file to read
     * @return the read value or < 0 if error
     */
    public static long readLongFromFile(String path) {

        RandomAccessFile reader = null;
        // -1 is returned for a missing file, an empty first line, an unparsable line or a read
        // error. A file holding a negative number cannot be told apart from an error.
        long result = -1L;
        try {

            reader = new RandomAccessFile(path, "r");

            // Only the first line is read. It is not trimmed, so surrounding whitespace makes
            // parsing fail.
            String buffer = reader.readLine();
            if (buffer != null && !TextUtils.isEmpty(buffer)) {
                try {
                    result = Long.parseLong(buffer);
                } catch (NumberFormatException e) {
                    EQLog.d(TAG, "" + e);
                }
            }
        } catch (FileNotFoundException e) {
            EQLog.w(TAG, "FileNotFoundException : " + path);
        } catch (IOException e) {
            EQLog.d(TAG, "" + e);
        } finally {

            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    EQLog.d(TAG, "" + e);
                }
            }
        }

        return result;
    }

    /**
     * This method allows to know how many bytes were received for the associated uid.
     *
     * The application given by uid will be summarized and the total amount of bytes received (download)
     * will be returned
     *
     * @param uid the UID to target
     * @return the number of bytes received in total for the target application.
     */
    public static long getRxBytes(int uid){
        // The platform value is returned unchanged, including its value for an unsupported query.
        return TrafficStats.getUidRxBytes(uid);
    }

    /**
     * This method allows to know how many bytes were transmitted for the associated uid.
     *
     * The application given by uid will be summarized and the total amount of bytes transmitted (upload)
     * will be returned
     *
     * @param uid the UID to target
     * @return the number of bytes transmitted in total for the target application.
     */
    public static long getTxBytes(int uid){
        return TrafficStats.getUidTxBytes(uid);
    }
}
