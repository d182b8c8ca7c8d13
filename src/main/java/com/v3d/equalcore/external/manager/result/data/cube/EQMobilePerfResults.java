/*
 * Declares no members; implementers add nothing through it.
 */
package com.v3d.equalcore.external.manager.result.data.cube;

public interface EQMobilePerfResults {
}
