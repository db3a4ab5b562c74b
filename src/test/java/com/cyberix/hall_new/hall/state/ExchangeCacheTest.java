/*
 * Checks ExchangeCache's static list of a player's props. The tests cover which ids addItem keeps,
 * how a repeated id replaces its count, how getCountById reads its id string, and that reset
 * clears login state and items. setUp resets the cache because it is static and shared by every
 * test.
 */
package com.cyberix.hall_new.hall.state;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ExchangeCacheTest {

    @Before
    public void setUp() {
        ExchangeCache.reset();
    }

    /**
     * Builds an Item with only id and count set and hands it to addItem.
     */
    private static void add(int id, int count) {
        Item item = new Item();
        item.id = id;
        item.count = count;
        ExchangeCache.addItem(item);
    }

    /** Only the reward props (1, 2, 21, 22, 23, 27, 29, 30) are kept; others count as 0. */
    @Test
    public void onlyRewardPropsAreKept() {
        // Ids -1 to 31 put neighbours on both sides of each kept id, plus 0 and -1. Each count is
        // 100 + id, so id 29 stores 129.
        for (int id = -1; id <= 31; id++) {
            add(id, 100 + id);
        }
        List<Integer> kept = new ArrayList<Integer>();
        // The expected list is in adding order, so the check covers both which ids stay and the
        // order they are kept in.
        for (Object item : ExchangeCache.items) {
            kept.add(((Item) item).id);
        }
        assertEquals(Arrays.asList(1, 2, 21, 22, 23, 27, 29, 30), kept);
        assertEquals(129, ExchangeCache.getCountById("29"));
        // 3 and 28 were added but dropped, so they read as 0, the same as an id never sent.
        assertEquals(0, ExchangeCache.getCountById("3"));
        assertEquals(0, ExchangeCache.getCountById("28"));
    }

    /** A prop sent again replaces its count (a refresh, not a sum); look-ups trim the id; reset forgets all. */
    @Test
    public void countsAreReplacedLookedUpAndReset() {
        assertEquals(0, ExchangeCache.getCountById("2"));
        add(2, 500);
        add(21, 5);
        add(2, 490);
        assertEquals(2, ExchangeCache.items.size());
        // Adding 500 and then 490 for id 2 leaves two entries, and the padded " 2 " finds the 490.
        assertEquals(490, ExchangeCache.getCountById(" 2 "));
        assertEquals(5, ExchangeCache.getCountById("21"));
        assertEquals(0, ExchangeCache.getCountById("22"));

        // loggedIn and userId are set by hand to show that reset clears them too, leaving userId
        // as an empty string rather than null.
        ExchangeCache.loggedIn = true;
        ExchangeCache.userId = "test001";
        ExchangeCache.reset();
        assertFalse(ExchangeCache.loggedIn);
        assertEquals("", ExchangeCache.userId);
        assertTrue(ExchangeCache.items.isEmpty());
        assertEquals(0, ExchangeCache.getCountById("2"));
    }
}
