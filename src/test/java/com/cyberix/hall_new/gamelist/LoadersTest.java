/*
 * Checks that the game-list, goods, item and announcement loaders fill the app's static state from
 * res/raw when no server host can be resolved. It also checks that a released list loads again,
 * and that the game list copes with a long list, XML escapes and three-part versions. The loaders
 * keep their results in static fields shared by all tests, so each test clears or releases what it
 * checks before constructing them. The assertions follow the constructors directly, so loading is
 * expected to finish inside them.
 */
package com.cyberix.hall_new.gamelist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageInfo;
import android.content.res.Resources;

import com.cyberix.hall_new.announcement.AnnouncementLoader;
import com.cyberix.hall_new.goods.GoodsLoader;
import com.cyberix.hall_new.hall.state.HallState;
import com.cyberix.hall_new.item.ItemCatalog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.UnknownHostException;

/** The loaders' fall-back to res/raw when their server can't be reached. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LoadersTest.NoServers.class, instrumentedPackages = "org.apache.http.impl.conn")
public class LoadersTest {
    /** The host's name service, for the HTTP client, knows none of the servers: a phone off line. */
    @Implements(className = "org.apache.http.impl.conn.SystemDefaultDnsResolver", isInAndroidSdk = false)
    public static class NoServers {
        /**
         * Robolectric swaps this in for the HTTP client's resolver, so every host lookup fails
         * before any connection is tried. The instrumentedPackages entry on the class is what lets
         * a class outside the SDK be shadowed.
         */
        @Implementation
        protected InetAddress[] resolve(String host) throws UnknownHostException {
            throw new UnknownHostException(host);
        }
    }

    @Test
    public void unreachableServersFallBackToResRaw() {
        Context context = RuntimeEnvironment.getApplication();
        // Flags and announcements are reset first, so the assertions see this run's load rather
        // than data left in the static fields by another test.
        GameListLoader.initialized = false;
        GoodsLoader.loaded = false;
        AnnouncementLoader.clear();
        new GameListLoader(context);
        new GoodsLoader(context);
        new ItemCatalog(context);
        new AnnouncementLoader(context);

        // res/raw's copies: no "(服务器)" marks
        assertEquals(true, GameListLoader.initialized);
        assertEquals("武汉麻将", HallState.promotedApp.name);
        assertEquals(3, HallState.featuredList.size());
        assertEquals(true, GoodsLoader.loaded);
        assertEquals("10元话费卡", GoodsLoader.goods.get(0).name);
        assertEquals(3, GoodsLoader.category4Goods.size());
        // Item id "2" with count "5" comes back as name, colon, count and unit, which also proves
        // the item catalog was filled from its file.
        assertEquals("奖券:5张", ItemCatalog.formatItemDetail("2", "5"));
        assertEquals("比赛获得，可兑换实物", ItemCatalog.items.get(1).description);
        assertEquals("欢迎来到游戏大厅！\n新用户注册即送金币，比赛赢奖券换好礼。\n如有问题请在反馈页留言。",
                AnnouncementLoader.noticeItem.noticeText);
        assertEquals("我在玩游戏大厅，麻将、斗地主、象棋都有，一起来玩吧！http://downloads.example/game_setup.apk",
                AnnouncementLoader.messageItem.msgText);
    }

    @Test
    public void releasedListsAreLoadedAgain() {
        Context context = RuntimeEnvironment.getApplication();
        // release empties the static lists, and constructing the loaders again must fill them once
        // more.
        GoodsLoader.release();
        ItemCatalog.release();
        new GoodsLoader(context);
        new ItemCatalog(context);
        assertEquals(3, GoodsLoader.category4Goods.size());
        assertEquals("奖券:5张", ItemCatalog.formatItemDetail("2", "5"));
    }

    /**
     * Builds one <g> element with the id also used in its name, fixed category 1, and the given
     * package, apk path and version. apk goes in unescaped, so a caller that wants an ampersand
     * passes the XML escape itself.
     */
    private static String game(int id, String pkg, String apk, String ver) {
        return "<g id=\"" + id + "\" na=\"g" + id + "\" category=\"1\" hot=\"0\" hd=\"0\"><icon_url>i</icon_url><apk_url>"
                + apk + "</apk_url><size>1M</size><ver>" + ver + "</ver><dec>d</dec><packagename>" + pkg + "</packagename></g>";
    }

    @Test
    public void longListsThreePartVersionsAndEscapesLoad() {
        Context app = RuntimeEnvironment.getApplication();
        PackageInfo installed = new PackageInfo();
        installed.packageName = "p0";
        installed.versionName = "1.2.3";
        shadowOf(app.getPackageManager()).installPackage(installed);
        // Game 0 is the only installed package, at 1.2.3, while the list offers 1.2.10. Compared
        // part by part as numbers, 10 > 3, so it needs an update; as plain strings "1.2.10" sorts
        // before "1.2.3".
        StringBuilder games = new StringBuilder("<gamelist>" + game(0, "p0", "a&amp;b.apk", "1.2.10"));
        // Ids 0 to 129 make 130 games, all in category 1, and the mahjong list must hold every
        // one.
        for (int i = 1; i < 130; i++) {
            games.append(game(i, "p" + i, "a.apk", "1.0"));
        }
        byte[] xml = games.append("</gamelist>").toString().getBytes();
        Resources res = app.getResources();
        // The wrapper hands the loader a Resources whose openRawResource returns this XML for any
        // id. NoServers applies to the whole class, so the loader takes its res/raw path and reads
        // it.
        new GameListLoader(new ContextWrapper(app) { // xml as res/raw's copy
            @Override
            public Resources getResources() {
                return new Resources(res.getAssets(), res.getDisplayMetrics(), res.getConfiguration()) {
                    @Override
                    public InputStream openRawResource(int id) {
                        return new ByteArrayInputStream(xml);
                    }
                };
            }
        });
        assertEquals(130, HallState.mahjongList.size());
        assertTrue(HallState.appList.get(0).needsUpdate);
        // The &amp; is decoded to a single &, and the bare apk name is resolved against the
        // content server's games folder.
        assertEquals("http://content.example/hall/games/a&b.apk", HallState.appList.get(0).apkUrl);
    }
}
