/*
 * Picks the upload format from the encryption and compression tags and ignores every other tag.
 */
package com.v3d.equalcore.internal.spooler.postprocess.config;

import com.v3d.equalcore.internal.spooler.postprocess.PostProcessedFile;

import java.util.ArrayList;

/**
 * Protobuf upload format, chosen from the tags of the processed file.
 */
public class ProtobufFormatSelector implements FormatSelector {

    @Override
    public String select(PostProcessedFile file) {
        ArrayList<String> tags = file.tags;

        if (tags != null) {
            // Both tags, as after compression, encryption and Base64, give protozipcrypt; a null
            // list or neither tag falls through to protobuf.
            if (tags.contains("encryption") && tags.contains("compression")) {
                return "protozipcrypt";
            } else if (tags.contains("encryption")) {
                return "protocrypt";
            } else if (tags.contains("compression")) {
                return "protozip";
            }
        }

        return "protobuf";
    }
}
