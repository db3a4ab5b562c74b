/*
 * Runs the shop's payment flows against the local servers and checks what each does with the
 * order-number answer. An empty user name gets "0", which must end in the order-error dialog with
 * no payment, SMS or order info recorded. A named user with a paid result closes the shop with
 * success. Before each test the servers are started, PayConfig and the recorded payments are
 * cleared, and the shop is opened for a user and waits for its card goods. The static paid flag is
 * reset after each test.
 */
package com.evrevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.telephony.SmsManager;
import android.widget.EditText;

import com.alipay.sdk.app.PayTask;
import com.cyberix.hall_new.R;
import com.cyberix.hall_new.host.HallHost;
import com.evrevan.alipay.PurchaseFlow;
import com.evrevan.cardpay.AllCardPayView;
import com.evrevan.dianxin.DianxinPay;
import com.evrevan.mobilepay.MobilePay;
import com.umpay.huafubao.Huafubao;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The order-number tasks' answers: an order id goes on to the payment, "0" (the stand-ins' answer to an order
 * without a player) ends in the app's order error and pays nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderTasksTest {
    /**
     * The message each flow here shows when its order number is 0.
     */
    private static final String ORDER_ERROR = "获取订单号失败,请检查网络重试!";
    private PayHallActivity shop;

    @Before
    public void openShop() throws Exception {
        HallHost.startServers();
        PayConfig.clearAll();
        Huafubao.lastPayment = null;
        PayTask.lastOrderInfo = null;
        Intent intent = new Intent().putExtra("uname", "test001");
        shop = Robolectric.buildActivity(PayHallActivity.class, intent).setup().get();
        // The shop loads PayConfig.cardGoods on its own, so the flows below start from a loaded
        // shop.
        HallHost.runUntil(() -> PayConfig.cardGoods != null, 10000);
        PayHallActivityTest.installAlipayPlugin(shop);
    }

    @After
    public void unpaid() {
        // PayTask.paid is static; clearing it stops a success result reaching the next test.
        PayTask.paid = false;
    }

    @Test
    public void zeroOrderAnswerShowsTheOrderErrorAndPaysNothing() throws Exception {
        // With an empty user name the order request answers 0. Confirming the error dialog leaves
        // lastOrderInfo null, so the pay task was never called.
        new PurchaseFlow(shop, "", 0, shop.handler).startOrderRequest();
        AlertDialog alipay = PayHallActivityTest.waitDialog(ORDER_ERROR, 10000);
        assertEquals("支付宝充值", shadowOf(alipay).getTitle().toString());
        PayHallActivityTest.confirm(alipay);
        assertNull(PayTask.lastOrderInfo);

        new MobilePay(shop, "", 0).startGetOrderId();
        PayHallActivityTest.confirm(PayHallActivityTest.waitDialog(ORDER_ERROR, 10000));
        assertNull(Huafubao.lastPayment);

        // The card flow is started from its view as a player would: card number and password
        // filled in, then the buy button clicked.
        AllCardPayView cardPay = new AllCardPayView(shop, "", shop.handler);
        cardPay.showView();
        ((EditText) shop.findViewById(R.id.cardnum)).setText("12345678901234567");
        ((EditText) shop.findViewById(R.id.cardpwd)).setText("123456789012345678");
        shop.findViewById(R.id.allcardpay_buy).performClick();
        PayHallActivityTest.confirm(PayHallActivityTest.waitDialog(ORDER_ERROR, 10000));

        // the telecom order's error offers a retry, which asks again
        new DianxinPay(shop, "", shop.handler, 0).startOrder();
        AlertDialog first = PayHallActivityTest.waitDialog(ORDER_ERROR, 10000);
        PayHallActivityTest.confirm(first);
        AlertDialog retried = PayHallActivityTest.waitDialog(ORDER_ERROR, 10000);
        // A different dialog shows that the retry made a new request, not that the first is still
        // open; neither attempt sent an SMS.
        assertNotSame(first, retried);
        assertNull(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());
    }

    @Test
    public void memberOrderZeroReturnsUnpaidWithoutPayment() throws Exception {
        // With an empty uname the member page's order answer is 0, so it finishes within 10 s.
        // getBooleanExtra defaults to true, so a missing succ extra would also fail the check.
        Intent intent = new Intent().putExtra("uname", "").putExtra("money", "50").putExtra("month", "3")
                .putExtra("grade", "4").putExtra("gradename", "黄金会员");
        VipPayHall vip = Robolectric.buildActivity(VipPayHall.class, intent).setup().get();
        assertTrue(HallHost.runUntil(vip::isFinishing, 10000));
        assertFalse(shadowOf(vip).getResultIntent().getBooleanExtra("succ", true));
        assertNull(PayTask.lastOrderInfo);
    }

    @Test
    public void orderIdAndPaidAnswerEndTheShopWithSuccess() throws Exception {
        PayTask.paid = true; // the success branch only
        new PurchaseFlow(shop, "test001", 0, shop.handler).startOrderRequest();
        // A real order id lets the flow reach the pay task; with paid set, the shop finishes,
        // shows the success toast and returns result 0.
        assertTrue(HallHost.runUntil(shop::isFinishing, 10000));
        assertEquals("充值成功", ShadowToast.getTextOfLatestToast());
        assertEquals(0, shadowOf(shop).getResultIntent().getIntExtra("result", -1));
        // The order info must begin with out_trade_no set to a numeric id; the message argument
        // prints the whole string if the match fails.
        assertTrue(PayTask.lastOrderInfo, PayTask.lastOrderInfo.matches("out_trade_no=\\d+&.*"));
    }
}
