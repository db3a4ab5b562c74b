/*
 * Holds the logged-in player's session in static fields, including counts of a fixed set of reward
 * items that the exchange dialog compares with goods costs. addItem accepts only listed ids and
 * updates existing entries in place. reset clears the session and the items.
 */
package com.cyberix.hall_new.hall.state;

import java.util.ArrayList;
import java.util.List;

public final class ExchangeCache {
    public static boolean loggedIn = false;
    public static String userId = "";
    public static String password = "";
    public static String nickname = "";
    public static String coins = "";
    public static int grade = 0;
    public static List items = new ArrayList();
    /**
     * addItem keeps only items with these ids and silently drops any other id.
     */
    private static int[] rewardIds = new int[] { 1, 2, 21, 22, 23, 27, 29, 30 };

    /**
     * idText is trimmed and parsed, so " 21" looks up id 21. A non-numeric id throws
     * NumberFormatException, and an id that is not held, or an empty list, gives 0.
     */
    public static int getCountById(String idText) {
        int id = Integer.parseInt(idText.trim());
        if (items != null && !items.isEmpty()) {
            // 有数据
            for (int i = 0; i < items.size(); i++) {
                if (id == ((Item) items.get(i)).id) {
                    return ((Item) items.get(i)).count;
                }
            }
            return 0;
        } else {
            return 0;
        }
    }

    public static void reset() {
        loggedIn = false;
        userId = "";
        nickname = "";
        password = "";
        coins = "";
        grade = 0;
        clearItems();
    }

    public static void addItem(Item item) {
        boolean exist = false;
        for (int id : rewardIds) {
            if (id == item.id) {
                exist = true;
                break;
            }
        }

        // An accepted id that is already present only takes the new count, so the list never holds
        // one id twice.
        if (exist) {
            if (items.size() > 0) {
                int size = items.size();
                for (int i = 0; i < size; i++) {
                    if (((Item) items.get(i)).id == item.id) {
                        ((Item) items.get(i)).count = item.count;
                        return;
                    }
                }
            }
            items.add(item);
        }
    }

    public static void clearItems() {
        if (items != null && !items.isEmpty()) {
            items.clear();
        }
    }
}
