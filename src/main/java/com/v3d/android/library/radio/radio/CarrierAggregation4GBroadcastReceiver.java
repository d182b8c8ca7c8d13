/*
 * Listens for vendor broadcasts that report LTE carrier aggregation and keeps the last reported
 * flag in carrierAggregated, which isCarrierAggregated returns. getIntentFilter chooses the
 * actions to subscribe to, and onReceive picks which boolean extra to read based on the action and
 * the extras present. The flag stays null until a broadcast carrying one of the recognised extras
 * arrives, and each later one overwrites it.
 */
package com.v3d.android.library.radio.radio;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.v3d.android.library.core.broadcast.AutonomousBroadcastReceiver;

public final class CarrierAggregation4GBroadcastReceiver extends AutonomousBroadcastReceiver {
    public static final String EXTRA_CA_INDICATOR = "caindicator";
    public static final String EXTRA_LG_4G_PLUS = "4G+";
    public static final String EXTRA_SONY_4G_PLUS = "dataRadioTechnology";
    public static final Companion Companion = new Companion();
    public static final String INTENT_ACTION_LG = "com.lge.systemui.ACTION_Italy_CAT_6_CA_INDICATOR";
    public static final String INTENT_ACTION_LTE_CA_PARAMETER = "com.sec.android.LTE_CA_PARAMETER";
    public static final String INTENT_ACTION_LTE_WIDEBAND_INFO = "com.sec.android.LTE_WIDEBAND_INFO";
    public static final String INTENT_ACTION_SONY = "android.intent.action.SERVICE_STATE";
    public static final String SONY_MANUFACTURER = "Sony";
    /**
     * Null means no broadcast with a recognised extra has been seen yet; it is not reset to null
     * afterwards.
     */
    public Boolean carrierAggregated;

    public CarrierAggregation4GBroadcastReceiver(Context context) {
        super(context);
    }

    @Override
    public IntentFilter getIntentFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(INTENT_ACTION_LTE_CA_PARAMETER);
        intentFilter.addAction(INTENT_ACTION_LTE_WIDEBAND_INFO);
        intentFilter.addAction(INTENT_ACTION_LG);
        // SERVICE_STATE is a generic platform action, so it is only subscribed to on devices whose
        // manufacturer string contains "Sony".
        if (Build.MANUFACTURER.contains(SONY_MANUFACTURER)) {
            intentFilter.addAction(INTENT_ACTION_SONY);
        }
        return intentFilter;
    }

    public final Boolean isCarrierAggregated() {
        return this.carrierAggregated;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            String action = intent.getAction();
            if (action == null) {
                return;
            }
            // Only the LG action that carries the "4G+" extra skips this block and reaches the
            // assignment below. Every other case checks the Sony extra first, then falls back to
            // "caindicator" for any action, including the LG action without "4G+".
            if (!action.equals(INTENT_ACTION_LG) || !intent.hasExtra(EXTRA_LG_4G_PLUS)) {
                if (action.equals(INTENT_ACTION_SONY)) {
                    if (Build.MANUFACTURER.contains(SONY_MANUFACTURER) && intent.hasExtra(EXTRA_SONY_4G_PLUS)) {
                        this.carrierAggregated = Boolean.valueOf(intent.getBooleanExtra(EXTRA_SONY_4G_PLUS, false));
                        return;
                    }
                }
                if (intent.hasExtra(EXTRA_CA_INDICATOR)) {
                    this.carrierAggregated = Boolean.valueOf(intent.getBooleanExtra(EXTRA_CA_INDICATOR, false));
                    return;
                }
                // With none of the expected extras, the previous value is kept unchanged.
                return;
            }
            this.carrierAggregated = Boolean.valueOf(intent.getBooleanExtra(EXTRA_LG_4G_PLUS, false));
        }
    }

    public static final class Companion {
        public Companion() {
        }
    }
}
