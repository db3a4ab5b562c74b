/*
 * Stand-in for an analytics service (statistics SDK): logs what it is given and sends nothing.
 */
package com.stats.agent;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class StatsAgent {
    private static final String TAG = "stats";

    public static void init(Context context) {
        Log.d(TAG, "init " + context);
    }

    public static void start() {
        Log.d(TAG, "start");
    }

    public static void onPause(Context context) {
        Log.d(TAG, "pause " + context);
    }

    public static void onResume(Context context) {
        Log.d(TAG, "resume " + context);
    }

    public static void onEvent(Context context, String event) {
        Log.d(TAG, "event " + event);
    }

    public static void onEvent(Context context, String event, Map map) {
        Log.d(TAG, "event " + event + " " + map);
    }
}
