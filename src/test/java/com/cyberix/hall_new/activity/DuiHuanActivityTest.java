/*
 * Robolectric end-to-end tests of the exchange screen, with servers started through HallHost. The
 * first test reaches DuiHuanActivity from the hall through a real login. It checks each of the
 * five tabs, then a good's popup with its cost, an empty-phone refusal and a successful exchange.
 * The second test sets the user and items directly. It checks which fields a good's info shows,
 * the order of the empty-field refusals, and a server refusal.
 */
package com.cyberix.hall_new.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cyberix.hall_new.R;
import com.cyberix.hall_new.goods.GoodsLoader;
import com.cyberix.hall_new.hall.progress.ProgressHelper;
import com.cyberix.hall_new.hall.state.ExchangeCache;
import com.cyberix.hall_new.hall.state.Item;
import com.cyberix.hall_new.host.HallHost;
import com.cyberix.hall_new.item.ItemCatalog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DuiHuanActivityTest {

    @Before
    public void setUp() {
        // ExchangeCache holds static fields such as loggedIn and userId, so it and ProgressHelper
        // are reset before every test; otherwise one test's login would carry into the next.
        ExchangeCache.reset();
        ProgressHelper.release();
    }

    /** Exchange from the hall before login, the five tabs, a good's dialog, its empty field, a success. */
    @Test
    public void exchangeAfterLoginFromHall() throws Exception {
        HallActivity hall = HallHost.startHall();
        // Before login, the exchange button starts the login screen for a result, and the test
        // builds that activity from the recorded intent.
        hall.exchangeButton.performClick();
        ShadowActivity.IntentForResult toLogin = shadowOf(hall).getNextStartedActivityForResult();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin.intent).setup().get();
        ((EditText) login.findViewById(R.id.login_phone_edt)).setText("test001");
        ((EditText) login.findViewById(R.id.login_pwd_edt)).setText("123456");
        login.findViewById(R.id.login_btnlogin).performClick();
        // Waits, with a limit of 20000, until the login reply sets ExchangeCache.loggedIn.
        assertTrue(HallHost.runUntil(() -> ExchangeCache.loggedIn, 20000));
        // Back finishes the login screen with its result, and the next line hands that result to
        // the hall by hand.
        login.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(hall).receiveResult(toLogin.intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        Intent next = shadowOf(hall).getNextStartedActivity();
        assertEquals(DuiHuanActivity.class.getName(), next.getComponent().getClassName());
        DuiHuanActivity duihuan = Robolectric.buildActivity(DuiHuanActivity.class, next).setup().get();

        // 推荐, 虚拟卡, 食品, 生活用品, 赖子币: the goods of customer.xml by category (hot = 1 for 推荐)
        View[] tabs = {duihuan.hotButton, duihuan.cardButton, duihuan.foodButton, duihuan.realButton, duihuan.coinButton};
        // The arrays run in parallel: index i gives the button, the mark, the expected first row
        // and the row count of tab i, so tab 0 (推荐) lists 4 goods.
        View[] marks = {duihuan.hotImage, duihuan.cardImage, duihuan.foodImage, duihuan.realImage, duihuan.coinImage};
        String[] firsts = {"10元话费卡(服务器)", "10元话费卡(服务器)", "巧克力礼盒", "保温杯", "一万金币"};
        int[] counts = {4, 3, 2, 3, 2};
        for (int i = 0; i < 5; i++) {
            tabs[i].performClick();
            // Gives the list time to refresh after the tab switch before its rows are read.
            HallHost.run(100);
            assertEquals(counts[i], duihuan.list.getAdapter().getCount());
            assertEquals(firsts[i], rowName(duihuan.list, 0));
            assertEquals(View.VISIBLE, marks[i].getVisibility());
            // (i + 1) % 5 checks that the following tab's mark is hidden, wrapping so that i = 4
            // checks the 推荐 mark.
            assertEquals(View.INVISIBLE, marks[(i + 1) % 5].getVisibility());
        }

        // 一万金币 (id 401) costs 10 奖券 of the account's 500 and asks for the phone only
        View dialog = openGood(duihuan, "一万金币");
        // The owned count depends on the server account, so the next check only parses its digits
        // and requires at least the 10 needed; "奖券:500张" gives 500.
        assertEquals("奖券:10张", text(dialog, R.id.duihuan_opt_info_need));
        String own = text(dialog, R.id.duihuan_opt_info_own);
        assertTrue(own, own.matches("奖券:\\d+张") && Integer.parseInt(own.replaceAll("\\D", "")) >= 10);
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.duihuan_opt_edt_phone).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.duihuan_opt_edt_name).getVisibility());
        dialog.findViewById(R.id.duihuan_opt_btn).performClick();
        HallHost.run(100);
        assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());

        ((EditText) dialog.findViewById(R.id.duihuan_opt_edt_phone)).setText("13800000000");
        dialog.findViewById(R.id.duihuan_opt_btn).performClick();
        // The popup is taken before waiting, because a successful exchange closes it.
        PopupWindow popup = latestPopup();
        assertTrue(HallHost.runUntil(() -> !popup.isShowing(), 20000));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("兑换成功!"));
    }

    /** The dialog asks the fields a good's info names (1 phone, 2 name, 3 ID card, 4 address), refuses them empty in that order, and shows a refusal from the server. */
    @Test
    public void dialogFieldsFollowGoodInfo() throws Exception {
        // Skips the login flow: starts the servers, loads the item and goods catalogs, and puts
        // the user and 200 of item 29 straight into ExchangeCache.
        HallHost.startServers();
        new ItemCatalog(RuntimeEnvironment.getApplication());
        new GoodsLoader(RuntimeEnvironment.getApplication());
        ExchangeCache.userId = "test001";
        Item points = new Item();
        // Item 29 is what the popup labels 活动积分, as the 游戏点卡 checks below show.
        points.id = 29;
        points.count = 200;
        ExchangeCache.addItem(points);
        DuiHuanActivity duihuan = Robolectric.buildActivity(DuiHuanActivity.class).setup().get();

        duihuan.realButton.performClick();
        HallHost.run(100);
        View dialog = openGood(duihuan, "充电宝"); // info 1,2,3,4
        int[] fields = {R.id.duihuan_opt_edt_phone, R.id.duihuan_opt_edt_name, R.id.duihuan_opt_edt_cardid,
                R.id.duihuan_opt_edt_add};
        String[] refusals = {"手机号不能为空", "姓名不能为空", "身份证不能为空", "地址不能为空"};
        // Each pass sets field i to a single space, expects that field's refusal (so blanks count
        // as empty), then fills it with x so the next click moves on to field i + 1, which proves
        // the order 1 to 4.
        for (int i = 0; i < 4; i++) {
            assertEquals(View.VISIBLE, dialog.findViewById(fields[i]).getVisibility());
            ((EditText) dialog.findViewById(fields[i])).setText(" ");
            dialog.findViewById(R.id.duihuan_opt_btn).performClick();
            HallHost.run(50);
            assertEquals(refusals[i], ShadowToast.getTextOfLatestToast());
            ((EditText) dialog.findViewById(fields[i])).setText("x");
        }
        dialog.findViewById(R.id.duihuan_opt_btn2).performClick();
        assertFalse(latestPopup().isShowing());

        duihuan.foodButton.performClick();
        HallHost.run(100);
        dialog = openGood(duihuan, "巧克力礼盒"); // info 1,2,4: the ID card field of the last good goes
        // Info lacks 3, so the ID card field must be hidden for this good while the address field
        // stays visible.
        assertEquals(View.GONE, dialog.findViewById(R.id.duihuan_opt_edt_cardid).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.duihuan_opt_edt_add).getVisibility());
        dialog.findViewById(R.id.duihuan_opt_btn2).performClick();

        duihuan.cardButton.performClick();
        HallHost.run(100);
        dialog = openGood(duihuan, "游戏点卡"); // term 29:500, info 1; the account has 200 活动积分
        assertEquals("活动积分:500点", text(dialog, R.id.duihuan_opt_info_need));
        assertEquals("活动积分:200点", text(dialog, R.id.duihuan_opt_info_own));
        assertEquals(View.GONE, dialog.findViewById(R.id.duihuan_opt_edt_name).getVisibility());
        ((EditText) dialog.findViewById(R.id.duihuan_opt_edt_phone)).setText("13800000000");
        dialog.findViewById(R.id.duihuan_opt_btn).performClick();
        // With 200 owned against 500 needed, the server's refusal arrives as a toast, and the
        // popup must stay open.
        assertTrue(HallHost.runUntil(() -> "兑换失败,失败原因:道具不足".equals(ShadowToast.getTextOfLatestToast()), 20000));
        assertTrue(latestPopup().isShowing());
    }

    private static String rowName(ListView list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.duihuan_name)).getText().toString();
    }

    /** Taps the exchange button of the good's row and returns the dialog's content. */
    private static View openGood(DuiHuanActivity duihuan, String name) throws Exception {
        // Walks the laid-out rows looking for the name, taps that row's exchange button and
        // returns the popup content; an unlisted name fails the test.
        for (int i = 0; i < duihuan.list.getChildCount(); i++) {
            if (name.equals(rowName(duihuan.list, i))) {
                duihuan.list.getChildAt(i).findViewById(R.id.duihuan_btn).performClick();
                HallHost.run(50);
                assertTrue(latestPopup().isShowing());
                return latestPopup().getContentView();
            }
        }
        throw new AssertionError(name + " not listed");
    }

    private static PopupWindow latestPopup() {
        // Takes the most recent popup recorded by the application shadow and fails the test when
        // none was shown.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(popup);
        return popup;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
