/*
 * One owned item with an id and a count. Its name and description are fetched lazily from
 * ItemCatalog.items.
 */
package com.cyberix.hall_new.hall.state;

import com.cyberix.hall_new.item.ItemCatalog;
import com.cyberix.hall_new.item.ItemInfo;

public final class Item {
    public int id;
    public int count;
    public String description;
    public String name;

    /**
     * Scans the catalog for the first entry with the same id and caches its name. If none matches,
     * name stays null and the next call scans again.
     */
    public final String getName() {
        if (name == null) {
            int size = ItemCatalog.items.size();
            for (int i = 0; i < size; i++) {
                if (((ItemInfo) ItemCatalog.items.get(i)).id == id) {
                    name = ((ItemInfo) ItemCatalog.items.get(i)).name;
                    break;
                }
            }
        }
        return name;
    }

    /**
     * Same lookup and caching as getName, applied to the description.
     */
    public final String getDescription() {
        if (description == null) {
            int size = ItemCatalog.items.size();
            for (int i = 0; i < size; i++) {
                if (((ItemInfo) ItemCatalog.items.get(i)).id == id) {
                    description = ((ItemInfo) ItemCatalog.items.get(i)).description;
                    break;
                }
            }
        }

        return description;
    }
}
