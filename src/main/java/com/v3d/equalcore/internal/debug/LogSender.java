package com.v3d.equalcore.internal.debug;

import android.os.Looper;

import com.v3d.android.library.logger.EQLog;
import com.v3d.android.library.logger.loggers.FileLogger;
import com.v3d.equalcore.internal.exception.EQTechnicalException;
import com.v3d.equalcore.internal.http.ServerResponse;
import com.v3d.equalcore.internal.http.service.TraceRequest;
import com.v3d.equalcore.internal.utils.FileUtils;
import com.v3d.equalcore.internal.utils.executor.AsyncTaskBase;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Task that zips and sends the log files.
 *
 */
public class LogSender extends AsyncTaskBase {

    public final DebugHandler handler;

    public final TraceRequest traceEndpoint;

    public final File logsFolder;

    public LogSender(DebugListener debugListener, TraceRequest traceEndpoint, File logsFolder, Looper loggerThread) {
        // Callbacks are posted to loggerThread, not the thread running this task.
        handler = new DebugHandler(debugListener,loggerThread);
        this.traceEndpoint = traceEndpoint;
        this.logsFolder = logsFolder;
    }

    /**
     * Ensure that folder is available for write.
     * @param folder Folder to test and create.
     * @return True is folder is available, false otherwise.
     */
    public boolean ensureFolder(File folder) {
        boolean success = folder.exists();
        if(!success) {
            // mkdir creates one level only. If the parent logs folder is missing, this returns
            // false and sendLogs reports error 6001.
            success = folder.mkdir();
        }

        return success;
    }

    /**
     * Zip logs files.
     * @param logsFolder Log folder.
     * @param outbox Outbox folder.
     * @return Size of zipped files.
     */
    public long zipLogs(File logsFolder, File outbox) throws EQTechnicalException {
        EQLog.d("V3D-EQ-LOG","zipLogsFiles");
        return zipFolderLogs(logsFolder, outbox);
    }

    /**
     * Zip all logs present in logs folder.
     * @param logsFolder Log folder to check.
     * @param outbox Outbox folder to send.
     * @return Size of zipped files.
     */
    private long zipFolderLogs(File logsFolder, File outbox) throws EQTechnicalException {
        // Files are grouped into zips of at most 5, e.g. 12 log files give zips of 5, 5 and 2.
        // Once cancelled, no further zip is made and the remaining files stay in place.
        long totalSize = 0;

        // Retrieves log files from logs folder
        ArrayList<File> logFiles = new ArrayList<File>();
        File[] logFilesArray = listLogFiles(logsFolder);

        // If there are some log files in the folder
        if(logFilesArray != null) {

            // Zip files by sets of 5 except the last one
            for(int i = 0; i < logFilesArray.length; i++) {
                logFiles.add(logFilesArray[i]);

                // Zip logs files by set of 5 or in case of the last file, unless cancelled
                if(!isCancelled() && (logFiles.size() >= 5 || i == logFilesArray.length - 1)) {
                    totalSize += zipFiles(logFiles, outbox);
                    // Clear log files array
                    logFiles.clear();
                }
            }
        }

        return totalSize;
    }

    /**
     * List log files present in log folder. Does not list zip files.
     * @param logsFolder Log folder to inspect.
     * @return Array of the log files.
     */
    private File[] listLogFiles(File logsFolder) {
        // Returns null when the folder is empty or cannot be listed. Subfolders such as outbox and
        // existing zips are filtered out.
        File[] files = logsFolder.listFiles();
        File[] logFiles = null;

        if(files != null && files.length > 0) {
            logFiles = logsFolder.listFiles(new FileFilter() {
                @Override
                public boolean accept(File pathname) {
                    return pathname.isFile() && !pathname.getName().endsWith(".zip");
                }
            });
        }

        return logFiles;
    }

    /**
     * Zip a given set of log files to the destination folder.
     * @param logFiles Files to zip.
     * @param destinationFolder Folder to zip to.
     * @return Size of the file zipped.
     */
    public long zipFiles(ArrayList<File> logFiles, File destinationFolder) throws EQTechnicalException {
        EQLog.v("V3D-EQ-LOG", "Compress " + logFiles.size() + " file(s) in " + destinationFolder);

        // Checks that zip is not empty
        if(logFiles.size() > 0) {
            // Finds a free name for zipped file
            File zippedFile;
            // Retries until the timestamp name is unused. Two zips in the same millisecond get
            // different names only after the clock moves.
            do {
                // Generates an Outbox file
                zippedFile = new File(destinationFolder, System.currentTimeMillis() + "-logs.zip");
            } while (zippedFile.exists());

            // Zip files to Outbox directory
            try {
                // Source files are deleted only after a successful zip. On failure they remain and
                // error 6001 is thrown.
                FileUtils.zipFiles(logFiles, zippedFile);
            } catch (Exception e) {
                EQLog.d("V3D-EQ-LOG",e.getMessage());
                throw new EQTechnicalException(6001,"Error during the zip process",e);
            }

            // Delete files
            deleteFiles(logFiles);

            // All logs are zipped
            EQLog.i("V3D-EQ-LOG", "All logs are zipped");

            // Size for callback
            return zippedFile.length();

        } else {
            // Size is zero for callback
            return 0;
        }
    }

    /**
     * Deletes all files in the list.
     * @param files Files to delete.
     */
    private void deleteFiles(ArrayList<File> files) {
        for(File file : files) {
            if(!file.delete()) {
                EQLog.w("V3D-EQ-LOG","Can't delete file " + file);
            }
        }
    }

    /**
     * Sends all log files from outbox directory.
     * @return Size of the files sent.
     */
    public long sendOutboxFiles(File outboxDir) throws EQTechnicalException {

        // Get all zip file inside Outbox folder
        File[] files = outboxDir.listFiles();
        long size = 0;
        // An empty or unlistable outbox returns 0 without an error.
        if(files != null && files.length != 0) {
            // Sends all files in outbox directory
            for (File f : files) {
                try {
                    if(!isCancelled()){
                        size += sendFile(f);
                    }
                } catch (IOException e) {
                    // One failed file does not stop the others from being sent.
                    EQLog.d("V3D-EQ-LOG","Failed to send file " + f + "(" + e + ")");
                }
            }

            // If nothing has been sent, throw an error
            if(size == 0) {
                throw new EQTechnicalException(5000,"Failed to send log files");
            }
        } else {
            EQLog.v("V3D-EQ-LOG","Can't be send logs, files is null or empty");
        }

        return size;
    }

    /**
     * Sends the file to server.
     * @param file File to send.
     * @return size of sent file in case of success, 0 otherwise.
     */
    public long sendFile(File file) throws IOException {
        EQLog.i("V3D-EQ-LOG","Send the file " + file);
        TraceRequest.TraceParams traceParams = new TraceRequest.TraceParams();
        traceParams.setApplication("com.v3d.equalcore");
        traceParams.setVersion("9.5.1.1");
        traceParams.setFile(file);

        long returnedValue = 0;
        if(traceEndpoint != null) {
            // A file counts as sent only when the response is not an error and its body starts
            // with "OK". Otherwise it stays in the outbox and 0 is returned.
            ServerResponse serverResponse = traceEndpoint.execute(traceParams);

            // If the trace transmission is OK
            if (!serverResponse.isError() && serverResponse.readBody().startsWith("OK")) {
                // Take in count the returned value
                returnedValue = file.length();

                // Delete the file once sent
                if (!file.delete()) {
                    EQLog.i("V3D-EQ-LOG","Can't delete " + file);
                }
            }
        } else {
            // A null endpoint is reported as IOException, which sendOutboxFiles catches per file.
            throw new IOException("TraceEndPoint is null");
        }
        return returnedValue;
    }

    @Override
    public void run() {
        // The timestamp gives each run a distinct thread name.
        Thread.currentThread().setName(String.format("ASYNCTASK_LogLoader_%s", System.currentTimeMillis()));
        sendLogs(handler,logsFolder);
    }

    /**
     * Zips and sends the logs.
     * @param handler handler to send callback to.
     * @param logsFolder folder for logs access.
     */
    public void sendLogs(DebugHandler handler, File logsFolder) {
        // Outbox folder
        File outboxFolder = new File(logsFolder, "outbox");
        if(ensureFolder(outboxFolder)) {
            try {
                // Zip logs files before sending them
                zipLogs(FileLogger.getRolledLogFolder(logsFolder), outboxFolder);
            } catch (EQTechnicalException e) {
                // Ignored: files already in the outbox are sent anyway
            }
            try {
                // Sending runs even when zipping failed, so zips left by earlier runs are still
                // sent.
                handler.sendLogSize(sendOutboxFiles(outboxFolder));
            } catch (EQTechnicalException e) {
                EQLog.d("V3D-EQ-LOG",e.getMessage());
                // Send failures reach the listener through the handler rather than propagating
                // from run.
                handler.sendError(e);
            }
        } else {
            // Callback when failed to access Outbox directory
            handler.sendError(new EQTechnicalException(6001,
                    "Failed to create outbox folder"));
        }
    }
}
