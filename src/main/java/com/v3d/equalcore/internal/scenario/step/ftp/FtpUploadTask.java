/*
 * Uploads random data as an FtpStepTask. changeDirectory splits the configured remote path into a
 * directory to enter and a file name. retrieveFile opens a data connection for that name,
 * getTransferredBytes writes the configured size times 1000 bytes through it, and readResponse
 * checks the server's completion reply. verifyFileSize asks the server for the file's size and
 * parses it from the reply. dataSocket is shared state: retrieveFile must open it before
 * getTransferredBytes or abortTransfer use it. The chunk size comes from setNetworkGeneration.
 */
package com.v3d.equalcore.internal.scenario.step.ftp;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.external.manager.result.enums.EQNetworkDetailedGeneration;
import com.v3d.equalcore.internal.configuration.model.scenario.step.ftp.FtpStepDetailConfig;
import com.v3d.equalcore.internal.exception.EQFunctionalException;
import com.v3d.equalcore.internal.kpi.base.EQFtpKpi;
import com.v3d.equalcore.internal.scenario.step.ftp.utils.FtpClient;
import com.v3d.equalcore.internal.scenario.step.ftp.utils.FtpCommand;
import com.v3d.equalcore.internal.scenario.step.ftp.utils.stream.FtpBlockOutputStream;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Random;

/**
 * FTP upload task, according to {@link FtpStepTask}
 *
 */
public class FtpUploadTask extends FtpStepTask {

    /**
     * Null until retrieveFile opens the data connection.
     */
    public Socket dataSocket = null;


    public FtpUploadTask(FtpStepExecutor.FtpTaskHandler taskHandler, EQFtpKpi ftpKpi, FtpStepDetailConfig detailConfig) throws EQFunctionalException
    {
        super(taskHandler, ftpKpi, detailConfig);
        EQLog.d("V3D-EQ-FTP-SSM", "Will start a FTP Upload Task");
    }

    @Override
    public String changeDirectory(FtpClient ftpClient, String remotePath) throws EQFtpException {
        EQLog.i("V3D-EQ-FTP-SSM", "performCwd(" + remotePath + ")");
        String fileName = "upload.bin";
        // Only the first slash after an optional leading one splits the path. "/dir/file.bin"
        // gives directory "dir/" and name "file.bin". "a/b/c" gives "a/" and "b/c". "file.bin" has
        // no slash, so indexOf gives -1+1=0, the whole string is the name and the directory is "".
        // "dir/" leaves the name as "upload.bin".
        if ((remotePath != null) && (remotePath.length() > 0)) {
            if (String.valueOf(remotePath.charAt(0)).equals("/")) {
                remotePath = remotePath.substring(1);
            }
            String namePart = remotePath.substring(remotePath.indexOf("/") + 1);
            if (namePart.length() > 0) {
                fileName = namePart;
            }
            EQLog.i("V3D-EQ-FTP-SSM", "file name" + namePart);
            String directory = remotePath.substring(0, remotePath.length() - namePart.length());
            EQLog.i("V3D-EQ-FTP-SSM", "path:" + directory);
            try {
                ftpClient.changeWorkingDirectory(directory);
            } catch (IOException e) {
                throw new EQFtpException(EQFtpException.EQExtendedCode.HTTP_FAILED, e);
            }
        }
        return fileName;
    }


    @Override
    public void retrieveFile(FtpClient ftpClient, String fileName) throws EQFtpException {
        EQLog.i("V3D-EQ-FTP-SSM", "performFrontTransfer (" + fileName + ")");
        try {
            EQLog.i("V3D-EQ-FTP-SSM", "Remote system is " + ftpClient.getSystemType());
            ftpClient.setFileType(2);
            ftpClient.prepareDataConnection();

            dataSocket = ftpClient.openDataConnection(FtpCommand.getCommand(14), fileName);
            // A null socket is turned into an IOException so it is reported with the same
            // HTTP_FAILED code as other connection failures.
            if (dataSocket == null) throw new IOException("Can't open a data connection");

        } catch (IOException e) {
            throw new EQFtpException(EQFtpException.EQExtendedCode.HTTP_FAILED, e);
        }
    }


    @Override
    public void verifyFileSize(FtpClient ftpClient, String fileName) throws EQFtpException {
        EQLog.v("V3D-EQ-FTP-SSM", "performPostTransfert(" + fileName + ")");
        // Reset first, so a failed request or an unparsable reply leaves the size at 0 instead of
        // a stale value.
        expectedFileSize = (long) 0;
        try {
            ftpClient.requestFileSize(fileName);
            // Drops the first four characters and the last two. A reply "213 5000" followed by CR
            // LF parses as 5000.
            expectedFileSize = Long.valueOf(ftpClient.getReplyString().substring(4, ftpClient.getReplyString().length() - 2));
        } catch (IOException | NumberFormatException e) {
            EQLog.w("V3D-EQ-FTP-SSM", "Failed to parse the file size");
        }
        EQLog.d("V3D-EQ-FTP-SSM", "size:" + expectedFileSize);
    }


    @Override
    public long getTransferredBytes(FtpClient ftpClient) throws EQFtpException {
        EQLog.v("V3D-EQ-FTP-SSM", "performTransfert");
        // Replaces any size read earlier. A config size of 500 means 500000 bytes are sent.
        this.expectedFileSize = this.config.getSize() * 1000L;
        Random random = new Random(); // to fill the transfer buffer with random data
        OutputStream stream = null;
        try
        {
            // With a 262144-byte payload buffer and 500000 bytes to send, chunks are 262144 bytes.
            // A size of 0 gives an empty buffer, and the loop never runs.
            byte[] buffer = new byte[(int) Math.min(expectedFileSize, payloadBuffer.length)];
            if (ftpClient.isBlockMode()) {
                stream = new FtpBlockOutputStream(dataSocket.getOutputStream());
            } else
                stream = new BufferedOutputStream(dataSocket.getOutputStream(), payloadBuffer.length);


            transferredBytes = 0;
            // For 500000 bytes this writes 262144, then the partial 237856, ending exactly at
            // expectedFileSize with no overshoot.
            while (transferredBytes < expectedFileSize) {
                // Each chunk is refilled with fresh random bytes before writing.
                random.nextBytes(buffer);
                if (buffer.length > expectedFileSize - transferredBytes) {
                    stream.write(buffer, 0, (int) (expectedFileSize - transferredBytes));
                    transferredBytes += expectedFileSize - transferredBytes;
                } else {
                    stream.write(buffer);
                    transferredBytes += buffer.length;
                }
            }

            return this.transferredBytes;
        } catch (IOException e) {
            throw new EQFtpException(EQFtpException.EQExtendedCode.TRANSFER_FAILED, e);
        }finally {
            // The stream is closed in finally even on failure. Close errors are swallowed so they
            // don't replace the result or the transfer exception.
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException closeException) {
                }
            }
        }
    }


    @Override
    public void readResponse(FtpClient ftpClient) throws EQFtpException {
        try {
            // A false completion reply becomes an IOException and is reported as RELEASE_FAILED.
            boolean completed = ftpClient.completePendingCommand();
            EQLog.i("V3D-EQ-FTP-SSM", "FTP result: " + completed);
            if (!completed) throw new IOException("File can't be uploaded completely");

        } catch (IOException e) {
            throw new EQFtpException(EQFtpException.EQExtendedCode.RELEASE_FAILED, e);
        }
    }


    @Override
    public void setNetworkGeneration(EQNetworkDetailedGeneration generation) {
        // 2G and 2G+ get 8 KiB chunks, and every other generation gets 256 KiB.
        // getTransferredBytes sizes both its buffer and the buffered stream from this.
        switch (generation) {
            case NORM_2G:
            case NORM_2GP:
                payloadBuffer = new byte[8192];
                break;
            default:
                payloadBuffer = new byte[262144]; // Other default value
        }
    }

    @Override
    public void abortTransfer(FtpClient ftpClient) {
        // Passes dataSocket as it stands. It is still null if the abort comes before retrieveFile
        // opened it.
        ftpClient.abort(dataSocket);
    }
}
