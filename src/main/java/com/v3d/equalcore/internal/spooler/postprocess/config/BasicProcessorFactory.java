/*
 * Builds the processor list for a chain: encryption then Base64 when encryption is on, otherwise
 * an empty list, so the chain returns the source file unchanged.
 */
package com.v3d.equalcore.internal.spooler.postprocess.config;

import com.v3d.equalcore.internal.spooler.postprocess.processors.Base64Processor;
import com.v3d.equalcore.internal.spooler.postprocess.processors.EncryptionProcessor;
import com.v3d.equalcore.internal.spooler.postprocess.processors.PostProcessor;

import java.util.ArrayList;
import java.util.List;

/**
 * Add only Base64 and Encryption
 */
public class BasicProcessorFactory {

    public List<PostProcessor> create(boolean encryptionEnabled) {
        List<PostProcessor> processors = new ArrayList<>();
        if (encryptionEnabled) {
            processors.add(new EncryptionProcessor());
            processors.add(new Base64Processor());
        }
        return processors;
    }
}
