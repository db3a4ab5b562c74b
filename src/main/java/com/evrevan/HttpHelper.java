/*
 * Sends a recharge SMS through the default SmsManager after logging the number and the text; no
 * sent or delivery reports are requested.
 */
package com.evrevan;

import android.telephony.SmsManager;

import com.cyberix.hall_new.util.Logger;

/**
 * 支付相关的通讯工具；表单提交与读取见 AppHelper
 */
public final class HttpHelper {

	// 发送充值短信
	public static void sendSms(String number, String text) {
		Logger.log("sendSms number = " + number + " text = " + text);
		SmsManager.getDefault().sendTextMessage(number, null, text, null, null);
	}
}
