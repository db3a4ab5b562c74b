/*
 * While the client is running, polls the owner's socket every 50 ms and passes each complete frame
 * to dealNetwork.
 */
package com.cyberix.hall_new.network;

final class ReceiveThread extends Thread {
	final GameClient owner;

	ReceiveThread(GameClient owner) {
		super();
		this.owner = owner;
	}

	@Override
	public final void run() {
		while (owner.running) {
			// More than 271 buffered bytes means at least one whole 272-byte frame is available.
			if ((owner.socket != null) && (!owner.socket.reconnecting)
					&& (owner.socket.hasData())
					&& (owner.socket.getRecvUsedBytes() > 271)) {

				byte[] data = owner.socket.readPacket();
				owner.dealNetwork(data);
			}
			try {
				sleep(50L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
}
