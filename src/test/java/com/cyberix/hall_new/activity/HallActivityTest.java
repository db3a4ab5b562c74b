/*
 * Checks the hall's main page and its pop-ups, using a hall started through HallHost after
 * ExchangeCache is reset. One test reads the promoted and featured game texts, opens each hot-hall
 * pop-up and closes it by tapping its background, then walks the two-press back exit. Another
 * toggles the announcement pop-up and shows the fixed welcome once AnnouncementLoader is cleared.
 * The remaining tests check that an empty featured slot ignores taps and that a recycled list row
 * drops the previous game's icon.
 */
package com.cyberix.hall_new.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cyberix.hall_new.R;
import com.cyberix.hall_new.announcement.AnnouncementLoader;
import com.cyberix.hall_new.hall.gameview.GameListAdapter;
import com.cyberix.hall_new.hall.hallpart.HallMainView;
import com.cyberix.hall_new.hall.state.ExchangeCache;
import com.cyberix.hall_new.hall.state.HallState;
import com.cyberix.hall_new.host.HallHost;
import com.cyberix.hall_new.model.AppInfo;
import com.cyberix.hall_new.util.Md5Util;
import com.cyberix.hall_new.util.Storage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.util.Arrays;

/** The hall and the announcement. */
@RunWith(RobolectricTestRunner.class)
public class HallActivityTest {
    private HallActivity hall;

    @Before
    public void setUp() throws Exception {
        ExchangeCache.reset();
        hall = HallHost.startHall();
    }

    /**
     * Returns the PopupWindow most recently recorded by the application shadow, so it must be
     * called right after the click that opens the wanted pop-up.
     */
    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /**
     * Casts the view found by id to TextView; an id missing from the pop-up's content ends in a
     * NullPointerException rather than a failed assertion.
     */
    private static String text(PopupWindow popup, int id) {
        return ((TextView) popup.getContentView().findViewById(id)).getText().toString();
    }

    @Test
    public void hallShowsGamesHotHallsAndExitsOnTwoBacks() throws Exception {
        // The main page is expected as the pager's first child.
        HallMainView main = (HallMainView) hall.viewPager.getChildAt(0);
        assertEquals("武汉麻将(服务器)", main.huodongGameName.getText().toString());
        assertEquals("服务器版：经典武汉玩法，癞子百变，杠上开花。\n每日登录送金币，快来一展身手！",
                main.huodongGameDetail.getText().toString());
        assertEquals("武汉麻将(服务器)", main.teseGame1Name.getText().toString());
        assertEquals("斗地主", main.teseGame2Name.getText().toString());
        assertEquals("中国象棋", main.teseGame3Name.getText().toString());

        // Each row pairs a hall's title with the game expected at grid position 1, matched by
        // index to the three hot buttons; every hall is expected to list exactly three games.
        String[][] halls = { { "麻将馆", "天津麻将" }, { "扑克馆", "升级" }, { "休闲馆", "五子棋" } };
        int[] buttons = { R.id.main_hot_game1, R.id.main_hot_game2, R.id.main_hot_game3 };
        for (int i = 0; i < 3; i++) {
            main.findViewById(buttons[i]).performClick();
            PopupWindow popup = popup();
            assertTrue(popup.isShowing());
            assertEquals(halls[i][0], text(popup, R.id.showgame_title));
            GridView grid = (GridView) popup.getContentView().findViewById(R.id.showgame_gridview);
            assertEquals(3, grid.getAdapter().getCount());
            assertEquals(halls[i][1], ((AppInfo) grid.getAdapter().getItem(1)).name);
            // Tapping the background is what dismisses the pop-up, and it must close before the
            // next hall opens because popup() only ever returns the latest window.
            popup.getContentView().findViewById(R.id.showgame_bg).performClick();
            assertFalse(popup.isShowing());
        }

        // One ACTION_DOWN event is reused for every press. The first press only warns, and
        // sleeping 2100 ms lets that warning lapse, so the second press warns again instead of
        // exiting. Only the third press, right behind the second, finishes the hall.
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        hall.dispatchKeyEvent(back);
        assertEquals("再按返回键退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(hall.isFinishing());
        Thread.sleep(2100);
        hall.dispatchKeyEvent(back);
        assertFalse(hall.isFinishing());
        hall.dispatchKeyEvent(back);
        assertTrue(hall.isFinishing());
    }

    @Test
    public void announcementTogglesAndCloses() throws Exception {
        hall.gonggaoButton.performClick();
        PopupWindow popup = popup();
        assertTrue(popup.isShowing());
        assertTrue(text(popup, R.id.gonggao_dec).startsWith("欢迎来到游戏大厅！(服务器公告)\n"));
        // The same button both closes and reopens the pop-up, and the reopened window is the same
        // PopupWindow object that was asserted on before.
        hall.gonggaoButton.performClick();
        assertFalse(popup.isShowing());
        hall.gonggaoButton.performClick();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.gonggao_btn).performClick();
        assertFalse(popup.isShowing());

        // no announcement loaded: the fixed welcome
        AnnouncementLoader.clear();
        // The second hall is built after clear(), so its pop-up is filled from the emptied loader
        // and shows the fixed welcome.
        HallActivity other = Robolectric.buildActivity(HallActivity.class).setup().get();
        other.gonggaoButton.performClick();
        assertEquals("欢迎使用示例游戏中心", text(popup(), R.id.gonggao_dec));
    }

    @Test
    public void featuredSlotWithoutGameIgnoresTheTap() {
        HallState.featuredList.remove(2); // a game list with two hot games
        // The view is built after the list has shrunk, so its third featured slot has no game
        // bound to it and a click must start no activity.
        HallMainView main = new HallMainView(hall);
        main.findViewById(R.id.main_tese_game3).performClick();
        assertNull(shadowOf(hall).getNextStartedActivity());
    }

    @Test
    public void aRecycledRowShowsOnlyTheCachedIconOfItsNewGame() throws Exception {
        AppInfo uncached = new AppInfo();
        AppInfo cached = new AppInfo();
        uncached.iconUrl = "http://content.example/hall/games/none.png";
        cached.iconUrl = "http://content.example/hall/games/cached.png";
        // Writes a real PNG into the image cache under the MD5 hex of the URL, the file name the
        // adapter is expected to look up, so only the second game has a cached icon.
        try (FileOutputStream out = new FileOutputStream(Storage.getImageCacheDir() + Md5Util.md5Hex(cached.iconUrl))) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        GameListAdapter adapter = new GameListAdapter(hall, Arrays.asList(uncached, cached));
        // Row 0 is created fresh and then passed back as convertView for position 1, the way a
        // list recycles a row.
        View row = adapter.getView(0, null, null);
        ImageView icon = (ImageView) row.findViewById(R.id.game_logo);
        icon.setImageDrawable(new ColorDrawable(Color.RED)); // the first game's icon, loaded
        adapter.getView(1, row, null);
        // After the row is rebound to the cached game, the foreground drawable set for the first
        // game must be gone and a background must be set.
        assertNotNull(icon.getBackground());
        assertNull(icon.getDrawable());
    }
}
