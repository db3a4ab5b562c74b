/*
 * Robolectric tests of how ShopLoader handles a load result. On success, each good in
 * PayConfig.configList is sorted into the pay-way lists by the bit flags in the third part of its
 * id. On failure, the lists are set to null and an error dialog appears. Each test starts from
 * PayConfig.clearAll and a fresh activity.
 */
package app.purchase;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;

import com.evrevan.PayConfig;
import com.evrevan.ShopItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;

/** ShopLoader: the pay-way flags of a good's id (third part: 1 card, 2 unicom, 4 telecom, 8 alipay, 16 mobile). */
@RunWith(RobolectricTestRunner.class)
public class ShopLoaderTest {
    private ShopLoader loader;

    @Before
    public void reset() {
        PayConfig.clearAll();
        loader = new ShopLoader(Robolectric.buildActivity(Activity.class).setup().get());
    }

    private static ShopItem good(String id) {
        ShopItem item = new ShopItem();
        item.itemId = id;
        // Adds the good to the shared configList that ShopLoader reads, and returns it for the
        // assertions.
        PayConfig.configList.add(item);
        return item;
    }

    @Test
    public void eachFlagPutsTheGoodInItsPayWayList() {
        // configList is replaced so that good() has a list to append to.
        PayConfig.configList = new ArrayList<ShopItem>();
        ShopItem card = good("coin_1_1");
        ShopItem unicom = good("coin_2_2");
        ShopItem telecom = good("coin_3_4");
        ShopItem alipay = good("coin_4_8");
        ShopItem mobile = good("coin_5_16");
        // 31 is 1+2+4+8+16, so this good must appear in all five lists, after each single-flag
        // good.
        ShopItem all = good("coin_6_31");
        good("coin_7"); // no flags: no pay way
        // Flag 0 sets no bit, so this good also lands in no list.
        good("coin_8_0");
        loader.onLoadResult(1);
        assertEquals(asList(card, all), PayConfig.cardGoods);
        assertEquals(asList(unicom, all), PayConfig.unicomGoods);
        assertEquals(asList(telecom, all), PayConfig.telecomGoods);
        assertEquals(asList(alipay, all), PayConfig.alipayGoods);
        assertEquals(asList(mobile, all), PayConfig.mobileGoods);
    }

    @Test
    public void failedLoadDropsTheListAndSaysSo() {
        PayConfig.configList = new ArrayList<ShopItem>();
        good("coin_1_31");
        // A failed load must also null configList, even though it held a good flagged for every
        // pay way.
        loader.onLoadResult(0);
        assertNull(PayConfig.configList);
        assertNull(PayConfig.cardGoods);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("获取商品列表失败,请检查网络重试!", shadowOf(dialog).getMessage().toString());
    }
}
