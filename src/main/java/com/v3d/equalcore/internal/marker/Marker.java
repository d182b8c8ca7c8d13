/*
 * Declares an empty interface, so implementing it adds no behavior or required methods.
 */
package com.v3d.equalcore.internal.marker;

public interface Marker {

}
