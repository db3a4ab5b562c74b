/*
 * Runs on the Looper of the thread that built the card pay view and turns OrderPollThread's codes
 * into UI. Code 1 closes the shared progress dialog. Code 2 shows a non-cancelable timeout alert
 * whose button goes to CardPayErrorListener.
 */
package com.evrevan.cardpay;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

import com.cyberix.hall_new.util.Logger;

final class ProgressHandler extends Handler {
    final AllCardPayView cardPay;

    ProgressHandler(AllCardPayView view) {
        cardPay = view;
    }

    @Override
    public final void handleMessage(Message message) {
        AlertDialog.Builder builder;
        switch(message.what) {
            case 1:
                Logger.log("closeProgress");
                if(cardPay.progressDialog != null) {
                    cardPay.progressDialog.cancel();
                    cardPay.progressDialog.dismiss();
                    // Clearing the field lets onOrderIdReceived create a fresh dialog, and a
                    // repeated message 1 then does nothing.
                    cardPay.progressDialog = null;
                }
                break;
            case 2:
                DialogInterface.OnClickListener listener = new CardPayErrorListener(cardPay);
                builder = (new AlertDialog.Builder(cardPay.activity)).setCancelable(false).setTitle("充值提示").setMessage("网络超时,请确认输入充值卡卡号和密码正确后,等待3分钟后重新登录,如果金币还未到账,请联系客服:4000000000").setPositiveButton("确认", listener);
                builder.show();
        }

    }
}
