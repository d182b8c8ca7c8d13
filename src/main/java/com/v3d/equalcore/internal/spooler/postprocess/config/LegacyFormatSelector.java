package com.v3d.equalcore.internal.spooler.postprocess.config;

import com.v3d.equalcore.internal.spooler.postprocess.PostProcessedFile;

/**
 * Legacy upload format: crypt when the file is encrypted, csv otherwise.
 */

public class LegacyFormatSelector implements FormatSelector {

    @Override
    public String select(PostProcessedFile file) {
        // Checks only the encryption tag, so a compressed file is still reported as csv.
        if(file.tags.contains("encryption")) {
            return "crypt";
        } else {
            return "csv";
        }
    }
}
