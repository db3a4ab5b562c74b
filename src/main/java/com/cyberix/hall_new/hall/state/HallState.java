package com.cyberix.hall_new.hall.state;

import com.cyberix.hall_new.model.AppInfo;

import java.util.ArrayList;
import java.util.List;

public final class HallState {
    public static String serverHost = "m.hall.example";
    public static short serverPort = 9011;
    public static boolean autoReconnect = true;
    public static boolean debugMode = false;
    public static int retryCount = 0;
    public static byte loginType = 0;
    public static List<AppInfo> appList = new ArrayList<AppInfo>();
    public static List itemList = new ArrayList();
    public static List orderList = new ArrayList();
    public static List historyList = new ArrayList();
    public static List pendingList = new ArrayList();
    public static AppInfo currentApp;

    public static void clearAll() {
        if (appList != null && !appList.isEmpty()) {
            appList.clear();
        }
        if (itemList != null && !itemList.isEmpty()) {
            itemList.clear();
        }
        if (orderList != null && !orderList.isEmpty()) {
            orderList.clear();
        }
        if (historyList != null && !historyList.isEmpty()) {
            historyList.clear();
        }
        if (pendingList != null && !pendingList.isEmpty()) {
            pendingList.clear();
        }
        if (currentApp != null) {
            currentApp = null;
        }
    }
}
