package com.v3d.equalcore.internal.spooler.exceptions;

/**
 * A spool file could not be compressed or encrypted: the spooler treats it as corrupt.
 */
public class SpoolerPostProcessingException extends Exception {
}
