package com.v3d.android.library.radio.radio.processing.extractors.cellinfo.indicators.lte;

/** The LTE timing advance, from which the distance to the cell is converted. */
public final class CellInfoLteDistanceFromCellIndicatorExtractor extends CellInfoLteTimingAdvanceIndicatorExtractor {
}
