/*
 * Logs through one shared java.util.logging logger: info messages as given, and throwables as
 * their full stack trace text at severe level.
 */
package com.ys.sdk.util;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.logging.Level;
import java.util.logging.Logger;

public class LogUtil {
    public static Logger logger;

    static {
        logger = Logger.getLogger("InfoYs");
        // At WARNING, logInfo messages are dropped because INFO is below it, unless a caller
        // changes the public logger's level.
        logger.setLevel(Level.WARNING);
    }

    public static void logError(final Exception ex) {
        logError((Throwable) ex);
    }

    public static void logInfo(final String msg) {
        logger.info(msg);
    }

    public static void logError(final Throwable ex) {
        try {
            StringWriter errors = new StringWriter();
            ex.printStackTrace(new PrintWriter(errors));
            logger.severe(errors.toString());
        } catch (final Throwable t) {
            t.printStackTrace();
        }
    }
}
