/*
 * Dismisses the order-id error dialog on click and takes no further step with the DianxinPay it
 * holds.
 */
package com.evrevan.dianxin;

import android.content.DialogInterface;

// 获取订单号异常对话框的确定按钮：关闭对话框
final class DianxinErrorListener implements DialogInterface.OnClickListener {
	DianxinErrorListener(DianxinPay dianxin) {
		this.dianxin = dianxin;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

	final DianxinPay dianxin;
}
