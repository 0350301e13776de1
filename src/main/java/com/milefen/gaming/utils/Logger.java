/*
 * Wraps android.util.Log behind one shared on/off switch. Instance methods put the instance's
 * prefix and "::" before the message and pass it to logAtLevel, which drops everything while the
 * static loggable flag is false. The flag and the timing timestamps are static, so all instances
 * share them. logInfoIfLoggable ignores that flag and checks the SDK and settings switches
 * instead.
 */
package com.milefen.gaming.utils;

import android.util.Log;

import com.milefen.gaming.GameSDK;
import com.milefen.gaming.settings.SdkSettings;

public class Logger {
    private String prefix;
    private static String tag = "YolooSDK";
    /**
     * Defaults to false, so instance logging stays silent until setLoggable(true) is called.
     */
    private static boolean loggable;
    /**
     * Starts at 0, so the first timing entry measures from the epoch.
     */
    private static long lastTimeMillis;
    private static long currentTimeMillis;

    public Logger(String prefix) {
        this.prefix = prefix;
    }

    private void logWithPrefix(String message, int level, Throwable throwable) {
        // Example: prefix "Net" and message "open" log as "Net::open".
        logAtLevel(this.prefix + "::" + message, level, throwable);
    }

    public void debug(String message) {
        logWithPrefix(message, Log.DEBUG, null);
    }

    /**
     * A bad format throws from String.format even when logging is off.
     */
    public void debugFormatted(String format, Object... args) {
        this.debug(String.format(format, args));
    }

    public static void logInfoIfLoggable(String message) {
        // Either switch being on is enough, and the static loggable flag plays no part here.
        if (GameSDK.isLoggable() || SdkSettings.getInstance().isLogEnabled()) {
            Log.i(Logger.tag, message);
        }
    }

    public void error(String message) {
        logWithPrefix(message, Log.ERROR, null);
    }

    public void errorWithThrowable(String message, Throwable throwable) {
        logWithPrefix(message, Log.ERROR, throwable);
    }

    public void info(String message) {
        logWithPrefix(message, Log.INFO, null);
    }

    public boolean isLoggable() {
        return Logger.loggable;
    }

    public void logAtLevel(String message, int level, Throwable throwable) {
        if (!Logger.loggable) {
            return;
        }
        switch (level) {
            case Log.VERBOSE:
                Log.v(tag, message);
                return;
            case Log.DEBUG:
                Log.d(tag, message);
                return;
            case Log.INFO:
                Log.i(tag, message);
                return;
            case Log.WARN:
                Log.w(tag, message);
                return;
            case Log.ERROR:
                // Only the ERROR level passes the throwable on; the other levels drop it.
                Log.e(tag, message, throwable);
                return;
            // Only Log.ASSERT reaches the timing branch; unknown levels fall to the default and
            // log nothing.
            case Log.ASSERT:
                // Timing entry: logs seconds elapsed since the previous timing entry
                Logger.currentTimeMillis = System.currentTimeMillis();
                // The difference is divided by 1000.0F, so a gap of 2500 ms prints "2.5".
                Log.d(Logger.tag, message + "spend time is:" + String.valueOf((Logger.currentTimeMillis - Logger.lastTimeMillis) / 1000.0F));
                // The timestamp is shared, so timing entries from different instances measure
                // against each other.
                Logger.lastTimeMillis = Logger.currentTimeMillis;
                break;
            default:
                break;
        }
    }

    public void logException(Throwable throwable) {
        if (!Logger.loggable) {
            return;
        }
        // The throwable is written twice: once to logcat with an empty message, then to standard
        // error.
        Log.e(Logger.tag, "", throwable);
        throwable.printStackTrace();
    }

    public static void setLoggable(boolean aLoggable) {
        Logger.loggable = aLoggable;
    }

    public void verbose(String message) {
        logWithPrefix(message, Log.VERBOSE, null);
    }

    public void warn(String message) {
        logWithPrefix(message, Log.WARN, null);
    }
}
