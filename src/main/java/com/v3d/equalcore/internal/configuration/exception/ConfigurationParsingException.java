package com.v3d.equalcore.internal.configuration.exception;

/**
 * A part of the server configuration that can't be turned into a setting.
 */
public class ConfigurationParsingException extends Exception {

    public ConfigurationParsingException(String message) {
        super(message);
    }
}
