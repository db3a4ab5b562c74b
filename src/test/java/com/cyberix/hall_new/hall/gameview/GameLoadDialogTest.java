/*
 * Drives the hall's promoted-game button through its whole cycle against the running local
 * servers. The steps are a login prompt, the download dialog and its button states, the installer
 * intent, the package-added broadcast that marks the game installed and closes the dialog, the
 * launch intent with the player's credentials, and removal. Two shorter tests cover an apk already
 * saved in full and an installed three-part version. Each test first resets the exchange cache and
 * the dialog's static instance, so no login or dialog carries over from another test.
 */
package com.cyberix.hall_new.hall.gameview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.cyberix.hall_new.R;
import com.cyberix.hall_new.activity.HallActivity;
import com.cyberix.hall_new.activity.LoginActivity;
import com.cyberix.hall_new.gamelist.GameListLoader;
import com.cyberix.hall_new.hall.state.ExchangeCache;
import com.cyberix.hall_new.hall.state.HallState;
import com.cyberix.hall_new.host.HallHost;
import com.cyberix.hall_new.util.Md5Util;
import com.cyberix.hall_new.util.Storage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.util.List;

/** Playing a game from the hall. */
@RunWith(RobolectricTestRunner.class)
public class GameLoadDialogTest {
    /**
     * Package of the promoted game; its launch activity is this name plus ".appstart.appstart".
     */
    private static final String GAME = "com.example.hallgame.wuhanmj";
    /**
     * The MIME type the installer's filter matches and the install intent must carry.
     */
    private static final String APK = "application/vnd.android.package-archive";

    @Before
    public void setUp() {
        ExchangeCache.reset();
        GameLoadDialog.clearInstance();
    }

    /** As on a phone: an activity that is not installed cannot start; the package installer opens apks. */
    private static ShadowPackageManager addPackageInstaller(Application app) throws Exception {
        // With checkActivities on, startActivity throws when nothing resolves the intent, so an
        // install intent only gets through if the filter below matches it.
        shadowOf(app).checkActivities(true);
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        ComponentName installer = new ComponentName("com.android.packageinstaller", "com.android.packageinstaller.InstallStart");
        pm.addActivityIfNotPresent(installer);
        // Matches VIEW with the DEFAULT category, a file: URI and the apk MIME type; an intent
        // with another scheme or type would not resolve.
        IntentFilter apks = new IntentFilter(Intent.ACTION_VIEW);
        apks.addCategory(Intent.CATEGORY_DEFAULT);
        apks.addDataScheme("file");
        apks.addDataType(APK);
        pm.addIntentFilterForActivity(installer, apks);
        return pm;
    }

    @Test
    public void playAsksLoginThenDownloadsInstallsAndLaunches() throws Exception {
        HallActivity hall = HallHost.startHall();
        View promoted = hall.findViewById(R.id.main_huodong_game);
        // Before login a click only shows the login toast and starts LoginActivity; no dialog
        // opens.
        promoted.performClick();
        assertEquals("请先登录游戏", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), shadowOf(hall).getNextStartedActivity().getComponent().getClassName());
        HallHost.login(hall, "test001", "123456");

        Application app = RuntimeEnvironment.getApplication();
        ShadowPackageManager pm = addPackageInstaller(app);

        promoted.performClick();
        // The dialog makes itself reachable through the static instance field, which setUp clears.
        GameLoadDialog dialog = GameLoadDialog.instance;
        assertTrue(dialog.isShowing());
        assertEquals("您尚未安装武汉麻将(服务器),是否下载安装？", text(dialog, R.id.load_title));
        TextView button = (TextView) dialog.findViewById(R.id.load_btn);
        assertEquals("下载游戏", button.getText().toString());

        // The single button drives each step. After the first click its text turns to 正在下载 and the
        // progress shows a percentage, and a second click turns it to 暂停下载. After a third click
        // the test waits up to 15 s of real time for the install intent.
        button.performClick();
        assertTrue(HallHost.runUntil(() -> "正在下载".contentEquals(button.getText()), 10000));
        assertTrue(text(dialog, R.id.load_pro_txt).matches("\\d+%"));
        button.performClick();
        assertTrue(HallHost.runUntil(() -> "暂停下载".contentEquals(button.getText()), 5000));
        button.performClick();
        Intent install = HallHost.runUntilStarted(hall, 15000);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(APK, install.getType());
        assertEquals("武汉麻将(服务器)1.0.apk", install.getData().getLastPathSegment()); // name and version
        // A short real-time run lets the dialog take in the finished download before its button
        // and progress are read.
        HallHost.run(100);
        assertEquals("安装游戏", button.getText().toString());
        assertEquals("100%", text(dialog, R.id.load_pro_txt));

        // the installer adds the game and the system says so
        PackageInfo game = new PackageInfo();
        // Acts as the installer: the package and its launch activity are registered, then the
        // added broadcast is delivered by hand.
        game.packageName = GAME;
        game.versionName = "1.0";
        pm.installPackage(game);
        pm.addActivityIfNotPresent(new ComponentName(GAME, GAME + ".appstart.appstart"));
        deliver(app, Intent.ACTION_PACKAGE_ADDED);
        HallHost.run(100);
        // installState reads 1 after the added broadcast and 2 after the removed one, and the
        // dialog closes once the game is installed.
        assertEquals(1, HallState.promotedApp.installState);
        assertFalse(dialog.isShowing());

        promoted.performClick();
        Intent launch = shadowOf(hall).getNextStartedActivity();
        assertEquals(new ComponentName(GAME, GAME + ".appstart.appstart"), launch.getComponent());
        // The launch passes uid and the doubly hashed password; key is only checked for shape, 32
        // lowercase hex digits.
        assertEquals("test001", launch.getStringExtra("uid"));
        assertEquals(Md5Util.md5Hex(Md5Util.md5Hex("123456")), launch.getStringExtra("upwd")); // as the login sent it
        assertTrue(launch.getStringExtra("key").matches("[0-9a-f]{32}"));

        deliver(app, Intent.ACTION_PACKAGE_REMOVED);
        HallHost.run(100);
        assertEquals(2, HallState.promotedApp.installState);
    }

    @Test
    public void downloadingAPackageSavedWholeBeforeInstallsIt() throws Exception {
        HallActivity hall = HallHost.startHall();
        HallHost.login(hall, "test001", "123456");
        addPackageInstaller(RuntimeEnvironment.getApplication());
        try (FileOutputStream apk = new FileOutputStream(Storage.rootPath + "武汉麻将(服务器)1.0.apk")) {
            apk.write(new byte[8192]); // as long as the server's package: its install was put off
        }

        hall.findViewById(R.id.main_huodong_game).performClick();
        GameLoadDialog.instance.findViewById(R.id.load_btn).performClick();
        Intent install = HallHost.runUntilStarted(hall, 5000);
        // The null check turns a missing intent into a failed comparison rather than a
        // NullPointerException.
        assertEquals("武汉麻将(服务器)1.0.apk", install == null ? null : install.getData().getLastPathSegment());
    }

    @Test
    public void installingAThreePartVersionMarksTheGameInstalled() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The game list is loaded first so that promotedApp exists; after the broadcast it must
        // count as installed and take the installed version 1.0.1, three parts and all.
        new GameListLoader(app);
        PackageInfo game = new PackageInfo();
        game.packageName = GAME;
        game.versionName = "1.0.1";
        shadowOf(app.getPackageManager()).installPackage(game);
        deliver(app, Intent.ACTION_PACKAGE_ADDED);
        assertEquals(1, HallState.promotedApp.installState);
        assertEquals("1.0.1", HallState.promotedApp.version);
    }

    /**
     * The system's broadcast of a package change to the receivers whose manifest filters match it (Robolectric
     * registers manifest receivers by their actions only, so a package: intent would reach none).
     */
    private static void deliver(Application app, String action) throws Exception {
        Intent intent = new Intent(action, Uri.parse("package:" + GAME));
        // An empty result fails at once: with no receiver the install state would not change, and
        // the later assertions would fail less clearly.
        List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(intent, 0);
        assertFalse(receivers.isEmpty());
        // Each receiver is built by reflection through its no-argument constructor and called on
        // the test thread, so its effect is visible as soon as deliver returns.
        for (ResolveInfo receiver : receivers) {
            ((BroadcastReceiver) Class.forName(receiver.activityInfo.name).newInstance()).onReceive(app, intent);
        }
    }

    private static String text(GameLoadDialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
