/*
 * Connects to the server on its own thread, sends one 272-byte login frame, then starts the login
 * timer. If the connect fails it posts message 1 to the owner's handler and returns. The frame is
 * a 16-byte header, the body, then the trailer fields j, index, l, m and n.
 */
package com.cyberix.hall_new.network;

import com.cyberix.hall_new.util.Logger;
import com.cyberix.hall_new.hall.state.HallState;

final class LoginThread extends Thread {
	final GameClient owner;

	LoginThread(GameClient owner, String userName, String password) {
		super();
		this.owner = owner;

		this.userName = userName;
		this.password = password;
	}

	private final String userName;
	private final String password;

	@Override
	public final void run() {
		// A fresh message for dealNetwork to fill, so nothing from an earlier session carries
		// over.
		owner.pendingMessage = new PacketMessage();
		owner.socket = new SocketConnection(HallState.serverPort,
				HallState.serverHost);
		if (!owner.socket.connect()) {
			owner.handler.sendEmptyMessage(1);
			return;
		}
		if (owner.socket != null) {
			owner.socket.startThreads();
		}
		try {
			sleep(1000L);

			Logger.log("SendLoginMsg");

			PacketMessage msgSend = new PacketMessage();
			msgSend.command = 0x341;
			msgSend.marker = -1;
			// The sequence counter is shared through HallState and wraps modulo 65535.
			msgSend.index = (short) (HallState.packetSequence++ % 65535);
			// User name bytes start at body offset 0 and password bytes at offset 16.
			msgSend.body = NetHelper.copyBytes(userName.toString().getBytes(),
					0, msgSend.body, 0, userName.getBytes().length);
			msgSend.body = NetHelper.copyBytes(password.toString().getBytes(),
					0, msgSend.body, 16, password.getBytes().length);
			String signStr = null;
			Logger.log("imei = " + signStr);
			msgSend.body[112] = 1;

			int pos = 130;
			msgSend.body = NetHelper.writeIntLE(msgSend.body, pos, 1);
			pos = 134;
			msgSend.body = NetHelper.writeIntLE(msgSend.body, pos, 0);
			pos = 138;
			msgSend.body = NetHelper.writeIntLE(msgSend.body, pos, 123);

			// 0x110 is 272, the fixed frame size that addSendMessage and readPacket copy.
			byte[] msgAll = new byte[0x110];

			msgAll[0] = (byte) (msgSend.marker >> 8);
			msgAll[1] = (byte) msgSend.marker;
			msgAll[2] = (byte) (msgSend.command >> 8);
			msgAll[3] = (byte) msgSend.command;
			msgAll[4] = msgSend.c;
			msgAll[5] = msgSend.d;
			msgAll[6] = msgSend.e;

			msgAll[7] = msgSend.f;
			msgAll = NetHelper.writeIntBE(msgAll, 8, msgSend.g);
			msgAll = NetHelper.writeIntBE(msgAll, 12, msgSend.h);
			msgSend.body[0xef] = 55;
			msgAll = NetHelper.copyBytes(msgSend.body, 0, msgAll, 16,
					msgSend.body.length);

			int msgSend_index = 16;
			int msgSend_len = msgSend.body.length;

			msgAll = NetHelper.writeIntBE(msgAll, msgSend_index
					+ msgSend_len, msgSend.j);

			short size = (short) (msgSend_index + (msgSend_len + 4));
			// index and l are written low byte first, unlike the big-endian header fields.
			msgAll[size++] = (byte) msgSend.index;
			msgAll[size++] = (byte) (msgSend.index >> 8);
			msgAll[size++] = (byte) msgSend.l;
			msgAll[size++] = (byte) (msgSend.l >> 8);
			msgAll = NetHelper.writeIntBE(msgAll, size, msgSend.m);
			size = (short) (size + 4);
			msgAll = NetHelper.writeIntBE(msgAll, size, msgSend.n);

			// addSendMessage returns false only while the socket is reconnecting. One retry
			// follows after a second, and its result is not checked.
			if ((owner.socket != null)
					&& (!owner.socket.addSendMessage(msgAll))) {
				try {
					sleep(1000L);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				owner.socket.addSendMessage(msgAll);
			}

			owner.timer.value = 10;
			owner.timer.remaining = 15;
			// Value 10 marks the login phase for GameClient.onTick, whose timeout reports result 0
			// and shows a timeout toast.
			owner.timer.start((byte) 10, (byte) 15);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
}
