/*
 * Lets a type report its name through one getName method.
 */
package com.v3d.equalcore.internal.tasks;

public interface Nameable {
    String getName();
}
