/*
 * Describes an area by its north-east and south-west Location corners.
 */
package com.v3d.equalcore.external.manager.result.data.cube;

import android.location.Location;

public interface EQLatLngBounds {
    Location getNorthEast();

    Location getSouthWest();
}
