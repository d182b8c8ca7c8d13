package com.v3d.equalcore.internal.configuration.server.model.steps;

/**
 * Coverage snapshot step ("coveragetest"); it has no settings of its own.
 */
public class Coveragetest extends Step {
}
