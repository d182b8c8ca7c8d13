/*
 * Marker interface bounding the value types that gateway API calls produce.
 */
package com.v3d.android.library.gateway.model.abstracts;

public interface APIData {
}
