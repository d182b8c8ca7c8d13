package com.v3d.equalcore.internal.configuration.server.model.steps;

/**
 * Common type of the server's scenario steps (see StepsDeserializer).
 */
public interface StepInterface {
}
