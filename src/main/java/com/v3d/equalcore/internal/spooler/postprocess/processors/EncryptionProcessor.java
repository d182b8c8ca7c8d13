/*
 * Encrypts the current file into a .kpi file with a freshly generated IV. It returns a new result
 * built from the input, passing the builder the new file, the IV in hex form, the hash taken
 * before encryption, the original size and an encryption tag. That tag is what makes both format
 * selectors choose a crypt format.
 */
package com.v3d.equalcore.internal.spooler.postprocess.processors;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.internal.spooler.exceptions.SpoolerPostProcessingException;
import com.v3d.equalcore.internal.spooler.postprocess.PostProcessedFile;
import com.v3d.equalcore.internal.utils.FileCipher;
import com.v3d.equalcore.internal.utils.FileUtils;

import java.io.File;
import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.NoSuchPaddingException;

public class EncryptionProcessor implements PostProcessor {

    /**
     * One FileCipher per processor, created in the constructor and reused for every file it
     * processes.
     */
    public final FileCipher cipher;

    public EncryptionProcessor() {
        cipher = new FileCipher();
    }

    @Override
    public PostProcessedFile process(File parentPath, PostProcessedFile file) throws SpoolerPostProcessingException {
        EQLog.v("SpoolerFilePostProcessor", "process Kpi Encryption, source file size : " + file.file.length());
        String tmpHash;
        String tmpIv;
        File tmpFile;
        byte[] tmpBuffer;
        long tmpSize;

        try {
            // Hash and size are read from the input before encryptFile writes the output, so both
            // describe the unencrypted content.
            tmpHash = cipher.getFileSha1(file.file);
            String destFilename = FileUtils.getFileNameWithoutExtension(file.file) + ".kpi";
            // The same raw IV bytes go to encryptFile, while only their hex form from
            // bytesToUpperHex is stored in the result.
            tmpBuffer = cipher.generateIv();
            tmpIv = cipher.bytesToUpperHex(tmpBuffer);
            tmpFile = new File(parentPath, destFilename);
            tmpSize = file.file.length();
            cipher.encryptFile(file.file, tmpFile, tmpBuffer);

            EQLog.i("SpoolerFilePostProcessor", "file " + destFilename +
                    ", IV byte : " + new String(tmpBuffer, "UTF-8") +
                    ", IV hexa : " + tmpIv +
                    ", Hash : " + tmpHash +
                    ", Size File : " + tmpSize +
                    " octets");
            EQLog.v("SpoolerFilePostProcessor", "process Kpi Encryption, dest file size : " + tmpSize);

        } catch (NoSuchAlgorithmException | IOException | InvalidKeyException | InvalidAlgorithmParameterException | NoSuchPaddingException e) {
            // Only the five caught checked exception types are converted here; unchecked
            // exceptions propagate from process unchanged.
            throw new SpoolerPostProcessingException();
        }

        return PostProcessedFile.toBuilder(file)
                .withFile(tmpFile)
                .withIv(tmpIv)
                .withHash(tmpHash)
                .withSize(tmpSize)
                .addTag("encryption")
                .build();
    }

    @Override
    public String getName() {
        return "encryption";
    }
}
