/*
 * Translates a cell information source value from the radio library into the matching RawRadio
 * source constant through one stateless static switch, with no shared state or call order.
 */
package com.v3d.equalcore.internal.provider.radio.convert;

import com.v3d.android.library.radio.radio.model.CellInformation;
import com.v3d.equalcore.internal.provider.impl.radio.monitoring.v2.RawRadio;

/**
 * Source mapper to the old implementation of the cell information source
 */
public class CellSourceMapper {

    /**
     * A null pSource throws NullPointerException, because switching on a null enum does.
     */
    public static RawRadio.Source toRawSource(CellInformation.Source pSource) {
        switch (pSource) {
            case CELL_LOCATION_SIGNAL_STRENGTH:
                return RawRadio.Source.CELL_LOCATION_SIGNAL_STRENGTH;
            case CELL_LOCATION:
                return RawRadio.Source.CELL_LOCATION;
            case CELL_INFO:
                return RawRadio.Source.CELL_INFO;
            case MULTIPLE:
                return RawRadio.Source.MULTIPLE;
            // Any source constant not listed above, such as one added to the library later,
            // becomes NOT_AVAILABLE instead of failing.
            default:
                return RawRadio.Source.NOT_AVAILABLE;
        }
    }

}
