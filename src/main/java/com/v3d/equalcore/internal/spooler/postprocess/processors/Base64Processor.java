/*
 * Base64-encodes the current file into a new file in the given directory and returns a new result
 * with that file and a base64 tag added.
 */
package com.v3d.equalcore.internal.spooler.postprocess.processors;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.internal.spooler.exceptions.SpoolerPostProcessingException;
import com.v3d.equalcore.internal.spooler.postprocess.PostProcessedFile;
import com.v3d.equalcore.internal.utils.Base64Utils;
import com.v3d.equalcore.internal.utils.FileUtils;

import java.io.File;

public class Base64Processor implements PostProcessor {

	@Override
	public PostProcessedFile process(File parentFile, PostProcessedFile file) throws SpoolerPostProcessingException {
		EQLog.v("SpoolerFilePostProcessor", "process base64 encoding : source file size :" + file.file.length());
        String encodedFilename = FileUtils.getFileNameWithoutExtension(file.file);
        // The output name is what FileUtils.getFileNameWithoutExtension returns for the input,
        // with .base64 appended, and it is placed in parentFile.
        File encodedFile = encodeTo(parentFile, file, encodedFilename + "." + "base64");

        EQLog.v("SpoolerFilePostProcessor", "process base64 encoding dest file size :" + encodedFile.length());

        // Iv, hash and size carry over from the input; size is not set to the encoded length.
        return PostProcessedFile.toBuilder(file)
				.withFile(encodedFile)
				.addTag("base64")
				.build();
	}

	public File encodeTo(File dir, PostProcessedFile file, String target) {
        File encodedFile = new File(dir, target);
        Base64Utils.encodeFileBase64(file.file, encodedFile);
        return encodedFile;
    }

    @Override
    public String getName() {
        return "base64";
    }
}
