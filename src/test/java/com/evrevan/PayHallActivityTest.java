/*
 * Tests the shop's pay ways under Robolectric, each starting from the hall's buy button. openShop
 * logs test001 in and builds the shop from the intent that button started, optionally giving the
 * SIM a subscriber id first. The shop's goods load off the main thread, so openShop, waitDialog
 * and confirm drive the looper until the expected state or dialog shows. PayTask and Huafubao
 * answer unpaid unless their static paid flag is set, and they record what the shop handed them,
 * so each test checks the order sent and the unpaid or time-out answer. AllCardPayViewTest reuses
 * the public static helpers.
 */
package com.evrevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.cyberix.hall_new.R;
import com.cyberix.hall_new.activity.HallActivity;
import com.cyberix.hall_new.hall.state.ExchangeCache;
import com.cyberix.hall_new.host.HallHost;
import com.umpay.huafubao.Huafubao;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The shop's pay ways (the all-card pay in cardpay.AllCardPayViewTest), from the hall's buy button. */
@RunWith(RobolectricTestRunner.class)
public class PayHallActivityTest {

    @Before
    public void reset() {
        // Cache, shop config and the payment SDK fields are static and outlive a test, so they are
        // cleared before each one; otherwise an earlier test's order could pass a later check.
        ExchangeCache.reset();
        PayConfig.clearAll();
        // With paid false, both payment SDKs take their unpaid branch, and the null last order
        // lets a test prove that no payment call was made.
        Huafubao.paid = false;
        Huafubao.lastPayment = null;
        PayTask.paid = false;
        PayTask.lastOrderInfo = null;
    }

    /** Logs test001 in, taps the hall's buy button and opens the shop it asks for; imsi (or null) is the SIM's. */
    public static PayHallActivity openShop(String imsi) throws Exception {
        HallActivity hall = HallHost.startHall();
        HallHost.login(hall, "test001", "123456");
        hall.buyButton.performClick();
        // The intent that the hall started is passed on unchanged to buildActivity, so the shop
        // gets whatever extras the hall put in it.
        Intent intent = shadowOf(hall).getNextStartedActivity();
        assertEquals(PayHallActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<PayHallActivity> shop = Robolectric.buildActivity(PayHallActivity.class, intent);
        // The id must be set before setup, which creates and resumes the shop. The tests use
        // 46000… for the China Mobile path and 46003… for the telecom path.
        if (imsi != null) {
            shadowOf(shop.get().getSystemService(TelephonyManager.class)).setSubscriberId(imsi);
        }
        shop.setup();
        // Goods arrive asynchronously, so this waits up to 10 s for them rather than reading the
        // list at once.
        assertTrue("goods loaded", HallHost.runUntil(() -> PayConfig.cardGoods != null, 10000));
        return shop.get();
    }

    /** Runs the looper until the latest alert dialog shows a message containing text; returns that dialog. */
    public static AlertDialog waitDialog(String text, long ms) throws InterruptedException {
        // runUntil only waits, so the assert below is what fails the test. String.valueOf turns a
        // dialog with no message into the text "null" instead of throwing.
        HallHost.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()).contains(text), ms);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue("dialog with " + text, dialog != null
                && String.valueOf(shadowOf(dialog).getMessage()).contains(text));
        return dialog;
    }

    /** Taps the dialog's positive button and runs the looper that carries the tap. */
    public static void confirm(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The button's handlers may post to the main looper, so idling it runs them before the
        // caller checks the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Checks the goods list's row and taps its buy button. */
    private static void buy(PayHallActivity shop, int row, String price) {
        ListView list = (ListView) shop.findViewById(R.id.goodList);
        assertEquals(View.VISIBLE, list.getVisibility());
        // getView with a null convertView builds a new row wired like the shown ones, so clicking
        // its buy button runs the adapter's listener.
        View item = list.getAdapter().getView(row, null, list);
        assertEquals(price, ((TextView) item.findViewById(R.id.goodPrize)).getText().toString());
        item.findViewById(R.id.goodBuy).performClick();
    }

    /**
     * Registers a package named com.alipay.android.app with the shadow package manager, so the
     * shop sees the pay plugin as installed; without it the shop asks for the plugin to be
     * installed first.
     */
    static void installAlipayPlugin(PayHallActivity shop) {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.alipay.android.app";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        shadowOf(shop.getPackageManager()).installPackage(info);
    }

    @Test
    public void vipMembershipIsOrderedAndPaymentAnswersUnpaid() throws Exception {
        PayHallActivity shop = openShop(null);
        installAlipayPlugin(shop);
        assertEquals("您当前是  白银会员", ((TextView) shop.findViewById(R.id.textGrade)).getText().toString());
        assertTrue(!shop.findViewById(R.id.imgBuyMember).isClickable()); // the shown grade is below the player's
        shop.findViewById(R.id.member4).performClick();
        assertTrue(shop.findViewById(R.id.imgBuyMember).isClickable());
        assertEquals("50元/月", ((TextView) shop.findViewById(R.id.moneyShow)).getText().toString());
        RadioGroup months = (RadioGroup) shop.findViewById(R.id.monthGroup);
        // The third month button gives 3 months in the confirmation, at 3 × 50 = 150 yuan.
        months.check(months.getChildAt(2).getId());
        shop.findViewById(R.id.imgBuyMember).performClick();
        AlertDialog confirm = waitDialog("您确定要购买3个月的【黄金会员】总共花费￥150元", 1000);
        confirm(confirm);

        ShadowActivity.IntentForResult vip = shadowOf(shop).getNextStartedActivityForResult();
        // The shop started the VIP payment for a result, so the reply must come back under this
        // request code.
        assertEquals(5554, vip.requestCode);
        assertEquals("4", vip.intent.getStringExtra("grade"));
        VipPayHall pay = Robolectric.buildActivity(VipPayHall.class, vip.intent).setup().get();
        assertTrue(HallHost.runUntil(pay::isFinishing, 10000));
        assertTrue(PayTask.lastOrderInfo, PayTask.lastOrderInfo.endsWith("&subject=黄金会员&total_fee=150"));
        // Hands VipPayHall's result to the shop's result handler; that result follows PayTask's
        // unpaid answer (6001) and leads to the 支付失败 toast.
        shadowOf(shop).receiveResult(vip.intent, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertTrue(!shop.isFinishing());
    }

    @Test
    public void chinaMobileSmsPayGetsOrderAndHuafubaoAnswersUnpaid() throws Exception {
        PayHallActivity shop = openShop("460001234567890");
        shop.findViewById(R.id.pay1).performClick();
        buy(shop, 0, "5元");
        AlertDialog unpaid = waitDialog("支付未完成", 10000);
        assertEquals("商户提示", shadowOf(unpaid).getTitle().toString());
        // The amount is 500 for a 5元 good, a hundred times the shown yuan price.
        assertEquals("050", Huafubao.lastPayment.get("goodsId"));
        assertEquals("500", Huafubao.lastPayment.get("amount"));
        assertTrue(((String) Huafubao.lastPayment.get("orderId")).length() > 1);
    }

    @Test
    public void chinaTelecomSmsPaySendsOrderSmsAndTimesOut() throws Exception {
        PayHallActivity shop = openShop("460031234567890");
        shop.findViewById(R.id.pay1).performClick();
        buy(shop, 0, "10元");
        AlertDialog confirm = waitDialog("获取订单号成功，订单号为:", 10000);
        String message = shadowOf(confirm).getMessage().toString();
        // The order id is cut from between the first ':' and the first ','. For example,
        // "订单号为:20240101,…" gives "20240101".
        String orderId = message.substring(message.indexOf(':') + 1, message.indexOf(','));
        confirm(confirm);
        // After confirming, the shop sends an SMS whose text carries the order id just shown.
        assertEquals("1066916504", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
        assertEquals("1044#HJ302#" + orderId, shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText());
        // the stand-in never answers paid: the poll ends at the app's time-out (60 s)
        waitDialog("充值超时", 75000);
        assertTrue(!shop.isFinishing());
    }

    @Test
    public void alipayOffersPluginInstallThenPaymentAnswersUnpaid() throws Exception {
        PayHallActivity shop = openShop(null);
        shop.findViewById(R.id.pay2).performClick();
        buy(shop, 0, "10元");
        // Without the plugin, nothing is paid. Confirming starts an APK install intent, and
        // PayTask is never called, so its last order stays null.
        AlertDialog install = waitDialog("付款需要先安装安全支付插件", 10000);
        confirm(install);
        Intent request = shadowOf(shop).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", request.getType());
        assertEquals(null, PayTask.lastOrderInfo);

        installAlipayPlugin(shop);
        // The same buy now reaches PayTask, and its unpaid answer gives the failure dialog.
        buy(shop, 0, "10元");
        waitDialog("支付未完成,购买失败", 10000);
        assertTrue(PayTask.lastOrderInfo, PayTask.lastOrderInfo.endsWith("&total_fee=10"));
        assertTrue(!shop.isFinishing());
    }

    @Test
    public void shenzhouxingCardRechargeRunsFromItsHiddenButton() throws Exception {
        PayHallActivity shop = openShop(null);
        View hidden = shop.findViewById(R.id.pay4);
        assertEquals(View.GONE, hidden.getVisibility());
        // The button is GONE, so the test calls the activity's click handler with it directly.
        shop.onClick(hidden);
        assertEquals(View.VISIBLE, shop.findViewById(R.id.linear_buy).getVisibility());
        shop.findViewById(R.id.buy).performClick();
        assertEquals("卡号或者密码不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) shop.findViewById(R.id.cardnum)).setText("12345678901234567");
        ((EditText) shop.findViewById(R.id.cardpwd)).setText("123456789012345678");
        shop.findViewById(R.id.buy).performClick();
        // The message is the card-pay server's failure text followed by the name of the good
        // bought.
        AlertDialog failed = waitDialog("充值未成功(测试服务器不收款)  name = coin_5_17", 10000);
        assertEquals("充值异常", shadowOf(failed).getTitle().toString());
    }
}
