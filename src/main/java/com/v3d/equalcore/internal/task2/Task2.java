package com.v3d.equalcore.internal.task2;

/**
 * This interface declares no methods, so getKey and the other accessors are not reachable through
 * a Task2 reference.
 */
public interface Task2 {
}
