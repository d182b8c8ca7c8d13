package com.v3d.equalcore.internal.cube.exception;

/**
 * A cube column holds a value of a type that has no SQL mapping (only Long, String, Double).
 */
public class InvalidTypeException extends RuntimeException {
}
