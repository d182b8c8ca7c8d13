package com.v3d.equalcore.external.manager.result.data.cube;

/**
 * Empty interface: no result is reachable through this type alone.
 */
public interface EQMeanTechnologyResults {
}
