package com.v3d.equalcore.internal.provider.sim.identifier.trigger;

/**
 * Functional interface to return a value and can throw an exception
 * @param <T> Type of returned object
 */
public interface ThrowingSupplier<T> {
    /**
     * Get an object
     * @return Object
     * @throws Exception Generic exception
     */
    T compute() throws Exception;
}
