/*
 * Writes messages to the Android log under one tag. When a handler is installed in the static
 * logEventHandler field, each message also goes to that handler. In the Throwable variant, Android
 * receives the throwable itself, while the handler gets the message with the full stack trace text
 * appended after a newline.
 */
package com.pelvotix.notifications;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

public class Logger {
    private static final String LOG_TAG = "PelvotixNotifications";

    /**
     * This single static slot is shared by all callers. Assigning a new handler replaces the
     * previous one, and null turns off forwarding.
     */
    public static LogEventHandler logEventHandler;

    public static void log(LogLevel level, String logMessage)
    {
        logToAndroid(level, logMessage);
        if (logEventHandler != null) {
            logEventHandler.handleLog(level, logMessage);
        }
    }

    public static void log(LogLevel level, String logMessage, Throwable tr)
    {
        logToAndroid(level, logMessage, tr);
        if (logEventHandler != null) {
            StringWriter sw = new StringWriter();
            tr.printStackTrace(new PrintWriter(sw));
            String stackTraceAsString = sw.toString();

            String message = logMessage + "\n" + stackTraceAsString;
            logEventHandler.handleLog(level, message);
        }
    }

    /**
     * Only Debug, Warning and Error are mapped. A level outside those three writes nothing to the
     * Android log, though log still passes it to the handler.
     */
    private static void logToAndroid(LogLevel level, String logMessage, Throwable tr)
    {
        switch (level) {
            case Debug:
                Log.d(LOG_TAG, logMessage, tr);
                break;
            case Warning:
                Log.w(LOG_TAG, logMessage, tr);
                break;
            case Error:
                Log.e(LOG_TAG, logMessage, tr);
                break;
        }
    }

    private static void logToAndroid(LogLevel level, String logMessage)
    {
        switch (level) {
            case Debug:
                Log.d(LOG_TAG, logMessage);
                break;
            case Warning:
                Log.w(LOG_TAG, logMessage);
                break;
            case Error:
                Log.e(LOG_TAG, logMessage);
                break;
        }
    }

    interface LogEventHandler {
        void handleLog(LogLevel level, String logMessage);
    }

}
