package com.v3d.equalcore.internal.cube;

/**
 * Selection criteria passed to column queries.
 *
 */

public interface Criteria {

}
