/*
 * Stand-in for an analytics service (statistics SDK): logs what it is given and sends nothing.
 */
package com.b.a;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class f {
    private static final String TAG = "stats";

    /** start */
    public static void c(Context context) {
        Log.d(TAG, "init " + context);
    }

    /** start */
    public static void a() {
        Log.d(TAG, "start");
    }

    /** on pause */
    public static void a(Context context) {
        Log.d(TAG, "pause " + context);
    }

    /** on resume */
    public static void b(Context context) {
        Log.d(TAG, "resume " + context);
    }

    public static void a(Context context, String event) {
        Log.d(TAG, "event " + event);
    }

    public static void a(Context context, String event, Map map) {
        Log.d(TAG, "event " + event + " " + map);
    }
}
