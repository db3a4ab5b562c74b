/*
 * Drives an SMS purchase. startOrder reads the price and item id for goodIndex from
 * PayConfig.telecomGoods, stores them in money and goodsId, and starts HuajianOrderTask, which
 * answers through onOrderIdReceived. An id of "0" shows a retry dialog. Any other id is stored, a
 * charge confirmation dialog is shown, and DianxinOrderPoller starts at once. The package-private
 * fields are state shared with the confirm listener, the poller and DianxinProgressHandler, and
 * each stage logs a "dianxin" stats event.
 */
package com.evrevan.dianxin;

import app.purchase.DianxinCallback;
import app.purchase.HuajianOrderTask;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;

import com.stats.agent.StatsAgent;
import com.evrevan.PayConfig;

import java.util.HashMap;
import java.util.Map;

public final class DianxinPay implements DianxinCallback {
	String orderId;
	private String goodsId;
	Context context;
	String userId;
	Handler callbackHandler;
	String money;
	ProgressDialog progressDialog;
	Handler progressHandler;
	/**
	 * Set true when polling starts. The poller clears it when the server reports the order, and
	 * its final value picks the callback message.
	 */
	boolean running;
	/**
	 * The poller keeps looping while now - startTime < timeoutMillis, which is 60 seconds from
	 * when the order id arrives.
	 */
	long startTime;
	long timeoutMillis;
	private int goodIndex;

	public DianxinPay(Context context, String userId, Handler callbackHandler,
			int goodIndex) {
		this.startTime = 0L;
		this.running = false;
		timeoutMillis = 60000L;
		this.context = context;
		this.userId = userId;
		this.callbackHandler = callbackHandler;
		this.goodIndex = goodIndex;
		// DianxinProgressHandler's implicit Handler constructor binds it to the Looper of the
		// thread running this constructor.
		this.progressHandler = new DianxinProgressHandler(this);
	}

	@Override
	public final void onOrderIdReceived(String orderId) {
		Map hashMap = new HashMap();
		hashMap.put("action", "getorder");
		hashMap.put("goodsid", this.goodsId);
		hashMap.put("money", this.money);
		try {
			// A null id makes compareTo throw NullPointerException, which lands in the catch and
			// shows the error dialog.
			if (orderId.compareTo("0") == 0) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
				builder.setTitle("赖子游戏中心");
				builder.setMessage("获取订单号失败,请检查网络重试!");
				builder.setCancelable(false);
				builder.setPositiveButton("确定",
						new DianxinRetryListener(this)).show();
				hashMap.put("phase", "fail");
			} else {
				hashMap.put("phase", "success");
				this.orderId = orderId;
				AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
				builder.setTitle("扣费确认");
				builder.setMessage("获取订单号成功，订单号为:" + this.orderId + ",即将进行扣费充值，请确认！");
				builder.setPositiveButton("确定",
						new DianxinConfirmListener(this));
				builder.setNegativeButton("取消",
						new DianxinCancelListener(this));
				builder.create().show();
				// Polling starts while the confirmation dialog is still open, so the 60-second
				// window runs from here, not from the user's confirmation.
				this.startTime = System.currentTimeMillis();
				this.running = true;
				new DianxinOrderPoller(this, this.orderId).start();
				Map dobuyMap = new HashMap();
				dobuyMap.put("action", "dobuy");
				StatsAgent.onEvent(this.context, "dianxin", dobuyMap);
			}
		} catch (Exception ex) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
			builder.setTitle("赖子游戏中心");
			builder.setMessage("获取订单号失败,请检查网络重试!");
			builder.setCancelable(false);
			builder.setPositiveButton("确定",
					new DianxinErrorListener(this)).show();
			hashMap.put("phase", "fail");
		}
		StatsAgent.onEvent(this.context, "dianxin", hashMap);
	}

	public final void startOrder() {
		HuajianOrderTask task = new HuajianOrderTask(this.context, this);
		String params[] = new String[4];
		params[0] = "1";
		params[1] = this.userId;
		// money must be set here before onOrderIdReceived and DianxinConfirmListener read it.
		params[2] = this.money = String
				.valueOf(PayConfig.telecomGoods.get(goodIndex).prize);
		params[3] = this.goodsId = PayConfig.telecomGoods.get(goodIndex).itemId;
		task.execute(params);
		Map hashMap = new HashMap();
		hashMap.put("action", "getorder");
		hashMap.put("phase", "start");
		hashMap.put("goodsid", this.goodsId);
		hashMap.put("money", this.money);
		StatsAgent.onEvent(this.context, "dianxin", hashMap);
	}
}
