/*
 * Writes log entries to size-rotated text files in one directory, off the caller's thread. print
 * turns a level name into a numeric level, drops entries below minLevel and hands the rest to a
 * single-thread executor, so queued lines are written one at a time in submission order. Each task
 * formats the entry as one semicolon-separated line and appends it to the current numbered file,
 * moving to the next index once that file reaches five million bytes. Formatting and write
 * failures are swallowed.
 */
package app.logging;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.nio.charset.UnsupportedCharsetException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import logkit.core.base.LogEntry;
import logkit.core.base.output.LogPrinter;

public class FileLogPrinter implements LogPrinter {
    /**
     * Lowest mapped level that print accepts; mapped levels run from 1 to 5, and entries below
     * this value are dropped.
     */
    public final int minLevel;

    public final File dir;
    public final String filePrefix;
    /**
     * Index of the current log file, seeded with the number of entries already in the directory
     * and incremented whenever the current file is full.
     */
    public final AtomicInteger fileIndex;
    public final ExecutorService executor;

    public FileLogPrinter(File dir, int minLevel, String filePrefix) {
        this.dir = dir;
        this.minLevel = minLevel;
        this.filePrefix = filePrefix;
        // One worker with an unbounded FIFO queue, so tasks are refused only after shutdown, and
        // the discarding handler then drops them without an exception.
        executor=new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(), new DiscardingRejectionHandler());

        if(!dir.exists()) dir.mkdirs();

        // listFiles returns null when the path is not a readable directory, in which case the
        // index starts at 0.
        File[] files = dir.listFiles();
        fileIndex = new AtomicInteger(files == null ? 0 : files.length);
    }

    /**
     * Builds one line: epoch millis, a French-locale dd/MM/yyyy HH:mm:ss date, level, thread, tag
     * and the quoted message, each followed by a semicolon, then the quoted stack trace with each
     * frame followed by a pipe.
     */
    public static String formatEntry(LogEntry log) {
        StringBuilder builder=new StringBuilder();

        builder.append(log.timestamp).append(";").append(new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.FRENCH).format(log.timestamp)).append(";").append(log.level).append(";").append(log.thread).append(";").append(log.tag).append(";\"").append(log.message).append("\";");
        builder.append("\"");
        // With no throwable the trace field is just an empty pair of quotes.
        if (log.throwable != null && log.throwable.getStackTrace() != null) {
            StackTraceElement[] elems = log.throwable.getStackTrace();
            for (StackTraceElement elem : elems) {
                builder.append(elem.toString()).append('|');
            }
        }
        builder.append('"');

        return builder.toString();
    }

    /**
     * Appends the line plus a newline to the current log file in UTF-8, and does nothing when the
     * directory is not writable.
     */
    public static void writeLine(final FileLogPrinter logger, String line) throws IOException, UnsupportedCharsetException {
        if (logger.dir.canWrite()) {
            OutputStreamWriter outputStreamWriter = null;
            FileOutputStream fileOutputStream = null;
            // The name is prefix + logs_ + index + .log; for example, prefix app_ and index 3 give
            // app_logs_3.log.
            File oneFile = new File(logger.dir, String.format(Locale.US, logger.filePrefix + "logs_%s.log", logger.fileIndex));
            // Size is checked before writing, so a file can pass 5,000,000 bytes by one line; a
            // file that does not exist yet has length 0 and is used as is.
            if (oneFile.length() >= (5 * 1000 * 1000)) {
                oneFile = new File(logger.dir, String.format(Locale.US, logger.filePrefix + "logs_%s.log", logger.fileIndex.incrementAndGet()));
            }
            // A false result from createNewFile is turned into an IOException, so nothing is
            // written.
            if (!oneFile.exists()) {
                if (!oneFile.createNewFile()) {
                    throw new IOException("Failed to create a new file to log data");
                }
            }
            try {
                // Opened in append mode so earlier lines in the same file are kept; the streams
                // are opened and closed again for every line.
                fileOutputStream = new FileOutputStream(oneFile, true);
                outputStreamWriter = new OutputStreamWriter(fileOutputStream, Charset.forName("UTF-8"));

                outputStreamWriter.write(line + "\n");
                outputStreamWriter.flush();

            } finally {
                if (outputStreamWriter != null) {
                    try {
                        outputStreamWriter.close();
                    } catch (IOException e) {
                        // Ignore
                    }
                }
                if (fileOutputStream != null) {
                    try {
                        fileOutputStream.close();
                    } catch (IOException e) {
                        // Ignore
                    }
                }
            }
        }
    }

    @Override
    public void print(final String levelName, final LogEntry entry) {
        int levelCode;
        // Names map to codes: DEBUG 0, VERBOSE 1, INFO 2, WARN 3, ERROR 4, ASSERT 5, and any other
        // name -1.
        switch (levelName) {
            default: {
                levelCode = -1;
                break;
            }
            case "VERBOSE": {
                levelCode = 1;
                break;
            }
            case "INFO": {
                levelCode = 2;
                break;
            }
            case "WARN": {
                levelCode = 3;
                break;
            }
            case "ERROR": {
                levelCode = 4;
                break;
            }
            case "DEBUG": {
                levelCode = 0;
                break;
            }
            case "ASSERT": {
                levelCode = 5;
                break;
            }
        }

        // Codes collapse to levels: DEBUG and VERBOSE become 1, INFO 2, WARN 3, ERROR and ASSERT
        // 4; code -1 keeps this default of 5, so an unknown name passes any minLevel up to 5.
        int level = 5;

        switch (levelCode) {
            case 0:
            case 1: {
                level = 1;
                break;
            }
            case 2: {
                level = 2;
                break;
            }
            case 3: {
                level = 3;
                break;
            }
            case 4: {
                level = 4;
                break;
            }
            case 5: {
                level = 4;
                break;
            }
        }

        // For example, with minLevel 3 an INFO entry (level 2) is dropped while a WARN entry
        // (level 3) is queued; nothing is queued once the executor is shut down.
        if (level >= minLevel && !executor.isShutdown() && !executor.isTerminated()){
            executor.submit(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Formatting runs on the worker thread, and any exception from it or from
                        // the write is discarded.
                        writeLine(FileLogPrinter.this, formatEntry(entry));
                    } catch (Exception e) {
                        // Ignore
                    }
                }
            });
        }
    }

}
