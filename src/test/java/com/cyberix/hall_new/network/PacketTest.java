/*
 * Checks the game server's 272-byte packet format and the client code that reads and writes it.
 * The tests cover NetHelper's byte-order and C-string helpers, GameClient.dealNetwork on login and
 * item-list packets, SocketConnection's reconnect, and the packet a login call sends. The listener
 * set up before each test queues login results as they are and refresh results plus 100, so a poll
 * shows which callback fired. HallState is static, so the default host and port are put back after
 * each test.
 */
package com.cyberix.hall_new.network;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.SharedPreferences;

import com.cyberix.hall_new.hall.state.ExchangeCache;
import com.cyberix.hall_new.hall.state.HallState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.DataInputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** The game server's 272-byte packets: byte order, C-strings, GameClient's parsing and LoginThread's login packet. */
@RunWith(RobolectricTestRunner.class)
public class PacketTest {
    /**
     * Strings go on the wire as GBK, two bytes per Chinese character, so "密码错误" and "测试玩家" are 8
     * bytes each.
     */
    private static final Charset GBK = Charset.forName("GBK");

    private final BlockingQueue<Integer> results = new LinkedBlockingQueue<Integer>();
    private GameClient client;

    @Before
    public void setUp() {
        ExchangeCache.reset();
        // GameClient gets a started Activity, whose SharedPreferences the login test later reads.
        client = new GameClient(Robolectric.buildActivity(Activity.class).setup().get());
        client.setListener(new ResultListener() {
            @Override
            public void onLoginResult(int result) {
                results.add(result);
            }

            @Override
            public void onRefreshResult(int result) {
                results.add(100 + result);
            }
        });
    }

    @After
    public void restoreServer() {
        HallState.serverHost = "m.hall.example";
        HallState.serverPort = 9011;
    }

    /** A packet as the game server sends it: header and tail big-endian, the 240-byte body at 16. */
    private static byte[] packet(int command, int g, int h, byte[] body, int j) {
        // Bytes 4 to 7 and 260 to 271 stay zero; body must hold at least 240 bytes for the copy.
        byte[] p = new byte[272];
        p[0] = (byte) 0xff;
        p[1] = (byte) 0xff;
        // For example, 833 = 0x0341 gives p[2] = 3 and p[3] = 0x41, which readShortBE reads back
        // as 833.
        p[2] = (byte) (command >> 8);
        p[3] = (byte) command;
        NetHelper.writeIntBE(p, 8, g);
        NetHelper.writeIntBE(p, 12, h);
        System.arraycopy(body, 0, p, 16, 240);
        NetHelper.writeIntBE(p, 256, j);
        return p;
    }

    @Test
    public void netHelperKeepsByteOrderAndCStrings() {
        byte[] b = { 1, 2, 0, 0 };
        // Read little-endian, {1, 2, 0, 0} is 1 + 2 * 256 = 513; read big-endian it is 0x01020000.
        assertEquals(513, NetHelper.readIntLE(b, 0));
        assertEquals(0x01020000, NetHelper.readIntBE(b, 0));
        // The write methods return the array they were given, so a write can feed a read directly.
        // The next line writes at offset 2 of a 6-byte array to check that the offset is honoured.
        assertArrayEquals(new byte[] { 4, 3, 2, (byte) 0x81 }, NetHelper.writeIntLE(new byte[4], 0, 0x81020304));
        assertArrayEquals(new byte[] { (byte) 0x81, 2, 3, 4 }, NetHelper.writeIntBE(new byte[4], 0, 0x81020304));
        assertEquals(0x81020304, NetHelper.readIntLE(NetHelper.writeIntLE(new byte[6], 2, 0x81020304), 2));
        // Two 0xff bytes read as -1, so the 16-bit value is sign-extended.
        assertEquals(-1, NetHelper.readShortLE(new byte[] { (byte) 0xff, (byte) 0xff }, 0));
        assertEquals(833, NetHelper.readShortBE(new byte[] { 3, 0x41 }, 0));
        assertEquals(833, NetHelper.readShortLE(new byte[] { 0x41, 3 }, 0));

        // The four GBK bytes sit at 1 to 4, byte 5 is 0 and byte 6 is 'x'. Reading from 1 with
        // length 8 stops at the zero, so the x is left out.
        byte[] nick = "测试".getBytes(GBK);
        byte[] field = new byte[10];
        System.arraycopy(nick, 0, field, 1, nick.length);
        field[6] = 'x';
        assertEquals("测试", NetHelper.readCString(field, 1, 8));
        // With no zero inside the length the string is cut at the length: 3 bytes of "abcdef" give
        // "abc".
        assertEquals("abc", NetHelper.readCString("abcdef".getBytes(GBK), 0, 3));
        assertEquals("", NetHelper.readCString(new byte[8], 0, 8));
    }

    @Test
    public void dealNetworkReadsLoginFailureSuccessAndTheItemList() throws Exception {
        ExchangeCache.userId = "test001";
        ExchangeCache.password = "pwdhash";
        byte[] reason = new byte[240];
        System.arraycopy("密码错误".getBytes(GBK), 0, reason, 0, 8);
        // A login answer (833) with g = 0 is a failure: the listener gets 0, loggedIn stays false
        // and userId is cleared.
        client.dealNetwork(packet(833, 0, 0, reason, 0));
        assertEquals(Integer.valueOf(0), results.poll());
        assertFalse(ExchangeCache.loggedIn);
        assertEquals("", ExchangeCache.userId);

        ExchangeCache.userId = "test001";
        ExchangeCache.password = "pwdhash";
        byte[] body = new byte[240];
        // The success body as this test fills it: nickname at 32, coins as 8 bytes little-endian
        // at 64, grade as one byte at 85.
        System.arraycopy("测试玩家".getBytes(GBK), 0, body, 32, 8);
        // 5000000123 is larger than Integer.MAX_VALUE, so all 8 bytes must be read to get it back
        // as this decimal string.
        long coins = 5000000123L;
        for (int i = 0; i < 8; i++) {
            body[64 + i] = (byte) (coins >> (8 * i));
        }
        body[85] = 3;
        client.dealNetwork(packet(833, 1, 0, body, 0));
        assertTrue(ExchangeCache.loggedIn);
        assertEquals("测试玩家", ExchangeCache.nickname);
        assertEquals("5000000123", ExchangeCache.coins);
        assertEquals(3, ExchangeCache.grade);
        // On success the password hash is stored under the user id and the id under lastname, and
        // no login callback fires, so results stays empty.
        SharedPreferences prefs = client.activity.getSharedPreferences("hall_new_uInfo", 0);
        assertEquals("pwdhash", prefs.getString("test001", null));
        assertEquals("test001", prefs.getString("lastname", null));
        assertNull(results.poll());

        // Item-list packets (873) carry (id, count) pairs as little-endian ints. The first, with j
        // = 1, brings no callback; only the second, with j = 0, reports 1, after which the props
        // of both packets are in the cache.
        byte[] items = new byte[240];
        NetHelper.writeIntLE(items, 0, 21);
        NetHelper.writeIntLE(items, 4, 4);
        client.dealNetwork(packet(873, 1, 3, items, 1));
        assertNull(results.poll());
        // The body array is reused, so the second packet's four ints overwrite the first pair; id
        // 21 is counted from the first packet only.
        NetHelper.writeIntLE(items, 0, 2);
        NetHelper.writeIntLE(items, 4, 500);
        NetHelper.writeIntLE(items, 8, 29);
        NetHelper.writeIntLE(items, 12, 200);
        client.dealNetwork(packet(873, 2, 3, items, 0));
        assertEquals(Integer.valueOf(1), results.poll());
        assertEquals(4, ExchangeCache.getCountById("21"));
        assertEquals(500, ExchangeCache.getCountById("2"));
        assertEquals(200, ExchangeCache.getCountById("29"));
    }

    private static ServerSocket localServer() {
        ServerSocket server = null;
        // HallState.serverPort is a short, so the port must lie below 32768
        for (int port = 20000 + new java.util.Random().nextInt(10000); server == null; port++) {
            try {
                server = new ServerSocket(port, 1, InetAddress.getByName("127.0.0.1"));
            } catch (java.io.IOException e) {
                // taken, try the next
            }
        }
        return server;
    }

    /** After a reconnect the connection reads and sends again. */
    @Test
    public void connectionSendsAgainAfterAReconnect() throws Exception {
        try (ServerSocket s = localServer()) {
            s.setSoTimeout(10000);
            // The port is cast to short, as HallState keeps it; ports below 32768 keep their
            // value.
            SocketConnection connection = new SocketConnection((short) s.getLocalPort(), "127.0.0.1");
            assertTrue(connection.connect());
            connection.startThreads();
            // The first accepted socket is closed at once. reconnect must then open a new
            // connection, which the second accept receives.
            s.accept().close();
            assertTrue(connection.reconnect());
            try (Socket socket = s.accept()) {
                byte[] sent = packet(833, 0, 0, new byte[240], 0);
                // The packet must arrive byte for byte on the new socket, so sending uses the
                // reconnected stream.
                assertTrue(connection.addSendMessage(sent));
                byte[] p = new byte[272];
                socket.setSoTimeout(5000);
                new DataInputStream(socket.getInputStream()).readFully(p);
                assertArrayEquals(sent, p);
            } finally {
                connection.close();
            }
        }
    }

    @Test
    public void loginThreadSendsTheLoginPacket() throws Exception {
        try (ServerSocket s = localServer()) {
            s.setSoTimeout(10000);
            HallState.serverHost = "127.0.0.1";
            HallState.serverPort = (short) s.getLocalPort();
            // 0x0102 must appear little-endian at 260 in the login packet, and the counter must
            // then be one higher, 0x0103.
            HallState.packetSequence = 0x0102;
            String hash = "0123456789abcdef0123456789abcdef";
            String user = "玩家001";
            // HallState now points at the local server, so the login's connection is the one
            // accept receives.
            client.login(user, hash, (byte) 0);
            try (Socket socket = s.accept()) {
                byte[] p = new byte[272];
                new DataInputStream(socket.getInputStream()).readFully(p);
                assertEquals(-1, NetHelper.readShortBE(p, 0));
                assertEquals(833, NetHelper.readShortBE(p, 2));
                // Offsets are body offsets plus 16. The user name is at body 0, up to its first
                // zero within 16 bytes, and the hash is at body 16 within 96. After them come a
                // byte of 1 at body 112 and ints 1, 0 and 123 at body 130, 134 and 138.
                assertEquals(user, new String(p, 16, NetHelper.cStringLength(p, 16, 16)));
                assertEquals(hash, NetHelper.readCString(p, 32, 96));
                assertEquals(1, p[16 + 112]);
                assertEquals(1, NetHelper.readIntLE(p, 16 + 130));
                assertEquals(0, NetHelper.readIntLE(p, 16 + 134));
                assertEquals(123, NetHelper.readIntLE(p, 16 + 138));
                assertEquals(0x0102, NetHelper.readShortLE(p, 260));
                assertEquals(0x0103, HallState.packetSequence);

                // A failure answer sent back on the same socket must reach the listener as 0
                // within 10 s, so the login keeps reading after it sends.
                socket.getOutputStream().write(packet(833, 0, 0, new byte[240], 0));
                assertEquals(Integer.valueOf(0), results.poll(10, TimeUnit.SECONDS));
            }
        }
    }
}
