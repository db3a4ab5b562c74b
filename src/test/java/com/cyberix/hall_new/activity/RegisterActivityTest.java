/*
 * Tests registration: the field checks that run when a field loses focus, the random-nickname
 * button, the captcha dialog and the result handed back to login. setUp starts the servers, clears
 * ExchangeCache, the RegisterManager singleton, CheckCodeDialog and ProgressHelper, and fixes the
 * screen scale at 1 so the fields have a size and can take focus. The helpers move focus between
 * fields, poll for a toast, and read which resource a check icon was created from. confirm answers
 * the captcha by reading CaptchaGenerator's private code field through reflection. The last test
 * checks that RegisterManager serves whichever screen asks for it.
 */
package com.cyberix.hall_new.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.cyberix.hall_new.R;
import com.cyberix.hall_new.hall.checkcode.CheckCodeDialog;
import com.cyberix.hall_new.hall.progress.ProgressHelper;
import com.cyberix.hall_new.hall.state.ExchangeCache;
import com.cyberix.hall_new.hall.state.ScreenScale;
import com.cyberix.hall_new.hall.verify.CaptchaGenerator;
import com.cyberix.hall_new.hall.verify.RegisterManager;
import com.cyberix.hall_new.host.HallHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {
    @Before
    public void reset() throws Exception {
        HallHost.startServers();
        ExchangeCache.reset();
        // Clearing the singleton keeps a manager still bound to an earlier test's activity from
        // being reused.
        RegisterManager.instance = null;
        CheckCodeDialog.reset();
        // as after an earlier registration, whose finishWithResult releases it
        ProgressHelper.release();
        // a 480x800 screen, as the splash measures it: fields of no size take no focus
        ScreenScale.scaleWidth = 1f;
        ScreenScale.scaleHeight = 1f;
    }

    /** A name the stand-in has not seen: it keeps its accounts for its whole run. */
    private static String fresh(String head) {
        // Appends a number from 100000 to 999999, so each name is the head followed by six digits;
        // with "reg" that makes nine characters, above the six-character minimum.
        return head + (100000 + new Random().nextInt(900000));
    }

    /** The player moves from field to next, so field loses the focus. */
    private static void leave(EditText field, View next) {
        // Idling before and after lets pending focus and check work settle, and focusing field
        // first makes the following move to next a real focus loss.
        shadowOf(Looper.getMainLooper()).idle();
        field.requestFocus();
        next.requestFocus();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls up to 10000 ms for the latest toast to equal text and returns false on timeout,
     * leaving the assertion to the caller.
     */
    private static boolean toast(String text) throws InterruptedException {
        return HallHost.runUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()), 10000);
    }

    private static int shown(ImageView check) {
        // Returns the drawable resource id the icon was created from, which tells the valid icon
        // from the invalid one.
        return shadowOf(check.getDrawable()).getCreatedFromResId();
    }

    /** Confirms, answers the captcha dialog (first with wrong, then with its own code) and waits for the result. */
    private static void confirm(RegisterActivity reg, String wrong) throws Exception {
        reg.confirmButton.performClick();
        // The captcha dialog appears only after confirm's checks pass, so the test waits until the
        // latest dialog is a CheckCodeDialog that is showing.
        assertTrue(HallHost.runUntil(() -> ShadowDialog.getLatestDialog() instanceof CheckCodeDialog
                && ShadowDialog.getLatestDialog().isShowing(), 10000));
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText input = (EditText) dialog.findViewById(R.id.checkcode_ucode);
        if (wrong != null) {
            input.setText(wrong);
            dialog.findViewById(R.id.checkcode_btn1).performClick();
            assertEquals("验证码不正确,请重新输入", ShadowToast.getTextOfLatestToast());
        }
        // Reads the private code field of the CaptchaGenerator singleton by reflection to type the
        // right answer; renaming that field breaks this helper.
        Field code = CaptchaGenerator.class.getDeclaredField("code");
        code.setAccessible(true);
        input.setText((String) code.get(CaptchaGenerator.getInstance()));
        dialog.findViewById(R.id.checkcode_btn1).performClick();
        // A correct code leads to registration and the screen finishing, which is allowed up to
        // 15000 ms.
        assertTrue(HallHost.runUntil(reg::isFinishing, 15000));
    }

    /** From the login screen, checked fields, a random nickname, captcha, registration, back with the account. */
    @Test
    public void registersAndReturnsToLoginWithTheNewAccount() throws Exception {
        HallActivity hall = HallHost.startHall();
        // Register is reached through the login screen so that its result can be delivered back to
        // that same screen.
        hall.loginButton.performClick();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                shadowOf(hall).getNextStartedActivity()).setup().get();
        login.registerButton.performClick();
        Intent toRegister = shadowOf(login).getNextStartedActivity();
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class, toRegister).setup().get();

        String uid = fresh("reg");
        reg.uidEdit.setText(uid);
        leave(reg.uidEdit, reg.nickEdit);
        assertTrue(HallHost.runUntil(() -> reg.uidCheck.getVisibility() == View.VISIBLE, 10000));
        // A fresh name passes the availability check, and the valid icon shows once that check
        // returns.
        assertEquals(R.drawable.valid, shown(reg.uidCheck));
        reg.nickButton.performClick();
        assertTrue(toast("获取昵称成功"));
        assertTrue(reg.nickEdit.length() > 0);
        leave(reg.nickEdit, reg.pwdEdit);
        assertTrue(HallHost.runUntil(() -> reg.nickCheck.getVisibility() == View.VISIBLE, 10000));
        assertEquals(R.drawable.valid, shown(reg.nickCheck));
        reg.pwdEdit.setText("abc123");
        reg.pwd2Edit.setText("abc123");
        leave(reg.pwd2Edit, reg.uidEdit);
        // The password match is checked locally, so its icon is visible as soon as focus leaves,
        // without any waiting.
        assertEquals(View.VISIBLE, reg.pwd2Check.getVisibility());

        confirm(reg, null);
        // The result is handed to the login screen by hand, and login fills in the new account
        // together with its plain password.
        shadowOf(login).receiveResult(toRegister, shadowOf(reg).getResultCode(), shadowOf(reg).getResultIntent());
        assertEquals(uid, login.phoneEdit.getText().toString());
        assertEquals("abc123", login.pwdEdit.getText().toString());
    }

    /** The field checks refuse short, taken, mismatched and empty input and a wrong captcha; corrected, it registers. */
    @Test
    public void fieldChecksRefuseBadInputThenCorrectedInputRegisters() throws Exception {
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class, new Intent()).setup().get();
        // Three-character values fail each field's rule: the account and nickname are too short
        // and the password is too simple.
        reg.uidEdit.setText("abc");
        reg.nickEdit.setText("abc");
        reg.pwdEdit.setText("abc");
        leave(reg.uidEdit, reg.nickEdit);
        assertEquals("用户名不能少于6个字符", ShadowToast.getTextOfLatestToast());
        leave(reg.nickEdit, reg.pwdEdit);
        assertEquals("用户昵称不能少于6位", ShadowToast.getTextOfLatestToast());
        leave(reg.pwdEdit, reg.uidEdit);
        assertEquals("用户密码太过简单", ShadowToast.getTextOfLatestToast());

        // The account test001 and its nickname are already taken, so both checks show the invalid
        // icon; the two passwords differ in their last character.
        reg.uidEdit.setText("test001");
        reg.nickEdit.setText("测试玩家");
        reg.pwdEdit.setText("abc123");
        reg.pwd2Edit.setText("abc124");
        leave(reg.uidEdit, reg.nickEdit);
        assertTrue(toast("该用户名已经被人使用了,请换个试试"));
        assertEquals(R.drawable.invalid, shown(reg.uidCheck));
        // Focus moves from the nickname straight to the confirmation, so the password field itself
        // is not checked again here.
        leave(reg.nickEdit, reg.pwd2Edit);
        assertTrue(toast("用户昵称已经被人使用了,请换个昵称试试"));
        assertEquals(R.drawable.invalid, shown(reg.nickCheck));
        leave(reg.pwd2Edit, reg.uidEdit);
        assertEquals("2次输入密码不一致", ShadowToast.getTextOfLatestToast());
        assertEquals(View.INVISIBLE, reg.pwd2Check.getVisibility());
        reg.pwd2Edit.setText(""); // an empty confirmation does not match either
        reg.confirmButton.performClick();
        assertTrue(toast("两次输入的密码不一致,请重新输入密码"));
        reg.pwd2Edit.setText("abc124");
        reg.confirmButton.performClick();
        assertTrue(toast("两次输入的密码不一致,请重新输入密码"));
        // A blank account of a single space is refused as empty once the passwords match.
        reg.uidEdit.setText(" ");
        reg.pwd2Edit.setText("abc123");
        reg.confirmButton.performClick();
        assertTrue(toast("用户名不能为空,请输入用户名"));

        String uid = fresh("reg");
        reg.uidEdit.setText(uid);
        reg.nickEdit.setText(fresh("玩家"));
        // The wrong answer x is refused with a toast, and the dialog stays open for the second try
        // with the real code.
        confirm(reg, "x");
        Intent result = shadowOf(reg).getResultIntent();
        // The result intent carries a true result flag and the registered account under uid.
        assertTrue(result.getBooleanExtra("result", false));
        assertEquals(uid, result.getStringExtra("uid"));
    }

    /** A screen gone without finishWithResult (recreated, say) leaves the manager to the screen that asks next. */
    @Test
    public void managerServesTheScreenThatAsks() {
        // The first screen is left without finishing, and the manager it obtained must rebind when
        // the second screen asks.
        RegisterManager.getInstance(Robolectric.buildActivity(RegisterActivity.class, new Intent()).setup().get());
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class, new Intent()).setup().get();
        assertSame(reg, RegisterManager.getInstance(reg).activity);
    }
}
