/*
 * Supplies the TECHNO dimension of the cube. For an EQCommonData record whose aggregated end
 * technology is 2G, 3G, 4G, 5G or Wi-Fi, select returns that generation's ordinal as a one-element
 * list; CubeDataStore filters on these same ordinals.
 */
package com.v3d.equalcore.internal.cube2;

import com.v3d.equalcore.external.manager.result.data.EQCommonData;
import com.v3d.equalcore.external.manager.result.enums.EQNetworkGeneration;
import com.v3d.equalcore.internal.cube.Criteria;
import com.v3d.equalcore.internal.cube.SelectableColumn;

import java.util.Collections;
import java.util.List;

public final class CubeDimensions {
    public static final SelectableColumn technoDimension = new SelectableColumn<Long>("TECHNO", 0L) {
        @Override
        public List<Long> select(Criteria data) {
            if (data instanceof EQCommonData) {
                EQNetworkGeneration techno = ((EQCommonData) data).getAggregatedTechnologyEnd();
                if (techno != null) {
                    switch (techno) {
                        case NORM_2G:
                        case NORM_3G:
                        case NORM_4G:
                        case NORM_5G:
                        case WIFI:
                            return Collections.singletonList((long) techno.ordinal());
                    }
                }
            }
            // Any other generation, a null technology or a record that is not EQCommonData gives
            // null rather than an empty list.
            return null;
        }
    };
}
