package com.v3d.android.library.radio.radio.processing.extractors.cellinfo.indicators.wcdma;

/**
 * Same as {@link CellInfoWcdmaRssiDbmIndicatorExtractor}.<br/>
 */
public final class CellInfoWcdmaServedSignalIndicatorExtractor extends CellInfoWcdmaRssiDbmIndicatorExtractor {
}
