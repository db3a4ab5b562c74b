/*
 * Submits a card recharge. startRecharge builds four parameters for CardPayTask and runs it: the
 * user id, the item id from PayConfig.cardGoods, an encrypted sign of price, card number and
 * password, and an MD5 over the first three plus a salt. The task reports through
 * onRechargeResult. Code 1 shows a success dialog whose button notifies handler; any other code
 * shows desc together with the item id and index.
 */
package com.evrevan.smsrecharge;

import app.purchase.CardPayListener;
import app.purchase.CardPayTask;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;

import com.cyberix.hall_new.util.Logger;
import com.cyberix.hall_new.util.Md5Util;
import com.evrevan.ConfigDecoder;
import com.evrevan.CryptoUtil;
import com.evrevan.PayConfig;

public final class SmsRecharge implements CardPayListener {
	public SmsRecharge(Context context, String userId, Handler handler,
			String cardNum, String cardPwd) {
		// goodIndex is 0 here and never changed, so every recharge uses card goods entry 0.
		this.goodIndex = 0;
		this.context = context;
		this.userId = userId;
		this.goodIndex = 0;
		this.handler = handler;
		this.cardNum = cardNum;
		this.cardPwd = cardPwd;
	}

	/**
	 * Joins prize, cpId and secret with "@" and encrypts the result with a key from ConfigDecoder.
	 * On any exception it logs and returns a single space, and the task still runs with that
	 * value.
	 */
	private static String buildSign(String prize, String cpId, String secret) {
		String sign = " ";
		try {
			sign = CryptoUtil.encrypt(
					new StringBuilder(String.valueOf(prize)).append("@")
							.append(cpId).append("@").append(secret)
							.toString(), ConfigDecoder
							.decode("MgSdHwHq1U8="));
		} catch (Exception ex) {
			Logger.log(new StringBuilder(
					"Exception in SZX_Decode err:").append(ex
					.toString()).toString());
		}
		return sign;
	}

	@Override
	public final void onRechargeResult(int resultCode, String desc) {

		if (1 == resultCode) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
			builder.setTitle("充值成功");
			builder.setMessage("恭喜您充值成功,点击确定后系统会自动帮您领取金币,如果没有领取成功,请重新登录后看金币是否到账,如果没有到账请联系客服:4000000000");
			builder.setPositiveButton("确定",
					new SmsRechargeOkListener(this));
			builder.create().show();
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
			builder.setTitle("充值异常");
			builder.setMessage(new StringBuilder(String.valueOf(desc)).append("  name = ").append(
					PayConfig.cardGoods.get(this.goodIndex).itemId).append(" goodIndex = ").append(
					this.goodIndex).toString());
			builder.setPositiveButton("确定",
					new SmsRechargeErrorListener(this));
			builder.create().show();
		}
	}

	public final void startRecharge() {
		CardPayTask task = new CardPayTask(this.context, this);
		String params[] = new String[4];
		params[0] = this.userId;
		params[1] = PayConfig.cardGoods.get(this.goodIndex).itemId;
		// The card number and password fill the cpId and secret slots.
		params[2] = buildSign(
				new StringBuilder(String.valueOf(PayConfig.cardGoods.get(this.goodIndex).prize))
						.toString(), this.cardNum, this.cardPwd);
		// The MD5 covers userId, then the item id, then the sign, then the salt, so params[2] must
		// be computed before this line.
		params[3] = Md5Util
				.md5Hex(new StringBuilder(String.valueOf(this.userId)).append(params[1]).append(
						params[2]).append("YOUR_SIGN_SALT")
						.toString());
		task.execute(params);
	}

	Context context;
	Handler handler;
	private String cardNum;
	private String cardPwd;
	private String userId;
	private int goodIndex;
}
