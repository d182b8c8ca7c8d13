package com.v3d.android.library.radio.radio.processing.converters.gsm;

import android.telephony.CellInfoGsm;

import com.v3d.android.library.radio.radio.processing.converters.abstracts.RadioMccConverter;

/** Mcc of a CellInfoGsm given as an int, turned into its zero-padded text. */
public final class GsmRadioMccConverter extends RadioMccConverter<CellInfoGsm> {
}
