package com.v3d.android.library.radio.radio.processing.converters.wcdma;

import android.telephony.CellInfoWcdma;

import com.v3d.android.library.radio.radio.processing.converters.abstracts.RadioMccConverter;

/** Mcc of a CellInfoWcdma given as an int, turned into its zero-padded text. */
public final class WcdmaRadioMccConverter extends RadioMccConverter<CellInfoWcdma> {
}
