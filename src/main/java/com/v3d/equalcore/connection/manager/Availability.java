/*
 * Reports whether an object is usable; ConnectionManager replaces cached proxies that report
 * false.
 */
package com.v3d.equalcore.connection.manager;

public interface Availability {
    boolean isAvailable();
}
