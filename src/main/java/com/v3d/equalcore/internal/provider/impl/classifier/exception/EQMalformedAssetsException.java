package com.v3d.equalcore.internal.provider.impl.classifier.exception;

/**
 * The indoor/outdoor model resource is missing or unreadable.
 */
public class EQMalformedAssetsException extends Exception {

    public EQMalformedAssetsException(String message) {
        super(message);
    }
}
