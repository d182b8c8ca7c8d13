/*
 * Reuses the GSM timing-advance extraction unchanged, under a separate indicator type.
 */
package com.v3d.android.library.radio.radio.processing.extractors.cellinfo.indicators.gsm;

public final class CellInfoGsmDistanceFromCellIndicatorExtractor extends CellInfoGsmTimingAdvanceIndicatorExtractor {
}
