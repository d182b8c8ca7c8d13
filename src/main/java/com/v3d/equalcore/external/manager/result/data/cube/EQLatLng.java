/*
 * Declares no members, so it serves only as a type.
 */
package com.v3d.equalcore.external.manager.result.data.cube;

public interface EQLatLng {
}
