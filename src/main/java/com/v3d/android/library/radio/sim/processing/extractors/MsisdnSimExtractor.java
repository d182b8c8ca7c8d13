package com.v3d.android.library.radio.sim.processing.extractors;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.v3d.android.library.radio.sim.processing.TelephonyManagerWrapper;
import com.v3d.android.library.radio.sim.processing.abstracts.SimExtractor;

import androidx.core.content.ContextCompat;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * SIM MSISDN information extractor
 */
public final class MsisdnSimExtractor extends SimExtractor<String> {

    //Check permission based on API
    public final String permission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ?
            Manifest.permission.READ_PHONE_NUMBERS :
            Manifest.permission.READ_PHONE_STATE;

    /**
     * Constructor
     * @param context: the context
     */
    public MsisdnSimExtractor(@NotNull Context context) {
        super(context);
    }

    /**
     * Using the SIM instance fetch the MSISDN. This task require set
     * [Manifest.permission.READ_PHONE_NUMBERS] for devices running SDK >= [Build.VERSION_CODES.P]
     * else [Manifest.permission.READ_PHONE_STATE]
     *
     * @return the MSISDN if its possible to fetch or null otherwise.
     */
    @Nullable
    @Override
    public String extract(@NotNull TelephonyManagerWrapper source) {
        // msisdn stays null on a denied permission, a null manager, or any Throwable, including
        // one raised by the permission check itself.
        String msisdn = null;
        try {
            // The permission is checked first, so a denied app gets null without touching the
            // platform. The permission name was fixed from SDK_INT when this instance was built.
            if (ContextCompat.checkSelfPermission(getContext(), permission) == PackageManager.PERMISSION_GRANTED) {
                TelephonyManager manager = getTelephonyManager(source);
                msisdn = manager != null ? manager.getLine1Number() : null;
            }
        }
        catch (Throwable ignored) {
            //Nothing to do here;
        }
        return msisdn;
    }
}
