/*
 * Static state for the game hall: server address settings, request flags and the game lists shared
 * across screens. Among these is appList, which InstallBroadCast updates from package broadcasts.
 * clearAll empties the lists and drops the promoted app, but leaves the connection settings and
 * counters unchanged.
 */
package com.cyberix.hall_new.hall.state;

import com.cyberix.hall_new.model.AppInfo;

import java.util.ArrayList;
import java.util.List;

public final class HallState {
    public static String serverHost = "m.hall.example";
    public static short serverPort = 9011;
    public static boolean autoReconnect = true;
    public static boolean debugMode = false;
    public static int packetSequence = 0;
    public static byte loginType = 0;
    /**
     * InstallBroadCast matches entries by packageName and changes their installState, needsUpdate
     * and version in place.
     */
    public static List<AppInfo> appList = new ArrayList<AppInfo>();
    public static List mahjongList = new ArrayList();
    public static List pokerList = new ArrayList();
    public static List casualList = new ArrayList();
    public static List featuredList = new ArrayList();
    public static AppInfo promotedApp;

    public static void clearAll() {
        if (appList != null && !appList.isEmpty()) {
            appList.clear();
        }
        if (mahjongList != null && !mahjongList.isEmpty()) {
            mahjongList.clear();
        }
        if (pokerList != null && !pokerList.isEmpty()) {
            pokerList.clear();
        }
        if (casualList != null && !casualList.isEmpty()) {
            casualList.clear();
        }
        if (featuredList != null && !featuredList.isEmpty()) {
            featuredList.clear();
        }
        if (promotedApp != null) {
            promotedApp = null;
        }
    }
}
