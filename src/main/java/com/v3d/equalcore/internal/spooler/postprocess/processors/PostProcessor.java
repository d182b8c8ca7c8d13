package com.v3d.equalcore.internal.spooler.postprocess.processors;

import com.v3d.equalcore.internal.spooler.exceptions.SpoolerPostProcessingException;
import com.v3d.equalcore.internal.spooler.postprocess.PostProcessedFile;

import java.io.File;

public interface PostProcessor {

    /**
     * @param rawFile file to process
     * @return a {@link PostProcessedFile} object describing the result
     */
	PostProcessedFile process(File dirPath, PostProcessedFile rawFile) throws SpoolerPostProcessingException;

	/**
	 * Used as the label for each result the chain records.
	 */
	String getName();

}
