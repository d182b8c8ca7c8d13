/*
 * Appends formatted log lines to prefix + "current_log.log" in the given folder, and moves that
 * file into a "rolled" subfolder once the next line would push it past maximumFileSize.
 * getFileWriter opens the writer lazily and close drops it, so the next write reopens the file;
 * this is how rolling switches to a fresh file. Writing and rolling synchronize on the logger
 * instance, and I/O failures are rethrown unchecked through rethrow.
 */
package com.v3d.android.library.logger.loggers;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

public final class FileLogger extends Logger{

        public final long maximumFileSize;
        public final String prefix;

        public final String currentLogFileName;

        public final File rolledLogFolder;

        public final File currentLogFile;

        public FileWriter _fileWriter;

        // Opens the current log file in append mode on first use.
        private final FileWriter getFileWriter() throws IOException {
            FileWriter writer = this._fileWriter;
            if (writer == null) {
                writer = new FileWriter(this.currentLogFile, true);
            }
            this._fileWriter = writer;
            return writer;
        }


        public final String getCurrentLogFileName$logger_release() {
            return this.currentLogFileName;
        }

        public final File getRolledLogFolder() {
            return this.rolledLogFolder;
        }

        @Override
        public String formatMessage(LogFlag logFlag, String tag, String message) {
            long currentTimeMillis = System.currentTimeMillis();
            char value = '[';

            // Builds e.g. "[<millis> | <date>][E][Net] [main] text": epoch milliseconds and the
            // same instant as a date, then the flag code. The tag block follows only when tag is
            // non-null, then the base class's thread-name prefix and the message.
            StringBuilder builder = ((new StringBuilder()).append(value).append(currentTimeMillis).append(" | ").append(LOG_SIMPLE_DATE_FORMAT.format(new Date(currentTimeMillis))).append("][").append(logFlag.getCode())).append(']');
            String tagPart;
            if(tag != null) {
                StringBuilder tagBuilder = (new StringBuilder()).append('[').append(tag);
                tagPart = tagBuilder.append("] ").toString();
            } else {
                tagPart = "";
            }

            return builder.append(tagPart).append(super.formatMessage(logFlag, tag, message)).toString();
        }

        @Override
        public void logMessage(LogFlag logFlag, String tag, String message) {
            try {
                synchronized(this) {
                    // Adds the message's character count to the file's length in bytes. A missing
                    // file has length 0, so the first line triggers a roll only if the message
                    // alone exceeds the limit.
                    if(this.currentLogFile.length() + (long)message.length() > this.maximumFileSize) {
                        this.rollCurrentLogFile();
                    }

                    // Flushing after every line keeps the file length current for the next size
                    // check.
                    this.getFileWriter().append(message).append(System.getProperty("line.separator"));

                    this.getFileWriter().flush();
                }
            } catch (IOException e) {
                throw rethrow(e);
            }
        }

        @Override
        public void close() {
            try {
                super.close();
                // If no writer is open, getFileWriter opens one first, so closing also creates a
                // missing current file. Clearing _fileWriter makes the next write reopen it.
                this.getFileWriter().close();
                this._fileWriter = null;
            } catch (IOException e) {
                throw rethrow(e);
            }
        }

        public final synchronized boolean rollCurrentLogFile() {
            // Closing first releases the writer so the file can be renamed and the next write
            // starts a new, empty current file.
            this.close();
            boolean folderExists = this.rolledLogFolder.exists();
            boolean folderCreated = true;
            if(!folderExists) {
                folderCreated = this.rolledLogFolder.mkdirs();
            }

            // Nothing is moved when the current file is empty or the rolled folder could not be
            // created, and the method then returns false.
            if(this.currentLogFile.length() > 0L && folderCreated) {
                // Rolled name is prefix + yyyyMMdd_HHmmssSSS + "_" + the absolute value of a
                // random long + ".log"; the random part separates rolls made in the same
                // millisecond.
                File logFile = new File(this.rolledLogFolder, this.prefix + FILE_SIMPLE_DATE_FORMAT.format(new Date())+"_" + Math.abs(RANDOM.nextLong()) + ".log");
                return this.currentLogFile.renameTo(logFile);
            }
            return false;
        }

    public static final File getRolledLogFolder(File logFolder) {
        return com.v3d.android.library.logger.loggers.FileLogger.Companion.getRolledLogFolder(logFolder);
    }

    public FileLogger(LogLevel logLevel, File logFolder, long maximumFileSize, String prefix) {
        super(logLevel);
        this.maximumFileSize = maximumFileSize;
        this.prefix = prefix;
        this.currentLogFileName = this.prefix + "current_log.log";
        this.rolledLogFolder = com.v3d.android.library.logger.loggers.FileLogger.Companion.getRolledLogFolder(logFolder);
        this.currentLogFile = new File(logFolder, this.currentLogFileName);
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

        public static final Companion Companion = new Companion();

        public static final SimpleDateFormat LOG_SIMPLE_DATE_FORMAT = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss.SSS", Locale.US);

        public static final SimpleDateFormat FILE_SIMPLE_DATE_FORMAT = new SimpleDateFormat("yyyyMMdd_HHmmssSSS", Locale.US);

        public static final Random RANDOM = new Random();

        public static final String ROLLED_FOLDER_NAME = "rolled";

        public static final class Companion {
            public final File getRolledLogFolder(File logFolder) {
                return new File(logFolder, "rolled");
            }

            public Companion() {
            }
        }


}
