/*
 * Sends each log line to the host's logger when CFGameSDK.gCFLogger is set, and appends it to a
 * log file under the app's files directory. setContext must run first. Until then, or after
 * stopLogFile or a failed write, lines reach only the host logger. createUploadFile copies the log
 * into a second file whose path getUploadFilePath hands out. The file-side methods are
 * synchronized on the class, so writes, copies and restarts don't interleave.
 */
package com.misalia.gamelibrary.utils;

import android.content.Context;

import com.misalia.gamelibrary.CFGameSDK;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The SDK's log: each line goes to the host's logger (CFGameSDK.setLogger) and to the SDK's log
 * file under the app's files directory; createUploadFile copies that file for LogUploader.
 */
public final class CFL {
    /**
     * Set by setContext; until then both path getters return an empty path.
     */
    private static File logFile;
    private static File uploadFile;
    /**
     * An open, appending writer on logFile; null means file logging is off and write returns at
     * once.
     */
    private static Writer writer;

    private CFL() {
    }

    public static synchronized void setContext(Context context) {
        // Closes any writer from an earlier call, so a second setContext doesn't leave the old
        // file open.
        stopLogFile();
        File dir = new File(context.getFilesDir(), "cfgame");
        // The mkdirs result is ignored; if the directory can't be made, the FileWriter below fails
        // and file logging stays off.
        dir.mkdirs();
        logFile = new File(dir, "cfgame.log");
        uploadFile = new File(dir, "cfgame-upload.log");
        try {
            // The true flag appends, so lines from earlier runs stay in the file.
            writer = new FileWriter(logFile, true);
        } catch (IOException e) {
            writer = null;
        }
    }

    public static void debug(String tag, String msg) {
        // Read once into a local, so a logger cleared by another thread between the null check and
        // the call can't cause a null dereference.
        CFGameSDK.ICFLogger logger = CFGameSDK.gCFLogger;
        if (logger != null) {
            logger.onDebug(tag, msg);
        }
        write("D", tag, msg);
    }

    public static void info(String tag, String msg) {
        CFGameSDK.ICFLogger logger = CFGameSDK.gCFLogger;
        if (logger != null) {
            logger.onInfo(tag, msg);
        }
        write("I", tag, msg);
    }

    public static void warn(String tag, String msg) {
        CFGameSDK.ICFLogger logger = CFGameSDK.gCFLogger;
        if (logger != null) {
            logger.onWarn(tag, msg);
        }
        write("W", tag, msg);
    }

    public static void error(String tag, String msg) {
        CFGameSDK.ICFLogger logger = CFGameSDK.gCFLogger;
        if (logger != null) {
            logger.onError(tag, msg);
        }
        write("E", tag, msg);
    }

    private static synchronized void write(String level, String tag, String msg) {
        // Skipped silently before setContext, or after the writer was closed.
        if (writer == null) {
            return;
        }
        try {
            // Each line is the timestamp with milliseconds, then the level letter, a slash, the
            // tag, a colon and the message, e.g. "E/CFGame_CFCrashHandler: crash in main: ..."
            // after the time.
            String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
            writer.write(time + " " + level + "/" + tag + ": " + msg + "\n");
            // Flushed on every line, so the file, and any upload copy made later, holds every line
            // written so far.
            writer.flush();
        } catch (IOException e) {
            // After any write failure, file logging stays off until setContext runs again.
            stopLogFile();
        }
    }

    public static String getLogFilePath() {
        return logFile == null ? "" : logFile.getAbsolutePath();
    }

    public static String getUploadFilePath() {
        return uploadFile == null ? "" : uploadFile.getAbsolutePath();
    }

    /** Copies the log as it is now to the upload file. */
    public static synchronized void createUploadFile() {
        // With nothing to copy (before setContext, or if the log file was never created), the
        // existing upload file is left as it was.
        if (logFile == null || !logFile.exists()) {
            return;
        }
        // FileOutputStream truncates, so each call replaces the previous upload copy.
        try (InputStream in = new FileInputStream(logFile); OutputStream out = new FileOutputStream(uploadFile)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
        } catch (IOException e) {
            // A partial copy is removed instead of being left for upload.
            uploadFile.delete();
        }
    }

    /**
     * Only the writer is closed; logFile and uploadFile keep their paths.
     */
    public static synchronized void stopLogFile() {
        if (writer != null) {
            try {
                writer.close();
            } catch (IOException ignored) {
            }
            writer = null;
        }
    }
}
