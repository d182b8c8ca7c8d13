package com.v3d.equalcore.internal.utils;

import java.io.Serializable;

/**
 * A value that may be absent (the result of a reflective call or a lookup).
 */
public class OptionalValue<T> implements Serializable {

    private final T value;

    public OptionalValue() {
        this(null);
    }

    public OptionalValue(T value) {
        this.value = value;
    }

    public boolean isPresent() {
        return value != null;
    }

    public T getValue() {
        return value;
    }

    public T orElse(T other) {
        return value != null ? value : other;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof OptionalValue && (value == null ? ((OptionalValue<?>) o).value == null : value.equals(((OptionalValue<?>) o).value));
    }

    @Override
    public int hashCode() {
        return value == null ? 0 : value.hashCode();
    }
}
