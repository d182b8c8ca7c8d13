package com.v3d.android.library.logger;

import static org.junit.Assert.assertEquals;

import com.v3d.android.library.logger.loggers.Logger;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;

public class EQLogTest {

    private final List<String> lines = new ArrayList<>();
    private final Logger logger = new Logger(Logger.LogLevel.WARNING) {
        @Override
        public void logMessage(Logger.LogFlag logFlag, String tag, String message) {
            lines.add(logFlag.getCode() + "/" + tag + ": " + message);
        }

        @Override
        public String formatMessage(Logger.LogFlag logFlag, String tag, String message) {
            return message;
        }
    };

    @After
    public void tearDown() {
        Loggers.INSTANCE.clearLoggers();
    }

    @Test
    public void logsWhatTheLevelAllowsAndFormatsExceptions() {
        Loggers.INSTANCE.addLogger(logger);
        EQLog.i("T", "hidden");
        EQLog.w("T", "shown");
        EQLog.e("T", new IllegalStateException("boom"), "failed");
        EQLog.w("T", (String) null);
        assertEquals(List.of("W/T: shown", "E/T: [EXCEPTION] failed (boom)"), lines);
    }
}
