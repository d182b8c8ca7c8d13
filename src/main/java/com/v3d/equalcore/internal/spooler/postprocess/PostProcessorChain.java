/*
 * Runs the processors in order, feeding each one the previous result, starting from a result that
 * wraps the source file with no tags. Each step's result is recorded with its processor's name so
 * cleanUp can later delete the files the steps produced.
 */
package com.v3d.equalcore.internal.spooler.postprocess;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.internal.spooler.exceptions.SpoolerPostProcessingException;
import com.v3d.equalcore.internal.spooler.postprocess.processors.PostProcessor;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Chain of {@link PostProcessor} applied one after another, keeping each result for clean-up.
 */

public class PostProcessorChain {

	public final List<PostProcessor> processors;

	public final ArrayList<androidx.core.util.Pair<String, PostProcessedFile>> results;

	public PostProcessorChain(List<PostProcessor> processors) {
		this.processors = new ArrayList<>(processors);
		this.results = new ArrayList<>();
	}

	/**
	 * With an empty processor list, the wrapped source file is returned and nothing is recorded.
	 */
	public PostProcessedFile process(File dir, File srcFile) throws SpoolerPostProcessingException {
		PostProcessedFile result = PostProcessedFile.newBuilder(srcFile)
				.build();
		for (PostProcessor processor: processors) {
			result = processor.process(dir, result);
			results.add(new androidx.core.util.Pair<>(processor.getName(), result));
		}
		return result;
	}

	/**
	 * Only outputs of the steps are deleted, never the source file; results is not cleared, so a
	 * second process call appends to the same list.
	 */
	public void cleanUp() {
		for (androidx.core.util.Pair<String, PostProcessedFile> pair: results) {
			File f = pair.second.file;
			if (!f.delete()) {
				EQLog.w("SpoolerFilePostProcessorsChain", "Failed to delete :" + f.getName());
				f.deleteOnExit();
			}

		}
	}
}
