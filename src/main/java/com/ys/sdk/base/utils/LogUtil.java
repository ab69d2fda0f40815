/*
 * Wraps one java.util.logging Logger that the SDK uses for info, warning and exception output. The
 * level starts at WARNING, so info messages are dropped until init(true) raises it to ALL.
 * init(true, fileName) also attaches a file handler that writes formatted lines under external
 * storage. setLogTag replaces the Logger object itself, so any level or handler set before that
 * call stays on the previous logger.
 */
package com.ys.sdk.base.utils;

import android.annotation.SuppressLint;
import android.os.Environment;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.logging.FileHandler;
import java.util.logging.Formatter;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

public class LogUtil {
    /**
     * Static and reassignable, and every method reads it at call time, so a later setLogTag
     * redirects all further output.
     */
    private static Logger mLogger = Logger.getLogger("InfoYsAny");

    static {
        mLogger.setLevel(Level.WARNING);
    }

    @SuppressLint("SimpleDateFormat")
    private static void addFileHandler(String fileName) {
        try {
            StringBuilder pathBuilder = new StringBuilder();
            pathBuilder.append(Environment.getExternalStorageDirectory().getAbsolutePath());
            pathBuilder.append("/YsAny/log/");
            String dirPath = pathBuilder.toString();

            String strFormat = "yyyy-MM-dd-HH-mm-ss";
            SimpleDateFormat sdf = new SimpleDateFormat(strFormat);
            String timeStr = sdf.format(System.currentTimeMillis());

            File dirFile = new File(dirPath);
            if(!dirFile.exists()){
                dirFile.mkdirs();
            }
            // pathBuilder still holds the directory path here, so these appends extend it into the
            // full file path.
            pathBuilder.append(fileName);
            pathBuilder.append("-").append(timeStr).append(".txt");
            String filePath = pathBuilder.toString();
            mLogger.info("path=" + filePath);

            FileHandler fileHandler = new FileHandler(filePath);
            fileHandler.setFormatter(new MyFormatter());
            // Each call adds one more handler, so calling init(true, name) twice writes every
            // record to two files.
            mLogger.addHandler(fileHandler);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Goes through logThrowable at SEVERE, so exceptions are recorded even while the level is
     * WARNING.
     */
    public static void exception(Exception exception){
        logThrowable(exception);
    }

    public static void info(String msg){
        mLogger.info(msg);
    }

    public static void setLogTag(String tag) {
        mLogger = Logger.getLogger(tag);
    }

    public static void init(boolean debug){
        if(debug){
            mLogger.setLevel(Level.ALL);
        } else {
            mLogger.setLevel(Level.WARNING);
        }
    }

    /**
     * The file handler is attached only in debug mode; with debug false, fileName is ignored.
     */
    public static void init(boolean debug, String fileName) {
        init(debug);
        if (debug) addFileHandler(fileName);
    }

    /**
     * Renders the whole stack trace into one string so it becomes a single SEVERE record. Failures
     * while logging are printed instead of thrown, so callers inside catch blocks never get a
     * second exception.
     */
    public static void logThrowable(Throwable e) {
        try {
            StringWriter errors = new StringWriter();
            e.printStackTrace(new PrintWriter(errors));
            mLogger.severe(errors.toString());
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }

    public static void warning(String msg){
        mLogger.warning(msg);
    }

    @SuppressLint("SimpleDateFormat")
    private static class MyFormatter extends Formatter {
        @Override
        public String format(LogRecord logRecord) {

            String dateFormatString = "yyyy-MM-dd HH:mm:ss";
            SimpleDateFormat dateFormat = new SimpleDateFormat(dateFormatString);

            StringBuilder builder = new StringBuilder();
            builder.append(dateFormat.format(logRecord.getMillis())).append(": ");
            builder.append(logRecord.getLevel()).append("/")
                    .append(logRecord.getLoggerName()).append("(")
                    .append(logRecord.getThreadID()).append("): ");
            builder.append(logRecord.getMessage()).append("\n");

            return builder.toString();
        }
    }
}
