/*
 * Exercises the login screen in three situations: arriving from the feedback button and returning
 * to it, refusing empty and wrong credentials, and using the saved-account drop-down backed by
 * SharedPreferences. Each test resets ExchangeCache, then starts either the whole hall or only the
 * servers through HallHost and builds LoginActivity from an intent. Logins are asynchronous, so
 * loginAndWait and the inline waits poll until the info part is visible. Saved passwords are
 * seeded as a double MD5 hex, and row finds a drop-down row by the name it shows.
 */
package com.cyberix.hall_new.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cyberix.hall_new.R;
import com.cyberix.hall_new.hall.state.ExchangeCache;
import com.cyberix.hall_new.host.HallHost;
import com.cyberix.hall_new.util.Md5Util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    @Before
    public void reset() {
        ExchangeCache.reset();
    }

    /**
     * Fills both fields, clicks login and polls up to 20000 ms for the account panel to become
     * visible; a failed login never shows the panel, so the assertion fails on timeout.
     */
    private static void loginAndWait(LoginActivity login, String user, String pwd) throws Exception {
        login.phoneEdit.setText(user);
        login.pwdEdit.setText(pwd);
        login.loginButton.performClick();
        assertTrue(HallHost.runUntil(() -> login.infoPart.getVisibility() == View.VISIBLE, 20000));
    }

    /** Asked by the feedback button, login shows the account, refreshes, and back resumes the feedback. */
    @Test
    public void loginShowsTheAccountAndBackResumesTheAskingAction() throws Exception {
        HallActivity hall = HallHost.startHall();
        // When nobody is logged in, the feedback button opens login instead of feedback. The
        // started intent is kept so the login result can later be delivered back to the hall
        // against it.
        hall.findViewById(R.id.hall_fankui).performClick();
        Intent toLogin = shadowOf(hall).getNextStartedActivity();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
        assertEquals("请先登陆", ShadowToast.getTextOfLatestToast());

        loginAndWait(login, "test001", "123456");
        assertEquals("测试玩家", login.nickText.getText().toString());
        assertEquals("88888", login.coinText.getText().toString());
        assertEquals(View.VISIBLE, login.logoutButton.getVisibility());
        ListView props = login.propListView;
        // Seven props are expected. Only the first row is built, and its count must be a cross
        // followed by digits, with the number itself left open.
        assertEquals(7, props.getAdapter().getCount());
        View first = props.getAdapter().getView(0, null, props);
        assertEquals("奖券", ((TextView) first.findViewById(R.id.prop_name)).getText().toString());
        assertTrue(((TextView) first.findViewById(R.id.prop_num)).getText().toString().matches("×\\d+"));

        login.refreshButton.performClick();
        assertTrue(HallHost.runUntil(() -> "刷新成功".equals(ShadowToast.getTextOfLatestToast()), 20000));

        // Back finishes the login screen. Its result code and intent are handed to the hall by
        // hand, and the hall then resumes the feedback action that asked for the login.
        login.backButton.performClick();
        assertTrue(login.isFinishing());
        shadowOf(hall).receiveResult(toLogin, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        assertEquals(FanKuiActivity.class.getName(),
                shadowOf(hall).getNextStartedActivity().getComponent().getClassName());
    }

    /** Harmless mistakes: empty account, empty password, a wrong password. */
    @Test
    public void refusesEmptyFieldsAndAWrongPassword() throws Exception {
        HallHost.startServers();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent()).setup().get();
        // An empty account is refused first; once an account is given, a password of only spaces
        // is refused as empty.
        login.loginButton.performClick();
        assertEquals("账号不能为空", ShadowToast.getTextOfLatestToast());
        login.phoneEdit.setText("test001");
        login.pwdEdit.setText("  ");
        login.loginButton.performClick();
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());

        // After a wrong password fails, the account field is cleared, the login part stays
        // visible, no login is recorded and the account is not saved under its name.
        login.pwdEdit.setText("654321");
        login.loginButton.performClick();
        assertTrue(HallHost.runUntil(() -> "登陆失败,请检查用户名密码是否错误".equals(ShadowToast.getTextOfLatestToast()), 20000));
        assertEquals("", login.phoneEdit.getText().toString());
        assertEquals(View.VISIBLE, login.loginPart.getVisibility());
        assertFalse(ExchangeCache.loggedIn);
        assertFalse(login.getSharedPreferences(LoginActivity.SHARED_PREFERENCES_ID, 0).contains("test001"));
    }

    /** The saved accounts: the drop-down selects one and deletes another; login with the saved password; log out. */
    @Test
    public void savedAccountsDropDownSelectsDeletesAndLogsIn() throws Exception {
        HallHost.startServers();
        SharedPreferences prefs = RuntimeEnvironment.getApplication()
                .getSharedPreferences(LoginActivity.SHARED_PREFERENCES_ID, Context.MODE_PRIVATE);
        // Each password is stored as the MD5 hex of the MD5 hex of the plain text, keyed by
        // account name, and lastname names the account to prefill.
        prefs.edit().putString("test001", Md5Util.md5Hex(Md5Util.md5Hex("123456")))
                .putString("other01", Md5Util.md5Hex(Md5Util.md5Hex("x"))).putString("lastname", "other01").commit();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent()).setup().get();
        assertEquals("other01", login.phoneEdit.getText().toString());
        // A saved account shows a fixed mask of eight asterisks instead of its stored hash.
        assertEquals("********", login.pwdEdit.getText().toString());

        login.choiceButton.performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView list = (ListView) popup.getContentView().findViewById(R.id.choice_list);
        // The lastname entry is not counted as an account, so only the two named accounts are
        // listed.
        assertEquals(2, list.getAdapter().getCount());
        // row builds a new view from the adapter, and this click reaches the selection handler
        // because the adapter attaches its listener to the views it returns.
        row(list, "test001").performClick();
        assertEquals("test001", login.phoneEdit.getText().toString());
        assertFalse(popup.isShowing());

        login.choiceButton.performClick();
        // The list found at the first opening is reused here. A delete through it lowers the
        // adapter count and also removes the stored entry.
        row(list, "other01").findViewById(R.id.choice_del).performClick();
        assertEquals(1, list.getAdapter().getCount());
        assertFalse(prefs.contains("other01"));
        // one account left while "lastname" still names the deleted one: a new screen fills in the one left
        assertEquals("test001", Robolectric.buildActivity(LoginActivity.class, new Intent()).setup().get()
                .phoneEdit.getText().toString());

        // The password field still holds the mask, so this login for test001 relies on the saved
        // hash rather than on a typed password.
        login.loginButton.performClick();
        assertTrue(HallHost.runUntil(() -> login.infoPart.getVisibility() == View.VISIBLE, 20000));
        assertEquals("测试玩家", login.nickText.getText().toString());

        // Logging out swaps the panels back, with the info part made INVISIBLE rather than GONE,
        // and clears the logged-in flag.
        login.logoutButton.performClick();
        assertEquals(View.VISIBLE, login.loginPart.getVisibility());
        assertEquals(View.INVISIBLE, login.infoPart.getVisibility());
        assertFalse(ExchangeCache.loggedIn);
    }

    /**
     * Builds each adapter row in turn and returns the first whose name text equals name; an
     * AssertionError reports a missing account as a test failure.
     */
    private static View row(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (name.equals(((TextView) row.findViewById(R.id.choice_name)).getText().toString())) {
                return row;
            }
        }
        throw new AssertionError("no row " + name);
    }
}
