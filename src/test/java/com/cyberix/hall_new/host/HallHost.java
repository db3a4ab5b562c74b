package com.cyberix.hall_new.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import android.view.View;
import android.widget.EditText;

import com.cyberix.hall_new.R;
import com.cyberix.hall_new.activity.HallActivity;
import com.cyberix.hall_new.activity.LoginActivity;
import com.cyberix.hall_new.activity.WelcomeActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.net.Socket;
import java.util.function.BooleanSupplier;

/**
 * The host's part: the stand-in servers in their own process, a phone with a mounted card, and the main looper
 * run while the app's threads work.
 */
public final class HallHost {
    private static Process servers;

    /** Starts stubserver.StubServer once (unless something already listens on its ports) and waits for it. */
    public static synchronized void startServers() throws Exception {
        if (servers != null || listening()) {
            return;
        }
        File log = new File("target/stub-server.log");
        servers = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                "-Djdk.net.hosts.file=stubs/hosts", "-cp", "target/stub-server:target/classes",
                "stubserver.StubServer").redirectErrorStream(true).redirectOutput(log).start();
        Runtime.getRuntime().addShutdownHook(new Thread(servers::destroy));
        for (int i = 0; i < 100 && !listening(); i++) {
            if (!servers.isAlive()) {
                throw new IllegalStateException("stub servers ended, see " + log);
            }
            Thread.sleep(100);
        }
    }

    private static boolean listening() {
        try (Socket s = new Socket("127.0.0.1", 9011)) {
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** A phone with a card in it. */
    public static void mountCard() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** Runs the main looper, in real time, until the activity has started another one (or ms pass). */
    public static Intent runUntilStarted(Activity activity, long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(50);
        }
        return null;
    }

    /** Runs the main looper, in real time, until done answers true (or ms pass); returns done's last answer. */
    public static boolean runUntil(BooleanSupplier done, long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return true;
    }

    /** Logs in through the hall's login button and LoginActivity, as a player would; returns the login screen. */
    public static LoginActivity login(HallActivity hall, String user, String pwd) throws Exception {
        hall.loginButton.performClick();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                shadowOf(hall).getNextStartedActivity()).setup().get();
        ((EditText) login.findViewById(R.id.login_phone_edt)).setText(user);
        ((EditText) login.findViewById(R.id.login_pwd_edt)).setText(pwd);
        login.findViewById(R.id.login_btnlogin).performClick();
        runUntil(() -> login.findViewById(R.id.login_infopart).getVisibility() == View.VISIBLE, 20000);
        return login;
    }

    /** Runs the main looper in real time for ms. */
    public static void run(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** The start: the splash of WelcomeActivity through to the HallActivity it opens. */
    public static HallActivity startHall() throws Exception {
        startServers();
        mountCard();
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Intent next = runUntilStarted(welcome, 60000);
        if (next == null) {
            throw new IllegalStateException("the splash opened no activity");
        }
        return Robolectric.buildActivity(HallActivity.class, next).setup().get();
    }
}
