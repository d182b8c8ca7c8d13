/*
 * Builds the processor list in a fixed order: compression if enabled, then encryption if enabled,
 * then Base64 always. With both flags off the chain only Base64-encodes, and
 * ProtobufFormatSelector then picks protobuf because it ignores the base64 tag.
 */
package com.v3d.equalcore.internal.spooler.postprocess.config;

import com.v3d.equalcore.internal.spooler.postprocess.processors.Base64Processor;
import com.v3d.equalcore.internal.spooler.postprocess.processors.CompressionProcessor;
import com.v3d.equalcore.internal.spooler.postprocess.processors.EncryptionProcessor;
import com.v3d.equalcore.internal.spooler.postprocess.processors.PostProcessor;

import java.util.ArrayList;
import java.util.List;

public class FullProcessorFactory {

    public List<PostProcessor> create(boolean encryptionEnabled, boolean compressionEnabled) {
        List<PostProcessor> processors = new ArrayList<>();
        if (compressionEnabled) {
            processors.add(new CompressionProcessor());
        }

        if (encryptionEnabled) {
            processors.add(new EncryptionProcessor());
        }

        processors.add(new Base64Processor());
        return processors;
    }
}
