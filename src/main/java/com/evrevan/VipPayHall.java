/*
 * Membership purchase screen. onCreate starts MemberOrderTask with the user name, monthly price,
 * month count and grade. The order id comes back through onOrderIdReceived, which pays through
 * PurchaseFlow and returns succ to the caller.
 */
package com.evrevan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import app.purchase.MemberOrderListener;
import app.purchase.MemberOrderTask;
import com.evrevan.alipay.PurchaseFlow;

/**
 * 会员购买：获取会员订单号，与支付宝充值一样支付，结果以 succ 返回支付大厅
 */
public class VipPayHall extends Activity implements MemberOrderListener {
	private String money;
	private String gradeName;
	private String month;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		money = intent.getStringExtra("money");
		gradeName = intent.getStringExtra("gradename");
		month = intent.getStringExtra("month");
		String[] params = new String[4];
		params[0] = intent.getStringExtra("uname");
		params[1] = money;
		params[2] = month;
		params[3] = intent.getStringExtra("grade");
		new MemberOrderTask(this, this).execute(params);
	}

	@Override
	public final void onOrderIdReceived(String orderId) {
		boolean succ = false;
		// An order id of "0" marks a failed order; no payment is tried and succ stays false.
		if (orderId.compareTo("0") != 0) {
			// The fee is the monthly price times the months, so 10 and 3 give 30; a non-numeric
			// extra in either throws.
			String result = PurchaseFlow.pay(this, "out_trade_no=" + orderId + "&subject=" + gradeName
					+ "&total_fee=" + Integer.parseInt(money) * Integer.parseInt(month));
			if (result == null) {
				return; // 插件未安装，已提示安装
			}
			succ = PurchaseFlow.isPaid(result);
		}
		Intent data = new Intent();
		data.putExtra("succ", succ);
		setResult(RESULT_OK, data);
		finish();
	}
}
