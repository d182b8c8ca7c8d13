package com.v3d.equalcore.internal.api;

/**
 * Represents a component.
 */
public interface Component {
}
