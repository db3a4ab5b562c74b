/*
 * Drives a card payment screen. showView inflates it once. A buy click checks the card number and
 * password, maps the checked type and amount buttons to product and amount strings, and runs
 * ActionOrderTask to get an order id. onOrderIdReceived then shows a blocking progress dialog and
 * starts two threads: OrderSubmitThread posts the signed order and OrderPollThread polls for the
 * result. Both threads read this object's package-private fields directly, so those fields must be
 * filled before the threads start.
 */
package com.evrevan.cardpay;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import app.purchase.ActionOrderListener;
import app.purchase.ActionOrderTask;
import com.cyberix.hall_new.R;
import com.cyberix.hall_new.util.Logger;
import com.cyberix.hall_new.hall.state.ScreenScale;
import com.evrevan.DesCipher;
import com.evrevan.PayHallActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public final class AllCardPayView implements ActionOrderListener, android.view.View.OnClickListener, android.widget.RadioGroup.OnCheckedChangeListener {
    private RelativeLayout layout;
    private RadioGroup typeGroup;
    private RadioGroup moneyDescGroup;
    private RadioButton desc5Button;
    private Button buyButton;
    private ImageButton backButton;
    Activity activity;
    private EditText cardNumInput;
    private EditText cardPwdInput;
    String userId;
    String orderId;
    String cardNum1;
    String cardNum2;
    String pcId;
    String pmId;
    String amount;
    String orderDate;
    /**
     * OrderPollThread reads startTime, polling and timeoutMillis. It keeps polling while polling
     * is true and less than 60000 ms (one minute) has passed since startTime.
     */
    long startTime = 0L;
    boolean polling = false;
    long timeoutMillis = 60000L;
    /**
     * The maps are keyed by child index: productCodes and productIds by the card-type group,
     * amounts by the amount group. An index with no key yields null.
     */
    private HashMap productCodes = new HashMap();
    private HashMap productIds = new HashMap();
    private HashMap amounts = new HashMap();
    ProgressDialog progressDialog;
    Handler resultHandler;
    Handler progressHandler;

    public AllCardPayView(Activity activity, String userId, Handler resultHandler) {
        this.activity = activity;
        this.userId = userId;
        this.resultHandler = resultHandler;
        productCodes.put(Integer.valueOf(0), "CMJFK");
        productCodes.put(Integer.valueOf(1), "LTJFK");
        productCodes.put(Integer.valueOf(2), "DXJFK");
        productIds.put(Integer.valueOf(0), "CMJFK00010001");
        productIds.put(Integer.valueOf(1), "LTJFK00020000");
        productIds.put(Integer.valueOf(2), "DXJFK00010001");
        amounts.put(Integer.valueOf(0), "20.00");
        amounts.put(Integer.valueOf(1), "30.00");
        amounts.put(Integer.valueOf(2), "50.00");
        amounts.put(Integer.valueOf(3), "100.00");
        amounts.put(Integer.valueOf(4), "500.00");
        progressHandler = new ProgressHandler(this);
    }

    // Returns the child index of the checked button, or the child count if none matches.
    private static int getCheckedIndex(RadioGroup group) {
        int checkedId = group.getCheckedRadioButtonId();

        int index;
        for(index = 0; index < group.getChildCount(); ++index) {
            if(checkedId == group.getChildAt(index).getId()) {
                return index;
            }
        }

        // The child count is not a key in any of the maps, so with nothing checked the lookups in
        // onClick give null.
        return index;
    }

    private static String desDecode(String text) {
        String result;
        try {
            result = DesCipher.decode(text, "YOUR_MERCHANT_KEY");
        } catch (Exception e) {
            Logger.log("Exception in DES_Decode err:" + e.toString());
            // On any decoding failure a single space is returned, so the order still goes ahead
            // with that value.
            result = " ";
        }

        return result;
    }

    public final void showView() {
        // The layout is inflated and wired once; later calls reuse the same view tree, so earlier
        // selections and input are kept.
        if(layout == null) {
            layout = (RelativeLayout) activity.getLayoutInflater().inflate(R.layout.shop_allcardpay, null);
            activity.setContentView(layout);
            typeGroup = (RadioGroup) activity.findViewById(R.id.typeGroup);
            typeGroup.setOnCheckedChangeListener(this);
            desc5Button = (RadioButton)activity.findViewById(R.id.radiodesc5);
            moneyDescGroup = (RadioGroup)activity.findViewById(R.id.radioMoneyDesc);
            buyButton = (Button)activity.findViewById(R.id.allcardpay_buy);
            buyButton.setOnClickListener(this);
            backButton = (ImageButton)activity.findViewById(R.id.cardpay_back);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)backButton.getLayoutParams();
            // Back-button geometry scales fixed sizes by ScreenScale. With scaleWidth 1.5 the left
            // margin is (int)(8*1.5)=12 px and the width is (int)(1.5*41)=61 px.
            int leftMargin = (int)(8.0F * ScreenScale.scaleWidth);
            int topMargin = (int)(4.0F * ScreenScale.scaleHeight);
            layoutParams.width = (int)(ScreenScale.scaleWidth * 41);
            layoutParams.height = (int)(ScreenScale.scaleHeight * 41);
            layoutParams.setMargins(leftMargin, topMargin, 0, 0);
            backButton.setOnClickListener(this);
            cardNumInput = (EditText) activity.findViewById(R.id.cardnum);
            cardPwdInput = (EditText) activity.findViewById(R.id.cardpwd);
        } else {
            activity.setContentView(layout);
        }
    }

    @Override
    public final void onOrderIdReceived(String newOrderId) {
        // "0" from the order task means no order id was obtained. Only then is the error dialog
        // shown, and no threads are started.
        if(newOrderId.compareTo("0") == 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle("示例游戏中心");
            builder.setMessage("获取订单号失败,请检查网络重试!");
            builder.setPositiveButton("确定", new OrderErrorListener(this)).show();
        } else {
            Logger.log("订单号为:" + newOrderId);
            orderId = newOrderId;
            // Any earlier dialog is closed first so that only one progress dialog is referenced.
            // ProgressHandler later closes the one made here.
            if(progressDialog != null) {
                progressDialog.cancel();
                progressDialog.dismiss();
                progressDialog = null;
            }

            progressDialog = new ProgressDialog(activity);
            progressDialog.setCanceledOnTouchOutside(false);
            // The user cannot cancel this dialog; it stays until ProgressHandler receives message
            // 1 from OrderPollThread.
            progressDialog.setCancelable(false);
            progressDialog.setMessage("正在充值,请稍后...");
            progressDialog.show();
            (new OrderSubmitThread(this)).start();
            // startTime and polling must be set before the poll thread starts, because its loop
            // condition reads both. The submit thread does not use them.
            startTime = System.currentTimeMillis();
            polling = true;
            (new OrderPollThread(this, orderId)).start();
        }

    }

    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId) {
        int index = getCheckedIndex(group);
        // Index 2 is the third card type. desc5Button is hidden and the amount choice is reset to
        // the first child, so the amount group is never left on the hidden button.
        if(2 == index) {
            desc5Button.setVisibility(View.GONE);
            RadioButton firstButton = (RadioButton)moneyDescGroup.getChildAt(0);
            firstButton.setChecked(true);
        } else {
            desc5Button.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public final void onClick(View view) {
        int id = view.getId();
        Logger.log("id = " + id + " type.id = " + typeGroup.getId());
        if(backButton != null && id == backButton.getId()) {
            PayHallActivity.instance.showPayType();
        } else if(buyButton != null && id == buyButton.getId()) {
            String cardNum = cardNumInput.getText().toString();
            String cardPwd = cardPwdInput.getText().toString();
            // Both fields must contain non-blank text; otherwise the toast below is shown and
            // nothing is sent.
            boolean filled = cardNum != null && cardPwd != null
                    && cardNum.trim().length() > 0 && cardPwd.trim().length() > 0;

            if(filled) {
                int typeIndex = getCheckedIndex(typeGroup);
                // Example: with the second type and the third amount checked, pcId is
                // LTJFK00020000, pmId is LTJFK and amount is 30.00.
                pcId = (String)productIds.get(typeIndex);
                pmId = (String)productCodes.get(typeIndex);
                int amountIndex = getCheckedIndex(moneyDescGroup);
                amount = (String)amounts.get(amountIndex);
                cardNum1 = desDecode(cardNum);
                cardNum2 = desDecode(cardPwd);
                // orderDate is eight digits, year then month then day, and is part of the signed
                // request in OrderSubmitThread.
                orderDate = (new SimpleDateFormat("yyyyMMdd")).format(new Date(System.currentTimeMillis()));
                ActionOrderTask task = new ActionOrderTask(activity, this);
                // ActionOrderTask gets the user id, the amount and "1". Its result arrives in
                // onOrderIdReceived, which starts the submit and poll threads.
                String[] params = new String[3];
                params[0] = userId;
                params[1] = amount;
                params[2] = "1";
                task.execute(params);
                return;
            }

            Toast.makeText(activity, "卡号或者密码不能为空", Toast.LENGTH_SHORT).show();
        }

    }
}
