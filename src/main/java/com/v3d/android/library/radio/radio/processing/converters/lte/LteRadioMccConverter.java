package com.v3d.android.library.radio.radio.processing.converters.lte;

import android.telephony.CellInfoLte;

import com.v3d.android.library.radio.radio.processing.converters.abstracts.RadioMccConverter;

/** Mcc of a CellInfoLte given as an int, turned into its zero-padded text. */
public final class LteRadioMccConverter extends RadioMccConverter<CellInfoLte> {
}
