/*
 * Tests the all-card pay tab, opened through PayHallActivityTest.openShop. The AllCardPayView is
 * the buy button's click listener, so the test reaches it through that button. This lets it
 * shorten the poll's time-out and read the order fields it sent.
 */
package com.evrevan.cardpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.cyberix.hall_new.R;
import com.cyberix.hall_new.hall.state.ExchangeCache;
import com.evrevan.PayConfig;
import com.evrevan.PayHallActivity;
import com.evrevan.PayHallActivityTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The all-card pay, from the hall's buy button. */
@RunWith(RobolectricTestRunner.class)
public class AllCardPayViewTest {

    @Before
    public void reset() {
        ExchangeCache.reset();
        // ExchangeCache and PayConfig are static, so each test starts them empty; this is the same
        // reset as in PayHallActivityTest.
        PayConfig.clearAll();
    }

    @Test
    public void cardPayGetsOrderSubmitsPollsAndShowsTimeOut() throws Exception {
        PayHallActivity shop = PayHallActivityTest.openShop(null);
        shop.findViewById(R.id.pay3).performClick();
        View buy = shop.findViewById(R.id.allcardpay_buy);
        // The click listener is the view itself, so this cast gives the test its public fields.
        AllCardPayView cardPay = (AllCardPayView) shadowOf(buy).getOnClickListener();

        RadioGroup types = (RadioGroup) shop.findViewById(R.id.typeGroup);
        RadioGroup amounts = (RadioGroup) shop.findViewById(R.id.radioMoneyDesc);
        // The 500 yuan value is checked first, so the type change below must both hide it and move
        // the choice back to the first amount.
        amounts.check(R.id.radiodesc5);
        types.check(types.getChildAt(2).getId()); // a telecom card has no 500 yuan face value
        assertEquals(View.GONE, shop.findViewById(R.id.radiodesc5).getVisibility());
        assertTrue(((RadioButton) amounts.getChildAt(0)).isChecked());

        buy.performClick();
        assertEquals("卡号或者密码不能为空", ShadowToast.getTextOfLatestToast());

        ((EditText) shop.findViewById(R.id.cardnum)).setText("12345678901234567");
        ((EditText) shop.findViewById(R.id.cardpwd)).setText("123456789012345678");
        cardPay.timeoutMillis = 4000; // the poll's own time-out (60 s), shortened
        buy.performClick();
        // Waits 20 s, well past the shortened 4 s time-out, so a slow order step still finishes.
        AlertDialog timeOut = PayHallActivityTest.waitDialog("网络超时", 20000);
        assertEquals("充值提示", shadowOf(timeOut).getTitle().toString());
        assertEquals("DXJFK00010001", cardPay.pcId);
        // The first amount button was left checked, so the order carries 20.00.
        assertEquals("20.00", cardPay.amount);
        assertTrue(cardPay.orderId.length() > 1);
        assertTrue(!shop.isFinishing());
    }
}
