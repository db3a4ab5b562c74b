/*
 * Runs a mobile carrier purchase. startGetOrderId maps the configured price for goodsIndex to a
 * fixed goods id and description, then starts UmpayOrderTask with the merchant id, the user, the
 * goods id and the amount in cents. onOrderIdReceived shows a failure dialog for "0"; otherwise it
 * builds a payment map and hands it to payClient. The client reports back through a(int, String),
 * and "yidong" stats events mark the start, success, failure and buy steps.
 */
package com.evrevan.mobilepay;

import app.purchase.PayCallback;
import app.purchase.UmpayOrderTask;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.location.GpsStatus;

import com.stats.agent.StatsAgent;
import com.cyberix.hall_new.util.Logger;
import com.umpay.huafubao.Huafubao;
import com.umpay.huafubao.HuafubaoListener;
import com.evrevan.PayConfig;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public final class MobilePay implements PayCallback,
		GpsStatus.Listener, HuafubaoListener {
	private int amount;
	private String goodsId;
	private String goodsInfo;
	private String merchantId;
	private Context context;
	private String userId;
	private int goodsIndex;
	private String orderId;

	public MobilePay(Context context, String userId, int goodIndex) {
		this.merchantId = "YOUR_MER_ID";
		this.context = context;
		this.userId = userId;
		this.goodsIndex = goodIndex;
		// The context must be an Activity, otherwise this cast throws ClassCastException.
		this.payClient = new Huafubao((Activity) context, this);
	}

	/**
	 * Required by GpsStatus.Listener; it does nothing.
	 */
	@Override
	public final void onGpsStatusChanged(int event) {
	}

	public final void startGetOrderId() {
		Logger.log("进入startGetOrderId 中了！");
		this.amount = PayConfig.mobileGoods.get(this.goodsIndex).prize;
		// Only prices 5, 10, 20 and 30 are mapped. Any other price keeps the previous goodsId and
		// goodsInfo, which are null on first use.
		if (5 == this.amount) {
			this.goodsId = "050";
			this.goodsInfo = "购买12万赖子金币";
		} else if (10 == this.amount) {
			this.goodsId = "101";
			this.goodsInfo = "购买25万赖子金币";
		} else if (20 == this.amount) {
			this.goodsId = "202";
			this.goodsInfo = "购买50万赖子金币";
		} else if (30 == this.amount) {
			this.goodsId = "300";
			this.goodsInfo = "购买75万赖子金币";
		}
		UmpayOrderTask task = new UmpayOrderTask(this.context, this);
		// The amount is sent in cents, so a price of 10 becomes "1000".
		String params[] = { this.merchantId, this.userId, this.goodsId,
				new StringBuilder(String.valueOf(this.amount * 100)).toString() };
		Logger.log("发送获得订单号的参数");
		Logger.log(new StringBuilder(String.valueOf(params[0])).append("=data[0]\t").append(params[1])
				.append("=data[1]\t").append(params[2]).append("=data[2]\t").append(params[3])
				.append("=data[3]").toString());
		task.execute(params);
		Map hashMap = new HashMap();
		hashMap.put("action", "getorder");
		hashMap.put("phase", "start");
		hashMap.put("goodsid", params[2]);
		hashMap.put("money", params[3]);
		StatsAgent.onEvent(this.context, "yidong", hashMap);
	}

	@Override
	public final void onOrderIdReceived(String orderIdResult) {
		Map hashMap = new HashMap();
		hashMap.put("action", "getorder");
		hashMap.put("goodsid", this.goodsId);
		hashMap.put("money", new StringBuilder(String.valueOf(this.amount * 100)).toString());
		try {
			if (orderIdResult.compareTo("0") == 0) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
				builder.setTitle("");
				builder.setMessage("获取订单号失败,请检查网络重试!");
				builder.setPositiveButton("确定",
						new MobilePayOkListener(this)).show();
				hashMap.put("phase", "fail");
			} else {
				hashMap.put("phase", "success");
				Logger.log("获得订单号！");
				this.orderId = orderIdResult;
				// merDate is today's date as eight digits: year, month, day.
				this.merDate = new SimpleDateFormat("yyyyMMdd").format(new Date(System
								.currentTimeMillis()));
				Map payment = new HashMap();
				payment.put("merId", this.merchantId);
				payment.put("goodsId", this.goodsId);
				payment.put("orderId", this.orderId);
				payment.put("merDate", this.merDate);
				payment.put("amount", new StringBuilder(String.valueOf(this.amount * 100))
						.toString());
				payment.put("merPriv", "mobile");
				payment.put("expand", "示例网络科技");
				payment.put("goodsInf", this.goodsInfo);
				// The amount passed here is the same cents value that was sent when the order id
				// was requested.
				this.payClient.a(payment);
				Map dobuyMap = new HashMap();
				dobuyMap.put("action", "dobuy");
				StatsAgent.onEvent(this.context, "yidong", dobuyMap);
			}
		} catch (Exception ex) {
			Logger.log("err in MobilePay onFinished!");
			AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
			builder.setTitle("");
			builder.setMessage("获取订单号失败,请检查网络重试!");
			builder.setPositiveButton("确定",
					new MobilePayErrorListener(this)).show();
			hashMap.put("phase", "fail");
		}
		StatsAgent.onEvent(this.context, "yidong", hashMap);
	}

	@Override
	public final boolean a(int resultCode, String desc) {
		boolean bSuccess = true;
		switch (resultCode) {
		case 1:
			bSuccess = false;
			break;
		case 2:
			bSuccess = false;
			break;
		case 4:
			bSuccess = false;
			break;
		case 5:
			break;
		case 6:
			break;
		case 7:
			break;
		default:
			bSuccess = false;
			break;
		}
		if (!bSuccess) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
			builder.setTitle("商户提示").setMessage(desc)
					.setPositiveButton("确定", null);
			builder.create().show();
		}
		return bSuccess;
	}

	/**
	 * Created in the constructor with this object as its listener.
	 */
	Huafubao payClient = null;
	/**
	 * Filled in when an order id arrives, and sent as merDate in the payment map.
	 */
	String merDate = "";
}
