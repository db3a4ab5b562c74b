/*
 * Retry handler: each click calls startOrder again on the DianxinPay it was built with, which
 * requests a new order id.
 */
package com.evrevan.dianxin;

import android.content.DialogInterface;

// 获取订单号失败对话框的确定按钮：重新获取订单号
final class DianxinRetryListener implements DialogInterface.OnClickListener {
	DianxinRetryListener(DianxinPay dianxin) {
		this.dianxin = dianxin;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		this.dianxin.startOrder();
	}

	final DianxinPay dianxin;
}
