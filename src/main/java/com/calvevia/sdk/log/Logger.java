/*
 * Both shared instances read one static debug switch, and every message goes to Android Log under
 * one fixed tag.
 */
package com.calvevia.sdk.log;

import android.util.Log;

/**
 * dev() always prints; debug() prints only while the SDK is in debug mode.
 */
public class Logger {
    private static final String TAG = "calvevia_sdk";
    private static final Logger DEV = new Logger(true);
    private static final Logger DEBUG = new Logger(false);
    /**
     * Off until setDebug(true); read on each call, so switching takes effect immediately.
     */
    private static boolean isDebug;

    private final boolean always;

    private Logger(boolean always) {
        this.always = always;
    }

    public static void setDebug(boolean debug) {
        isDebug = debug;
    }

    public static Logger dev() {
        return DEV;
    }

    public static Logger debug() {
        return DEBUG;
    }

    public void i(String msg) {
        if (always || isDebug) {
            // String.valueOf turns a null message into the text null.
            Log.i(TAG, String.valueOf(msg));
        }
    }

    public void e(String msg) {
        if (always || isDebug) {
            Log.e(TAG, String.valueOf(msg));
        }
    }
}
