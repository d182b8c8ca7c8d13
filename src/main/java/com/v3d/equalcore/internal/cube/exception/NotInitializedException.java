package com.v3d.equalcore.internal.cube.exception;

/**
 * Thrown when a cube is asked for before the CubeProvider is initialized.
 */
public class NotInitializedException extends Exception {

    public NotInitializedException() {
        super("CubeProvider is not initialized");
    }
}
