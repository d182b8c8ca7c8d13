package com.v3d.equalcore.internal.task2;

/**
 * This interface declares no methods, so getKey and the other accessors are not reachable through
 * a TaskEntity reference.
 */
public interface TaskEntity {
}
