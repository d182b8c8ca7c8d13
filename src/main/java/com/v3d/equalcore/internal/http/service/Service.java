/*
 * Declares an empty interface with no methods or constants.
 */
package com.v3d.equalcore.internal.http.service;

/**
 * Implementing it requires no methods, so it adds no behaviour.
 */
public interface Service {
}
