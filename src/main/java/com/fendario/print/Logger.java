package com.fendario.print;

import android.util.Log;

/**
 * The print library's log, written to the Android log.
 */
public class Logger {

    private Logger() {
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
