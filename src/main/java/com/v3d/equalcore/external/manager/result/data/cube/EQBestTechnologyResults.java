package com.v3d.equalcore.external.manager.result.data.cube;

/**
 * Empty interface: no data is reachable through this type alone.
 */
public interface EQBestTechnologyResults {
}
