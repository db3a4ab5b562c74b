/*
 * Sends one exchange request off the UI thread and reports the outcome. run gathers the user id,
 * goods id and form fields into a map, adds an MD5 signature, posts the form with retries, then
 * reads the first character of the reply to choose failure or success. Toasts go through the
 * dialog's showToast and the close goes through its handler. The progress indicator is dismissed
 * on every path.
 */
package com.cyberix.hall_new.hall.exchange;

import com.stats.agent.StatsAgent;
import com.cyberix.hall_new.hall.progress.ProgressHelper;
import com.cyberix.hall_new.hall.state.ExchangeCache;
import com.cyberix.hall_new.network.NetHelper;
import com.cyberix.hall_new.util.Logger;
import com.cyberix.hall_new.util.Md5Util;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

final class ExchangeThread extends Thread {
	final ExchangeDialog dialog;
	private final String telAgain;
	private final String tel;
	private final String address;
	private final String cardId;
	private final String recipientName;

	ExchangeThread(ExchangeDialog dialog, String tel, String telAgain, String address, String cardId, String recipientName) {
		super();
		this.dialog = dialog;
		this.tel = tel;
		this.telAgain = telAgain;
		this.address = address;
		this.cardId = cardId;
		this.recipientName = recipientName;
	}

	@Override
	public final void run() {
		String uid = ExchangeCache.userId;
		String goodsId = "" + this.dialog.goods.id;
		
		Map<String, String> encodeParams = new HashMap<String, String>();
		encodeParams.put("uid", uid);
		encodeParams.put("goodsid", goodsId);
		encodeParams.put("tel", tel);
		encodeParams.put("telagain", telAgain);		
		encodeParams.put("address", address);
		encodeParams.put("cardid", cardId);
		encodeParams.put("name", recipientName);

		// The signature is the hex MD5 of uid, goods id, phone and the dialog's secret key, joined
		// with no separator. Address, card and name are not part of it.
		String msg = Md5Util.md5Hex(uid + goodsId + tel + this.dialog.secretKey);
		encodeParams.put("msg", msg);
		String url = "http://func.hall.example:81/duihuan/duihuaninfo.php?";
		InputStream responseStream = NetHelper.postForm(url, encodeParams, "UTF-8");
		Logger.log("duihuanInfo....goodsid" + goodsId);
		Logger.log("duihuanInfo....加密后的msg =" + msg + "   商品id = " + goodsId);
		// The first post plus retries while the counter runs from 0 to 5 gives at most seven
		// attempts, with no pause between them.
		byte retryCount = 0;
		while (retryCount <= 5 && responseStream == null) {
			responseStream = NetHelper.postForm(url, encodeParams, "UTF-8");
			retryCount++;
		}

		if (responseStream == null) {// 多次尝试后兑换信息仍未发出
			ProgressHelper.getInstance(this.dialog.activity).dismiss();
			this.dialog.showToast("兑换失败,请检查网络重试");
		} else {
			String response = NetHelper.readStreamToString(responseStream);
			Logger.log("发送兑换收到信息！" + response);
			// A blank reply is treated like a network failure. No stats event is sent for a blank
			// reply or a null stream.
			if (response.trim().compareTo("") == 0) {
				ProgressHelper.getInstance(this.dialog.activity).dismiss();
				this.dialog.showToast("兑换失败,请检查网络重试");
			} else {
				// 统计打点
				HashMap<String, String> exchangeEvent = new HashMap<String, String>();										
				exchangeEvent.put("goodid", goodsId);
				
				// A reply starting with '0' means rejected and one starting with '1' means
				// accepted; anything else is a generic failure. For "0,no stock" the toast shows
				// "no stock", taken from index 2, and Math.min stops a one-character reply from
				// throwing.
				char resultFlag = response.charAt(0);
				Logger.log("兑换信息成功失败标志regstate1 = " + resultFlag);
				if ('0' == resultFlag) {//兑换信息有误
					// 阻塞1.5s
					try {
						// Keeps the progress indicator up for 1.5 s before the rejection toast.
						Thread.sleep(1500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					ProgressHelper.getInstance(this.dialog.activity).dismiss();
					this.dialog.showToast("兑换失败,失败原因:"+response.substring(Math.min(2, response.length())));
					exchangeEvent.put("state", "fail");
				}else if ('1' == resultFlag) {//兑换信息提交成功
					ProgressHelper.getInstance(this.dialog.activity).dismiss();
					this.dialog.showToast("兑换成功!实物奖励会在15个工作日内发放,翡翠兑换金币奖励请重新登陆游戏即可到账.如有问题,请拨打客服电话4001234567咨询.");
					exchangeEvent.put("state", "success");
					try {
						// Waits one second after the success toast, then what 2 makes
						// DialogHandler close the popup.
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					this.dialog.handler.sendEmptyMessage(2);//一秒后自动隐藏窗口											
				} else {
					ProgressHelper.getInstance(this.dialog.activity).dismiss();
					this.dialog.showToast("兑换失败,请检查网络重试");
					exchangeEvent.put("state", "fail");
				}
				// The "duihuan" event carries goodid and a state of success or fail.
				StatsAgent.onEvent(this.dialog.activity, "duihuan", exchangeEvent);		
			}
		}
	}
}
