/*
 * LZ4-compresses the current file into a .lz4 file in the given directory and returns a new result
 * with that file and a compression tag. process builds the destination path through resolveFile,
 * then streams the source through compressFile. Block checksums come from FakeChecksum, so no real
 * checksum is computed over the data.
 */
package com.v3d.equalcore.internal.spooler.postprocess.processors;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.internal.spooler.exceptions.SpoolerPostProcessingException;
import com.v3d.equalcore.internal.spooler.postprocess.PostProcessedFile;
import com.v3d.equalcore.internal.utils.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.Checksum;

import net.jpountz.lz4.LZ4BlockOutputStream;
import net.jpountz.lz4.LZ4Compressor;
import net.jpountz.lz4.LZ4Factory;

public class CompressionProcessor implements PostProcessor {

    @Override
    public PostProcessedFile process(File dirPath, PostProcessedFile file) throws SpoolerPostProcessingException {
        java.io.File compressedFile;
        EQLog.v("SpoolerFilePostProcessor", "process Kpi Compression, source file size :" + file.file.length());
        String filename = FileUtils.getFileNameWithoutExtension(file.file);
        String filenameCompressed = filename + "." + "lz4";
        EQLog.v("SpoolerFilePostProcessor", "filename: " + filename);
        EQLog.v("SpoolerFilePostProcessor", "filenameCompressed: " + filenameCompressed);
        compressedFile = resolveFile(dirPath, filenameCompressed);
        EQLog.v("SpoolerFilePostProcessor", "dest file: " + compressedFile.getPath());

        try {
            EQLog.v("SpoolerFilePostProcessor", "Start Processing Compression");
            compressFile(file.file, compressedFile);
        } catch (Exception e) {
            EQLog.v("SpoolerFilePostProcessor", "Processing Compression error :" + e);
            throw new SpoolerPostProcessingException();
        }

        // Size is not updated, so it keeps the value from before compression.
        return PostProcessedFile.toBuilder(file)
                .withFile(compressedFile)
                .addTag("compression")
                .build();
    }

    public File resolveFile(File dirPath, String filenameCompressed) {
        return new File(dirPath, filenameCompressed);
    }

    public File compressFile(File sourceFile, File destinationFile) throws Exception {

        FileInputStream in = null;
        LZ4BlockOutputStream out = null;

        try {
            EQLog.v("SpoolerFilePostProcessor", "Start compressFile: ");

            // The safe instance uses the library's pure Java implementation, and fastCompressor
            // favours speed over compression ratio.
            LZ4Factory factory = LZ4Factory.safeInstance();
            EQLog.v("SpoolerFilePostProcessor", "LZ4Factory safe instance");
            LZ4Compressor compressor = factory.fastCompressor();
            EQLog.v("SpoolerFilePostProcessor", "LZ4Compressor fast compressor");
            FakeChecksum checksum = new FakeChecksum();
            EQLog.v("SpoolerFilePostProcessor", "FakeChecksum");
            // Blocks are 1 << 16 = 65536 bytes; with syncFlush false, a partial block is written
            // only when the stream is closed.
            out = new LZ4BlockOutputStream(new FileOutputStream(destinationFile), 1 << 16, compressor, checksum, false);
            EQLog.v("SpoolerFilePostProcessor", "new LZ4BlockOutputStream");
            in = new FileInputStream(sourceFile);

            EQLog.v("SpoolerFilePostProcessor", "start while");

            int len = 0;
            byte[] buff = new byte[2048];
            // read returns -1 at end of file, which ends the loop; each 2048-byte chunk is
            // buffered by the LZ4 stream until a full block is ready.
            while ((len = in.read(buff)) > 0) {
                out.write(buff, 0, len);
                EQLog.v("SpoolerFilePostProcessor", "write buffer (buff:" + buff + " + len:" + len + ")");
            }

            EQLog.v("SpoolerFilePostProcessor", "end while");
        } finally {
            // The input is closed first and its close errors are ignored; closing out then writes
            // the last partial block and the end marker.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {

                }
            }
            if (out != null) {
                try {
                    // An error while closing out is only logged, so a failed final write still
                    // lets the method return the destination file.
                    out.close();
                } catch (IOException e) {
                    EQLog.v("SpoolerFilePostProcessor", "error : " + e);
                }
            }
        }

        EQLog.v("SpoolerFilePostProcessor", "process Kpi Compression, dest file size :" + destinationFile.length());

        return destinationFile;
    }

    @Override
    public String getName() {
        return "compression";
    }

    /**
     * Checksum whose update calls ignore their input and whose value is a fixed constant, so every
     * block gets the same checksum field.
     */
    public static class FakeChecksum implements Checksum {

        @Override
        public long getValue() {
            return 0x04030201L;
        }

        @Override
        public void reset() {
        }

        @Override
        public void update(byte[] b, int off, int len) {
        }

        @Override
        public void update(int b) {
        }
    }
}
