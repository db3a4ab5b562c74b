package com.cyberix.hall_new.network;

import com.cyberix.hall_new.util.Logger;
import com.cyberix.hall_new.hall.state.HallState;

final class LoginThread extends Thread {
	final GameClient owner;

	LoginThread(GameClient owner, String id, String name) {
		super();
		this.owner = owner;

		this.userName = id;
		this.password = name;
	}

	private final String userName;
	private final String password;

	@Override
	public final void run() {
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

			String id = userName;

			String name = password;

			Logger.log("SendLoginMsg");

			PacketMessage msgSend = new PacketMessage();
			msgSend.b = (short) 0x341;
			msgSend.a = -1;
			msgSend.k = (short) (HallState.packetSequence++ % 65535);
			msgSend.i = NetHelper.copyBytes(id.toString().getBytes(),
					0, msgSend.i, 0, id.getBytes().length);
			msgSend.i = NetHelper.copyBytes(name.toString().getBytes(),
					0, msgSend.i, 16, name.getBytes().length);
			String signStr = null;
			Logger.log("imei = " + signStr);
			msgSend.i[112] = (byte) 1;

			int pos = 130;
			msgSend.i = NetHelper.writeIntLE(msgSend.i, pos, 1);
			pos = 134;
			msgSend.i = NetHelper.writeIntLE(msgSend.i, pos, 0);
			pos = 138;
			msgSend.i = NetHelper.writeIntLE(msgSend.i, pos, 123);

			byte[] msgAll = new byte[0x110];

			msgAll[0] = (byte) (msgSend.a >> 8);
			msgAll[1] = (byte) msgSend.a;
			msgAll[2] = (byte) (msgSend.b >> 8);
			msgAll[3] = (byte) msgSend.b;
			msgAll[4] = msgSend.c;
			msgAll[5] = msgSend.d;
			msgAll[6] = msgSend.e;

			msgAll[7] = msgSend.f;
			msgAll = NetHelper.writeIntBE(msgAll, 8, msgSend.g);
			msgAll = NetHelper.writeIntBE(msgAll, 12, msgSend.h);
			msgSend.i[0xef] = (byte) 55;
			msgAll = NetHelper.copyBytes(msgSend.i, 0, msgAll, 16,
					msgSend.i.length);

			int msgSend_index = 16;
			int msgSend_len = msgSend.i.length;

			msgAll = NetHelper.writeIntBE(msgAll, msgSend_index
					+ msgSend_len, msgSend.j);

			short size = (short) (msgSend_index + (msgSend_len + 4));
			msgAll[size++] = (byte) msgSend.k;
			msgAll[size++] = (byte) (msgSend.k >> 8);
			msgAll[size++] = (byte) msgSend.l;
			msgAll[size++] = (byte) (msgSend.l >> 8);
			msgAll = NetHelper.writeIntBE(msgAll, size, msgSend.m);
			size = (short) (size + 4);
			msgAll = NetHelper.writeIntBE(msgAll, size, msgSend.n);

			if ((owner.socket != null)
					&& (!owner.socket.addSendMessage(msgAll))) {
				try {
					sleep(1000L);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				owner.socket.addSendMessage(msgAll);
			}

			owner.timer.value = (byte) 10;
			owner.timer.remaining = 15;
			owner.timer.start((byte) 10, (byte) 15);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
}
