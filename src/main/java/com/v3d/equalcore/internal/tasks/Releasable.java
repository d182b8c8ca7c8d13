/*
 * Declares one no-argument release method for implementers to define.
 */
package com.v3d.equalcore.internal.tasks;

public interface Releasable {
    void release();
}
