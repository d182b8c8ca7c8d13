package com.orange.labs.mrusagequality.tools.criteriaParser;

/**
 * Thrown when a usage criterion would divide by a value that is zero.
 */
public class ComputingWithValueZeroException extends Exception {
    public ComputingWithValueZeroException() {
        super("criteria computed with a zero value");
    }
}
