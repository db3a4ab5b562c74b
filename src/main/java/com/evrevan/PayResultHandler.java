/*
 * Turns payment results from the pay channels into UI. Code 1 shows a success toast and closes the
 * activity through finishWithResult(true). Code 0 shows an alert whose text is msg.obj, or a
 * default timeout notice when obj is null. Any other code is only logged.
 */
package com.evrevan;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.cyberix.hall_new.util.Logger;

/**
 * 各支付渠道的结果处理：1 充值成功，关闭商城；0 充值未完成（超时或未支付），obj 为提示信息
 */
final class PayResultHandler extends Handler {
	final PayHallActivity activity;

	PayResultHandler(PayHallActivity payHallActivity) {
		this.activity = payHallActivity;
	}

	@Override
	public final void handleMessage(Message msg) {
		Logger.log("pay result = " + msg.what);
		switch (msg.what) {
		case 1:
			Toast.makeText(activity, "充值成功", Toast.LENGTH_LONG).show();
			activity.finishWithResult(true);
			break;
		case 0:
			String text = "充值超时,请稍后查看金币是否到账,如果没有到账请联系客服:4000000000";
			if (msg.obj != null) {
				text = (String) msg.obj;
			}
			new AlertDialog.Builder(activity).setTitle("充值提示")
					.setMessage(text).setPositiveButton("确定", null).show();
			break;
		default:
			break;
		}
	}
}
