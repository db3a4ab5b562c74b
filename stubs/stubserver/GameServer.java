/*
 * Stand-in for the game server (m.hall.example:9011): the 272-byte packets of LoginThread and
 * GameClient.dealNetwork. Packet: 0-1 0xFFFF, 2-3 command, 4-7 bytes c-f, 8-11 g, 12-15 h
 * (big-endian), 16-255 the 240-byte body, 256-259 j (big-endian), 260-271 k, l, m, n.
 * Login (833): body 0-15 the account, 16- the password (md5 of md5), zero-ended.
 * Answer 833: g = 1, body 32-63 nick (GBK), 64-71 coins (little-endian), 85 grade;
 * or g = 0 and body 0-63 the reason. Then one item list 873: g = count, h = total, j = 0 (the
 * last), body pairs of little-endian ints (prop id, count). A refresh is the same login again.
 */
package stubserver;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class GameServer extends Thread {

	private static final Charset GBK = Charset.forName("GBK");
	private static final int LOGIN = 833;
	private static final int ITEM_LIST = 873;

	private final ServerSocket server;

	GameServer(InetSocketAddress address) throws IOException {
		super("stub game server");
		setDaemon(true);
		server = new ServerSocket();
		server.setReuseAddress(true);
		server.bind(address);
	}

	void close() {
		try {
			server.close();
		} catch (IOException ignored) {
		}
	}

	@Override
	public void run() {
		while (!server.isClosed()) {
			try {
				Socket socket = server.accept();
				Thread t = new Thread(() -> serve(socket), "stub game connection");
				t.setDaemon(true);
				t.start();
			} catch (IOException e) {
				// closed
			}
		}
	}

	private void serve(Socket socket) {
		try (Socket s = socket) {
			DataInputStream in = new DataInputStream(s.getInputStream());
			OutputStream out = s.getOutputStream();
			byte[] packet = new byte[272];
			while (true) {
				in.readFully(packet);
				int command = ((packet[2] & 0xff) << 8) | (packet[3] & 0xff);
				if (command == LOGIN) {
					for (byte[] answer : login(cString(packet, 16, 16), cString(packet, 32, 96))) {
						out.write(answer);
					}
					out.flush();
				}
			}
		} catch (IOException e) {
			// the client closed the connection
		}
	}

	private static List<byte[]> login(String name, String password) {
		List<byte[]> answers = new ArrayList<byte[]>();
		Accounts.Account account = Accounts.find(name);
		byte[] body = new byte[240];
		if (account == null) {
			putText(body, 0, 64, "账号不存在");
			answers.add(packet(LOGIN, 0, 0, body, 0));
			return answers;
		}
		if (!account.password.equalsIgnoreCase(password)) {
			putText(body, 0, 64, "密码错误");
			answers.add(packet(LOGIN, 0, 0, body, 0));
			return answers;
		}
		putText(body, 32, 32, account.nick);
		for (int i = 0; i < 8; i++) {
			body[64 + i] = (byte) (account.coins >> (8 * i));
		}
		body[85] = (byte) account.grade;
		answers.add(packet(LOGIN, 1, 0, body, 0));

		// GameClient clears the props when j = 0 arrives, so all of them go in that one packet (at most 30)
		byte[] items = new byte[240];
		int count = 0;
		synchronized (account) {
			for (Map.Entry<Integer, Integer> e : account.props.entrySet()) {
				if (count == 30) {
					break;
				}
				putIntLE(items, count * 8, e.getKey());
				putIntLE(items, count * 8 + 4, e.getValue());
				count++;
			}
		}
		answers.add(packet(ITEM_LIST, count, count, items, 0));
		return answers;
	}

	private static byte[] packet(int command, int g, int h, byte[] body, int j) {
		byte[] p = new byte[272];
		p[0] = (byte) 0xff;
		p[1] = (byte) 0xff;
		p[2] = (byte) (command >> 8);
		p[3] = (byte) command;
		putIntBE(p, 8, g);
		putIntBE(p, 12, h);
		System.arraycopy(body, 0, p, 16, 240);
		putIntBE(p, 256, j);
		return p;
	}

	/** Zero-ended text of at most width - 1 bytes */
	private static void putText(byte[] buf, int offset, int width, String text) {
		byte[] bytes = text.getBytes(GBK);
		System.arraycopy(bytes, 0, buf, offset, Math.min(bytes.length, width - 1));
	}

	private static String cString(byte[] buf, int offset, int max) {
		int len = 0;
		while (len < max && buf[offset + len] != 0) {
			len++;
		}
		return new String(buf, offset, len, GBK);
	}

	private static void putIntBE(byte[] buf, int offset, int value) {
		buf[offset] = (byte) (value >> 24);
		buf[offset + 1] = (byte) (value >> 16);
		buf[offset + 2] = (byte) (value >> 8);
		buf[offset + 3] = (byte) value;
	}

	private static void putIntLE(byte[] buf, int offset, int value) {
		buf[offset] = (byte) value;
		buf[offset + 1] = (byte) (value >> 8);
		buf[offset + 2] = (byte) (value >> 16);
		buf[offset + 3] = (byte) (value >> 24);
	}
}
