/*
 * Empty interface Source; Processor accepts only its implementations as sources.
 */
package com.v3d.android.library.radio.radio.processing.abstracts;

public interface Source {}
