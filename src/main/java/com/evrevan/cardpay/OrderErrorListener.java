/*
 * Dismisses the order-id failure dialog on click; it keeps its AllCardPayView but takes no further
 * step with it.
 */
package com.evrevan.cardpay;

import android.content.DialogInterface;

// 获取订单号失败对话框的确定按钮：关闭对话框
final class OrderErrorListener implements DialogInterface.OnClickListener {
    final AllCardPayView cardPay;

    OrderErrorListener(AllCardPayView view) {
        cardPay = view;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
