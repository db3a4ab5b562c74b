/*
 * Handles the OK button of the charge confirmation dialog. It maps the order's amount to an SMS
 * body and a destination number, and sends them through HttpHelper.sendSms. It then replaces any
 * progress dialog held by the owning DianxinPay with a new one that cannot be cancelled. That
 * dialog stays up until DianxinProgressHandler closes it when polling ends.
 */
package com.evrevan.dianxin;

import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.cyberix.hall_new.util.Logger;
import com.evrevan.HttpHelper;

final class DianxinConfirmListener implements DialogInterface.OnClickListener {
	DianxinConfirmListener(DianxinPay dianxin) {
		this.dianxin = dianxin;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		String msg = "";
		String phoneNumber = "";
		Logger.log("szsMoney=" + this.dianxin.money);
		// parseInt throws NumberFormatException if money is null or not numeric. An amount other
		// than 10, 20 or 30 leaves msg and phoneNumber empty, and sendSms is still called with
		// those empty strings.
		int money = Integer.parseInt(this.dianxin.money);
		if (money == 10) {
			// 10面额
			msg = "1044#HJ302#" + this.dianxin.orderId;
			phoneNumber = "1066916504";
		} else if (money == 20) {
			// 20面额
			msg = "198#HJ303#" + this.dianxin.orderId;
			phoneNumber = "1066916506";
		} else if (money == 30) {
			// 30面额
			msg = "1055#HJ304#" + this.dianxin.orderId;
			phoneNumber = "1066916508";
		}
		Logger.log("phoneNumber = " + phoneNumber + " msgContent = " + msg);
		HttpHelper.sendSms(phoneNumber.trim(), msg.trim());
		// The old dialog is closed first, so DianxinPay only ever points at the dialog shown
		// below.
		if (this.dianxin.progressDialog != null) {
			this.dianxin.progressDialog.cancel();
			this.dianxin.progressDialog.dismiss();
			this.dianxin.progressDialog = null;
		}
		this.dianxin.progressDialog = new ProgressDialog(this.dianxin.context);
		this.dianxin.progressDialog.setCanceledOnTouchOutside(false);
		this.dianxin.progressDialog.setCancelable(false);
		this.dianxin.progressDialog
				.setMessage("正在充值,请稍候(最终充值状态以运营商的短信为准,如果收到短信金币未到账,请重新登录游戏或者联系客服)...");
		this.dianxin.progressDialog.show();
	}

	final DianxinPay dianxin;
}
