/*
 * Dialog click handler that dismisses its dialog and takes no further step with the DianxinPay it
 * holds.
 */
package com.evrevan.dianxin;

import android.content.DialogInterface;

// 扣费确认对话框的取消按钮：不发送充值短信，关闭对话框
final class DianxinCancelListener implements DialogInterface.OnClickListener {
	DianxinCancelListener(DianxinPay dianxin) {
		this.dianxin = dianxin;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

	final DianxinPay dianxin;
}
