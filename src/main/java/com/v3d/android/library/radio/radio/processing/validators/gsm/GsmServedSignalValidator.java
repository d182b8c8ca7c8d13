package com.v3d.android.library.radio.radio.processing.validators.gsm;

/** GSM served signal in dBm, valid in the RSSI range of GsmRssiDbmValidator. */
public final class GsmServedSignalValidator<S> extends GsmRssiDbmValidator<S> {
}
