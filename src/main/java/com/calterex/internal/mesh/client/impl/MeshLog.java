/*
 * Writes each log message both to Android logcat and, through java.util.logging, to a rotating
 * file on external storage. The static block opens the file handler with a one-line formatter and
 * detaches the logger from its parents, so file records go only to that file. The level methods
 * delegate to log, which drops messages above MAX_LEVEL and prefixes the thread name and id. It
 * then writes the same text to logcat and to the file at the matching java.util.logging level. If
 * the file cannot be opened, the failure is reported to logcat and logcat output goes on
 * unchanged.
 */
package com.calterex.internal.mesh.client.impl;

import android.os.Environment;
import android.util.Log;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Date;
import java.util.logging.FileHandler;
import java.util.logging.Formatter;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

public class MeshLog {
    /* Highest level that is logged; messages with a higher level are dropped.
       Levels: 0 error, 1 warning, 2 info, 3 debug, 4 verbose. */
    public static int MAX_LEVEL = 4;

    private static final String LINE_SEPARATOR = System.getProperty("line.separator");
    /*  LOGGER to  file in sdcard
     */
    private static Logger LOGGER = Logger.getLogger("CSRMeshLogger");

    static {
        // Because the count below is above one and the name has no %g, FileHandler appends a
        // generation suffix, giving CsrMeshDataLog.log.0 through CsrMeshDataLog.log.9.
        String logName = Environment.getExternalStorageDirectory().getAbsolutePath() + "/CsrMeshDataLog.log";
        FileHandler handler = null;
        try {
            // Each file is capped at 10 * 1000000 = 10,000,000 bytes, up to 10 files are kept, and
            // true appends to an existing file.
            handler = new FileHandler(logName, 10 * 1000000, 10, true);
            handler.setFormatter(
                    new Formatter() {
                        @Override
                        public String format(LogRecord record) {
                            // log passes the package string as the source class and the tag as the
                            // method, so a debug line reads like "date
                            // com.calterex.internal.mesh.client FINE/HttpAsyncTask: <main:1>text".
                            StringBuilder b = new StringBuilder();
                            b.append(new Date(record.getMillis()));
                            b.append("   ");
                            b.append(record.getSourceClassName());
                            b.append(" ");
                            b.append(record.getLevel().getLocalizedName());
                            b.append("/");
                            b.append(record.getSourceMethodName());
                            b.append(": ");
                            b.append(formatMessage(record));
                            b.append(LINE_SEPARATOR);
                            // A stack trace, when one is attached, follows the line on its own
                            // lines.
                            if (record.getThrown() != null) {
                                try {
                                    StringWriter sw = new StringWriter();
                                    PrintWriter pw = new PrintWriter(sw);
                                    record.getThrown().printStackTrace(pw);
                                    pw.close();
                                    b.append(sw.toString());
                                } catch (Exception ee) {
                                    Log.e("CsrMeshLog", "Exception in printStackTrace" + ee);
                                }
                            }
                            return b.toString();
                        }
                    }
            );
            LOGGER.addHandler(handler);
            // Without this, records would also reach the parent handlers and appear twice.
            LOGGER.setUseParentHandlers(false);
            // Level.ALL lets every record through to the file, so MAX_LEVEL in log is the only
            // filter.
            LOGGER.setLevel(Level.ALL);
        } catch (IOException e) {
            Log.e("CsrMeshLog", "Failed to initialise CPSLog: " + e);
        }
    }

    /**
     * Reads the name and id of the calling thread at call time; for example, "hello" on thread
     * main with id 1 becomes "<main:1>hello".
     */
    private static String threadPrefix(String message) {
        StringBuffer buffer = new StringBuffer(message.length() + 64);
        buffer.append("<").append(Thread.currentThread().getName() + ":" + Thread.currentThread().getId()).append(">").append(message);
        return buffer.toString();
    }

    public static void debug(String tag, String message) {
        log(3, tag, message, null);
    }

    public static void error(String tag, String message) {
        log(0, tag, message, null);
    }

    public static void verbose(String tag, String message) {
        log(4, tag, message, null);
    }

    /**
     * Maps 3 to FINE, 0 to SEVERE, 2 to INFO, 4 to FINEST and 1 to WARNING; any other value that
     * passes the check, such as -1, is dropped by the default case, and t may be null.
     */
    public static void log(int level, String tag, String message, Throwable t) {
        if (level <= MAX_LEVEL) {
            switch(level) {
                case 3 :
                    Log.d(tag, threadPrefix(message), t);
                    LOGGER.logp(Level.FINE,"com.calterex.internal.mesh.client",tag, threadPrefix(message),t);
                    break;
                case 0 :
                    Log.e(tag, threadPrefix(message), t);
                    LOGGER.logp(Level.SEVERE,"com.calterex.internal.mesh.client",tag, threadPrefix(message),t);
                    break;
                case 2:
                    Log.i(tag, threadPrefix(message), t);
                    LOGGER.logp(Level.INFO,"com.calterex.internal.mesh.client",tag, threadPrefix(message),t);
                    break;
                case 4:
                    Log.v(tag, threadPrefix(message), t);
                    LOGGER.logp(Level.FINEST,"com.calterex.internal.mesh.client",tag, threadPrefix(message),t);
                    break;
                case 1:
                    Log.w(tag, threadPrefix(message), t);
                    LOGGER.logp(Level.WARNING,"com.calterex.internal.mesh.client",tag, threadPrefix(message),t);
                    break;
                default:
                    break;
            };
        }
    }
}
