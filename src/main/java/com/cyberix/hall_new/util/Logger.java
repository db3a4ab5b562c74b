/*
 * Writes messages to Log.d under one tag; String.valueOf makes a null message print as "null".
 */
package com.cyberix.hall_new.util;

import android.util.Log;

/**
 * 大厅的调试日志，写入 Android 日志。
 */
public final class Logger {
    private static final String TAG = "hall_new";

    public static void log(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }
}
