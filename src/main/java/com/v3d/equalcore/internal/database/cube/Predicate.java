package com.v3d.equalcore.internal.database.cube;

/**
 * Your predicate to do filtering.
 *
 */
public interface Predicate<E> {

    /**
     * Accept or reject your element
     *
     * @param element Element to be tested
     * @return true if the element is accepted.
     */
    boolean accept(E element);
}
