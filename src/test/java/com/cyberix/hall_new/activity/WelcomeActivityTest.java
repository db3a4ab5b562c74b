/*
 * Checks the splash screen against the test servers. When the served version equals the installed
 * one, the splash loads goods, items, the announcement and the hall game lists from the server and
 * then opens the hall. When the installed version is older, it offers an update dialog whose
 * positive button opens the download and finishes the screen. setUp starts the servers, mounts the
 * card and clears HallState. tearDown restores empty lists that an update left null, so later
 * tests in the same JVM can load into them.
 */
package com.cyberix.hall_new.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import com.cyberix.hall_new.R;
import com.cyberix.hall_new.announcement.AnnouncementLoader;
import com.cyberix.hall_new.goods.GoodItem;
import com.cyberix.hall_new.goods.GoodsLoader;
import com.cyberix.hall_new.hall.state.HallState;
import com.cyberix.hall_new.host.HallHost;
import com.cyberix.hall_new.item.ItemCatalog;
import com.cyberix.hall_new.item.ItemInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;

/** The start and the update check's branches. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {
    @Before
    public void setUp() throws Exception {
        HallHost.startServers();
        HallHost.mountCard();
        HallState.clearAll();
    }

    /** cancelSplash (update chosen) leaves the loaders' lists null; later starts in this JVM load into them. */
    @After
    public void tearDown() {
        // Only goods is tested, and when it is null all six goods lists are recreated together.
        if (GoodsLoader.goods == null) {
            GoodsLoader.goods = new ArrayList<GoodItem>();
            GoodsLoader.hotGoods = new ArrayList<GoodItem>();
            GoodsLoader.category2Goods = new ArrayList<GoodItem>();
            GoodsLoader.category3Goods = new ArrayList<GoodItem>();
            GoodsLoader.category4Goods = new ArrayList<GoodItem>();
            GoodsLoader.category5Goods = new ArrayList<GoodItem>();
        }
        if (ItemCatalog.items == null) {
            ItemCatalog.items = new ArrayList<ItemInfo>();
        }
    }

    @Test
    public void splashLoadsServerDataThenOpensHall() throws Exception {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        assertTrue(welcome.findViewById(R.id.imgWelcome).isShown());

        // the app's 1.0 is the served version: no update offered, the start goes on
        Intent next = HallHost.runUntilStarted(welcome, 30000);
        assertEquals(HallActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(welcome.isFinishing());
        // the server's copies (their names carry "(服务器)"), not res/raw's
        assertEquals("10元话费卡(服务器)", GoodsLoader.goods.get(0).name);
        assertTrue(ItemCatalog.items.get(1).description.endsWith("(服务器)"));
        assertTrue(AnnouncementLoader.noticeItem.noticeText.contains("(服务器公告)"));
        assertEquals("武汉麻将(服务器)", HallState.promotedApp.name);
        assertEquals(3, HallState.mahjongList.size());
    }

    /** The served version.txt says 1.0: an installed 0.9 is offered the update, which opens the download. */
    @Test
    public void olderVersionIsOfferedTheUpdate() throws Exception {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        // Setting the installed versionName below the served 1.0 makes the check offer the update.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(pkg)
                .versionName = "0.9";
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();

        // The wait's result is not asserted; if no dialog appears, reading its message on the next
        // lines fails instead.
        HallHost.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 15000);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("发现新版本 1.0，是否现在更新？",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // A short run after the click lets the download start and the splash finish.
        HallHost.run(200);

        Intent download = shadowOf(welcome).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("http://downloads.example/hall_new.apk", download.getDataString());
        assertTrue(welcome.isFinishing());
        // Only the download is started, so the splash must not go on to open the hall after an
        // update is chosen.
        assertNull(shadowOf(welcome).getNextStartedActivity());
    }
}
