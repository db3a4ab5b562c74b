/*
 * Runs a login or refresh exchange with the server and reports the result to a ResultListener.
 * login starts a LoginThread, which connects and sends the request, and a ReceiveThread, which
 * passes each 272-byte frame to dealNetwork. An accepted login reply stores profile data in
 * ExchangeCache and starts a second timer phase. Item-list frames then fill ExchangeCache until
 * one with a zero j field ends the exchange with result 1. CountdownTimer calls onTick to report
 * timeouts. loginType 0 selects the login callbacks and any other value selects the refresh ones.
 */
package com.cyberix.hall_new.network;

import android.app.Activity;
import android.os.Handler;

import com.cyberix.hall_new.util.Logger;
import com.cyberix.hall_new.hall.state.ExchangeCache;
import com.cyberix.hall_new.hall.state.Item;
import com.cyberix.hall_new.hall.progress.ProgressHelper;

public final class GameClient implements TickListener {
	
	SocketConnection socket;
	PacketMessage pendingMessage;
	byte loginType = 0;
	CountdownTimer timer;
	private Thread receiveThread;
	boolean running;
	Handler handler;

	Activity activity;

	private ResultListener listener;

	public GameClient(Activity activity) {
		running = true;

		this.activity = activity;

		this.timer = new CountdownTimer();
		this.timer.setListener(this);

		this.handler = new ToastHandler(this);
	}

	/**
	 * Ends the session and runs before every listener callback; clearing running lets
	 * ReceiveThread's loop exit, and the socket is closed and released.
	 */
	private void stop() {
		if (this.timer != null) {
			this.timer.stop();
			this.timer.value = 0;
		}
		running = false;
		if (this.socket != null) {
			this.socket.close();
			this.socket = null;
		}
		if (this.pendingMessage != null) {
			this.pendingMessage = null;
		}
		if (this.receiveThread != null) {
			this.receiveThread = null;
		}
	}

	private void parseItemList(PacketMessage msg) {
		// Counts come from fields g, h and j and are cut to short. Each entry is 8 bytes, an id
		// and then a count as little-endian ints, so curNum 3 reads offsets 0, 4, 8, 12, 16 and
		// 20.
		short curNum = (short) msg.g;
		short allNum = (short) msg.h;
		short num = (short) msg.j;

		Logger.log("curNum = " + curNum + "allNum = " + allNum + "num = "
				+ num);
		int offset = 0;
		for (short i = 0; i < curNum; ++i) {
			Item item = new Item();

			item.id = NetHelper.readIntLE(msg.body, offset);
			offset += 4;

			item.count = NetHelper.readIntLE(msg.body, offset);
			offset += 4;
			Logger.log("i = " + i + " id=" + item.id + " num=" + item.count);
			ExchangeCache.addItem(item);
		}
		// A zero j marks the last item frame, so the session is closed and result 1 (success) is
		// reported.
		if (num == 0) {
			stop();
			if (loginType == 0) {
				this.listener.onLoginResult(1);
			} else {
				this.listener.onRefreshResult(1);
			}
		}
	}

	@Override
	public final void onTick(byte value) {
		// Value 10 is the login phase started by LoginThread, and 20 is the item phase started
		// after an accepted login reply; their timeouts report 0 or 2 and post toast 2 or 3.
		switch (value) {
		case 10:
			stop();
			if (loginType == 0) {
				this.listener.onLoginResult(0);
			} else {
				this.listener.onRefreshResult(0);
			}
			this.handler.sendEmptyMessage(2);	
			break;
		case 20:
			stop();
			if (loginType == 0) {
				this.listener.onLoginResult(2);
			} else {
				this.listener.onRefreshResult(2);
			}
			this.handler.sendEmptyMessage(3);	
			break;
		}
		this.timer.value = 0;
	}

	public final void setListener(ResultListener listener) {
		this.listener = listener;
	}

	/**
	 * The sender and the receiver start together, and ReceiveThread idles until LoginThread has
	 * set the socket. Credentials go into ExchangeCache so the reply handler can save or clear
	 * them.
	 */
	public final void login(String user, String pwd, byte type) {
		running = true;
		this.loginType = type;
		new LoginThread(this, user, pwd).start();

		receiveThread = new ReceiveThread(this);
		receiveThread.start();

		ExchangeCache.userId = user;
		ExchangeCache.password = pwd;
	}

	protected final void dealNetwork(byte[] msgByte) {
		try {
			// The message object is reused between frames, so its fields are overwritten in place.
			// Header fields are big-endian and index is little-endian.
			PacketMessage msgRec = pendingMessage;
			if (msgRec == null) {
				msgRec = new PacketMessage();
			}
			Logger.log("data_length = " + msgByte.length);

			msgRec.marker = NetHelper.readShortBE(msgByte, 0);
			msgRec.command = NetHelper.readShortBE(msgByte, 2);
			msgRec.c = msgByte[4];
			msgRec.d = msgByte[5];
			msgRec.e = msgByte[6];
			msgRec.f = msgByte[7];

			msgRec.g = NetHelper.readIntBE(msgByte, 8);
			msgRec.h = NetHelper.readIntBE(msgByte, 12);
			int bodyStart = 16;
			NetHelper.copyBytes(msgByte, bodyStart, msgRec.body, 0, msgRec.body.length);
			short offset = (short) (bodyStart + msgRec.body.length);

			msgRec.j = NetHelper.readIntBE(msgByte, offset);
			offset = (short) (offset + 4);
			msgRec.index = NetHelper.readShortLE(msgByte, offset);

			Logger.log("msg.index = " + msgRec.index + "msg.index2 = "
					+ NetHelper.readShortLE(msgByte, offset));
			offset = (short) (offset + 2);
			msgRec.l = NetHelper.readShortBE(msgByte, offset);
			offset = (short) (offset + 2);
			msgRec.m = NetHelper.readIntBE(msgByte, offset);
			offset = (short) (offset + 4);
			msgRec.n = NetHelper.readIntBE(msgByte, offset);

			pendingMessage = msgRec;

			short msgType = msgRec.command;
			short marker = msgRec.marker;
			// A marker other than 0xFFFF is only logged, and the frame is still dispatched.
			if (65535 != (marker & 0xFFFF)) {
				Logger.log("严重错误  消息区分符不对! cmd = 0x"
						+ Integer.toHexString(msgType) + " padding = 0x"
						+ Integer.toHexString(marker) + "index = "
						+ msgRec.index);
			}
			Logger.log("处理消息cmd = " + msgType + "  msgRec.valueA =  "
					+ msgRec.g + "  msgRec.valueB =  " + msgRec.h
					+ "  msgRec.index =  " + msgRec.index);

			switch (msgType) {
			case 873:
				this.parseItemList(pendingMessage);
				break;
			case 833:
				PacketMessage loginMsg = pendingMessage;
				if (this.timer != null) {
					this.timer.stop();
					this.timer.value = 0;
				}
				// A g of 1 is the accepted case, where loggedIn is set and the old item list is
				// cleared.
				if (1 == loginMsg.g) {
					Logger.log("登陆成功");
					ExchangeCache.loggedIn = true;
					ExchangeCache.clearItems(); // the item list that follows replaces the old one
					ExchangeCache.nickname = NetHelper.readCString(
							loginMsg.body, 32, 32);
					// Coins are a 64-bit little-endian value in body bytes 64 to 71, kept as a
					// decimal string; masking each byte with 0xFF stops sign extension.
					ExchangeCache.coins = String
							.valueOf(loginMsg.body[64] & 0x00ffL
							| (loginMsg.body[65] & 0x00ffL) << 8
							| (loginMsg.body[66] & 0x00ffL) << 16
							| (loginMsg.body[67] & 0x00ffL) << 24
							| (loginMsg.body[68] & 0x00ffL) << 32
							| (loginMsg.body[69] & 0x00ffL) << 40
							| (loginMsg.body[70] & 0x00ffL) << 48
							| (loginMsg.body[71] & 0x00ffL) << 56);
					ExchangeCache.grade = loginMsg.body[85];
					if (this.loginType == 0) {
						ProgressHelper.getInstance(this.activity).show("登陆成功,正在请求道具信息");
					}
					// Starts the item phase (value 20), so if no item list arrives, onTick ends
					// the exchange.
					this.timer.start((byte) 20, (byte) 5);

					if (loginType == 0) {
						// For a login but not a refresh, the password is stored under the user id
						// as its key, and the user id is stored under lastname, both in the
						// hall_new_uInfo file.
						PrefsStore store = new PrefsStore(
								activity.getApplicationContext());
						String userId = ExchangeCache.userId;
						String pwd = ExchangeCache.password;
						store.putString(userId, pwd,
								"hall_new_uInfo");
						String key = "lastname";
						store.putString(key, userId, "hall_new_uInfo");
					}

				} else {
					// The failure reason is a C string at body offset 0, at most 64 bytes long.
					Logger.log("登陆失败,失败原因:"
							+ NetHelper.readCString(
									loginMsg.body, 0, NetHelper
											.cStringLength(
													loginMsg.body, 0, 64)));

					this.stop();
					if (loginType == 0) {
						// A failed login clears the cached credentials, while a failed refresh
						// keeps them.
						ExchangeCache.userId = "";
						ExchangeCache.password = "";

						this.listener.onLoginResult(0);
					} else {
						this.listener.onRefreshResult(0);
					}
				}
				break;
			}
		} catch (Exception ex) {
			Logger.log("Exception err in dealnetwork " + ex.toString());
		}
	}
}
