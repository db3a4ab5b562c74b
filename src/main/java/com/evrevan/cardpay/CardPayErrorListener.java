/*
 * Dialog click handler that dismisses its dialog and changes no other state, the held
 * AllCardPayView included.
 */
package com.evrevan.cardpay;

import android.content.DialogInterface;

// 充值超时对话框的确认按钮：关闭对话框
final class CardPayErrorListener implements DialogInterface.OnClickListener {
    final AllCardPayView cardPay;

    CardPayErrorListener(AllCardPayView view) {
        cardPay = view;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
