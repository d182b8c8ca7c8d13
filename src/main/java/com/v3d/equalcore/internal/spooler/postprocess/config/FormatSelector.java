/*
 * Maps a processed file to the name of its upload format.
 */
package com.v3d.equalcore.internal.spooler.postprocess.config;

import com.v3d.equalcore.internal.spooler.postprocess.PostProcessedFile;

public interface FormatSelector {

    String select(PostProcessedFile file);

}
